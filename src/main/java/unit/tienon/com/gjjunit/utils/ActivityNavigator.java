/*
 * Starts screens from a Context. startActivity and startActivityWithDates pass the intent through
 * withCertPwd, so a signed-in user's CERT_PWD rides along. startActivityWithExtra skips that step,
 * and its target gets only FILE_TEMP_UNICODE.
 */
package unit.tienon.com.gjjunit.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转
 */
public class ActivityNavigator {

    public static void startActivity(Context context, Class<?> target) {
        context.startActivity(withCertPwd(context, new Intent(context, target)));
    }

    /**
     * The value travels as the FILE_TEMP_UNICODE extra.
     */
    public static void startActivityWithExtra(Context context, Class<?> target, String value) {
        Intent intent = new Intent(context, target);
        intent.putExtra("FILE_TEMP_UNICODE", value);
        context.startActivity(intent);
    }

    /**
     * Opens a record list screen with its date range as the beginDate and endDate extras
     * (yyyyMMdd); the CERT_PWD extra goes along as with startActivity.
     */
    public static void startActivityWithDates(Context context, Class<?> target, String begin, String end) {
        Intent intent = new Intent(context, target);
        intent.putExtra("beginDate", begin);
        intent.putExtra("endDate", end);
        context.startActivity(withCertPwd(context, intent));
    }

    /**
     * A logged-in user's certificate password goes with each screen as the CERT_PWD extra, which
     * the screens pass on to RequestParams.buildSignParams.
     */
    private static Intent withCertPwd(Context context, Intent intent) {
        // With no session no lookup happens and the intent leaves without CERT_PWD, the same as
        // when nothing is stored for this userId.
        if (AppStatus.hasSession(context)) {
            byte[] certPwd = CertStore.getCertPwd(new SharedPreUtil(context).getString("userId"), context);
            if (certPwd != null) {
                // new String(byte[]) decodes the bytes with the platform's default charset.
                intent.putExtra("CERT_PWD", new String(certPwd));
            }
        }
        return intent;
    }
}
