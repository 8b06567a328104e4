/*
 * Stand-in for the xUtils library (com.lidroid.xutils), written from the app's calls to it: only
 * the members the app uses.
 */
package com.lidroid.xutils.util;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IOUtils {

    /**
     * Closes the stream, ignoring null and any error while closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
