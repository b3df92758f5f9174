/*
 * Keeps an eye-care on/off flag in preferences and provides a view that fills itself with the
 * eye-care color. While that view is visible, it tints the status bar to the same color.
 * isNeedShow reads the flag and returns false when it was never set, and setNeedShow writes it.
 * The view never reads the flag itself.
 */
package io.agora.education.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralviria.hx.R;

import io.agora.base.PreferenceManager;
import io.agora.education.util.StatusBarUtil;

public class EyeProtection {
    /**
     * The preference key is the fully qualified class name.
     */
    private static final String KEY_SP = EyeProtection.class.getName();

    public static boolean isNeedShow() {
        return PreferenceManager.get(KEY_SP, false);
    }

    public static void setNeedShow(boolean isNeedShow) {
        PreferenceManager.put(KEY_SP, isNeedShow);
    }

    public static class EyeProtectionView extends View {

        public EyeProtectionView(Context context) {
            this(context, null);
        }

        public EyeProtectionView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public EyeProtectionView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setBackgroundColor(getResources().getColor(R.color.eye_care_color));
        }

        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
            // INVISIBLE matches neither branch, so the status bar keeps its current color.
            if (visibility == VISIBLE)
                StatusBarUtil.setStatusBarColor(getContext(), R.color.eye_care_color);
            else if (visibility == GONE)
                StatusBarUtil.setStatusBarColor(getContext(), R.color.colorPrimaryDark);
        }
    }
}
