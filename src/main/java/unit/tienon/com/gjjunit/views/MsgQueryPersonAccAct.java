/*
 * Shows a company's personal accounts as a list paged ten rows at a time, with search by name or
 * certificate number and a scrollable detail view for one person. onCreate sets up helpers and
 * views, then either loads page one or first fetches and stores the company's details when no bank
 * code is saved. Each request builds two parameter maps, joins them with
 * ResponseUtils.buildRequest, posts them on a new thread and sends the response to the handler
 * under a message code. The handler shows the result, updates currentPage and switches which of
 * the list, detail scroll and condition bar are visible. onBackPressed reads the list's visibility
 * to tell detail mode from list mode.
 */
package unit.tienon.com.gjjunit.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.PersonAccAdapter;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.entity.Employee;
import unit.tienon.com.gjjunit.entity.DetailRecord;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.utils.SqlUtil;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

public class MsgQueryPersonAccAct extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the activity itself in onCreate and used as the context for some toasts and session
     * checks.
     */
    private Context appContext;
    /**
     * Turns stored codes into display names for the detail view; each call names its code
     * category, such as "EDUCATION_COMP".
     */
    private SqlUtil sqlHelper;
    /**
     * Holds the company fields written by the MSG_COMPANY branch; every 8025 page or search
     * request reads them back.
     */
    private SharedPreUtil sharedPref;
    private LinearLayout backLayout;
	/**
	 * Paging bar inflated on its own and added as the list's footer in bindListeners, so it
	 * scrolls as the row after the last item.
	 */
	private View footerView;
	private ImageView upButton;
	private EditText pageInput;
	private ImageView nextButton;
	private TextView jumpButton;
	private TextView pageNumView;
	private LinearLayout conditionLayout;
	private EditTextWithDel searchEdit;
	private Button queryButton;
	private ListView listView;
	private ScrollView detailScroll;
	/**
	 * Stays null until a first non-empty list arrives; search and previous-page results reuse it,
	 * while each first-page result replaces it.
	 */
	private PersonAccAdapter adapter;
	/**
	 * One instance serves every worker thread; each call passes its transaction code with the
	 * request body.
	 */
	private HttpHelper requester = new HttpHelper();
	private LoadingDialog loadingDialog;
	private TextView custAcctView,nameView,sexView,certTypeView,certNoView,countryView,nativePlaceView,educationView;
	private TextView occupationCallView,jobView,occupationView,incomeView,tssfView,rclbView,xhjView,payTypeView;
	private TextView lastYearAvgView,compPayView,custPayView,monthPayView,censusPlaceView,marriageView,phoneView;
	private TextView addressView,postcodeView,mobileView,emailView,cardBankCodeView;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){ 
        @Override 
        public void handleMessage(Message msg) {
			// msg.what selects the request type: MSG_SEARCH, MSG_PAGE, MSG_DETAIL or MSG_COMPANY.
			switch (msg.what){
				case MSG_SEARCH:{
					loadingDialog.dismiss();
					// The worker thread puts the raw response string in obj.
					String res = msg.obj.toString();
					// Every branch except MSG_COMPANY sends the raw response to
					// handleSessionTimeout before reading its result code.
					CommonUtil.handleSessionTimeout(res,appContext,MsgQueryPersonAccAct.this);
					Toast toast;
					// A result code of "000" takes the success path; any other code shows the
					// server's message, or a fixed connection-failure text when that message is
					// empty.
					if (ResponseUtils.getResCode(res).equals("000")){
						detailScroll.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						List<DetailRecord> list = ResponseUtils.parseCompanyAccountList(res);
						if (list.size() != 0){
							if (adapter != null){
								adapter.setItems(list);
							} else {
								// The adapter gets detailLabel so each row can show the same label
								// text.
								adapter = new PersonAccAdapter(MsgQueryPersonAccAct.this,list, detailLabel);
								listView.setAdapter(adapter);
							}
						} else {
							toast = Toast.makeText(MsgQueryPersonAccAct.this,"没有查询到数据",Toast.LENGTH_LONG);
							toast.show();
						}
					} else {
						if (ResponseUtils.getResMsg(res).length() >= 1){
							toast = Toast.makeText(MsgQueryPersonAccAct.this,ResponseUtils.getResMsg(res),Toast.LENGTH_LONG);
						}else{
							toast = Toast.makeText(MsgQueryPersonAccAct.this,"连接服务器失败,请稍后重试",Toast.LENGTH_LONG);
						}
						toast.show();
					}
					// Reinstalled after each list response; it does nothing while adapter is still
					// null.
					bindItemClick();
					break;
				}
				case MSG_PAGE:{
					loadingDialog.dismiss();
					String res = msg.obj.toString();
					CommonUtil.handleSessionTimeout(res,MsgQueryPersonAccAct.this,MsgQueryPersonAccAct.this);
					// arg1 carries the type passed to loadPage: 0 first page, 1 previous, 2 next,
					// anything else a jump to the typed page.
					if (msg.arg1 == 0){
						if (ResponseUtils.getResCode(res).equals("000")){
							detailScroll.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							List<DetailRecord> list = ResponseUtils.parseCompanyAccountList(res);
							if (list.size() != 0){
								adapter = new PersonAccAdapter(MsgQueryPersonAccAct.this,list, detailLabel);
								listView.setAdapter(adapter);
							} else {
								Toast toast = Toast.makeText(MsgQueryPersonAccAct.this,"没有查询到数据",Toast.LENGTH_LONG);
								toast.show();
								// With the list visible this leaves the activity; with the detail
								// view showing it only returns to the list.
								onBackPressed();
							}
						} else {
							Toast toast;
							if (ResponseUtils.getResMsg(res).length() >= 1){
								toast = Toast.makeText(MsgQueryPersonAccAct.this,ResponseUtils.getResMsg(res),Toast.LENGTH_LONG);
							}else{
								toast = Toast.makeText(MsgQueryPersonAccAct.this,"连接服务器失败,请稍后重试",Toast.LENGTH_LONG);
							}
							toast.show();
							onBackPressed();
						}
					} else if (msg.arg1 == 1){
						// loadPage has already lowered currentPage, so on failure the next branch
						// raises it again, keeping the counter on the page still shown.
						if (ResponseUtils.getResCode(res).equals("000")){
							detailScroll.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							List<DetailRecord> list = ResponseUtils.parseCompanyAccountList(res);
							if (list.size() != 0){
								if (adapter != null){
									adapter.setItems(list);
								}
							} else {
								Toast toast = Toast.makeText(MsgQueryPersonAccAct.this,"没有查询到数据",Toast.LENGTH_LONG);
								toast.show();
							}
						} else {
							Toast toast;
							if (ResponseUtils.getResMsg(res).length() >= 1){
								toast = Toast.makeText(MsgQueryPersonAccAct.this,ResponseUtils.getResMsg(res),Toast.LENGTH_LONG);
							}else{
								toast = Toast.makeText(MsgQueryPersonAccAct.this,"连接服务器失败,请稍后重试",Toast.LENGTH_LONG);
							}
							toast.show();
							// Example: on page 3, previous sets 2; on failure this brings it back
							// to 3.
							currentPage++;
						}
					} else if (msg.arg1 == 2){
						// loadPage has already raised currentPage; failure below lowers it again.
						if (ResponseUtils.getResCode(res).equals("000")){
							detailScroll.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							List<DetailRecord> list = ResponseUtils.parseCompanyAccountList(res);
							if (list.size() != 0){
								// Only a next-page request reaches this line, so an earlier result
								// has already created the adapter.
								adapter.setItems(list);
							} else {
								Toast toast = Toast.makeText(MsgQueryPersonAccAct.this,"最后一页了",Toast.LENGTH_LONG);
								toast.show();
								// The list keeps the last page, so the counter goes back to it.
								currentPage--;
							}
						} else {
							Toast toast;
							if (ResponseUtils.getResMsg(res).length() >= 1){
								toast = Toast.makeText(MsgQueryPersonAccAct.this,ResponseUtils.getResMsg(res),Toast.LENGTH_LONG);
							}else{
								toast = Toast.makeText(MsgQueryPersonAccAct.this,"连接服务器失败,请稍后重试",Toast.LENGTH_LONG);
							}
							toast.show();
							// Example: on page 3, next sets 4; a failed response brings it back to
							// 3.
							currentPage--;
						}
					} else {
						// Jump branch: currentPage already holds the typed number, and no rollback
						// is done here.
						if (ResponseUtils.getResCode(res).equals("000")){
							detailScroll.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							List<DetailRecord> list = ResponseUtils.parseCompanyAccountList(res);
							if (list.size() != 0){
								adapter.setItems(list);
							} else {
								Toast toast = Toast.makeText(MsgQueryPersonAccAct.this,"没有查询到数据",Toast.LENGTH_LONG);
								toast.show();
							}
						} else {
							Toast toast;
							if (ResponseUtils.getResMsg(res).length() >= 1){
								toast = Toast.makeText(MsgQueryPersonAccAct.this,ResponseUtils.getResMsg(res),Toast.LENGTH_LONG);
							}else{
								toast = Toast.makeText(MsgQueryPersonAccAct.this,"连接服务器失败,请稍后重试",Toast.LENGTH_LONG);
							}
							toast.show();
						}
					}
					// Runs after any rollback, so the footer label and input always show the
					// settled counter.
					pageNumView.setText(currentPage+"");
					pageInput.setText(currentPage+"");
					bindItemClick();
					break;
				}
				case MSG_DETAIL:{
					loadingDialog.dismiss();
					String res = msg.obj.toString();
					CommonUtil.handleSessionTimeout(res,MsgQueryPersonAccAct.this,MsgQueryPersonAccAct.this);
					if (ResponseUtils.getResCode(res).equals("000")){
						// Fills the detail view; it hides the list and condition bar, which
						// onBackPressed and the back button use to detect detail mode.
						Employee info = ResponseUtils.parseEmployee(res);
						detailScroll.setVisibility(View.VISIBLE);
						conditionLayout.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						nameView.setText(info.getCustName());
						custAcctView.setText(info.getCustAcct());
						// getNameByCode gives "" for a missing or unknown code, never null, so
						// these views are always rewritten.
						if(sqlHelper.getNameByCode(info.getSex(), "SMKXB_COMP")!=null){
							sexView.setText(sqlHelper.getNameByCode(info.getSex(), "SMKXB_COMP"));
						}
						certTypeView.setText(sqlHelper.getNameByCode(info.getCertType(), "CERTTYPE_COMP"));
						certNoView.setText(info.getCertNo());
						countryView.setText(info.getCountry());
						nativePlaceView.setText(info.getNativePlace());
						educationView.setText(sqlHelper.getNameByCode(info.getEducation(), "EDUCATION_COMP"));
						occupationCallView.setText(sqlHelper.getNameByCode(info.getProfessionalTitle(), "ZHICHENG_COMP"));
						jobView.setText(sqlHelper.getNameByCode(info.getJob(), "ZHIWU_COMP"));
						occupationView.setText(sqlHelper.getNameByCode(info.getOccupation(), "ZHIYE_COMP"));
						// Money fields go through formatAmount; code fields are looked up by
						// category, and plain text fields are shown as received.
						incomeView.setText(CommonUtil.formatAmount(info.getIncome()));
						if(sqlHelper.getNameByCode(info.getSpecialPerson(), "SPECIALPERSON")!=null){
							tssfView.setText(sqlHelper.getNameByCode(info.getSpecialPerson(), "SPECIALPERSON"));
						}
						// xhj and rclb are checked on the raw code, which getBodyField gives as ""
						// when missing, never null.
						if(info.getXhj()!=null){
							xhjView.setText(sqlHelper.getNameByCode(info.getXhj(), "XHJ"));
						}
						if(info.getRclb()!=null){
							rclbView.setText(sqlHelper.getNameByCode(info.getRclb(), "RCLB"));
						}
						// If the HJBZ lookup gives an empty name, the raw pay-type code is shown
						// instead.
						if(sqlHelper.getNameByCode(info.getPayType(), "HJBZ").length()>0){
							payTypeView.setText(sqlHelper.getNameByCode(info.getPayType(), "HJBZ"));
						}else{
							payTypeView.setText(info.getPayType());
						}
						lastYearAvgView.setText(CommonUtil.formatAmount(info.getLastYearAvgAmt()));
						compPayView.setText(CommonUtil.formatAmount(info.getCompPayAmt()));
						custPayView.setText(CommonUtil.formatAmount(info.getCustPayAmt()));
						monthPayView.setText(CommonUtil.formatAmount(info.getMonthPayAmt()));
						censusPlaceView.setText(info.getCensusRegisterPlace());
						marriageView.setText(sqlHelper.getNameByCode(info.getMarriageStatus(), "SMK_HYZK_COMP"));
						phoneView.setText(info.getPhone());
						addressView.setText(info.getAddress());
						postcodeView.setText(info.getPostcode());
						mobileView.setText(info.getMobile());
						emailView.setText(info.getEmail());
						cardBankCodeView.setText(sqlHelper.getNameByCode(info.getCardBankCode(), "ALLBANKCODE"));
					} else {
						Toast toast = (ResponseUtils.getResMsg(res).length() >= 1)
								? Toast.makeText(MsgQueryPersonAccAct.this,ResponseUtils.getResMsg(res),Toast.LENGTH_LONG)
								: Toast.makeText(MsgQueryPersonAccAct.this,"连接服务器失败,请稍后重试",Toast.LENGTH_LONG);
						toast.show();
					}
					break;
				}
				case MSG_COMPANY:{
					loadingDialog.dismiss();
					String res = msg.obj.toString();
					// This branch skips the session check and reads the result code directly.
					if (ResponseUtils.getResCode(res).equals("000")){
						List<CompanyInfo> list = ResponseUtils.parseCompanyInfoList(res);
						if (list.size() > 0){
							// Only the first company in the list is used; an empty list just
							// closes the dialog and stores nothing.
							CompanyInfo info = list.get(0);
							sharedPref.putString("compName",info.getCompName());
							sharedPref.putString("compAcct",info.getCompAcct());
							sharedPref.putString("bankCode",info.getBankCode());
							sharedPref.putString("compCode",info.getCompCode());
							sharedPref.putString("custRate",info.getCustRate());
							sharedPref.putString("compRate",info.getCompRate());
							// The stored bankCode and compCode are what loadPage sends, so they
							// must be saved before this call.
							loadPage(0);
						}
					} else {
						Toast toast = (ResponseUtils.getResMsg(res).length() >= 1)
								? Toast.makeText(appContext,ResponseUtils.getResMsg(res),Toast.LENGTH_LONG)
								: Toast.makeText(appContext,"连接服务器失败,请稍后重试",Toast.LENGTH_LONG);
						toast.show();
						// Without company details no list request can be built, so a failure
						// leaves the screen.
						onBackPressed();
					}
				}
			}
			super.handleMessage(msg);
        }
    };

	/**
	 * Sends an 8025 query filtered by name or certificate number, using the stored company fields;
	 * the reply arrives under MSG_SEARCH.
	 */
	private void searchPersons(final String value) {
		loadingDialog.show();
		HashMap<String, String> sysParams = RequestParams.buildBaseParams();
		sysParams.put("TrsCode", "8025");
		HashMap<String, String> bizParams = RequestParams.buildSignParams(this, certPwd.toString());
		bizParams.put("bankCode", sharedPref.getString("bankCode"));
		bizParams.put("compAcct", sharedPref.getString("compAcct"));
		bizParams.put("compCode", sharedPref.getString("compCode"));
		bizParams.put("compName", sharedPref.getString("compName"));
		bizParams.put("page", currentPage+"");
		bizParams.put("rows", "10");
		// Input longer than ten characters is sent as a certificate number and shorter input as a
		// name; for example, an 18-character value goes in certNo with custName empty.
		if(value.length()>10){
			bizParams.put("custName", "");
			bizParams.put("certNo", value);
		}else{
			bizParams.put("custName", value);
			bizParams.put("certNo", "");
		}
		bizParams.put("custAcct", "");
		// This put replaces the earlier page value, so a search always asks for page 1 whatever
		// currentPage holds.
		bizParams.put("page", "1");
		bizParams.put("rows", "10");
		final String request = ResponseUtils.buildRequest(sysParams, bizParams);
		// The network call runs off the main thread, and only the handler touches views with the
		// result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = requester.postRequest(request, "8025");
				Message msg = new Message();
				msg.what = MSG_SEARCH;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Requests one person's record (8026) by bank code and certificate number; MSG_DETAIL fills
	 * the detail view from the reply.
	 */
	private void loadPersonDetail(String bankCode,String certNo) {
		loadingDialog.show();
		HashMap<String, String> sysParams = RequestParams.buildBaseParams();
		sysParams.put("TrsCode", "8026");
		HashMap<String, String> bizParams = RequestParams.buildSignParams(this, certPwd.toString());
		bizParams.put("bankCode", bankCode);
		bizParams.put("certNo", certNo);
		final String request = ResponseUtils.buildRequest(sysParams, bizParams);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = requester.postRequest(request, "8026");
				Message msg = new Message();
				msg.what = MSG_DETAIL;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * @param type 0 第一页, 1 上一页, 2 下一页, 其他 按当前页码跳转
	 */
	private void loadPage(final int type) {
		// Changes currentPage before building the request, so the page number sent already
		// reflects the move; the handler undoes the change if the move fails.
		loadingDialog.show();
		HashMap<String, String> sysParams = RequestParams.buildBaseParams();
		sysParams.put("TrsCode", "8025");
		HashMap<String, String> bizParams = RequestParams.buildSignParams(this, certPwd.toString());
		bizParams.put("bankCode", sharedPref.getString("bankCode"));
		bizParams.put("compCode", sharedPref.getString("compCode"));
		// Type 0 resets to page 1, types 1 and 2 step by one, and any other type keeps the number
		// the jump button set.
		if (type == 0) {
			currentPage = 1;
		} else if(type == 1){
			currentPage --;
		} else if(type == 2){
			currentPage ++;
		}
		bizParams.put("page", currentPage+"");
		bizParams.put("rows", "10");

		final String request = ResponseUtils.buildRequest(sysParams, bizParams);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = requester.postRequest(request, "8025");
				Message msg = new Message();
				msg.what = MSG_PAGE;
				msg.arg1 = type;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Must run before any request, because each request method shows loadingDialog and list
	 * requests read sharedPref.
	 */
	private void initHelpers(){
		sqlHelper = new SqlUtil(this);
		sharedPref = new SharedPreUtil(this);
		loadingDialog = new LoadingDialog(this,"正在加载数据,请稍等");
	}

	/**
	 * Looks up every view and the footer controls; bindListeners depends on these fields being set
	 * first.
	 */
	private void initViews(){
		backLayout = (LinearLayout) findViewById(R.id.query_person_back_linear);
		backLayout.setOnClickListener(this);
		footerView = LayoutInflater.from(this).inflate(R.layout.list_page_foot,null);
		upButton = (ImageView) footerView.findViewById(R.id.list_up_btn);
		pageInput = (EditText) footerView.findViewById(R.id.list_page);
		nextButton = (ImageView) footerView.findViewById(R.id.list_next_btn);
		jumpButton = (TextView) footerView.findViewById(R.id.list_jump_btn);
		pageNumView = (TextView) footerView.findViewById(R.id.list_page_num);
		// Shows the starting value 1 until the first page response rewrites it.
		pageNumView.setText(currentPage+"");
		conditionLayout = (LinearLayout) findViewById(R.id.person_query_conditionLinear);
		searchEdit = (EditTextWithDel) findViewById(R.id.person_query_custAcctSearch);
		queryButton = (Button) findViewById(R.id.person_query_btn);
		queryButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.person_query_listView);
		detailScroll = (ScrollView) findViewById(R.id.person_query_scroll);
		custAcctView = (TextView) findViewById(R.id.person_query_custAcct);
		nameView = (TextView) findViewById(R.id.person_query_custName);
		sexView = (TextView) findViewById(R.id.person_query_sex);
		certTypeView = (TextView) findViewById(R.id.person_query_certType);
		certNoView = (TextView) findViewById(R.id.person_query_certNo);
		countryView = (TextView) findViewById(R.id.person_query_country);
		nativePlaceView = (TextView) findViewById(R.id.person_query_nativePlace);
		educationView = (TextView) findViewById(R.id.person_query_educationBackground);
		occupationCallView = (TextView) findViewById(R.id.person_query_occupationCall);
		jobView = (TextView) findViewById(R.id.person_query_job);
		occupationView = (TextView) findViewById(R.id.person_query_occupation);
		incomeView = (TextView) findViewById(R.id.person_query_income);
		tssfView = (TextView) findViewById(R.id.person_query_tssf);
		rclbView = (TextView) findViewById(R.id.person_query_rclb);
		xhjView = (TextView) findViewById(R.id.person_query_xhj);
		payTypeView = (TextView) findViewById(R.id.person_query_payType);
		lastYearAvgView = (TextView) findViewById(R.id.person_query_lastYearAvgAmt);
		compPayView = (TextView) findViewById(R.id.person_query_compPayAmt);
		custPayView = (TextView) findViewById(R.id.person_query_custPayAmt);
		monthPayView = (TextView) findViewById(R.id.person_query_monthPayAmt);
		censusPlaceView = (TextView) findViewById(R.id.person_query_censusRegisterPlace);
		marriageView = (TextView) findViewById(R.id.person_query_marriageStatus);
		phoneView = (TextView) findViewById(R.id.person_query_phone);
		addressView = (TextView) findViewById(R.id.person_query_address);
		postcodeView = (TextView) findViewById(R.id.person_query_postcode);
		mobileView = (TextView) findViewById(R.id.person_query_mobile);
		emailView = (TextView) findViewById(R.id.person_query_email);
		cardBankCodeView = (TextView) findViewById(R.id.person_query_cardBankCode);
		// The button label follows the input: any text reads as a filtered query, empty text as a
		// query for all.
		searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            	if(searchEdit.getText().toString().length()>0){
            		queryButton.setText("条件查询");
            	}else{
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

	/**
	 * Wires the paging controls and attaches the footer; it needs initViews to have run first.
	 */
	private void bindListeners(){
		upButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The lower bound is kept here, so a previous-page request never goes below page
				// 1.
				if(currentPage>1){
					loadPage(1);
				}else{
					Toast.makeText(appContext, "已经是第一页了",Toast.LENGTH_LONG).show();
				}
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper bound is checked; the end is found when the next page comes back empty.
				loadPage(2);
			}
		});
		jumpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Integer.valueOf throws on non-numeric text, which is caught, so currentPage
				// keeps its old value; zero or negative numbers are sent as given.
				try{
					if(pageInput.getText().toString().length()>0){
						currentPage=Integer.valueOf(pageInput.getText().toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(appContext, "请输入数字",Toast.LENGTH_LONG).show();
				}
				// Any type other than 0, 1 or 2 makes loadPage keep currentPage, so this reloads
				// whatever number was set above.
				loadPage(5);
			}
		});
		// Added after the adapter logic starts, and it takes a list position after the last item.
		listView.addFooterView(footerView);
	}

	/**
	 * 结果在 handler 的 MSG_COMPANY 分支中处理
	 */
	private void requestCompanyInfo(){
		// Fetches company details (8001) with an empty signing value; the reply is handled under
		// MSG_COMPANY, which then loads page one.
		HashMap<String, String> sysParams = RequestParams.buildBaseParams();
		sysParams.put("TrsCode", "8001");
		HashMap<String, String> bizParams = RequestParams.buildSignParams(this, "");
		bizParams.put("compCode", sharedPref.getString("compCode"));
		bizParams.put("compAcct", sharedPref.getString("compAcct"));
		bizParams.put("page", "1");
		bizParams.put("rows", "10");
		final String request = ResponseUtils.buildRequest(sysParams, bizParams);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = requester.postRequest(request, "8001");
				Message msg = new Message();
				msg.what = MSG_COMPANY;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
	}

    /**
     * Row label passed to every PersonAccAdapter this screen creates.
     */
    private String detailLabel = "查看详细";
	/**
	 * Makes each list row open its person's details; the item list is read when clicked, so it
	 * matches the page now shown.
	 */
	private void bindItemClick(){
		if (adapter != null){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					List<DetailRecord> list = adapter.getItems();
					// The paging footer is a row too, at the position after the last item.
					if (position < list.size()){
						DetailRecord info = list.get(position);
						loadPersonDetail(info.getBankCode(),info.getCertNo());
					}
				}
			});
		}
	}

	/** 重写返回键事件:如果当前显示某个人员详情,则隐藏详情,显示列表 */
	@Override
	public void onBackPressed() {
		// A hidden list means the detail view is open; back then restores the list and condition
		// bar instead of leaving.
		if(listView.getVisibility()==View.GONE){
			detailScroll.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			conditionLayout.setVisibility(View.VISIBLE);
		}else{
			super.onBackPressed();
		}
	}

    /** 查看单个人员的详细信息 */
    private final int MSG_DETAIL = 6;
    /** 执行搜索动作 */
    private final int MSG_SEARCH = 3;
    /** 执行上一页/下一页/跳转到 第xx页 动作 */
    private final int MSG_PAGE = 2;
    /** 如果没有存储单位信息,先去获取<br>获取完成后,重新去调用{@linkplain #loadPage(int)}加载第一页数据*/
    private final int MSG_COMPANY = 5;
	/**
	 * Its text is the signing value for the 8025 and 8026 requests.
	 */
	private StringBuilder certPwd = new StringBuilder("");
	/**
	 * One-based page number sent as "page"; loadPage changes it before a request, and the MSG_PAGE
	 * branch corrects it after failures.
	 */
	private int currentPage = 1;

    @Override
    public void onClick(View v) {
        // Handles the back bar and the query button; the paging controls have their own listeners.
        switch (v.getId()){
            case R.id.query_person_back_linear:{
				// Same check as onBackPressed; in list mode the else path calls onBackPressed,
				// which then leaves the activity.
				if(listView.getVisibility()==View.GONE){
					detailScroll.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					conditionLayout.setVisibility(View.VISIBLE);
				}else{
					onBackPressed();
				}
                break;
            }
			case R.id.person_query_btn:{
				// Empty input reloads the unfiltered first page; any text runs a search.
				if(searchEdit.getText().toString().length()<1){
					loadPage(0);
				}else{
					searchPersons(searchEdit.getText().toString());
				}
				break;
			}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The order matters: helpers, then views, then the first request, then the paging
        // listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_query_person_acc);
        appContext = this;
        initHelpers();
        initViews();
        // An empty stored bankCode means company details were never saved, so they are fetched
        // first.
        if (sharedPref.getString("bankCode").length() < 1){
            requestCompanyInfo();
        } else {
            loadPage(0);
        }
        // Runs after the first request has started; its reply is handled on the main thread after
        // onCreate returns, so the listeners are in place by then.
        bindListeners();
    }

	@Override
	protected void onDestroy() {
		// Dismisses the dialog so its window does not outlive the activity when a request is still
		// pending.
		if (loadingDialog != null){
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
