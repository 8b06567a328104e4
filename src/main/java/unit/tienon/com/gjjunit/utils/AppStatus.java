/*
 * Reads flags from SharedPreUtil on every call, with nothing cached.
 */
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
        // length() is called on the stored value, and empty text means logged out.
        // CommonUtil.handleSessionTimeout ends a session by storing empty text.
        return new SharedPreUtil(context).getString("sessionId").length() > 0;
    }

    /**
     * 是否不限缴: the unit's limit flag (IS_LIMIT, from 8011) is not "1", so only the minimum
     * monthly amount applies and there is no upper cap.
     */
    public static boolean isNotLimited(Context context) {
        // A missing or null flag is not "1" and so counts as not limited.
        return !"1".equals(new SharedPreUtil(context).getString("IS_LIMIT"));
    }
}
