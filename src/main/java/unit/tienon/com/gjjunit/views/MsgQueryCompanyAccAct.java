/*
 * Shows the saved company's account details fetched from the server. onCreate prepares the
 * preferences and loading dialog, starts the request, then finds the views. requestCompanyInfo
 * builds a transaction 8001 request from the saved company fields and posts it on a worker thread,
 * which hands the raw reply to the handler. The handler runs on the main thread, so it can only
 * run after onCreate returns, by which time the views it fills are assigned. A success code fills
 * each text view from the first company in the reply; any other code shows a message and leaves
 * the screen.
 */
package unit.tienon.com.gjjunit.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;

public class MsgQueryCompanyAccAct extends BaseActivity implements View.OnClickListener{
    /**
     * 银行代码
     */
    private TextView bankCode;

    /**
     * 银行名称
     */
    private TextView bankName;

    /**
     * 单位名称
     */
    private TextView compName;

    /**
     * 单位登记号
     */
    private TextView compCode;

    /**
     * 单位账号
     */
    private TextView compAcct;

    /**
     * 单位缴存比例
     */
    private TextView compRate;

    /**
     * 个人缴存比例
     */
    private TextView custRate;

    /**
     * 开户日期
     */
    private TextView openDate;

    /**
     * 开户机构代码
     */
    private TextView openBankCode;

    /**
     * 开户机构名称
     */
    private TextView openBankName;

    /**
     * 企业类型
     */
    private TextView compType;

    /**
     * 隶属关系
     */
    private TextView subjection;

    /**
     * 经济类型
     */
    private TextView economyType;

    /**
     * 国民经济行业
     */
    private TextView economyTrade;

    /**
     * 法人证件号码
     */
    private TextView corporationCertNo;

    /**
     * 地址
     */
    private TextView dzAddress;

    /**
     * 联系人证件号码
     */
    private TextView linkmanCertNo;

    /**
     * 单位联系电话
     */
    private TextView compPhone;

    /**
     * 工资发放银行
     */
    private TextView salaBank;

    /**
     * 公司的上级接入点
     */
    private TextView superiorDept;

    /**
     * 工资发放银行账号
     */
    private TextView salaAcct;

    /**
     * 工资发放日
     */
    private TextView payDate;

    /**
     * 最后汇缴年月
     */
    private TextView lastPayYearMth;
    /**
     * Shown when the request starts and dismissed in the handler once a message of type
     * requestType arrives.
     */
    private LoadingDialog loadingDialog;
    /**
     * Source of the saved bank and company values sent with the request.
     */
    private SharedPreUtil prefs;
    private LinearLayout backLayout;
    private TextView corporation;
    /**
     * 单位地址
     */
    private TextView compAddress;
    /**
     * 邮政编码
     */
    private TextView postcode;
    /**
     * 公司主页
     */
    private TextView homepage;
    /**
     * 联系人
     */
    private TextView linkman;
    /**
     * 联系人电话
     */
    private TextView phone;


    /**
     * Message code that marks a reply to the company query; the handler takes no action on other
     * codes beyond passing them to the base class.
     */
    private final int requestType = 1;
    private HttpHelper client = new HttpHelper();
    /**
     * Starts empty and nothing in this class appends to it, so the signing parameters are built
     * with an empty string.
     */
    private StringBuilder certPwd = new StringBuilder("");


    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * its messages are handled where views may be touched.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == requestType) {
                loadingDialog.dismiss();
                String response = msg.obj.toString();
                // The session check runs on every reply, before the result code is read.
                CommonUtil.handleSessionTimeout(response, MsgQueryCompanyAccAct.this, MsgQueryCompanyAccAct.this);
                // Only the code "000" fills the views; every other code takes the error branch
                // below.
                if (ResponseUtils.getResCode(response).equals("000")) {
                    List<CompanyInfo> companyInfoList;
                    companyInfoList = ResponseUtils.parseCompanyInfoList(response);
                    // An empty list leaves all fields as the layout set them. Up to ten rows are
                    // requested, but only the first company is shown.
                    if(companyInfoList.size() > 0){
                        CompanyInfo companyInfo = companyInfoList.get(0);
                        compName.setText(companyInfo.getCompName());
                        compCode.setText(companyInfo.getCompCode());
                        compAcct.setText(companyInfo.getCompAcct());
                        corporation.setText(companyInfo.getCorporation());
                        postcode.setText(companyInfo.getPostcode());
                        superiorDept.setText(companyInfo.getSuperiorDept());
                        compAddress.setText(companyInfo.getCompAddress());
                        homepage.setText(companyInfo.getHomepage());
                        linkman.setText(companyInfo.getLinkman());
                        phone.setText(companyInfo.getPhone());


                        bankCode.setText(companyInfo.getBankCode());
                        bankName.setText(companyInfo.getBankName());
                        // Rates get a percent sign appended, so a value of 12 shows as 12%.
                        compRate.setText(companyInfo.getCompRate() + "%");
                        custRate.setText(companyInfo.getCustRate() + "%");
                        // The open date is reformatted with dashes for display.
                        openDate.setText(CommonUtil.formatDateDashed(companyInfo.getOpenDate()));
                        openBankCode.setText(companyInfo.getOpenBankCode());
                        openBankName.setText(companyInfo.getOpenBankName());
                        compType.setText(companyInfo.getCompType());
                        subjection.setText(companyInfo.getSubjection());
                        economyType.setText(companyInfo.getEconomyType());
                        economyTrade.setText(companyInfo.getEconomyTrade());

                        corporationCertNo.setText(companyInfo.getCorporationCertNo());
                        dzAddress.setText(companyInfo.getDzAddress());
                        linkmanCertNo.setText(companyInfo.getLinkmanCertNo());
                        compPhone.setText(companyInfo.getCompPhone());
                        salaBank.setText(companyInfo.getSalaBank());
                        salaAcct.setText(companyInfo.getSalaAcct());
                        payDate.setText(companyInfo.getPayDate());
                        lastPayYearMth.setText(companyInfo.getLastPayYearMth());
                    }

                }else{
                    // An empty server message is replaced by a generic connection-failure text, so
                    // the toast always has something to say.
                    Toast toast = ResponseUtils.getResMsg(response).length() < 1 ?
                            Toast.makeText(MsgQueryCompanyAccAct.this, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT):
                            Toast.makeText(MsgQueryCompanyAccAct.this, ResponseUtils.getResMsg(response), Toast.LENGTH_SHORT);
                    toast.show();
                    // Any non-success reply closes the screen after the toast is shown.
                    onBackPressed();
                }
            }

            // Passes every message, handled or not, on to the base Handler.
            super.handleMessage(msg);
        }
    };

    private void setupDefaults() {

    }

    /**
     * Must run before requestCompanyInfo, which reads both prefs and loadingDialog.
     */
    private void initPrefsAndDialog() {
        prefs = new SharedPreUtil(this);
        loadingDialog = new LoadingDialog(this, "正在加载数据,请稍等");
    }

    /**
     * Runs after the request has started. This works because the reply comes through the
     * main-thread handler, which cannot run until onCreate finishes and these fields are set.
     */
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.query_company_back_linear);
        backLayout.setOnClickListener(this);

        // 单位名称
        compName = (TextView) findViewById(R.id.company_query_compName);

        // 单位登记号
        compCode = (TextView) findViewById(R.id.company_query_compCode);

        // 单位账号
        compAcct = (TextView) findViewById(R.id.company_query_compAcct);

        // 单位法人
        corporation = (TextView) findViewById(R.id.company_query_corporation);

        //邮政编码
        postcode = (TextView) findViewById(R.id.company_query_postcode);

        superiorDept = (TextView) findViewById(R.id.company_query_superiorDept);
        compAddress = (TextView) findViewById(R.id.company_query_compAddress);
        homepage = (TextView) findViewById(R.id.company_query_homepage);

        linkman = (TextView) findViewById(R.id.company_query_linkman);
        phone = (TextView) findViewById(R.id.company_query_phone);


        // 银行代码
        bankCode = (TextView) findViewById(R.id.company_query_bankCode);

        // 银行名称
        bankName = (TextView) findViewById(R.id.company_query_bankName);

        // 公积金单位缴存比例
        compRate = (TextView) findViewById(R.id.company_query_compRate);

        // 公积金个人缴存比例
        custRate = (TextView) findViewById(R.id.company_query_custRate);

        // 开户日期
        openDate = (TextView) findViewById(R.id.company_query_openDate);

        // 开户机构代码
        openBankCode = (TextView) findViewById(R.id.company_query_openBankCode);

        // 开户机构名称
        openBankName = (TextView) findViewById(R.id.company_query_openBankName);

        // 企业类型
        compType = (TextView) findViewById(R.id.company_query_compType);

        // 隶属关系
        subjection = (TextView) findViewById(R.id.company_query_subjection);

        // 经济类型
        economyType = (TextView) findViewById(R.id.company_query_economyType);

        // 国民经济行业
        economyTrade = (TextView) findViewById(R.id.company_query_economyTrade);

        // 法人证件号码
        corporationCertNo = (TextView) findViewById(R.id.company_query_corporationCertNo);

        // 地址
        dzAddress = (TextView) findViewById(R.id.company_query_dzAddress);

        // 联系人证件号码
        linkmanCertNo = (TextView) findViewById(R.id.company_query_linkmanCertNo);

        // 单位联系电话
        compPhone = (TextView) findViewById(R.id.company_query_compPhone);

        // 工资发放银行
        salaBank = (TextView) findViewById(R.id.company_query_salaBank);

        // 工资发放银行账号
        salaAcct = (TextView) findViewById(R.id.company_query_salaAcct);

        // 工资发放日
        payDate = (TextView) findViewById(R.id.company_query_payDate);

        // 最后汇缴年月
        lastPayYearMth = (TextView) findViewById(R.id.company_query_lastPayYearMth);
    }

    /**
     * 根据保存的单位信息查询单位账户信息
     */
    private void requestCompanyInfo() {
        // The dialog is dismissed only in the handler's what == requestType branch.
        loadingDialog.show();


        // The base parameters carry the transaction code 8001, the same code the worker passes to
        // postRequest.
        HashMap<String,String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode", "8001");

        // The company identity comes from saved preferences, and the query asks for the first page
        // with ten rows per page.
        HashMap<String,String> signParams = RequestParams.buildSignParams(this, certPwd.toString());
        signParams.put("bankCode", prefs.getString("bankCode"));
        signParams.put("compAcct", prefs.getString("compAcct"));
        signParams.put("compCode", prefs.getString("compCode"));
        signParams.put("compName", prefs.getString("compName"));
        signParams.put("page", "1");
        signParams.put("rows", "10");

        // Built on the main thread and captured as final so the worker thread can send it.
        final String requestBody = ResponseUtils.buildRequest(baseParams, signParams);

        // The network call runs off the main thread; its only link back to the screen is the
        // message sent to handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply string is returned here and carried to the handler as the message
                // object under requestType.
                String response = client.postRequest(requestBody, "8001");
                Message message = new Message();
                message.what = requestType;
                message.obj = response;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_query_company_acc);

        // Creates the dialog and preferences that requestCompanyInfo uses on its next line.
        initPrefsAndDialog();

        //发送请求
        requestCompanyInfo();

        initViews();

        setupDefaults();
    }

    /**
     * Only the back area is handled; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_company_back_linear:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
