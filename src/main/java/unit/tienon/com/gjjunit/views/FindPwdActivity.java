/*
 * Asks the server to reset a password for a user code, phone number and company type chosen with
 * three radio buttons. The button handler validates the inputs, then requestPassword builds the
 * request and posts it on a worker thread. The reply comes back through the handler on the main
 * thread, which closes the progress dialog and shows either a success notice or the server's
 * message.
 */
package unit.tienon.com.gjjunit.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.HashMap;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

/**
 * 找回密码界面
 */

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private EditTextWithDel userCodeInput;
    private EditTextWithDel phoneInput;
    private Button findButton;

    private LoadingDialog loadingDialog;
    private SharedPreUtil prefs;
    private RadioGroup compTypeGroup;

    private HttpHelper httpUtil = new HttpHelper();

    private final int resultMessage = 1;
    /**
     * Company type sent with the request; it starts as "1" and is overwritten in place by the
     * radio listener, so each request reads the latest choice.
     */
    private StringBuilder compType = new StringBuilder("1");

    private void initFields(){
        loadingDialog = new LoadingDialog(this,"正在找回密码,请稍等");
        prefs = new SharedPreUtil(this);
    }

    private void initViews(){
        backLayout = (LinearLayout) findViewById(R.id.findPwd_back_linear);
        backLayout.setOnClickListener(this);
        userCodeInput = (EditTextWithDel) findViewById(R.id.find_pwd_userCode);
        phoneInput = (EditTextWithDel) findViewById(R.id.find_pwd_phoneNum);
        findButton = (Button) findViewById(R.id.find_pwd_findBtn);
        findButton.setOnClickListener(this);
        compTypeGroup = (RadioGroup) findViewById(R.id.find_pwd_group);
        compTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Maps the three radio ids to "1", "2" and "3"; any other id leaves the previous
                // value unchanged.
                if ( checkedId == R.id.find_pwd_radio_btn1){
                    compType.replace(0,compType.length(),"1");
                }else if (checkedId == R.id.find_pwd_radio_btn2){
                    compType.replace(0,compType.length(),"2");
                }else if (checkedId == R.id.find_pwd_radio_btn3){
                    compType.replace(0,compType.length(),"3");
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Only clears an error once the number becomes valid; the error itself is set by
                // checkInput, so it stays visible while the text is still wrong.
                if (CommonUtil.isValidMobile(phoneInput.getText().toString())){
                    phoneInput.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * 校验用户输入
     */
    private boolean checkInput(){
        // Returns true only when the user code is non-empty and the phone is a valid mobile
        // number. An empty user code gives a toast and the phone is not checked at all; a bad
        // phone marks the field with an inline error instead of a toast.
        boolean checkFlag = false;

        if ( userCodeInput.getText().toString().length() > 0){
            if (CommonUtil.isValidMobile(phoneInput.getText().toString())){
                checkFlag = true;
            }else {
                phoneInput.setError("格式不对");
            }
        }else {
            Toast.makeText(this,"请输入组织机构代码",Toast.LENGTH_SHORT).show();
        }

        return checkFlag;
    }

    /**
     * 请求后台,异步处理
     */
    private void requestPassword(){
        // The user code is trimmed but the phone is sent as typed, the same text that checkInput
        // validated.
        loadingDialog.show();
        HashMap<String,String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode","9004c");

        HashMap<String,String> bodyParams = new HashMap<>();
        bodyParams.put("userCode",userCodeInput.getText().toString().trim());
        bodyParams.put("phone",phoneInput.getText().toString());
        bodyParams.put("compType",compType.toString());

        final String request = ResponseUtils.buildRequest(baseParams,bodyParams);

        // The network call runs off the main thread; the reply string is handed to the handler
        // tagged resultMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = httpUtil.postRequest(request,"9004c");
                Message responseMessage = new Message();
                responseMessage.what = resultMessage;
                responseMessage.obj = response;
                handler.sendMessage(responseMessage);
            }
        }).start();

    }

    /**
     * Bound to the main looper because the activity is built on the main thread, so dialogs can be
     * shown from here.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case resultMessage:
                    loadingDialog.dismiss();
                    String responseStr = msg.obj.toString();
                    // Session timeout is handled before the code check; "000" means success, and
                    // anything else shows the server message in a dialog.
                    CommonUtil.handleSessionTimeout(responseStr,FindPwdActivity.this,FindPwdActivity.this);
                    String responseCode = ResponseUtils.getResCode(responseStr);
                    if (responseCode.equals("000")){
                        new AlertMessageDialog(FindPwdActivity.this,"找回密码成功,新的密码已经发到您的手机上,请及时登陆修改!").show();
                    }else {
                        new AlertMessageDialog(FindPwdActivity.this,ResponseUtils.getResMsg(responseStr)).show();
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.findPwd_back_linear:
                onBackPressed();
                break;

            case R.id.find_pwd_findBtn:
                if (checkInput()){
                    requestPassword();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);

        // The dialog and preferences are created before the views are wired, so both exist before
        // the first click can reach them.
        initFields();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
