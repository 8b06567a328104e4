package unit.tienon.com.gjjunit.application;

import android.app.Application;

/**
 * The app's flags, kept for as long as the process lives.
 */
public class MyApplication extends Application {
    /** The app is in the foreground; the Home key clears it. */
    public static boolean isForeground = false;
}
