/*
 * Sets up the home screen with two fragments in one container and three tabs: two tabs toggle
 * which fragment is visible, and the third opens a separate screen. While the activity lives, a
 * broadcast receiver shows CertDialog on "ACTION_RE_CERT_DOWN". On creation, a stored flag decides
 * whether an update dialog appears.
 */
package unit.tienon.com.gjjunit;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import unit.tienon.com.gjjunit.fragment.MenuFragHome;
import unit.tienon.com.gjjunit.fragment.MenuFragSet;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;
import unit.tienon.com.gjjunit.utils.CertDialog;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.views.BaseActivity;
import unit.tienon.com.gjjunit.views.PersonCenterAct;

/**
 * 首页: the home menu and the settings as two tabs, and the way to the personal centre.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are kept so the tab clicks show and hide the same instances that onCreate added.
     */
    private Fragment homeFragment;
    private Fragment setFragment;
    private CertReceiver certReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homeFragment = new MenuFragHome();
        setFragment = new MenuFragSet();
        // Both fragments are added once and the settings one is hidden, so tab switches only show
        // and hide, and neither fragment is rebuilt or loses its state.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, homeFragment)
                .add(R.id.main_content, setFragment)
                .hide(setFragment)
                .commit();
        findViewById(R.id.main_tab_home).setOnClickListener(this);
        findViewById(R.id.main_tab_person).setOnClickListener(this);
        findViewById(R.id.main_tab_set).setOnClickListener(this);

        // LoginActivity asks for a new download when the server has issued a newer certificate.
        certReceiver = new CertReceiver();
        // This is paired with unregisterReceiver in onDestroy; registering elsewhere would
        // unbalance the pair, and unregistering a receiver that is not registered throws.
        registerReceiver(certReceiver, new IntentFilter("ACTION_RE_CERT_DOWN"));
        offerNewVersion();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(certReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_home:
                getSupportFragmentManager().beginTransaction().show(homeFragment).hide(setFragment).commit();
                break;
            case R.id.main_tab_person:
                // This tab swaps no fragment, so returning from the personal centre shows
                // whichever tab was last visible.
                ActivityNavigator.startActivity(this, PersonCenterAct.class);
                break;
            case R.id.main_tab_set:
                getSupportFragmentManager().beginTransaction().show(setFragment).hide(homeFragment).commit();
                break;
        }
    }

    /**
     * The start screen stores the newest version the server offers; 更新 opens its address.
     */
    private void offerNewVersion() {
        final SharedPreUtil prefs = new SharedPreUtil(this);
        // Any stored value other than "1" skips the dialog; the version number, text and address
        // all come from the same preferences.
        if (!prefs.getString("IS_HAVE_NEW_VERSION").equals("1")) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("发现新版本 " + prefs.getString("VERSION_NO"))
                .setMessage(prefs.getString("VERSION_CONTENT"))
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // VERSION_URL is read when 更新 is tapped, and the address goes to whatever
                        // app handles ACTION_VIEW for it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getString("VERSION_URL"))));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private class CertReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new CertDialog(MainActivity.this).show();
        }
    }
}
