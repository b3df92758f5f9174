/*
 * Sets the window status-bar colour of whatever activity is found behind the given context.
 */
package io.agora.education.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.core.content.ContextCompat;

public class StatusBarUtil {

    /** colorRes 是颜色资源 id；context 背后没有 Activity 时不做任何事。 */
    public static void setStatusBarColor(Context context, int colorRes) {
        // Unwraps ContextWrapper layers, such as a theme wrapper around an activity, until an
        // Activity or a non-wrapper is reached.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, colorRes));
        }
    }
}
