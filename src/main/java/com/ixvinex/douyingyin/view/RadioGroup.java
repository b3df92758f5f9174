/*
 * Keeps the id of the checked RadioButton among its descendants. Buttons are found when a direct
 * child is added, by walking that child's subtree, and each gets the shared listener. That
 * listener unchecks the previous button and reports the new id.
 */
package com.ixvinex.douyingyin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套布局的单选组：组内任意层级的 RadioButton 互斥，选中变化时回调。
 */
public class RadioGroup extends LinearLayout {

    private int checkedId = View.NO_ID;
    /**
     * Set while this group unchecks the old button itself, so the listener ignores that change.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (protectFromCheckedChange) {
                return;
            }
            int id = buttonView.getId();
            // Unchecking the current button clears the selection without telling the listener.
            if (!isChecked) {
                if (id == checkedId) {
                    checkedId = View.NO_ID;
                }
                return;
            }
            if (checkedId != View.NO_ID && checkedId != id) {
                // findViewById searches the whole subtree, so the old button is found at any
                // depth.
                View old = findViewById(checkedId);
                if (old instanceof RadioButton) {
                    protectFromCheckedChange = true;
                    ((RadioButton) old).setChecked(false);
                    protectFromCheckedChange = false;
                }
            }
            checkedId = id;
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(RadioGroup.this, id);
            }
        }
    };

    public RadioGroup(Context context) {
        super(context);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only the subtree present at this moment is walked; buttons added later inside a nested
        // layout are not tracked.
        attach(child);
    }

    private void attach(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // Tracking needs an id, so one is generated when the layout gave none.
                button.setId(View.generateViewId());
            }
            if (button.isChecked()) {
                if (checkedId != View.NO_ID && checkedId != button.getId()) {
                    // A second pre-checked button is unchecked before the listener is set, so no
                    // callback fires.
                    button.setChecked(false);
                } else {
                    checkedId = button.getId();
                }
            }
            // Replaces any checked-change listener the button already had.
            button.setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }
}
