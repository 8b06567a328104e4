/*
 * Runs a single-employee deposit-transfer screen that moves one employee from the logged-in
 * company to a target company. On start it queries the company (8001), saves its fields to shared
 * preferences, then chains a target-company query (8014) by bank code; both answers fill the
 * header views. Typing a valid ID card number queries the employee (8026), and the employee is
 * shown only when their company account matches the target's. The post button checks that all
 * three records are loaded and builds a confirm dialog whose confirm action submits an 8016
 * request. Every request runs on a new thread and posts its raw reply to messageHandler, which
 * routes it by msg.what on the main thread and sets the shared fields companyInfo, targetInfo and
 * employee that later steps read.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.AccountRecord;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.entity.DetailRecord2;
import unit.tienon.com.gjjunit.entity.Employee;
import unit.tienon.com.gjjunit.entity.SummaryRecord;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.ExitAlertDialog;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.widgets.DepositConfirmDialog;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

public class PersonDepositeOutAct extends BaseActivity implements View.OnClickListener {

    /**
     * A single client shared by every background thread in this screen; each call passes the
     * request body together with its transaction code.
     */
    private HttpHelper requestClient = new HttpHelper();
    /**
     * loadDialog covers the startup chain and employee lookups, while submitDialog covers only the
     * submit request, so each reply dismisses the dialog its request showed.
     */
    private LoadingDialog loadDialog, submitDialog;
    private Context context;
    private SharedPreUtil sharedPreUtil;
    /**
     * Null until the 8001 reply is parsed; canPost, submitDeposit and the confirm dialog all read
     * it.
     */
    private CompanyInfo companyInfo;
    /**
     * Null until the 8014 reply is parsed; it also decides which company an employee must belong
     * to and which codes queryEmployee sends.
     */
    private AccountRecord targetInfo;
    /**
     * Set by every successful 8026 reply, even when the employee is then rejected for belonging to
     * another company.
     */
    private Employee employee;
    private LinearLayout backLayout;

    private TextView compNameView, compAcctView, bankCodeView, openBankNameView;
    private EditTextWithDel certNoEdit;
    private TextView custNameView, custAcctView, balanceView;
    private EditTextWithDel handleReasonEdit;
    private TextView tuoComAcctView, tuoComNameView, tgBankCodeView, tgOpenBankBranchView;
    private Button postButton;

    private List<String> reasonList = new ArrayList<>();
    private DepositConfirmDialog confirmDialog;

    /**
     * Each background thread tags its reply with one of these codes so the handler can route it;
     * the values only need to be distinct from each other.
     */
    private final int submitMsg = 6, companyMsg = 3, targetMsg = 5, employeeMsg = 2;
    // Set in onDestroy: replies that arrive later are dropped.
    private boolean destroyed = false;

    /**
     * Built during construction on the main thread, so handleMessage runs on the main looper and
     * may touch views and dialogs directly.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the screen is gone would open its dialogs on a dead window.
            if (destroyed) {
                return;
            }
            String result;
            AlertMessageDialog alertDialog;
            Toast toast;
            switch (msg.what) {
                case employeeMsg:
                    loadDialog.dismiss();
                    String rsp = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(rsp, PersonDepositeOutAct.this, PersonDepositeOutAct.this);
                    if (ResponseUtils.getResCode(rsp).equals("000")) {
                        employee = ResponseUtils.parseEmployee(rsp);
                        // If the target company has not loaded yet, a successful reply stores the
                        // employee but fills no views; custAcctView stays empty and canPost then
                        // rejects the post.
                        if (targetInfo != null) {
                            // A match on company account accepts the employee. With target account
                            // A and employee account B, the alert shows, the fields stay blank
                            // from the text watcher, and canPost fails on the empty custAcctView.
                            if (targetInfo.getCompAcct().equals(employee.getCompAcct())) {
                                custNameView.setText(employee.getCustName());
                                custAcctView.setText(employee.getCustAcct());
                                balanceView.setText(CommonUtil.formatAmount(employee.getBalance()));
                            } else {
                                alertDialog = new AlertMessageDialog(context, "该职工不属于托管户下职工,请核实职工身份证号是否有误!");
                                alertDialog.show();
                            }
                        }
                    } else if (ResponseUtils.getResCode(rsp).equals("RETURN_024")) {
                        // 无此公积金账号信息
                        alertDialog = new AlertMessageDialog(context, "无此公积金账号信息!");
                        alertDialog.show();
                    } else {
                        // A server message of at least one character is shown as is; an empty one
                        // falls back to the generic connection text.
                        if (ResponseUtils.getResMsg(rsp).length() >= 1) {
                            alertDialog = new AlertMessageDialog(context, ResponseUtils.getResMsg(rsp));
                        } else {
                            alertDialog = new AlertMessageDialog(context, "连接服务器失败,请稍后重试");
                        }
                        alertDialog.show();
                    }
                    break;
                case companyMsg:
                    result = msg.obj.toString();
                    // On success the loading dialog stays open. The target company query chained
                    // below dismisses it when its answer arrives as targetMsg.
                    if (ResponseUtils.getResCode(result).equals("000")) {
                        List<CompanyInfo> infoList = ResponseUtils.parseCompanyInfoList(result);
                        // Only the first company in the page is used, however many the server
                        // returns.
                        if (infoList.size() > 0) {
                            companyInfo = infoList.get(0);
                            compNameView.setText(companyInfo.getCompName());
                            compAcctView.setText(companyInfo.getCompAcct());
                            bankCodeView.setText(companyInfo.getBankName());
                            openBankNameView.setText(companyInfo.getOpenBankName());

                            // These values are stored for later reads: queryCompany sends compCode
                            // and compAcct on the next start, and queryEmployee falls back to
                            // bankCode when no target company has loaded.
                            sharedPreUtil.putString("compName", companyInfo.getCompName());
                            sharedPreUtil.putString("compAcct", companyInfo.getCompAcct());
                            sharedPreUtil.putString("bankCode", companyInfo.getBankCode());
                            sharedPreUtil.putString("compCode", companyInfo.getCompCode());
                            sharedPreUtil.putString("custRate", companyInfo.getCustRate());
                            sharedPreUtil.putString("compRate", companyInfo.getCompRate());
                            // Chains the second startup request with the company's bank code;
                            // loadDialog stays visible until targetMsg arrives.
                            queryTargetCompany(companyInfo.getBankCode());
                        } else {
                            // An empty list means the screen has nothing to work on, so it is
                            // closed.
                            toast = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_LONG);
                            toast.show();
                            onBackPressed();
                        }
                    } else {
                        // On a failed company query the chain stops here, so the dialog is
                        // dismissed before the session check and the screen is closed.
                        loadDialog.dismiss();
                        CommonUtil.handleSessionTimeout(result, context, PersonDepositeOutAct.this);
                        toast = Toast.makeText(context, ResponseUtils.getResMsg(result), Toast.LENGTH_LONG);
                        toast.show();
                        onBackPressed();
                    }
                    break;
                case targetMsg:
                    // Ends the startup chain started by queryCompany, whatever the outcome.
                    loadDialog.dismiss();
                    result = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(result, context, PersonDepositeOutAct.this);
                    if (ResponseUtils.getResCode(result).equals("000")) {
                        targetInfo = ResponseUtils.parseCompanyBaseInfo(result);

                        tuoComAcctView.setText(targetInfo.getCompAcct());
                        tuoComNameView.setText(targetInfo.getCompName());
                        tgOpenBankBranchView.setText(targetInfo.getOpenBankBranch());

                        // The target's bank name view is filled from the logged-in company,
                        // because the target reply supplies no bank name here; the guard covers a
                        // target reply arriving with no company set.
                        if (companyInfo != null) {
                            tgBankCodeView.setText(companyInfo.getBankName());
                        }
                    } else {
                        // Without a target company no transfer is possible, so a failure closes
                        // the screen.
                        toast = Toast.makeText(context, ResponseUtils.getResMsg(result), Toast.LENGTH_LONG);
                        toast.show();
                        onBackPressed();
                    }
                    break;
                case submitMsg:
                    submitDialog.dismiss();
                    result = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(result, context, PersonDepositeOutAct.this);
                    if (ResponseUtils.getResCode(result).equals("000")) {
                        // On success, four fields from the reply body are listed in an
                        // ExitAlertDialog.
                        new ExitAlertDialog(PersonDepositeOutAct.this, PersonDepositeOutAct.this,
                                "提交成功\r\n批次编号是:" + ResponseUtils.getBodyField(result, "pcbh") + "\r\n总条数:" + ResponseUtils.getBodyField(result, "totalCount")
                                        + "\r\n成功笔数:" + ResponseUtils.getBodyField(result, "succCount") + "\r\n失败笔数:" + ResponseUtils.getBodyField(result, "failCount")).show();
                    } else {
                        alertDialog = new AlertMessageDialog(PersonDepositeOutAct.this, ResponseUtils.getResMsg(result));
                        alertDialog.show();
                    }
                    break;
                default:
                    break;
            }
            // The base Handler implementation is still called after the reply has been processed.
            super.handleMessage(msg);
        }
    };

    /**
     * This is the second step of the startup chain after queryCompany, and its result arrives as
     * targetMsg.
     */
    private void queryTargetCompany(final String bankCode) {
        HashMap<String, String> headParams = RequestParams.buildBaseParams();
        headParams.put("TrsCode", "8014");

        HashMap<String, String> bodyParams = RequestParams.buildSignParams(this, "");
        bodyParams.put("bankCode", bankCode);
        // acctKind "1" matches the value sent with the submit request.
        bodyParams.put("acctKind", "1");

        final String requestBody = ResponseUtils.buildRequest(headParams, bodyParams);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String responseBody = requestClient.postRequest(requestBody, "8014");
                // The raw 8014 reply is logged at error level under the tag 8014.
                Log.e("8014", responseBody);
                Message message = new Message();
                message.what = targetMsg;
                message.obj = responseBody;
                messageHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Called from the text watcher, so several lookups can be in flight if the number is edited
     * quickly; each reply is handled in arrival order and the last one decides what is shown.
     */
    private void queryEmployee(String certNo) {
        loadDialog.show();
        HashMap<String, String> headParams = RequestParams.buildBaseParams();
        headParams.put("TrsCode", "8026");

        HashMap<String, String> bodyParams = RequestParams.buildSignParams(this, "");
        // With a target company, the lookup is scoped to its open bank code and company code;
        // without one, it sends only the stored bankCode and no compCode.
        if (targetInfo != null) {
            bodyParams.put("bankCode", targetInfo.getOpenBankCode());
            bodyParams.put("compCode", targetInfo.getCompCode());
        } else {
            bodyParams.put("bankCode", sharedPreUtil.getString("bankCode"));
        }
        bodyParams.put("certNo", certNo);
        final String requestBody = ResponseUtils.buildRequest(headParams, bodyParams);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String responseBody = requestClient.postRequest(requestBody, "8026");
                Message message = new Message();
                message.what = employeeMsg;
                message.obj = responseBody;
                messageHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Must run before queryCompany, which reads sharedPreUtil and shows loadDialog.
     */
    private void initHelpers() {
        context = this;
        sharedPreUtil = new SharedPreUtil(this);
        loadDialog = new LoadingDialog(this, "正在加载数据,请稍等");
        submitDialog = new LoadingDialog(this, "正在提交数据,请稍等");
    }

    /**
     * Adds three fixed entries to reasonList on each call.
     */
    private void initReasons() {
        reasonList.add("劳动关系转移");
        reasonList.add("账户合并");
        reasonList.add("转托管");
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.deposit_out_back_linear);
        backLayout.setOnClickListener(this);

        compNameView = (TextView) findViewById(R.id.deposit_out_compName);
        compAcctView = (TextView) findViewById(R.id.deposit_out_compAcct);
        bankCodeView = (TextView) findViewById(R.id.deposit_out_bankCode);
        openBankNameView = (TextView) findViewById(R.id.deposit_out_openBankName);

        certNoEdit = (EditTextWithDel) findViewById(R.id.deposit_out_certNo);
        certNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every keystroke. Every edit clears the employee fields, so a
                // previous employee's name and balance do not stay on screen; a matching lookup of
                // a valid ID card number fills them again.
                if (CommonUtil.isValidIdCard(certNoEdit.getText().toString().trim())) {
                    queryEmployee(certNoEdit.getText().toString().trim());
                }
                // These clears run after queryEmployee returns but before its reply can be handled
                // on this same main thread, so a matching reply still fills the fields.
                custNameView.setText("");
                custAcctView.setText("");
                balanceView.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        custNameView = (TextView) findViewById(R.id.deposit_out_custName);
        custAcctView = (TextView) findViewById(R.id.deposit_out_custAcct);
        balanceView = (TextView) findViewById(R.id.deposit_out_bal);

        handleReasonEdit = (EditTextWithDel) findViewById(R.id.deposit_out_handleReason);

        tuoComAcctView = (TextView) findViewById(R.id.deposit_out_TuoComAcct);
        tuoComNameView = (TextView) findViewById(R.id.deposit_out_TuoComName);
        tgBankCodeView = (TextView) findViewById(R.id.deposit_out_tgBankCode);
        tgOpenBankBranchView = (TextView) findViewById(R.id.deposit_out_tgOpenBankBranch);

        postButton = (Button) findViewById(R.id.deposit_out_postBtn);
        postButton.setOnClickListener(this);
    }

    /**
     * The checks are nested, so the toast shows only when both companies are loaded but the
     * employee is missing; with either company missing it returns false silently. For example, an
     * employee rejected as belonging to another company fails on the empty custAcctView.
     */
    private boolean canPost() {
        boolean result = false;
        if (companyInfo != null) {
            if (targetInfo != null) {
                // employee alone is not enough, because it is also set for a rejected employee;
                // the filled account view proves the company match succeeded.
                if (employee != null && custAcctView.getText().toString().length() >= 1) {
                    result = true;
                } else {
                    Toast.makeText(context, "当前没有职工信息", Toast.LENGTH_LONG).show();
                }
            }
        }

        return result;
    }

    /**
     * Sends the company code and account saved in preferences; it requests page 1 with 10 rows,
     * but the handler keeps only the first row.
     */
    private void queryCompany() {
        loadDialog.show();
        HashMap<String, String> headParams = RequestParams.buildBaseParams();
        headParams.put("TrsCode", "8001");

        HashMap<String, String> bodyParams = RequestParams.buildSignParams(this, "");
        bodyParams.put("compCode", sharedPreUtil.getString("compCode"));
        bodyParams.put("compAcct", sharedPreUtil.getString("compAcct"));
        bodyParams.put("page", "1");
        bodyParams.put("rows", "10");
        final String requestBody = ResponseUtils.buildRequest(headParams, bodyParams);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String responseBody = requestClient.postRequest(requestBody, "8001");
                Message message = new Message();
                message.what = companyMsg;
                message.obj = responseBody;
                messageHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Precondition: canPost has passed, because the request reads companyInfo, targetInfo and
     * employee without null checks.
     */
    private void submitDeposit() {
        submitDialog.show();
        HashMap<String, String> headParams = RequestParams.buildBaseParams();
        headParams.put("TrsCode", "8016");

        HashMap<String, String> bodyParams = RequestParams.buildSignParams(this, "");

        bodyParams.put("acctKind", "1");
        bodyParams.put("bankCode", companyInfo.getBankCode());
        bodyParams.put("compAcct", companyInfo.getCompAcct());
        bodyParams.put("compCode", companyInfo.getCompCode());
        bodyParams.put("compName", companyInfo.getCompName());
        // The logged-in company's fields come first, then the target company's fields under
        // tg-prefixed keys.
        bodyParams.put("openBankCode", companyInfo.getOpenBankCode());

        bodyParams.put("tgCompCode", targetInfo.getCompCode());
        bodyParams.put("tgCompAcct", targetInfo.getCompAcct());
        bodyParams.put("tgCompName", targetInfo.getCompName());
        bodyParams.put("tgOpenBankCode", targetInfo.getOpenBankCode());

        bodyParams.put("tgHandleType", "1");
        // The reason is the trimmed free text from handleReasonEdit; no check in this method stops
        // it from being empty.
        bodyParams.put("tgHandleReason", handleReasonEdit.getText().toString().trim());

        SummaryRecord summaryRecord = new SummaryRecord();
        // Each submit gets a fresh serial number from CommonUtil.generateRandomDigits, so a
        // repeated submit is a new record.
        summaryRecord.setSerialNo(CommonUtil.generateRandomDigits());
        summaryRecord.setCustName(employee.getCustName());
        summaryRecord.setCustAcct(employee.getCustAcct());
        summaryRecord.setSeqNo(employee.getSeqNo());
        summaryRecord.setCertNo(employee.getCertNo());
        List<SummaryRecord> summaryRecordList = new ArrayList<>();
        summaryRecordList.add(summaryRecord);
        // totalNum is the list size sent as text, always "1" here, because the list holds only
        // this employee.
        bodyParams.put("totalNum", summaryRecordList.size() + "");
        // Built on the main thread so the background thread uses only the finished string and
        // touches no views.
        final String requestBody = ResponseUtils.buildCustomerAccountRequest(headParams, bodyParams, summaryRecordList);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String responseBody = requestClient.postRequest(requestBody, "8016");
                Message message = new Message();
                message.what = submitMsg;
                message.obj = responseBody;
                messageHandler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back area acts like the system back button.
            case R.id.deposit_out_back_linear:
                onBackPressed();
                break;
            case R.id.deposit_out_postBtn:
                if (canPost()) {
                    DetailRecord2 detailRecord = new DetailRecord2();
                    detailRecord.setCustAcct(employee.getCustAcct());
                    detailRecord.setCustName(employee.getCustName());
                    detailRecord.setSeqNo(employee.getSeqNo());

                    detailRecord.setTgCompName(targetInfo.getCompName());
                    detailRecord.setTgCompAcct(targetInfo.getCompAcct());

                    detailRecord.setBankName(companyInfo.getBankName());

                    // The confirm action dismisses the dialog before submitDeposit shows
                    // submitDialog, so the two do not stack.
                    confirmDialog = new DepositConfirmDialog(context, detailRecord, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            submitDeposit();
                        }
                    });
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_deposit_out);
        initHelpers();
        // Starting the query before the views are found works because the reply is handled on the
        // main looper, which cannot run it until onCreate returns and initViews has run.
        queryCompany();
        initViews();
        initReasons();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so any reply still in flight is dropped by the handler's
        // guard.
        destroyed = true;
        super.onDestroy();
    }
}
