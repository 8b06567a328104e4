/*
 * Reads the telephony device identifier, giving null whenever it is unavailable, and deletes a
 * file by path.
 */
package unit.tienon.com.gjjunit.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.io.File;

public class DeviceUtils {

    /**
     * 设备号, or null without the phone-state permission or when the device has none.
     */
    public static String getDeviceId(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephony.getDeviceId();
            // An empty identifier becomes null, so callers only ever test for null.
            return deviceId == null || deviceId.length() == 0 ? null : deviceId;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static void deleteFile(String path) {
        // The result of delete is ignored, so a missing file or a failed delete passes silently.
        new File(path).delete();
    }
}
