/*
 * Runs the screen that submits a transfer-in record for one employee, linking the logged-in
 * company with a target company found under the same bank code. At startup it loads the company
 * record and then, from that reply, the target company. Typing a valid ID number looks up the
 * employee. Each request is posted on a new background thread, and the raw reply string comes back
 * as a Message to the main-thread handler, which fills companyInfo, targetInfo and employee and
 * updates the views. Submitting needs all three fields, and it goes through a confirmation dialog.
 * The company reply is also cached in shared preferences, which the company and employee requests
 * read.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Context;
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
import unit.tienon.com.gjjunit.widgets.DepositInConfirmDialog;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

/**
 * 职工转入 8013
 */
public class PersonDepositInAct extends BaseActivity implements View.OnClickListener {

    /**
     * Always the activity itself, set in initObjects; used as the owner of toasts and dialogs.
     */
    private Context context;
    private LinearLayout backLayout;
    private TextView compNameView, compAcctView, bankCodeView, openBankNameView;
    private TextView custNameView, custAcctView, balanceView;
    private EditTextWithDel certNoInput, handleReasonInput;
    private Button postButton;
    private TextView targetCompAcct, targetCompName, targetBankCode, targetOpenBankBranch;

    /**
     * loadingDialog is shared by the startup chain and by each employee lookup, so whichever reply
     * arrives first may close it; submitDialog covers only submitDeposit.
     */
    private LoadingDialog loadingDialog, submitDialog;

    /**
     * Values for Message.what that let the handler tell which request a reply belongs to; only
     * their being distinct matters.
     */
    private final int msgEmployeeInfo = 2, msgCompanyInfo = 3, msgTargetInfo = 5, msgSubmitResult = 6;
    /**
     * Holds the first row of the company reply; it stays null until that reply succeeds, and
     * canSubmit refuses while it is null.
     */
    private CompanyInfo companyInfo;
    /**
     * Overwritten by every successful employee reply, even one whose company account does not
     * match, so the filled custAcctView is what marks it usable.
     */
    private Employee employee;
    /**
     * Set only from a successful target reply; null blocks submission.
     */
    private AccountRecord targetInfo;

    private List<String> reasonList = new ArrayList<>();

    private DepositInConfirmDialog confirmDialog;

    /**
     * A single HttpHelper that every background request thread uses.
     */
    private HttpHelper connector = new HttpHelper();

    /**
     * Keeps company fields between visits; loadCompany and loadEmployee read them before a fresh
     * reply arrives.
     */
    private SharedPreUtil sharedPrefs;

    // Set in onDestroy: replies that arrive later are dropped.
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_deposit_in);
        // initObjects must come first because loadCompany shows loadingDialog and reads
        // sharedPrefs. loadCompany may run before initViews because its reply is handled on the
        // main looper only after onCreate returns, by which time every view is bound.
        initObjects();
        loadCompany();
        initViews();
        initReasons();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so any reply dispatched afterwards sees the flag.
        destroyed = true;
        super.onDestroy();
    }

    private void initReasons() {
        reasonList.add("劳动关系转移");
        reasonList.add("账户合并");
        reasonList.add("转托管");
    }

    private void initObjects() {
        context = this;
        sharedPrefs = new SharedPreUtil(this);
        loadingDialog = new LoadingDialog(this, "正在加载数据,请稍等");
        submitDialog = new LoadingDialog(this, "正在提交数据,请稍等");
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.deposit_in_back_linear);
        backLayout.setOnClickListener(this);
        compNameView = (TextView) findViewById(R.id.deposit_in_compName);
        compAcctView = (TextView) findViewById(R.id.deposit_in_compAcct);
        bankCodeView = (TextView) findViewById(R.id.deposit_in_bankCode);
        openBankNameView = (TextView) findViewById(R.id.deposit_in_openBankName);
        certNoInput = (EditTextWithDel) findViewById(R.id.deposit_in_certNo);
        certNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit that leaves a valid ID number sends a new lookup, and each reply
                // overwrites employee. Every edit clears the shown fields, which only a matching
                // reply fills again.
                if (CommonUtil.isValidIdCard(certNoInput.getText().toString().trim())) {
                    loadEmployee(certNoInput.getText().toString().trim());
                }
                custNameView.setText("");
                custAcctView.setText("");
                balanceView.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        custNameView = (TextView) findViewById(R.id.deposit_in_custName);

        custAcctView = (TextView) findViewById(R.id.deposit_in_custAcct);

        balanceView = (TextView) findViewById(R.id.deposit_in_bal);

        handleReasonInput = (EditTextWithDel) findViewById(R.id.deposit_in_handleReason);

        // The target views are filled from targetInfo, except the bank one, which shows the
        // company's bank name.
        targetCompAcct = (TextView) findViewById(R.id.deposit_in_TuoComAcct);
        targetCompName = (TextView) findViewById(R.id.deposit_in_TuoComName);
        targetBankCode = (TextView) findViewById(R.id.deposit_in_tgBankCode);
        targetOpenBankBranch = (TextView) findViewById(R.id.deposit_in_tgOpenBankBranch);
        postButton = (Button) findViewById(R.id.deposit_in_postBtn);
        postButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deposit_in_back_linear:
                onBackPressed();
                break;
            case R.id.deposit_in_postBtn:
                // Nothing is sent here; the record only feeds the confirmation dialog, and the
                // network call happens in its listener.
                if (canSubmit()) {
                    DetailRecord2 detailRecord = new DetailRecord2();
                    detailRecord.setCustAcct(employee.getCustAcct());
                    detailRecord.setCustName(employee.getCustName());
                    detailRecord.setCertNo(employee.getCertNo());
                    detailRecord.setTgCompName(targetInfo.getCompName());
                    detailRecord.setTgCompAcct(targetInfo.getCompAcct());
                    // The target bank name comes from companyInfo because the target was looked up
                    // under the company's bank code.
                    detailRecord.setTgBankName(companyInfo.getBankName());
                    confirmDialog = new DepositInConfirmDialog(context, detailRecord, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before submitDeposit shows submitDialog, so
                            // only the progress dialog stays on screen.
                            confirmDialog.dismiss();
                            submitDeposit();
                        }
                    });
                }
                break;
        }
    }

    private boolean canSubmit() {
        // These two checks fail with no message while the startup loads are still running or after
        // they failed. On failure the screen is normally already closing.
        if (companyInfo == null) {
            return false;
        }
        if (targetInfo == null) {
            return false;
        }
        // custAcctView is cleared on every edit and is filled only by a reply whose company
        // account matches. For example, if company account A gets a reply saying account B,
        // employee is set but the view stays empty, so this shows the toast.
        if (employee == null || custAcctView.getText().toString().length() < 1) {
            Toast.makeText(context, "当前没有职工信息", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    //查询公司信息
    private void loadCompany() {
        loadingDialog.show();
        final HashMap<String, String> baseParams = RequestParams.buildBaseParams();
        // TrsCode selects the server transaction, and the same code goes to postRequest as its
        // second argument.
        baseParams.put("TrsCode", "8001");
        HashMap<String, String> signParams = RequestParams.buildSignParams(this, "");
        // These come from a previous successful company reply. The request asks for page 1 with 10
        // rows, but the handler uses only the first row.
        signParams.put("compCode", sharedPrefs.getString("compCode"));
        signParams.put("compAcct", sharedPrefs.getString("compAcct"));
        signParams.put("page", "1");
        signParams.put("rows", "10");
        final String postString = ResponseUtils.buildRequest(baseParams, signParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread. The reply is passed to the handler
                // because views may be touched only on the main thread.
                String respString = connector.postRequest(postString, "8001");
                Message message = new Message();
                message.what = msgCompanyInfo;
                message.obj = respString;
                handler.sendMessage(message);
            }
        }).start();
    }

    //查询受托公司信息
    private void loadTargetInfo(String bankCode) {
        // This does not show a dialog itself. It is only called from the company reply, while
        // loadingDialog from loadCompany is still up, and the target reply closes it.
        final HashMap<String, String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode", "8014");
        HashMap<String, String> signParams = RequestParams.buildSignParams(this, "");
        signParams.put("bankCode", bankCode);
        signParams.put("acctKind", "1");
        final String postString = ResponseUtils.buildRequest(baseParams, signParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String respString = connector.postRequest(postString, "8014");
                Message message = new Message();
                message.what = msgTargetInfo;
                message.obj = respString;
                handler.sendMessage(message);
            }
        }).start();
    }

    //查询公积金账户信息
    private void loadEmployee(String certNo) {
        loadingDialog.show();
        final HashMap<String, String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode", "8026");
        HashMap<String, String> signParams = RequestParams.buildSignParams(this, "");
        // Once the company is loaded, the request carries its bank and company codes. Before that,
        // only the cached bank code is sent, with no company code.
        if (companyInfo != null) {
            signParams.put("bankCode", companyInfo.getBankCode());
            signParams.put("compCode", companyInfo.getCompCode());
        } else {

            signParams.put("bankCode", sharedPrefs.getString("bankCode"));
        }
        signParams.put("certNo", certNo);
        final String postString = ResponseUtils.buildRequest(baseParams, signParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String respString = connector.postRequest(postString, "8026");
                Message message = new Message();
                message.what = msgEmployeeInfo;
                message.obj = respString;
                handler.sendMessage(message);
            }
        }).start();
    }

    //提交转入
    private void submitDeposit() {
        submitDialog.show();
        final HashMap<String, String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode", "8013");
        HashMap<String, String> signParams = RequestParams.buildSignParams(this, "");
        signParams.put("acctKind", "1");
        // Source company fields are taken from companyInfo, which canSubmit has checked to be
        // non-null.
        signParams.put("bankCode", companyInfo.getBankCode());
        signParams.put("compAcct", companyInfo.getCompAcct());
        signParams.put("compCode", companyInfo.getCompCode());
        signParams.put("compName", companyInfo.getCompName());
        signParams.put("openBankCode", companyInfo.getOpenBankCode());

        // Target fields come from targetInfo. The handle reason is free text typed by the user and
        // may be empty.
        signParams.put("tgCompCode", targetInfo.getCompCode());
        signParams.put("tgCompAcct", targetInfo.getCompAcct());
        signParams.put("tgCompName", targetInfo.getCompName());
        signParams.put("tgOpenBankCode", targetInfo.getOpenBankCode());
        signParams.put("tgHandleType", "0");
        signParams.put("tgHandleReason", handleReasonInput.getText().toString().trim());
        SummaryRecord summaryRecord = new SummaryRecord();
        // Exactly one record is sent, with a random serial number, so totalNum is always "1".
        summaryRecord.setSerialNo(CommonUtil.generateRandomDigits());
        summaryRecord.setCustName(employee.getCustName());
        summaryRecord.setCustAcct(employee.getCustAcct());
        summaryRecord.setCertNo(employee.getCertNo());
        summaryRecord.setCertType(employee.getCertType());
        List<SummaryRecord> summaryRecords = new ArrayList<>();
        summaryRecords.add(summaryRecord);
        signParams.put("totalNum", summaryRecords.size() + "");
        // This uses a different builder from the other requests because it also carries the record
        // list.
        final String postString = ResponseUtils.buildCustomerAccountRequest(baseParams, signParams, summaryRecords);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String respString = connector.postRequest(postString, "8013");
                Message message = new Message();
                message.what = msgSubmitResult;
                message.obj = respString;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Created in a field initializer on the main thread, so the no-argument Handler binds to the
     * main looper and handleMessage runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the screen is gone would open its dialogs on a dead window.
            if (destroyed) {
                return;
            }
            String respString = "";
            switch (msg.what) {
                case msgEmployeeInfo:	//员工信息
                    // Dismissed before any branch, so the dialog closes whatever the outcome.
                    loadingDialog.dismiss();
                    respString = msg.obj.toString();
                    // The session-timeout check runs on the raw reply before the result code is
                    // examined.
                    CommonUtil.handleSessionTimeout(respString, PersonDepositInAct.this, PersonDepositInAct.this);
                    if (ResponseUtils.getResCode(respString).equals("000")) {
                        employee = ResponseUtils.parseEmployee(respString);
                        // If the company reply has not arrived yet, employee is stored but nothing
                        // is shown, and canSubmit then refuses on companyInfo.
                        if (companyInfo != null) {
                            // The fields are shown only when the employee's company account equals
                            // the loaded company's. Otherwise an alert appears and the views stay
                            // empty.
                            if (companyInfo.getCompAcct().equals(employee.getCompAcct())) {
                                custNameView.setText(employee.getCustName());
                                custAcctView.setText(employee.getCustAcct());
                                balanceView.setText(CommonUtil.formatAmount(employee.getBalance()));
                            } else {
                                AlertMessageDialog amd = new AlertMessageDialog(context, "该职工不属于本单位下职工,请核实职工身份证号是否有误!");
                                amd.show();
                            }
                        }
                    } else {
                        // This one result code gets its own fixed no-such-account alert. Any other
                        // failure shows the server's message.
                        if (ResponseUtils.getResCode(respString).equals("RETURN_024")) {
                            AlertMessageDialog amd = new AlertMessageDialog(context, "无此公积金账号信息!");
                            amd.show();
                        } else {
                            AlertMessageDialog amd;
                            // A reply with an empty message, such as a failed connection, is shown
                            // as a generic try-again-later alert.
                            if (ResponseUtils.getResMsg(respString).length() < 1) {
                                amd = new AlertMessageDialog(context, "连接服务器失败,请稍后重试");
                            } else {
                                amd = new AlertMessageDialog(context, ResponseUtils.getResMsg(respString));
                            }
                            amd.show();
                        }
                    }
                    break;
                case msgCompanyInfo:	//公司信息
                    respString = msg.obj.toString();
                    // The company reply does not dismiss loadingDialog on success, because the
                    // chained target request keeps it open.
                    if (ResponseUtils.getResCode(respString).equals("000")) {
                        List<CompanyInfo> companyInfos = ResponseUtils.parseCompanyInfoList(respString);
                        if (companyInfos.size() > 0) {
                            // Only the first of up to 10 returned rows is used.
                            companyInfo = companyInfos.get(0);
                            compNameView.setText(companyInfo.getCompName());
                            compAcctView.setText(companyInfo.getCompAcct());
                            bankCodeView.setText(companyInfo.getBankName());
                            openBankNameView.setText(companyInfo.getOpenBankName());
                            // Caching these values lets the next visit's company and employee
                            // requests be sent with them.
                            sharedPrefs.putString("compName", companyInfo.getCompName());
                            sharedPrefs.putString("compAcct", companyInfo.getCompAcct());
                            sharedPrefs.putString("bankCode", companyInfo.getBankCode());
                            sharedPrefs.putString("compCode", companyInfo.getCompCode());
                            sharedPrefs.putString("custRate", companyInfo.getCustRate());
                            sharedPrefs.putString("compRate", companyInfo.getCompRate());

                            // The target lookup is chained here, so it always runs after
                            // companyInfo is set.
                            loadTargetInfo(companyInfo.getBankCode());
                        } else {
                            // An empty list closes the screen, since nothing here can work without
                            // a company.
                            Toast.makeText(context, "没有查询到数据", Toast.LENGTH_LONG).show();
                            onBackPressed();
                        }
                    } else {
                        // On failure the dialog is closed, the session timeout is checked, the
                        // server's message is shown and the screen closes.
                        loadingDialog.dismiss();
                        CommonUtil.handleSessionTimeout(respString, context, PersonDepositInAct.this);
                        Toast.makeText(context, ResponseUtils.getResMsg(respString), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                    break;
                case msgTargetInfo:
                    // This ends the startup chain, so the shared loading dialog is closed here.
                    loadingDialog.dismiss();
                    respString = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(respString, context, PersonDepositInAct.this);
                    if (ResponseUtils.getResCode(respString).equals("000")) {
                        targetInfo = ResponseUtils.parseCompanyBaseInfo(respString);
                        targetCompAcct.setText(targetInfo.getCompAcct());
                        targetCompName.setText(targetInfo.getCompName());
                        targetOpenBankBranch.setText(targetInfo.getOpenBankBranch());
                        if (companyInfo != null) {
                            // This is guarded for null, although this reply only follows a
                            // successful company reply.
                            targetBankCode.setText(companyInfo.getBankName());
                        }
                    } else {
                        // A failed target lookup closes the screen, since submission needs
                        // targetInfo.
                        Toast.makeText(context, ResponseUtils.getResMsg(respString), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                    break;
                case msgSubmitResult:	//保存结果
                    // The progress dialog is closed before either outcome dialog is shown.
                    submitDialog.dismiss();
                    respString = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(respString, context, PersonDepositInAct.this);
                    if (ResponseUtils.getResCode(respString).equals("000")) {
                        // On success, an ExitAlertDialog lists the batch number and the total,
                        // success and failure counts, each read as a named field from the reply
                        // body.
                        ExitAlertDialog exitDialog = new ExitAlertDialog(PersonDepositInAct.this,
                                PersonDepositInAct.this, "提交成功\r\n批次编号是:" + ResponseUtils.getBodyField(respString, "pcbh")
                                + "\r\n总条数:" + ResponseUtils.getBodyField(respString, "totalCount")
                                + "\r\n成功笔数:" + ResponseUtils.getBodyField(respString, "succCount")
                                + "\r\n失败笔数:" + ResponseUtils.getBodyField(respString, "failCount"));
                        exitDialog.show();
                    } else {
                        // On failure, only the server's message is shown, and the screen stays
                        // open so the user can try again.
                        AlertMessageDialog amd = new AlertMessageDialog(PersonDepositInAct.this, ResponseUtils.getResMsg(respString));
                        amd.show();
                    }
                    break;
            }
            // Runs for every message, including unknown what values, which fall through the
            // switch.
            super.handleMessage(msg);
        }
    };
}
