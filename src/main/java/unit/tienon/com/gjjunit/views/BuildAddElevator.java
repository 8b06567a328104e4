/*
 * Runs a multi-step Android form for an elevator-installation application. Step one collects
 * applicant and project fields, step two collects one entry per unit into a list, and an upload
 * dialog manages supporting images before the whole record is posted. Each server call (submit,
 * sample images, image delete) builds its request on the main thread, posts it from a worker
 * thread, and returns the raw reply to the shared handler, which switches on message.what.
 * SharedPreUtil keys ending in _56 carry the unique number and upload counters across launches.
 * ShareTemp holds a draft so that onCreate can rebuild the form and the upload dialog when the
 * intent carries a FILE_CODE extra.
 */
package unit.tienon.com.gjjunit.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.ImageGridAdapter;
import unit.tienon.com.gjjunit.adapter.PhotoAdapter;
import unit.tienon.com.gjjunit.adapter.PropertyManListAdapter;
import unit.tienon.com.gjjunit.adapter.PropertyManListAdapter.OnItemDeleteListener;
import unit.tienon.com.gjjunit.application.MyApplication;
import unit.tienon.com.gjjunit.entity.PropertyMan;
import unit.tienon.com.gjjunit.photopicker.pactivity.MainActivityPhoto;
import unit.tienon.com.gjjunit.photopicker.putil.ImageItem;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.AmountFormat;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.DeviceUtils;
import unit.tienon.com.gjjunit.utils.ExitAlertDialog;
import unit.tienon.com.gjjunit.utils.FileUtilsApp;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.NetworkUtils;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.ShareTemp;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.utils.ToastUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;
import unit.tienon.com.gjjunit.widgets.ImagePreviewDialog;
import unit.tienon.com.gjjunit.widgets.MyListView;
import unit.tienon.com.gjjunit.widgets.SamplePictureDialog;
import unit.tienon.com.gjjunit.widgets.WifiDialog;

/**
 * 工程加装电梯  建设单位新增界面
 */
public class BuildAddElevator extends BaseActivity implements OnClickListener {

	/**
	 * Message code for the submit reply. The three codes 1, 23 and 25 must stay distinct because
	 * the handler chooses its branch by msg.what alone.
	 */
	private final int submitMessageWhat = 1;

	private EditTextWithDel applyPersonNameInput;

	private EditTextWithDel applyPersonIdNoInput;

	private EditTextWithDel applyPersonPhoneInput;

	private EditTextWithDel applyPersonTelInput;

	private EditTextWithDel buildCompNameInput;

	private EditTextWithDel houseAddrInput;

	private EditTextWithDel buildCompName1Input;

	private EditTextWithDel projectNameInput;

	private EditTextWithDel subsidyMoneyInput;

	private EditTextWithDel specialRepairMoneyInput;

	private EditTextWithDel raiseMoneyInput;

	private EditTextWithDel sumMoneyInput;

	private EditTextWithDel budgetMoneyInput;

	private EditTextWithDel unitNumberInput;

	private EditTextWithDel propertyManNameInput;

	private EditTextWithDel propertyManIdNoInput;

	private EditTextWithDel propertyCertNoInput;

	private EditTextWithDel contributeMoneyInput;

	private EditTextWithDel availableRepairMoneyInput;

	private EditTextWithDel applyGjjLimitInput;

	/**
	 * Tapping this opens the upload dialog only after canSubmit passes. Its text changes to report
	 * whether every material has been uploaded.
	 */
	private TextView chooseMaterialText;

	/**
	 * The list of saved unit entries. Its height is set by hand from a measured row height, both
	 * when the draft is restored and after each deletion.
	 */
	private MyListView propertyManListView;

	private PropertyManListAdapter propertyManAdapter;

	private Button deleteButton;

	/**
	 * Moves the form from step one to the unit-entry step. Its text becomes "已录入" once at least
	 * one unit entry exists.
	 */
	private TextView nextStepText;

	private Button saveButton;

	private Button prevButton;

	private Button postButton;

	private LinearLayout uploadLayout;

	private TextView topTitleText;

	/**
	 * Step one shows firstStepLayout and secondStepLayout together with firstStepTitle. The
	 * unit-entry step hides those and shows secondStepTitle and thirdStepLayout instead.
	 */
	private LinearLayout firstStepLayout;

	private TextView firstStepTitle;

	private LinearLayout secondStepLayout;

	private TextView secondStepTitle;

	private LinearLayout thirdStepLayout;

	/**
	 * Grows by the row height times the number of restored entries in restoreDraft, and shrinks by
	 * one row height per deletion in the delete listener registered there.
	 */
	private int listHeight = 0; // 记录ListView的高度,初始高度为0

	/**
	 * Backing list for the unit entries. restoreDraft and the first save add to it before a
	 * PropertyManListAdapter is built over it.
	 */
	private List<PropertyMan> propertyMen = new ArrayList<PropertyMan>();

	private LoadingDialog submitDialog;

	/**
	 * postRequest is called only from the worker threads started by the three request methods,
	 * never on the main thread.
	 */
	private HttpHelper netRequest = new HttpHelper();

	private Context context;

	/**
	 * Persists FILE_UNICODE and the upload state keys IS_CODE_UP_56, UP_COUNT_56 and
	 * UP_COUNT_TOTAL_56, which outlive any one instance of this activity.
	 */
	private SharedPreUtil prefs;

	/**
	 * Draft store for the text fields, for the unit entries as JSON under tempDataListAdd, and for
	 * the uploaded image list under FILE_56.
	 */
	private ShareTemp tempStore;

	/**
	 * Built once in createUploadDialog and set non-cancelable, so it closes only through its
	 * cancel and confirm areas.
	 */
	private AlertDialog uploadDialog;

	/**
	 * Passed to the photo picker as FILE_NAME.
	 */
	private String fileName = "AddElevator";

	/**
	 * Shows "总共上传N张", where N is read from UP_COUNT_TOTAL_56.
	 */
	private TextView uploadCountText;

	private LinearLayout cancelLayout;

	private LinearLayout confirmLayout;

	private ImageView chooseImageView;

	private TextView sampleImageText;

	private WifiDialog wifiDialog;

	private GridView imageGridView;

	/**
	 * Created in onCreate only when FILE_56 holds at least one image. The delete reply reads and
	 * edits its item list.
	 */
	private ImageGridAdapter imageGridAdapter;

	private ImagePreviewDialog imagePreviewDialog;

	private LoadingDialog loadingImageDialog;

	private PhotoAdapter imageListAdapter;

	private SamplePictureDialog imagePickerDialog;

	private FileUtilsApp fileUtils;

	private LoadingDialog deletingDialog;

	/**
	 * Set when the user confirms a delete in the preview dialog. It is read when the delete reply
	 * arrives, to find which grid item and local file to remove.
	 */
	private int selectedImageIndex;

	private LinearLayout backLayout;

	private final int imageListWhat = 23;

	private final int deleteWhat = 25;

	/**
	 * Static, so it survives into later instances of this activity. It is set from the
	 * FILE_TEMP_UNICODE extra, and initViews copies it into FILE_UNICODE on every start, even when
	 * the extra is absent.
	 */
	private static String tempFileUnicode;

	/**
	 * Created as a field, so it binds to the main thread's looper, and view and dialog updates
	 * from worker replies run there. Every branch first dismisses its own loading dialog, then
	 * runs the session-timeout check, then tests for result code "000".
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			AlertMessageDialog amd;
			switch (msg.what) {
			case imageListWhat:

				// The spinner is dismissed before the reply is examined, so it also closes when
				// the request fails.
				loadingImageDialog.dismiss();
				String response = msg.obj.toString();

				CommonUtil
						.handleSessionTimeout(response, BuildAddElevator.this,
								BuildAddElevator.this);

				// "000" is the success code for every reply here. Any other code shows the
				// server's message in an AlertMessageDialog.
				if (ResponseUtils.getResCode(response).equals("000")) {

					// A new PhotoAdapter and SamplePictureDialog are built for every reply, so
					// each tap shows the latest sample list.
					List<ImageItem> itemList = ResponseUtils
							.parseImageItems(response);
					imageListAdapter = new PhotoAdapter(itemList, context);
					imagePickerDialog = new SamplePictureDialog(context,
							imageListAdapter);
					imagePickerDialog.show();

				} else {
					amd = new AlertMessageDialog(context,
							ResponseUtils.getResMsg(response));
					amd.show();
				}

				break;
			case deleteWhat:

				// Reply to deleteUploadedFile. The local copy and the grid item are removed only
				// after the server reports success.
				deletingDialog.dismiss();
				String res = msg.obj.toString();

				CommonUtil.handleSessionTimeout(res, BuildAddElevator.this,
						BuildAddElevator.this);

				if (ResponseUtils.getResCode(res).equals("000")) {
					try {
						// The file name must be read from the grid item at selectedImageIndex
						// before removeItem, because removing the item shifts every later index
						// down by one.
						DeviceUtils
								.deleteFile(fileUtils.getTempDirPath()
										+ File.separator
										+ imageGridAdapter
												.getItems()
												.get(selectedImageIndex)
												.getFileName());
						imageGridAdapter.removeItem(selectedImageIndex);

						// Decrements the stored total. For example, "3" becomes 2, is stored, and
						// shows "总共上传2张". A stored "0" gives -1, which fails the check and leaves
						// "0" in place. An empty value skips the block entirely.
						if (prefs.getString("UP_COUNT_TOTAL_56").length() > 0) {
							int total = Integer.valueOf(prefs
									.getString("UP_COUNT_TOTAL_56"));
							total--;
							if (total >= 0) {
								prefs.putString("UP_COUNT_TOTAL_56", total + "");
							}
							uploadCountText.setText("总共上传"
									+ prefs.getString("UP_COUNT_TOTAL_56")
									+ "张");
						}

						// The completion flag follows the total: a total of "0" sets IS_CODE_UP_56
						// to "0", so deleting the last image makes isUploadComplete false and
						// blocks submission again.
						prefs.putString(
								"IS_CODE_UP_56",
								prefs.getString("UP_COUNT_TOTAL_56").equals("0") ? "0"
										: "1");
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Falls back to a generic connection-failure message when the reply carries no
					// message text.
					if (ResponseUtils.getResMsg(res).length() > 0) {
						amd = new AlertMessageDialog(context,
								ResponseUtils.getResMsg(res));
						amd.show();
					} else {
						amd = new AlertMessageDialog(context, "连接服务器失败,请稍后重试");
						amd.show();
					}
				}

				break;
			// Reply to submitElevator. On success an ExitAlertDialog reports "提交数据成功". Otherwise
			// the server message is shown.
			case submitMessageWhat:
				submitDialog.dismiss();
				String resqMsg = msg.obj.toString();

				CommonUtil.handleSessionTimeout(resqMsg,
						BuildAddElevator.this, BuildAddElevator.this);

				if (ResponseUtils.getResCode(resqMsg).equals("000")) {
					ExitAlertDialog exit = new ExitAlertDialog(context,
							BuildAddElevator.this, "提交数据成功");
					exit.show();

				} else {

					AlertMessageDialog dialog = new AlertMessageDialog(context,
							ResponseUtils.getResMsg(resqMsg));
					dialog.show();
				}
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * 新增电梯、提交新增电梯信息
	 */
	private void submitElevator() {

		// Request body for transaction 8024. The signed parameters carry registerType "1" and the
		// uniqueNo shared with the image upload, then every step-one field.
		submitDialog.show();
		HashMap<String, String> baseParams = RequestParams.buildBaseParams();
		baseParams.put("TrsCode", "8024");

		HashMap<String, String> params = RequestParams.buildSignParams(this, "");
		params.put("registerType", "1");
		params.put("uniqueNo", prefs.getString("FILE_UNICODE"));

		params.put("applyPersonName", applyPersonNameInput.getText().toString()
				.trim());
		params.put("applyPersonIdNo", applyPersonIdNoInput.getText().toString()
				.trim());
		params.put("applyPersonPhone", applyPersonPhoneInput.getText()
				.toString().trim());
		params.put("applyPersonTel", applyPersonTelInput.getText().toString()
				.trim());
		params.put("buildCompName", buildCompNameInput.getText().toString()
				.trim());
		params.put("houseAddr", houseAddrInput.getText().toString().trim());
		params.put("buildCompName1", buildCompName1Input.getText().toString()
				.trim());
		params.put("projectName", projectNameInput.getText().toString().trim());
		// Amount fields are shown with thousands separators, so commas are removed before sending.
		// For example, "1,234.50" is sent as "1234.50".
		params.put(
				"subsidyMoney",
				subsidyMoneyInput.getText().toString().trim()
						.replace(",", ""));
		params.put(
				"specialRepairMoney",
				specialRepairMoneyInput.getText().toString()
						.replace(",", ""));
		params.put("raiseMoney", raiseMoneyInput.getText().toString().trim()
				.replace(",", ""));
		params.put("sumMoney", sumMoneyInput.getText().toString().trim()
				.replace(",", ""));
		params.put("budgetMoney", budgetMoneyInput.getText().toString().trim()
				.replace(",", ""));

		// The unit entries are taken from the adapter. canSubmit has already required it to be
		// non-null with at least one item. Building the request here reads the widgets on the main
		// thread, and the worker thread only posts the finished string.
		final String request = ResponseUtils.buildPropertyManRequest(
				baseParams, params, propertyManAdapter.getItems());
		// The raw reply goes back through the handler under submitMessageWhat, and the submit
		// dialog is dismissed there.
		new Thread(new Runnable() {
			public void run() {
				String resq = netRequest.postRequest(request, "8024");
				Message msg = new Message();
				msg.what = submitMessageWhat;
				msg.obj = resq;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Deletes temp and cache files, zeroes the _56 upload flag and counters, and clears the saved
	 * unit list and image list. The text-field draft keys are left as they are. onCreate runs it
	 * when a new FILE_TEMP_UNICODE arrives, and onBackPressed runs it when leaving the form.
	 */
	private void resetUploadState() {
		fileUtils.deleteTempFiles();
		fileUtils.deleteCacheFiles();
		prefs.putString("IS_CODE_UP_56", "0");
		prefs.putString("UP_COUNT_56", "0");
		prefs.putString("UP_COUNT_TOTAL_56", "0");
		tempStore.putString("tempDataListAdd", "");
		tempStore.putString("FILE_56", "");
	}

	/**
	 * 删除图片
	 * 
	 * @param fileName
	 */
	private void deleteUploadedFile(final String fileName) {

		// Transaction 9027 removes one uploaded file on the server. fileType "56" is the same code
		// that openPhotoPicker passes as FILE_CODE, and uniqueNo ties the file to this
		// application.
		deletingDialog.show();
		HashMap<String, String> baseParams = RequestParams.buildBaseParams();
		baseParams.put("TrsCode", "9027");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fileType", "56");
		params.put("busiType", "3");
		params.put("uniqueNo", prefs.getString("FILE_UNICODE"));
		params.put("fileName", fileName);

		final String request = ResponseUtils.buildRequest(baseParams, params);
		new Thread(new Runnable() {
			public void run() {
				String resq = netRequest.postRequest(request, "9027");
				Message msg = new Message();
				msg.what = deleteWhat;
				msg.obj = resq;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * onClick saves the draft just before calling this, so restoreDraft can refill the form when
	 * onCreate later receives a FILE_CODE extra. UP_COUNT is zeroed here before the picker starts.
	 */
	private void openPhotoPicker(String imgCode) {
		// 初始上传量
		prefs.putString("UP_COUNT", "0");
		Intent intent = new Intent(this, MainActivityPhoto.class);
		intent.putExtra("FILE_UNICODE", prefs.getString("FILE_UNICODE"));
		intent.putExtra("FILE_CODE", imgCode);
		intent.putExtra("FILE_NAME", fileName);
		intent.putExtra("ACTIVITY_TEMP_FLAG", "2");
		startActivity(intent);
	}

	/**
	 * Must run before initViews and before resetUploadState in onCreate, because both use prefs
	 * and fileUtils. The three loading dialogs are built once here and reused for every request.
	 */
	private void initServices() {
		context = this;
		fileUtils = new FileUtilsApp(context);
		deletingDialog = new LoadingDialog(context, "正在删除,请稍等");
		loadingImageDialog = new LoadingDialog(context, "正在加载图片请稍等");
		submitDialog = new LoadingDialog(context, "正在提交数据,请稍等");
		prefs = new SharedPreUtil(context);
		tempStore = new ShareTemp(context);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// Runs first so that uploadDialog, uploadCountText and imageGridView exist before onCreate
		// fills them from the draft.
		createUploadDialog();
		// Keeps FILE_UNICODE in the preferences equal to the last unique number this activity
		// received.
		if (tempFileUnicode != null) {
			prefs.putString("FILE_UNICODE", tempFileUnicode);
		}

		backLayout = (LinearLayout) findViewById(R.id.elevator_add_back_linear);
		backLayout.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.add_elevator_topTitle);

		firstStepLayout = (LinearLayout) findViewById(R.id.add_elevator_firstLinear);
		firstStepTitle = (TextView) findViewById(R.id.add_elevator_firstTitle);
		secondStepLayout = (LinearLayout) findViewById(R.id.add_elevator_twoLinear);
		secondStepTitle = (TextView) findViewById(R.id.add_elevator_twoTitle);
		thirdStepLayout = (LinearLayout) findViewById(R.id.add_elevator_threeLinear);

		applyPersonNameInput = (EditTextWithDel) findViewById(R.id.add_elevator_applyPersonName);
		applyPersonIdNoInput = (EditTextWithDel) findViewById(R.id.add_elevator_applyPersonIdNo);
		applyPersonPhoneInput = (EditTextWithDel) findViewById(R.id.add_elevator_applyPersonPhone);
		applyPersonTelInput = (EditTextWithDel) findViewById(R.id.add_elevator_applyPersonTel);
		buildCompNameInput = (EditTextWithDel) findViewById(R.id.add_elevator_buildCompName);
		houseAddrInput = (EditTextWithDel) findViewById(R.id.add_elevator_houseAddr);
		buildCompName1Input = (EditTextWithDel) findViewById(R.id.add_elevator_buildCompName1);
		projectNameInput = (EditTextWithDel) findViewById(R.id.add_elevator_projectName);
		subsidyMoneyInput = (EditTextWithDel) findViewById(R.id.add_elevator_subsidyMoney);
		specialRepairMoneyInput = (EditTextWithDel) findViewById(R.id.add_elevator_specialRepairMoney);
		raiseMoneyInput = (EditTextWithDel) findViewById(R.id.add_elevator_raiseMoney);
		sumMoneyInput = (EditTextWithDel) findViewById(R.id.add_elevator_sumMoney);
		budgetMoneyInput = (EditTextWithDel) findViewById(R.id.add_elevator_budgetMoney);
		unitNumberInput = (EditTextWithDel) findViewById(R.id.add_elevator_unitNumber);
		propertyManNameInput = (EditTextWithDel) findViewById(R.id.add_elevator_propertyManName);
		propertyManIdNoInput = (EditTextWithDel) findViewById(R.id.add_elevator_propertyManIdNo);
		propertyCertNoInput = (EditTextWithDel) findViewById(R.id.add_elevator_propertyCertNo);
		contributeMoneyInput = (EditTextWithDel) findViewById(R.id.add_elevator_contributeMoney);
		availableRepairMoneyInput = (EditTextWithDel) findViewById(R.id.add_elevator_availableRepairMoney);
		applyGjjLimitInput = (EditTextWithDel) findViewById(R.id.add_elevator_applyGjjLimit);
		chooseMaterialText = (TextView) findViewById(R.id.add_elevator_chooseText);
		chooseMaterialText.setOnClickListener(this);
		nextStepText = (TextView) findViewById(R.id.add_elevator_TwoNextBtn);
		saveButton = (Button) findViewById(R.id.add_elevator_saveBtn);
		prevButton = (Button) findViewById(R.id.add_elevator_twoUpBtn);
		postButton = (Button) findViewById(R.id.add_elevator_postBtn);
		nextStepText.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		postButton.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.add_elevator_deleteBtn);
		deleteButton.setOnClickListener(this);

		propertyManListView = (MyListView) findViewById(R.id.add_elevator_listView);

		uploadLayout = (LinearLayout) findViewById(R.id.add_elevator_upLinear);

		// 金额输入框

		bindMoneyFormatters();

	}

	/**
	 * 金额输入框获得焦点时去掉格式,失去焦点时格式化金额
	 */
	private void bindMoneyFormatters() {
		// Each money field strips commas on gaining focus, so the user edits plain digits, and
		// formats again on losing focus. Code that reads these fields still removes commas itself,
		// because the stored text may be in the formatted form.
		applyGjjLimitInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				applyGjjLimitInput
						.setText(hasFocus ? AmountFormat
								.stripCommas(applyGjjLimitInput
										.getText()
										.toString())
								: AmountFormat
										.formatMoney(applyGjjLimitInput
												.getText()
												.toString()));
			}
		});

		availableRepairMoneyInput
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						availableRepairMoneyInput
								.setText(hasFocus ? AmountFormat
										.stripCommas(availableRepairMoneyInput
												.getText()
												.toString())
										: AmountFormat
												.formatMoney(availableRepairMoneyInput
														.getText()
														.toString()));
					}
				});

		contributeMoneyInput
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						contributeMoneyInput
								.setText(hasFocus ? AmountFormat
										.stripCommas(contributeMoneyInput
												.getText()
												.toString())
										: AmountFormat
												.formatMoney(contributeMoneyInput
														.getText()
														.toString()));
					}
				});

		subsidyMoneyInput
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						subsidyMoneyInput
								.setText(hasFocus ? AmountFormat
										.stripCommas(subsidyMoneyInput
												.getText()
												.toString())
										: AmountFormat
												.formatMoney(subsidyMoneyInput
														.getText()
														.toString()));
					}
				});

		specialRepairMoneyInput
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						specialRepairMoneyInput
								.setText(hasFocus ? AmountFormat
										.stripCommas(specialRepairMoneyInput
												.getText()
												.toString())
										: AmountFormat
												.formatMoney(specialRepairMoneyInput
														.getText()
														.toString()));
					}
				});
		raiseMoneyInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				raiseMoneyInput.setText(hasFocus ? AmountFormat
						.stripCommas(raiseMoneyInput.getText().toString())
						: AmountFormat.formatMoney(raiseMoneyInput.getText()
								.toString()));
			}
		});
		sumMoneyInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				sumMoneyInput.setText(hasFocus ? AmountFormat
						.stripCommas(sumMoneyInput.getText().toString())
						: AmountFormat.formatMoney(sumMoneyInput.getText()
								.toString()));
			}
		});

		budgetMoneyInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				budgetMoneyInput.setText(hasFocus ? AmountFormat
						.stripCommas(budgetMoneyInput.getText().toString())
						: AmountFormat.formatMoney(budgetMoneyInput.getText()
								.toString()));
			}
		});
	}

	/**
	 * 请求示例图片
	 */
	private void requestSampleImage() {
		// Transaction 9026 with imgTypeNo "56" fetches sample pictures. The handler opens them in
		// a SamplePictureDialog under imageListWhat.
		loadingImageDialog.show();
		HashMap<String, String> baseParams = RequestParams.buildBaseParams();
		baseParams.put("TrsCode", "9026");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imgTypeNo", "56");

		final String request = ResponseUtils.buildRequest(baseParams, params);
		new Thread(new Runnable() {
			public void run() {
				String resq = netRequest.postRequest(request, "9026");
				Message msg = new Message();
				msg.what = imageListWhat;
				msg.obj = resq;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Stores the trimmed text of all 13 step-one fields, with amounts kept as displayed, commas
	 * included. The seven unit-entry fields are not saved. The unit list is saved as a JSON array
	 * only when an adapter exists; otherwise the earlier tempDataListAdd value stays.
	 */
	private void saveDraft() {
		tempStore.putString("applyPersonName", applyPersonNameInput.getText()
				.toString().trim());
		tempStore.putString("applyPersonIdNo", applyPersonIdNoInput.getText()
				.toString().trim());
		tempStore.putString("applyPersonPhone", applyPersonPhoneInput.getText()
				.toString().trim());
		tempStore.putString("applyPersonTel", applyPersonTelInput.getText()
				.toString().trim());
		tempStore.putString("buildCompName", buildCompNameInput.getText()
				.toString().trim());
		tempStore.putString("houseAddr", houseAddrInput.getText().toString()
				.trim());
		tempStore.putString("buildCompName1", buildCompName1Input.getText()
				.toString().trim());
		tempStore.putString("projectName", projectNameInput.getText()
				.toString().trim());
		tempStore.putString("subsidyMoney", subsidyMoneyInput.getText()
				.toString().trim());
		tempStore.putString("specialRepairMoney", specialRepairMoneyInput
				.getText().toString().trim());
		tempStore.putString("raiseMoney", raiseMoneyInput.getText().toString()
				.trim());
		tempStore.putString("sumMoney", sumMoneyInput.getText().toString()
				.trim());
		tempStore.putString("budgetMoney", budgetMoneyInput.getText().toString()
				.trim());

		if (propertyManAdapter != null) {
			String dataListStr = JSONArray.toJSONString(propertyManAdapter
					.getItems());
			tempStore.putString("tempDataListAdd", dataListStr);
		}

	}

	/**
	 * Refills step one from the draft, then rebuilds the unit list from tempDataListAdd.
	 */
	private void restoreDraft() {

		applyPersonNameInput.setText(tempStore.getString("applyPersonName"));
		applyPersonIdNoInput.setText(tempStore.getString("applyPersonIdNo"));
		applyPersonPhoneInput.setText(tempStore.getString("applyPersonPhone"));
		applyPersonTelInput.setText(tempStore.getString("applyPersonTel"));
		buildCompNameInput.setText(tempStore.getString("buildCompName"));
		houseAddrInput.setText(tempStore.getString("houseAddr"));
		buildCompName1Input.setText(tempStore.getString("buildCompName1"));
		projectNameInput.setText(tempStore.getString("projectName"));
		subsidyMoneyInput.setText(tempStore.getString("subsidyMoney"));
		specialRepairMoneyInput
				.setText(tempStore.getString("specialRepairMoney"));
		raiseMoneyInput.setText(tempStore.getString("raiseMoney"));
		sumMoneyInput.setText(tempStore.getString("sumMoney"));
		budgetMoneyInput.setText(tempStore.getString("budgetMoney"));

		try {
			// If parsing or measuring throws, the rest of the list setup is skipped and the
			// exception is printed. The step views are still reset after the catch.
			List<PropertyMan> savedMen = ResponseUtils
					.parsePropertyMen(tempStore.getString("tempDataListAdd"));

			propertyMen.addAll(savedMen);
			propertyManAdapter = new PropertyManListAdapter(propertyMen,
					context);

			propertyManListView.setAdapter(propertyManAdapter);
			// 计算Item的高度

			View countItemView = propertyManAdapter.getView(0, null,
					propertyManListView);
			countItemView.measure(MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED));
			int itemHeight = countItemView.getMeasuredHeight();

			listHeight = listHeight + itemHeight * savedMen.size();
			LayoutParams listParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, listHeight);
			propertyManListView.setLayoutParams(listParams);
			propertyManListView.setVisibility(View.VISIBLE);
			uploadLayout.setVisibility(View.VISIBLE);
			topTitleText.setVisibility(View.GONE);

			propertyManAdapter
					.setOnDeleteListener(new PropertyManListAdapter.OnItemDeleteListener() {
						@Override
						public void onDelete(int position) {

							// After the removal, listHeight drops by one measured row. With 3 rows
							// of 120 px (360), deleting one leaves 240.
							propertyManAdapter.removeItem(position);

							// 重新调整 listview 的高度
							LayoutParams params;

							// When more than one entry remains, row 0 of the adapter is measured.
							// Otherwise a freshly inflated property_man_item layout is measured
							// instead of asking the adapter for a row.
							if (propertyMen.size() > 1) {

								// 计算Item的高度

								View countItemView = propertyManAdapter.getView(
										0, null, propertyManListView);
								countItemView.measure(MeasureSpec.makeMeasureSpec(
										0, MeasureSpec.UNSPECIFIED),
										MeasureSpec.makeMeasureSpec(0,
												MeasureSpec.UNSPECIFIED));
								int itemHeight = countItemView.getMeasuredHeight();

								listHeight = listHeight - itemHeight;

								params = new LayoutParams(
										LayoutParams.MATCH_PARENT, listHeight);
							} else {

								View countItemView = LayoutInflater.from(context)
										.inflate(R.layout.property_man_item, null);
								countItemView.measure(MeasureSpec.makeMeasureSpec(
										0, MeasureSpec.UNSPECIFIED),
										MeasureSpec.makeMeasureSpec(0,
												MeasureSpec.UNSPECIFIED));
								int itemHeight = countItemView.getMeasuredHeight();
								listHeight = listHeight - itemHeight;
								params = new LayoutParams(
										LayoutParams.MATCH_PARENT, listHeight);
							}
							propertyManListView.setLayoutParams(params);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Ends on step one, showing the same views as onBackPressed and the previous-step button.
		nextStepText.setVisibility(View.VISIBLE);
		firstStepLayout.setVisibility(View.VISIBLE);
		topTitleText.setVisibility(View.VISIBLE);
		firstStepTitle.setVisibility(View.VISIBLE);
		secondStepLayout.setVisibility(View.VISIBLE);
		secondStepTitle.setVisibility(View.GONE);
		thirdStepLayout.setVisibility(View.GONE);
		if (propertyManAdapter != null && propertyManAdapter.getCount() > 0) {
			nextStepText.setText("已录入");
		}

	}

	private void resetAfterSave() {
	}

	/**
	 * 产生一个物管信息对象
	 */
	private PropertyMan buildPropertyMan() {
		PropertyMan propertyMan = new PropertyMan();
		propertyMan.setUnitNumber(unitNumberInput.getText().toString().trim());
		propertyMan.setPropertyManName(propertyManNameInput.getText().toString().trim());
		propertyMan.setPropertyManIdNo(propertyManIdNoInput.getText().toString().trim());
		propertyMan.setPropertyCertNo(propertyCertNoInput.getText().toString().trim());
		propertyMan.setContributeMoney(contributeMoneyInput.getText().toString().trim()
				.replace(",", ""));
		propertyMan.setAvailableRepairMoney(availableRepairMoneyInput.getText().toString().trim()
				.replace(",", ""));
		propertyMan.setApplyGjjLimit(applyGjjLimitInput.getText().toString().trim()
				.replace(",", ""));
		clearPropertyManFields();
		return propertyMan;
	}

	/**
	 * 申请单位信息完整性验证
	 *
	 * @return
	 */
	private boolean validateApplicant() {
		if (applyPersonNameInput.getText().toString().length() > 0
				&& CommonUtil.isValidIdCard(applyPersonIdNoInput.getText()
						.toString().trim())
				&& CommonUtil.isValidMobile(applyPersonPhoneInput.getText()
						.toString().trim())
				&& (CommonUtil.isValidTel(applyPersonTelInput.getText()
						.toString().trim()) || CommonUtil
						.isValidMobile(applyPersonTelInput.getText().toString()
								.trim()))) {
			return true;
		} else {
			if (applyPersonNameInput.getText().toString().length() < 1) {
				Toast.makeText(context, "请输入申请单位经办人姓名",
						Toast.LENGTH_LONG).show();
				return false;
			} else if (!CommonUtil.isValidIdCard(applyPersonIdNoInput.getText()
					.toString())) {
				Toast.makeText(context, "请输入正确的申请人身份证号码",
						Toast.LENGTH_LONG).show();
				return false;
			} else if (!CommonUtil.isValidMobile(applyPersonPhoneInput
					.getText().toString().trim())) {
				Toast.makeText(context, "请输入正确的申请单位经办人手机号",
						Toast.LENGTH_LONG).show();
				return false;
			} else if (!CommonUtil.isValidTel(applyPersonTelInput.getText()
					.toString().trim())
					|| !CommonUtil.isValidMobile(applyPersonTelInput.getText()
							.toString().trim())) {
				Toast.makeText(context, "请输入正确的申请单位联系电话",
						Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return false;
	}

	/**
	 * 工程信息完整性验证
	 *
	 * @return
	 */
	private boolean validateBuilding() {
		if (buildCompNameInput.getText().toString().length() > 0
				&& houseAddrInput.getText().toString().length() > 0
				&& buildCompName1Input.getText().toString().length() > 0
				&& projectNameInput.getText().toString().length() > 0
				&& AmountFormat
						.isNumeric(subsidyMoneyInput.getText().toString().trim()
								.replace(",", ""))
				&& AmountFormat.isNumeric(specialRepairMoneyInput.getText()
						.toString().trim().replace(",", ""))
				&& AmountFormat.isNumeric(raiseMoneyInput.getText().toString()
						.trim().replace(",", ""))
				&& AmountFormat.isNumeric(sumMoneyInput.getText().toString()
						.trim().replace(",", ""))
				&& AmountFormat.isNumeric(budgetMoneyInput.getText().toString()
						.trim().replace(",", ""))) {
			return true;
		} else {
			if (validateApplicant()) {
				if (buildCompNameInput.getText().toString().length() < 1) {
					Toast.makeText(context, "请输入原售房单位名称",
							Toast.LENGTH_LONG).show();
					return false;
				} else if (houseAddrInput.getText().toString().length() < 1) {
					Toast.makeText(context, "请输入房屋座落", Toast.LENGTH_LONG)
							.show();
					return false;
				} else if (buildCompName1Input.getText().toString().length() < 1) {
					Toast.makeText(context, "请输入施工单位名称",
							Toast.LENGTH_LONG).show();
					return false;

				} else if (projectNameInput.getText().toString().length() < 1) {
					Toast.makeText(context, "请输入项目名称", Toast.LENGTH_LONG)
							.show();
					return false;
				} else if (!AmountFormat
						.isNumeric(subsidyMoneyInput.getText().toString()
								.trim().replace(",", ""))) {
					Toast.makeText(context, "请输入正确的财政补贴资金",
							Toast.LENGTH_LONG).show();
					return false;
				} else if (!AmountFormat.isNumeric(specialRepairMoneyInput
						.getText().toString().trim().replace(",", ""))) {
					Toast.makeText(context, "请输入正确的已售公有住房住宅专项维修资金",
							Toast.LENGTH_LONG).show();
					return false;
				} else if (!AmountFormat.isNumeric(raiseMoneyInput.getText()
						.toString().trim().replace(",", ""))) {
					Toast.makeText(context, "请输入正确的业主自筹资金",
							Toast.LENGTH_LONG).show();
					return false;
				} else if (!AmountFormat.isNumeric(sumMoneyInput.getText()
						.toString().trim().replace(",", ""))) {
					Toast.makeText(context, "请输入正确的合计", Toast.LENGTH_LONG)
							.show();
					return false;
				} else if (!AmountFormat.isNumeric(budgetMoneyInput.getText()
						.toString().trim().replace(",", ""))) {
					Toast.makeText(context, "请输入正确的工程总预算",
							Toast.LENGTH_LONG).show();
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * 单元信息完整性验证
	 */
	private boolean validatePropertyMan() {
		if (unitNumberInput.getText().toString().length() > 0
				&& propertyManNameInput.getText().toString().length() > 0
				&& propertyManIdNoInput.getText().toString().length() > 0
				&& propertyCertNoInput.getText().toString().length() > 0
				&& CommonUtil.isValidIdCard(propertyManIdNoInput.getText()
						.toString().trim())
				&& AmountFormat.isNumeric(contributeMoneyInput.getText()
						.toString().trim().replace(",", ""))
				&& AmountFormat.isNumeric(availableRepairMoneyInput.getText()
						.toString().trim().replace(",", ""))
				&& AmountFormat.isNumeric(applyGjjLimitInput.getText()
						.toString().trim().replace(",", ""))) {
			return true;
		} else {
			if (unitNumberInput.getText().toString().length() < 1) {
				Toast.makeText(context, "请输入单元号", Toast.LENGTH_LONG).show();
			} else if (propertyManNameInput.getText().toString().length() < 1) {
				Toast.makeText(context, "请输入产权人", Toast.LENGTH_LONG).show();
			} else if (!CommonUtil.isValidIdCard(propertyManIdNoInput.getText()
					.toString().trim())) {
				Toast.makeText(context, "身份证输入不合法", Toast.LENGTH_LONG).show();

			} else if (!AmountFormat.isNumeric(contributeMoneyInput.getText()
					.toString().trim().replace(",", ""))) {
				Toast.makeText(context, "请输入正确的分户出资金额(扣除财政补贴)",
						Toast.LENGTH_LONG).show();

			} else if (!AmountFormat.isNumeric(availableRepairMoneyInput
					.getText().toString().trim().replace(",", ""))) {
				Toast.makeText(context, "请输入正确的本户可使用维修资金金额",
						Toast.LENGTH_LONG).show();
			} else if (!AmountFormat.isNumeric(applyGjjLimitInput.getText()
					.toString().trim().replace(",", ""))) {
				Toast.makeText(context, "请输入正确的申请住房公积金额度",
						Toast.LENGTH_LONG).show();
			} else if (propertyCertNoInput.getText().toString().length() < 1) {
				Toast.makeText(context, "请输入产权证号", Toast.LENGTH_LONG).show();
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * 是否允许提交
	 *
	 * @return
	 */
	private boolean canSubmit() {
		if (validateApplicant() && validateBuilding()
				&& propertyManAdapter != null && propertyManAdapter.getCount() > 0) {
			return true;
		} else {
			if (propertyManAdapter == null || propertyManAdapter.getCount() < 1) {
				if (validateApplicant() && validateBuilding()) {
					Toast.makeText(context, "请录入分户出资明细信息",
							Toast.LENGTH_LONG).show();
					nextStepText.setHint("点击录入明细信息");
				}
			}
		}

		return false;
	}

	/**
	 * 是否上传完毕
	 *
	 * @return
	 */
	private boolean isUploadComplete() {
		if (prefs.getString("IS_CODE_UP_56").equals("1")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 清空分户信息
	 */
	private void clearPropertyManFields() {
		unitNumberInput.setText("");
		propertyManNameInput.setText("");
		propertyManIdNoInput.setText("");
		propertyCertNoInput.setText("");
		contributeMoneyInput.setText("");
		availableRepairMoneyInput.setText("");
		applyGjjLimitInput.setText("");
	}

	/**
	 * 创建上传材料的对话框
	 */
	private void createUploadDialog() {
		// Cancel, confirm, sample and choose-image all route to this activity's onClick.
		// setCancelable(false) stops the back key from closing the dialog.
		uploadDialog = new AlertDialog.Builder(this).create();
		View upWindow = LayoutInflater.from(this).inflate(
				R.layout.up_add_elevator_item, null);
		cancelLayout = (LinearLayout) upWindow
				.findViewById(R.id.up_add_elevator_up_cancel);
		confirmLayout = (LinearLayout) upWindow
				.findViewById(R.id.up_add_elevator_up_sure);
		chooseImageView = (ImageView) upWindow
				.findViewById(R.id.up_add_elevator_up_chooseImg);
		sampleImageText = (TextView) upWindow
				.findViewById(R.id.up_add_elevator_up_sampleImg);
		imageGridView = (GridView) upWindow
				.findViewById(R.id.up_add_elevator_up_grid);
		sampleImageText.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		uploadDialog.setView(upWindow);
		uploadDialog.setCancelable(false);
		uploadCountText = (TextView) upWindow
				.findViewById(R.id.up_add_elevator_up_tx1);

		chooseImageView.setOnClickListener(this);
	}

	/**
	 * 显示上传材料的对话框
	 */
	private void showUploadDialog() {
		// A new WifiDialog is built on every call. On Wi-Fi the upload dialog opens directly.
		wifiDialog = new WifiDialog(this);
		// Off Wi-Fi with the reminder on, a toast and the WifiDialog appear instead of the upload
		// dialog. With the reminder off, the dialog opens only under alwaysUseMobileData or
		// useMobileDataThisTime. The once flag is used up here and turns the reminder back on,
		// so the next attempt asks again. If no flag is set, nothing opens.
		if (!NetworkUtils.isWifiConnected(this)) {

			// 当前不使用WIFI
			if (MyApplication.showWifiPrompt) {
				Toast.makeText(this, "建议在WIFI环境下使用", Toast.LENGTH_LONG)
						.show();

			}

			// 吊起 建议在WIFI环境下使用的对话框
			if (MyApplication.showWifiPrompt) {
				wifiDialog.show();
			} else {
				if (MyApplication.alwaysUseMobileData) {
					uploadDialog.show();
				}

				if (MyApplication.useMobileDataThisTime) {
					uploadDialog.show();
					MyApplication.useMobileDataThisTime = false;
					MyApplication.showWifiPrompt = true;
				}

				// Only a toast is shown here. The upload dialog stays closed for this attempt.
				if (MyApplication.refuseMobileData) {
					Toast.makeText(this, "您禁止使用流量上传,重新启动重置此设置",
							Toast.LENGTH_LONG).show();
				}
			}

		} else {
			// 当前使用WIFI
			uploadDialog.show();
		}
	}

	/**
	 * From the unit-entry step, where firstStepLayout is gone, back returns to step one. From step
	 * one it clears the upload state and opens SecBuildUnitActivity through ActivityNavigator,
	 * without calling super.onBackPressed.
	 */
	@Override
	public void onBackPressed() {
		if (firstStepLayout.getVisibility() == View.GONE) {
			nextStepText.setVisibility(View.VISIBLE);
			firstStepLayout.setVisibility(View.VISIBLE);
			topTitleText.setVisibility(View.VISIBLE);
			firstStepTitle.setVisibility(View.VISIBLE);
			secondStepLayout.setVisibility(View.VISIBLE);
			secondStepTitle.setVisibility(View.GONE);
			thirdStepLayout.setVisibility(View.GONE);
			if (propertyManAdapter != null && propertyManAdapter.getCount() > 0) {
				nextStepText.setText("已录入");
			}
		} else {
			resetUploadState();
			ActivityNavigator
					.startActivity(context, SecBuildUnitActivity.class);
		}
	}

	/**
	 * One listener serves the main form and the upload dialog, dispatched by view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Cancel and confirm both close the dialog. The material label changes only when
		// isUploadComplete is true; otherwise each shows its own toast.
		case R.id.up_add_elevator_up_cancel:
			if (isUploadComplete()) {
				chooseMaterialText.setText("已上传全部材料");
			} else {
				Toast.makeText(context, "您选择了取消", Toast.LENGTH_LONG).show();
			}
			uploadDialog.dismiss();
			break;
		case R.id.up_add_elevator_up_sure:
			if (isUploadComplete()) {
				chooseMaterialText.setText("已上传全部材料");
			} else {
				Toast.makeText(context, "请上传证明材料", Toast.LENGTH_LONG).show();
			}
			uploadDialog.dismiss();
			break;
		// The draft is saved first so the form can be rebuilt when the picker hands control back
		// with a FILE_CODE extra.
		case R.id.up_add_elevator_up_chooseImg:
			// 做草稿按钮
			saveDraft();
			openPhotoPicker("56");
			break;
		case R.id.up_add_elevator_up_sampleImg:
			requestSampleImage();
			break;
		case R.id.elevator_add_back_linear:
			onBackPressed();
			break;
		// Returns to step one. With no unit entries, the text is cleared so the hint "点击录入明细"
		// shows.
		case R.id.add_elevator_twoUpBtn:
			nextStepText.setVisibility(View.VISIBLE);
			firstStepLayout.setVisibility(View.VISIBLE);
			topTitleText.setVisibility(View.VISIBLE);
			firstStepTitle.setVisibility(View.VISIBLE);
			secondStepLayout.setVisibility(View.VISIBLE);
			secondStepTitle.setVisibility(View.GONE);
			thirdStepLayout.setVisibility(View.GONE);
			if (propertyManAdapter != null && propertyManAdapter.getCount() > 0) {
				nextStepText.setText("已录入");
			} else {
				nextStepText.setText("");
				nextStepText.setHint("点击录入明细");
			}
			break;
		case R.id.add_elevator_chooseText:
			if (canSubmit()) {
				showUploadDialog();
			}
			break;
		// Both step-one checks must pass before the unit-entry step appears. A failure leaves the
		// current step and shows the validation toast.
		case R.id.add_elevator_TwoNextBtn:
			if (validateApplicant() && validateBuilding()) {
				firstStepLayout.setVisibility(View.GONE);
				topTitleText.setVisibility(View.GONE);
				firstStepTitle.setVisibility(View.GONE);
				secondStepLayout.setVisibility(View.GONE);
				secondStepTitle.setVisibility(View.VISIBLE);
				thirdStepLayout.setVisibility(View.VISIBLE);
			}
			break;
		// Submission requires canSubmit and a completed upload. Otherwise the material label
		// prompts for an upload.
		case R.id.add_elevator_postBtn:
			if (canSubmit()) {
				if (isUploadComplete()) {
					submitElevator();
				} else {
					chooseMaterialText.setText("点击上传材料");
					Toast.makeText(context, "请上传材料", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.add_elevator_saveBtn:
			// 保存分户信息
			if (validatePropertyMan()) {
				if (propertyManAdapter == null) {
					propertyMen.add(buildPropertyMan());
					propertyManAdapter = new PropertyManListAdapter(propertyMen,
							context);
					propertyManListView.setAdapter(propertyManAdapter);
				} else {
					propertyManAdapter.addItem(buildPropertyMan());
				}

				resetAfterSave();

				ToastUtil.showToast(BuildAddElevator.this, "保存成功");
				propertyManListView.setVisibility(View.VISIBLE);

				clearPropertyManFields();

				// The listeners are registered again after every save. The delete listener sizes
				// the list from the current count rather than from listHeight.
				if (propertyManAdapter != null) {
					propertyManAdapter
							.setListener(new PropertyManListAdapter.PropertyManListener() {

							});
					propertyManAdapter
							.setOnDeleteListener(new OnItemDeleteListener() {
								@Override
								public void onDelete(int position) {
									propertyManAdapter.removeItem(position);
									// With no entries left the list height becomes 0. Otherwise it
									// is an inflated row's measured height times the count: two
									// rows of 120 px give 240.
									if (propertyManAdapter.getCount() == 0) {
										LayoutParams temp = new LayoutParams(
												LayoutParams.MATCH_PARENT, 0);
										propertyManListView
												.setLayoutParams(temp);
									} else {
										View countItemView = LayoutInflater
												.from(context)
												.inflate(
														R.layout.property_man_item,
														null);
										// 计算Item的高度
										countItemView
												.measure(MeasureSpec
														.makeMeasureSpec(
																0,
																MeasureSpec.UNSPECIFIED),
														MeasureSpec
																.makeMeasureSpec(
																		0,
																		MeasureSpec.UNSPECIFIED));
										int itemHeight = countItemView
												.getMeasuredHeight();
										ViewGroup.LayoutParams listParams = new LayoutParams(
												LayoutParams.MATCH_PARENT,
												itemHeight
														* propertyManAdapter
																.getCount());
										propertyManListView
												.setLayoutParams(listParams);
									}

								}
							});

				}
			}

			break;
		// Clears only the unit-entry inputs, leaving saved entries in place.
		case R.id.add_elevator_deleteBtn:
			// 清空分户信息
			clearPropertyManFields();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: initServices supplies prefs and fileUtils to resetUploadState, and
		// initViews then copies tempFileUnicode into FILE_UNICODE.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_add_elevator);
		initServices();

		Intent intent = getIntent();
		// A FILE_TEMP_UNICODE extra starts a new application, so earlier upload files and counters
		// are cleared.
		if (intent.getStringExtra("FILE_TEMP_UNICODE") != null) {
			tempFileUnicode = intent.getStringExtra("FILE_TEMP_UNICODE");
			resetUploadState();
		}

		initViews();
		if (intent != null) {
			try {
				String uploadImgCode = intent.getStringExtra("FILE_CODE");
				String imgIsUpload = intent.getStringExtra("FILE_IS_UP");
				// Without FILE_CODE this is a fresh entry and the form starts empty. With it, the
				// draft and the upload dialog are rebuilt.
				if (uploadImgCode == null) {
					return;
				}
				// 恢复草稿
				restoreDraft();

				// The picker reports success for code "56" through FILE_IS_UP "1". That marks the
				// upload complete.
				if (uploadImgCode != null && uploadImgCode.equals("56")
						&& imgIsUpload != null && imgIsUpload.equals("1")) {
					prefs.putString("IS_CODE_UP_56", "1");
				}

				if (prefs.getString("IS_CODE_UP_56").equals("1")) {
					// Adds this round's UP_COUNT_56 to the running total. A stored total of "2"
					// plus "3" gives "5", and a total of 0 simply takes "3". A non-numeric value
					// throws, and the outer catch then skips the rest of this block, including
					// reopening the dialog.
					if (intent.getStringExtra("UP_COUNT_56") != null
							&& Integer.valueOf(intent.getStringExtra("UP_COUNT_56")) >= 0) {
						int totalCount = Integer.valueOf(prefs
								.getString("UP_COUNT_TOTAL_56"));
						if (totalCount == 0) {
							prefs.putString("UP_COUNT_TOTAL_56",
									intent.getStringExtra("UP_COUNT_56"));
						} else {
							totalCount += Integer.valueOf(intent
									.getStringExtra("UP_COUNT_56"));
							prefs.putString("UP_COUNT_TOTAL_56", totalCount
									+ "");
						}
					}
					uploadCountText.setText("总共上传"
							+ prefs.getString("UP_COUNT_TOTAL_56") + "张");
				}

				// Rebuilds the image grid from the draft list under FILE_56. Tapping an image
				// opens a preview, and confirming there records the position and asks the server
				// to delete that file.
				try {
					List<ImageItem> savedImages = ResponseUtils
							.parseImageItemList(tempStore.getString("FILE_56"));
					if (savedImages.size() > 0) {
						imageGridAdapter = new ImageGridAdapter(context, savedImages);
						imageGridView.setAdapter(imageGridAdapter);
						imageGridView
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> adapterView,
											View view, final int position,
											long id) {

										final ImageItem item = imageGridAdapter
												.getItems().get(position);
										imagePreviewDialog = new ImagePreviewDialog(
												context, item.getImagePath());
										imagePreviewDialog
												.setOnImageConfirmListener(new ImagePreviewDialog.OnImageConfirmListener() {
													@Override
													public void onConfirm() {
														selectedImageIndex = position;
														deleteUploadedFile(item
																.getFileName());
													}
												});
										imagePreviewDialog.show();
									}
								});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The upload dialog reopens so the user sees the result. The per-round counters
				// are zeroed afterward, so the next picker round starts counting from 0.
				uploadDialog.show();
				// 上次临时上传量
				prefs.putString("UP_TEMP_COUNT", "0");
				// 当次上传量
				prefs.putString("UP_COUNT_56", "0");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Only delegates to the superclass. Drafts and upload counters in the preference stores are
	 * kept when the activity ends.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
