/*
 * Unit registration form. TextWatchers give live feedback on the password, the confirmation and
 * the phone number, and checkRegisterInput checks every field again before submitting. The
 * verification-code request and the registration request each post a body built by ResponseUtils
 * on a worker thread. Each worker sends its response to the handler under its own message code,
 * and the handler then runs on the main thread. A successful registration returns the entered unit
 * code and password to the calling screen as its result and closes this one.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashMap;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

//建设单位注册
public class BuildCompRegister extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Assigned in initDialogs, so initDialogs must run before any toast or alert that uses it.
	 */
	private Context context;


	private EditTextWithDel userCodeInput;
	private EditTextWithDel userNameInput;
	private EditTextWithDel passWordInput;
	private EditTextWithDel passWordSureInput;
	private EditTextWithDel userOperatorInput;
	private EditTextWithDel userCertnoInput;
	private EditTextWithDel phoneInput;
	private EditTextWithDel identifyCodeInput;
	private Button registerButton;
	/**
	 * Shown only while the phone field holds a valid mobile number, as set by the phone watcher.
	 */
	private Button codeButton;

	// Dialog
	private LoadingDialog codeProgressDialog;
	private LoadingDialog registerProgressDialog;

	// 消息判断码
	private final int registerMsgWhat = 1;
	/**
	 * The handler switches on these codes to tell the two responses apart, so they must stay
	 * distinct.
	 */
	private final int codeMsgWhat = 3;

	/**
	 * One instance is shared by both worker threads.
	 */
	private HttpHelper netRequest = new HttpHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_comp_register);
		// initDialogs comes first because it sets context, which the dialogs it builds and the
		// later toasts depend on.
		initDialogs();
		initViews();
	}

	private void initDialogs() {
		context=this;
		codeProgressDialog = new LoadingDialog(context, "正在获取验证码,请稍等");
		registerProgressDialog = new LoadingDialog(context, "正在提交数据,请稍等");
	}

	private void initViews() {
		userCodeInput = (EditTextWithDel) findViewById(R.id.build_register_userCode);
		userNameInput = (EditTextWithDel) findViewById(R.id.build_register_userName);
		passWordInput = (EditTextWithDel) findViewById(R.id.build_register_passWord);
		passWordSureInput = (EditTextWithDel) findViewById(R.id.build_register_passWordSure);
		userOperatorInput = (EditTextWithDel) findViewById(R.id.build_register_userOperator);
		userCertnoInput = (EditTextWithDel) findViewById(R.id.build_register_userCertno);
		phoneInput = (EditTextWithDel) findViewById(R.id.build_register_phone);
		identifyCodeInput = (EditTextWithDel) findViewById(R.id.build_register_identifyCode);
		registerButton = (Button) findViewById(R.id.build_register_registerBtn);
		codeButton = (Button) findViewById(R.id.build_register_codeBtn);
		registerButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);

		// 密码格式校验
		passWordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Re-checks the whole trimmed field text on every change rather than using s.
				// Passing null clears the error once the text is valid.
				if (!CommonUtil.isValidPassword(passWordInput.getText()
						.toString().trim())) {
					passWordInput.setError("密码必须包含数字字母,并且长度大于等于6");
				} else {
					passWordInput.setError(null);
				}
			}
		});

		// 密码重复2次输入校验
		passWordSureInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Runs only when the confirmation field changes, so its error reflects the first
				// password as it stood at that moment.
				if (!passWordSureInput.getText().toString().trim()
						.equals(passWordInput.getText().toString().trim())) {
					passWordSureInput.setError("2次密码输入不一致");
				} else {
					passWordSureInput.setError(null);
				}
			}
		});

		// 手机号码格式校验,控制验证码按钮显示
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// INVISIBLE hides the button but keeps its space in the layout, so the form does
				// not shift while the user types.
				if (CommonUtil.isValidMobile(phoneInput.getText().toString()
						.trim())) {
					codeButton.setVisibility(View.VISIBLE);
				} else {
					codeButton.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	// 校验输入
	private boolean checkRegisterInput() {
		// All conditions must hold. The format check is applied to the confirmation field, but
		// equality with the first password is also required, so the first password meets the same
		// format.
		if (userCodeInput.getText().toString().trim().length() > 0
				&& userNameInput.getText().toString().trim().length() > 0
				&& CommonUtil.isValidPassword(passWordSureInput.getText()
				.toString().trim())
				&& passWordSureInput.getText().toString().trim()
				.equals(passWordInput.getText().toString().trim())
				&& userOperatorInput.getText().toString().trim().length() > 0
				&& CommonUtil.isValidIdCard(userCertnoInput.getText()
				.toString().trim())
				&& CommonUtil.isValidMobile(phoneInput.getText().toString()
				.trim())
				&& identifyCodeInput.getText().toString().trim().length() > 0) {
			return true;
		} else {
			// The else chain reports only the first failing field, in form order. For example, an
			// empty name with a bad phone number shows only the name message and focuses the name
			// field.
			if (userCodeInput.getText().toString().trim().length() < 1) {
				Toast.makeText(context, "请输入建设单位编号", Toast.LENGTH_LONG).show();
				userCodeInput.requestFocus();
			} else if (userNameInput.getText().toString().trim().length() < 1) {
				Toast.makeText(context, "请输入建设单位名称", Toast.LENGTH_LONG).show();
				userNameInput.requestFocus();
			} else if (!CommonUtil.isValidPassword(passWordInput.getText()
					.toString().trim())) {
				Toast.makeText(context, "密码必须包含数字字母并且长度大于等于6",
						Toast.LENGTH_LONG).show();
				passWordInput.requestFocus();
			} else if (!passWordSureInput.getText().toString().trim()
					.equals(passWordInput.getText().toString().trim())) {
				Toast.makeText(context, "2次密码输入不一致", Toast.LENGTH_LONG).show();
				passWordSureInput.requestFocus();
			} else if (userOperatorInput.getText().toString().trim().length() < 1) {
				Toast.makeText(context, "请输入经办人", Toast.LENGTH_LONG).show();
				userOperatorInput.requestFocus();
			} else if (!CommonUtil.isValidIdCard(userCertnoInput.getText()
					.toString().trim())) {
				Toast.makeText(context, "请输入正确的经办人身份证号",
						Toast.LENGTH_LONG).show();
				userCertnoInput.requestFocus();
			} else if (!CommonUtil.isValidMobile(phoneInput.getText().toString()
					.trim())) {
				Toast.makeText(context, "请输入正确的注册手机号",
						Toast.LENGTH_LONG).show();
				phoneInput.requestFocus();
			} else if (identifyCodeInput.getText().toString().trim().length() < 1) {
				Toast.makeText(context, "请输入验证码",
						Toast.LENGTH_LONG).show();
				identifyCodeInput.requestFocus();
			}
			// Reached after at most one toast and one focus change.
			return false;
		}

	}

	// 请求验证码
	private void requestIdentifyCode() {
		// Shown on the main thread before the worker starts, and dismissed in the handler's
		// codeMsgWhat branch.
		codeProgressDialog.show();
		HashMap<String, String> paramsMap = RequestParams.buildBaseParams();
		// The same trade code is set in TrsCode here and passed to postRequest below.
		paramsMap.put("TrsCode", "9008");
		HashMap<String, String> dataParams = new HashMap<>();
		// The certNo entry is filled from the unit code field, not from the operator ID number
		// field.
		dataParams.put("certNo", userCodeInput.getText().toString().trim());
		dataParams.put("Phone", phoneInput.getText().toString().trim());
		// tradeType carries the trade code that submitRegister later uses for the registration
		// request.
		dataParams.put("tradeType", "9002c");
		final String requestBody = ResponseUtils.buildRequest(paramsMap,
				dataParams);
		// The blocking post runs off the main thread, and the response comes back through the
		// handler, so no UI is touched from the worker.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = netRequest.postRequest(requestBody, "9008");
				Message message = new Message();
				message.what = codeMsgWhat;
				message.obj = response;
				handler.sendMessage(message);
			}
		}).start();
	}

	// 提交注册
	private void submitRegister() {
		// Dismissed in the handler's registerMsgWhat branch when the response arrives.
		registerProgressDialog.show();
		HashMap<String, String> paramsMap = RequestParams.buildBaseParams();
		paramsMap.put("TrsCode", "9002c");
		HashMap<String, String> dataParams = new HashMap<>();
		dataParams.put("userCode", userCodeInput.getText().toString().trim());
		dataParams.put("userName", userNameInput.getText().toString().trim());
		// The password is sent trimmed, and the same trimmed form is returned to the caller on
		// success.
		dataParams.put("passWord", passWordInput.getText().toString().trim());
		dataParams.put("userOperator", userOperatorInput.getText().toString()
				.trim());
		dataParams.put("userCertno", userCertnoInput.getText().toString()
				.trim());
		dataParams.put("phone", phoneInput.getText().toString().trim());
		dataParams.put("identifyCode", identifyCodeInput.getText().toString()
				.trim());
		// Both maps are merged into one request body by ResponseUtils.buildRequest.
		final String requestBody = ResponseUtils.buildRequest(paramsMap,
				dataParams);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = netRequest.postRequest(requestBody, "9002c");
				Message message = new Message();
				message.what = registerMsgWhat;
				message.obj = response;
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.build_register_registerBtn:
			// Submission happens only after every field passes validation. Otherwise
			// checkRegisterInput has already shown the reason.
			if (checkRegisterInput()) {
				submitRegister();
			}
			break;
		case R.id.build_register_codeBtn:
			// Tests the untrimmed phone text, while the watcher that shows this button tests the
			// trimmed text.
			if (CommonUtil.isValidMobile(phoneInput.getText().toString())) {
				requestIdentifyCode();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so the no-argument
	 * Handler binds to the main looper and handleMessage can update views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response;
			switch (msg.what) {
			case registerMsgWhat:
				// 关闭Dialog
				registerProgressDialog.dismiss();
				// 响应内容
				response = msg.obj.toString();
				// A response code of "000" takes the success path. Any other code shows the
				// server's message, or a generic connection-failure text when that message is
				// empty.
				if (ResponseUtils.getResCode(response).equals("000")) {
					//返回账号密码登录
					Intent resIntent = new Intent();
					// The calling screen reads the result under the keys "rUserName" and
					// "rUserPwd".
					resIntent.putExtra("rUserName",userCodeInput.getText().toString().trim());
					resIntent.putExtra("rUserPwd",passWordInput.getText().toString().trim());
					// The entered code and password go back as this screen's result.
					setResult(RESULT_OK, resIntent);
					finish();
				} else {
					// An empty server message falls back to the fixed connection-failure text
					// below.
					if (ResponseUtils.getResMsg(response).length() > 0) {
						AlertMessageDialog alertMessageDialog = new AlertMessageDialog(context,
								ResponseUtils.getResMsg(response));
						alertMessageDialog.show();
					} else {
						AlertMessageDialog alertMessageDialog = new AlertMessageDialog(context,
								"连接服务器失败,请稍后重试");
						alertMessageDialog.show();
					}
				}

				break;
			case codeMsgWhat:
				// 关闭Dialog
				codeProgressDialog.dismiss();
				// 响应内容
				response = msg.obj.toString();
				// On success only a short toast is shown, and the form stays open so the user can
				// enter the code.
				if (ResponseUtils.getResCode(response).equals("000")) {
					Toast.makeText(context, "验证码已发送成功",
							Toast.LENGTH_SHORT).show();
				} else {
					if (ResponseUtils.getResMsg(response).length() > 0) {
						AlertMessageDialog alertMessageDialog = new AlertMessageDialog(context,
								ResponseUtils.getResMsg(response));
						alertMessageDialog.show();
					} else {
						AlertMessageDialog alertMessageDialog = new AlertMessageDialog(context,
								"连接服务器失败,请稍后重试");
						alertMessageDialog.show();
					}
				}
				break;
			}
			// Called after the switch, so codes not listed here still reach the base handler.
			super.handleMessage(msg);
		}
	};

}
