/*
 * Shows a company's person accounts ten rows at a time, searches them by name or certificate
 * number, and submits the rows the user checks as an adjustment batch. Every server call builds a
 * base map and a body map, posts the JSON on a new thread, and sends the reply to handler as a
 * Message. The message's what code picks the case that reads the reply on the main thread. The
 * company fields kept in prefs feed each request, and the 8001 company query fills them when the
 * stored bank code is empty. The page, searchCondition and allChecked fields are shared between
 * the click listeners and handler, and handler steps page back when a paging reply fails or comes
 * back empty.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.CustomerListAdapter;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.entity.PayAdjustInfo;
import unit.tienon.com.gjjunit.entity.DetailRecord;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

public class PersonAccFActivity extends BaseActivity implements View.OnClickListener{

	private SharedPreUtil prefs;
	
	private LinearLayout backLayout;
	
	private TextView bankCodeText,compAcctText,compNameText,compCodeText;
	
	private EditTextWithDel conditionInput;
	
	private Button queryButton,checkAllButton,postButton;
	
	private ListView listView;
	
	private ImageView pageNextImage,pageUpImage;
	
	private TextView pageNumText,jumpText;
	
	private EditText pageInput;
	
	private View pageFooter;
	
	private CustomerListAdapter  accountAdapter;
	
	private LoadingDialog  queryDialog;
	private LoadingDialog  postDialog;
	/**
	 * Message.what codes that route each worker thread's reply to its case in handler, so they
	 * must stay distinct from one another.
	 */
	private final int postMsg = 6;
	private final int queryMsg = 3;
	private final int companyMsg = 9;
	private final int pageMsg = 2;
	/**
	 * One HttpHelper serves every request; postRequest is only called from the worker threads
	 * started below, never on the main thread.
	 */
	private HttpHelper client = new HttpHelper();
	/**
	 * Page numbers start at 1. The handler rolls page back when a previous, next or jump request
	 * fails, or when next or a jump finds no rows.
	 */
	private int page = 1;
	private boolean  allChecked = false;
	/**
	 * Set in onDestroy: replies that arrive later are dropped.
	 */
	private boolean destroyed = false;
	/**
	 * The condition of the last search that found rows; paging stays within it.
	 */
	private String searchCondition = "";
	private StringBuilder certPwd = new StringBuilder("");
	/**
     * 初始化存储与加载对话框
     */
	private void initData(){
		// onCreate calls this before any request, because loadPage and loadCompanyInfo read prefs
		// and show queryDialog.
		prefs = new SharedPreUtil(this);
		queryDialog = new LoadingDialog(this,"正在加载数据,请稍等");
		postDialog = new LoadingDialog(this,"正在提交数据,请稍等");
	}

    private void initViews(){
    	backLayout = (LinearLayout)findViewById(R.id.account_f_back_linear);
    	backLayout.setOnClickListener(this);
    	bankCodeText = (TextView)findViewById(R.id.acc_feng_bankCode);
    	compAcctText = (TextView)findViewById(R.id.acc_feng_compAcct);
    	compNameText = (TextView)findViewById(R.id.acc_feng_compName);
    	compCodeText = (TextView)findViewById(R.id.acc_feng_compCode);
    	conditionInput = (EditTextWithDel)findViewById(R.id.acc_feng_condition);
    	
    	queryButton = (Button)findViewById(R.id.acc_feng_queryBtn);
    	queryButton.setOnClickListener(this);
    	checkAllButton = (Button)findViewById(R.id.acc_feng_checkAllBtn);
    	checkAllButton.setOnClickListener(this);
    	
    	listView = (ListView)findViewById(R.id.acc_feng_listView);
    	
    	// The footer is inflated without a parent and only joins the list through addFooterView in
    	// bindListeners.
    	pageFooter = LayoutInflater.from(this).inflate(R.layout.list_page_foot, null);
    	pageUpImage = (ImageView)pageFooter.findViewById(R.id.list_up_btn);
    	pageInput = (EditText)pageFooter.findViewById(R.id.list_page);
    	
    	pageNextImage = (ImageView)pageFooter.findViewById(R.id.list_next_btn);
    	jumpText = (TextView)pageFooter.findViewById(R.id.list_jump_btn);
    	pageNumText = (TextView)pageFooter.findViewById(R.id.list_page_num);
    	// This label holds the page last shown, and the jump branch in handler reads it back to
    	// restore page.
    	pageNumText.setText(""+page);
    	postButton = (Button)findViewById(R.id.acc_feng_postBtn);
    	postButton.setOnClickListener(this);
    	//文本变化时切换查询按钮文字
    	conditionInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// With an empty condition, searchAccounts sends an empty custName and an empty
				// certNo, since the empty string takes the name branch.
				if(s.length()>0){
					queryButton.setText("指定查询");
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
     * 填充公司信息
     */
    private void fillCompanyInfo(){
    	// Runs from onCreate and again from the companyMsg case, after the 8001 reply has stored
    	// these four values.
    	bankCodeText.setText(prefs.getString("bankCode"));
    	compAcctText.setText(prefs.getString("compAcct"));
    	compNameText.setText(prefs.getString("compName"));
    	compCodeText.setText(prefs.getString("compCode"));
    }
    /**
     * 监听列表按钮
     */
    private void bindListeners(){
    	
    	pageUpImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The guard keeps page from reaching 0: from page 2, loadPage(1) lowers it to 1
				// and requests page 1.
				if(page>1){
					loadPage(1);
				}else{
					Toast.makeText(PersonAccFActivity.this, "已经是第一页了", Toast.LENGTH_SHORT).show();
				}
			}
		});
    	pageNextImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No upper bound is checked here; the type 2 branch in handler moves page back
				// when the server returns no rows.
				loadPage(2);
			}
		});
    	jumpText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty or non-numeric entry leaves page unchanged, so loadPage(5) asks for the
				// current page again. For example, "3" sets page to 3, and type 5 sends page 3
				// without changing it.
				try{
					if(pageInput.getText().toString().length()>0){
						page = Integer.valueOf(pageInput.getText().toString());
					}
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(PersonAccFActivity.this, "请输入数字", Toast.LENGTH_SHORT).show();
				}
				
				loadPage(5);
			}
		});
    	
    	// The footer becomes the last list item; the adapter itself is only set later, by handler
    	// replies.
    	listView.addFooterView(pageFooter);
    }
    
    /**
     * 加载公司数据
     */
    private void loadCompanyInfo(){
    	
		// This dialog is dismissed in the companyMsg case.
		queryDialog.show();
		
	    //公共请求体定义
	   	HashMap<String, String> commonMap = RequestParams.buildBaseParams();
	   	// TrsCode 8001 asks for the company record, and the reply's first entry overwrites the
	   	// company fields in prefs.
	   	commonMap.put("TrsCode", "8001");
	   	//业务请求体
	   	HashMap<String,String> bodyMap = RequestParams.buildSignParams(this,"");
	   	bodyMap.put("compCode", prefs.getString("compCode"));
	   	bodyMap.put("compAcct", prefs.getString("compAcct"));
	   	bodyMap.put("page","1");
	   	bodyMap.put("rows", "10");
	   	
	    final String requestJson = ResponseUtils.buildRequest(commonMap,bodyMap);
	    
	    // The reply comes back to the main thread with what set to companyMsg and the raw response
	    // string in obj.
	    new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String response = client.postRequest(requestJson,"8001");
				
				Message msg = new Message();
				msg.what = companyMsg;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
    }
    
    /**
     * 加载账户信息
     * @param type  0:首次加载  1:上一页  2:下一页  其他:跳转到当前页码
     */
    private void loadPage(final int type){
    	
        // page is changed before the request goes out, so the request carries the new number and
        // handler undoes it on failure. For example, at page 3 a next click sends page 4, and an
        // empty reply sets it back to 3.
        queryDialog.show();
	    //公共请求体定义
	   	HashMap<String, String> commonMap = RequestParams.buildBaseParams();
	   	commonMap.put("TrsCode", "8025");
	   	//业务请求体
	   	HashMap<String,String> bodyMap = RequestParams.buildSignParams(this,certPwd.toString());
	   	bodyMap.put("bankCode", prefs.getString("bankCode"));
	   	bodyMap.put("compCode", prefs.getString("compCode"));
	   
	   	
	   	// Only types 0, 1 and 2 change page here; the jump listener sends 5, which keeps the page
	   	// it has just set.
	   	if(type == 0){  //首次读取
	   		page = 1;
	    }else if(type == 1 ){  //点击上一页
	   		page--;
	   	}else if(type == 2 ){  //点击下一页
	   		page++;
	   	}
	   	// These filter values match the ones searchAccounts sends, so paging and search ask for
	   	// the same kind of account.
	   	bodyMap.put("acctStatus", "0");
	   	bodyMap.put("page", page+"");
	   	bodyMap.put("rows", "10");
	   	bodyMap.put("acctKind", "1");
	   	// Sent as searchAccounts sends it: a condition longer than 10 characters is a certificate number.
	   	bodyMap.put("custName", searchCondition.length()>10 ? "" : searchCondition);
	   	bodyMap.put("certNo", searchCondition.length()>10 ? searchCondition : "");
	    final String requestJson = ResponseUtils.buildRequest(commonMap,bodyMap);
	    
	    new Thread(new Runnable() {
			
			@Override
			public void run() {
				String response = client.postRequest(requestJson,"8025");
				
				Message msg = new Message();
				msg.what = pageMsg;
				// arg1 carries the type so handler can apply the matching rollback rule.
				msg.arg1 = type;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
    }
    
    /**
     * 根据用户输入搜索用户信息
     */
    private void searchAccounts(String customer){
    	
    	queryDialog.show();
    	
	    //公共请求体定义
	   	HashMap<String, String> commonMap = RequestParams.buildBaseParams();
	   	commonMap.put("TrsCode", "8025");
	   	//业务请求体
	   	HashMap<String,String> bodyMap = RequestParams.buildSignParams(this,certPwd.toString());
	   	bodyMap.put("bankCode", prefs.getString("bankCode"));
	   	bodyMap.put("compAcct", prefs.getString("compAcct"));
	   	bodyMap.put("compCode",prefs.getString("compCode"));
	   	bodyMap.put("compName", prefs.getString("compName"));
	   	// The later puts of page and rows replace these entries, so a search always asks for page
	   	// 1 with 10 rows.
	   	bodyMap.put("page", page+"");
	   	bodyMap.put("rows", "10");
	   	// A short name such as a two-character one goes into custName; an 18-character ID number
	   	// goes into certNo.
	   	if(customer.length()>10){
	   		bodyMap.put("custName", "");
	   		bodyMap.put("certNo", customer);
	   	}else{
	   		bodyMap.put("custName", customer);
	   		bodyMap.put("certNo","");
	   	}
	   
	   	bodyMap.put("acctKind", "1");
	   	bodyMap.put("acctStatus", "0");
	   	bodyMap.put("custAcct", "");
	   	bodyMap.put("page", "1");
	   	bodyMap.put("rows", "10");
	   	
	    final String requestJson = ResponseUtils.buildRequest(commonMap,bodyMap);
	    
	    new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The queryMsg case adopts the condition as searchCondition only when this search
				// finds rows.
				String response = client.postRequest(requestJson,"8025");
				
				Message msg = new Message();
				msg.what = queryMsg;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
    	
    }
    /**
     * 提交调整账户数据
     */
    private void postAccounts(){
    	// postDialog is dismissed in the postMsg case, whatever the outcome.
    	postDialog.show();
    	
    	//公共请求体
	   	HashMap<String, String> commonMap = RequestParams.buildBaseParams();
	   	commonMap.put("TrsCode", "8004");
	   	
	   	//业务参数
	   	HashMap<String,String> bodyMap = RequestParams.buildSignParams(this,certPwd.toString());
	   	bodyMap.put("bankCode", prefs.getString("bankCode"));
	   	bodyMap.put("compAcct", prefs.getString("compAcct"));
	   	bodyMap.put("compCode",prefs.getString("compCode"));
	   	bodyMap.put("compName", prefs.getString("compName"));
	   	bodyMap.put("acctKind", "1");
	   	bodyMap.put("operType", "1");
	   	
    	
    	// The batch holds only the rows the adapter reports as checked; onClick requires at least
    	// one before calling this.
    	List<DetailRecord> customerList  = accountAdapter.getCheckedCustomers();
    	
    	List<PayAdjustInfo> accountList = new ArrayList<PayAdjustInfo>();
    	//组装账户列表
    	for(int i=0;i<customerList.size();i++){
    		DetailRecord record = customerList.get(i);
    		
    		PayAdjustInfo account = new PayAdjustInfo();
    		
    		account.setCustAcct(record.getCustAcct());
    		account.setCustName(record.getCustName());
    		
    		account.setCertType(record.getCertType());
    		account.setCertNo(record.getCertNo());
    		account.setAcctStatus(record.getAcctStatus());
    		
    		account.setAdjustReason("");
    		account.setRemark("");
    		account.setReserved("");
    		
    		accountList.add(account);
    	}
	  
	    // The account list goes into the request next to the two maps, unlike the other requests,
	    // which send only the maps.
	    final String requestJson = ResponseUtils.buildAccountAdjustRequest(commonMap,bodyMap,accountList);
	    new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// TrsCode 8004 submits the batch, and the postMsg case reports the server's
				// counts.
				String response = client.postRequest(requestJson,"8004");
				
				Message msg = new Message();
				msg.what = postMsg;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
    	
   
    }
    
    /**
     * Each case dismisses the dialog its request showed and passes the reply to
     * handleSessionTimeout before testing for result code "000".
     */
    Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// A reply that comes after the screen is gone would open its dialogs on a dead window.
			if(destroyed){
				return;
			}
			switch (msg.what) {
			case  postMsg:{
				postDialog.dismiss();
				String resMsg = msg.obj.toString();
				
				CommonUtil.handleSessionTimeout(resMsg, PersonAccFActivity.this, PersonAccFActivity.this);
				// On success, the dialog lists the batch number, the total count, the success
				// count and the failure count from the reply body.
				if(ResponseUtils.getResCode(resMsg).equals("000")){
					AlertMessageDialog dialog = new AlertMessageDialog(PersonAccFActivity.this,"提交成功\r\n批次编号是:"
					+ResponseUtils.getBodyField(resMsg,"pcbh")+"\r\n总条数:"+ResponseUtils.getBodyField(resMsg, "totalCount")
					+"\r\n成功笔数:"+ResponseUtils.getBodyField(resMsg, "succCount")+"\r\n失败笔数:"+ResponseUtils.getBodyField(resMsg,"failCount")
					);
				    dialog.show();
					// After a successful submit, every row is unchecked and the button label and
					// allChecked are reset.
					accountAdapter.deselectAll();
					if(accountAdapter!=null){
						checkAllButton.setText("全部选中");
						allChecked = false;
					}
				}else{
					AlertMessageDialog dialog = new AlertMessageDialog(PersonAccFActivity.this,ResponseUtils.getResMsg(resMsg));
				    dialog.show();
				}
				
			  break;
			}
			
			case pageMsg:{
				queryDialog.dismiss();
				// Any paging reply, even a failed one, makes the post and check-all buttons
				// visible.
				postButton.setVisibility(View.VISIBLE);
				checkAllButton.setVisibility(View.VISIBLE);
				String resMsg = msg.obj.toString();
				CommonUtil.handleSessionTimeout(resMsg, PersonAccFActivity.this, PersonAccFActivity.this);
			    int type = msg.arg1;
			    
			    // The first load creates the adapter. An empty result or an error leaves the
			    // screen, because there is nothing to page through.
			    if (type == 0){
			    	if(ResponseUtils.getResCode(resMsg).equals("000")){
	            		List<DetailRecord> customerList = ResponseUtils.parseCompanyAccountList(resMsg);
	            		if(customerList.size()>0){
	            			accountAdapter =new CustomerListAdapter(customerList,PersonAccFActivity.this);
	            			listView.setAdapter(accountAdapter);
	            		}else{
	            			Toast.makeText(PersonAccFActivity.this, "没有查询到数据", Toast.LENGTH_SHORT).show();
	            			PersonAccFActivity.this.onBackPressed();
	            		} 
	            		
	            	}else{
	            		// If the reply carries no message, a long generic connection toast is
	            		// shown; otherwise the server's message is shown briefly.
	            		Toast toast = (ResponseUtils.getResMsg(resMsg).length()<1)?Toast.makeText(PersonAccFActivity.this, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG) : Toast.makeText(PersonAccFActivity.this, ResponseUtils.getResMsg(resMsg), Toast.LENGTH_SHORT); 
                		toast.show();
                		PersonAccFActivity.this.onBackPressed();
	            	}
			    }else if(type == 1){
	            	//如果查不到数据，无须设置页码加一
	            	if(ResponseUtils.getResCode(resMsg).equals("000")){
	            		List<DetailRecord> customerList = ResponseUtils.parseCompanyAccountList(resMsg);
	            		if(customerList.size()==0){
	            			Toast.makeText(PersonAccFActivity.this, "没有查询到数据", Toast.LENGTH_SHORT).show();
	            		}else{
	            			if(accountAdapter!=null){
	        	            	accountAdapter.setCustomers(customerList);
	        	            } 
	            		}
	            	}else{
	            		
	            		Toast toast = (ResponseUtils.getResMsg(resMsg).length()<1)?Toast.makeText(PersonAccFActivity.this, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG) : Toast.makeText(PersonAccFActivity.this, ResponseUtils.getResMsg(resMsg), Toast.LENGTH_SHORT); 
                		toast.show();
	            		// This undoes the decrement made in loadPage, so page again matches the
	            		// rows on screen.
	            		page++;
	            	}
	           
	            	
	            }else if(type == 2){
	            	
	            	//如果查不到数据，页码减一，回到当前显示的页
	            	if(ResponseUtils.getResCode(resMsg).equals("000")){
	            		
	            		List<DetailRecord> customerList = ResponseUtils.parseCompanyAccountList(resMsg);
	            	    if(customerList.size()==0){
	            	    	Toast.makeText(PersonAccFActivity.this, "最后一页了", Toast.LENGTH_SHORT).show();
	            	    	page--;
	            	    }else{
	            	    	accountAdapter.setCustomers(customerList);
	            	    }
	            	 }else{
	            		 
	            		 Toast toast = (ResponseUtils.getResMsg(resMsg).length()<1)?Toast.makeText(PersonAccFActivity.this, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG) : Toast.makeText(PersonAccFActivity.this, ResponseUtils.getResMsg(resMsg), Toast.LENGTH_SHORT); 
	                	 toast.show();
	            		 page--;
	            	 }
	            	
	             }else{
	            	// A jump that fails or finds nothing leaves the list as it is, so page is
	            	// restored from the label set by the last good reply.
	            	if(ResponseUtils.getResCode(resMsg).equals("000")){
	            		List<DetailRecord> customerList = ResponseUtils.parseCompanyAccountList(resMsg);
	            		 if(customerList.size()==0){
		            	    	Toast.makeText(PersonAccFActivity.this, "没有查询到数据", Toast.LENGTH_SHORT).show();
		            	    	// The list keeps its rows, so page goes back to the one the label shows.
		            	    	page = Integer.valueOf(pageNumText.getText().toString());
		            	  }else{
		            		  
		            		  accountAdapter.setCustomers(customerList);
		            	  }
	            	}else{
	            		Toast toast = (ResponseUtils.getResMsg(resMsg).length()<1)?Toast.makeText(PersonAccFActivity.this, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG) : Toast.makeText(PersonAccFActivity.this, ResponseUtils.getResMsg(resMsg), Toast.LENGTH_SHORT); 
	            		toast.show();
	            		page = Integer.valueOf(pageNumText.getText().toString());
	            	}
	               
	            }
			    // Both fields show page after any rollback, and the next failed jump reads its
			    // value back from this label.
			    pageNumText.setText((page+""));
			    pageInput.setText(""+page);
				
			  break;
			}
			case  queryMsg:{
				queryDialog.dismiss();
				String resMsg = msg.obj.toString();
				
				CommonUtil.handleSessionTimeout(resMsg, PersonAccFActivity.this, PersonAccFActivity.this);
				// searchCondition and page change only when rows are found; an empty result or an
				// error leaves the current paging state unchanged.
				if(ResponseUtils.getResCode(resMsg).equals("000")){
            		List<DetailRecord> customerList = ResponseUtils.parseCompanyAccountList(resMsg);
            		
            		if(customerList.size()==0){
            			Toast.makeText(PersonAccFActivity.this, "没有查询到数据", Toast.LENGTH_SHORT).show();
            		}else{
            			// The rows are the search's first page, and paging now keeps to its condition.
            			searchCondition = conditionInput.getText().toString().trim();
            			page = 1;
            			pageNumText.setText(""+page);
            			pageInput.setText(""+page);
            			if(accountAdapter!=null){
    	            		
    	            		accountAdapter.setCustomers(customerList);
    	            		
    	            	}else{
    	            		accountAdapter =new CustomerListAdapter(customerList,PersonAccFActivity.this);
                			listView.setAdapter(accountAdapter);
    	            	} 
            		}
            		
            	}else{
            		// Unlike the paging cases, a failed search keeps the screen open and shows its
            		// toast briefly even for the generic message.
            		Toast toast = (ResponseUtils.getResMsg(resMsg).length()<1)?Toast.makeText(PersonAccFActivity.this, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT) : Toast.makeText(PersonAccFActivity.this, ResponseUtils.getResMsg(resMsg), Toast.LENGTH_SHORT); 
            		toast.show();
            	}
				
			  break;
			}
			case companyMsg:{
				queryDialog.dismiss();
				String resMsg = msg.obj.toString();
				CommonUtil.handleSessionTimeout(resMsg, PersonAccFActivity.this, PersonAccFActivity.this);
				if(ResponseUtils.getResCode(resMsg).equals("000")){
					// Only the first company is used, and the two rate fields are stored too, for
					// use outside this class.
					List<CompanyInfo> companyList = ResponseUtils.parseCompanyInfoList(resMsg);
					if(companyList.size()>0){
						CompanyInfo  company = companyList.get(0);
						prefs.putString("compName", company.getCompName());
						prefs.putString("compAcct", company.getCompAcct());
						prefs.putString("bankCode",company.getBankCode());
						prefs.putString("compCode", company.getCompCode());
					    prefs.putString("custRate", company.getCustRate());
					    prefs.putString("compRate", company.getCompRate());
						fillCompanyInfo();
						//根据公司信息加载数据
						loadPage(0);
					}
				}else{
					
					Toast toast = (ResponseUtils.getResMsg(resMsg).length()>0)?Toast.makeText(PersonAccFActivity.this, ResponseUtils.getResMsg(resMsg), Toast.LENGTH_LONG) : Toast.makeText(PersonAccFActivity.this, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG); 
            		toast.show();
					// Without company data no account query can be built, so the screen is closed.
					PersonAccFActivity.this.onBackPressed();
				}
			  break;
			}
			default:
			  break;
			}

			super.handleMessage(msg);
		}
	};
      
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_acc_feng);
        initData();
        
        // When the stored bank code is non-empty, the company fields are taken as already saved
        // and accounts load at once; otherwise the 8001 reply triggers loadPage(0).
        if(prefs.getString("bankCode").length()>0){
        	//根据公司信息加载数据
    		loadPage(0);
        }else{
        	loadCompanyInfo();
        }
        
        // The views are looked up after the request starts, but handler runs the reply on the main
        // thread only after onCreate returns, so the views already exist by then.
        initViews();
        fillCompanyInfo();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy so that any reply still queued for handler is
        // dropped.
        destroyed = true;
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.acc_feng_queryBtn:
			String customerInfo = conditionInput.getText().toString();
			// The trimmed text decides both the search and, if rows come back, the condition that
			// later paging uses.
			searchAccounts(customerInfo.trim());
			break;
		case R.id.acc_feng_checkAllBtn:
			
			List<DetailRecord>  customerList = accountAdapter.getCustomers();
			if(customerList.size()>0){
				// allChecked tracks which label the button shows, so each press swaps between
				// selecting and clearing every row.
				if(allChecked==false){
		    		if(accountAdapter!=null){
		        		accountAdapter.selectAll();
		        		checkAllButton.setText("全部取消");
		        	}
		    		allChecked = true;
				  }else{
			    	if(accountAdapter!=null){
		        		accountAdapter.deselectAll();
		        		checkAllButton.setText("全部选中");
		        	}
			    	allChecked = false;
				 }
			}else{
				Toast.makeText(this, "当前没有数据", Toast.LENGTH_SHORT).show();
			}
			
			break;

		case R.id.acc_feng_postBtn:
			// A submit needs the adapter to exist and at least one row to be checked.
			if(accountAdapter!=null&&accountAdapter.getCheckedCustomers().size()>0){
				postAccounts();
			}else{
				Toast.makeText(this, "请先选择", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.account_f_back_linear:
			this.onBackPressed();
		default:
			break;
		}
    }
}
