/*
 * Collects loan query filters for the user's company and hands them to ThirdBuildCompanyAct as a
 * LoanQueryCondition. onCreate builds the helpers, loads the certificate-type and loan-status name
 * lists from the local dictionary and wires the views. When a company code is cached, it also
 * posts a TrsCode 8017 request on a worker thread, and responseHandler uses the reply to reveal
 * the filter area and refresh the company name. On the query button, validateQuery checks the
 * company name and the date range. onClick then maps the chosen display names back to codes,
 * strips dashes from the dates and forwards the incoming CERT_PWD extra.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.LoanQueryCondition;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.utils.SpinnerDialog;
import unit.tienon.com.gjjunit.utils.SqlUtil;
import unit.tienon.com.gjjunit.widgets.DatePickerDialogMy;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

public class LoanInfoConditionAct extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLayout, conditionLayout;
	private LoadingDialog loadingDialog;
	private SqlUtil sqlUtil;
	private SharedPreUtil sharedPreUtil;
	private HttpHelper httpService = new HttpHelper();
	private TextView compNameView, certTypeView, beginDateView, endDateView,
			loanStatusNameView;
	private EditTextWithDel certNoInput, buildNameInput, buildAddrInput;
	private DatePickerDialogMy beginDatePicker, endDatePicker;
	private SpinnerDialog certTypePicker, loanStatusPicker;
	/**
	 * Both lists start empty and are replaced, not filled, by loadDictionaries. The pickers built
	 * in initViews take whichever list objects these fields hold at that moment.
	 */
	private List<String> certTypes = new ArrayList<String>(),
			loanStatuses = new ArrayList<String>();
	private Button queryButton;
	/**
	 * Nothing in this class appends to it, so queryCompanyName signs over an empty string.
	 */
	private StringBuilder queryParams = new StringBuilder("");
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. what == 1
	 * carries the raw 8017 response from the worker thread in queryCompanyName.
	 */
	Handler responseHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadingDialog.dismiss();
				String resp = msg.obj.toString();
				CommonUtil.handleSessionTimeout(resp,
						LoanInfoConditionAct.this, LoanInfoConditionAct.this);
				// Only result code 000 reveals the filter layout and uses the server's name. Any
				// other code leaves the layout's visibility untouched and falls back to the cached
				// compName.
				if (ResponseUtils.getResCode(resp).equals("000")) {
					conditionLayout.setVisibility(View.VISIBLE);
					String compName = ResponseUtils.getBodyField(resp,
							"compName");
					compNameView.setText(compName);
				} else {
					compNameView.setText(sharedPreUtil.getString("compName"));
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 初始化工具类服务
	private void initServices() {
		sharedPreUtil = new SharedPreUtil(this);
		sqlUtil = new SqlUtil(this);
		beginDatePicker = new DatePickerDialogMy(this);
		endDatePicker = new DatePickerDialogMy(this);
		loadingDialog = new LoadingDialog(this, "正在加载数据,请稍等");
	}

	/**
	 * Reads names by dictionary type through sqlUtil, so initServices must have run first. The
	 * first certificate-type name is moved to the end, so names [A, B, C] become [B, C, A]. An
	 * empty certificate-type result makes get(0) throw IndexOutOfBoundsException.
	 */
	private void loadDictionaries() {
		certTypes = sqlUtil.getNamesByType("CERTTYPE_COMP");
		String certType = certTypes.get(0);
		certTypes.remove(0);
		certTypes.add(certType);
		loanStatuses = sqlUtil.getNamesByType("LOANSTATUS");
	}

	// 初始化视图组件
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.loan_condition_back_linear);
		backLayout.setOnClickListener(this);
		conditionLayout = (LinearLayout) findViewById(R.id.condition_linear);
		compNameView = (TextView) findViewById(R.id.condition_compName);
		// Shows the cached company name, or the cached user name when no company name is stored.
		// validateQuery rejects the query only when this text ends up empty.
		if (sharedPreUtil.getString("compName").length() > 0) {
			compNameView.setText(sharedPreUtil.getString("compName"));
		} else {
			compNameView.setText(sharedPreUtil.getString("userName"));
		}
		certTypeView = (TextView) findViewById(R.id.condition_certType);
		certTypeView.setOnClickListener(this);
		certNoInput = (EditTextWithDel) findViewById(R.id.condition_certNo);
		beginDateView = (TextView) findViewById(R.id.condition_beginDate);
		beginDateView.setOnClickListener(this);
		endDateView = (TextView) findViewById(R.id.condition_endDate);
		endDateView.setOnClickListener(this);
		buildNameInput = (EditTextWithDel) findViewById(R.id.condition_buildName);
		buildAddrInput = (EditTextWithDel) findViewById(R.id.condition_buildAddr);
		loanStatusNameView = (TextView) findViewById(R.id.condition_loanStatusName);
		loanStatusNameView.setOnClickListener(this);
		// Built here, after loadDictionaries, so the pickers receive the populated lists. Each
		// picker is given the TextView for its field.
		certTypePicker = new SpinnerDialog(this, certTypes, certTypeView);
		loanStatusPicker = new SpinnerDialog(this, loanStatuses,
				loanStatusNameView);
		queryButton = (Button) findViewById(R.id.condition_queryBtn);
		queryButton.setOnClickListener(this);
	}

	// 验证查询条件
	private boolean validateQuery() {
		String notice = "";
		if (compNameView.getText().toString().length() > 0) {
			if (beginDateView.getText().toString().length() > 0) {
				if (endDateView.getText().toString().length() < 1) {
					notice = "请选择截止日期";
				} else {
					// Dates are compared by stripping dashes and parsing the remaining digits as
					// numbers, so the order matches calendar order only while every string has the
					// same zero-padded field layout. The rules, in order: begin must be before
					// today, begin must be before end, and end may equal today but not be later.
					double currentDate = Double.valueOf(CommonUtil
							.getCurrentDate().replace("-", ""));
					double beginDate = Double.valueOf(beginDateView.getText()
							.toString().replace("-", ""));
					double endDate = Double.valueOf(endDateView.getText()
							.toString().replace("-", ""));
					if (beginDate >= currentDate) {
						notice = "起始日期不能大于等于当前日期";
					} else if (beginDate >= endDate) {
						notice = "起始日期不能大于等于截止日期";
					} else if (endDate > currentDate) {
						notice = "截止日期不能大于当前日期";
					} else {
						return true;
					}
				}
			} else {
				if (endDateView.getText().toString().length() > 0) {
					if (beginDateView.getText().toString().length() < 1) {
						notice = "请选择起始日期";
					} else {
						double currentDate = Double.valueOf(CommonUtil
								.getCurrentDate().replace("-", ""));
						double beginDate = Double.valueOf(beginDateView
								.getText().toString().replace("-", ""));
						double endDate = Double.valueOf(endDateView.getText()
								.toString().replace("-", ""));
						if (beginDate >= currentDate) {
							notice = "起始日期不能大于等于当前日期";
						} else if (beginDate >= endDate) {
							notice = "起始日期不能大于等于截止日期";
						} else if (endDate > currentDate) {
							notice = "截止日期不能大于当前日期";
						} else {
							return true;
						}
					}
				} else {
					if (beginDateView.getText().toString().length() > 0
							&& endDateView.getText().toString().length() > 0) {
						double currentDate = Double.valueOf(CommonUtil
								.getCurrentDate().replace("-", ""));
						double beginDate = Double.valueOf(beginDateView
								.getText().toString().replace("-", ""));
						double endDate = Double.valueOf(endDateView.getText()
								.toString().replace("-", ""));
						if (beginDate >= currentDate) {
							notice = "起始日期不能大于等于当前日期";
						} else if (beginDate >= endDate) {
							notice = "起始日期不能大于等于截止日期";
						} else if (endDate > currentDate) {
							notice = "截止日期不能大于当前日期";
						} else {
							return true;
						}
					} else {
						return true;
					}
				}
			}
		} else {
			notice = "当前用户单位名称为空,不支持查询";
		}
		Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Shows the loading dialog, then builds the 8017 request on the main thread from the base
	 * header, the signed body and the cached compCode. The request is posted from a new thread so
	 * the network call stays off the UI thread. The reply returns through responseHandler, which
	 * dismisses the dialog.
	 */
	public void queryCompanyName() {
		loadingDialog.show();
		HashMap<String, String> reqhead = RequestParams.buildBaseParams();
		reqhead.put("TrsCode", "8017");
		HashMap<String, String> reqbody = RequestParams.buildSignParams(this,
				queryParams.toString());
		reqbody.put("compCode", sharedPreUtil.getString("compCode"));
		final String request = ResponseUtils.buildRequest(reqhead, reqbody);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String response = httpService.postRequest(request, "8017");
				Message msg = new Message();
				msg.what = 1;
				msg.obj = response;
				// what 1 is the only case responseHandler handles; the response string travels in
				// obj.
				responseHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loan_condition_back_linear:
			onBackPressed();
			break;
		case R.id.condition_certType:
			certTypePicker.show();
			break;
		case R.id.condition_beginDate:
			// The same picker instance serves every tap on this field and is reset before being
			// bound to the date view again.
			beginDatePicker.reset();
			beginDatePicker.bindTarget(beginDateView);
			break;
		case R.id.condition_endDate:
			endDatePicker.reset();
			endDatePicker.bindTarget(endDateView);
			break;
		case R.id.condition_loanStatusName:
			loanStatusPicker.show();
			break;
		case R.id.condition_queryBtn:
			if (validateQuery()) {
				LoanQueryCondition query = new LoanQueryCondition();
				query.setCompName(compNameView.getText().toString());
				// The pickers show display names, so these are turned back into codes through the
				// local dictionary before sending.
				query.setCertType(sqlUtil.getCodeByName(certTypeView.getText().toString(),
						"CERTTYPE_COMP"));
				query.setCertNo(certNoInput.getText().toString());
				// Dates are sent with dashes removed. Empty date fields reach this point when
				// validateQuery allowed a query with neither date.
				query.setBeginDate(CommonUtil.removeDashes(beginDateView.getText()
						.toString()));
				query.setEndDate(CommonUtil.removeDashes(endDateView.getText()
						.toString()));
				query.setBuildName(buildNameInput.getText().toString());
				query.setBuildAddr(buildAddrInput.getText().toString());
				query.setLoanStatus(sqlUtil.getCodeByName(loanStatusNameView.getText()
						.toString(), "LOANSTATUS"));
				Intent intent = new Intent(LoanInfoConditionAct.this,
						ThirdBuildCompanyAct.class);
				intent.putExtra("condition", query);
				// CERT_PWD is copied from the intent that started this screen so the next screen
				// receives it. getStringExtra yields null if it was absent.
				intent.putExtra("CERT_PWD",
						getIntent().getStringExtra("CERT_PWD"));
				startActivity(intent);
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_info_condition);
		// Order matters: initServices supplies sqlUtil and sharedPreUtil, loadDictionaries needs
		// sqlUtil, and initViews needs sharedPreUtil and the loaded lists.
		initServices();
		loadDictionaries();
		initViews();
		// Without a cached company code the 8017 lookup is skipped and the name set in initViews
		// stays.
		if (sharedPreUtil.getString("compCode").length() > 0) {
			queryCompanyName();
		}
	}

}
