package unit.tienon.com.gjjunit.application;

import android.app.Application;

/**
 * The app's flags, kept for as long as the process lives.
 */
public class MyApplication extends Application {
    /** The app is in the foreground; the Home key clears it. */
    public static boolean isForeground = false;

    /*
     * Uploading over mobile data, chosen in WifiDialog and read by the three construction forms.
     * Plain static flags, so a restart asks again.
     */
    /** Ask (WifiDialog) before uploading without Wi-Fi. */
    public static boolean showWifiPrompt = true;
    /** Always upload over mobile data. */
    public static boolean alwaysUseMobileData = false;
    /** Upload over mobile data this once; the form then asks again next time. */
    public static boolean useMobileDataThisTime = false;
    /** Never upload over mobile data. */
    public static boolean refuseMobileData = false;
}
