/*
 * Reads the app's own version name from the package manager.
 */
package unit.tienon.com.gjjunit.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class MyAppUtils {
    private Context context;

    public MyAppUtils(Context context) {
        this.context = context;
    }

    /**
     * 获取版本号: the versionName of the manifest, digits and dots only.
     */
    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "0" when the app's own package cannot be looked up.
            return "0";
        }
    }
}
