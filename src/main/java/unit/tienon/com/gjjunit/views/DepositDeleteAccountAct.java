/*
 * Lets the user page through the individual accounts (custAcct) listed under a company, filter
 * them by name or certificate number, and submit the deletion of one account. Each server call
 * builds a head and a signed body, posts it on a new thread through apiClient, and hands the raw
 * response to messageHandler, where msg.what picks the branch. Company details are cached in prefs
 * and read by every request, so when no bank code is stored the company lookup runs first and then
 * starts the first page load. Deleting is a two-step chain: a tap fetches the account's balance
 * and status, and only that response sends the deletion, with selectedAccount carrying the record
 * between the steps. currentPage is shared by the paging buttons, loadPage and the page handler,
 * which rolls it back when a previous or next request fails.
 */
package unit.tienon.com.gjjunit.views;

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

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.DeleteAccountAdapter;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.entity.DetailRecord;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

/**
 * 删除分户
 */
public class DepositDeleteAccountAct extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    /**
     * Stays null until a non-empty first load or condition query creates it; later page and query
     * responses swap its rows through setItems instead of building a new adapter.
     */
    private DeleteAccountAdapter adapter;
    private TextView bankCodeText, compAcctText, compNameText, compCodeText;
    private EditTextWithDel searchInput;
    private Button queryBtn;
    private ListView accountList;
    /**
     * Paging bar inflated in initViews and attached as the list footer in bindPageListeners, so it
     * scrolls at the end of the rows.
     */
    private View footView;
    private TextView pageNumText;
    private ImageView upBtn,nextBtn;
    private EditText pageInput;
    private TextView listBtn;
    private LoadingDialog loadDialog, submitDialog;
    /**
     * Set when a row's delete button is tapped; the msgDetail branch fills in its balance and
     * status and passes it, with selectedIndex, to submitDelete.
     */
    private DetailRecord selectedAccount;
    private int selectedIndex;
    private SharedPreUtil prefs;
    /**
     * Matched against msg.what in messageHandler; the values only need to be distinct from each
     * other.
     */
    private final int msgSubmit = 1,msgPage = 2,msgQuery = 3,msgDetail = 4,msgCompany = 9;
    /**
     * One-based page number sent as "page". loadPage moves it before each request, the jump box
     * sets it directly, and the page handler restores it when a previous or next request fails.
     */
    private int currentPage = 1;
    private HttpHelper apiClient = new HttpHelper();
    /**
     * Its contents are passed to buildSignParams for every request here except the company lookup.
     */
    private StringBuilder certPwd = new StringBuilder("");

    /**
     * Created in a field initializer, so the no-argument Handler binds to the looper of the thread
     * constructing the activity, the main thread; worker threads only post messages here, so every
     * view and field update below runs on the main thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String resData = "";
            switch (msg.what) {

                // 查询列表
                case msgPage: {
                    // Dismissed before the result is examined so the loading dialog opened by
                    // loadPage closes on success and on failure alike.
                    loadDialog.dismiss();
                    resData = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(resData, DepositDeleteAccountAct.this, DepositDeleteAccountAct.this);
                    // arg1 carries the mode that loadPage was called with: 0 for the first load, 1
                    // for previous, 2 for next, and any other value for a jump to the page typed
                    // in the footer.
                    switch (msg.arg1) {
                        case 0: // 首次查询
                            // "000" is the success code checked by every branch; any other code
                            // falls to the message path.
                            if (ResponseUtils.getResCode(resData).equals("000")) {
                                List<DetailRecord> records = ResponseUtils.parseCompanyAccountList(resData);
                                if(records.size() > 0){
                                    adapter = new DeleteAccountAdapter(DepositDeleteAccountAct.this,records);
                                    accountList.setAdapter(adapter);
                                }else{
                                    Toast toast = Toast.makeText(DepositDeleteAccountAct.this,"没有查询到数据",Toast.LENGTH_SHORT);
                                    toast.show();
                                    onBackPressed();
                                }
                            }else{
                                // A blank server message is treated as a connection failure and
                                // gets the generic long toast; otherwise the server's own message
                                // is shown.
                                Toast toast = ResponseUtils.getResMsg(resData).length()<1 ?  Toast.makeText(DepositDeleteAccountAct.this,"连接服务器失败,请稍后重试",Toast.LENGTH_LONG):  Toast.makeText(DepositDeleteAccountAct.this,ResponseUtils.getResMsg(resData), Toast.LENGTH_SHORT);
                                toast.show();
                                onBackPressed();
                            }
                            break;
                        case 1: // 上一页
                            if (ResponseUtils.getResCode(resData).equals("000")) {
                                List<DetailRecord> records = ResponseUtils.parseCompanyAccountList(resData);
                                if(records.size() == 0){
                                    Toast toast = Toast.makeText(DepositDeleteAccountAct.this,"没有查询到数据",Toast.LENGTH_SHORT);
                                    toast.show();
                                }else {
                                    if (adapter != null) {
                                        adapter.setItems(records);
                                    }
                                }
                            }else{
                                Toast toast = ResponseUtils.getResMsg(resData).length()<1 ?  Toast.makeText(DepositDeleteAccountAct.this,"连接服务器失败,请稍后重试",Toast.LENGTH_LONG):  Toast.makeText(DepositDeleteAccountAct.this,ResponseUtils.getResMsg(resData), Toast.LENGTH_SHORT);
                                toast.show();
                                // Undoes the decrement made by loadPage(1): on page 3, the request
                                // for page 2 fails and currentPage returns to 3.
                                currentPage ++;
                            }
                            break;
                        case 2: // 下一页
                            if (ResponseUtils.getResCode(resData).equals("000")) {
                                List<DetailRecord> records = ResponseUtils.parseCompanyAccountList(resData);
                                // An empty next page is reported as the last page and the rows
                                // already on screen are kept.
                                if(records.size() == 0){
                                    Toast toast = Toast.makeText(DepositDeleteAccountAct.this,"最后一页了",Toast.LENGTH_SHORT);
                                    toast.show();
                                }else {
                                    adapter.setItems(records);
                                }
                            }else{
                                Toast toast = ResponseUtils.getResMsg(resData).length()<1 ?  Toast.makeText(DepositDeleteAccountAct.this,"连接服务器失败,请稍后重试",Toast.LENGTH_LONG):  Toast.makeText(DepositDeleteAccountAct.this,ResponseUtils.getResMsg(resData), Toast.LENGTH_SHORT);
                                toast.show();
                                // Undoes the increment made by loadPage(2): on page 2, the request
                                // for page 3 fails and currentPage returns to 2.
                                currentPage --;
                            }
                            break;
                        default:
                            // A jump keeps whatever page was typed, and nothing is rolled back on
                            // failure.
                            if (ResponseUtils.getResCode(resData).equals("000")) {
                                List<DetailRecord> records = ResponseUtils.parseCompanyAccountList(resData);
                                if(records.size() == 0){
                                    Toast toast = Toast.makeText(DepositDeleteAccountAct.this,"没有查询到数据",Toast.LENGTH_SHORT);
                                    toast.show();
                                }else {
                                    adapter.setItems(records);
                                }
                            }else{
                                Toast toast = ResponseUtils.getResMsg(resData).length()<1 ?  Toast.makeText(DepositDeleteAccountAct.this,"连接服务器失败,请稍后重试",Toast.LENGTH_LONG):  Toast.makeText(DepositDeleteAccountAct.this,ResponseUtils.getResMsg(resData), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            break;
                    }
                    // Runs after every mode, success or failure, so the footer label and the jump
                    // box show currentPage after any rollback.
                    pageNumText.setText(currentPage+"");
                    pageInput.setText(currentPage+"");
                    if (adapter != null) {
                        // The listener is attached again after each page response. position
                        // indexes into the adapter's current items, so it always refers to the
                        // page on screen.
                        adapter.setClickListener(new DeleteAccountAdapter.DeleteClickListener() {
                            @Override
                            public void onDeleteClick(int position) {
                                if (adapter.getItems().size() > 0) {
                                    selectedAccount = adapter.getItems().get(position);
                                    selectedIndex = position;
                                    // The deletion is not sent here: the balance and status are
                                    // fetched first, and the msgDetail branch submits once they
                                    // arrive.
                                    fetchAccountDetail(selectedAccount,selectedIndex);
                                }
                            }
                        });
                    }
                    break;
                }
                // 提交删除
                case msgSubmit: {
                    // submitDialog has been open since fetchAccountDetail; closing it here ends
                    // the two-step chain. The list on screen is left as it was.
                    submitDialog.dismiss();
                    int position = msg.arg1;
                    resData = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(resData, DepositDeleteAccountAct.this, DepositDeleteAccountAct.this);
                    if (ResponseUtils.getResCode(resData).equals("000")) {
                        // The summary reads the batch number and the total, success and failure
                        // counts from the body fields pcbh, totalCount, succCount and failCount.
                        String batchNo = ResponseUtils.getBodyField(resData, "pcbh");
                        String count = ResponseUtils.getBodyField(resData, "totalCount");
                        String okCount = ResponseUtils.getBodyField(resData, "succCount");
                        String failCount = ResponseUtils.getBodyField(resData, "failCount");
                        AlertMessageDialog dialog = new AlertMessageDialog(DepositDeleteAccountAct.this, "提交成功\r\n批次编号是:" + batchNo + "\r\n总条数:" + count + "\r\n成功笔数:" + okCount + "\r\n失败笔数:" + failCount);
                        dialog.show();
                    } else {
                        Toast toast = ResponseUtils.getResMsg(resData).length()<1 ?  Toast.makeText(DepositDeleteAccountAct.this,"连接服务器失败,请稍后重试",Toast.LENGTH_LONG):  Toast.makeText(DepositDeleteAccountAct.this,ResponseUtils.getResMsg(resData), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                }
                // 条件查询
                case msgQuery: {
                    loadDialog.dismiss();
                    resData = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(resData, DepositDeleteAccountAct.this, DepositDeleteAccountAct.this);
                    // A condition query replaces the rows in place or creates the adapter if none
                    // exists; an empty result only shows a toast, unlike the first load, which
                    // closes the screen.
                    if (ResponseUtils.getResCode(resData).equals("000")) {
                        List<DetailRecord> records = ResponseUtils.parseCompanyAccountList(resData);
                        if (records.size() == 0) {
                            Toast toast = Toast.makeText(DepositDeleteAccountAct.this, "没有查询到数据", Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            if (adapter != null) {
                                adapter.setItems(records);
                            }else{
                                adapter = new DeleteAccountAdapter(DepositDeleteAccountAct.this,records);
                                accountList.setAdapter(adapter);
                            }
                        }
                    } else {
                        Toast toast = ResponseUtils.getResMsg(resData).length()<1 ?  Toast.makeText(DepositDeleteAccountAct.this,"连接服务器失败,请稍后重试",Toast.LENGTH_SHORT):  Toast.makeText(DepositDeleteAccountAct.this,ResponseUtils.getResMsg(resData), Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    break;
                }
                // 查询分户详情 - 查余额
                case msgDetail:
                    resData = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(resData, DepositDeleteAccountAct.this, DepositDeleteAccountAct.this);
                    if (ResponseUtils.getResCode(resData).equals("000")) {
                        String body = ResponseUtils.getBody(resData);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(body);

                            // Only the first entry of custAcctInf is used. Its bal and acctStatus
                            // are copied onto selectedAccount before submitDelete, so the delete
                            // request carries the values just read.
                            JSONArray accounts = obj.optJSONArray("custAcctInf");
                            if (accounts != null && accounts.length() > 0) {
                                JSONObject dict = accounts.optJSONObject(0);
                                selectedAccount.setBal(dict.optString("bal"));
                                selectedAccount.setAcctStatus(dict.optString("acctStatus"));
                                submitDelete(selectedAccount,selectedIndex);
                            }else{
                                // Dismissed here because no submit follows; on the success path
                                // the dialog stays open until the msgSubmit branch.
                                submitDialog.dismiss();
                                Toast.makeText(DepositDeleteAccountAct.this,"没有查询到数据",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A detail failure is shown in a dialog rather than a toast, and the chain
                        // stops before any delete request.
                        submitDialog.dismiss();
                        AlertMessageDialog dialog = new AlertMessageDialog(DepositDeleteAccountAct.this, ResponseUtils.getResMsg(resData));
                        dialog.show();
                    }

                    break;
                // 查单位详情
                case msgCompany: {
                    loadDialog.dismiss();
                    resData = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(resData, DepositDeleteAccountAct.this, DepositDeleteAccountAct.this);
                    if (ResponseUtils.getResCode(resData).equals("000")) {
                        // Only the first company in the response is used; the remaining entries
                        // are ignored.
                        List<CompanyInfo> companies = ResponseUtils.parseCompanyInfoList(resData);
                        if (companies.size() > 0) {
                            CompanyInfo company = companies.get(0);
                            // The company fields are cached in prefs because loadPage,
                            // queryAccounts, submitDelete and showBankInfo all read them from
                            // there. The header, filled from prefs in onCreate, is filled again and
                            // the first page is requested only after they are stored. With an
                            // empty company list no page is requested.
                            prefs.putString("compName",company.getCompName());
                            prefs.putString("compAcct",company.getCompAcct());
                            prefs.putString("bankCode",company.getBankCode());
                            prefs.putString("compCode",company.getCompCode());
                            prefs.putString("custRate",company.getCustRate());
                            prefs.putString("compRate",company.getCompRate());
                            showBankInfo();
                            loadPage(0);
                        }
                    } else {
                        // The ternary is written in the opposite order from the other branches but
                        // behaves the same: a blank message gives the generic connection-failure
                        // text.
                        Toast toast = ResponseUtils.getResMsg(resData).length() > 0 ? Toast.makeText(DepositDeleteAccountAct.this, ResponseUtils.getResMsg(resData), Toast.LENGTH_LONG) : Toast.makeText(DepositDeleteAccountAct.this, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG);
                        toast.show();
                        // Without company details no account list can be requested, so the screen
                        // closes.
                        onBackPressed();
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Uses the same transaction code 8025 as loadPage, with a name or certificate filter added.
     * The result goes to the msgQuery branch.
     */
    private void queryAccounts(String condition) {
        loadDialog.show();
        HashMap<String,String> head = RequestParams.buildBaseParams();
        head.put("TrsCode","8025");
        HashMap<String,String> body = RequestParams.buildSignParams(this,certPwd.toString());
        body.put("bankCode",prefs.getString("bankCode"));
        body.put("compAcct",prefs.getString("compAcct"));
        body.put("compCode",prefs.getString("compCode"));
        body.put("compName",prefs.getString("compName"));
        body.put("page",currentPage+"");
        body.put("rows","10");
        // Input longer than ten characters is taken as a certificate number, anything shorter as a
        // name: an 18-character certificate number goes to certNo with custName blank, a
        // two-character name goes to custName with certNo blank, and an empty box sends both
        // blank.
        if (condition.length() > 10) {
            body.put("custName","");
            body.put("certNo", condition);
        }else{
            body.put("custName",condition);
            body.put("certNo", "");
        }
        body.put("custAcct", "");
        body.put("page","1");
        body.put("rows","10");
        // Sent as "0" here and in loadPage.
        body.put("bal", "0");
        final String request = ResponseUtils.buildRequest(head,body);
        new Thread(new Runnable(){
            @Override
            public void run(){
                // Blocks this worker thread until the server answers; the result reaches the UI
                // only through the posted message.
                String resData = apiClient.postRequest(request,"8025");
                Message msg = new Message();
                msg.what = msgQuery;
                msg.obj = resData;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Looks up one account by custAcct with code 5001. The submitDialog opened here stays open
     * through the following submitDelete and is closed by whichever branch ends the chain.
     */
    private void fetchAccountDetail(final DetailRecord record, final int index) {
        submitDialog.show();
        HashMap<String,String> head = RequestParams.buildBaseParams();
        head.put("TrsCode","5001");
        HashMap<String,String> body = RequestParams.buildSignParams(this,certPwd.toString());
        body.put("custAcct", record.getCustAcct());
        body.put("page","1");
        body.put("rows","10");
        final String request = ResponseUtils.buildRequest(head,body);
        new Thread(new Runnable(){
            @Override
            public void run(){
                String resData = apiClient.postRequest(request,"5001");
                Message msg = new Message();
                msg.what = msgDetail;
                msg.obj = resData;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Shows no dialog of its own because submitDialog is already open from fetchAccountDetail. The
     * company fields come from prefs and the account fields from the record; pos travels back to
     * the handler in arg1.
     */
    private void submitDelete(final DetailRecord record, final int pos){
        HashMap<String,String> head = RequestParams.buildBaseParams();
        head.put("TrsCode","8005");
        HashMap<String,String> body = RequestParams.buildSignParams(this,certPwd.toString());
        body.put("bankCode",prefs.getString("bankCode"));
        body.put("compAcct",prefs.getString("compAcct"));
        body.put("compCode",prefs.getString("compCode"));
        body.put("compName",prefs.getString("compName"));
        body.put("custAcct",record.getCustAcct());
        body.put("custName",record.getCustName());
        body.put("certType",record.getCertType());
        body.put("certNo",record.getCertNo());
        // acctbal and acctStatus are the values the 5001 response just wrote onto the record.
        body.put("acctbal", record.getBal());
        body.put("acctStatus",record.getAcctStatus());
        final String request = ResponseUtils.buildRequest(head,body);
        new Thread(new Runnable(){
            @Override
            public void run(){
                String resData = apiClient.postRequest(request,"8005");
                Message msg = new Message();
                msg.arg1 = pos;
                msg.what = msgSubmit;
                msg.obj = resData;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * mode picks how currentPage moves before the request: 0 resets it to 1, 1 subtracts one, 2
     * adds one, and any other value keeps the page set by the jump box. The same mode is echoed as
     * arg1 so the handler can undo the move on failure.
     */
    private void loadPage(final int mode){
        loadDialog.show();
        HashMap<String,String> head = RequestParams.buildBaseParams();
        head.put("TrsCode","8025");
        HashMap<String,String> body = RequestParams.buildSignParams(this,certPwd.toString());
        body.put("bankCode",prefs.getString("bankCode"));
        body.put("compAcct",prefs.getString("compAcct"));
        body.put("compCode",prefs.getString("compCode"));
        body.put("compName",prefs.getString("compName"));
        // On page 4, mode 0 requests page 1, mode 1 page 3, mode 2 page 5, and any other mode page
        // 4.
        if (mode == 0) {
            currentPage = 1;
        }else if (mode == 1) {
            currentPage --;
        }else if(mode ==2){
            currentPage ++;
        }
        body.put("page",currentPage+"");
        body.put("rows","10");
        body.put("bal", "0");
        final String request = ResponseUtils.buildRequest(head,body);
        new Thread(new Runnable(){
            @Override
            public void run(){
                String resData = apiClient.postRequest(request,"8025");
                Message msg = new Message();
                msg.what = msgPage;
                msg.arg1 = mode;
                msg.obj = resData;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_delete_account);
        // Must run before either request below, because loadPage and loadCompanyInfo show
        // loadDialog and read prefs.
        initUtils();
        // A blank cached bank code means the company details have not been stored yet, so they are
        // fetched before any page is requested.
        if (prefs.getString("bankCode").length() < 1) {
            loadCompanyInfo();
        }else{
            loadPage(0);
        }
        // The views are looked up after the request has started. This works because the response
        // arrives as a handler message that the main thread processes only after onCreate returns.
        initViews();
        // Fills the header from the cached prefs; the msgCompany branch fills it again once fresh
        // details are stored.
        showBankInfo();
        bindPageListeners();
    }

    private void initUtils() {
        prefs = new SharedPreUtil(this);
        submitDialog = new LoadingDialog(this,"正在提交数据,请稍等");
        loadDialog = new LoadingDialog(this,"正在加载数据,请稍等");
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.account_delete_back_linear);
        backLayout.setOnClickListener(this);

        bankCodeText = (TextView) findViewById(R.id.delete_account_bankCode);
        compAcctText = (TextView) findViewById(R.id.delete_account_compAcct);
        compNameText = (TextView) findViewById(R.id.delete_account_compName);
        compCodeText = (TextView) findViewById(R.id.delete_account_compCode);

        searchInput = (EditTextWithDel) findViewById(R.id.delete_account_condition);
        queryBtn = (Button) findViewById(R.id.delete_account_queryBtn);
        queryBtn.setOnClickListener(this);
        accountList = (ListView) findViewById(R.id.delete_account_listView);
        // 分页栏
        footView = LayoutInflater.from(this).inflate(R.layout.delete_account_foot, null);
        pageNumText = (TextView) footView.findViewById(R.id.delete_account_page_num);
        upBtn = (ImageView) footView.findViewById(R.id.delete_account_upBtn);
        pageInput = (EditText) footView.findViewById(R.id.delete_account_page);
        listBtn = (TextView) footView.findViewById(R.id.delete_account_listBtn);
        nextBtn = (ImageView) footView.findViewById(R.id.delete_account_nextBtn);
        // 设置监听事件
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button label changes; both labels lead to queryAccounts with the box's
                // current text.
                if (searchInput.getText().toString().length() > 0) {
                    queryBtn.setText("条件查询");
                }else{
                    queryBtn.setText("全部查询");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showBankInfo() {
        bankCodeText.setText(prefs.getString("bankCode"));
        compAcctText.setText(prefs.getString("compAcct"));
        compNameText.setText(prefs.getString("compName"));
        compCodeText.setText(prefs.getString("compCode"));
    }

    private void bindPageListeners(){
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps currentPage from going below 1 through this button.
                if (currentPage > 1) {
                    loadPage(1);
                }else{
                    Toast.makeText(DepositDeleteAccountAct.this,"已经是第一页了",Toast.LENGTH_SHORT).show();
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is checked here; the server returning an empty page is what
                // produces the last-page toast.
                loadPage(2);
            }
        });
        listBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typing "3" sets currentPage to 3 and requests page 3. Text that is not a number
                // throws inside the try, shows a toast and leaves currentPage unchanged, and an
                // empty box also leaves it unchanged; in both cases the current page is reloaded.
                try {
                    if (pageInput.getText().toString().length() > 0) {
                        currentPage = Integer.valueOf(pageInput.getText().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DepositDeleteAccountAct.this,"请输入数字",Toast.LENGTH_SHORT).show();
                }
                // 5 is not 0, 1 or 2, so loadPage takes the jump path and sends currentPage as it
                // stands.
                loadPage(5);
            }
        });

        // The footer is added during onCreate, before any handler branch calls setAdapter.
        accountList.addFooterView(footView);
    }

    /**
     * Fetches the company details with code 8001, keyed by the cached compCode and compAcct. The
     * msgCompany branch stores the returned fields in prefs and then starts the first page load.
     */
    private void loadCompanyInfo() {
        loadDialog.show();
        HashMap<String,String> head = RequestParams.buildBaseParams();
        head.put("TrsCode","8001");
        // Sent with an empty cert password, unlike the other requests, which use certPwd.
        HashMap<String,String> body = RequestParams.buildSignParams(this,"");
        body.put("compCode",prefs.getString("compCode"));
        body.put("compAcct", prefs.getString("compAcct"));
        body.put("page","1");
        body.put("rows","10");
        final String request = ResponseUtils.buildRequest(head,body);
        new Thread(new Runnable(){
            @Override
            public void run(){
                String resData = apiClient.postRequest(request,"8001");
                Message msg = new Message();
                msg.what = msgCompany;
                msg.obj = resData;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // The back area closes the screen; the query button passes the search box's current text
        // to queryAccounts.
        switch (v.getId()) {
            case R.id.account_delete_back_linear:
                this.onBackPressed();
                break;
            case R.id.delete_account_queryBtn: { // 查询按钮
                queryAccounts(searchInput.getText().toString());
                break;
            }
        }
    }
}
