/*
 * Adds nothing to AppCompatRadioButton; because it is a RadioButton, this package's RadioGroup
 * picks it up like any other.
 */
package com.ixvinex.douyingyin.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * 布局中使用的单选按钮。
 */
public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
