/*
 * Collects account records typed into one form, keeps them in a local list, and submits the whole
 * batch to the server in one request. On start a company check (8011) runs on a worker thread; its
 * reply, handled by messageHandler on the main thread, stores a limit flag and chains a company
 * query (8001) whose reply stores company codes and two percentage rates in SharedPreUtil. A
 * watcher on the base amount derives the company, personal and monthly amounts from those rates,
 * and validateInput gates each save against monthly limits read through SqlUtil. Spinner choices
 * become codes through SqlUtil lookups held in StringBuilder fields, which buildAccountInfo reads
 * whenever a record is saved or updated.
 */
package unit.tienon.com.gjjunit.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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
import unit.tienon.com.gjjunit.adapter.AccountAdapter;
import unit.tienon.com.gjjunit.adapter.ListSpinnerAdapter;
import unit.tienon.com.gjjunit.entity.AccountInfo;
import unit.tienon.com.gjjunit.entity.AccountSecInfo;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.AmountFormat;
import unit.tienon.com.gjjunit.utils.AppStatus;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.utils.SpinnerDialog;
import unit.tienon.com.gjjunit.utils.SqlUtil;
import unit.tienon.com.gjjunit.utils.ToastUtil;
import unit.tienon.com.gjjunit.widgets.DatePickerDialogMy;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;
import unit.tienon.com.gjjunit.widgets.MyListView;

/**
 * One set of form views serves two modes: list mode, with the saved records and batch buttons, and
 * edit mode, with one record loaded back for change. showListMode and showEditMode switch between
 * them.
 */
public class DepositSetAccountAct extends BaseActivity implements View.OnClickListener{

    private TextView tvCustRate, tvCompRate;
    private Button btnSaveAdd, btnPostAll, btnDelete, btnCheckAll;
    private MyListView listAccounts;
    private EditTextWithDel etCustName,etCertNo, etLastYearAvgAmt, etCountry, etNativePlace, etIncome, etCensusPlace,
            etPhone, etAddress, etPostcode, etCompanyName, etMobile, etEmail;
    private Spinner spHjbz, spRclb, spXhj, spSex, spSpecialPerson, spOpenReason, spEducation, spOccupation,
            spOccupationCall, spJob, spMarriageStatus, spJstzfs;
    /**
     * The three amount labels are never typed into; the base watcher and validateInput write them,
     * and buildAccountInfo copies their text into each record.
     */
    private TextView tvCardBankCode, tvCertDueDate, tvCompPayAmt, tvCustPayAmt, tvMonthPayAmt;
    private LinearLayout backLayout, saveLinear, updateLinear;
    private Button cancelBtn, updateBtn;

    /**
     * Rates as fractions, so a stored "12" becomes 0.12. They are set from prefs in initViews when
     * a rate is already stored, set again when the company reply arrives, and read by the base
     * watcher.
     */
    private double custRateValue, compRateValue;
    private DatePickerDialogMy datePicker;
    /**
     * loadingDialog covers the two start-up requests from checkCompany until the msgQuery reply;
     * postingDialog covers only the batch submit.
     */
    private LoadingDialog loadingDialog, postingDialog;
    private SpinnerDialog bankCodePicker;
    private Context context;
    /**
     * Labels for the one toggle button; onClick swaps between them as allChecked flips.
     */
    private String selectAllText = "全选", cancelAllText = "全部取消";
    private AccountAdapter accountAdapter;
    private ListSpinnerAdapter sexAdapter;
    private SharedPreUtil prefs;
    private SqlUtil sqlHelper;

    /**
     * Values of Message.what for the three worker-thread replies: 1 for the batch submit (8003), 3
     * for the company check (8011) and 5 for the company query (8001).
     */
    private final int msgPost = 1, msgLimit = 3, msgQuery = 5;
    /**
     * Current code for each coded field, replaced in place by the item-selected listeners and read
     * by buildAccountInfo. The starting values apply until a listener fires; open reason "1"
     * matches the first entry of openReasonList.
     */
    private StringBuilder sexCode = new StringBuilder(""), openReasonCode = new StringBuilder("1"),
            educationCode = new StringBuilder(""), occupationCallCode = new StringBuilder(""),
            jobCode = new StringBuilder(""), occupationCode = new StringBuilder(""),
            specialPersonCode = new StringBuilder(""), marriageCode = new StringBuilder(""),
            hjbzCode=new StringBuilder("02"),jstzfsCode=new StringBuilder("01"), rclbCode=new StringBuilder(""),
            xhjCode=new StringBuilder("");

    /**
     * Records saved through addAccount. The same list object is handed to accountInfo in initData
     * and is what postAllAccounts sends.
     */
    private List<AccountSecInfo> accountList = new ArrayList<>();
    /**
     * Carries the company codes into the AccountAdapter and the submit request; filled from prefs
     * in initData and refreshed when the company query succeeds.
     */
    private AccountInfo accountInfo = new AccountInfo();
    /**
     * One sender shared by all three requests; each call runs on its own worker thread and reports
     * back only through messageHandler.
     */
    private HttpHelper requestSender = new HttpHelper();
    /**
     * isNewAccount picks the save path: it is true only until the first successful save, which
     * appends straight to accountList, and later saves go through the adapter. allChecked tracks
     * the select-all toggle so one button can both select and clear.
     */
    private boolean isNewAccount = true, allChecked = false;
    /**
     * Pixel height given to the list view, kept by hand: each save adds one measured row, each
     * delete subtracts one row per removed record, and a successful submit resets it to 0.
     */
    private int listHeight = 0;

    /**
     * Display names for the spinners. A spinner position indexes straight into its list, and the
     * listeners turn that name back into a code, so most lists carry a placeholder at index 0
     * added in loadSpinnerData.
     */
    private ArrayList<String> sexList, openReasonList = new ArrayList<>(), hjbzList = new ArrayList<>(), jstzfsList = new ArrayList<>(),
            rclbList = new ArrayList<>(), xhjList=new ArrayList<>(), educationList = new ArrayList<>(), occupationCallList = new ArrayList<>(),
            jobList = new ArrayList<>(), specialPersonList = new ArrayList<>(), occupationList = new ArrayList<>(), marriageList = new ArrayList<>(),
            bankCodeList = new ArrayList<>();
    /**
     * Row chosen through the adapter's update callback; the update button writes the form back
     * into this row.
     */
    private int selectedIndex = 0;
    /**
     * Holds no text in this class; its contents are passed to buildSignParams by checkCompany and
     * postAllAccounts.
     */
    private StringBuilder certPwd = new StringBuilder("");

    /**
     * The handler is created while the activity is constructed on the main thread, so it uses the
     * main looper and every reply posted by a worker thread is handled where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case msgPost:
                    // The submit dialog is closed first so that every outcome, success or error,
                    // closes it.
                    postingDialog.dismiss();
                    String postReply = msg.obj.toString();
                    // Every reply in all three cases is passed to CommonUtil.handleSessionTimeout
                    // before its result code is read.
                    CommonUtil.handleSessionTimeout(postReply, DepositSetAccountAct.this, DepositSetAccountAct.this);
                    // "000" is the success code in all three replies. On success the dialog lists
                    // the batch number and the total, success and failure counts taken from the
                    // reply body.
                    if (ResponseUtils.getResCode(postReply).equals("000")){
                        AlertMessageDialog dialog = new AlertMessageDialog(DepositSetAccountAct.this,
                                "提交成功\r\n批次编号是:"+ ResponseUtils.getBodyField(postReply, "pcbh") + "\r\n总条数:" +
                                        ResponseUtils.getBodyField(postReply, "totalCount") +
                                        "\r\n成功笔数:" + ResponseUtils.getBodyField(postReply, "succCount") +
                                        "\r\n失败笔数:" + ResponseUtils.getBodyField(postReply, "failCount"));
                        dialog.show();
                        // After a successful submit the local records are cleared, the list height
                        // is set to 0 and the batch buttons are hidden, so the next save starts
                        // the height again from one row.
                        accountAdapter.clearAccounts();
                        View item = accountAdapter.getView(0, null, listAccounts);
                        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        listHeight = 0;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
                        listAccounts.setLayoutParams(layoutParams);
                        btnPostAll.setVisibility(View.GONE);
                        btnCheckAll.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.GONE);
                    } else {
                        // An empty reply message is shown as a generic connection failure;
                        // otherwise the server's own text is shown.
                        if (ResponseUtils.getResMsg(postReply).length() < 1){
                            AlertMessageDialog dialog = new AlertMessageDialog(DepositSetAccountAct.this,
                                    "连接服务器失败,请稍后重试");
                            dialog.show();
                        } else {
                            AlertMessageDialog dialog = new AlertMessageDialog(DepositSetAccountAct.this,
                                    ResponseUtils.getResMsg(postReply));
                            dialog.show();
                        }
                    }
                    break;
                case msgLimit:
                    String response = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(response, DepositSetAccountAct.this, DepositSetAccountAct.this);
                    // On success, the limit flag is stored for AppStatus.isNotLimited and the company
                    // query is chained. loadingDialog stays up until the msgQuery reply dismisses
                    // it.
                    if (ResponseUtils.getResCode(response).equals("000")){
                        String isLimited = ResponseUtils.getBodyField(response, "limitFlag");
                        prefs.putString("IS_LIMIT", isLimited);
                        loadCompanyInfo();
                    } else {
                        // The chain stops here, so the loading dialog has to be closed before the
                        // toast, and the screen is left.
                        loadingDialog.dismiss();
                        Toast toast;
                        if (ResponseUtils.getResMsg(response).length() < 1)
                            toast = Toast.makeText(DepositSetAccountAct.this, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG);
                        else
                            toast = Toast.makeText(DepositSetAccountAct.this, ResponseUtils.getResMsg(response), Toast.LENGTH_LONG);
                        toast.show();
                        onBackPressed();
                    }
                    break;
                case msgQuery:
                    // Closes the dialog that checkCompany opened, which stayed up through the
                    // msgLimit step.
                    loadingDialog.dismiss();
                    String companyReply = msg.obj.toString();
                    if (ResponseUtils.getResCode(companyReply).equals("000")){
                        // Only the first company returned is used; an empty list leaves prefs,
                        // rates and rate labels as they were.
                        List<CompanyInfo> companyInfos = ResponseUtils.parseCompanyInfoList(companyReply);
                        if (companyInfos.size() > 0){
                            CompanyInfo company = companyInfos.get(0);

                            prefs.putString("compName", company.getCompName());
                            prefs.putString("compAcct",company.getCompAcct());
                            prefs.putString("bankCode",company.getBankCode());
                            prefs.putString("compCode", company.getCompCode());
                            prefs.putString("custRate", company.getCustRate());
                            prefs.putString("compRate", company.getCompRate());
                            // accountInfo is refreshed from the prefs just written, so
                            // postAllAccounts sends the codes from this reply rather than those
                            // read in initData.
                            accountInfo.setBankCode(prefs.getString("bankCode"));
                            accountInfo.setCompAcct(prefs.getString("compAcct"));
                            accountInfo.setCompCode(prefs.getString("compCode"));
                            accountInfo.setCompName(prefs.getString("compName"));

                            prefs.putString("superiorDept", company.getSuperiorDept());

                            tvCustRate.setText(company.getCustRate() + "%");
                            tvCompRate.setText(company.getCompRate()+"%");
                            // Rates arrive as percentages: "12" becomes 0.12 here. Later base
                            // edits use the new fractions; amounts already on screen are not
                            // recomputed.
                            custRateValue = AmountFormat.roundAmount(Double.valueOf(prefs.getString("custRate"))/100.0);
                            compRateValue = AmountFormat.roundAmount(Double.valueOf(prefs.getString("compRate"))/100.0);
                        }
                    } else {
                        // A failed query also leaves the screen; unlike the msgLimit branch, the
                        // dialog was already dismissed above.
                        Toast toast;
                        if (ResponseUtils.getResMsg(companyReply).length() < 1)
                            toast = Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG);
                        else
                            toast = Toast.makeText(context, ResponseUtils.getResMsg(companyReply), Toast.LENGTH_LONG);
                        toast.show();
                        onBackPressed();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private ListSpinnerAdapter hjbzAdapter,jstzfsAdapter,rclbAdapter, xhjAdapter, specialPersonAdapter, educationAdapter,
            occupationCallAdapter, jobAdapter, occupationAdapter, marriageAdapter, openReasonAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_set_account);
        context = this;
        // The order matters: initData creates the dialogs, prefs and SqlUtil that checkCompany and
        // loadSpinnerData use; loadSpinnerData fills the lists that initViews gives to the bank
        // picker and adapters; bindSpinnerListeners needs the spinners found in initViews. Replies
        // to checkCompany are handled only after onCreate returns, so the views exist by then.
        initData();
        checkCompany();
        loadSpinnerData();
        initViews();
        bindSpinnerListeners();
    }

    private void setAddMode(boolean multiple){
    }

    /**
     * Loads the record at position back into the form and switches to edit mode. Each coded field
     * is mapped from code to name through SqlUtil and from name to a spinner position. Empty codes
     * are skipped and leave that spinner where it was. An exception anywhere stops the fill, keeps
     * the fields set so far, and skips showEditMode.
     */
    private void showAccount(int position){
        try {
            AccountSecInfo account = accountList.get(position);
                etCustName.setText(account.getCustName());
                etCertNo.setText(account.getCertNo());
                tvCertDueDate.setText(CommonUtil.formatDateDashed(account.getCertDueDate()));
                etLastYearAvgAmt.setText(account.getLastYearAvgAmt());
                // Setting the base above has already run the watcher with the current rates; these
                // three lines then put back the amounts stored with the record.
                tvCompPayAmt.setText(account.getCompPayAmt());
                tvCustPayAmt.setText(account.getCustPayAmt());
                tvMonthPayAmt.setText(account.getMonthPayAmt());

                // Open reason codes are 1-based positions in openReasonList, so "2" selects
                // position 1.
                int openReason = Integer.valueOf(account.getOpenReason()) - 1;
                spOpenReason.setSelection(openReason);
                etCountry.setText(account.getCountry());
                etNativePlace.setText(account.getNativePlace());
                etIncome.setText(account.getIncome());
                etCensusPlace.setText(account.getCensusRegisterPlace());
                etPhone.setText(account.getPhone());
                etAddress.setText(account.getAddress());
                etPostcode.setText(account.getPostcode());
                etMobile.setText(account.getMobile());
                etEmail.setText(account.getEmail());
                etCompanyName.setText(account.getCompanyName());
                //set spinners
                if (account.getSex().length() > 0){
                    String sex = sqlHelper.getNameByCode(account.getSex(), "SMKXB_COMP");
                    int sexPos = sexList.indexOf(sex);
                    spSex.setSelection(sexPos);
                }
                if (account.getXhj().length() > 0){
                    String xhj = sqlHelper.getNameByCode(account.getXhj(), "XHJ");
                    int xhjPos = xhjList.indexOf(xhj);
                    spXhj.setSelection(xhjPos);
                }
                if (account.getEducation().length() > 0){
                    String education = sqlHelper.getNameByCode(account.getEducation(), "EDUCATION_COMP");
                    int educationPos = educationList.indexOf(education);
                    spEducation.setSelection(educationPos);
                }
                if (account.getOccupationCall().length() > 0) {
                    String occupationCall = sqlHelper.getNameByCode(account.getOccupationCall(), "ZHICHENG_COMP");
                    int ocPos = occupationCallList.indexOf(occupationCall);
                    spOccupationCall.setSelection(ocPos);
                }
                if (account.getJob().length() > 0){
                    String job = sqlHelper.getNameByCode(account.getJob(), "ZHIWU_COMP");
                    int jobPos = jobList.indexOf(job);
                    spJob.setSelection(jobPos);
                }
                if (account.getOccupation().length() > 0) {
                    String occupation = sqlHelper.getNameByCode(account.getOccupation(), "ZHIYE_COMP");
                    int ocPos = occupationList.indexOf(occupation);
                    spOccupation.setSelection(ocPos);
                }
                if (account.getSpecialPerson().length() > 0){
                    String socialTitle = sqlHelper.getNameByCode(account.getSpecialPerson(), "SPECIALPERSON");
                    int stPos = specialPersonList.indexOf(socialTitle);
                    spSpecialPerson.setSelection(stPos);
                }
                if (account.getMarriageStatus().length() > 0) {
                    String marriage = sqlHelper.getNameByCode(account.getMarriageStatus(), "SMK_HYZK_COMP");
                    int mPos = marriageList.indexOf(marriage);
                    spMarriageStatus.setSelection(mPos);
                }
                if (account.getJstzfs().length() > 0){
                    String jstzfs = sqlHelper.getNameByCode(account.getJstzfs(), "JSTZFS");
                    int jstzfsPos = jstzfsList.indexOf(jstzfs);
                    spJstzfs.setSelection(jstzfsPos);
                }
                if (account.getHjbz().length() > 0){
                    String hjbz = sqlHelper.getNameByCode(account.getHjbz(), "HJBZ");
                    int hjbzPos = hjbzList.indexOf(hjbz);
                    spHjbz.setSelection(hjbzPos);
                }
                if (account.getRclb().length() > 0){
                    String rclb = sqlHelper.getNameByCode(account.getRclb(), "RCLB");
                    int rclbPos = rclbList.indexOf(rclb);
                    spRclb.setSelection(rclbPos);
                }
                if (account.getCardBankCode().length() > 0){
                    // The bank name is found in bankCodeList and read back from it, so the label
                    // shows the entry exactly as the picker lists it.
                    String card_bank_code_name = sqlHelper.getNameByCode(account.getCardBankCode(), "ALLBANKCODE");
                    int cardBankCodePos = bankCodeList.indexOf(card_bank_code_name);
                    tvCardBankCode.setText(bankCodeList.get(cardBankCodePos));
                }
                /*
                change layout
                 */
                showEditMode();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh record from the form and hands it to the adapter at position;
     * buildAccountInfo resets the record's checked flag to false.
     */
    private void updateAccount(int position){
        AccountSecInfo account = buildAccountInfo();
        accountAdapter.updateAccount(position, account);
    }

    /**
     * Must run before checkCompany, which shows loadingDialog and reads compCode from prefs. The
     * company codes are whatever prefs hold before this screen's own query, and the remark is
     * always empty.
     */
    private void initData(){
        loadingDialog = new LoadingDialog(this, "正在加载数据,请稍等");
        prefs = new SharedPreUtil(this);
        sqlHelper = new SqlUtil(this);
        datePicker = new DatePickerDialogMy(this);
        postingDialog = new LoadingDialog(this, "正在提交数据,请稍等");
        accountInfo.setBankCode(prefs.getString("bankCode"));
        accountInfo.setCompAcct(prefs.getString("compAcct"));
        accountInfo.setCompCode(prefs.getString("compCode"));
        accountInfo.setCompName(prefs.getString("compName"));
        accountInfo.setRemark("");
        accountInfo.setAccountList(accountList);

    }

    /**
     * Finds all views, wires the clicks, and sets up the base watcher and the focus checks. The
     * monthly limits are read once here and captured by the watcher and the focus listener.
     */
    private void initViews(){
        backLayout = (LinearLayout)findViewById(R.id.sec_account_deposit_back_linear);
        backLayout.setOnClickListener(this);

        tvCustRate = (TextView)findViewById(R.id.set_account_custRate);
        tvCompRate = (TextView)findViewById(R.id.set_account_compRate);

        btnSaveAdd = (Button)findViewById(R.id.set_account_saveAddBtn);
        btnPostAll = (Button)findViewById(R.id.set_account_postAll);
        btnDelete = (Button)findViewById(R.id.set_account_deleteBtn);
        btnCheckAll = (Button)findViewById(R.id.set_account_checkAll);
        listAccounts = (MyListView) findViewById(R.id.set_account_list);
        btnSaveAdd.setOnClickListener(this);
        btnPostAll.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnCheckAll.setOnClickListener(this);

        etCustName = (EditTextWithDel)findViewById(R.id.set_account_custName);
        spHjbz = (Spinner)findViewById(R.id.set_account_hjbz);
        spRclb = (Spinner)findViewById(R.id.set_account_rclb);
        spJstzfs = (Spinner)findViewById(R.id.set_account_jstzfs);
        spXhj = (Spinner)findViewById(R.id.set_account_xhj);
        spSex = (Spinner)findViewById(R.id.set_account_sex);
        etCertNo = (EditTextWithDel)findViewById(R.id.set_account_certNo);
        tvCertDueDate = (TextView) findViewById(R.id.set_account_certDueDate);
        etLastYearAvgAmt = (EditTextWithDel)findViewById(R.id.set_account_lastYearAvgAmt);
        tvCompPayAmt = (TextView)findViewById(R.id.set_account_compPayAmt);
        tvCustPayAmt = (TextView)findViewById(R.id.set_account_custPayAmt);
        tvMonthPayAmt = (TextView)findViewById(R.id.set_account_monthPayAmt);
        spOpenReason = (Spinner)findViewById(R.id.set_account_openReason);
        etCountry = (EditTextWithDel)findViewById(R.id.set_account_country);
        etNativePlace = (EditTextWithDel)findViewById(R.id.set_account_nativePlace);
        spEducation = (Spinner)findViewById(R.id.set_account_educationBackground);
        spOccupationCall = (Spinner)findViewById(R.id.set_account_occupationCall);
        spJob = (Spinner)findViewById(R.id.set_account_job);
        spOccupation = (Spinner)findViewById(R.id.set_account_occupation);
        etIncome = (EditTextWithDel)findViewById(R.id.set_account_income);
        spSpecialPerson = (Spinner)findViewById(R.id.set_account_tssf);
        etCensusPlace = (EditTextWithDel)findViewById(R.id.set_account_censusRegisterPlace);
        spMarriageStatus = (Spinner)findViewById(R.id.set_account_marriageStatus);
        etPhone = (EditTextWithDel)findViewById(R.id.set_account_phone);
        etAddress = (EditTextWithDel)findViewById(R.id.set_account_address);
        etPostcode = (EditTextWithDel)findViewById(R.id.set_account_postcode);
        etCompanyName = (EditTextWithDel)findViewById(R.id.set_account_companyName);
        etMobile = (EditTextWithDel)findViewById(R.id.set_account_mobile);
        etEmail = (EditTextWithDel)findViewById(R.id.set_account_email);
        tvCardBankCode = (TextView)findViewById(R.id.set_account_cardBankCode);
        saveLinear = (LinearLayout)findViewById(R.id.set_account_save_linear);
        updateLinear = (LinearLayout)findViewById(R.id.set_account_update_linear);
        cancelBtn = (Button)findViewById(R.id.set_account_cancel_btn);
        updateBtn = (Button)findViewById(R.id.set_account_update_btn);

        cancelBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);

        accountAdapter = new AccountAdapter(accountInfo, this);
        listAccounts.setAdapter(accountAdapter);
        tvCardBankCode.setOnClickListener(this);

        // The picker is given bankCodeList and the bank label; buildAccountInfo later maps the
        // label text back to a code.
        bankCodePicker = new SpinnerDialog(this, bankCodeList, tvCardBankCode);

        // Both limits come from SqlUtil rows looked up by their display names and are rounded
        // before use.
        double maxMonthAmt = AmountFormat.roundAmount(Double.valueOf(sqlHelper.getCodeByName("月缴交最高限额", "MONTHPAYAMTMAX")));
        double minMonthAmt = AmountFormat.roundAmount(Double.valueOf(sqlHelper.getCodeByName("月缴交最低限额", "MONTHPAYAMTMIN")));

        // The rates are set here only when an earlier company query stored them; otherwise they
        // stay 0 until the msgQuery reply.
        if (prefs.getString("custRate").length() > 0){
            custRateValue = AmountFormat.roundAmount(Double.valueOf(prefs.getString("custRate"))/100.0);
            compRateValue = AmountFormat.roundAmount(Double.valueOf(prefs.getString("compRate"))/100.0);
        }

        etLastYearAvgAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the base clears the three derived amounts, which is also how clearForm
                // empties them.
                if (etLastYearAvgAmt.getText().toString().equals("")) {
                    tvCompPayAmt.setText("");
                    tvCustPayAmt.setText("");
                    tvMonthPayAmt.setText("");
                }
                // A base that does not parse leaves avgPay at 0.0, so every amount shows as zero
                // and nothing is thrown.
                if (etLastYearAvgAmt.getText().toString().length() > 0){
                    double avgPay = 0.0;
                    try {
                        avgPay = Double.valueOf(etLastYearAvgAmt.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // With no limit no upper cap is applied, and nothing is computed while no
                    // rates are stored. Otherwise the total is clamped to maxMonthAmt and the base is
                    // rewritten to match.
                    if (AppStatus.isNotLimited(context)) {
                        if (prefs.getString("custRate").length() <= 0) return;
                        // Example: a base of 5000 with rates 0.12 and 0.12 gives 600 and 600. The
                        // total is summed from the formatted part texts, so it always matches the
                        // parts shown, here 1200.
                        double compAmt = compRateValue * avgPay;
                        double custAmt = custRateValue * avgPay;
                        tvCompPayAmt.setText(""+ AmountFormat.formatAmount(compAmt));
                        tvCustPayAmt.setText(""+AmountFormat.formatAmount(custAmt));
                        double monthAmt = Double.valueOf(tvCompPayAmt.getText().toString()) + Double.valueOf(tvCustPayAmt.getText().toString());
                        tvMonthPayAmt.setText(""+AmountFormat.formatAmount(monthAmt));
                    } else {
                        // The limited branch computes the amounts the same way and then clamps the
                        // total.
                        double compAmt = compRateValue * avgPay;
                        double custAmt = custRateValue * avgPay;
                        tvCompPayAmt.setText(""+ AmountFormat.formatAmount(compAmt));
                        tvCustPayAmt.setText(""+AmountFormat.formatAmount(custAmt));
                        double monthAmt = Double.valueOf(tvCompPayAmt.getText().toString()) + Double.valueOf(tvCustPayAmt.getText().toString());
                        tvMonthPayAmt.setText(""+AmountFormat.formatAmount(monthAmt));
                        // Only the upper limit is enforced while typing; the lower limit is
                        // checked on focus loss and in validateInput.
                        if (monthAmt > maxMonthAmt){
                            Toast.makeText(context, "月应缴总额不能超过缴交上限"+AmountFormat.formatAmount(maxMonthAmt)
                                    +",系统已自动帮您设置为上限"+AmountFormat.formatAmount(maxMonthAmt), Toast.LENGTH_LONG).show();
                            // The raw cap is written before the parts are recomputed. The base
                            // rewrite below re-enters this watcher, which writes the total again
                            // from the capped parts.
                            tvMonthPayAmt.setText(""+maxMonthAmt);
                            // Setting the base text re-enters this watcher with the capped base,
                            // which recomputes all three amounts from it. The lines after it then
                            // write the same capped part amounts again. Example: cap 2000 with
                            // rates 0.12 + 0.12 gives a base of 2000 / 0.24, about 8333.33. Where
                            // the rounded parts of the capped base still top the cap by a cent,
                            // the text already holds that base and is not set again.
                            double avgAmt = maxMonthAmt/(custRateValue+compRateValue);
                            if (!s.toString().trim().equals(AmountFormat.formatAmount(avgAmt))) {
                                etLastYearAvgAmt.setText(""+AmountFormat.formatAmount(avgAmt));
                            }
                            // The capped parts are derived from the unrounded capped base, so they
                            // agree with the values the re-entered watcher wrote.
                            double compAmt2 = compRateValue * avgAmt;
                            double custAmt2 = custRateValue * avgAmt;
                            tvCompPayAmt.setText(""+AmountFormat.formatAmount(compAmt2));
                            tvCustPayAmt.setText(""+AmountFormat.formatAmount(custAmt2));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initAdapters();
        // Tapping update on a row stores its index for the update button and loads the record into
        // the form.
        accountAdapter.setOnUpdateClickListener(new AccountAdapter.OnUpdateClickListener() {
            @Override
            public void onUpdateClick(int pos) {
                selectedIndex = pos;
                showAccount(pos);
            }
        });

        /*
        set listener for income
         */
        etIncome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus empties income, so the "0.0" that clearForm puts there need not be
                // deleted by hand; a value typed earlier is cleared as well.
                if (hasFocus) {
                    etIncome.setText("");
                }
            }
        });

        /*
                    set listener for average deposit
                     */
        etLastYearAvgAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus clears any error mark. On focus loss the lower limit is checked
                // against the total the watcher computed; this only warns, and validateInput is
                // what blocks a save.
                if (hasFocus) {
                    etLastYearAvgAmt.setError(null);
                } else {
                    if (etLastYearAvgAmt.getText().toString().length() > 0) {
                        try {
                            // An empty or unparsable total throws here and the exception is only
                            // printed, so no warning appears.
                            double monthAmt = Double.valueOf(tvMonthPayAmt.getText().toString());
                            // The quoted minimum base is the limit over the summed rates: a limit
                            // of 300 with rates 0.12 + 0.12 quotes 1250.
                            if (monthAmt < minMonthAmt){
                                Toast.makeText(context, "月应缴总额不能小于缴交下限"+AmountFormat.formatAmount(minMonthAmt)
                                        +",即缴存基数不可低于"+
                                        AmountFormat.formatAmount(minMonthAmt/(custRateValue+compRateValue))
                                        +",请重新输入正确的缴存基数!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, "请输入缴存基数", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the form may be saved. The checks run in order: stored rates, a base
     * present, the monthly total against the limits, then the required fields. Each failure shows
     * at most one message and returns false.
     */
    private boolean validateInput(){
        int custNameLength = etCustName.getText().toString().length(), avgPayLength = etLastYearAvgAmt.getText().toString().length(),
                compAmtLength = tvCompPayAmt.getText().toString().length(), custAmtLength = tvCustPayAmt.getText().toString().length(),
                monthAmtLength = tvMonthPayAmt.getText().toString().length(), mobileLen = etMobile.getText().toString().length(),
                incomeLen = etIncome.getText().toString().length();
        // The limits are read fresh on every call rather than taken from the values captured in
        // initViews.
        double maxMonthAmt = AmountFormat.roundAmount(Double.valueOf(sqlHelper.getCodeByName("月缴交最高限额", "MONTHPAYAMTMAX")));
        double minMonthAmt = AmountFormat.roundAmount(Double.valueOf(sqlHelper.getCodeByName("月缴交最低限额", "MONTHPAYAMTMIN")));
        // Without stored rates (no company came back) no amount can be checked, so nothing is
        // saved.
        if (prefs.getString("custRate").length() < 1 || prefs.getString("compRate").length() < 1) {
            ToastUtil.showToast(this, "没有查询到单位缴存比例");
            return false;
        }
        // The rates are read from prefs again, so a company reply that arrived after initViews is
        // used.
        double custRate = AmountFormat.roundAmount(Double.valueOf(prefs.getString("custRate"))/100.0);
        double compRate = AmountFormat.roundAmount(Double.valueOf(prefs.getString("compRate"))/100.0);
        if (etLastYearAvgAmt.getText().toString().length() > 0) {
            // The total is the watcher's output, not recomputed from the base here.
            double monthAmt = Double.valueOf(tvMonthPayAmt.getText().toString());
            boolean isNotLimited = AppStatus.isNotLimited(context);
            // When a limit applies both bounds are checked; when none applies only the lower bound
            // is.
            if (!isNotLimited)
            {
                if (monthAmt < minMonthAmt){
                    Toast.makeText(context, "月应缴总额不能小于缴交下限"+AmountFormat.formatAmount(minMonthAmt)
                            +",即缴存基数不可低于"+ AmountFormat.formatAmount(minMonthAmt/(custRate+compRate))
                            +",请输入正确的缴存基数", Toast.LENGTH_LONG).show();
                    return false;
                }
                else if (monthAmt > maxMonthAmt)
                {
                    // Over the cap, the form is rewritten to the capped base and amounts and false
                    // is returned, so the user sees the new values and must save again. Setting
                    // the base re-runs the watcher; the lines after it write the final part and
                    // total texts.
                    Toast.makeText(context, "月应缴总额不能超过上限,系统已自动帮您设置为上限"+AmountFormat.formatAmount(maxMonthAmt), Toast.LENGTH_LONG).show();
                    double avgAmt = maxMonthAmt/(custRate+compRate);
                    etLastYearAvgAmt.setText(""+AmountFormat.formatAmount(avgAmt));
                    double compAmt = compRate * avgAmt;
                    double custAmt = custRate * avgAmt;
                    tvCompPayAmt.setText(""+AmountFormat.formatAmount(compAmt));
                    tvCustPayAmt.setText(""+AmountFormat.formatAmount(custAmt));
                    tvMonthPayAmt.setText(""+AmountFormat.formatAmount(maxMonthAmt));
                    return false;
                }
                else if (custNameLength > 0 && CommonUtil.isValidIdCard(etCertNo.getText().toString().trim()) && avgPayLength > 0 && compAmtLength > 0 && custAmtLength > 0 && monthAmtLength > 0
                        && incomeLen > 0 && mobileLen > 0 && tvCertDueDate.getText().toString().contains("-"))
                {
                    // Reached only when the name, an ID number accepted by
                    // CommonUtil.isValidIdCard, the base, all three amounts, income and mobile are
                    // present and the due date contains a dash.
                    return true;
                }
                else
                {
                    // The warning names the first failing field in a fixed order. When every
                    // listed field passes but the combined test failed, such as a due date without
                    // a dash or an empty amount, false is returned with no message.
                    String warning = "";
                    if (etCustName.getText().toString().length() < 1)
                        warning = "请输入职工姓名";
                    else if (!CommonUtil.isValidIdCard(etCertNo.getText().toString().trim()))
                        warning = "身份证输入不合法";
                    else if (tvCertDueDate.getText().toString().length() < 1)
                        warning = "请选择证件到期日";
                    else if (etLastYearAvgAmt.getText().toString().length() < 1)
                        warning = "请输入缴存基数";
                    else if (etIncome.getText().toString().length() < 1)
                        warning = "请输入每月经济收入";
                    else if (etMobile.getText().toString().length() < 1)
                        warning = "请输入移动电话";
                    else
                        return false;
                    ToastUtil.showToast(this, warning);
                    return false;
                }
            } else
            {
                // The same checks as the limited branch, without the upper cap.
                if (monthAmt < minMonthAmt){
                    Toast.makeText(context, "月应缴总额不能小于缴交下限"+AmountFormat.formatAmount(minMonthAmt)
                            +",即缴存基数不可低于"+ AmountFormat.formatAmount(minMonthAmt/(custRate+compRate))
                            +",请输入正确的缴存基数", Toast.LENGTH_LONG).show();
                    return false;
                }
                else if (custNameLength > 0 && CommonUtil.isValidIdCard(etCertNo.getText().toString().trim()) && avgPayLength > 0 && compAmtLength > 0 && custAmtLength > 0 && monthAmtLength > 0
                        && incomeLen > 0 && mobileLen > 0 && tvCertDueDate.getText().toString().contains("-"))
                {
                    return true;
                }
                else
                {
                    String warning = "";
                    if (etCustName.getText().toString().length() < 1)
                        warning = "请输入职工姓名";
                    else if (!CommonUtil.isValidIdCard(etCertNo.getText().toString().trim()))
                        warning = "身份证输入不合法";
                    else if (tvCertDueDate.getText().toString().length() < 1)
                        warning = "请选择证件到期日";
                    else if (etLastYearAvgAmt.getText().toString().length() < 1)
                        warning = "请输入缴存基数";
                    else if (etIncome.getText().toString().length() < 1)
                        warning = "请输入每月经济收入";
                    else if (etMobile.getText().toString().length() < 1)
                        warning = "请输入移动电话";
                    else
                        return false;
                    ToastUtil.showToast(this, warning);
                    return false;
                }
            }
        } else {
            // An empty base ends the check before anything else is looked at.
            Toast.makeText(context, "请输入缴存基数", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Fills the spinner name lists from SqlUtil by type. Most lists get the placeholder "点击选择" at
     * index 0, so position 0 means no choice. The sex and bank lists get none, and open reason is
     * a fixed list of three whose codes are the positions plus one.
     */
    private void loadSpinnerData(){
        // These SqlUtil results replace the empty lists from the field declarations, so this must
        // run before initAdapters and before the bank picker is built.
        sexList = sqlHelper.getNamesByType("SMKXB_COMP");
        openReasonList.add("新增");
        openReasonList.add("他行转入");
        openReasonList.add("外地转入");
        educationList = sqlHelper.getNamesByType("EDUCATION_COMP");
        educationList.add(0, "点击选择");
        occupationCallList = sqlHelper.getNamesByType("ZHICHENG_COMP");
        occupationCallList.add(0, "点击选择");
        jobList = sqlHelper.getNamesByType("ZHIWU_COMP");
        jobList.add(0, "点击选择");
        occupationList = sqlHelper.getNamesByType("ZHIYE_COMP");
        occupationList.add(0, "点击选择");
        marriageList = sqlHelper.getNamesByType("SMK_HYZK_COMP");
        marriageList.add(0, "点击选择");
        bankCodeList = sqlHelper.getNamesByType("ALLBANKCODE");
        specialPersonList = sqlHelper.getNamesByType("SPECIALPERSON");
        specialPersonList.add(0, "点击选择");
        hjbzList=sqlHelper.getNamesByType("HJBZ");
        hjbzList.add(0,"点击选择");
        jstzfsList=sqlHelper.getNamesByType("JSTZFS");
        jstzfsList.add(0,"点击选择");
        rclbList=sqlHelper.getNamesByType("RCLB");
        rclbList.add(0,"点击选择");
        xhjList = sqlHelper.getNamesByType("XHJ");
        xhjList.add(0,"点击选择");
    }

    /**
     * Each adapter wraps one of the lists from loadSpinnerData. An exception is only printed,
     * which leaves the later spinners without adapters and the date field without its click
     * listener.
     */
    private void initAdapters(){
        try {
            sexAdapter = new ListSpinnerAdapter(this, sexList);
            spSex.setAdapter(sexAdapter);
            openReasonAdapter = new ListSpinnerAdapter(this, openReasonList);
            hjbzAdapter = new ListSpinnerAdapter(this, hjbzList);
            jstzfsAdapter = new ListSpinnerAdapter(this, jstzfsList);
            rclbAdapter = new ListSpinnerAdapter(this, rclbList);
            xhjAdapter = new ListSpinnerAdapter(this, xhjList);
            educationAdapter = new ListSpinnerAdapter(this, educationList);
            occupationCallAdapter = new ListSpinnerAdapter(this, occupationCallList);
            jobAdapter = new ListSpinnerAdapter(this, jobList);
            occupationAdapter = new ListSpinnerAdapter(this, occupationList);
            specialPersonAdapter = new ListSpinnerAdapter(this, specialPersonList);
            marriageAdapter = new ListSpinnerAdapter(this, marriageList);
            spEducation.setAdapter(educationAdapter);
            spOccupationCall.setAdapter(occupationCallAdapter);
            spJob.setAdapter(jobAdapter);
            spOccupation.setAdapter(occupationAdapter);
            spSpecialPerson.setAdapter(specialPersonAdapter);
            spMarriageStatus.setAdapter(marriageAdapter);
            spHjbz.setAdapter(hjbzAdapter);
            spJstzfs.setAdapter(jstzfsAdapter);
            spRclb.setAdapter(rclbAdapter);
            spXhj.setAdapter(xhjAdapter);
            spOpenReason.setAdapter(openReasonAdapter);
            tvCertDueDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the date label binds the picker to it; buildAccountInfo strips the
                    // dashes from the label's text and showAccount adds them back.
                    datePicker.bindTarget(tvCertDueDate);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listener maps the selected display name back to its code, using the same SqlUtil type
     * that filled the list, and copies it into the matching StringBuilder in place, so
     * buildAccountInfo always sees the latest choice.
     */
    private void bindSpinnerListeners(){

        spXhj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String id_xhj_code = sqlHelper.getCodeByName(xhjList.get(position), "XHJ");
                xhjCode.replace(0, xhjCode.length(), id_xhj_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spHjbz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String hjbz_code = sqlHelper.getCodeByName(hjbzList.get(position), "HJBZ");
                hjbzCode.replace(0, hjbzCode.length(),hjbz_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spJstzfs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String jstzfs_code = sqlHelper.getCodeByName(jstzfsList.get(position),"JSTZFS");
                jstzfsCode.replace(0, jstzfsCode.length(),jstzfs_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spRclb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String rclb_code = sqlHelper.getCodeByName(rclbList.get(position),"RCLB");
                rclbCode.replace(0, rclbCode.length(), rclb_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String sex_code = sqlHelper.getCodeByName(sexList.get(position), "SMKXB_COMP");
                sexCode.replace(0, sexCode.length(), sex_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spEducation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String education_code = sqlHelper.getCodeByName(educationList.get(position), "EDUCATION_COMP");
                educationCode.replace(0, educationCode.length(), education_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spOccupationCall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String occupationCall_code = sqlHelper.getCodeByName(occupationCallList.get(position), "ZHICHENG_COMP");
                occupationCallCode.replace(0, occupationCallCode.length(), occupationCall_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spJob.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String job_code = sqlHelper.getCodeByName(jobList.get(position), "ZHIWU_COMP");
                jobCode.replace(0, jobCode.length(), job_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spOccupation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String occupation_code = sqlHelper.getCodeByName(occupationList.get(position), "ZHIYE_COMP");
                occupationCode.replace(0, occupationCode.length(), occupation_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spSpecialPerson.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String specialPerson_code = sqlHelper.getCodeByName(specialPersonList.get(position), "SPECIALPERSON");
                specialPersonCode.replace(0, specialPersonCode.length(), specialPerson_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spMarriageStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String marriage_code = sqlHelper.getCodeByName(marriageList.get(position), "SMK_HYZK_COMP");
                marriageCode.replace(0, marriageCode.length(), marriage_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spOpenReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Open reason needs no lookup: position 0 gives "1", 1 gives "2" and 2 gives "3".
                openReasonCode.replace(0, openReasonCode.length(), (position+1)+"");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Called when leaving edit mode by update or cancel; it shows the saved list, the save row and
     * the submit button, and hides the update row.
     */
    private void showListMode(){
        listAccounts.setVisibility(View.VISIBLE);
        saveLinear.setVisibility(View.VISIBLE);
        btnPostAll.setVisibility(View.VISIBLE);
        updateLinear.setVisibility(View.GONE);
    }

    /**
     * Hides the list, the save row and submit, so only update and cancel act on the loaded record.
     */
    private void showEditMode(){
        listAccounts.setVisibility(View.GONE);
        saveLinear.setVisibility(View.GONE);
        btnPostAll.setVisibility(View.GONE);
        updateLinear.setVisibility(View.VISIBLE);
    }

    /**
     * First-save path: appends straight to accountList rather than going through the adapter.
     */
    private void addAccount(){
        AccountSecInfo account = buildAccountInfo();
        accountList.add(account);
        ToastUtil.showToast(this, "保存成功");
    }

    /**
     * Copies the whole form into a new unchecked record. Coded fields come from the StringBuilders
     * kept by the spinner listeners; text fields are copied as shown.
     */
    private AccountSecInfo buildAccountInfo(){
        AccountSecInfo account = new AccountSecInfo();
        account.setChecked(false);
        account.setAddress(etAddress.getText().toString()); //address
        account.setCensusRegisterPlace(etCensusPlace.getText().toString()); //census register addr
        // Stored without dashes, so YYYY-MM-DD becomes YYYYMMDD; showAccount formats it back with
        // dashes for display.
        account.setCertDueDate(tvCertDueDate.getText().toString().replace("-", ""));
        account.setCertNo(etCertNo.getText().toString());
        // The certificate type is always "A".
        account.setCertType("A");
        account.setCompPayAmt(tvCompPayAmt.getText().toString());
        account.setCountry(etCountry.getText().toString());
        account.setCustName(etCustName.getText().toString());
        account.setCustPayAmt(tvCustPayAmt.getText().toString());
        account.setIncome(etIncome.getText().toString());
        account.setEmail(etEmail.getText().toString());
        account.setLastYearAvgAmt(etLastYearAvgAmt.getText().toString());
        account.setMobile(etMobile.getText().toString());
        account.setMonthPayAmt(tvMonthPayAmt.getText().toString());
        account.setNativePlace(etNativePlace.getText().toString());
        account.setOpenReason(openReasonCode.toString());
        account.setPhone(etPhone.getText().toString());
        account.setPostcode(etPostcode.getText().toString());
        account.setSex(sexCode.toString());
        account.setCompanyName(etCompanyName.getText().toString());
        account.setEducation(educationCode.toString());
        account.setJob(jobCode.toString());
        account.setOccupation(occupationCode.toString());
        account.setOccupationCall(occupationCallCode.toString());
        account.setMarriageStatus(marriageCode.toString());
        // hjbz and jstzfs are written as "02" and "01" whatever those spinners show; hjbzCode and
        // jstzfsCode are not read here.
        account.setHjbz("02");
        account.setJstzfs("01");
        account.setRclb(rclbCode.toString());
        account.setXhj(xhjCode.toString());
        account.setSpecialPerson(specialPersonCode.toString());
        // The bank label text is mapped back to its code in ALLBANKCODE; an empty label is looked
        // up as it is.
        account.setCardBankCode(sqlHelper.getCodeByName(tvCardBankCode.getText().toString(), "ALLBANKCODE"));
        return account;
    }

    /**
     * Resets the form for the next record. Spinners go to position 0, which is the placeholder for
     * most lists but the first real entry for sex and open reason.
     */
    private void clearForm(){
        etCustName.setText("");
        spSex.setSelection(0);
        spOpenReason.setSelection(0);
        spOccupation.setSelection(0);
        spOccupationCall.setSelection(0);
        spJob.setSelection(0);
        spMarriageStatus.setSelection(0);
        bankCodePicker.selectItem(0);
        spEducation.setSelection(0);
        spSpecialPerson.setSelection(0);
        spOccupationCall.setSelection(0);
        spHjbz.setSelection(0);
        spJstzfs.setSelection(0);
        spRclb.setSelection(0);
        spXhj.setSelection(0);
        tvCardBankCode.setText("");

        spSpecialPerson.setSelection(0);
        etCertNo.setText("");
        tvCertDueDate.setText("");
        // Emptying the base fires the watcher, which clears the three amount labels as well.
        etLastYearAvgAmt.setText("");
        tvCompPayAmt.setText("");
        tvCustPayAmt.setText("");
        tvMonthPayAmt.setText("");
        etCountry.setText("");
        etNativePlace.setText("");
        // Income restarts at "0.0", so a record saved without touching income passes the non-empty
        // income check; focusing the field empties it.
        etIncome.setText("0.0");
        etCensusPlace.setText("");
        etPhone.setText("");
        etAddress.setText("");
        etAddress.setText("");
        etPostcode.setText("");
        etCompanyName.setText("");
        etMobile.setText("");
        etEmail.setText("");
    }

    /**
     * Sends every record in accountList in one 8003 request. The request is built on the main
     * thread, only the network call runs on a worker thread, and the reply goes to msgPost, which
     * closes postingDialog.
     */
    private void postAllAccounts(){
        postingDialog.show();
        HashMap<String, String> commonMap = RequestParams.buildBaseParams();
        commonMap.put("TrsCode", "8003");

        HashMap<String, String> signMap = RequestParams.buildSignParams(this, certPwd.toString());
        signMap.put("bankCode", accountInfo.getBankCode());
        signMap.put("compAcct", accountInfo.getCompAcct());
        signMap.put("compCode", accountInfo.getCompCode());
        signMap.put("compName", accountInfo.getCompName());
        // acctKind is fixed at "1" for this batch.
        signMap.put("acctKind", "1");

        final String request = ResponseUtils.buildAccountSecRequest(commonMap, signMap, accountList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = requestSender.postRequest(request, "8003");
                Message message = new Message();
                message.what = msgPost;
                message.obj = response;
                messageHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * First step of the start-up chain: shows loadingDialog and sends the stored company code with
     * code 8011; msgLimit then either chains loadCompanyInfo or leaves the screen.
     */
    private void checkCompany(){
        loadingDialog.show();
        HashMap<String, String> commonMap = RequestParams.buildBaseParams();
        commonMap.put("TrsCode", "8011");
        HashMap<String, String> signMap = RequestParams.buildSignParams(this, certPwd.toString());
        signMap.put("compCode", prefs.getString("compCode"));
        final String request = ResponseUtils.buildRequest(commonMap, signMap);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = requestSender.postRequest(request, "8011");
                Message message = new Message();
                message.what = msgLimit;
                message.obj = response;
                messageHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Runs only after a successful company check and uses an empty cert password. It requests the
     * first page of up to 10 rows.
     */
    private void loadCompanyInfo(){
        HashMap<String, String> commonMap = RequestParams.buildBaseParams();
        commonMap.put("TrsCode", "8001");
        HashMap<String, String> signMap = RequestParams.buildSignParams(this, "");
        signMap.put("compCode", prefs.getString("compCode"));
        signMap.put("compAcct", prefs.getString("compAcct"));
        signMap.put("page", "1");
        signMap.put("rows", "10");

        final String request = ResponseUtils.buildRequest(commonMap, signMap);
        // The reply goes to msgQuery, which closes the loadingDialog that checkCompany opened.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = requestSender.postRequest(request, "8001");
                Message message = new Message();
                message.what = msgQuery;
                message.obj = response;
                messageHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * One click handler for every button, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sec_account_deposit_back_linear:
                onBackPressed();
                break;
            // Writes the form into the selected row and then, with no break, runs the cancel case
            // as well, so the form is cleared and list mode restored after an update.
            case R.id.set_account_update_btn:
                updateAccount(selectedIndex);
                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
            case R.id.set_account_cancel_btn:
                clearForm();
                showListMode();
                break;
            case R.id.set_account_cardBankCode:
                bankCodePicker.show();
                break;
            // The first press selects every row and relabels the button with cancelAllText; the
            // next press clears them and restores selectAllText.
            case R.id.set_account_checkAll:
                if (!allChecked){
                    accountAdapter.selectAll();
                    allChecked = true;
                    btnCheckAll.setText(cancelAllText);
                } else {
                    accountAdapter.deselectAll();
                    allChecked = false;
                    btnCheckAll.setText(selectAllText);
                }
                break;
            case R.id.set_account_deleteBtn:
                // removeSelected returns how many rows it removed; that count drives the height
                // change below. The batch buttons stay visible only while rows remain.
                int count = accountAdapter.removeSelected();
                if (accountAdapter.getCount() == 0) {
                    btnPostAll.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.GONE);
                    btnCheckAll.setVisibility(View.GONE);
                } else {
                    btnPostAll.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.VISIBLE);
                    btnCheckAll.setVisibility(View.VISIBLE);
                }
                // The first row is measured as a template for every row. Example: rows of 120 px
                // with 3 rows give 360; deleting 2 leaves 360 - 240 = 120.
                View listItem = accountAdapter.getView(0, null, listAccounts);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = listItem.getMeasuredHeight();
                listHeight = listHeight - height * count;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
                listAccounts.setLayoutParams(params);
                // After a delete nothing is selected, so the toggle goes back to its select-all
                // state.
                allChecked = false;
                btnCheckAll.setText(selectAllText);
                if (accountAdapter.getCount() == 0){
                    listAccounts.setVisibility(View.GONE);
                }
                break;
            case R.id.set_account_postAll:
                postAllAccounts();
                break;
            case R.id.set_account_saveAddBtn:
                // Only a form that passes validateInput is saved; on failure the form is left as
                // it is for correction.
                if(validateInput()){
                    if (isNewAccount){
                        addAccount();
                        // After the first append the list is handed to accountInfo again, and the
                        // first-save path is closed.
                        accountInfo.setAccountList(accountList);
                        isNewAccount = false;
                        setAddMode(true);
                    } else {
                        AccountSecInfo account = buildAccountInfo();
                        // Later saves go through the adapter. The toast is shown here because only
                        // the first path, addAccount, shows its own.
                        accountAdapter.addAccount(account);
                        setAddMode(false);
                        ToastUtil.showToast(this, "保存成功");
                    }
                    // Every save brings back the list and all three batch buttons, which a submit
                    // or a full delete may have hidden.
                    listAccounts.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.VISIBLE);
                    btnCheckAll.setVisibility(View.VISIBLE);
                    btnPostAll.setVisibility(View.VISIBLE);
                    // Each saved account adds one row's height, as a delete takes one off, so rows
                    // saved after a submit (which sets the height to 0) are shown.
                    View savedItem = accountAdapter.getView(0, null, listAccounts);
                    savedItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    listHeight = listHeight + savedItem.getMeasuredHeight();
                    listAccounts.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));

                    // The form is cleared only after the record has been built from it.
                    clearForm();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed so neither outlives the destroyed window while a reply is
        // still pending.
        if(loadingDialog != null) loadingDialog.dismiss();
        if (postingDialog != null) postingDialog.dismiss();
    }
}
