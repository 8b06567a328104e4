/*
 * Shows a prompt about using mobile data. Each call to show displays the dialog, and only when the
 * device is not on Wi-Fi and MyApplication.showWifiPrompt is set does it wire the three option
 * rows. Each row sets its own MyApplication flag, turns showWifiPrompt off and dismisses the
 * dialog. isDialogShowing is set to true in show and back to false by the dismiss listener.
 */
package unit.tienon.com.gjjunit.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.application.MyApplication;
import unit.tienon.com.gjjunit.utils.NetworkUtils;

public class WifiDialog {

    private Context context;
    private AlertDialog dialog;
    private LinearLayout alwaysLayout;//总是使用
    private LinearLayout thisTimeLayout;//仅本次
    private LinearLayout refuseLayout;//拒绝使用流量

    // 对话框是否正在显示
    public boolean isDialogShowing = false;

    public WifiDialog(Context context) {
        this.context = context;
        // The dialog is created before initView because initView sets its content view and dismiss
        // listener.
        dialog = new AlertDialog.Builder(context).create();
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.wifi_item, null);
        dialog.setView(view);

        alwaysLayout = (LinearLayout) view.findViewById(R.id.isAlwaysLinear);
        thisTimeLayout = (LinearLayout) view.findViewById(R.id.isThisTimeLinear);
        refuseLayout = (LinearLayout) view.findViewById(R.id.isRefuseLinear);
        // The dialog has only just been created and not shown, so this reads false.
        isDialogShowing = dialog.isShowing();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The listener runs on every dismissal, including back presses and taps outside,
                // so the flag stays accurate.
                isDialogShowing = false;
            }
        });
    }

    public void show() {
        dialog.show();
        isDialogShowing = true;
        // When Wi-Fi is connected or the prompt was already answered, the dialog still opens, but
        // this call attaches no new listeners to the rows.
        if (!NetworkUtils.isWifiConnected(this.context) && MyApplication.showWifiPrompt) {
            alwaysLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.alwaysUseMobileData = true;
                    // Turning off showWifiPrompt stops later show calls from wiring the rows
                    // again.
                    MyApplication.showWifiPrompt = false;
                    dialog.dismiss();
                }
            });
            thisTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.useMobileDataThisTime = true;
                    MyApplication.showWifiPrompt = false;
                    dialog.dismiss();
                }
            });

            refuseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MyApplication.refuseMobileData = true;
                    MyApplication.showWifiPrompt = false;
                    dialog.dismiss();
                }
            });
        }
    }
}
