/*
 * Lets a company change its deposit rate and review the resulting per-employee changes. On start
 * it requests the limit flag, then the company details, and caches them in SharedPreUtil for every
 * later request. A validated new rate is submitted; the reply's batch number goes into pcbhBuilder
 * and a countdown of the reply's waitTime runs. When the countdown ends, the batch is listed ten
 * rows per page, either in full or filtered by a valid ID card number. Single rows can be edited,
 * and the whole batch can be posted. Each request string is built on the UI thread and posted from
 * a new worker thread, and the reply returns to the handler tagged with a message code.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.DepositListAdapter;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.entity.CompanyRecord;
import unit.tienon.com.gjjunit.entity.ProfileRecord;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.CountDownDialog;
import unit.tienon.com.gjjunit.utils.ExitAlertDialog;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.utils.SqlUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;
import unit.tienon.com.gjjunit.widgets.ProportionChangeDialog;
import unit.tienon.com.gjjunit.widgets.XListView;

/**
 * Implements the scroll and item-click listeners with empty bodies; row actions instead arrive
 * through the adapter's edit listener that bindItemClicks installs.
 */
public class DepositChangeProportionAct extends BaseActivity
        implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    /**
     * Set in onCreate to this activity and used wherever a Context is needed for dialogs, toasts
     * and request signing.
     */
    private Context context;
    private LinearLayout backLayout;
    private LinearLayout firstPageLayout;
    private LinearLayout secondPageLayout;
    private TextView bankCodeText;
    private TextView compAcctText;
    private TextView compNameText;
    private TextView compCodeText;
    private TextView custRateText;
    private TextView compRateText;
    /**
     * The personal-rate and company-rate inputs: watchNewRate copies the first into the second,
     * and validateRates requires them to be equal.
     */
    private EditTextWithDel newCustRateInput;
    private EditTextWithDel newCompRateInput;
    private Button createButton;
    private Button reloadButton;
    private XListView resultListView;
    private DepositListAdapter resultAdapter;
    private LoadingDialog queryDialog;
    private LoadingDialog submitDialog;
    private EditTextWithDel conditionInput;
    private Button queryButton;
    private Button postButton;
    private SharedPreUtil prefs;
    private SqlUtil sqlUtil;
    /**
     * Recreated on every successful rate submission, with the wait time taken from that reply.
     */
    private CountDownDialog countdownDialog;
    /**
     * Kept so MSG_EDIT_RESULT can close the edit dialog once the row change succeeds.
     */
    private ProportionChangeDialog editDialog;
    /**
     * selectedRecord is the row being edited and pendingChange holds the values submitted for it;
     * MSG_EDIT_RESULT needs both, plus selectedPosition, to rebuild that list row.
     */
    private ProfileRecord selectedRecord;
    private CompanyRecord pendingChange;

    /**
     * Message codes tagging each background reply for the handler switch; only their distinctness
     * matters.
     */
    private final int MSG_POST_RESULT = 1;
    private final int MSG_SUBMIT_RATE = 2;
    private final int MSG_PROPORTION_PAGE = 6;
    private final int MSG_COMPANY_INFO = 5;
    private final int MSG_EDIT_RESULT = 8;
    private final int MSG_LIMIT_FLAG = 77;
    private final int MSG_SEARCH_BY_CERT = 111;

    /**
     * Default rate bounds, replaced in initData by values from the local code table when that
     * lookup succeeds.
     */
    private int maxRate = 12;
    private int minRateThree = 8;
    private int minRate = 5;

    private HttpHelper serverClient = new HttpHelper();
    /**
     * Holds the batch number from the latest successful rate submission and stays empty until
     * then; it is changed in place and sent as pcbh when listing and as queryPcbh when posting.
     */
    private StringBuilder pcbhBuilder = new StringBuilder("");
    private int selectedPosition = 0;
    /**
     * listPage pages the full batch listing and companyPage pages the ID-card search; both restart
     * at 1 on a new query.
     */
    private int listPage = 1;
    private int companyPage = 1;
    /**
     * searchLastPage starts true, so a load-more in search mode before any search reply only shows
     * the last-page toast.
     */
    private boolean listLastPage = false;
    private boolean searchLastPage = true;

    /**
     * Sends the same listing request as loadProportionPage, adding certNo and using companyPage,
     * and always shows the loading dialog, even for later pages.
     */
    private void searchByCertNo(String certNo) {
        queryDialog.show();
        HashMap<String, String> params = RequestParams.buildBaseParams();
        params.put("TrsCode", "8030");
        HashMap<String, String> signParams = RequestParams.buildSignParams(DepositChangeProportionAct.this, "");
        signParams.put("bankCode", prefs.getString("bankCode"));
        signParams.put("compAcct", prefs.getString("compAcct"));
        signParams.put("compCode", prefs.getString("compCode"));
        signParams.put("compName", prefs.getString("compName"));
        signParams.put("pcbh", pcbhBuilder.toString());
        signParams.put("certNo", certNo);
        signParams.put("page", "" + companyPage);
        signParams.put("rows", "10");
        // The request is assembled on the UI thread because it reads prefs and fields; only the
        // blocking network call runs on the worker thread.
        final String requestStr = ResponseUtils.buildRequest(params, signParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The raw reply string is handed to the handler, so all parsing and view changes
                // happen on the main thread.
                String response = serverClient.postRequest(requestStr, "8030");
                Message msg = new Message();
                msg.what = MSG_SEARCH_BY_CERT;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Sends one edited row's id, certificate number and the new base and monthly amounts entered
     * in the edit dialog.
     */
    private void submitDepositChange(String id, CompanyRecord record) {
        submitDialog.show();
        HashMap<String, String> params = RequestParams.buildBaseParams();
        params.put("TrsCode", "8031");
        HashMap<String, String> signParams = RequestParams.buildSignParams(DepositChangeProportionAct.this, "");
        signParams.put("id", id);
        signParams.put("certNo", record.getCertNo());
        signParams.put("newDeposit", record.getNewDeposit());
        signParams.put("newMonthPayAmt", record.getNewMonthPayAmt());
        // requestStr is captured by the anonymous Runnable, so it must stay effectively final.
        String requestStr = ResponseUtils.buildRequest(params, signParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = serverClient.postRequest(requestStr, "8031");
                Message msg = new Message();
                msg.what = MSG_EDIT_RESULT;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * A pull-down refresh behaves exactly like load-more: it fetches the next page and does not
     * reload page 1.
     */
    @Override
    public void onRefresh() {
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The mode depends on the condition text. A valid ID card means the next search page
        // (companyPage 1 to 2); anything else means the next listing page (listPage 1 to 2).
        String certNo = conditionInput.getText().toString().trim();
        if (CommonUtil.isValidIdCard(certNo)) {
            // In search mode on the last page, and in listing mode when listLastPage is true,
            // control falls through to the toast below.
            if (!searchLastPage) {
                companyPage++;
                searchByCertNo(conditionInput.getText().toString().trim());
                return;
            }
        } else if (!listLastPage) {
            listPage += 1;
            loadProportionPage();
            return;
        }
        // No request is sent on this path, so the list's loading state is stopped here; otherwise
        // the handler stops it when the reply arrives.
        resultListView.stopLoadMore();
        resultListView.stopRefresh();

        // Reached when the active mode is already on its last page.
        Toast.makeText(DepositChangeProportionAct.this, "已经是最后一页!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.proportion_change_back_linear:
                onBackPressed();
                break;

            case R.id.proportion_change_createBtn:
                // Nothing is sent unless validateRates passes; on failure that method has already
                // shown a toast and may have reset the inputs.
                if (validateRates()) {
                    submitRateChange();
                }
                break;

            case R.id.proportion_change_reLoadBtn:
                // Reloads the listing only if the company rate still equals the rate stored by the
                // last successful submission. Otherwise it shows the notice and restores both
                // inputs to that stored rate.
                AlertMessageDialog alertDialog;
                if (validateRates()){
                    // The "proportion_change" preference is written in the MSG_SUBMIT_RATE success
                    // branch.
                    if (prefs.getString("proportion_change").equals(newCompRateInput.getText().toString().trim())){
                        loadProportionPage();
                        break;
                    }else {
                        alertDialog = new AlertMessageDialog(context, "您现在输入的比例与刚才输入比例不一致，请重新输入比例或重新生成,系统已经帮您重置为刚才的输入值");
                    }
                }else {
                    alertDialog = new AlertMessageDialog(context, "您现在输入的比例与刚才输入比例不一致，请重新输入比例或重新生成,系统已经帮您重置为刚才的输入值");
                }
                alertDialog.show();
                // Setting the personal input also fires watchNewRate, which copies the same text
                // into the company input.
                newCustRateInput.setText(prefs.getString("proportion_change"));
                newCompRateInput.setText(prefs.getString("proportion_change"));
                break;

            case R.id.proportion_change_queryBtn:
                // The choice uses ID-card validity, not emptiness, so any non-empty text that is
                // not a valid ID card still lists everything.
                String condition = conditionInput.getText().toString().trim();
                // A new query starts again from its first page.
                if (CommonUtil.isValidIdCard(condition)) {
                    companyPage = 1;
                    searchByCertNo(condition);
                } else {
                    listPage = 1;
                    loadProportionPage();
                }
                break;

            case R.id.proportion_change_postBtn:
                // Posting requires a batch number, so it is ignored until a rate submission has
                // succeeded.
                if (pcbhBuilder.toString().length() > 0) {
                    postProportion();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run first because queryLimitFlag shows queryDialog and reads prefs. The
        // reply is handled on the main looper only after onCreate returns, when initViews has
        // already set up the views it touches.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_change_proportion);
        context = DepositChangeProportionAct.this;
        initData();
        queryLimitFlag();
        initViews();
        watchNewRate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Runs on the thread that created the activity, the main thread. Every case treats resCode
     * "000" as success; otherwise it shows the reply's message, or a generic connection-failure
     * text when that message is empty.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String body;
            AlertMessageDialog dialog;
            switch (msg.what) {
                // On success it stores the limit flag and chains the company-info request, leaving
                // queryDialog up until MSG_COMPANY_INFO dismisses it; on failure it closes the
                // dialog and leaves the screen.
                case MSG_LIMIT_FLAG:
                    String data = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(data, DepositChangeProportionAct.this, DepositChangeProportionAct.this);
                    if (ResponseUtils.getResCode(data).equals("000")) {
                        String limit = ResponseUtils.getBodyField(data, "limitFlag");
                        prefs.putString("IS_LIMIT", limit);
                        requestCompanyInfo();
                    } else {
                        queryDialog.dismiss();
                        if (ResponseUtils.getResMsg(data).length() < 1) {
                            Toast.makeText(DepositChangeProportionAct.this, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(DepositChangeProportionAct.this, ResponseUtils.getResMsg(data), Toast.LENGTH_LONG).show();
                        }
                        onBackPressed();
                    }
                    break;

                // Reply to the batch posting; the success dialog shows the batch number, total
                // count, success count and failure count from the reply.
                case MSG_POST_RESULT:
                    submitDialog.dismiss();
                    body = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(body, DepositChangeProportionAct.this, DepositChangeProportionAct.this);
                    if (ResponseUtils.getResCode(body).equals("000")) {
                        // The batch summary from the post reply is shown in an ExitAlertDialog.
                        resultListView.setVisibility(View.VISIBLE);
                        new ExitAlertDialog(DepositChangeProportionAct.this, DepositChangeProportionAct.this,
                                "提交成功\r\n批次编号是:" + ResponseUtils.getBodyField(body, "pcbh")
                                        + "\r\n总条数:" + ResponseUtils.getBodyField(body, "totalCount")
                                        + "\r\n成功笔数:" + ResponseUtils.getBodyField(body, "succCount")
                                        + "\r\n失败笔数:" + ResponseUtils.getBodyField(body, "failCount")).show();
                    } else if (ResponseUtils.getResMsg(body).length() < 1) {
                        dialog = new AlertMessageDialog(DepositChangeProportionAct.this, "连接服务器失败,请稍后重试");
                        dialog.show();
                    } else {
                        dialog = new AlertMessageDialog(DepositChangeProportionAct.this, ResponseUtils.getResMsg(body));
                        dialog.show();
                    }
                    break;

                // Only the first company record is used. Its account fields feed the later create,
                // list and post requests, its rates are what validateRates treats as "old", and
                // openDate selects the lower rate bound.
                case MSG_COMPANY_INFO:
                    queryDialog.dismiss();
                    String response = msg.obj.toString();
                    Toast toast;
                    if (ResponseUtils.getResCode(response).equals("000")) {
                        List<CompanyInfo> companyList = ResponseUtils.parseCompanyInfoList(response);
                        // An empty list still dismisses the dialog but leaves the company fields
                        // blank.
                        if (companyList.size() > 0) {
                            CompanyInfo recvInfo = companyList.get(0);
                            prefs.putString("compName", recvInfo.getCompName());
                            prefs.putString("compAcct", recvInfo.getCompAcct());
                            prefs.putString("bankCode", recvInfo.getBankCode());
                            prefs.putString("compCode", recvInfo.getCompCode());
                            prefs.putString("custRate", recvInfo.getCustRate());
                            prefs.putString("compRate", recvInfo.getCompRate());
                            prefs.putString("superiorDept", recvInfo.getSuperiorDept());
                            prefs.putString("openDate", recvInfo.getOpenDate());
                            prefs.putString("openBankCode", recvInfo.getOpenBankCode());
                            prefs.putString("openBankName", recvInfo.getOpenBankName());
                            prefs.putString("compType", recvInfo.getCompType());
                            prefs.putString("subjection", recvInfo.getSubjection());
                            prefs.putString("subjectionName", recvInfo.getSubjectionName());
                            custRateText.setText(recvInfo.getCustRate() + "%");
                            compRateText.setText(recvInfo.getCompRate() + "%");
                            showCompanyInfo();
                        }
                    } else {
                        if (ResponseUtils.getResMsg(response).length() < 1) {
                            toast = Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG);
                        } else {
                            toast = Toast.makeText(context, ResponseUtils.getResMsg(response), Toast.LENGTH_LONG);
                        }
                        toast.show();
                        onBackPressed();
                    }
                    break;

                // Reply to loadProportionPage. The last-page flag is read before the result code,
                // so any isLast other than "true", including a missing field, allows another
                // load-more.
                case MSG_PROPORTION_PAGE:
                    queryDialog.dismiss();
                    resultListView.stopLoadMore();
                    resultListView.stopRefresh();
                    String responseBody = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(responseBody, context, DepositChangeProportionAct.this);
                    if (ResponseUtils.getBodyField(responseBody, "isLast").equals("true")) {
                        listLastPage = true;
                    } else {
                        listLastPage = false;
                    }
                    // Page 1 switches to the list layout and installs a fresh adapter. An empty
                    // first page toasts and leaves the activity; later pages append instead.
                    if (listPage == 1) {
                        if (ResponseUtils.getResCode(responseBody).equals("000")) {
                            firstPageLayout.setVisibility(View.GONE);
                            secondPageLayout.setVisibility(View.VISIBLE);
                            reloadButton.setVisibility(View.GONE);
                            List<ProfileRecord> newRecords = ResponseUtils.parseAccountAdjustRecords(responseBody);
                            if (newRecords.size() > 0) {
                                resultAdapter = new DepositListAdapter(newRecords, context);
                                resultListView.setAdapter(resultAdapter);
                            } else {
                                Toast.makeText(context, "没有查询到数据", Toast.LENGTH_LONG).show();
                                onBackPressed();
                            }
                        } else {
                            // Shows the reload button only when the first page fails, so onClick
                            // can retry the listing through its rate check.
                            reloadButton.setVisibility(View.VISIBLE);
                            if (ResponseUtils.getResMsg(responseBody).length() < 1) {
                                toast = Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG);
                            } else {
                                toast = Toast.makeText(context, ResponseUtils.getResMsg(responseBody), Toast.LENGTH_LONG);
                            }
                            toast.show();
                        }
                    } else if (ResponseUtils.getResCode(responseBody).equals("000")) {
                        firstPageLayout.setVisibility(View.GONE);
                        secondPageLayout.setVisibility(View.VISIBLE);
                        List<ProfileRecord> newRecords = ResponseUtils.parseAccountAdjustRecords(responseBody);
                        if (newRecords.size() != 0) {
                            // Appending needs an adapter from an earlier page-1 or search reply;
                            // without one the rows are dropped.
                            if (resultAdapter != null) {
                                resultAdapter.appendItems(newRecords);
                            }
                        } else {

                            toast = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        if (ResponseUtils.getResMsg(responseBody).length() < 1) {
                            toast = Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG);
                        } else {
                            toast = Toast.makeText(context, ResponseUtils.getResMsg(responseBody), Toast.LENGTH_LONG);
                        }
                        toast.show();
                    }
                    // Called after every listing reply so a newly created adapter also gets the
                    // row-edit listener.
                    bindItemClicks();
                    break;

                // Reply to submitRateChange. On success it stores the entered rate as the
                // reference used by the reload button, takes the batch number, and counts down
                // waitTime before loading page 1 of that batch.
                case MSG_SUBMIT_RATE:
                    submitDialog.dismiss();
                    String rateReply = msg.obj.toString();
                    if (ResponseUtils.getResCode(rateReply).equals("000")) {
                        prefs.putString("proportion_change", newCompRateInput.getText().toString().trim());
                        String pcbh = ResponseUtils.getBodyField(rateReply, "pcbh");
                        String waitTime = ResponseUtils.getBodyField(rateReply, "waitTime");
                        // Replaces the whole builder content, so only the newest batch is listed
                        // or posted afterwards.
                        pcbhBuilder.replace(0, pcbhBuilder.length(), pcbh);
                        // waitTime must be an integer string; Integer.valueOf throws
                        // NumberFormatException otherwise.
                        countdownDialog = new CountDownDialog(context, Integer.valueOf(waitTime));
                        countdownDialog.show();
                        countdownDialog.setCountDownListener(new CountDownDialog.CountDownListener() {
                            @Override
                            public void onFinish() {
                                // The new batch is listed from its first page.
                                listPage = 1;
                                loadProportionPage();
                            }
                        });
                    } else if (ResponseUtils.getResMsg(rateReply).length() > 0) {
                        dialog = new AlertMessageDialog(context, ResponseUtils.getResMsg(rateReply));
                        dialog.show();
                    } else {
                        dialog = new AlertMessageDialog(context, "连接服务器失败,请稍后重试");
                        dialog.show();
                    }
                    break;

                // Reply to submitDepositChange. On success it rebuilds the edited row from
                // selectedRecord and pendingChange and swaps it into the adapter at
                // selectedPosition.
                case MSG_EDIT_RESULT:
                    submitDialog.dismiss();
                    String responseText = msg.obj.toString();
                    if (ResponseUtils.getResCode(responseText).equals("000")) {
                        if (editDialog != null) {
                            editDialog.dismiss();
                        }
                        new AlertMessageDialog(DepositChangeProportionAct.this, "修改成功").show();
                        // All three must be present; if the list was replaced since the edit
                        // began, the row at selectedPosition is still the one overwritten.
                        if (selectedRecord != null && pendingChange != null && resultAdapter != null) {
                            ProfileRecord updated = new ProfileRecord();
                            updated.setId(selectedRecord.getId());
                            updated.setAcctKind(selectedRecord.getAcctKind());
                            updated.setCertType(selectedRecord.getCertType());
                            updated.setCertNo(selectedRecord.getCertNo());
                            updated.setCustAcct(selectedRecord.getCustAcct());
                            updated.setCustName(selectedRecord.getCustName());
                            updated.setOldMonthPayAmt(selectedRecord.getOldMonthPayAmt());
                            // The list row shows the submitted new base and monthly amount;
                            // everything else is copied from the edited row.
                            updated.setNewMonthPayAmt(pendingChange.getNewMonthPayAmt());
                            updated.setOldJcjs(selectedRecord.getOldJcjs());
                            updated.setNewJcjs(pendingChange.getNewDeposit());
                            resultAdapter.updateItem(selectedPosition, updated);
                        }
                    } else if (ResponseUtils.getResMsg(responseText).length() > 0) {
                        dialog = new AlertMessageDialog(context, ResponseUtils.getResMsg(responseText));
                        dialog.show();
                    } else {
                        dialog = new AlertMessageDialog(context, "连接服务器失败,请稍后重试");
                        dialog.show();
                    }
                    break;

                // Reply to searchByCertNo, with the same last-page handling as the listing but
                // tracked in searchLastPage.
                case MSG_SEARCH_BY_CERT:
                    queryDialog.dismiss();
                    resultListView.stopLoadMore();
                    resultListView.stopRefresh();
                    String searchBody = msg.obj.toString();
                    if (ResponseUtils.getBodyField(searchBody, "isLast").equals("true")) {
                        searchLastPage = true;
                    } else {
                        searchLastPage = false;
                    }
                    // Page 1 replaces the adapter's items, or creates the adapter, even when the
                    // result is empty, and it does not switch layouts; later pages switch to the
                    // list layout and append.
                    if (companyPage == 1) {
                        if (ResponseUtils.getResCode(searchBody).equals("000")) {
                            List<ProfileRecord> searchResults = ResponseUtils.parseAccountAdjustRecords(searchBody);
                            if (resultAdapter != null) {
                                resultAdapter.setItems(searchResults);
                            } else {
                                resultAdapter = new DepositListAdapter(searchResults, context);
                                resultListView.setAdapter(resultAdapter);
                            }
                        } else {
                            if (ResponseUtils.getResMsg(searchBody).length() < 1) {
                                toast = Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG);
                            } else {
                                toast = Toast.makeText(context, ResponseUtils.getResMsg(searchBody), Toast.LENGTH_LONG);
                            }
                            toast.show();
                        }
                    } else {
                        if (ResponseUtils.getResCode(searchBody).equals("000")) {
                            firstPageLayout.setVisibility(View.GONE);
                            secondPageLayout.setVisibility(View.VISIBLE);
                            List<ProfileRecord> searchResults = ResponseUtils.parseAccountAdjustRecords(searchBody);
                            if (searchResults.size() != 0) {
                                if (resultAdapter != null) {
                                    resultAdapter.appendItems(searchResults);
                                }
                            } else {
                                toast = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } else {
                            if (ResponseUtils.getResMsg(searchBody).length() < 1) {
                                toast = Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG);
                            } else {
                                toast = Toast.makeText(context, ResponseUtils.getResMsg(searchBody), Toast.LENGTH_LONG);
                            }
                            toast.show();
                        }
                    }
                    bindItemClicks();
                    break;

                default:
                    break;
            }
            // Passes the message on to the base Handler after the switch.
            super.handleMessage(msg);
        }
    };

    //读取本地数据库数据;
    private void initData(){
        // The dialogs and prefs must exist before onCreate calls queryLimitFlag.
        queryDialog = new LoadingDialog(this, "正在加载数据,请稍等");
        prefs = new SharedPreUtil(this);
        sqlUtil = new SqlUtil(this);
        submitDialog = new LoadingDialog(this, "正在提交数据,请稍等");
        // The bounds load in order. An empty code list (get(0) throws) or a non-numeric value
        // stops the sequence, and later bounds keep their defaults: if the PAYRATEMIN_COMP lookup
        // fails, maxRate is loaded while minRate stays 5 and minRateThree stays 8.
        try {
            List<String> codes = sqlUtil.getCodesByType("PAYRATEMAX_COMP");
            maxRate =Integer.valueOf(codes.get(0));
            List<String> minCodes = sqlUtil.getCodesByType("PAYRATEMIN_COMP");
            minRate =Integer.valueOf(minCodes.get(0));
            List<String> codelistThree= sqlUtil.getCodesByType( "PAYRATEMIN_COMP_THREE");
            minRateThree=Integer.valueOf(codelistThree.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.proportion_change_back_linear);
        backLayout.setOnClickListener(this);
        firstPageLayout = (LinearLayout) findViewById(R.id.proportion_change_firstPage);
        secondPageLayout = (LinearLayout) findViewById(R.id.proportion_change_twoPage);
        bankCodeText = (TextView) findViewById(R.id.proportion_change_bankCode);
        compAcctText = (TextView) findViewById(R.id.proportion_change_compAcct);
        compNameText = (TextView) findViewById(R.id.proportion_change_compName);
        compCodeText = (TextView) findViewById(R.id.proportion_change_compCode);
        custRateText = (TextView) findViewById(R.id.proportion_change_custRate);
        compRateText = (TextView) findViewById(R.id.proportion_change_compRate);
        newCustRateInput = (EditTextWithDel) findViewById(R.id.proportion_change_newBili);
        newCompRateInput = (EditTextWithDel) findViewById(R.id.proportion_change_newComBili);
        createButton = (Button) findViewById(R.id.proportion_change_createBtn);
        createButton.setOnClickListener(this);
        reloadButton = (Button) findViewById(R.id.proportion_change_reLoadBtn);
        reloadButton.setOnClickListener(this);
        resultListView = (XListView) findViewById(R.id.proportion_change_xListView);
        // Registered but empty; see the empty onScroll and onItemClick bodies.
        resultListView.setOnScrollListener(this);
        resultListView.setOnItemClickListener(this);

        resultListView.setXListViewListener(this);
        // Both pull directions go through onRefresh and onLoadMore, and both advance to the next
        // page.
        resultListView.setPullRefreshEnable(true);
        resultListView.setPullLoadEnable(true);
        conditionInput = (EditTextWithDel) findViewById(R.id.proportion_change_condition);
        queryButton = (Button) findViewById(R.id.proportion_change_queryBtn);
        queryButton.setOnClickListener(this);
        postButton = (Button) findViewById(R.id.proportion_change_postBtn);
        postButton.setOnClickListener(this);
        // Only updates the button label by emptiness; onClick decides the query mode by ID-card
        // validity.
        conditionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (conditionInput.getText().toString().length() > 0) {
                    queryButton.setText("条件查询");
                } else {
                    queryButton.setText("全部查询");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showCompanyInfo() {
        // The stored bank code is shown as its name from the local ALLBANKCODE code table.
        bankCodeText.setText(sqlUtil.getNameByCode(prefs.getString("bankCode"), "ALLBANKCODE"));
        compAcctText.setText(prefs.getString("compAcct"));
        compNameText.setText(prefs.getString("compName"));
        compCodeText.setText(prefs.getString("compCode"));
    }

    //保持新个人与单位缴存比例一致
    private void watchNewRate() {
        // The copy goes one way: typing in the personal input overwrites the company input, but
        // typing in the company input alone changes nothing here, and validateRates then rejects
        // the mismatch.
        newCustRateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Setting text on the other field does not re-enter this watcher, which is
                // attached only to the personal input.
                newCompRateInput.setText(newCustRateInput.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //验证输入比例是否有效;不符合条件时以Toast提醒,超出范围时重置为边界值.
    private boolean validateRates() {
        // Checks in order: both inputs filled, rate changed, inputs equal, then bounds. For
        // example, with stored rates "12" an input of 12 is refused; input 10 with bounds 8 to 12
        // passes; input 6 is reset to 8 and refused.
        if (newCompRateInput.getText().toString().length() > 0 && newCustRateInput.getText().toString().trim().length() > 0) {
            // Either input matching its stored old rate is enough to refuse.
            if (newCustRateInput.getText().toString().trim().equals(prefs.getString("custRate"))||newCompRateInput.getText().toString().trim().equals(prefs.getString("compRate"))) {
                Toast.makeText(context, "新旧缴存比例不能相同,请重新输入!", Toast.LENGTH_LONG).show();
                return false;
            } else if (!newCompRateInput.getText().toString().equals(newCustRateInput.getText().toString().trim())) {
                Toast.makeText(context, "请输入相同的缴交比例", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // The text must be a whole number, or Integer.valueOf throws
                // NumberFormatException.
                int newRate = Integer.valueOf(newCustRateInput.getText().toString().trim());
                // When CommonUtil's check on openDate returns true the lower bound is
                // minRateThree, otherwise minRate; the upper bound is maxRate in both cases.
                if (CommonUtil.isOlderThanThreeDays(prefs.getString("openDate"))) {
                    if (newRate < minRateThree) {
                        Toast.makeText(context, "缴交比例不能小于最小值" + minRateThree, Toast.LENGTH_SHORT).show();
                        // Out-of-range input is clamped to the bound in both fields, but still
                        // returns false, so the user must press again.
                        newCustRateInput.setText(minRateThree + "");
                        newCompRateInput.setText(minRateThree + "");
                        return false;
                    } else if (newRate > maxRate) {
                        Toast.makeText(context, "缴交比例不能大于最大值" + maxRate, Toast.LENGTH_SHORT).show();
                        newCustRateInput.setText(maxRate + "");
                        newCompRateInput.setText(maxRate + "");
                        return false;
                    }
                } else {
                    if (newRate < minRate) {
                        Toast.makeText(context, "缴交比例不能小于最小值" + minRate, Toast.LENGTH_SHORT).show();
                        newCustRateInput.setText(minRate + "");
                        newCompRateInput.setText(minRate + "");
                        return false;
                    } else if (newRate > maxRate) {
                        Toast.makeText(context, "缴交比例不能大于最大值" + maxRate, Toast.LENGTH_SHORT).show();
                        newCustRateInput.setText(maxRate + "");
                        newCompRateInput.setText(maxRate + "");
                        return false;
                    }
                }
                return true;
            }
        }else {
            // When both inputs are empty, both toasts are shown.
            if(newCustRateInput.getText().toString().trim().length()<1){
                Toast.makeText(context, "请检查输入新个人缴存比例", Toast.LENGTH_SHORT).show();
            }
            if (newCompRateInput.getText().toString().trim().length()<1){
                Toast.makeText(context, "请检查输入新单位缴存比例", Toast.LENGTH_SHORT).show();
            }
            return false;
        }

    }

    //查询公司详情
    private void requestCompanyInfo() {
        // Shows no dialog of its own because it runs only from the MSG_LIMIT_FLAG success branch,
        // while queryDialog is still up.
        HashMap<String, String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode", "8001");
        HashMap<String, String> signParams = RequestParams.buildSignParams(context, "");
        signParams.put("compCode", prefs.getString("compCode"));
        signParams.put("compAcct", prefs.getString("compAcct"));
        // Sends the current companyPage, the same counter the ID-card search uses.
        signParams.put("page", "" + companyPage);
        signParams.put("rows", "10");
        final String requestStr = ResponseUtils.buildRequest(baseParams, signParams);
        new Thread(new Runnable() {
            public void run() {
                String response = serverClient.postRequest(requestStr, "8001");
                Message msg = new Message();
                msg.what = MSG_COMPANY_INFO;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }).start();
    }

    //查询公司是否限缴;
    private void queryLimitFlag() {
        // The first request of the screen; it needs compCode already present in prefs, since
        // company info is fetched only after this reply.
        queryDialog.show();
        HashMap<String, String> params = RequestParams.buildBaseParams();
        params.put("TrsCode", "8011");
        HashMap<String, String> signParams = RequestParams.buildSignParams(context, "");
        signParams.put("compCode", prefs.getString("compCode"));
        final String requestStr = ResponseUtils.buildRequest(params, signParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = serverClient.postRequest(requestStr, "8011");
                Message msg = new Message();
                msg.what = MSG_LIMIT_FLAG;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }).start();
    }

    //创建变更申请;
    private void submitRateChange() {
        // Sends acctKind "1" with both trimmed rate texts, which validateRates has already
        // confirmed are equal and in range.
        submitDialog.show();
        HashMap<String, String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode", "8029");
        HashMap<String, String> signParams = RequestParams.buildSignParams(context, "");
        signParams.put("bankCode", prefs.getString("bankCode"));
        signParams.put("compAcct", prefs.getString("compAcct"));
        signParams.put("compCode", prefs.getString("compCode"));
        signParams.put("compName", prefs.getString("compName"));
        signParams.put("acctKind", "1");
        signParams.put("custRate", newCustRateInput.getText().toString().trim());
        signParams.put("compRate", newCompRateInput.getText().toString().trim());
        final String requestStr = ResponseUtils.buildRequest(baseParams, signParams);
        new Thread(new Runnable() {
            public void run() {
                String response = serverClient.postRequest(requestStr, "8029");
                Message msg = new Message();
                msg.what = MSG_SUBMIT_RATE;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }).start();
    }

    //跳转第二页，加载下辖员工列表
    private void loadProportionPage() {
        // Only the first page shows the blocking dialog; later pages rely on the list's load
        // state, which the handler stops.
        if (listPage == 1) {
            queryDialog.show();
        }
        HashMap<String, String> params = RequestParams.buildBaseParams();
        params.put("TrsCode", "8030");
        HashMap<String, String> signParams = RequestParams.buildSignParams(DepositChangeProportionAct.this, "");
        signParams.put("bankCode", prefs.getString("bankCode"));
        signParams.put("compAcct", prefs.getString("compAcct"));
        signParams.put("compCode", prefs.getString("compCode"));
        signParams.put("compName", prefs.getString("compName"));
        // An empty string is sent when no batch has been created yet.
        signParams.put("pcbh", pcbhBuilder.toString());
        signParams.put("page", "" + listPage);
        signParams.put("rows", "10");
        final String requestStr = ResponseUtils.buildRequest(params, signParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = serverClient.postRequest(requestStr, "8030");
                Message msg = new Message();
                msg.what = MSG_PROPORTION_PAGE;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }).start();
    }

    //提交生效
    private void postProportion() {
        // Posts the whole batch identified by pcbhBuilder; the onClick guard makes sure that value
        // is not empty.
        submitDialog.show();
        HashMap<String, String> params = RequestParams.buildBaseParams();
        params.put("TrsCode", "8008");
        HashMap<String, String> signParams = RequestParams.buildSignParams(DepositChangeProportionAct.this, "");
        signParams.put("bankCode", prefs.getString("bankCode"));
        signParams.put("compAcct", prefs.getString("compAcct"));
        signParams.put("compCode", prefs.getString("compCode"));
        signParams.put("compName", prefs.getString("compName"));
        signParams.put("queryPcbh", pcbhBuilder.toString());
        final String requestStr = ResponseUtils.buildRequest(params, signParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = serverClient.postRequest(requestStr, "8008");
                Message msg = new Message();
                msg.what = MSG_POST_RESULT;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }).start();
    }

    //事件点击;
    private void bindItemClicks() {
        // Reinstalls the listener on the current adapter each time; with no adapter yet it does
        // nothing.
        if (resultAdapter != null) {
            resultAdapter.setOnEditListener(new DepositListAdapter.OnEditListener() {
                @Override
                public void onEdit(int position) {
                    // The position is an index into the adapter's current items, saved so the edit
                    // reply can replace the same row.
                    selectedRecord = resultAdapter.getItemAt(position);
                    selectedPosition = position;
                    CompanyRecord vm = new CompanyRecord();
                    // The new base and monthly amount start empty; the dialog fills them in for
                    // submitDepositChange.
                    vm.setCertNo(selectedRecord.getCertNo());
                    vm.setCustName(selectedRecord.getCustName());
                    vm.setNewDeposit("");
                    vm.setNewMonthPayAmt("");
                    // The dialog receives the current new-rate texts together with the record
                    // built above.
                    editDialog = new ProportionChangeDialog(
                            context,
                            vm,
                            newCustRateInput.getText().toString().trim(),
                            newCompRateInput.getText().toString().trim()
                    );
                    editDialog.show();
                    editDialog.setOnSubmitListener(new ProportionChangeDialog.OnSubmitListener() {
                        @Override
                        public void onSubmit(CompanyRecord updated) {
                            // Stored before the request so MSG_EDIT_RESULT can put the submitted
                            // values into the list row.
                            pendingChange = updated;
                            submitDepositChange(selectedRecord.getId(), updated);
                        }
                    });
                }
            });
        }
    }
}
