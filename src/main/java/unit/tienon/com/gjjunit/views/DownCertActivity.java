/*
 * Lets a user download a digital certificate and then refreshes the stored company details. A tap
 * on the download button checks that a device id is available and that the four fields are filled,
 * then posts the certificate request on a background thread. The send-code button posts a phone
 * verification code request the same way. Each worker thread wraps the raw response in a Message
 * whose what value names the request, and the single handler turns it into dialogs, toasts and
 * stored values on the main thread. A successful certificate reply saves the certificate parts,
 * fires the company request and closes the screen.
 */
package unit.tienon.com.gjjunit.views;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CertStore;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.DeviceUtils;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SecurePrefs;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

/**
 * 下载数字证书界面,同时获取公司信息
 */

public class DownCertActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private EditTextWithDel userCodeInput;
    private EditTextWithDel authCodeInput;
    private EditTextWithDel phoneInput;
    private EditTextWithDel phoneCodeInput;
    private Button downloadButton;
    private Button sendCodeButton;
    private LinearLayout codeLayout;

    private SharedPreUtil prefs;
    private Context context;
    private LoadingDialog certDialog;
    private LoadingDialog authCodeDialog;

    /**
     * Message ids that tell the handler which request a reply belongs to; each switch case in the
     * handler matches exactly one of them.
     */
    private final int certMessage = 1;
    private final int sendCodeMessage = 3;
    private final int companyMessage = 5;

    private HttpHelper httpUtil = new HttpHelper();

    private static int maxRetries = 6;
    /**
     * Request code passed to requestPermissions in onCreate and matched again in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 2;

    /**
     * Needs a live Context, so it runs from onCreate; it must run before initViews, which reads
     * prefs to prefill the user code.
     */
    private void initFields() {
        prefs = new SharedPreUtil(this);
        certDialog = new LoadingDialog(this, "正在下载证书,请稍等");
        authCodeDialog = new LoadingDialog(this, "正在获取手机验证码,请稍后");
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.down_back_linear);
        backLayout.setOnClickListener(this);
        userCodeInput = (EditTextWithDel) findViewById(R.id.down_cert_userCode);
        // Prefills the user code saved under "userCode"; the authorisation code is always cleared,
        // so it has to be typed each time the screen opens.
        userCodeInput.setText(prefs.getString("userCode"));
        authCodeInput = (EditTextWithDel) findViewById(R.id.down_cert_authCode);
        authCodeInput.setText("");
        phoneInput = (EditTextWithDel) findViewById(R.id.down_cert_phoneNum);
        downloadButton = (Button) findViewById(R.id.down_cert_downBtn);
        downloadButton.setOnClickListener(this);
        sendCodeButton = (Button) findViewById(R.id.down_cert_codeBtn);
        codeLayout = (LinearLayout) findViewById(R.id.down_cert_codeLinear);
        phoneCodeInput = (EditTextWithDel) findViewById(R.id.down_cert_phoneCode);
        sendCodeButton.setOnClickListener(this);

        // Sets the send-code button's starting state from any phone number already present; after
        // that the watcher below keeps it in step.
        if ( CommonUtil.isValidMobile(phoneInput.getText().toString())){
            sendCodeButton.setVisibility(View.VISIBLE);
        }



        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-checks the whole text on every edit: a valid number shows the send-code
                // button and the code row, anything else hides the button while keeping its space
                // and removes the code row from the layout.
                if ( CommonUtil.isValidMobile(phoneInput.getText().toString())){
                    sendCodeButton.setVisibility(View.VISIBLE);
                    codeLayout.setVisibility(View.VISIBLE);
                }else {
                    sendCodeButton.setVisibility(View.INVISIBLE);
                    codeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



    }

    /**
     * 校验输入数据
     */
    private boolean checkInput(){
        // Passes only when user code, authorisation code and phone code are non-empty and the
        // trimmed phone is a valid mobile number. Otherwise a single toast names the first failing
        // field in the order user code, authorisation code, phone, phone code; for example an
        // entered user code with an empty authorisation code shows only the authorisation prompt.
        if (userCodeInput.getText().toString().length() > 0 && authCodeInput.getText().toString().length() > 0
                && phoneCodeInput.getText().toString().length() > 0
                && CommonUtil.isValidMobile(phoneInput.getText().toString().trim())){
            return true;
        }
        if (userCodeInput.getText().toString().length() < 1){
            Toast.makeText(context,"请输入用户编码",Toast.LENGTH_SHORT).show();
        }else if (authCodeInput.getText().toString().length() < 1){
            Toast.makeText(context,"请输入证书授权码",Toast.LENGTH_SHORT).show();
        } else if (!CommonUtil.isValidMobile(phoneInput.getText().toString().trim())){
            Toast.makeText(context,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
        }else if (phoneCodeInput.getText().toString().length() < 1){
            Toast.makeText(context,"请输入验证码",Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * 请求后台发送手机验证码
     */
    private void requestAuthCode(){
        // The progress dialog goes up before the thread starts and is dismissed by the handler's
        // sendCodeMessage branch. certNo is taken from the saved "userCode" preference, while the
        // phone comes from the input box, trimmed.
        authCodeDialog.show();
        HashMap<String,String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode","9008");

        HashMap<String,String> bodyParams = new HashMap<>();
        bodyParams.put("certNo",prefs.getString("userCode"));
        bodyParams.put("Phone",phoneInput.getText().toString().trim());
        bodyParams.put("tradeType","9022");

        final String request = ResponseUtils.buildRequest(baseParams,bodyParams);

        // The HTTP call blocks, so it runs off the main thread; the response string is posted to
        // the handler tagged sendCodeMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = httpUtil.postRequest(request,"9008");
                Message responseMessage = new Message();
                responseMessage.what = sendCodeMessage;
                responseMessage.obj = response;
                handler.sendMessage(responseMessage);
            }
        }).start();

    }

    /**
     * 请求后台下载证书
     */
    private void requestCert(){

        // The dialog stays up until the handler's certMessage branch dismisses it.
        certDialog.show();
        HashMap<String,String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode","9022");

        HashMap<String,String> bodyParams = new HashMap<>();
        // Every body value except the device id is read from the input boxes and trimmed; onClick
        // has already checked that the device id is non-null before this runs.
        bodyParams.put("userCode",userCodeInput.getText().toString().trim());
        bodyParams.put("phone",phoneInput.getText().toString().trim());
        bodyParams.put("authCode",authCodeInput.getText().toString().trim());
        bodyParams.put("deviceId",DeviceUtils.getDeviceId(this));
        bodyParams.put("identifyCode",phoneCodeInput.getText().toString().trim());

        final String request = ResponseUtils.buildRequest(baseParams,bodyParams);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = httpUtil.postRequest(request,"9022");
                Message responseMessage = new Message();
                responseMessage.what = certMessage;
                responseMessage.obj = response;
                handler.sendMessage(responseMessage);
            }
        }).start();

    }

    /**
     * 请求后台获取公司信息
     */
    private void requestCompanyInfo(){
        // Runs without a progress dialog and is called only after a successful certificate
        // download. The body is built by RequestParams.buildSignParams and asks for the first page
        // of ten rows for the company code and account already in preferences.
        HashMap<String,String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode","8001");

        HashMap<String,String> bodyParams = RequestParams.buildSignParams(this,"");
        bodyParams.put("compCode",prefs.getString("compCode"));
        bodyParams.put("compAcct",prefs.getString("compAcct"));
        bodyParams.put("page","1");
        bodyParams.put("rows","10");

        final String request = ResponseUtils.buildRequest(baseParams,bodyParams);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = httpUtil.postRequest(request,"8001");
                Message responseMessage = new Message();
                responseMessage.what = companyMessage;
                responseMessage.obj = response;
                handler.sendMessage(responseMessage);
            }
        }).start();

    }

    /**
     * Created as a field while the activity is constructed on the main thread, so it is bound to
     * the main looper and every branch may touch views and dialogs; worker threads reach it only
     * through sendMessage.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            AlertMessageDialog messageDialog;
            switch (msg.what){
                case certMessage:
                    certDialog.dismiss();
                    String responseStr = msg.obj.toString();
                    // Session-timeout handling runs on the raw reply before the result code is
                    // examined.
                    CommonUtil.handleSessionTimeout(responseStr,DownCertActivity.this,DownCertActivity.this);
                    // "000" is the success code; any other code shows the server's message in a
                    // dialog and keeps the screen open for another try.
                    if (ResponseUtils.getResCode(responseStr).equals("000")){
                        String userCode = ResponseUtils.getBodyField(responseStr,"userCode");
                        String certInfo = ResponseUtils.getBodyField(responseStr, "certInfo");
                        String certPwd = ResponseUtils.getBodyField(responseStr,"certPwd");
                        String certPhone = ResponseUtils.getBodyField(responseStr,"certPhone");
                        String certNum = ResponseUtils.getBodyField(responseStr,"certNo");

                         // The certificate body is stored through SecurePrefs, while the number,
                         // password and phone are stored through CertStore, all as bytes of the
                         // returned strings.
                         prefs.putString("IS_NEW_CERT", "0");
                        //userCode用于将不同证书区分
                        CertStore.saveCertNum(userCode,certNum.getBytes(),context);
                        SecurePrefs.saveEncryptedValue(userCode,certInfo.getBytes(),context);
                        CertStore.saveCertPwd(userCode,certPwd.getBytes(),context);
                        CertStore.saveCertPhone(userCode,certPhone.getBytes(),context);
                        // The company request is fired before finish(); its reply is still
                        // delivered to this handler afterwards, because finishing does not remove
                        // messages already queued for it, and on success it updates the company
                        // preferences.
                        try {
                            requestCompanyInfo();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        Toast.makeText(DownCertActivity.this,"下载成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        messageDialog = new AlertMessageDialog(DownCertActivity.this,ResponseUtils.getResMsg(responseStr));
                        messageDialog.show();
                    }
                    break;
                case sendCodeMessage:
                    // Three outcomes: a success toast, a dialog with the server message when one
                    // is present, or a generic connection-failure dialog when that message is
                    // empty.
                    authCodeDialog.dismiss();
                    String strBody = msg.obj.toString();
                    Log.e("phoneData",strBody);
                    if (ResponseUtils.getResCode(strBody).equals("000")){
                        Toast.makeText(context,"验证码已发送成功",Toast.LENGTH_SHORT).show();
                    }else if (ResponseUtils.getResMsg(strBody).length()>0){
                        messageDialog = new AlertMessageDialog(context,ResponseUtils.getResMsg(strBody));
                        messageDialog.show();
                    }else {
                        messageDialog = new AlertMessageDialog(context,"连接服务器失败,请稍后重试");
                        messageDialog.show();
                    }

                    break;

                case companyMessage:
                    String companyStr = msg.obj.toString();
                    // Only the first company in the list is kept; a failing code or an empty list
                    // leaves the stored company fields as they were.
                    if (ResponseUtils.getResCode(companyStr).equals("000")){
                        List<CompanyInfo> dataList = ResponseUtils.parseCompanyInfoList(companyStr);
                        if ( dataList.size() > 0){
                            CompanyInfo companyInfo = dataList.get(0);
                            prefs.putString("compName", companyInfo.getCompName());
                            prefs.putString("compAcct", companyInfo.getCompAcct());
                            prefs.putString("bankCode",companyInfo.getBankCode());
                            prefs.putString("compCode",companyInfo.getCompCode());
                            prefs.putString("custRate",companyInfo.getCustRate());
                            prefs.putString("compRate",companyInfo.getCompRate());
                            prefs.putString("superiorDept",companyInfo.getSuperiorDept());
                        }
                    }


                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.down_back_linear:
                onBackPressed();
                break;
            case R.id.down_cert_downBtn:

                // A null device id stops the download: the dialog asks the user to grant the phone
                // information permission, and its button opens the system settings screen; no
                // request is sent.
                if ( DeviceUtils.getDeviceId(context) == null ){
                   AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("请打开手机设置->授权管理->应用授权管理,找到本应用并给予\"获取手机信息的权限\"以便下载数字证书");
                    builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.show();
                }else {
                    if (checkInput()){
                        requestCert();
                    }

                }

                break;
            case R.id.down_cert_codeBtn:
                // The number is checked again before sending, using the untrimmed text as the
                // watcher does.
                if (CommonUtil.isValidMobile(phoneInput.getText().toString())){
                    requestAuthCode();
                }


                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_cert);

        // context must be set before any click can reach checkInput or the handler, which use it
        // for toasts and dialogs.
        context = this;

        initFields();
        initViews();

        // If the phone-state permission is already granted nothing more is done; otherwise a toast
        // explains why it is needed and the permission is requested with permissionRequestCode.
        if ( ContextCompat.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ){
            return;
        }else {
            Toast.makeText(this,"请给予app读取手机信息的权限,方便获取证书",Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this,new String[]{
                    Manifest.permission.READ_PHONE_STATE
            },permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case permissionRequestCode:
                // An empty permissions array, which Android passes when the request is
                // interrupted, or a grant leaves the screen open; a denial shows the toast again
                // and leaves the screen.
                if ( (permissions.length == 0) || (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                    return;
                }else {
                    Toast.makeText(this,"请给予app读取手机信息的权限,方便获取证书",Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }

                break;

            default:
                break;
        }
    }
}
