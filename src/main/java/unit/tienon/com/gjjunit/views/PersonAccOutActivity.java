/*
 * This screen moves one employee's provident-fund account from the logged-in company (the out
 * company) to another company (the in company). On creation it looks up the out company with trade
 * 8001, using the compCode and compAcct saved in preferences. The user then types the in company's
 * name and account, which are looked up with 8001 when the ID-number field gains focus. A valid ID
 * number then triggers an employee lookup with trade 8026. Each request runs on a new thread and
 * posts its raw reply to messageHandler, which fills the company and employee fields and views on
 * the main thread; submitting checks those fields, shows a confirm dialog and sends trade 8019.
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

import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.AccountLedgerRecord;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.entity.Employee;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.ExitAlertDialog;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.widgets.ConfirmDialog;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

/**
 * The fields inCompany, outCompany and employee hold the latest accepted server replies. The views
 * mirror them, validateInput checks them and submitTransfer reads them, so they are the shared
 * state that ties the lookups to the submission.
 */
public class PersonAccOutActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;

    private TextView outCompNameView;
    private TextView outCompAcctView;
    private TextView outBankCodeView;
    private TextView outOpenBankCodeView;

    private EditTextWithDel inCompNameInput;
    private EditTextWithDel inCompAcctInput;
    private TextView inBankCodeView;
    private TextView inOpenBankCodeView;

    private EditTextWithDel certNoInput;
    private TextView custAcctView;
    private TextView custNameView;
    private TextView balanceView;

    private EditTextWithDel reasonInput;

    private Button postButton;

    private SharedPreUtil prefs;
    /**
     * A single client is shared by every worker thread that the query and submit methods start.
     */
    private HttpHelper serverClient = new HttpHelper();

    /**
     * outCompany is set from the reply to the startup query. inCompany is set only by an 8001
     * reply whose name matches the typed name, and it is reset to null when the name or account
     * check fails.
     */
    private CompanyInfo inCompany, outCompany;
    private Employee employee;
    /**
     * Set to this in onCreate before initViews, so the listeners and the handler always have a
     * context for their Toasts and dialogs.
     */
    private Context context;
    /**
     * Passed as the signing password for the in-company query and the submission. It starts empty.
     */
    private StringBuilder certPwd = new StringBuilder("");
    /**
     * Held in a field so the dialog's own button listener can dismiss it before submitting.
     */
    private ConfirmDialog confirmDialog;
    //界面销毁后不再处理返回的消息
    private boolean destroyed = false;

    /**
     * messageHandler switches on these codes to tell the replies apart, so each value must differ
     * from the others.
     */
    private final int MSG_SUBMIT = 1, MSG_IN_COMP_QUERY = 2, MSG_EMPLOYEE_QUERY = 4, MSG_OUT_COMP_QUERY = 9;
    /**
     * queryLoading is shared by the three lookups, and each of their reply cases dismisses it.
     * submitLoading is dismissed only by the MSG_SUBMIT case.
     */
    private LoadingDialog queryLoading, submitLoading;

    /**
     * 查询转入公司信息
     * @param compAcct 转入单位账号
     */
    private void queryInCompany(String compAcct){
        // The dialog stays up until the MSG_IN_COMP_QUERY case in messageHandler dismisses it.
        queryLoading.show();
        HashMap<String, String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("trsCode",          "8001");                //交易码
        HashMap<String, String> bodyParams = RequestParams.buildSignParams(this, certPwd.toString());
        bodyParams.put("compAcct", compAcct);                 //单位账号
        // Only the first page of up to 10 rows is requested, and the handler uses just the first
        // row.
        bodyParams.put("page",     "1");                      //页码
        bodyParams.put("rows",     "10");                     //行数

        // The request is built on the UI thread, and only the finished string is handed to the
        // worker thread.
        final String requestStr = ResponseUtils.buildRequest(baseParams, bodyParams);
        // The network call runs off the main thread. Its reply goes back through messageHandler,
        // so the views are only touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resp = serverClient.postRequest(requestStr, "8001");
                Message msg = new Message();
                msg.what = MSG_IN_COMP_QUERY;
                msg.obj = resp;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 查询员工信息
     * @param certNo 职工身份证号
     */
    private void queryEmployee(String certNo){
        queryLoading.show();
        HashMap<String, String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode",          "8026");                //交易码
        // Unlike queryInCompany, this request is signed with an empty password rather than
        // certPwd.
        HashMap<String, String> bodyParams = RequestParams.buildSignParams(this, "");
        // If the out-company reply has not arrived yet, bankCode and compCode are left out of the
        // request.
        if(outCompany != null){
            bodyParams.put("bankCode",             outCompany.getBankCode());          //银行代码
            bodyParams.put("compCode",             outCompany.getCompCode());          //单位代码
        }
        bodyParams.put("certNo",               certNo);                  //身份证号

        final String requestStr = ResponseUtils.buildRequest(baseParams, bodyParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resp = serverClient.postRequest(requestStr, "8026");
                Message msg = new Message();
                msg.what = MSG_EMPLOYEE_QUERY;
                msg.obj = resp;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * These helpers must exist before any query runs, because every query calls show on a loading
     * dialog; onCreate calls this before queryOutCompany.
     */
    private void initHelpers(){
        prefs = new SharedPreUtil(this);
        queryLoading = new LoadingDialog(this, "正在查询数据,请稍等");
        submitLoading = new LoadingDialog(this, "正在提交数据,请稍等");
    }

    private void initViews(){
        backLayout        = (LinearLayout) findViewById(R.id.person_accOut_back_linear);
        backLayout.setOnClickListener(this);
        //转出单位信息
        outCompNameView   = (TextView) findViewById(R.id.acc_out_checkOut_outCompName);
        outCompAcctView   = (TextView) findViewById(R.id.acc_out_checkOut_outCompAcct);
        outBankCodeView   = (TextView) findViewById(R.id.acc_out_checkOut_outBankCode);
        outOpenBankCodeView= (TextView) findViewById(R.id.acc_out_checkOut_outOpenBankCode);

        //转入单位信息
        inCompNameInput   = (EditTextWithDel) findViewById(R.id.acc_out_checkIn_inCompName);
        inCompAcctInput   = (EditTextWithDel) findViewById(R.id.acc_out_checkIn_inCompAcct);
        inBankCodeView    = (TextView) findViewById(R.id.acc_out_checkIn_inBankCode);
        inOpenBankCodeView= (TextView) findViewById(R.id.acc_out_checkIn_inOpenBankCode);

        //职工信息
        certNoInput       = (EditTextWithDel) findViewById(R.id.acc_out_input_certNo);
        custAcctView      = (TextView) findViewById(R.id.acc_out_input_custAcct);
        custNameView      = (TextView) findViewById(R.id.acc_out_input_custName);
        balanceView       = (TextView) findViewById(R.id.acc_out_input_bal);

        reasonInput       = (EditTextWithDel) findViewById(R.id.acc_out_input_handleReason);

        postButton        = (Button) findViewById(R.id.acc_out_postBtn);
        postButton.setOnClickListener(this);

        //添加焦点监听器,要求先输入单位名称再输入单位账号
        inCompAcctInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                //获得焦点时,若单位名称为空则提示并切回单位名称输入框
                if(hasFocus && inCompNameInput.getText().toString().length()<1) {
                    Toast.makeText(context, "请先输入转入单位名称后,再输入转入单位账号!", Toast.LENGTH_LONG).show();
                    inCompNameInput.requestFocus();
                    inCompAcctInput.clearFocus();
                }
            }
        });

        //添加焦点监听器,查询转入单位信息
        certNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    //获得焦点的时候,去查询转入单位信息
                    if(inCompAcctInput.getText().toString().length()>0 && inCompNameInput.getText().toString().length()>0){
                        // The query goes out only when both fields are filled. In that case
                        // neither of the checks below fires.
                        queryInCompany(inCompAcctInput.getText().toString());
                    }
                    if(inCompNameInput.getText().toString().length() < 1){
                        Toast.makeText(context, "请先查询转入单位信息", Toast.LENGTH_LONG).show();
                        certNoInput.clearFocus();
                        inCompNameInput.requestFocus();
                    }
                    // If both fields are empty, both toasts show, and the account field ends up
                    // with focus because it is requested last.
                    if(inCompAcctInput.getText().toString().length()<1){
                        Toast.makeText(context, "请先查询转入单位信息", Toast.LENGTH_LONG).show();
                        certNoInput.clearFocus();
                        inCompAcctInput.requestFocus();
                    }
                }
            }
        });

        // onTextChanged runs on every keystroke, so the employee lookup fires as soon as the text
        // becomes a valid ID number.
        certNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入的身份证号码要合法
                if(CommonUtil.isValidIdCard(certNoInput.getText().toString().trim())) {
                    //是否有转入单位信息
                    if (inCompany != null) {
                        queryEmployee(certNoInput.getText().toString().trim());
                    } else {
                        Toast.makeText(context, "当前没有转入单位信息!请重新输入单位账号查询", Toast.LENGTH_LONG).show();
                        certNoInput.clearFocus();
                        inCompAcctInput.requestFocus();
                        // Clearing the text calls onTextChanged again with an empty string. That
                        // string is not a valid ID, so the second call only clears the views.
                        certNoInput.setText("");
                    }
                }
                // Any edit clears the displayed fields. validateInput also requires custAcctView
                // to be non-empty, so clearing it blocks submission until a new employee reply
                // fills it.
                custAcctView.setText("");
                custNameView.setText("");
                balanceView.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    //检查输入合法性
    private boolean validateInput(){
        //是否有转入单位信息
        if(inCompany != null) {
            //是否有转出单位信息
            if(outCompany != null){
                //是否有员工信息
                if(employee != null){
                    //检查员工信息
                    if (CommonUtil.isValidIdCard(certNoInput.getText().toString().trim()) && custAcctView.getText().toString().length() > 0) {
                        return true;
                    }else{
                        if(!CommonUtil.isValidIdCard(certNoInput.getText().toString().trim())){
                            Toast.makeText(context, "职工身份证输入不合法", Toast.LENGTH_LONG).show();
                        }
                        if(custAcctView.getText().toString().length()<1){
                            Toast.makeText(context, "当前没有职工信息", Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    Toast.makeText(context, "当前没有职工信息,请输入身份证号查询", Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(context, "当前没有转出单位信息", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(context, "当前没有转入单位信息,请输入单位名称和单位账号查询", Toast.LENGTH_LONG).show();
        }
        // This is reached whenever any check above fails.
        return false;
    }

    /**
     * The Handler is created while the activity is being constructed on the main thread, so it is
     * bound to the main looper and handleMessage runs there.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the screen is gone would open its dialogs on a dead window.
            if(destroyed){
                return;
            }
            String resMsg = "";
            switch (msg.what){
                case MSG_IN_COMP_QUERY://查询转入公司信息的回调方法
                    queryLoading.dismiss();
                    resMsg = msg.obj.toString();
                    // The session-timeout check runs on every reply before its result code is
                    // read.
                    CommonUtil.handleSessionTimeout(resMsg, context, PersonAccOutActivity.this);
                    // "000" is the success code for every trade handled here.
                    if(ResponseUtils.getResCode(resMsg).equals("000")){
                        List<CompanyInfo> companyList = ResponseUtils.parseCompanyInfoList(resMsg);
                        if(companyList.size()>0){
                            // The first row is taken as the lookup result, and the checks below
                            // decide whether to keep it.
                            inCompany = companyList.get(0);
                            // The first row is taken as the match. Its name must equal the typed
                            // name exactly, and its account must differ from the out company's;
                            // otherwise inCompany is dropped again.
                            if(inCompNameInput.getText().toString().trim().equals(inCompany.getCompName())){
                                //判断是否重复录入
                                if( outCompany == null || !inCompany.getCompAcct().equals(outCompany.getCompAcct()) ) {
                                    inBankCodeView.setText(inCompany.getBankName());     //开户银行
                                    inOpenBankCodeView.setText(inCompany.getOpenBankName());//所属开户行
                                }else{
                                    inCompany = null;
                                    new AlertMessageDialog(context, "转入单位与转出单位账号一致，请重新输入!").show();
                                }
                            }else{
                                inCompany = null;
                                inCompNameInput.requestFocus();
                                certNoInput.clearFocus();
                                Toast.makeText(context, "您输入的转入单位名称与转入单位账号不匹配，请核实是否输入转入单位账号或者转入单位名称有误!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }else{
                        inBankCodeView.setText("");
                        inOpenBankCodeView.setText("");
                        // Failure replies are sorted in this order: the RETURN_024 code shows a
                        // not-found message; otherwise the server's own message is shown if it is
                        // non-empty; otherwise a connection-failure message is shown. The employee
                        // case below uses the same order.
                        if(ResponseUtils.getResCode(resMsg).equals("RETURN_024")){
                            new AlertMessageDialog(context, "无此公积金单位信息!").show();
                        }else if(ResponseUtils.getResMsg(resMsg).length() >=1) {
                            new AlertMessageDialog(context, ResponseUtils.getResMsg(resMsg)).show();
                        }else{
                            new AlertMessageDialog(context, "连接服务器失败,请稍后重试").show();
                        }
                    }
                    break;
                case MSG_EMPLOYEE_QUERY://查询职工信息的回调
                    queryLoading.dismiss();
                    resMsg = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(resMsg, context, PersonAccOutActivity.this);
                    if(ResponseUtils.getResCode(resMsg).equals("000")){
                        //解析职工信息
                        employee = ResponseUtils.parseEmployee(resMsg);
                        if(outCompany != null && employee != null){
                            // The employee must belong to the out company, which is checked by
                            // comparing company accounts.
                            if( employee.getCompAcct().equals(outCompany.getCompAcct()) ) {
                                custAcctView.setText(employee.getCustAcct());
                                custNameView.setText(employee.getCustName());
                                balanceView.setText(CommonUtil.formatAmount(employee.getBalance()));
                            }else{
                                new AlertMessageDialog(context, "该职工不属于转出单位下的职工，请核实职工身份证号是否有误!").show();
                            }
                        }
                    }else{
                        if(ResponseUtils.getResCode(resMsg).equals("RETURN_024")){
                            new AlertMessageDialog(context, "无此公积金账号信息!").show();
                        }else if(ResponseUtils.getResMsg(resMsg).length() >=1) {
                            new AlertMessageDialog(context, ResponseUtils.getResMsg(resMsg)).show();
                        }else{
                            new AlertMessageDialog(context, "连接服务器失败,请稍后重试").show();
                        }
                    }
                    break;
                case MSG_SUBMIT://提交个人转移业务的回调
                    submitLoading.dismiss();
                    resMsg = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(resMsg, context, PersonAccOutActivity.this);
                    if(ResponseUtils.getResCode(resMsg).equals("000")){
                        // On success, the screen shows the batch number and the total, success and
                        // failure counts, taken from the body fields pcbh, totalCount, succCount
                        // and failCount.
                        new ExitAlertDialog(PersonAccOutActivity.this, PersonAccOutActivity.this,
                                "提交成功\r\n批次编号是:"+ResponseUtils.getBodyField(resMsg, "pcbh")+
                                        "\r\n总条数:"+ResponseUtils.getBodyField(resMsg,"totalCount")+
                                        "\r\n成功笔数:"+ResponseUtils.getBodyField(resMsg,"succCount")+
                                        "\r\n失败笔数:"+ResponseUtils.getBodyField(resMsg,"failCount")).show();
                    }else{
                        if(ResponseUtils.getResMsg(resMsg).length() >=1) {
                            new AlertMessageDialog(context, ResponseUtils.getResMsg(resMsg)).show();
                        }else{
                            new AlertMessageDialog(context, "连接服务器失败,请稍后重试").show();
                        }
                    }
                    break;
                case MSG_OUT_COMP_QUERY://查询转出单位信息的回调
                    queryLoading.dismiss();
                    resMsg = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(resMsg, context, PersonAccOutActivity.this);
                    if(ResponseUtils.getResCode(resMsg).equals("000")){
                        List<CompanyInfo> companyList = ResponseUtils.parseCompanyInfoList(resMsg);
                        if(companyList.size()>0){
                            // The first row is shown as the out company. Every later step depends
                            // on outCompany.
                            outCompany = companyList.get(0);
                            outCompAcctView.setText(outCompany.getCompAcct());//单位账号
                            outCompNameView.setText(outCompany.getCompName());//单位名称
                            outBankCodeView.setText(outCompany.getBankName());//所属银行
                            outOpenBankCodeView.setText(outCompany.getOpenBankName());//所属开户行

                        }
                    }else{
                        if(ResponseUtils.getResMsg(resMsg).length() >=1) {
                            Toast.makeText(context, ResponseUtils.getResMsg(resMsg), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG).show();
                        }
                        //没有转出单位信息时退出当前页面
                        onBackPressed();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //公积金转出单位信息查询
    private void queryOutCompany(){
        // This runs once, from onCreate, and identifies the logged-in company from the compCode
        // and compAcct saved in preferences.
        queryLoading.show();
        HashMap<String, String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode",          "8001");                //交易码
        // The request is signed with an empty password, the same as the employee lookup.
        HashMap<String, String> bodyParams = RequestParams.buildSignParams(this, "");
        bodyParams.put("compCode",             prefs.getString("compCode"));               //单位代码
        bodyParams.put("compAcct",             prefs.getString("compAcct"));               //单位账号
        bodyParams.put("page",                 "1");               //页码
        bodyParams.put("rows",                 "10");               //行数

        final String packageStr  = ResponseUtils.buildRequest(baseParams, bodyParams);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String resp  = serverClient.postRequest(packageStr, "8001");
                Message msg = new Message();
                msg.what = MSG_OUT_COMP_QUERY;
                msg.obj = resp;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    //提交数据
    private void submitTransfer(){
        // Precondition: validateInput has passed, so outCompany, inCompany and employee are all
        // non-null. The method is called only from the confirm dialog's button.
        submitLoading.show();
        HashMap<String, String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("trsCode",          "8019");                 //交易码
        HashMap<String, String> companyParams = RequestParams.buildSignParams(this, certPwd.toString());
        // The count is fixed at 1 because exactly one employee is added by buildCustomerRequest
        // below.
        companyParams.put("totalNum",      "1");                    //总笔数
        companyParams.put("outBankCode",   outCompany.getBankCode());         //转出公积金所属银行代码
        companyParams.put("outCompAcct",   outCompany.getCompAcct());         //单位账号
        companyParams.put("outCompCode",   outCompany.getCompCode());         //单位代码
        companyParams.put("outCompName",   outCompany.getCompName());         //单位名称
        companyParams.put("inBankCode",    inCompany.getBankCode());          //转入公积金所属银行代码
        companyParams.put("inCompAcct",    inCompany.getCompAcct());          //单位账号
        companyParams.put("inCompName",    inCompany.getCompName());          //单位名称
        companyParams.put("inCompCode",    inCompany.getCompCode());          //单位代码
        // The handling reason is sent as typed and trimmed. An empty reason is not rejected here.
        companyParams.put("handleType",    "1");      //办理类型
        companyParams.put("handleReason",  reasonInput.getText().toString().trim());         //办理原因
        //个人账号信息
        final String requestStr = ResponseUtils.buildCustomerRequest(baseParams, companyParams,
                employee.getCustAcct(), employee.getCustName(),
                employee.getCertType(), employee.getCertNo());

        new Thread(new Runnable() {
            @Override
            public void run() {
                String resp = serverClient.postRequest(requestStr, "8019");
                Message msg = new Message();
                msg.what = MSG_SUBMIT;
                msg.obj = resp;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_accOut_back_linear:
                onBackPressed();
                break;
            case R.id.acc_out_postBtn:
                // Nothing is sent until validateInput passes and the user confirms in the dialog.
                if(validateInput()) {
                    //封装个人公积金账号信息
                    AccountLedgerRecord accountLedgerRecord = new AccountLedgerRecord();
                    accountLedgerRecord.setCustAcct(employee.getCustAcct());//个人账号
                    accountLedgerRecord.setCustName(employee.getCustName());//个人姓名
                    accountLedgerRecord.setCertNo(employee.getCertNo());//身份证号
                    accountLedgerRecord.setCompAcct(inCompany.getCompAcct());//单位账号
                    accountLedgerRecord.setCompName(inCompany.getCompName());//单位名称
                    accountLedgerRecord.setBankCode(inCompany.getBankCode());//开户银行代码
                    accountLedgerRecord.setBankName(inCompany.getBankName());//开户银行
                    accountLedgerRecord.setOpenBankCode(inCompany.getOpenBankCode());//所属开户行代码
                    accountLedgerRecord.setOpenBankName(inCompany.getOpenBankName());//所属开户行

                    // The listener dismisses the dialog before submitting, and the reply then
                    // arrives as MSG_SUBMIT.
                    confirmDialog = new ConfirmDialog(context, accountLedgerRecord, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            submitTransfer();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_accout);
        // context must be set before initViews, because the listeners registered there use it.
        context = this;
        initHelpers();
        initViews();
        // This startup query is the only source of outCompany.
        queryOutCompany();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed so none stays attached to the closing window.
        if(queryLoading != null){
            queryLoading.dismiss();
        }
        if(submitLoading != null){
            submitLoading.dismiss();
        }
        // handleMessage checks this flag, so replies still queued or in flight are dropped after
        // this point.
        destroyed = true;
        super.onDestroy();
    }
}
