/*
 * Base screen for the app's other screens. It keeps the window content out of screenshots,
 * registers the screen with AppManager, and listens for the system broadcast sent when system
 * dialogs close. onResume sets the shared MyApplication.isForeground flag to true. The receiver
 * clears that flag when the broadcast's reason is the home key.
 */
package unit.tienon.com.gjjunit.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import unit.tienon.com.gjjunit.application.MyApplication;
import unit.tienon.com.gjjunit.utils.AppManager;

public class BaseActivity extends AppCompatActivity {
    private HomeBroadReceiver homeReceiver;
    private IntentFilter homeFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        AppManager.getInstance().addActivity(this);
        homeReceiver = new HomeBroadReceiver();
        homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, homeFilter); //注册receiver接收home

    }

    @Override
    protected void onDestroy() {
        // Removes the same receiver instance that onCreate registered, so that each registration
        // has a matching unregistration for the screen's lifetime.
        unregisterReceiver(homeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        MyApplication.isForeground = true; //设置true,表示当前APP在前台
        super.onResume();
    }

    /**
     * Inner class, so a separate instance is registered for every live screen that extends this
     * base.
     */
    private class HomeBroadReceiver extends BroadcastReceiver {
        private final String reasonExtraKey = "reason";
        private final String homeKeyValue = "homekey";
        private final String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter only admits ACTION_CLOSE_SYSTEM_DIALOGS, so this test repeats the filter
            // and makes the action check explicit.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonExtraKey);
                if (reason != null) {
                    // Because the flag is set false here and set true again only in onResume, the
                    // toast shows once per trip to the background, even when several screens have
                    // receivers registered.
                    if (reason.equals(homeKeyValue) && MyApplication.isForeground) { //home键退出APP

                        Toast.makeText(context, "厦门公积金进入后台运行", Toast.LENGTH_SHORT).show();
                        MyApplication.isForeground = false;

                    }
                }
            }
        }
    }
}
