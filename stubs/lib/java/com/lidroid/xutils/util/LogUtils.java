/*
 * Stand-in for the xUtils library (com.lidroid.xutils), written from the app's calls to it: only
 * the members the app uses.
 */
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Logging.
 */
public class LogUtils {
    /**
     * Every message gets this one fixed tag, unlike xUtils' LogUtils, which builds its tag from
     * the calling class and method.
     */
    private static final String TAG = "xUtils";

    /**
     * Logs an error with its cause.
     */
    public static void e(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
