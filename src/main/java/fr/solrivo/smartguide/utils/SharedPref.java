/*
 * Holds one static SharedPreferences file, opened by init on the application context, for string
 * reads and writes; init must run before read or write, which otherwise meet a null field.
 */
package fr.solrivo.smartguide.utils;

import android.content.Context;
import android.content.SharedPreferences;

import fr.solrivo.smartguide.application.InitConfig;

public class SharedPref {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(InitConfig.SHARED_PREFERENCE_BUNDLE, Context.MODE_PRIVATE);
    }

    public static String read(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void write(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
