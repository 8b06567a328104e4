/*
 * Lets a company user look up its employees' accounts, page through them, select some, and submit
 * one new monthly contribution base for every selected account. On start, three requests run in a
 * chain under one loading dialog: the 8011 reply triggers the 8001 request for company rates, and
 * the 8001 reply triggers the first 8025 page. A failed reply at any of these steps, or an empty
 * first page, calls onBackPressed. Each request is built on the main thread and posted on its own
 * background thread. Its reply comes back as a Message to the single handler, which updates the
 * views and the shared state in currentPage, the adapter and the stored rates. A text watcher in
 * the confirm dialog turns the entered base into payments, using those rates, and sets
 * amountValid; submitPayment reads amountValid when it builds the 8004 request.
 */
package unit.tienon.com.gjjunit.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.CustomerListAdapter;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.entity.PayAdjustInfo;
import unit.tienon.com.gjjunit.entity.DetailRecord;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.AmountFormat;
import unit.tienon.com.gjjunit.utils.AppStatus;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.utils.SqlUtil;
import unit.tienon.com.gjjunit.widgets.EditTextDel;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

/**
 * The click listeners and the handler both run on the main thread, because the handler is created
 * while the activity is built there. They share currentPage, amountValid, allChecked and the
 * adapter without locking.
 */
@SuppressWarnings("deprecation")
public class PersonAccQActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout backLayout;
    private SharedPreUtil prefs;
    private SqlUtil sqlUtil;
    /**
     * loadingDialog covers the startup chain, searches and paging, and submitDialog covers the
     * 8004 submission. Both are built in initHelpers, so any method that shows them must run after
     * it.
     */
    private LoadingDialog loadingDialog,submitDialog;

    /**
     * The two rate texts are filled from the 8001 reply. The bank code, account and name come from
     * preferences in showCompanyInfo.
     */
    private TextView bankCodeText,compAcctText,compNameText,custRateText,compRateText;
    /**
     * The text of this field selects the search: more than 10 characters is sent as a certificate
     * number, and anything shorter is sent as a customer name.
     */
    private EditTextWithDel conditionEdit;
    private Button queryButton,checkAllButton,postButton;
    private ListView listView;
    private View footerView;
    private ImageView pageUpButton,pageNextButton;
    private EditText pageEdit;
    private TextView pageNumText,pageJumpButton;
    /**
     * A non-cancelable dialog built once in initViews. It holds the base entry, the three computed
     * amounts and a warning line, and it closes only through its two buttons.
     */
    private AlertDialog confirmDialog;
    /**
     * Every change to this field runs the watcher set in initViews, which rewrites compPayText,
     * custPayText, monthPayText and dialogMsgText.
     */
    private EditTextDel baseAmountEdit;
    private TextView compPayText,custPayText,monthPayText,dialogMsgText;
    private Button sureButton,cancelButton;
    private Context context;

    /**
     * The handler switches on these codes, so each must be distinct. For MSG_PAGE, arg1 also
     * carries the page action.
     */
    private final int MSG_SUBMIT = 6;
    private final int MSG_SEARCH = 3;
    private final int MSG_PAGE = 2;
    private final int MSG_LIMIT = 77;//8011接口
    private final int MSG_COMPANY = 44;//8001接口

    private HttpHelper httpClient = new HttpHelper();
    /**
     * Stays null until a reply with rows arrives. A first-page reply (action 0) replaces it with a
     * new adapter, while searches and later pages refill the existing one.
     */
    private CustomerListAdapter accountAdapter;
    /**
     * The page number is 1-based and is sent as the "page" field of 8025 paging requests. The
     * handler reverts it after some failures.
     */
    private int currentPage = 1;
    /**
     * True after select-all. The button label then offers the opposite action, and a successful
     * submission resets both.
     */
    private boolean allChecked = false;
    /**
     * Written only by the base watcher. It is true when the computed total is within the enforced
     * limits, and submitPayment recomputes the base when it is false.
     */
    private boolean amountValid = false;
    // Set in onDestroy: replies that arrive later are dropped.
    private boolean destroyed = false;
    // The condition of the last search that found rows; paging stays within it.
    private String searchCondition = "";
    private StringBuilder certPwd = new StringBuilder("");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_acc_q);
        context = this;
        // This must come first: requestLimitFlag needs prefs and loadingDialog.
        initHelpers();
        // This runs before the views are found. That works because its reply reaches the
        // main-thread handler only after onCreate returns, and by then initViews has filled every
        // view field.
        requestLimitFlag();
        initViews();
        showCompanyInfo();
        // This depends on initViews, which inflates the footer views it wires up.
        bindPageListeners();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (submitDialog != null) {
            submitDialog.dismiss();
        }
        destroyed = true;
        super.onDestroy();
    }

    private void initHelpers() {
        prefs = new SharedPreUtil(this);
        sqlUtil = new SqlUtil(this);

        loadingDialog = new LoadingDialog(this, "正在加载数据,请稍等");
        submitDialog = new LoadingDialog(this, "正在提交数据,请稍等");
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Without cancel, Back or an outside tap cannot close the dialog. Only the sure and cancel
        // buttons in onClick do.
        builder.setCancelable(false);

        custRateText = (TextView) findViewById(R.id.acc_qi_custRate);
        compRateText = (TextView) findViewById(R.id.acc_qi_compRate);


        // The dialog view is inflated once and reused for every confirmation. Its fields keep
        // their text between showings, which is why the post button empties the base field before
        // showing the dialog.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.qifeng_dialog_item, null);
        baseAmountEdit = (EditTextDel) dialogView.findViewById(R.id.qi_feng_lastYearAvgAmt);
        baseAmountEdit.setHint("请输入新个人缴存基数");
        compPayText = (TextView) dialogView.findViewById(R.id.qi_feng_compPayAmt);
        custPayText = (TextView) dialogView.findViewById(R.id.qi_feng_custPayAmt);
        monthPayText = (TextView) dialogView.findViewById(R.id.qi_feng_monthPayAmt);
        sureButton = (Button) dialogView.findViewById(R.id.qi_feng_sureBtn);
        cancelButton = (Button) dialogView.findViewById(R.id.qi_feng_cancelBtn);
        dialogMsgText = (TextView) dialogView.findViewById(R.id.qi_feng_msg);

        baseAmountEdit.addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (baseAmountEdit.getText().toString().length() > 0) {
                    // If the input does not parse, for example "1.2.3", baseAmount stays 0.0 and
                    // the computation goes on with a zero base.
                    double baseAmount = 0.0;
                    try {
                        baseAmount = Double.valueOf(baseAmountEdit.getText().toString().trim());//新个人基数
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // A stored rate of "12" becomes 0.12 before rounding. These rates are the ones
                    // saved from the 8001 reply. Double.valueOf throws NumberFormatException here
                    // and in the next three lines if the stored text is not a number.
                    double custRate = AmountFormat.roundAmount(Double.valueOf(prefs.getString("custRate"))/100);//个人比例
                    double compRate = AmountFormat.roundAmount(Double.valueOf(prefs.getString("compRate"))/100);//单位比例
                    // Both limits are read from sqlUtil by code name and compared with the
                    // computed monthly total.
                    double maxAmount = Double.valueOf(sqlUtil.getCodeByName("月缴交最高限额","MONTHPAYAMTMAX"));//最高缴交额限制
                    double minAmount = Double.valueOf(sqlUtil.getCodeByName("月缴交最低限额","MONTHPAYAMTMIN"));//最低缴交额限制

                    // There are two policies. When the unit is limited, the total is clamped to
                    // both the minimum and the maximum. When it is not limited, only the minimum is
                    // enforced.
                    if(!AppStatus.isNotLimited(context)) {
                        // Example: base 5000 with company and personal rates of 0.12 gives 600 and
                        // 600, for a total of 1200.
                        compPayText.setText(AmountFormat.formatAmount(compRate * baseAmount) + "");
                        custPayText.setText(AmountFormat.formatAmount(baseAmount * custRate) + "");
                        double monthPay = Double.valueOf(compPayText.getText().toString())
                                + Double.valueOf(custPayText.getText().toString());
                        monthPayText.setText(AmountFormat.formatAmount(monthPay) + "");

                        // The total is read back from the text just written, so the range check
                        // uses the rounded figure the user sees.
                        if (monthPayText.getText().toString().length() > 0) {
                            monthPay = Double.valueOf(monthPayText.getText().toString());
                        } else {
                            monthPay = 0.0;
                        }
                        if (monthPay >= minAmount
                                && monthPay <= maxAmount) {
                            amountValid = true;
                            dialogMsgText.setText("");
                        } else {
                            amountValid = false;
                        }
                        if (monthPay > maxAmount) {//大于最高缴交额
                            // This warning is written only when the input is longer than three
                            // characters. With shorter input, dialogMsgText keeps its earlier
                            // text.
                            if(baseAmountEdit.getText().toString().length()>3){
                                dialogMsgText.setText("新月应缴额最高为" + AmountFormat.formatAmount(maxAmount)
                                        + ",即缴存基数不可高于" + AmountFormat.formatAmount(maxAmount/(custRate+compRate))
                                        + ",按照当前直接提交则系统会将您提交的缴存基数自动设置为"
                                        + AmountFormat.formatAmount(maxAmount/(custRate+compRate))
                                        + ",若有问题请重新输入正确的缴存基数");
                            }

                            // The rates are turned into shares of the total so that the two parts
                            // add up to exactly maxAmount. Example: personal 0.12 and company 0.08
                            // give shares 0.6 and 0.4. With a maximum of 3000 that is 1800
                            // personal and 1200 company, which implies a base of 3000 / 0.2 =
                            // 15000.
                            double feeRate = custRate + compRate;
                            custRate /= feeRate;
                            compRate /= feeRate;
                            compPayText.setText(
                                    AmountFormat.formatAmount(compRate * maxAmount)
                                            + "");
                            custPayText.setText(
                                    AmountFormat.formatAmount(custRate * maxAmount)
                                            + "");

                            monthPayText.setText(AmountFormat.formatAmount(maxAmount) + ""
                            );
                        } else if (monthPay < minAmount) {//小于最低缴交额
                            // This mirrors the maximum case with minAmount. Example: with a
                            // minimum of 200 and rates 0.12 and 0.08, the base floor is 200 / 0.2
                            // = 1000, split as 120 personal and 80 company.
                            double feeRate = custRate + compRate;
                            dialogMsgText.setText("新月应缴额最低为" + AmountFormat.formatAmount(minAmount)
                                    + ",即缴存基数不可低于" + AmountFormat.formatAmount(minAmount / feeRate)
                                    + ",按照当前直接提交则系统会将您提交的缴存基数自动设置为"
                                    + AmountFormat.formatAmount(minAmount / feeRate)
                                    + ",若有问题请重新输入正确的缴存基数");

                            custRate /= feeRate;
                            compRate /= feeRate;
                            compPayText.setText(
                                    AmountFormat.formatAmount(compRate * minAmount)
                                            + "");
                            custPayText.setText(
                                    AmountFormat.formatAmount(custRate * minAmount)
                                            + "");

                            monthPayText.setText(AmountFormat.formatAmount(minAmount) + ""
                            );
                        } else {
                            dialogMsgText.setText("");
                        }
                    } else{
                        // In the unlimited branch only the lower bound applies: any total at or
                        // above minAmount is valid, even one above maxAmount.
                        compPayText.setText(AmountFormat.formatAmount(compRate * baseAmount) + "");
                        custPayText.setText(AmountFormat.formatAmount(baseAmount * custRate) + "");
                        double monthPay = Double.valueOf(compPayText.getText().toString())
                                + Double.valueOf(custPayText.getText().toString());
                        monthPayText.setText(AmountFormat.formatAmount(monthPay) + "");

                        if (monthPayText.getText().toString().length() > 0) {
                            monthPay = Double.valueOf(monthPayText.getText().toString());
                        } else {
                            monthPay = 0.0;
                        }

                        // This branch is the same clamp as the limited branch's minimum case,
                        // except that amountValid is set here as well.
                        if (monthPay < minAmount) {
                            amountValid = false;
                            double feeRate = custRate + compRate;
                            dialogMsgText.setText("新月应缴额最低为" + AmountFormat.formatAmount(minAmount)
                                    + ",即缴存基数不可低于" + AmountFormat.formatAmount(minAmount / feeRate)
                                    + ",按照当前直接提交则系统会将您提交的缴存基数自动设置为"
                                    + AmountFormat.formatAmount(minAmount / feeRate)
                                    + ",若有问题请重新输入正确的缴存基数");

                            custRate /= feeRate;
                            compRate /= feeRate;
                            compPayText.setText(
                                    AmountFormat.formatAmount(compRate * minAmount)
                                            + "");
                            custPayText.setText(
                                    AmountFormat.formatAmount(custRate * minAmount)
                                            + "");

                            monthPayText.setText(AmountFormat.formatAmount(minAmount) + "");
                        }else{
                            amountValid = true;
                            dialogMsgText.setText("");
                        }
                    }
                } else {
                    // When the field is empty the three results are blanked, but amountValid keeps
                    // its last value.
                    compPayText.setText("");
                    custPayText.setText("");
                    monthPayText.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both dialog buttons go to the activity's onClick and are told apart there by view id.
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        builder.setView(dialogView);
        confirmDialog = builder.create();

        backLayout = (LinearLayout) findViewById(R.id.account_q_back_linear);
        backLayout.setOnClickListener(this);
        bankCodeText = (TextView) findViewById(R.id.acc_qi_bankCode);
        compAcctText = (TextView) findViewById(R.id.acc_qi_compAcct);
        compNameText = (TextView) findViewById(R.id.acc_qi_compName);

        conditionEdit = (EditTextWithDel) findViewById(R.id.acc_qi_condition);
        queryButton = (Button) findViewById(R.id.acc_qi_queryBtn);
        queryButton.setOnClickListener(this);
        checkAllButton = (Button) findViewById(R.id.acc_qi_checkAllBtn);
        checkAllButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.acc_qi_listView);
        // The footer is inflated without a parent and attached to the list in bindPageListeners.
        footerView = LayoutInflater.from(this).inflate(R.layout.list_page_foot, null);

        pageUpButton = (ImageView) footerView.findViewById(R.id.list_up_btn);
        pageEdit = (EditText) footerView.findViewById(R.id.list_page);
        pageNextButton = (ImageView) footerView.findViewById(R.id.list_next_btn);
        pageJumpButton = (TextView) footerView.findViewById(R.id.list_jump_btn);
        pageNumText = (TextView) footerView.findViewById(R.id.list_page_num);
        pageNumText.setText("" + currentPage);

        postButton = (Button) findViewById(R.id.acc_qi_postBtn);
        postButton.setOnClickListener(this);

        // This only changes the label. searchAccounts handles both modes, and an empty condition
        // is sent as an empty name and an empty certificate number.
        conditionEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 0) {
                    queryButton.setText("指定查询");
                } else {
                    queryButton.setText("全部查询");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showCompanyInfo() {
        // These values are shown as they are stored in preferences. Nothing on this screen writes
        // these three keys.
        bankCodeText.setText(prefs.getString("bankCode"));
        compAcctText.setText(prefs.getString("compAcct"));
        compNameText.setText(prefs.getString("compName"));
    }

    //绑定分页监听器
    private void bindPageListeners() {
        pageUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On page 1 the previous-page action is refused, so currentPage never drops below
                // 1 this way.
                if (currentPage > 1) {
                    loadingDialog.show();
                    loadPage(1);
                } else {
                    Toast.makeText(PersonAccQActivity.this, "已经是第一页了",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        pageNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // Next always asks for the following page. The handler undoes the increment if the
                // request fails or the page is empty.
                loadPage(2);
            }
        });
        pageJumpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: typing 3 sets currentPage to 3, and action 5 falls into the jump branch
                // of loadPage. If the field is empty or not a number, currentPage is unchanged and
                // the page shown is reloaded.
                try {
                    if (pageEdit.getText().toString().length() > 0) {
                        currentPage = Integer.valueOf(pageEdit.getText()
                                .toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PersonAccQActivity.this, "请输入数字",
                            Toast.LENGTH_SHORT).show();
                }
                loadingDialog.show();
                loadPage(5);
            }
        });
        // The footer is added here, before the handler sets any adapter, which older ListView
        // versions require.
        listView.addFooterView(footerView);
    }

    private void requestLimitFlag() {
        // This dialog stays open through the whole startup chain. The 8011 and 8001 success paths
        // leave it showing, and it is dismissed only by a failure or by the first page reply.
        loadingDialog.show();
        HashMap<String, String> head = RequestParams.buildBaseParams();
        // The transaction code in the header is also passed to postRequest for the same request.
        head.put("TrsCode", "8011");
        HashMap<String, String> body = RequestParams
                .buildSignParams(this, certPwd.toString());
        body.put("compCode", prefs.getString("compCode"));
        final String request = ResponseUtils.buildRequest(head, body);
        // The network call runs off the main thread. Its raw response string comes back as
        // msg.obj, and the handler does all view updates.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String response = httpClient.postRequest(request, "8011");
                Message msg = new Message();
                msg.what = MSG_LIMIT;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * This does not show the loading dialog itself; it runs while the dialog from requestLimitFlag
     * is still open.
     */
    private void loadCompanyInfo() {
        HashMap<String, String> head = RequestParams.buildBaseParams();
        head.put("TrsCode", "8001");
        HashMap<String, String> body = RequestParams
                .buildSignParams(this, certPwd.toString());
        body.put("bankCode", prefs.getString("bankCode"));
        body.put("compAcct", prefs.getString("compAcct"));
        body.put("compCode", prefs.getString("compCode"));
        body.put("compName", prefs.getString("compName"));
        body.put("page", "1");
        // Only one page of at most 10 companies is asked for, and the handler uses just the first
        // entry.
        body.put("rows", "10");
        final String request = ResponseUtils.buildRequest(head, body);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String response = httpClient.postRequest(request, "8001");
                Message msg = new Message();
                msg.what = MSG_COMPANY;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    private void searchAccounts(String condition) {
        loadingDialog.show();
        HashMap<String, String> head = RequestParams.buildBaseParams();
        head.put("TrsCode", "8025");
        HashMap<String, String> body = RequestParams
                .buildSignParams(this, certPwd.toString());
        body.put("bankCode", prefs.getString("bankCode"));
        body.put("compAcct", prefs.getString("compAcct"));
        body.put("compCode", prefs.getString("compCode"));
        body.put("compName", prefs.getString("compName"));
        // This page value is replaced further down, so a search always fetches page 1.
        body.put("page", currentPage + "");
        body.put("rows", "10");
        // Example: a name of two or three characters goes in custName, while an 18-character
        // certificate number goes in certNo.
        if (condition.length() > 10) {
            body.put("custName", "");
            body.put("certNo", condition);
        } else {
            body.put("custName", condition);
            body.put("certNo", "");
        }

        body.put("acctStatus", "1");
        body.put("custAcct", "");
        // This later put overwrites the currentPage value set above. The handler then resets
        // currentPage to 1 when rows come back.
        body.put("page", "1");
        body.put("rows", "10");
        final String request = ResponseUtils.buildRequest(head, body);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String response = httpClient.postRequest(request, "8025");
                Message msg = new Message();
                msg.what = MSG_SEARCH;// 查询
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    // 0: 第一页, 1: 上一页, 2: 下一页, 其他: 跳转到当前页
    private void loadPage(final int pageAction) {
        // This does not show the loading dialog; the callers do that. For action 0 the dialog is
        // the one still open from the startup chain.
        HashMap<String, String> head = RequestParams.buildBaseParams();
        head.put("TrsCode", "8025");
        HashMap<String, String> body = RequestParams
                .buildSignParams(this, certPwd.toString());
        body.put("bankCode", prefs.getString("bankCode"));
        body.put("compCode", prefs.getString("compCode"));
        // currentPage is changed before the reply arrives. The handler reverses the step for
        // actions 1 and 2 if the request fails, for 2 if the page is empty, and restores the
        // shown page for a jump that fails or finds no rows.
        if(pageAction==0){
            currentPage = 1;
        }else if(pageAction==1){
            currentPage -= 1;
        }else if(pageAction==2){
            currentPage += 1;
        }
        body.put("acctStatus", "1");
        body.put("page", currentPage + "");
        body.put("rows", "10");
        // Sent as searchAccounts sends it: a condition longer than 10 characters is a certificate
        // number.
        body.put("custName", searchCondition.length() > 10 ? "" : searchCondition);
        body.put("certNo", searchCondition.length() > 10 ? searchCondition : "");
        final String request = ResponseUtils.buildRequest(head, body);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String response = httpClient.postRequest(request, "8025");
                Message msg = new Message();
                msg.what = MSG_PAGE;
                // arg1 tells the handler which page step to undo if the reply fails or is empty.
                msg.arg1 = pageAction;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    private void submitPayment() {
        // The search and page reply handlers do not dismiss this dialog; only the MSG_SUBMIT case
        // does.
        submitDialog.show();
        HashMap<String, String> head = RequestParams.buildBaseParams();
        head.put("TrsCode", "8004");
        HashMap<String, String> body = RequestParams
                .buildSignParams(this, certPwd.toString());
        body.put("bankCode", prefs.getString("bankCode"));
        body.put("compAcct", prefs.getString("compAcct"));
        body.put("compCode", prefs.getString("compCode"));
        body.put("compName", prefs.getString("compName"));

        body.put("acctKind", "1");
        body.put("operType", "2");

        // The onClick check makes sure at least one customer is checked before this method runs.
        List<DetailRecord> records = accountAdapter.getCheckedCustomers();
        List<PayAdjustInfo> list = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            DetailRecord record = records.get(i);
            PayAdjustInfo adjustInfo = new PayAdjustInfo();
            adjustInfo.setCustAcct(record.getCustAcct());
            adjustInfo.setCustName(record.getCustName());
            adjustInfo.setCertNo(record.getCertNo());
            adjustInfo.setCertType(record.getCertType());
            // The old base and old monthly amount come from each record. The new values come from
            // the dialog and are the same for every selected record.
            adjustInfo.setOldJcjs(record.getOldBaseAmount());
            adjustInfo.setOldMonthPayAmt(record.getMonthPayAmt());

            // The rates are read again from preferences without the share normalisation used by
            // the watcher, so their sum turns a total back into a base.
            double custRate = AmountFormat.roundAmount(Double.valueOf(prefs.getString("custRate"))/100);//个人比例
            double compRate = AmountFormat.roundAmount(Double.valueOf(prefs.getString("compRate"))/100);//单位比例
            double amountBase;
            // When the total was clamped, the base is rebuilt from the clamped total. Example: a
            // shown total of 3000 with rates summing to 0.2 gives 15000, which is written into the
            // field so that the base sent matches the total sent.
            if (!amountValid) {
                double amountNew = Double.valueOf(monthPayText.getText().toString());
                amountBase = amountNew / (custRate + compRate);
                baseAmountEdit.setText(AmountFormat.formatAmount(amountBase));
            }
            adjustInfo.setNewJcjs(baseAmountEdit.getText().toString().trim());
            adjustInfo.setNewMonthPayAmt(monthPayText.getText().toString().trim());
            list.add(adjustInfo);
        }
        // The list of adjustments goes into the request body through buildAccountAdjustRequest
        // rather than as plain fields.
        final String request = ResponseUtils.buildAccountAdjustRequest(head, body, list);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String response = httpClient.postRequest(request, "8004");
                Message msg = new Message();
                msg.what = MSG_SUBMIT;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * This is the single entry point for every reply. msg.what selects the request that was
     * answered, and all the view and state changes happen here on the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the screen is gone would open its dialogs on a dead window.
            if (destroyed) {
                return;
            }
            String response;
            switch (msg.what){
                case MSG_LIMIT:
                    response = msg.obj.toString();
                    if(ResponseUtils.getResCode(response).equals("000")){
                        // The flag is saved under IS_LIMIT. The dialog stays open because the
                        // chain goes on to 8001.
                        String limitFlag = ResponseUtils.getBodyField(response,"limitFlag");
                        prefs.putString("IS_LIMIT",limitFlag);
                        loadCompanyInfo();
                    }else{
                        loadingDialog.dismiss();
                        CommonUtil.handleSessionTimeout(response, PersonAccQActivity.this, PersonAccQActivity.this);
                        Toast.makeText(PersonAccQActivity.this,
                                ResponseUtils.getResMsg(response),
                                Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                    break;
                case MSG_COMPANY:
                    response = msg.obj.toString();
                    if(ResponseUtils.getResCode(response).equals("000")){
                        List<CompanyInfo> companyList = ResponseUtils
                                .parseCompanyInfoList(response);
                        // An empty company list stops the chain here: no page request is sent.
                        if (companyList.size() > 0) {
                            CompanyInfo info = companyList.get(0);

                            // The watcher and submitPayment read these stored rates, so the dialog
                            // math depends on this reply having arrived.
                            prefs.putString("compRate", info.getCompRate());
                            prefs.putString("custRate", info.getCustRate());

                            custRateText.setText(info.getCustRate() + "%");
                            compRateText.setText(info.getCompRate() + "%");

                            prefs.putString("superiorDept",
                                    info.getSuperiorDept());

                            // Action 0 resets currentPage to 1 and sends the current
                            // searchCondition, which is empty at startup.
                            loadPage(0);
                        }
                    }else{
                        loadingDialog.dismiss();
                        CommonUtil.handleSessionTimeout(response, PersonAccQActivity.this, PersonAccQActivity.this);
                        // On failure the stored rates are blanked before the screen is left.
                        prefs.putString("compRate", "");
                        prefs.putString("custRate", "");
                        prefs.putString("superiorDept", "");

                        Toast.makeText(PersonAccQActivity.this,
                                ResponseUtils.getResMsg(response),
                                Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                    break;
                case MSG_SUBMIT:
                    // The submit dialog is closed before the result is parsed, so it closes on
                    // both success and failure.
                    submitDialog.dismiss();
                    response = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(response, PersonAccQActivity.this, PersonAccQActivity.this);
                    if(ResponseUtils.getResCode(response).equals("000")){
                        // On success the batch number and the total, success and failure counts
                        // are taken from the reply body and shown in one message dialog.
                        new AlertMessageDialog(PersonAccQActivity.this,
                                "提交成功\r\n批次编号是:"+
                                        ResponseUtils.getBodyField(response,"pcbh")+
                                        "\r\n总条数:" + ResponseUtils.getBodyField(response, "totalCount") +
                                        "\r\n成功笔数:" + ResponseUtils.getBodyField(response, "succCount") +
                                        "\r\n失败笔数:" + ResponseUtils.getBodyField(response, "failCount")).show();
                        // After a successful submission every selection is cleared and the toggle
                        // is reset, so the next tap on the toggle selects all.
                        accountAdapter.deselectAll();
                        if (accountAdapter != null) {
                            checkAllButton.setText("全部选中");
                            allChecked = false;
                        }
                    }else {
                        new AlertMessageDialog(PersonAccQActivity.this,
                                ResponseUtils.getResMsg(response)).show();
                    }
                    break;
                case MSG_SEARCH:
                    loadingDialog.dismiss();
                    response = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(response, PersonAccQActivity.this, PersonAccQActivity.this);
                    if(ResponseUtils.getResCode(response).equals("000")){
                        List<DetailRecord> records = ResponseUtils.parseCompanyAccountList(response);
                        // A search with no rows leaves the list, currentPage and searchCondition
                        // as they were, so paging stays on the earlier result.
                        if (records.size() == 0) {
                            Toast.makeText(PersonAccQActivity.this,
                                    "没有查询到数据", Toast.LENGTH_SHORT).show();
                        } else {
                            // The rows are the search's first page, and paging now keeps to its
                            // condition.
                            searchCondition = conditionEdit.getText().toString().trim();
                            currentPage = 1;
                            pageNumText.setText("" + currentPage);
                            // Both the indicator and the jump field are reset to 1 so that they
                            // match the new first page.
                            pageEdit.setText("" + currentPage);
                            if (accountAdapter != null) {
                                accountAdapter.setCustomers(records);
                            } else {
                                accountAdapter = new CustomerListAdapter(records, PersonAccQActivity.this);
                                listView.setAdapter(accountAdapter);
                            }
                        }
                    }else{
                        // When the reply carries no message text, a generic connection-failure
                        // text is shown instead.
                        Toast.makeText(PersonAccQActivity.this,
                                ResponseUtils.getResMsg(response).length() >= 1 ? ResponseUtils
                                        .getResMsg(response)
                                        : "连接服务器失败,请稍后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_PAGE:
                    loadingDialog.dismiss();
                    // The submit and select-all buttons are made visible on every page reply,
                    // whether it succeeded or failed.
                    postButton.setVisibility(View.VISIBLE);
                    checkAllButton.setVisibility(View.VISIBLE);
                    response = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(response, PersonAccQActivity.this, PersonAccQActivity.this);
                    // Action 0 is the first page, reached from the startup chain. Because the
                    // screen cannot stay without it, an empty result or a failure here also calls
                    // onBackPressed.
                    if (msg.arg1 == 0) {
                        if(ResponseUtils.getResCode(response).equals("000")){
                            List<DetailRecord> records = ResponseUtils.parseCompanyAccountList(response);
                            if (records.size() > 0) {
                                accountAdapter = new CustomerListAdapter(records, PersonAccQActivity.this);
                                listView.setAdapter(accountAdapter);
                            } else {
                                Toast.makeText(PersonAccQActivity.this,
                                        "没有查询到数据", Toast.LENGTH_SHORT)
                                        .show();
                                onBackPressed();
                            }
                        }else{
                            (ResponseUtils.getResMsg(response).length() >= 1
                                    ? Toast.makeText(PersonAccQActivity.this,
                                    ResponseUtils.getResMsg(response), Toast.LENGTH_SHORT)
                                    : Toast.makeText(PersonAccQActivity.this,
                                    "连接服务器失败,请稍后重试", Toast.LENGTH_LONG))
                                    .show();
                            onBackPressed();
                        }
                    } else if (msg.arg1 == 1) {
                        if(ResponseUtils.getResCode(response).equals("000")){
                            List<DetailRecord> records = ResponseUtils.parseCompanyAccountList(response);
                            if (records.size() == 0) {
                                Toast.makeText(PersonAccQActivity.this,
                                        "没有查询到数据", Toast.LENGTH_SHORT).show();
                            } else {
                                if (accountAdapter != null) {
                                    accountAdapter.setCustomers(records);
                                }
                            }
                        }else{
                            (ResponseUtils.getResMsg(response).length() >= 1
                                    ? Toast.makeText(PersonAccQActivity.this,
                                    ResponseUtils.getResMsg(response), Toast.LENGTH_SHORT)
                                    : Toast.makeText(PersonAccQActivity.this,
                                    "连接服务器失败,请稍后重试", Toast.LENGTH_LONG))
                                    .show();
                            // Previous-page failure undoes the decrement. Example: on page 3,
                            // previous asks for page 2, and a failure puts currentPage back to 3.
                            currentPage += 1;
                        }
                    } else if (msg.arg1 == 2) {
                        if(ResponseUtils.getResCode(response).equals("000")){
                            List<DetailRecord> records = ResponseUtils.parseCompanyAccountList(response);
                            if (records.size() == 0) {
                                Toast.makeText(PersonAccQActivity.this,
                                        "最后一页了", Toast.LENGTH_SHORT).show();
                                // The list keeps the last page, so the counter goes back to it.
                                currentPage -= 1;
                            } else {
                                // Next-page success shows the new rows. Example: on page 3, next
                                // asks for page 4; if page 4 has rows they replace the list and
                                // currentPage stays 4.
                                accountAdapter.setCustomers(records);
                            }
                        }else{
                            (ResponseUtils.getResMsg(response).length() >= 1
                                    ? Toast.makeText(PersonAccQActivity.this,
                                    ResponseUtils.getResMsg(response), Toast.LENGTH_SHORT)
                                    : Toast.makeText(PersonAccQActivity.this,
                                    "连接服务器失败,请稍后重试", Toast.LENGTH_LONG))
                                    .show();
                            // Next-page failure undoes the increment, the same way the empty case
                            // does.
                            currentPage -= 1;
                        }
                    } else {
                        if(ResponseUtils.getResCode(response).equals("000")){
                            List<DetailRecord> records = ResponseUtils.parseCompanyAccountList(response);
                            if (records.size() == 0) {
                                Toast.makeText(PersonAccQActivity.this,
                                        "没有查询到数据", Toast.LENGTH_SHORT).show();
                                // The list keeps its rows, so currentPage goes back to the page
                                // the indicator shows.
                                currentPage = Integer.valueOf(pageNumText.getText().toString());
                            } else {
                                accountAdapter.setCustomers(records);
                            }
                        }else{
                            (ResponseUtils.getResMsg(response).length() >= 1
                                    ? Toast.makeText(PersonAccQActivity.this,
                                    ResponseUtils.getResMsg(response), Toast.LENGTH_SHORT)
                                    : Toast.makeText(PersonAccQActivity.this,
                                    "连接服务器失败,请稍后重试", Toast.LENGTH_LONG))
                                    .show();
                            // The indicator is updated only after these branches, so it still
                            // shows the last page that loaded, and its text gives the page to
                            // restore.
                            currentPage = Integer.valueOf(pageNumText.getText().toString());
                        }
                    }
                    // The indicator and the jump field are set only after any revert above, so
                    // they always show the page currentPage finally names.
                    pageNumText.setText("" + currentPage);
                    pageEdit.setText("" + currentPage);
                    break;
                default:
                    break;
            }
            // The superclass call runs for every message except those dropped by the destroyed
            // check.
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View view) {
        // One listener serves both the activity's views and the dialog buttons, and the view id
        // tells them apart.
        switch (view.getId()){
            case R.id.account_q_back_linear:
                onBackPressed();
                break;
            case R.id.acc_qi_queryBtn:
                // The trimmed text picks between a name search and a certificate-number search
                // inside searchAccounts.
                searchAccounts(conditionEdit.getText().toString().trim());
                break;
            case R.id.acc_qi_checkAllBtn:
                // The toggle works only when the adapter holds rows. Otherwise it shows a no-data
                // notice and leaves allChecked as it is.
                if (accountAdapter != null && accountAdapter.getCustomers().size() > 0) {
                    if (!allChecked) {
                        if (accountAdapter != null) {
                            accountAdapter.selectAll();
                            checkAllButton.setText("全部取消");
                        }
                        allChecked = true;
                    } else {
                        if (accountAdapter != null) {
                            accountAdapter.deselectAll();
                            checkAllButton.setText("全部选中");
                        }
                        allChecked = false;
                    }
                } else {
                    Toast.makeText(this, "当前没有数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.acc_qi_postBtn:
                // The dialog opens only when at least one customer is checked.
                if (accountAdapter != null && accountAdapter.getCheckedCustomers().size() > 0) {
                    if (baseAmountEdit != null) {
                        // Emptying the field means each confirmation starts from a blank base and
                        // not from the previous entry.
                        baseAmountEdit.setText("");
                    }
                    confirmDialog.show();
                } else {
                    Toast.makeText(this, "请先选择", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qi_feng_sureBtn:
                boolean amountEntered;
                // Both branches apply the same test: any non-empty input passes. The range is not
                // checked here because submitPayment replaces an out-of-range base using
                // amountValid.
                if (AppStatus.isNotLimited(this)) {
                    amountEntered = baseAmountEdit.getText().toString().length() > 0;
                }else{
                    amountEntered = baseAmountEdit.getText().toString().length() > 0;
                }
                if (amountEntered) {
                    // The confirm dialog is closed before submitPayment shows submitDialog, so the
                    // two dialogs do not stack.
                    confirmDialog.dismiss();
                    //缴存调整请求
                    submitPayment();
                }else{
                    Toast.makeText(this, "请输入数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qi_feng_cancelBtn:
                // Cancel only closes the dialog. The entered base stays in the field until the
                // post button empties it.
                confirmDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
