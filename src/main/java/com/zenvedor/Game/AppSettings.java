/*
 * Reads integer settings from one private SharedPreferences file. Each getter opens the file by
 * name and returns 0 for a key that was never written; nothing here writes them.
 */
package com.zenvedor.Game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings; each reads 0 until it is set.
 */
public final class AppSettings {
    /**
     * Every reader must use this same file name to see the stored values.
     */
    private static final String PREFERENCES_NAME = "com.zenvedor.Game.AppSettings";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static int getCategoryId(Context context) {
        return getPreferences(context).getInt("category_id", 0);
    }

    public static int getFlag(Context context) {
        return getPreferences(context).getInt("flag", 0);
    }

    public static int getThemeId(Context context) {
        return getPreferences(context).getInt("theme_id", 0);
    }
}
