/*
 * Changes the logged-in user's password. Typing in the new and confirm fields updates their error
 * hints at once. The change button reruns the checks in validateInput, and if they pass,
 * sendChangeRequest posts the user code, the old password and both new ones on a new thread. The
 * reply returns to responseHandler on the main thread: on success the stored session is cleared
 * and the user moves on to PersonCenterAct, otherwise the server's message is shown in a dialog.
 * onCreate creates the preference store and the dialog before the views, which read the stored
 * user code.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

public class ChangePwdAct extends BaseActivity implements View.OnClickListener {
	//返回
	private LinearLayout           backLayout;
	private TextView userCodeView;
	private EditTextWithDel          oldPwdInput;
	private EditTextWithDel          newPwdInput;
	private EditTextWithDel          confirmPwdInput;
	//修改密码确认按钮
	private Button                 changeButton;
	private final int defaultLevel = 1;
	// 加载层
	private LoadingDialog          loadingDialog;
	private SharedPreUtil          prefs;
	private HttpHelper             requester    = new HttpHelper();
	/**
	 * Stays empty in this class; its text is handed to buildSignParams as the extra signing value.
	 */
	private StringBuilder          extraParam   = new StringBuilder("");
	//接收异步消息的主线程处理
	Handler                        responseHandler = new Handler() {
		// The handler is created on the main thread with the activity, so it may update views. It
		// acts only on what 1, which the request thread sets.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loadingDialog.dismiss();
				String rspStr = msg.obj.toString();
				CommonUtil.handleSessionTimeout(rspStr,ChangePwdAct.this,ChangePwdAct.this);
				// 000 is the success code. Any other code shows the server's message and leaves
				// the inputs in place for another try.
				if (ResponseUtils.getResCode(rspStr).equals("000")) {
					// Clearing the stored session means the user has to log in again, as the toast
					// says.
					prefs.putString("sessionId", "");
					Toast.makeText(ChangePwdAct.this, "修改成功,请重新登录", Toast.LENGTH_SHORT).show();
					// The confirm field's text, which equals the new password once validation has
					// passed, is passed along as the extra.
					ActivityNavigator.startActivityWithExtra(ChangePwdAct.this, PersonCenterAct.class, confirmPwdInput.getText().toString());
				} else {
					AlertMessageDialog dialog = new AlertMessageDialog(ChangePwdAct.this,ResponseUtils.getResMsg(rspStr));
					dialog.show();
				}
			}
			super.handleMessage(msg);
		}
	};
	private void initData() {
		loadingDialog = new LoadingDialog(this, "正在加载数据,请稍等");
		prefs = new SharedPreUtil(this);
	}
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.changePwd_back_linear);
		backLayout.setOnClickListener(this);

		userCodeView = (TextView) findViewById(R.id.change_pwd_userCode);
		// The user code comes from preferences; if it is empty, validateInput refuses the change.
		userCodeView.setText(prefs.getString("userCode"));

		oldPwdInput = (EditTextWithDel) findViewById(R.id.change_pwd_oldPwd);

		newPwdInput = (EditTextWithDel) findViewById(R.id.change_pwd_newPwd);
		// confirmPwdInput is assigned further down, but this watcher only fires on typing, after
		// initViews has finished. It sets or clears the format error. It also clears a stale
		// mismatch error on the confirm field once the two fields agree, but it never sets that
		// mismatch error itself.
		newPwdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!CommonUtil.isValidPassword(newPwdInput.getText().toString())) {
					newPwdInput.setError("长度至少6位并且必须包含数字字母");
				} else {
					newPwdInput.setError(null);
				}
				if (newPwdInput.getText().toString().equals(confirmPwdInput.getText().toString())) {
					confirmPwdInput.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		confirmPwdInput = (EditTextWithDel) findViewById(R.id.change_pwd_newPwd1);
		confirmPwdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The mismatch error appears on the confirm field as soon as its text differs from
				// the new password.
				if (!confirmPwdInput.getText().toString().equals(newPwdInput.getText().toString())) {
					confirmPwdInput.setError("2次密码输入不一致");
				} else {
					confirmPwdInput.setError(null);
				}
				if (confirmPwdInput.getText().toString().equals(newPwdInput.getText().toString())) {
					confirmPwdInput.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		changeButton = (Button) findViewById(R.id.change_pwd_changeBtn);
		changeButton.setOnClickListener(this);
	}
	//输入合法性判断
	private boolean validateInput() {
		//用户登录ID不为空, 新密码格式合法, 2次密码一致
		if (userCodeView.getText().toString().length() < 1 || !CommonUtil.isValidPassword(newPwdInput.getText().toString())) {
			Toast.makeText(ChangePwdAct.this, "请检查输入", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!confirmPwdInput.getText().toString().equals(newPwdInput.getText().toString())) {
			confirmPwdInput.setError("2次密码输入不一致");
			return false;
		}
		return true;
	}
	private void sendChangeRequest(String extraSign) {
		loadingDialog.show();

		//业务请求--TrsCode
		HashMap<String,String> tokenParams = RequestParams.buildBaseParams();
		// Transaction code; the same value is passed to postRequest below. TrsTell carries the
		// stored user code.
		tokenParams.put("TrsCode","9005c");
		tokenParams.put("TrsTell",prefs.getString("userCode"));

		//业务请求--BizParams
		HashMap<String,String> bizParams   = RequestParams.buildSignParams(this,extraSign);
		// The values are trimmed before they are sent.
		bizParams.put("userCode",userCodeView.getText().toString().trim());
		bizParams.put("pwd",oldPwdInput.getText().toString().trim());
		bizParams.put("newPwd", newPwdInput.getText().toString().trim());
		bizParams.put("newPwd1",confirmPwdInput.getText().toString().trim());
		// The company type is the one stored under compTypeLogin.
		bizParams.put("compType",prefs.getString("compTypeLogin"));
		//汇总所有请求参数，用于发送请求
		final String requestString = ResponseUtils.buildRequest(tokenParams, bizParams);

		// The post runs off the main thread, and the reply is handed to responseHandler.
		new Thread(new Runnable() {
			@Override
			public void run() { // 子线程
				String responseStr = requester.postRequest(requestString,
						"9005c");
				Message msg = new Message();
				msg.what = 1;
				msg.obj = responseStr;
				responseHandler.sendMessage(msg); // 发送消息
			}
		}).start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.changePwd_back_linear:
				onBackPressed();
				break;
			case R.id.change_pwd_changeBtn:
				if (validateInput()) {
					sendChangeRequest(extraParam.toString());
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		// initData must run first, because initViews reads prefs and the change button needs
		// loadingDialog.
		initData();
		initViews();
	}
}
