/*
 * This is the personal-center menu, with back, find-password and change-password entries. If it is
 * started with a FILE_TEMP_UNICODE extra, it immediately starts LoginActivity and passes that
 * value on. Changing the password needs both a session and a stored secure value for the saved
 * userId. A missing session opens the login dialog, and a missing stored value opens the
 * certificate dialog. Back, from the key or the back bar, always starts MainActivity.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import unit.tienon.com.gjjunit.MainActivity;
import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;
import unit.tienon.com.gjjunit.utils.AppStatus;
import unit.tienon.com.gjjunit.utils.CertDialog;
import unit.tienon.com.gjjunit.utils.LoginDialog;
import unit.tienon.com.gjjunit.utils.SecurePrefs;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;

public class PersonCenterAct extends BaseActivity implements View.OnClickListener{
    private LinearLayout backLayout;
    private LinearLayout findPwdLayout;
    private LinearLayout changePwdLayout;

    private LoginDialog loginDialog;
    private SharedPreUtil prefs;
    private CertDialog certDialog;

    /**
     * The dialogs are created in onCreate, before any click can show them.
     */
    private void initDialogs(){
        loginDialog = new LoginDialog(this);
        prefs   = new SharedPreUtil(this);
        certDialog = new CertDialog(this);
    }

    private void initViews(){
        backLayout        = (LinearLayout) findViewById(R.id.person_center_back_linear);
        backLayout.setOnClickListener(this);
        //添加查找密码事件监听器
        findPwdLayout     = (LinearLayout) findViewById(R.id.personal_center_findPwd);
        changePwdLayout   = (LinearLayout) findViewById(R.id.personal_center_changePwd);
        findPwdLayout.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        //获取启动当前activity的intent
        Intent intent = getIntent();
        // The extra is forwarded to LoginActivity, and this screen still finishes setting itself
        // up afterwards.
        if(intent != null && intent.getStringExtra("FILE_TEMP_UNICODE") != null){
            ActivityNavigator.startActivityWithExtra(this, LoginActivity.class, intent.getStringExtra("FILE_TEMP_UNICODE"));
        }
        initDialogs();
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity instead of simply closing this screen.
        ActivityNavigator.startActivity(this, MainActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.person_center_back_linear:
                onBackPressed();
                break;
            case R.id.personal_center_findPwd:
                ActivityNavigator.startActivity(this, FindPwdActivity.class);
                break;
            case R.id.personal_center_changePwd:
                // 如果没有session,弹出登录对话框
                if(!AppStatus.hasSession(this)){
                    loginDialog.show();
                }else{
                    //检查是否存储了证书
                    if(SecurePrefs.hasStoredValue(prefs.getString("userId"), this)){
                        //进入修改密码页面
                        ActivityNavigator.startActivity(this, ChangePwdAct.class);
                    }else{
                        //弹出证书设置页面
                        certDialog.show();
                    }
                }
                break;
        }
    }
}
