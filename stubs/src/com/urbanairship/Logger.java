/*
 * Stand-in for the Urban Airship push SDK (com.urbanairship), which no package registry serves: its log, written to
 * the Android log.
 */
package com.urbanairship;

import android.util.Log;

public class Logger {

    private static final String TAG = "Airship";

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
