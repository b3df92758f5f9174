/*
 * Static wrapper over one private preferences file, exposing only boolean get and put. Every
 * access goes through preferences(), which throws at once if init was never called.
 */
package io.agora.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences；使用前须在 Application.onCreate 里调用一次 init(Context)。
 */
public class PreferenceManager {
    private static final String NAME = "agora_education";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Stores the application context's preferences, so passing an activity does not keep it
        // alive. Calling init again just replaces the reference.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences preferences() {
        if (preferences == null) {
            throw new IllegalStateException("PreferenceManager.init(Context) has not been called");
        }
        return preferences;
    }

    public static boolean get(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public static void put(String key, boolean value) {
        // apply writes to disk asynchronously, but a following get already sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }
}
