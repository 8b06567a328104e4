package unit.tienon.com.gjjunit.utils;

import android.content.Context;

/**
 * The app's state read from the stored values.
 */
public class AppStatus {

    /**
     * Logged in: the sessionId that the login reply stored is not empty.
     */
    public static boolean hasSession(Context context) {
        return new SharedPreUtil(context).getString("sessionId").length() > 0;
    }
}
