/*
 * Static access to one private preferences file, XIAOYUE_PREF, whose handle is looked up on first
 * use and cached in a static field for all later calls. Getters return false, 0 or null unless a
 * default is passed, and each typed saveData overload writes one key through apply.
 * getSharedPrefEditor instead opens any named file, and saveData(editor) applies the edits made on
 * it.
 */
package com.tencent.grobot.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {

    /**
     * Set from whichever context first reaches getSharedPreferences; contexts passed later are
     * ignored.
     */
    private static SharedPreferences sharedPreferences;
    private static final String PREF_APP = "XIAOYUE_PREF";

    private SharedPreferenceUtils() {
        // Throwing here also blocks reflective instantiation.
        throw new UnsupportedOperationException("Should not create instance of Util class. "
                + "Please use as static..");
    }

    @SuppressWarnings("unused")
    public static boolean getBooleanData(Context context,
                                         String dataKey) {
        // Like every getter here, throws ClassCastException if the key holds a value of another
        // type.
        return getSharedPreferences(context).getBoolean(dataKey, false);
    }

    @SuppressWarnings("unused")
    public static int getIntData(Context context,
                                 String dataKey){
        return getSharedPreferences(context).getInt(dataKey, 0);
    }

    public static int getIntData(Context context,
                                 String dataKey,
                                 int defaultVal){
        return getSharedPreferences(context).getInt(dataKey, defaultVal);
    }

    @SuppressWarnings("unused")
    public static long getLongData(Context context,
                                 String dataKey){
        return getSharedPreferences(context).getLong(dataKey, 0);
    }

    @SuppressWarnings("unused")
    public static long getLongData(Context context,
                                   String dataKey,
                                   long defaultVal){
        return getSharedPreferences(context).getLong(dataKey, defaultVal);
    }

    @SuppressWarnings("unused")
    public static SharedPreferences.Editor getSharedPrefEditor(Context context, String fileName) {
        // Not cached and not tied to XIAOYUE_PREF; edits are lost unless the caller applies or
        // commits them, for example via saveData(editor).
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }

    public static String getStringData(Context context,
                                       String key){
        // Returns null when the key is absent.
        return getSharedPreferences(context).getString(key, null);
    }

    @SuppressWarnings("unused")
    public static String getStringData(Context context,
                                       String key, String defaultValue){
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    @SuppressWarnings("unused")
    public static void saveData(Context context,
                                String dataKey,
                                int dataValue) {
        // apply updates memory at once and writes to disk asynchronously; each call uses its own
        // editor, so several saves are separate writes.
        getSharedPreferences(context).edit().putInt(dataKey, dataValue).apply();
    }

    @SuppressWarnings("unused")
    public static void saveData(Context context,
                                String dataKey,
                                long dataValue) {
        getSharedPreferences(context).edit().putLong(dataKey, dataValue).apply();
    }

    @SuppressWarnings("unused")
    public static void saveData(Context context,
                                String dataKey,
                                String dataValue) {
        getSharedPreferences(context).edit().putString(dataKey, dataValue).apply();
    }

    @SuppressWarnings("unused")
    public static void saveData(Context context,
                                String dataKey,
                                boolean dataValue) {
        getSharedPreferences(context).edit().putBoolean(dataKey, dataValue).apply();
    }

    @SuppressWarnings("unused")
    public static void saveData(SharedPreferences.Editor editor) {
        // apply returns no success flag, unlike the editor's commit.
        editor.apply();
    }


}
