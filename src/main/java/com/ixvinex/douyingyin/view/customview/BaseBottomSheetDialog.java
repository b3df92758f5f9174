/*
 * Sets the sheet to expanded in every onStart, after the base class has set up its behavior, so it
 * opens at full height.
 */
package com.ixvinex.douyingyin.view.customview;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 底部弹框：每次显示都完全展开，不停在半高处。
 */
public class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
