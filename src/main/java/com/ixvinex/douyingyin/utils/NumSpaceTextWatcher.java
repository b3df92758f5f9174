/*
 * Rewrites the text after each edit so the characters appear in groups of groupSize, separated by
 * single spaces, and moves the cursor to the end.
 */
package com.ixvinex.douyingyin.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入卡号时每 groupSize 位自动加一个空格
 */
public class NumSpaceTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int groupSize;
    /**
     * Set while this watcher writes the text itself, because setText calls afterTextChanged again.
     */
    private boolean formatting;

    public NumSpaceTextWatcher(EditText editText, int groupSize) {
        this.editText = editText;
        this.groupSize = groupSize;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // groupSize must be positive, because i % 0 throws. With groupSize 4, "1234567"
            // becomes "1234 567".
            if (i > 0 && i % groupSize == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        String text = sb.toString();
        // Text that is already grouped is left as it is, so an edit only moves the caret to the
        // end when a rewrite happens.
        if (!text.equals(s.toString())) {
            formatting = true;
            editText.setText(text);
            editText.setSelection(text.length());
            formatting = false;
        }
    }
}
