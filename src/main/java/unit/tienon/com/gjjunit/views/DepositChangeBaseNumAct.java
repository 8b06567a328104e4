/*
 * A company user views deposit accounts page by page, enters new contribution bases and submits
 * them as one batch. On creation it chains three requests, each started from the previous
 * response: 8011 (a limitFlag), 8001 (company details), then page 1 of the 8025 account list.
 * Every request is built on the UI thread and posted through netClient on a new worker thread. The
 * raw result comes back to handler as a Message whose what code picks the branch. pageNum is
 * shared by loadPage, the pager listeners and the handler: loadPage moves it before sending, and
 * the handler restores it on some failures and mirrors it into the footer.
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
import unit.tienon.com.gjjunit.adapter.BaseNumberAdapter;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.entity.DetailRecord;
import unit.tienon.com.gjjunit.entity.PayAdjustInfo;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

/**
 * Its own onClick handles the back area, the query button and both submit buttons, while the pager
 * arrows and the jump text get separate anonymous listeners in bindPagerListeners.
 */
public class DepositChangeBaseNumAct extends BaseActivity implements
		View.OnClickListener {
	private View footerView;
	private ImageView upImage;
	private ImageView nextImage;
	private EditText pageEdit;
	private TextView jumpText;
	private TextView postText;
	private TextView pageNumText;
	private LoadingDialog submitDialog;
	private LoadingDialog loadingDialog;
	private LinearLayout backLayout;
	private TextView compNameText;
	private TextView compAcctText;
	private TextView custRateText;
	private TextView compRateText;
	private EditTextWithDel conditionEdit;
	private Button queryButton;
	private Button postButton;
	private ListView listView;
	private BaseNumberAdapter adapter;
	private SharedPreUtil prefs;
	/**
	 * Each worker thread tags its Message with one of these what codes so handleMessage can tell
	 * which request answered; they only need to be distinct from each other.
	 */
	private final int msgSubmit = 1;
	private final int msgQuery = 3;
	private final int msgCompany = 5;
	private final int msgLimit = 77;
	private final int msgPage = 4;
	/**
	 * The 1-based page of the 8025 list; it is changed by loadPage, by the jump text and by the
	 * undo steps in handleMessage, and mirrored into pageNumText and pageEdit.
	 */
	private int pageNum = 1;
	private HttpHelper netClient = new HttpHelper();
	private StringBuilder certPwd = new StringBuilder("");
	/**
	 * Built without a Looper argument, the Handler binds to the thread that constructs the
	 * activity, the main thread, so every view update below runs on the UI thread even though the
	 * results arrive from worker threads.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String result = "";
			AlertMessageDialog myDialog = null;
			switch (msg.what) {
			// Reply to submitBaseNum. In the "000" branch a dialog shows the batch number and the
			// total, success and failure counts from the reply body; otherwise it shows the server
			// message, or a fixed connection-failure text when that message is empty.
			case msgSubmit:
				submitDialog.dismiss();
				result = msg.obj.toString();
				CommonUtil.handleSessionTimeout(result, DepositChangeBaseNumAct.this,
						DepositChangeBaseNumAct.this);
				if (ResponseUtils.getResCode(result).equals("000")) {
					listView.setVisibility(View.VISIBLE);
					myDialog = new AlertMessageDialog(
							DepositChangeBaseNumAct.this, "提交成功\r\n"
									+ "批次编号是:"
									+ ResponseUtils.getBodyField(result, "pcbh")
									+ "\r\n总条数:"
									+ ResponseUtils.getBodyField(result, "totalCount")
									+ "\r\n成功笔数:"
									+ ResponseUtils.getBodyField(result, "succCount")
									+ "\r\n失败笔数:"
									+ ResponseUtils.getBodyField(result, "failCount"));
					myDialog.show();
				} else {
					if (ResponseUtils.getResMsg(result).length() < 1) {
						myDialog = new AlertMessageDialog(
								DepositChangeBaseNumAct.this, "连接服务器失败,请稍后重试");
						myDialog.show();
					} else {
						myDialog = new AlertMessageDialog(
								DepositChangeBaseNumAct.this,
								ResponseUtils.getResMsg(result));
						myDialog.show();
					}
				}
				break;
			case msgQuery:
				loadingDialog.dismiss();
				result = msg.obj.toString();
				CommonUtil.handleSessionTimeout(result, DepositChangeBaseNumAct.this,
						DepositChangeBaseNumAct.this);
				if (ResponseUtils.getResCode(result).equals("000")) {
					// Keyword results reuse the existing adapter when there is one, so the list
					// keeps its footer and views; the adapter is created here only if no page has
					// loaded yet.
					List<DetailRecord> mList = ResponseUtils.parseCompanyAccountList(result);
					if (mList.size() != 0) {
						if (adapter != null) {
							adapter.setItems(mList);
						} else {
							adapter = new BaseNumberAdapter(mList,
									DepositChangeBaseNumAct.this);
							listView.setAdapter(adapter);
						}
					} else {
						// An empty result only shows a toast, and the rows already on screen stay
						// as they were.
						Toast.makeText(DepositChangeBaseNumAct.this, "没有查询到数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (ResponseUtils.getResMsg(result).length() < 1) {
						Toast.makeText(DepositChangeBaseNumAct.this,
								"连接服务器失败,请稍后重试", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(DepositChangeBaseNumAct.this,
								ResponseUtils.getResMsg(result), Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case msgPage:
				loadingDialog.dismiss();
				listView.setVisibility(View.VISIBLE);
				result = msg.obj.toString();
				CommonUtil.handleSessionTimeout(result, DepositChangeBaseNumAct.this,
						DepositChangeBaseNumAct.this);
				Toast mToast;
				// arg1 is the flag passed to loadPage: 0 is the first load, 1 the previous page, 2
				// the next page, and any other value reloads pageNum as it stands. loadPage has
				// already moved pageNum before sending, so the failure branches below, and an
				// empty next page, undo that move.
				switch (msg.arg1) {
				// First load after the startup chain: an empty list or any error closes the screen
				// through onBackPressed, because nothing could be shown.
				case 0:
					if (ResponseUtils.getResCode(result).equals("000")) {
						List<DetailRecord> mlist = ResponseUtils.parseCompanyAccountList(result);
						if (mlist.size() > 0) {
							adapter = new BaseNumberAdapter(mlist,
									DepositChangeBaseNumAct.this);
							listView.setAdapter(adapter);
						} else {// 没有查到数据
							Toast.makeText(DepositChangeBaseNumAct.this,
									"没有查询到数据", Toast.LENGTH_SHORT).show();
							onBackPressed();
						}
					} else {
						if (ResponseUtils.getResMsg(result).length() < 1) {
							mToast = Toast.makeText(
									DepositChangeBaseNumAct.this, "连接服务器失败,请稍后重试",
									Toast.LENGTH_LONG);
						} else {
							mToast = Toast.makeText(
									DepositChangeBaseNumAct.this,
									ResponseUtils.getResMsg(result), Toast.LENGTH_SHORT);
						}
						mToast.show();
						onBackPressed();
					}
					break;
				case 1:
					if (ResponseUtils.getResCode(result).equals("000")) {
						List<DetailRecord> mlist = ResponseUtils.parseCompanyAccountList(result);
						if (mlist.size() == 0) {
							Toast.makeText(DepositChangeBaseNumAct.this,
									"没有查询到数据", Toast.LENGTH_SHORT).show();
						} else {
							if (adapter != null) {
								adapter.setItems(mlist);
							}
						}
					} else {
						if (ResponseUtils.getResMsg(result).length() < 1) {
							mToast = Toast.makeText(
									DepositChangeBaseNumAct.this, "连接服务器失败,请稍后重试",
									Toast.LENGTH_LONG);
						} else {
							mToast = Toast.makeText(
									DepositChangeBaseNumAct.this,
									ResponseUtils.getResMsg(result), Toast.LENGTH_SHORT);
						}
						mToast.show();
						// Undoes loadPage's decrement. For example, on page 3 loadPage(1) sets
						// pageNum to 2, the request fails, and this puts it back to 3, the page
						// still shown.
						pageNum++;
					}
					break;
				case 2:
					if (ResponseUtils.getResCode(result).equals("000")) {
						List<DetailRecord> mlist = ResponseUtils.parseCompanyAccountList(result);
						if (mlist.size() == 0) {
							Toast.makeText(DepositChangeBaseNumAct.this,
									"最后一页了", Toast.LENGTH_SHORT).show();
							// The list keeps the last page, so the counter goes back to it.
							pageNum--;
						} else {
							adapter.setItems(mlist);
						}
					} else {
						if (ResponseUtils.getResMsg(result).length() < 1) {
							mToast = Toast.makeText(
									DepositChangeBaseNumAct.this, "连接服务器失败,请稍后重试",
									Toast.LENGTH_LONG);
						} else {
							mToast = Toast.makeText(
									DepositChangeBaseNumAct.this,
									ResponseUtils.getResMsg(result), Toast.LENGTH_SHORT);
						}
						mToast.show();
						// Undoes loadPage's increment after a failed request, so the counter
						// matches the rows still displayed.
						pageNum--;
					}
					break;
				// Flag 5 from the jump text and the empty query leaves pageNum unmoved, so there
				// is nothing to undo here.
				default:
					if (ResponseUtils.getResCode(result).equals("000")) {
						List<DetailRecord> mlist = ResponseUtils.parseCompanyAccountList(result);
						if (mlist.size() == 0) {
							Toast.makeText(DepositChangeBaseNumAct.this,
									"没有查询到数据", Toast.LENGTH_SHORT).show();
						} else {
							adapter.setItems(mlist);
						}
					} else {
						if (ResponseUtils.getResMsg(result).length() < 1) {
							mToast = Toast.makeText(
									DepositChangeBaseNumAct.this, "连接服务器失败,请稍后重试",
									Toast.LENGTH_LONG);
						} else {
							mToast = Toast.makeText(
									DepositChangeBaseNumAct.this,
									ResponseUtils.getResMsg(result), Toast.LENGTH_SHORT);
						}
						mToast.show();
					}
				}
				// Runs after every flag branch, so the footer always shows the corrected value:
				// from page 3, an empty next page first makes it 4, then 3, and both views show 3.
				pageNumText.setText(pageNum + "");
				pageEdit.setText(pageNum + "");
				break;
			// Second step of the startup chain. The first CompanyInfo entry is cached in prefs,
			// where the later 8025 and 8007 requests read bankCode, compCode and the other fields.
			// loadPage(0) follows even when the list is empty. loadingDialog stays open on success
			// and is dismissed only on error.
			case msgCompany:
				result = msg.obj.toString();
				if (ResponseUtils.getResCode(result).equals("000")) {
					List<CompanyInfo> mlist = ResponseUtils.parseCompanyInfoList(result);
					if (mlist.size() > 0) {
						CompanyInfo myInfo = mlist.get(0);
						prefs.putString("compName", myInfo.getCompName());
						prefs.putString("compAcct", myInfo.getCompAcct());
						prefs.putString("bankCode", myInfo.getBankCode());
						prefs.putString("compCode", myInfo.getCompCode());
						prefs.putString("custRate", myInfo.getCustRate());
						prefs.putString("compRate", myInfo.getCompRate());
						prefs.putString("superiorDept", myInfo.getSuperiorDept());
						custRateText.setText(myInfo.getCustRate() + "%");
						compRateText.setText(myInfo.getCompRate() + "%");
					}
					loadPage(0);// 首次进入时加载列表第一页
				} else {
					loadingDialog.dismiss();
					if (ResponseUtils.getResMsg(result).length() < 1) {
						mToast = Toast.makeText(DepositChangeBaseNumAct.this,
								"连接服务器失败,请稍后重试", Toast.LENGTH_LONG);
					} else {
						mToast = Toast.makeText(DepositChangeBaseNumAct.this,
								ResponseUtils.getResMsg(result), Toast.LENGTH_LONG);
					}
					mToast.show();
					onBackPressed();
				}
				break;
			// First reply of the startup chain: limitFlag is stored under IS_LIMIT, then
			// loadCompanyInfo is called. The loadingDialog shown in loadLimitStatus stays visible
			// until a later step dismisses it.
			case msgLimit:
				result = msg.obj.toString();
				CommonUtil.handleSessionTimeout(result, DepositChangeBaseNumAct.this,
						DepositChangeBaseNumAct.this);
				if (ResponseUtils.getResCode(result).equals("000")) {
					String limitStatus = ResponseUtils
							.getBodyField(result, "limitFlag");
					prefs.putString("IS_LIMIT", limitStatus);
					loadCompanyInfo();
				} else {
					loadingDialog.dismiss();
					if (ResponseUtils.getResMsg(result).length() < 1) {
						mToast = Toast.makeText(DepositChangeBaseNumAct.this,
								"连接服务器失败,请稍后重试", Toast.LENGTH_LONG);
					} else {
						mToast = Toast.makeText(DepositChangeBaseNumAct.this,
								ResponseUtils.getResMsg(result), Toast.LENGTH_LONG);
					}
					mToast.show();
					onBackPressed();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Searches the 8025 list by one keyword and sends its reply to the msgQuery branch, which
	 * fills the same adapter as the pager.
	 */
	private void queryByKeyword(String str) {
		loadingDialog.show();
		HashMap<String, String> header_params = RequestParams
				.buildBaseParams();
		header_params.put("TrsCode", "8025");
		final HashMap<String, String> params = RequestParams.buildSignParams(
				this, certPwd.toString());
		params.put("bankCode", prefs.getString("bankCode"));
		params.put("compAcct", prefs.getString("compAcct"));
		params.put("compCode", prefs.getString("compCode"));
		params.put("compName", prefs.getString("compName"));
		params.put("page", pageNum + "");
		params.put("rows", "10");
		// The keyword goes into only one field, chosen by length: an 18-character ID number is
		// sent as certNo, a 3-character name as custName.
		if (str.length() > 10) {// 通过身份证号码查询
			params.put("custName", "");
			params.put("certNo", str);
		} else {// 通过姓名进行查询
			params.put("custName", str);
			params.put("certNo", "");
		}
		params.put("acctKind", "1");
		params.put("acctStatus", "0");
		params.put("custAcct", "");
		// The later put replaces the earlier page value, so a keyword search always asks for page
		// 1 with 10 rows, whatever pageNum is.
		params.put("page", "1");
		params.put("rows", "10");
		final String request = ResponseUtils.buildRequest(header_params, params);
		// The network call runs off the main thread; its String result travels in msg.obj, which
		// handleMessage reads with toString.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = netClient.postRequest(request, "8025");
				Message mMessage = new Message();
				mMessage.what = msgQuery;
				mMessage.obj = result;
				handler.sendMessage(mMessage);
			}
		}).start();
	}

	/**
	 * Builds one 8007 batch from the given records and sends it on a worker thread; the msgSubmit
	 * branch reports the outcome.
	 */
	private void submitBaseNum(List<DetailRecord> list) {
		if (adapter == null) {
			Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
			return;
		}
		if (list.size() > 0) {
			submitDialog.show();
			HashMap<String, String> header_params = RequestParams
					.buildBaseParams();
			header_params.put("TrsCode", "8007");
			final HashMap<String, String> params = RequestParams
					.buildSignParams(this, certPwd.toString());
			params.put("bankCode", prefs.getString("bankCode"));
			params.put("compAcct", prefs.getString("compAcct"));
			params.put("compCode", prefs.getString("compCode"));
			params.put("compName", prefs.getString("compName"));
			// totalNum is the number of rows in this batch, e.g. "3" when three records carry a
			// new base.
			params.put("totalNum", list.size() + "");
			List<PayAdjustInfo> mlist = new ArrayList<PayAdjustInfo>();
			// Each row sent with 8007 carries the account, its old base and monthly amount, and the
			// new base and new monthly amount that BaseNumberAdapter filled in.
			for (int i = 0; i < list.size(); i++) {
				DetailRecord myRecord = list.get(i);
				PayAdjustInfo mRecord = new PayAdjustInfo();
				mRecord.setCustAcct(myRecord.getCustAcct());
				mRecord.setCustName(myRecord.getCustName());
				mRecord.setCertType(myRecord.getCertType());
				mRecord.setCertNo(myRecord.getCertNo());
				mRecord.setOldJcjs(myRecord.getOldBaseAmount());
				mRecord.setNewJcjs(myRecord.getNewJcjs());
				mRecord.setOldMonthPayAmt(myRecord.getMonthPayAmt());
				mRecord.setNewMonthPayAmt(myRecord.getNewMonthPayAmt());
				mlist.add(mRecord);
			}
			final String request = ResponseUtils.buildAccountAdjustRequest(
					header_params, params, mlist);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = netClient.postRequest(request, "8007");
					Message mMessage = new Message();
					mMessage.what = msgSubmit;
					mMessage.obj = result;
					handler.sendMessage(mMessage);
				}
			}).start();
		} else {
			Toast.makeText(this, "当前没有输入新缴存基数的数据", Toast.LENGTH_SHORT)
					.show();
			return;
		}
	}

	/**
	 * Requests one 8025 page of 10 rows for the company in prefs. flag sets pageNum before the
	 * request is built and is passed back in arg1, so the handler knows which move to undo.
	 */
	private void loadPage(int flag) {
		/**
		 * page:列表页码(加载列表的时候初始化页码为1,点击上一页时page等于当前页码-1,点击下一页时page等于当前页码+1)
		 * rows:每页加载的条目个数,默认为10
		 */
		loadingDialog.show();
		HashMap<String, String> header_params = RequestParams
				.buildBaseParams();
		header_params.put("TrsCode", "8025");
		final HashMap<String, String> params = RequestParams.buildSignParams(
				this, certPwd.toString());
		params.put("bankCode", prefs.getString("bankCode"));
		params.put("compCode", prefs.getString("compCode"));
		// Only flags 0, 1 and 2 touch pageNum; any other value, such as the 5 sent by the jump
		// text and the empty query, requests pageNum unchanged.
		switch (flag) {
		case 0:
			pageNum = 1;
			break;
		case 1:
			pageNum--;
			break;
		case 2:
			pageNum++;
			break;
		}
		params.put("acctKind", "1");
		params.put("acctStatus", "0");
		params.put("page", pageNum + "");
		params.put("rows", "10");
		final String request = ResponseUtils.buildRequest(header_params, params);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = netClient.postRequest(request, "8025");
				Message mMessage = new Message();
				mMessage.what = msgPage;
				mMessage.arg1 = flag;// {"0","1","2"}分别对应{"加载列表","列表上一页","列表下一页"}
				mMessage.obj = result;
				handler.sendMessage(mMessage);
			}
		}).start();
	}

	/**
	 * loadLimitStatus may start before the views exist, because its reply is queued on the main
	 * thread and handled only after onCreate returns, when initViews has already run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_change_base_num);
		initHelpers();
		loadLimitStatus();
		initViews();
		showAccountInfo();
		bindPagerListeners();
	}

	/**
	 * Must run before loadLimitStatus, which shows loadingDialog and reads compCode from prefs.
	 */
	private void initHelpers() {
		prefs = new SharedPreUtil(this);
		submitDialog = new LoadingDialog(this, "正在提交数据,请稍等");
		loadingDialog = new LoadingDialog(this, "正在加载数据,请稍等");
	}

	/**
	 * The footer holding the pager controls and an extra submit text is inflated with no parent;
	 * bindPagerListeners attaches it to the list.
	 */
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.baseNum_change_back_linear);
		backLayout.setOnClickListener(this);
		// packing listView with list page foot
		footerView = LayoutInflater.from(this).inflate(
				R.layout.list_page_foot, null);
		upImage = (ImageView) footerView.findViewById(R.id.list_up_btn);
		pageEdit = (EditText) footerView.findViewById(R.id.list_page);
		nextImage = (ImageView) footerView.findViewById(R.id.list_next_btn);
		jumpText = (TextView) footerView.findViewById(R.id.list_jump_btn);
		postText = (TextView) footerView.findViewById(R.id.list_postBtn);
		postText.setVisibility(View.VISIBLE);// the shared footer shows 提交 only here
		postText.setOnClickListener(this);
		pageNumText = (TextView) footerView.findViewById(R.id.list_page_num);
		pageNumText.setText(pageNum + "");
		compNameText = (TextView) findViewById(R.id.base_num_compName);
		compAcctText = (TextView) findViewById(R.id.base_num_compAcct);
		custRateText = (TextView) findViewById(R.id.base_num_custRate);
		compRateText = (TextView) findViewById(R.id.base_num_compRate);
		conditionEdit = (EditTextWithDel) findViewById(R.id.base_num_condition);
		queryButton = (Button) findViewById(R.id.base_num_queryBtn);
		queryButton.setOnClickListener(this);
		postButton = (Button) findViewById(R.id.base_num_postBtn);
		postButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.base_num_listView);
		// The button label follows whether the condition box is empty, matching the branch onClick
		// takes: empty reloads the list, text runs a keyword search.
		conditionEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (conditionEdit.getText().toString().length() < 1) {// 查询全部
					queryButton.setText("全部查询");
				} else {// 按照条件查询
					queryButton.setText("条件查询");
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
	 * Shows the account and name already cached in prefs; this runs before the 8001 reply updates
	 * the cache.
	 */
	private void showAccountInfo() {
		compAcctText.setText(prefs.getString("compAcct"));
		compNameText.setText(prefs.getString("compName"));
	}

	private void bindPagerListeners() {
		upImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The previous-page arrow only sends a request above page 1, so pageNum never
				// drops below 1 through this path.
				if (pageNum > 1) {
					loadPage(1);
				} else {
					Toast.makeText(DepositChangeBaseNumAct.this, "已经是第一页了",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		nextImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The next arrow has no upper bound; the end is found when the server returns an
				// empty page, which the handler's flag 2 branch turns back.
				loadPage(2);
			}
		});
		jumpText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty box keeps pageNum; non-numeric text makes Integer.valueOf throw, which
				// shows a toast, and the current page is still reloaded below.
				try {
					if (pageEdit.getText().toString().length() > 0) {
						pageNum = Integer
								.valueOf(pageEdit.getText().toString());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(DepositChangeBaseNumAct.this, "请输入数字",
							Toast.LENGTH_SHORT).show();
				}
				loadPage(5);

			}
		});
		listView.addFooterView(footerView);
	}

	/**
	 * Starts the startup chain. Its reply goes to msgLimit, which calls loadCompanyInfo, whose
	 * reply in turn calls loadPage(0).
	 */
	private void loadLimitStatus() {
		loadingDialog.show();
		HashMap<String, String> header_params = RequestParams
				.buildBaseParams();
		header_params.put("TrsCode", "8011");
		HashMap<String, String> params = RequestParams.buildSignParams(this,
				certPwd.toString());
		params.put("compCode", prefs.getString("compCode"));
		final String request = ResponseUtils.buildRequest(header_params,
				params);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = netClient.postRequest(request, "8011");
				Message mMessage = new Message();
				mMessage.what = msgLimit;
				mMessage.obj = result;
				handler.sendMessage(mMessage);
			}
		}).start();
	}

	/**
	 * Second request of the startup chain. compCode and compAcct come from prefs, so they must
	 * already be cached when the screen opens. It shows no dialog of its own and relies on the one
	 * loadLimitStatus opened.
	 */
	private void loadCompanyInfo() {
		/**
		 * 8001 compAcct:单位账号 compCode:单位代码 page:页码 rows:每页条数
		 */
		HashMap<String, String> header_params = RequestParams
				.buildBaseParams();
		header_params.put("TrsCode", "8001");
		HashMap<String, String> params = RequestParams.buildSignParams(this, "");
		params.put("compCode", prefs.getString("compCode"));
		params.put("compAcct", prefs.getString("compAcct"));
		params.put("page", "1");
		params.put("rows", "10");
		final String request = ResponseUtils.buildRequest(header_params,
				params);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = netClient.postRequest(request, "8001");
				Message mMessage = new Message();
				mMessage.what = msgCompany;
				mMessage.obj = result;
				handler.sendMessage(mMessage);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseNum_change_back_linear:
			onBackPressed();
			break;
		case R.id.base_num_queryBtn:
			listView.setVisibility(View.VISIBLE);
			if (conditionEdit.getText().toString().length() < 1) {// 查询全部
				// With an empty condition the list reloads at the current pageNum (flag 5), not at
				// page 1.
				loadPage(5);
			} else {// 按照条件查询
				queryByKeyword(conditionEdit.getText().toString().trim());
			}
			break;
		case R.id.list_postBtn:
		// The footer's submit text and the main submit button share one path.
		case R.id.base_num_postBtn:
			if (adapter == null) {
				Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only the list returned by adapter.getFilledItems is submitted; an empty list stops
			// here with a toast, before submitBaseNum repeats the same checks.
			List<DetailRecord> mlist = adapter.getFilledItems();
			if (mlist.size() > 0) {
				submitBaseNum(mlist);
			} else {
				Toast.makeText(this, "当前没有输入新缴存基数的数据", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:

			break;
		}
	}
}
