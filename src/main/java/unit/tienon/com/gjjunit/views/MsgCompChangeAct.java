/*
 * Shows a company's registration details and lets the user edit and resubmit them through three
 * server requests. On creation a quality request (8017) runs on a worker thread. Its reply,
 * handled on the main thread by messageHandler, stores companyQuality, fills and locks the fields
 * it covers, and then starts the company request (8001), whose reply fills the other fields and
 * locks every input. The update button unlocks the inputs that no quality value backs, and the
 * post button sends the form as request 8002. Spinner choices are kept as codes in four
 * StringBuilders that the submit reads.
 */
package unit.tienon.com.gjjunit.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.ListSpinnerAdapter;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.entity.PersonRecord;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.ExitAlertDialog;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.utils.SqlUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

/**
 * Acts as the click listener for the back row, the update button and the post button, and gets
 * every network reply back as a Message on messageHandler.
 */
public class MsgCompChangeAct extends BaseActivity implements View.OnClickListener {

	private TextView compAcctText, compNameText, compCodeText;
	private EditTextWithDel operatorDeptInput, superiorDeptInput, postcodeInput,
			homepageInput, compAddressInput, dwdzdzInput, linkmanInput,
			transactorIdInput, phoneInput, salaryBankInput, salaryAcctInput,
			salaryDateInput;
	/**
	 * The salary bank and salary account rows are hidden as soon as editing starts.
	 */
	private LinearLayout backLayout, salaryBankLayout, salaryAcctLayout;

	/**
	 * Each quality label is shown only when the quality reply supplies a value for its field.
	 * qualityTipText is shown whenever the quality reply succeeds.
	 */
	private TextView operatorDeptQualityLabel, superiorDeptQualityLabel,
			subjectionQualityLabel, compTypeQualityLabel,
			economyTypeQualityLabel, postcodeQualityLabel,
			compAddressQualityLabel, dwdzdzQualityLabel, qualityTipText;

	private SharedPreUtil sharedPrefs;
	private SqlUtil sqlHelper;
	/**
	 * loadingDialog stays open across both the quality and the company request and is dismissed
	 * only by the company reply. submitDialog covers only the submit.
	 */
	private LoadingDialog loadingDialog, submitDialog;

	/**
	 * Null until a quality reply succeeds. While it is null, no field counts as quality-backed in
	 * enableEditing, in the company reply or in submitChange.
	 */
	private PersonRecord companyQuality;

	private Spinner subjectionSpinner, compTypeSpinner, economyTypeSpinner,
			tradeSpinner;

	private ListSpinnerAdapter subjectionAdapter, compTypeAdapter,
			economyTypeAdapter, tradeAdapter;

	private Button updateButton, postButton;

	/**
	 * Values for Message.what that route each worker thread's response to its case in
	 * messageHandler.
	 */
	private final int msgCompanyLoaded = 3;
	private final int msgSubmitted = 4;
	private final int msgQualityLoaded = 5;

	/**
	 * Replaced wholesale in loadLists. The adapters are built from these same lists, so a spinner
	 * position is also an index into its list.
	 */
	private List<String> subjectionList = new ArrayList<String>();
	private List<String> compTypeList = new ArrayList<String>();
	private List<String> economyTypeList = new ArrayList<String>();
	private List<String> tradeList = new ArrayList<String>();

	/**
	 * The listeners mutate these in place with replace, so the objects that submitChange reads
	 * always stay the same while their contents change.
	 */
	private StringBuilder subjectionCode = new StringBuilder("");
	private StringBuilder compTypeCode = new StringBuilder("");
	private StringBuilder economyTypeCode = new StringBuilder("");
	private StringBuilder tradeCode = new StringBuilder("");

	/**
	 * One client is shared by the worker threads of all three requests.
	 */
	private HttpHelper networkClient = new HttpHelper();
	/**
	 * Passed to buildSignParams for each of the three requests.
	 */
	private StringBuilder certPwd = new StringBuilder("");

	/**
	 * Must run first in onCreate, because loadQuality shows loadingDialog and loadLists reads
	 * through sqlHelper.
	 */
	private void initHelpers() {
		sharedPrefs = new SharedPreUtil(this);
		sqlHelper = new SqlUtil(this);
		loadingDialog = new LoadingDialog(this, "正在加载数据,请稍等");
		submitDialog = new LoadingDialog(this, "正在提交数据,请稍等");
	}

	/**
	 * Each list holds display names read from the local database for one type key. The same key is
	 * used later to turn a chosen name back into a code.
	 */
	private void loadLists() {
		subjectionList = sqlHelper.getNamesByType("SUBJECTION_COMP");
		compTypeList = sqlHelper.getNamesByType("COMPTYPE_COMP");
		economyTypeList = sqlHelper.getNamesByType("ECONOMYTYPE_COMP");
		tradeList = sqlHelper.getNamesByType("TRADE_COMP");
		subjectionAdapter = new ListSpinnerAdapter(this, subjectionList);
		compTypeAdapter = new ListSpinnerAdapter(this, compTypeList);
		economyTypeAdapter = new ListSpinnerAdapter(this, economyTypeList);
		tradeAdapter = new ListSpinnerAdapter(this, tradeList);
	}

	/**
	 * Besides binding the views, this registers the activity as click listener on the back row and
	 * on both buttons.
	 */
	private void bindViews() {
		compAcctText = (TextView) findViewById(R.id.msg_comp_change_compAcct);
		compNameText = (TextView) findViewById(R.id.msg_comp_change_compName);
		compCodeText = (TextView) findViewById(R.id.msg_comp_change_compCode);

		backLayout = (LinearLayout) findViewById(R.id.msg_compChange_back_linear);
		backLayout.setOnClickListener(this);

		operatorDeptInput = (EditTextWithDel) findViewById(R.id.msg_comp_change_operatorDept);
		superiorDeptInput = (EditTextWithDel) findViewById(R.id.msg_comp_change_superiorDept);
		subjectionSpinner = (Spinner) findViewById(R.id.msg_comp_change_subjection);
		compTypeSpinner = (Spinner) findViewById(R.id.msg_comp_change_compType);
		economyTypeSpinner = (Spinner) findViewById(R.id.msg_comp_change_economyType);
		tradeSpinner = (Spinner) findViewById(R.id.msg_comp_change_economyTrade);
		postcodeInput = (EditTextWithDel) findViewById(R.id.msg_comp_change_postcode);
		compAddressInput = (EditTextWithDel) findViewById(R.id.msg_comp_change_compAddress);
		homepageInput = (EditTextWithDel) findViewById(R.id.msg_comp_change_homepage);
		dwdzdzInput = (EditTextWithDel) findViewById(R.id.msg_comp_change_dwdzdz);
		linkmanInput = (EditTextWithDel) findViewById(R.id.msg_comp_change_linkman);
		transactorIdInput = (EditTextWithDel) findViewById(R.id.msg_comp_change_transactorIdNo);
		phoneInput = (EditTextWithDel) findViewById(R.id.msg_comp_change_phone);
		salaryBankInput = (EditTextWithDel) findViewById(R.id.msg_comp_change_salaryBank);
		salaryAcctInput = (EditTextWithDel) findViewById(R.id.msg_comp_change_salaryAcct);
		salaryDateInput = (EditTextWithDel) findViewById(R.id.msg_comp_change_salaryDate);
		updateButton = (Button) findViewById(R.id.msg_comp_change_updateBtn);
		postButton = (Button) findViewById(R.id.msg_comp_change_postBtn);
		updateButton.setOnClickListener(this);
		postButton.setOnClickListener(this);
		salaryBankLayout = (LinearLayout) findViewById(R.id.msg_comp_change_salaryBankLinear);
		salaryAcctLayout = (LinearLayout) findViewById(R.id.msg_comp_change_salaryAcctLinear);

		operatorDeptQualityLabel = (TextView) findViewById(R.id.msg_comp_change_operatorDeptQuality);
		superiorDeptQualityLabel = (TextView) findViewById(R.id.msg_comp_change_superiorDeptQuality);
		subjectionQualityLabel = (TextView) findViewById(R.id.msg_comp_change_subjectionQuality);
		compTypeQualityLabel = (TextView) findViewById(R.id.msg_comp_change_compTypeQuality);
		economyTypeQualityLabel = (TextView) findViewById(R.id.msg_comp_change_economyTypeQuality);
		postcodeQualityLabel = (TextView) findViewById(R.id.msg_comp_change_postcodeQuality);
		compAddressQualityLabel = (TextView) findViewById(R.id.msg_comp_change_compAddressQuality);
		dwdzdzQualityLabel = (TextView) findViewById(R.id.msg_comp_change_dwdzdzQuality);
		qualityTipText = (TextView) findViewById(R.id.msg_comp_change_quality_tip);
	}

	/**
	 * The header texts come from shared preferences, not from the server. The adapters must
	 * already exist, so this runs after loadLists.
	 */
	private void fillViews() {
		compAcctText.setText(sharedPrefs.getString("compAcct"));
		compNameText.setText(sharedPrefs.getString("compName"));
		compCodeText.setText(sharedPrefs.getString("compCode"));

		subjectionSpinner.setAdapter(subjectionAdapter);
		compTypeSpinner.setAdapter(compTypeAdapter);
		economyTypeSpinner.setAdapter(economyTypeAdapter);
		tradeSpinner.setAdapter(tradeAdapter);
	}

	/**
	 * Each listener turns the picked position into a name and looks up its code under the matching
	 * type key. For example, picking position 2 of compTypeList ["A","B","C"] stores
	 * getCodeByName("C", "COMPTYPE_COMP") in compTypeCode.
	 */
	private void setSpinnerListeners() {
		subjectionSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Replacing the whole range from 0 to the current length swaps the old
						// code for the new one without creating a new StringBuilder.
						subjectionCode
								.replace(
										0,
										subjectionCode.length(),
										sqlHelper
												.getCodeByName(
														subjectionList
																.get(arg2),
														"SUBJECTION_COMP"));
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		compTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				compTypeCode.replace(
						0,
						compTypeCode.length(),
						sqlHelper.getCodeByName(compTypeList.get(arg2),
								"COMPTYPE_COMP"));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		economyTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						economyTypeCode
								.replace(
										0,
										economyTypeCode.length(),
										sqlHelper
												.getCodeByName(
														economyTypeList
																.get(arg2),
														"ECONOMYTYPE_COMP"));
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		tradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				tradeCode.replace(
						0,
						tradeCode.length(),
						sqlHelper
								.getCodeByName(tradeList.get(arg2), "TRADE_COMP"));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Runs when the update button is pressed. A field is unlocked unless companyQuality holds a
	 * non-empty value for it, and subjection and trade are always unlocked.
	 */
	private void enableEditing() {
		subjectionSpinner.setEnabled(true);
		if (companyQuality != null && companyQuality.getSuperiorDept().length() >= 1) {
			// 上级主管部门已有资质信息时不允许修改，否则允许修改
			superiorDeptInput.setEnabled(false);
		} else {
			superiorDeptInput.setEnabled(true);
		}

		if (companyQuality != null && companyQuality.getPostcode().length() >= 1) {
			// 邮政编码已有资质信息时不允许修改，否则允许修改
			postcodeInput.setEnabled(false);
		} else {
			postcodeInput.setEnabled(true);
		}

		// The company address follows the same rule: it stays locked once quality data gives an
		// address.
		if (companyQuality != null && companyQuality.getCompAddress().length() >= 1) {
			compAddressInput.setEnabled(false);
		} else {
			compAddressInput.setEnabled(true);
		}

		// The type spinners stay locked on quality values. Their codes were already set when the
		// quality reply selected those entries.
		if (companyQuality != null && companyQuality.getCompType().length() >= 1) {
			compTypeSpinner.setEnabled(false);
		} else {
			compTypeSpinner.setEnabled(true);
		}

		// Always editable. When companyQuality has a trade value, submitChange sends that value
		// instead of this spinner's code.
		tradeSpinner.setEnabled(true);

		if (companyQuality != null && companyQuality.getEconomyType().length() >= 1) {
			economyTypeSpinner.setEnabled(false);
		} else {
			economyTypeSpinner.setEnabled(true);
		}

		operatorDeptInput.setEnabled(true);
		homepageInput.setEnabled(true);
		dwdzdzInput.setEnabled(true);
		linkmanInput.setEnabled(true);
		transactorIdInput.setEnabled(true);
		phoneInput.setEnabled(true);
		salaryBankInput.setEnabled(true);
		salaryAcctInput.setEnabled(true);
		salaryDateInput.setEnabled(true);

		// The salary rows are hidden while editing, but their inputs are still read and sent by
		// submitChange.
		salaryBankLayout.setVisibility(View.GONE);
		salaryAcctLayout.setVisibility(View.GONE);

		// The post button becomes visible only here, so a submit is possible only after the user
		// has pressed update.
		postButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Created on the main thread, so each message sent from a worker thread is handled on the UI
	 * thread, where views may be touched.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Company reply: it ends the shared loading, fills the form and locks every input
			// until the user presses update.
			case msgCompanyLoaded:
				loadingDialog.dismiss();
				// 请求解析结果
				String loadResult = msg.obj.toString();
				// The session-timeout check runs on the raw reply before the result code is looked
				// at.
				CommonUtil.handleSessionTimeout(loadResult,
						MsgCompChangeAct.this, MsgCompChangeAct.this);
				// Only the result code "000" counts as success. Any other code shows a toast and
				// leaves the screen.
				if (ResponseUtils.getResCode(loadResult).equals("000")) {
					List<CompanyInfo> companyList = ResponseUtils
							.parseCompanyInfoList(loadResult);
					// Only the first entry of the list is used. With an empty list the form is
					// left as the quality reply set it.
					if (companyList.size() > 0) {
						CompanyInfo companyInfo = companyList.get(0);
						int index;
						if (companyInfo.getSubjection().length() > 0) {
							// Selecting the name's index also makes the subjection listener
							// refresh subjectionCode.
							index = subjectionList.indexOf(companyInfo.getSubjection());
							subjectionSpinner.setSelection(index);
						}
						// The company record sets company type only when quality gives none.
						// Because loadCompany starts only after the quality reply, companyQuality
						// is already settled at this point.
						if ((companyQuality == null || companyQuality.getCompType()
								.length() < 1)
								&& companyInfo.getCompType().length() > 0) {
							index = compTypeList.indexOf(companyInfo.getCompType());
							compTypeSpinner.setSelection(index);
						}
						if ((companyQuality == null || companyQuality.getEconomyType()
								.length() < 1)
								&& companyInfo.getEconomyType().length() > 0) {
							index = economyTypeList.indexOf(companyInfo.getEconomyType());
							economyTypeSpinner.setSelection(index);
						}
						// Only the trade check guards against a null value from the company
						// record.
						if ((companyInfo.getEconomyTrade() != null && companyInfo.getEconomyTrade()
								.length() > 0)) {
							index = tradeList.indexOf(companyInfo.getEconomyTrade());
							tradeSpinner.setSelection(index);
						}
						// A postcode or address that came from quality data is not overwritten by
						// the company record.
						if (companyQuality == null
								|| companyQuality.getPostcode().length() < 1) {
							postcodeInput.setText(companyInfo.getPostcode());
						}
						if (companyQuality == null
								|| companyQuality.getCompAddress().length() < 1) {
							compAddressInput.setText(companyInfo.getCompAddress());
						}
						// These fields have no quality counterpart and are always filled from the
						// company record.
						homepageInput.setText(companyInfo.getHomepage());
						dwdzdzInput.setText(companyInfo.getDzAddress());
						linkmanInput.setText(companyInfo.getLinkman());
						transactorIdInput.setText(companyInfo.getLinkmanCertNo());
						phoneInput.setText(companyInfo.getPhone());
						salaryBankInput.setText(companyInfo.getSalaBank());
						salaryAcctInput.setText(companyInfo.getSalaAcct());
						salaryDateInput.setText(companyInfo.getPayDate());

						// 所有数据默认不可编辑
						operatorDeptInput.setEnabled(false);
						superiorDeptInput.setEnabled(false);
						superiorDeptInput.setEnabled(false);
						compAddressInput.setEnabled(false);
						dwdzdzInput.setEnabled(false);
						linkmanInput.setEnabled(false);
						transactorIdInput.setEnabled(false);
						phoneInput.setEnabled(false);
						salaryBankInput.setEnabled(false);
						salaryAcctInput.setEnabled(false);
						salaryDateInput.setEnabled(false);
						subjectionSpinner.setEnabled(false);
						compTypeSpinner.setEnabled(false);
						tradeSpinner.setEnabled(false);
						economyTypeSpinner.setEnabled(false);
						homepageInput.setEnabled(false);
						postcodeInput.setEnabled(false);
					}
				} else {
					// An empty server message is replaced by a generic message saying the server
					// could not be reached.
					if (ResponseUtils.getResMsg(loadResult).length() < 1) {
						Toast.makeText(MsgCompChangeAct.this, "连接服务器失败,请稍后重试",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(MsgCompChangeAct.this,
								ResponseUtils.getResMsg(loadResult),
								Toast.LENGTH_LONG).show();
					}
					// The screen is closed after any failed company load.
					onBackPressed();
				}
				break;
			case msgSubmitted:
				// The submit dialog is dismissed before the isFinishing check, so it is closed
				// even when nothing else is shown.
				submitDialog.dismiss();
				String submitResult = msg.obj.toString();
				CommonUtil.handleSessionTimeout(submitResult,
						MsgCompChangeAct.this, MsgCompChangeAct.this);
				// A screen left before the reply came has no window to show it in.
				if (isFinishing()) {
					break;
				}
				// On success the batch number and the total, success and failure counts are read
				// from the body and shown in an ExitAlertDialog.
				if (ResponseUtils.getResCode(submitResult).equals("000")) {
					new ExitAlertDialog(MsgCompChangeAct.this,
							MsgCompChangeAct.this, "提交结果:\r\n" + "批次编号是:"
									+ ResponseUtils.getBodyField(
											submitResult, "pcbh") + "\r\n"
									+ "总条数:"
									+ ResponseUtils.getBodyField(submitResult,
											"totalCount") + "\r\n" + "成功笔数:"
									+ ResponseUtils.getBodyField(submitResult,
											"succCount") + "\r\n" + "失败笔数:"
									+ ResponseUtils.getBodyField(submitResult,
											"failCount")).show();
				} else {
					// On failure the server's message is shown in a plain alert, and the form
					// keeps its entered values.
					AlertMessageDialog amd = new AlertMessageDialog(
							MsgCompChangeAct.this, ResponseUtils
									.getResMsg(submitResult));
					amd.show();
				}
				break;
			case msgQualityLoaded:
				// Quality reply. loadingDialog is left open here, because the company request
				// chained below dismisses it.
				String loadQualityResult = msg.obj.toString();
				CommonUtil.handleSessionTimeout(loadQualityResult,
						MsgCompChangeAct.this, MsgCompChangeAct.this);
				if (ResponseUtils.getResCode(loadQualityResult).equals("000")) {
					companyQuality = ResponseUtils
							.parseCompanyDetail(loadQualityResult);
					// The flag is written to shared preferences on every successful quality reply,
					// even when the parsed detail is null.
					sharedPrefs.putString("IS_QUALITY", "1");

					// Each quality-backed field is filled, locked and labelled. Fields without a
					// quality value are left to the company reply.
					if (companyQuality != null
							&& companyQuality.getSuperiorDept().length() > 0) {
						superiorDeptInput.setText(companyQuality.getSuperiorDept());
						superiorDeptInput.setEnabled(false);
						superiorDeptQualityLabel.setVisibility(View.VISIBLE);
					}
					if (companyQuality != null
							&& companyQuality.getPostcode().length() > 0) {
						postcodeInput.setText(companyQuality.getPostcode());
						postcodeInput.setEnabled(false);
						postcodeQualityLabel.setVisibility(View.VISIBLE);
					}
					if (companyQuality != null
							&& companyQuality.getCompAddress().length() > 0) {
						compAddressInput.setText(companyQuality.getCompAddress());
						compAddressInput.setEnabled(false);
						compAddressQualityLabel.setVisibility(View.VISIBLE);
					}
					if (companyQuality != null
							&& companyQuality.getCompType().length() > 0) {
						// If the code-to-name lookup or the selection throws, the trace is
						// printed, and that spinner gets no lock and no label.
						try {
							int index = compTypeList.indexOf(sqlHelper
									.getNameByCode(companyQuality.getCompType(),
											"COMPTYPE_COMP"));
							compTypeSpinner.setSelection(index);
							compTypeSpinner.setEnabled(false);
							compTypeQualityLabel.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (companyQuality != null
							&& companyQuality.getEconomyType().length() > 0) {
						try {
							int index = economyTypeList.indexOf(sqlHelper
									.getNameByCode(companyQuality.getEconomyType(),
											"ECONOMYTYPE_COMP"));
							economyTypeSpinner.setSelection(index);
							economyTypeSpinner.setEnabled(false);
							economyTypeQualityLabel.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The tip is shown on any successful reply, even if no field was filled from
					// it.
					qualityTipText.setVisibility(View.VISIBLE);
				}

				// Runs whether the quality request succeeded or not, so the company data always
				// loads after the quality step.
				loadCompany();
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the 8001 request from the stored company identifiers, leaving out any that are empty,
	 * and posts it on a new thread.
	 */
	private void loadCompany() {
		HashMap<String, String> requestParams = RequestParams.buildBaseParams();
		requestParams.put("TrsCode", "8001");
		HashMap<String, String> bodyParams = RequestParams.buildSignParams(this,
				certPwd.toString());
		if (sharedPrefs.getString("bankCode").length() > 0) {
			bodyParams.put("bankCode", sharedPrefs.getString("bankCode"));
		}
		if (sharedPrefs.getString("compAcct").length() > 0) {
			bodyParams.put("compAcct", sharedPrefs.getString("compAcct"));
		}
		if (sharedPrefs.getString("compCode").length() > 0) {
			bodyParams.put("compCode", sharedPrefs.getString("compCode"));
		}
		if (sharedPrefs.getString("compName").length() > 0) {
			bodyParams.put("compName", sharedPrefs.getString("compName"));
		}

		// Asks for page 1 with up to 10 rows, though the handler uses only the first row.
		bodyParams.put("page", "1");
		bodyParams.put("rows", "10");

		final String request = ResponseUtils.buildRequest(requestParams,
				bodyParams);

		// The blocking post runs off the UI thread, and the raw response string travels back as
		// msg.obj.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String response = networkClient.postRequest(request, "8001");
				Message msg = new Message();
				msg.what = msgCompanyLoaded;
				msg.obj = response;
				messageHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Builds the 8002 request from the stored identifiers, the current inputs and the spinner
	 * codes, and sends it on a worker thread.
	 */
	private void submitChange() {
		submitDialog.show();
		HashMap<String, String> requestParams = RequestParams.buildBaseParams();
		requestParams.put("TrsCode", "8002");
		HashMap<String, String> bodyParams = RequestParams.buildSignParams(this,
				certPwd.toString());
		// Unlike loadCompany, these identifiers are always sent, even when empty.
		bodyParams.put("bankCode", sharedPrefs.getString("bankCode"));
		bodyParams.put("compAcct", sharedPrefs.getString("compAcct"));
		bodyParams.put("compCode", sharedPrefs.getString("compCode"));
		bodyParams.put("compName", sharedPrefs.getString("compName"));
		bodyParams.put("acctKind", "1");
		bodyParams.put("operatorDept", operatorDeptInput.getText().toString());
		bodyParams.put("superiorDept", superiorDeptInput.getText().toString());
		// The type fields send the codes kept by the spinner listeners, not the text shown in the
		// spinners.
		bodyParams.put("subjection", subjectionCode.toString());
		bodyParams.put("compType", compTypeCode.toString());
		bodyParams.put("economyType", economyTypeCode.toString());

		// A trade value from quality data takes precedence over whatever the trade spinner shows.
		if (companyQuality != null && companyQuality.getEconomyTrade().length() > 0) {
			bodyParams.put("economyTrade", companyQuality.getEconomyTrade());
		} else {
			bodyParams.put("economyTrade", tradeCode.toString());
		}

		bodyParams.put("postcode", postcodeInput.getText().toString());
		bodyParams.put("compAddress", compAddressInput.getText().toString());
		bodyParams.put("homepage", homepageInput.getText().toString());
		bodyParams.put("dwdzdz", dwdzdzInput.getText().toString());
		bodyParams.put("linkman", linkmanInput.getText().toString());
		bodyParams
				.put("transactorIdNo", transactorIdInput.getText().toString());
		bodyParams.put("phone", phoneInput.getText().toString());
		// The salary bank is typed as a name and sent as the code that name maps to under the bank
		// code table.
		bodyParams.put("salaryBank", sqlHelper.getCodeByName(salaryBankInput
				.getText().toString(), "ALLBANKCODE"));
		bodyParams.put("salaryAcct", salaryAcctInput.getText().toString());
		bodyParams.put("salaryDate", salaryDateInput.getText().toString());

		final String request = ResponseUtils.buildRequest(requestParams,
				bodyParams);

		new Thread(new Runnable() {

			@Override
			public void run() {
				String response = networkClient.postRequest(request, "8002");
				Message msg = new Message();
				msg.what = msgSubmitted;
				msg.obj = response;
				messageHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 加载单位资质信息
	 */
	public void loadQuality() {
		// The dialog opened here is dismissed only by the company reply.
		loadingDialog.show();
		HashMap<String, String> requestParams = RequestParams.buildBaseParams();
		requestParams.put("TrsCode", "8017");
		HashMap<String, String> bodyParams = RequestParams.buildSignParams(this,
				certPwd.toString());
		// Only the company code is sent to identify the company.
		bodyParams.put("compCode", sharedPrefs.getString("compCode"));
		final String request = ResponseUtils.buildRequest(requestParams,
				bodyParams);

		new Thread(new Runnable() {
			public void run() {
				String response = networkClient.postRequest(request, "8017");
				Message msg = new Message();
				msg.what = msgQualityLoaded;
				msg.obj = response;
				messageHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The update button only unlocks fields and does not send anything. The post button sends the
	 * form at once, with no checks on the entered values.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_compChange_back_linear:
			onBackPressed();
			break;
		case R.id.msg_comp_change_updateBtn:
			enableEditing();
			break;
		case R.id.msg_comp_change_postBtn:
			submitChange();
			break;
		default:
			break;
		}
	}

	/**
	 * initHelpers must come before loadQuality and loadLists, and loadLists before fillViews.
	 * loadQuality can start before bindViews because its reply is handled on the main thread only
	 * after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_comp_change);
		initHelpers();
		loadQuality();
		loadLists();
		bindViews();
		fillViews();
		setSpinnerListeners();
	}

	/**
	 * Both dialogs are closed here so that neither outlives the activity's window.
	 */
	@Override
	protected void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (submitDialog != null) {
			submitDialog.dismiss();
		}
		super.onDestroy();
	}
}
