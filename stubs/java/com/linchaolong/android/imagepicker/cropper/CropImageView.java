/* Stand-in for ImagePicker's cropper (com.linchaolong.android.imagepicker, not served): crop options. */
package com.linchaolong.android.imagepicker.cropper;

public class CropImageView {
    public enum Guidelines {OFF}

    public enum CropShape {RECTANGLE}
}
