/*
 * Wraps android.util.Log with a shared "E-Z" tag prefix and a debug switch that initLogger sets.
 * Until initLogger runs the switch is false. While it is false, every call writes only the fixed
 * line "it is not debug mode" at verbose level instead of the message.
 */
package com.selvania.ez.framework.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

public class Logger {
    private static java.util.logging.Logger logger;
    private static final String PREFIX_TAG = "E-Z";
    private static boolean stIsDebugBuild;

    public static void initLogger(Context context, String logFileName, boolean isDebugBuild) {
        stIsDebugBuild = isDebugBuild;
        // The file sits under the app's external files directory. createNewFile returns false
        // without error when the file already exists.
        File logFile = new File(context.getExternalFilesDir(null), logFileName);
        try {
            logFile.createNewFile();
        } catch (IOException e) {
            // If failed to create log directory
            Log.e(PREFIX_TAG, "Failed to create log directory.");
        }
        try {
            FileHandler handler = new FileHandler(logFile.getAbsoluteFile().toString());
            handler.setLevel(Level.ALL);
            handler.setFormatter(new SimpleFormatter());
        } catch (IOException e) {
            // If failed to create file handler
            Log.e(PREFIX_TAG, "Failed to create File handler.");
        }
    }

    public static void v(String pClassName, String pMessage) {
        if(stIsDebugBuild) {
            // The tag is the prefix joined directly to the class name, so "E-Z" and "Login" give
            // "E-ZLogin". The empty-string concatenation turns a null message into "null".
            Log.d(PREFIX_TAG + pClassName, "" + pMessage);
        }else {
            Log.v(PREFIX_TAG, "it is not debug mode");
        }
    }

    public static void d(String pClassName, String pMessage) {
        if(stIsDebugBuild) {
            Log.d(PREFIX_TAG + pClassName, pMessage);
        }else {
            Log.v(PREFIX_TAG, "it is not debug mode");
        }
    }

    public static void e(String pClassName, String pMessage) {
        if(stIsDebugBuild) {
            Log.e(PREFIX_TAG + pClassName, pMessage);
        }else {
            Log.v(PREFIX_TAG, "it is not debug mode");
        }
    }
    public static void e(String pClassName, String pMessage, Exception ex) {
        if(stIsDebugBuild) {
            // A null exception message prints as "null", but ex itself must not be null.
            Log.e(PREFIX_TAG + pClassName, pMessage + "Exception details:->" + ex.getMessage() + " Trace:->" + Util.getStackTrace(ex));
        }else {
            Log.v(PREFIX_TAG, "it is not debug mode");
        }
    }
}
