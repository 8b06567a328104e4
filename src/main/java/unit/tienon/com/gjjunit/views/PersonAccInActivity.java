/*
 * Runs a screen that moves one employee's fund account from an outgoing unit into the logged-in
 * unit. On creation it requests the in unit using the compCode and compAcct kept in SharedPreUtil.
 * The user then types the out unit's name and account, which are looked up when the ID field gains
 * focus; typing a valid ID card number then looks up the employee under that out unit. Each
 * request is built on the main thread and posted through HttpHelper from a new worker thread. Its
 * reply returns as a Message whose what code routes it in the shared handler, which fills
 * inCompany, outCompany and employee. Submitting runs canSubmit, builds a TransferConfirmDialog
 * from the employee and out unit, and posts the transfer only from that dialog's confirm click.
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
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;
import unit.tienon.com.gjjunit.widgets.TransferConfirmDialog;

/**
 * Implements View.OnClickListener so that the back layout and the submit button share one onClick,
 * which dispatches on the view id.
 */
public class PersonAccInActivity extends BaseActivity implements View.OnClickListener {

    //取返回按钮
    private LinearLayout backLayout;
    //转入单位名称、账号等信息输入框
    private TextView inCompNameView,inCompAcctView,inBankCodeView,inOpenBankCodeView;
    //转出单位名称、账号等信息输入框
    private TextView outCompNameView,outCompAcctView,outBankCodeView,outOpenBankCodeView;
    //职工身份证号码输入框、业务摘要输入框
    private EditTextWithDel certNoInput,reasonInput;
    //客户账号、姓名、公积金余额展示框
    private TextView custAcctView,custNameView,balanceView;
    //提交按钮
    private Button submitButton;

    //转账确认框
    private TransferConfirmDialog confirmDialog;
    //查询、提交时的加载对话框
    private LoadingDialog queryDialog,submitDialog;

    //SP工具类
    private SharedPreUtil prefs;
    //Http请求接口类实例
    private HttpHelper httpRequester = new HttpHelper();
    //构建签名参数时传入的字符串
    private StringBuilder certPwd = new StringBuilder("");
    //Handler消息常量
    private final int submitWhat = 1,outQueryWhat = 2,employeeQueryWhat = 4,inQueryWhat = 9;
    //转入单位、转出单位、将查询到的当前职工信息
    private CompanyInfo inCompany,outCompany;
    /**
     * Holds the last employee parsed from a successful 8026 reply. It is set even when that
     * employee's compAcct differs from the out unit's, so canSubmit also requires custAcctView to
     * be non-empty, and the handler fills that view only on a match.
     */
    private Employee employee;
    /**
     * Set to this activity in onCreate before initViews registers the listeners that toast and
     * open dialogs through it.
     */
    private Context context;
    //界面销毁后不再处理返回的消息
    private boolean destroyed = false;

    //查询转出单位信息
    private void queryOutCompany(final String compAcct) {
        // The loading dialog opened here is dismissed only by the outQueryWhat branch of the
        // handler. The request asks for page 1 with rows 10, but the handler reads only the first
        // company returned.
        queryDialog.show();
        HashMap<String, String> headers = RequestParams.buildBaseParams();
        headers.put("trsCode", "8001");
        // Signs with certPwd's current text, as submitTransfer does; queryInCompany and
        // queryEmployee pass an empty string instead.
        HashMap<String, String> params = RequestParams.buildSignParams(PersonAccInActivity.this,certPwd.toString());
        params.put("compAcct", compAcct);
        params.put("page", "1");
        params.put("rows", "10");
        final String request = ResponseUtils.buildRequest(headers, params);
        // The HTTP call runs off the main thread. The handler is created as a field on the main
        // thread, so it receives the reply there, where views can be touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = httpRequester.postRequest(request, "8001");
                Message msg = new Message();
                msg.what = outQueryWhat;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }).start();
    }
    //根据身份证号查询职工信息
    private void queryEmployee(String idInputNo) {
        // Called only from the ID field's text watcher, and only when the trimmed text is a valid
        // ID card and outCompany is non-null at that moment.
        queryDialog.show();
        HashMap<String, String> headers = RequestParams.buildBaseParams();
        headers.put("TrsCode", "8026");
        HashMap<String, String> params = RequestParams.buildSignParams(PersonAccInActivity.this, "");
        if(outCompany!=null)
            params.put("bankCode",outCompany.getBankCode());
        params.put("compCode",outCompany.getCompCode());
        // A valid ID card goes under certNo and anything else under custAcct; the one caller in
        // this file only passes valid ID numbers, so certNo is what it sends.
        params.put(CommonUtil.isValidIdCard(idInputNo) ? "certNo":"custAcct", idInputNo);
        final String request = ResponseUtils.buildRequest(headers, params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = httpRequester.postRequest(request, "8026");
                Message msg = new Message();
                msg.what = employeeQueryWhat;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }).start();
    }
    //初始化帮助对象
    private void initHelpers() {
        // Both loading dialogs must exist before onCreate calls queryInCompany, which shows
        // queryDialog straight away.
        queryDialog = new LoadingDialog(PersonAccInActivity.this,"正在查询数据,请稍等");
        submitDialog = new LoadingDialog(PersonAccInActivity.this,"正在提交数据,请稍等");
        prefs = new SharedPreUtil(PersonAccInActivity.this);
    }
    //初始化页面视图
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.person_accIn_back_linear);
        backLayout.setOnClickListener(PersonAccInActivity.this);
        inCompNameView = (TextView) findViewById(R.id.acc_in_checkIn_inCompName);
        inCompAcctView = (TextView) findViewById(R.id.acc_in_checkIn_inCompAcct);
        inBankCodeView = (TextView) findViewById(R.id.acc_in_checkIn_inBankCode);
        inOpenBankCodeView = (TextView) findViewById(R.id.acc_in_checkIn_inOpenBankCode);
        outCompNameView = (TextView) findViewById(R.id.acc_in_checkOut_outCompName);
        outCompAcctView = (TextView) findViewById(R.id.acc_in_checkOut_outCompAcct);
        outBankCodeView = (TextView) findViewById(R.id.acc_in_checkOut_outBankCode);
        outOpenBankCodeView = (TextView) findViewById(R.id.acc_in_checkOut_outOpenBankCode);
        certNoInput = (EditTextWithDel) findViewById(R.id.acc_in_input_certNo);
        custAcctView = (TextView) findViewById(R.id.acc_in_input_custAcct);
        custNameView = (TextView) findViewById(R.id.acc_in_input_custName);
        balanceView = (TextView) findViewById(R.id.acc_in_input_bal);
        reasonInput = (EditTextWithDel) findViewById(R.id.acc_in_input_handleReason);
        submitButton = (Button) findViewById(R.id.acc_in_postBtn);
        submitButton.setOnClickListener(PersonAccInActivity.this);
        //转出公司账号输入框获得焦点时，判断转出公司名称输入框是否有值，如果无值提示先查询转出单位名称或输入，有值则不处理
        outCompAcctView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus&&outCompNameView.getText().toString().length()<1){
                    Toast.makeText(context,"请先输入转出单位名称后,再输入转出单位账号!",Toast.LENGTH_LONG).show();
                    outCompNameView.requestFocus();
                    outCompAcctView.clearFocus();
                }
            }
        });
        //职工身份证号码输入框获得焦点时，重新查询转出单位信息，并检查转出单位名称和账号是否已输入
        certNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // The out-unit lookup is re-run each time the ID field gains focus. When its
                    // reply arrives it replaces or clears outCompany, so a name or account edited
                    // after an earlier lookup is checked again before any employee search.
                    if(outCompAcctView.getText().toString().length()>0&&outCompNameView.getText().toString().length()>0)
                        queryOutCompany(outCompAcctView.getText().toString());
                    // The two checks are independent. With name and account both empty, two toasts
                    // are queued and the account field ends up with focus, because it is requested
                    // last.
                    if(outCompNameView.getText().toString().length()<1) {
                        Toast.makeText(context,"请先查询转出单位信息",Toast.LENGTH_LONG).show();
                        certNoInput.clearFocus();
                        outCompNameView.requestFocus();
                    }
                    if(outCompAcctView.getText().toString().length()<1) {
                        Toast.makeText(context,"请先查询转出单位信息",Toast.LENGTH_LONG).show();
                        certNoInput.clearFocus();
                        outCompAcctView.requestFocus();
                    }
                }
            }
        });

        certNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断身份证是否合法有效...如果不合法有效，就不查了
                if(CommonUtil.isValidIdCard(certNoInput.getText().toString().trim())){
                    //如果当前转出单位有值，就查询；无值则提醒输入条件查询
                    if(outCompany!=null)
                        queryEmployee(certNoInput.getText().toString().trim());
                    else{
                        Toast.makeText(context,"当前没有转出单位信息!请重新输入单位账号查询",Toast.LENGTH_LONG).show();
                        certNoInput.clearFocus();
                        outCompAcctView.requestFocus();
                        // Clearing the text re-enters onTextChanged with an empty string before
                        // this call returns.
                        certNoInput.setText("");
                    }
                }
                // Any edit clears the displayed employee values until the lookup of the new ID
                // fills them. The employee field keeps the last parsed record.
                custAcctView.setText("");
                custNameView.setText("");
                balanceView.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    //检查输入要素是否有效合法
    private boolean canSubmit() {

        // Checks in order the in unit, the out unit, the employee, then the ID text and the
        // displayed account. The first missing object produces its own toast and false. For
        // example, with both companies and an employee set but an invalid ID and an empty
        // custAcctView, both toasts in the inner else are shown and false is returned.
        if(inCompany!=null)
        {
            if(outCompany!=null)
            {
                if(employee!=null)
                {
                    if(CommonUtil.isValidIdCard(certNoInput.getText().toString().trim())&&
                       custAcctView.getText().toString().length()>0){
                       return true;
                    }
                    else{
                       if(!CommonUtil.isValidIdCard(certNoInput.getText().toString().trim()))
                           Toast.makeText(context,"职工身份证输入不合法",Toast.LENGTH_LONG).show();
                       if(custAcctView.getText().toString().length()<1)
                           Toast.makeText(context,"当前没有职工信息",Toast.LENGTH_LONG).show();
                       return false;
                    }
                }
                else{
                    Toast.makeText(context,"当前没有职工信息,请输入身份证号查询",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            else{
                Toast.makeText(context,"当前没有转出单位信息,请输入转出单位名称和转出单位账号查询",Toast.LENGTH_LONG).show();
                return false;
            }
        }
        else{
            Toast.makeText(context,"当前没有转入单位信息",Toast.LENGTH_LONG).show();
            return false;
        }
    }
    //查询转入单位
    private void queryInCompany() {
        // onCreate calls this before initViews. That order works because the reply is handled on
        // the main thread only after onCreate has returned and the views exist.
        queryDialog.show();
        HashMap<String, String> headers = RequestParams.buildBaseParams();
        headers.put("TrsCode", "8001");
        HashMap<String, String> params = RequestParams.buildSignParams(PersonAccInActivity.this,"");
        params.put("compCode",prefs.getString("compCode"));
        params.put("compAcct",prefs.getString("compAcct"));
        params.put("page","1");
        params.put("rows","10");
        final String request = ResponseUtils.buildRequest(headers, params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = httpRequester.postRequest(request, "8001");
                Message msg = new Message();
                msg.what = inQueryWhat;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }).start();
    }
    //提交
    private void submitTransfer() {
        // Reads outCompany, inCompany and employee directly, so all three must be non-null when
        // the confirm button is pressed; canSubmit checked them when the dialog was built.
        submitDialog.show();
        HashMap<String, String> headers = RequestParams.buildBaseParams();
        headers.put("trsCode", "8018");
        HashMap<String, String> params = RequestParams.buildSignParams(PersonAccInActivity.this, certPwd.toString());
        // One employee goes in each batch, so totalNum is 1. The out unit's four fields and the in
        // unit's four fields go in as flat parameters. handleReason is the trimmed summary text
        // and may be empty, since canSubmit does not check it.
        params.put("totalNum", "1");

        params.put("outBankCode", outCompany.getBankCode());
        params.put("outCompAcct", outCompany.getCompAcct());
        params.put("outCompCode", outCompany.getCompCode());
        params.put("outCompName", outCompany.getCompName());

        params.put("inBankCode", inCompany.getBankCode());
        params.put("inCompAcct", inCompany.getCompAcct());
        params.put("inCompName", inCompany.getCompName());
        params.put("inCompCode", inCompany.getCompCode());

        params.put("handleType", "0");
        params.put("handleReason", reasonInput.getText().toString().trim());
        // The employee's account, name, certificate type and number are passed separately to
        // buildCustomerRequest rather than put into params.
        final String request = ResponseUtils.buildCustomerRequest (headers, params,
                employee.getCustAcct(),
                employee.getCustName(),
                employee.getCertType(),
                employee.getCertNo());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = httpRequester.postRequest(request, "8018");
                Message msg = new Message();
                msg.what = submitWhat;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }).start();
    }





    /**
     * Each branch first dismisses the loading dialog its request opened. It then passes the reply
     * to handleSessionTimeout before looking at the result code, and only 000 takes the success
     * path.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the screen is gone would open its dialogs on a dead window.
            if(destroyed)
                return;
            String response = "" ;
            switch (msg.what){
                //查询转入单位信息
                case inQueryWhat:
                    queryDialog.dismiss();
                    response = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(response,PersonAccInActivity.this,PersonAccInActivity.this);
                    if(ResponseUtils.getResCode(response).equals("000")){
                        List<CompanyInfo> companyInfoList= ResponseUtils.parseCompanyInfoList(response);
                        // Only the first company is used. An empty list leaves inCompany null
                        // while the screen stays open, so canSubmit keeps refusing.
                        if(companyInfoList.size()>0)
                        {
                            inCompany = companyInfoList.get(0);
                            inCompAcctView.setText(inCompany.getCompAcct());
                            inCompNameView.setText(inCompany.getCompName());
                            inBankCodeView.setText(inCompany.getBankName());
                            inOpenBankCodeView.setText(inCompany.getOpenBankName());
                        }
                    }
                    else{
                        if(ResponseUtils.getResMsg(response).length()<1)
                            Toast.makeText(context,"连接服务器失败,请稍后重试",Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(context,ResponseUtils.getResMsg(response),Toast.LENGTH_LONG).show();
                        // Without an in unit canSubmit can never pass, so a failed lookup leaves
                        // the screen.
                        PersonAccInActivity.this.onBackPressed();
                    }
                    break;
                //查询转出单位信息
                case outQueryWhat:
                    queryDialog.dismiss();
                    response = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(response,PersonAccInActivity.this,PersonAccInActivity.this);
                    if(ResponseUtils.getResCode(response).equals("000")) {
                        List<CompanyInfo> companyInfoList = ResponseUtils.parseCompanyInfoList(response);
                        if (companyInfoList.size() > 0) {
                            // outCompany is replaced before the checks below, and dropped again
                            // when the typed name does not match or the account is the in unit's.
                            outCompany = companyInfoList.get(0);
                            //比较用户刚刚输入的公积金单位名称和接口查出来的公积金单位名称，相同可继续，不相同要重新输入且提醒信息
                            if(outCompNameView.getText().toString().trim().equals(outCompany.getCompName())){
                                //比较转出转入单位的账号是一致，不一致可继续，一致要重新输入
                                if(inCompany==null||!inCompany.getCompAcct().equals(outCompany.getCompAcct())){
                                    outBankCodeView.setText(outCompany.getBankName());
                                    outOpenBankCodeView.setText(outCompany.getOpenBankName());
                                }
                                else{
                                    outCompany = null;
                                    new AlertMessageDialog(context,"转入单位与转出单位账号一致，请重新输入!").show();
                                }
                            }
                            else{
                                outCompany = null;
                                outCompNameView.requestFocus();
                                certNoInput.clearFocus();
                                Toast.makeText(context,"您输入的转出单位名称与转出单位账号不匹配，请核实是否输入转出单位账号或者转出单位名称有误!",Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else{
                        // Clears the out bank displays but leaves outCompany as it was before this
                        // request.
                        outCompNameView.requestFocus();
                        outBankCodeView.setText("");
                        outOpenBankCodeView.setText("");
                        // RETURN_024 gets its own message. Any other failure shows the server
                        // message, or a connection message when that one is empty.
                        if(ResponseUtils.getResCode(response).equals("RETURN_024")){
                            new AlertMessageDialog(context,"无此公积金单位信息!").show();
                        }
                        else{
                            if(ResponseUtils.getResMsg(response).length()<1)
                                new AlertMessageDialog(PersonAccInActivity.this,"连接服务器失败,请稍后重试").show();
                            else
                                new AlertMessageDialog(PersonAccInActivity.this,ResponseUtils.getResMsg(response)).show();
                        }
                    }
                    break;
                //查询转出单位下的员工明细
                case employeeQueryWhat:
                    queryDialog.dismiss();
                    response = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(response,PersonAccInActivity.this,PersonAccInActivity.this);
                    if(ResponseUtils.getResCode(response).equals("000")){
                        // employee is overwritten before the out-unit checks, so it stays set even
                        // on a mismatch or a null outCompany. The display fields stay empty in
                        // those cases, which is what canSubmit relies on.
                        employee = ResponseUtils.parseEmployee(response);
                        if(outCompany!=null){
                            if(employee!=null){
                                // For example, an employee whose compAcct differs from the out
                                // unit's gets the alert and leaves custAcctView empty, so
                                // canSubmit then shows its no-employee toast.
                                if(outCompany.getCompAcct().equals(employee.getCompAcct())){
                                    custAcctView.setText(employee.getCustAcct());
                                    custNameView.setText(employee.getCustName());
                                    balanceView.setText(CommonUtil.formatAmount(employee.getBalance()));
                                }
                                else{
                                    new AlertMessageDialog(context,"该职工不属于转出单位下的职工，请核实职工身份证号是否有误!").show();
                                }
                            }
                        }
                    }
                    else{
                        if(ResponseUtils.getResCode(response).equals("RETURN_024")){
                            new AlertMessageDialog(context,"无此公积金账号信息!").show();
                        }
                        else{
                            if(ResponseUtils.getResMsg(response).length()<1)
                                new AlertMessageDialog(context,"连接服务器失败,请稍后重试").show();
                            else
                                new AlertMessageDialog(context,ResponseUtils.getResMsg(response)).show();
                        }
                    }
                    break;
                case submitWhat:
                    submitDialog.dismiss();
                    response = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(response,PersonAccInActivity.this,PersonAccInActivity.this);
                    if(ResponseUtils.getResCode(response).equals("000")){
                        // On success ExitAlertDialog receives the activity twice. It shows the
                        // batch number and the total, success and failure counts read from the
                        // reply body.
                        new ExitAlertDialog(PersonAccInActivity.this,PersonAccInActivity.this,"提交成功\r\n批次编号是:"+ ResponseUtils.getBodyField(response, "pcbh") +"\r\n" +
                                "总条数:"+ ResponseUtils.getBodyField(response, "totalCount") +"\r\n" +
                                "成功笔数:"+ ResponseUtils.getBodyField(response, "succCount") +"\r\n" +
                                "失败笔数:"+ ResponseUtils.getBodyField(response, "failCount")).show();
                    }
                    else{
                        if(ResponseUtils.getResMsg(response).length()<1)
                            new AlertMessageDialog(PersonAccInActivity.this,"连接服务器失败,请稍后重试").show();
                        else
                            new AlertMessageDialog(PersonAccInActivity.this,ResponseUtils.getResMsg(response)).show();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.person_accIn_back_linear://返回按钮处理
                PersonAccInActivity.this.onBackPressed();
                break;
            case R.id.acc_in_postBtn://提交确认事务处理

                // Nothing is sent here. The record copies the employee and out-unit fields for the
                // confirm dialog, and the request is posted only from that dialog's confirm
                // button.
                if(canSubmit()){
                    AccountLedgerRecord ar = new AccountLedgerRecord();
                    ar.setCustAcct(employee.getCustAcct());
                    ar.setCustName(employee.getCustName());
                    ar.setCertNo(employee.getCertNo());

                    ar.setCompAcct(outCompany.getCompAcct());
                    ar.setCompName(outCompany.getCompName());
                    ar.setBankCode(outCompany.getBankCode());
                    ar.setBankName(outCompany.getBankName());
                    ar.setOpenBankCode(outCompany.getOpenBankCode());
                    ar.setOpenBankName(outCompany.getOpenBankName());

                    // The dialog is kept in a field so that the confirm listener can dismiss it
                    // before submitTransfer shows submitDialog.
                    confirmDialog = new TransferConfirmDialog(context, ar, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            submitTransfer();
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
        setContentView(R.layout.activity_person_acc_in);
        // context must be set before initViews registers listeners that toast through it.
        context = PersonAccInActivity.this;
        initHelpers();
        queryInCompany();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Both loading dialogs are dismissed here because a request still in flight would
        // otherwise leave one on screen. Its reply is dropped by the destroyed check and would
        // never dismiss it.
        if(queryDialog!=null)
            queryDialog.dismiss();
        if (submitDialog!=null)
            submitDialog.dismiss();
        destroyed = true;
        super.onDestroy();
    }

}
