/*
 * A process-wide singleton over a single SharedPreferences file chosen by init. init must run
 * before any get or put call, because every accessor reads the static stPref, which starts out
 * null. Writes go through apply, so they show in memory at once and reach disk in the background.
 * Doubles are kept as long bit patterns.
 */
package com.selvania.ez.framework.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesWrapper {

    private static final String TAG = SharedPreferencesWrapper.class.getSimpleName();

    private static SharedPreferencesWrapper stSharedPreferencesWrapper =
            new SharedPreferencesWrapper();

    private static SharedPreferences stPref = null;

    private SharedPreferencesWrapper() {
    }

    public static void init(Context context, String aSharedPreferenceName) {
        // Mode 0 is private mode. Calling init again switches the file for every user of the
        // singleton.
        stPref = context.getSharedPreferences(aSharedPreferenceName, 0);
    }

    public static SharedPreferencesWrapper getInstance() {
        return stSharedPreferencesWrapper;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        super.clone();
        // Cloning is refused, so getInstance stays the only way to get the wrapper.
        throw new CloneNotSupportedException();
    }

    public String getString(String key, String defValue) {
        return stPref.getString(key, defValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = stPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public int getInt(String key, int defValue) {
        return stPref.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = stPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putDouble(String key, double value) {
        SharedPreferences.Editor editor = stPref.edit();
        // Keeping the raw bits preserves the exact double, which a float value would lose;
        // getDouble reverses this with longBitsToDouble.
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
    }

    double getDouble(String key, double defValue) {
        // Package-private. The default is turned into bits too, so a missing key returns defValue
        // unchanged.
        return Double.longBitsToDouble(stPref.getLong(key, Double.doubleToLongBits(defValue)));
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = stPref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key, long defaultValue) {
        return stPref.getLong(key, defaultValue);
    }

    /**
     * Clears the file named by the arguments, which need not be the one chosen in init; the
     * cleared keys vanish once apply runs.
     */
    public void clearSharedPreference(Context context, String aSharedPreferenceName) {
        SharedPreferences preferences = context.getSharedPreferences(aSharedPreferenceName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }
}
