/*
 * Runs the company-user login screen. onCreate builds the views and restores the last user code
 * and customer type from SharedPreUtil, and the login button posts trade 9001c on a worker thread.
 * Every network call runs on its own thread and hands the raw reply string to messageHandler with
 * a what code: 1 for login, 3 for company info and 6 for the certificate number. So all parsing,
 * preference writes and UI work happen on the main thread. A successful login stores the session
 * fields and, when SecurePrefs holds a value for the user, fires the certificate-number and
 * company-info requests. It then broadcasts login success and leaves the screen.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unit.tienon.com.gjjunit.MainActivity;
import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CertStore;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SecurePrefs;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;

    private Button loginButton;
    private Button findPwdButton;
    private Button registerButton;
    private EditTextWithDel userCodeEdit;
    private EditTextWithDel passwordEdit;
    private RadioGroup radioGroup;

    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;

    private LoadingDialog loadingDialog;
    private AlertMessageDialog messageDialog;
    private ImageView scanImage;
    /** Set in onDestroy, so a login reply that arrives later shows no dialog on the dead window. */
    private boolean destroyed;


    //保存登录用户信息
    private SharedPreUtil prefs;

    //其他变量
    private final int compTypeCount = 3;
    /**
     * Holds the current customer type as "1", "2" or "3", starting at "1". It is rewritten in
     * place with replace, so the radio listener and the request builders always read the same
     * object.
     */
    private StringBuilder compType = new StringBuilder("1");

    //网络相关变量
    private HttpHelper httpClient = new HttpHelper();//请求实例
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper. The worker threads in the request methods deliver their reply
     * strings here through sendMessage.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String resCode;
            String jsonString;
            switch (msg.what) {
                // Company-info reply: it is used only with a 000 code and at least one record.
                // Only the first record is used, and it overwrites cached fields, including the
                // compCode and compAcct that login stored earlier.
                case 3://企业信息查询接口
                    jsonString = msg.obj.toString();
                    resCode = ResponseUtils.getResCode(jsonString);
                    if (resCode.equals("000")) {
                        List<CompanyInfo> companyInfos = ResponseUtils.parseCompanyInfoList(jsonString);
                        if (companyInfos.size() > 0) {
                            CompanyInfo companyInfo = companyInfos.get(0);
                            prefs.putString("compName", companyInfo.getCompName());
                            prefs.putString("compAcct", companyInfo.getCompAcct());
                            prefs.putString("bankCode", companyInfo.getBankCode());
                            prefs.putString("compCode", companyInfo.getCompCode());
                            prefs.putString("custRate", companyInfo.getCustRate());
                            prefs.putString("compRate", companyInfo.getCompRate());
                            prefs.putString("superiorDept", companyInfo.getSuperiorDept());
                            prefs.putString("openDate", companyInfo.getOpenDate());
                            prefs.putString("openBankCode", companyInfo.getOpenBankCode());
                            prefs.putString("openBankName", companyInfo.getOpenBankName());
                            prefs.putString("compType", companyInfo.getCompType());
                            prefs.putString("subjection", companyInfo.getSubjection());
                            prefs.putString("subjectionName", companyInfo.getSubjectionName());
                        }
                    }
                    break;
                case 1: //登录接口消息返回
                    loadingDialog.dismiss();
                    // Stored before the result code is checked, so the chosen customer type is
                    // remembered even after a failed login and is preselected by initViews next
                    // time.
                    prefs.putString("compTypeLogin", compType.toString());
                    jsonString = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(jsonString, LoginActivity.this, LoginActivity.this);
                    resCode = ResponseUtils.getResCode(jsonString);
                    if (resCode.equals("000")) {
                        String body = ResponseUtils.getBody(jsonString);
                        // userCode and userId both take the trimmed typed code. They are written
                        // before the follow-up requests because requestCertNo reads userCode, and
                        // both the SecurePrefs gates and CertStore key on userId.
                        prefs.putString("userCode", userCodeEdit.getText().toString().trim());//用户代码
                        prefs.putString("userId", userCodeEdit.getText().toString().trim());//用户代码
                        prefs.putString("compTypeLogin", compType.toString());//客户类型
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // optString returns an empty string for a missing key, so absent
                            // fields are stored as "" instead of ending the parse.
                            prefs.putString("LOGIN_ChanCode", jsonObject.optString("chanCode"));//用户接入渠道
                            prefs.putString("userState", jsonObject.optString("userState"));
                            prefs.putString("phone", jsonObject.optString("phone"));// 联系电话
                            prefs.putString("transactor", jsonObject.optString("transactor"));// 经办人名称
                            prefs.putString("userName", jsonObject.optString("userName"));// 用户名称
                            prefs.putString("mobile", jsonObject.optString("mobile"));// 经办人移动电话
                            prefs.putString("sessionId", jsonObject.optString("sessionId"));// sessionId

                            //保存证书编号
                            if (SecurePrefs.hasStoredValue(prefs.getString("userId"),LoginActivity.this)){
                                // Runs before compCode is saved below. It only needs userCode and
                                // userId, which are already stored.
                                requestCertNo();
                            }

                            prefs.putString("bankCode", jsonObject.optString("bankCode"));
                            prefs.putString("compAcct", jsonObject.optString("compAcct"));// 公积金账号
                            // An empty or missing compCode falls back to the typed user code; for
                            // example, user code "A01" with compCode "" stores "A01".
                            if (jsonObject.optString("compCode").length() < 1) {
                                prefs.putString("compCode", userCodeEdit.getText().toString().trim());// 企业代码
                            } else {
                                prefs.putString("compCode", jsonObject.optString("compCode"));// 企业代码
                            }
                            // An empty or missing compName falls back to the returned userName.
                            if (jsonObject.optString("compName").length() < 1) {
                                prefs.putString("compName", jsonObject.optString("userName"));// 企业名称
                            } else {
                                prefs.putString("compName", jsonObject.optString("compName"));// 企业名称
                            }

                            //保存企业信息
                            try {
                                // Must stay after the compCode and compAcct writes above, because
                                // requestCompanyInfo builds its body from those stored values. The
                                // catch keeps a failure while building that request from skipping
                                // the broadcasts and navigation below.
                                if (SecurePrefs.hasStoredValue(prefs.getString("userId"), LoginActivity.this)) {
                                    requestCompanyInfo();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            //发送通知，登录成功！
                            Intent intent = new Intent("ACTION_LOGIN_SUCCESS");
                            sendBroadcast(intent);
                            Intent aboutUsIntent = new Intent("ACTION_ABOUT_US");
                            sendBroadcast(aboutUsIntent);



                            //判断来源
                            String certPwd = getIntent().getStringExtra("CERT_PWD");
                            // With the CERT_PWD extra present, MainActivity is opened on top and
                            // this screen stays in the back stack. Otherwise the login screen
                            // closes and returns to whatever launched it.
                            if (certPwd != null) {
                                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(i);
                            } else {
                                //返回
                                finish();
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON leaves the screen open with no
                            // message, after userCode, userId and compTypeLogin have already been
                            // saved.
                            e.printStackTrace();
                        }
                    } else {
                        // A non-000 reply with an empty message gets a generic retry text;
                        // otherwise the server's own message is shown.
                        if (ResponseUtils.getResMsg(jsonString).length() < 1) {
                            messageDialog = new AlertMessageDialog(LoginActivity.this, "连接服务器失败,请稍后重试");
                        } else {
                            messageDialog = new AlertMessageDialog(LoginActivity.this, ResponseUtils.getResMsg(jsonString));
                        }
                        if (!destroyed) {
                            messageDialog.show();
                        }
                    }
                    break;
                // Certificate-number reply: on a 000 code the body field result is cached as
                // IS_NEW_CERT before it is compared.
                case 6://单位证书编号存储
                    jsonString = msg.obj.toString();
                    resCode = ResponseUtils.getResCode(jsonString);
                    if (resCode.equals("000")) {
                        String result = ResponseUtils.getBodyField(jsonString, "result");
                        prefs.putString("IS_NEW_CERT", result);
                        if (result.equals("1")) {
                            //如果是新证书   登录时重新下载证书
                            Intent intent = new Intent("ACTION_RE_CERT_DOWN");
                            sendBroadcast(intent);
                        }
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    //其他方法
    /**
     * 登录请求
     *
     * @param userCode 用户代码
     * @param pwd      密码
     */
    private void requestLogin(String userCode, String pwd) {
        // Shows the loading dialog that case 1 dismisses. The body carries the code, the password
        // and the current compType. The trade code 9001c goes both in the header and to
        // postRequest.
        loadingDialog.show();
        HashMap<String, String> header = RequestParams.buildBaseParams();
        header.put("TrsCode", "9001c");
        header.put("TrsTell", userCode);
        HashMap<String, String> body = new HashMap<>();
        body.put("userCode", userCode);
        body.put("pwd", pwd);
        body.put("certSignInfo", "222");
        body.put("compType", compType.toString());
        final String requestString = ResponseUtils.buildRequest(header, body);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This blocking post runs off the main thread, and whatever string it returns is
                // handed to case 1 as msg.obj.
                String resStr = httpClient.postRequest(requestString, "9001c");
                Message message = new Message();
                message.what = 1;
                message.obj = resStr;
                messageHandler.sendMessage(message);
            }
        }).start();
    }


    /**
     * Must run before initViews, which reads prefs to restore the user code and customer type.
     */
    private void initData() {
        prefs = new SharedPreUtil(LoginActivity.this);
        loadingDialog = new LoadingDialog(this, "登录中,请稍等");
    }

    private void initViews() {
        radioButton1 = (RadioButton) findViewById(R.id.login_radio_btn1);
        radioButton2 = (RadioButton) findViewById(R.id.login_radio_btn2);
        radioButton3 = (RadioButton) findViewById(R.id.login_radio_btn3);
        userCodeEdit = (EditTextWithDel) findViewById(R.id.login_ed1);
        passwordEdit = (EditTextWithDel) findViewById(R.id.login_ed2);

        // A FILE_TEMP_UNICODE extra, when present, prefills the password field.
        String tempUnicodePwd = getIntent().getStringExtra("FILE_TEMP_UNICODE");
        if (tempUnicodePwd != null) {
            passwordEdit.setText(tempUnicodePwd);
        }

        backLayout = (LinearLayout) findViewById(R.id.login_back_linear);
        radioGroup = (RadioGroup) findViewById(R.id.login_radio_group);
        loginButton = (Button) findViewById(R.id.login_btn);
        findPwdButton = (Button) findViewById(R.id.login_find_pwd);
        registerButton = (Button) findViewById(R.id.login_register_btn);

        backLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findPwdButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Restores the last user code and the customer type saved by a login attempt. A stored
        // value other than 1, 2 or 3 leaves compType at its default "1", and this code checks no
        // radio button.
        userCodeEdit.setText(prefs.getString("userCode"));
        if (prefs.getString("compTypeLogin").equals("1")) {
            radioButton1.setChecked(true);
            compType.replace(0, compType.length(), "1");
        } else if (prefs.getString("compTypeLogin").equals("2")) {
            radioButton2.setChecked(true);
            compType.replace(0, compType.length(), "2");
        } else if (prefs.getString("compTypeLogin").equals("3")) {
            radioButton3.setChecked(true);
            compType.replace(0, compType.length(), "3");
        }
        // Keeps compType in step with the selected radio button, so the next login request and the
        // saved compTypeLogin use it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.login_radio_btn1) {
                    compType.replace(0, compType.length(), "1");
                } else if (checkedId == R.id.login_radio_btn2) {
                    compType.replace(0, compType.length(), "2");
                } else if (checkedId == R.id.login_radio_btn3) {
                    compType.replace(0, compType.length(), "3");
                }
            }
        });

        scanImage = (ImageView) findViewById(R.id.login_scanImg);
        scanImage.setOnClickListener(this);
    }

    /**
     * Both fields are checked before trimming. Input made only of spaces passes here, and
     * requestLogin then receives an empty string.
     */
    private boolean checkInput() {
        if (userCodeEdit.getText().length() > 0 && passwordEdit.getText().toString().length() > 0) {
            return true;
        } else {
            Toast.makeText(this, "请检查输入!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Queries trade 8001 for the first page of up to 10 records. It uses the stored compCode and
     * compAcct plus the signed parameters from buildSignParams, and the reply comes back as what
     * 3.
     */
    private void requestCompanyInfo() {
        HashMap<String, String> header = RequestParams.buildBaseParams();
        header.put("TrsCode", "8001");
        HashMap<String, String> body = RequestParams.buildSignParams(LoginActivity.this, "");
        //企业信息查询接口
        body.put("compCode", prefs.getString("compCode"));
        body.put("compAcct", prefs.getString("compAcct"));
        body.put("page", "1");
        body.put("rows", "10");
        final String requestString = ResponseUtils.buildRequest(header, body);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String resStr = httpClient.postRequest(requestString, "8001");
                Message message = new Message();
                message.what = 3;
                message.obj = resStr;
                messageHandler.sendMessage(message);
            }
        }).start();
    }


    /**
     * 保存单位证书编号
     */
    protected void requestCertNo() {
        // Sends trade 9023 with the stored userCode and the certificate number that CertStore
        // returns for userId. When CertStore returns null, certNo is sent as an empty string. The
        // reply is handled as what 6.
        HashMap<String, String> header = RequestParams.buildBaseParams();
        header.put("TrsCode", "9023");
        HashMap<String, String> body = new HashMap<>();
        body.put("userCode", prefs.getString("userCode"));
        //读取证书编号
        byte[] certCode = CertStore.getCertNum(prefs.getString("userId"), LoginActivity.this);
        if (certCode != null) {
            body.put("certNo", new String(certCode));
        } else {
            body.put("certNo", "");
        }
        final String requestString = ResponseUtils.buildRequest(header, body);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resStr = httpClient.postRequest(requestString, "9023");//请求服务器
                Message message = new Message();
                message.what = 6;
                message.obj = resStr;
                messageHandler.sendMessage(message);
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        // Only the login button sends a request, and only after checkInput passes. The other
        // targets close this screen or open another activity.
        switch (v.getId()) {
            case R.id.login_back_linear:
                finish();
                break;
            case R.id.login_btn:
                //登录
                if (checkInput()) {
                    requestLogin(userCodeEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
                }
                break;
            case R.id.login_find_pwd:
                //找回密码
                ActivityNavigator.startActivity(LoginActivity.this, FindPwdActivity.class);
                break;
            case R.id.login_register_btn:
                //注册
                ActivityNavigator.startActivity(LoginActivity.this, RegisterActivity.class);
                break;
            case R.id.login_scanImg:
                //二维码扫码
                ActivityNavigator.startActivity(LoginActivity.this, LoginScanActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Set before dismissing, so a later case 1 reply skips its dialog. An alert still showing
        // is dismissed before the window is torn down.
        destroyed = true;
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
