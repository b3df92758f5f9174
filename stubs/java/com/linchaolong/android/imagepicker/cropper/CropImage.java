/* Stand-in for ImagePicker's cropper (com.linchaolong.android.imagepicker, not served): no cropper
   here, so the builder only takes the options. */
package com.linchaolong.android.imagepicker.cropper;

public class CropImage {
    /**
     * Every setter ignores its value; in the library these options shape the crop activity.
     */
    public static class ActivityBuilder {
        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            return this;
        }
    }
}
