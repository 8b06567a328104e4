/*
 * Stand-in for the xUtils library (com.lidroid.xutils), written from the app's calls to it: only
 * the members the app uses.
 */
package com.lidroid.xutils.util;

/**
 * Connection setup called before every image download.
 */
public class OtherUtils {

    /**
     * Called first thing in ImageDownloader.download, the place where xUtils sets up HTTPS for its
     * connections. This stand-in deliberately does nothing: HTTPS connections keep the platform's
     * certificate and host name checks.
     */
    public static void trustAllHttpsURLConnection() {
    }
}
