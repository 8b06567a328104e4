/*
 * Image viewer that pages through the images passed in the intent and deletes the current one
 * through a server request. The onDelete callback stores the position, container and page view in
 * fields, and the handler reads them when the reply arrives. A successful reply deletes the local
 * temp file, updates the stored upload counter for file type "58", and removes the page from the
 * adapter. The back button and the system back key both open BuildUpdateElevator with the stored
 * FILE_CODE.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.ImagePagerAdapter;
import unit.tienon.com.gjjunit.photopicker.putil.ImageItem;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.DeviceUtils;
import unit.tienon.com.gjjunit.utils.FileUtilsApp;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.ShareTemp;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;

public class BuildDeleteActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;

	private ViewPager viewPager;
	private LinearLayout backLinear;
	private FileUtilsApp fileUtils;

	private ImagePagerAdapter imageAdapter;
	/**
	 * Set only when the intent carries "deleteData". Without it no adapter is created, and neither
	 * the close listener nor the delete listener is attached.
	 */
	private ArrayList<ImageItem> deleteItems;

	private SharedPreUtil sharedPre;
	private ShareTemp shareTemp;

	// 适配器当前选中的Item
	private int currentPosition;
	// 当前页所在的ViewPager
	private ViewGroup itemGroup;
	/**
	 * These three fields are written when delete is tapped and read in the handler after the
	 * reply, so they hold whatever the latest tap stored.
	 */
	private View itemView;

	// 网络请求数据代码
	private final int deleteMsgWhat = 25;
	/**
	 * Shared by every delete request made from this screen.
	 */
	private HttpHelper netRequest = new HttpHelper();

	private LoadingDialog progressDialog;

	/**
	 * Overrides Activity.onCreate even without the annotation.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_delete);
		initHelpers();
		initViews();
	}

	/**
	 * context is set first because every helper below takes it as an argument.
	 */
	private void initHelpers() {
		context=this;
		sharedPre = new SharedPreUtil(context);
		shareTemp = new ShareTemp(context);
		progressDialog = new LoadingDialog(context, "正在删除,请稍等");
		fileUtils = new FileUtilsApp(context);
	}

	private void initViews() {
		backLinear = (LinearLayout) findViewById(R.id.image_delete_back_linear);
		backLinear.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.image_delete_viewPager);
		// Declared final so the delete listener can read its extras later.
		final Intent intent = getIntent();

		if (intent != null
				&& intent
				.getParcelableArrayListExtra("deleteData") != null) {
			deleteItems = intent.getParcelableArrayListExtra("deleteData");
			imageAdapter = new ImagePagerAdapter(deleteItems, context);
			viewPager.setAdapter(imageAdapter);
		}
		// The position arrives as a string, for example "2", which selects page 2 counting from
		// zero. A non-numeric value makes Integer.valueOf throw here.
		if (intent != null && intent.getStringExtra("deletePosition") != null && intent.getStringExtra("deletePosition").length() > 0) {
			int delPosition = Integer.valueOf(intent
					.getStringExtra("deletePosition"));
			viewPager.setCurrentItem(delPosition);
		}

		// 查看图片，关闭
		if (imageAdapter != null) {
			// Both listeners are attached only when an adapter was created from the intent data.
			imageAdapter
					.setOnCloseListener(new ImagePagerAdapter.OnCloseListener() {
						@Override
						public void onClose() {
							onBackPressed();
						}
					});
		}
		// 查看图片，删除
		if (imageAdapter != null) {
			imageAdapter
					.setOnDeleteListener(new ImagePagerAdapter.OnDeleteListener() {
						@Override
						public void onDelete(ViewGroup container,
								int position, View view) {
							currentPosition = position;
							itemGroup = container;
							itemView = view;
							// The toast shows the raw page index.
							Toast.makeText(context, position + "",
									Toast.LENGTH_SHORT).show();
							if (deleteItems != null) {
								// 当前展示图片
								ImageItem bitmapItem = deleteItems
										.get(position);
								// The request goes out only when both the deleteFileType and
								// deleteBusiType extras are present. Otherwise the tap produces
								// only the toast.
								if (intent.getStringExtra("deleteFileType") != null
										&& intent.getStringExtra("deleteBusiType") != null) {
									deleteFile(bitmapItem.getFileName(),
											intent.getStringExtra("deleteFileType"),
											intent.getStringExtra("deleteBusiType"));
								}
							}

						}
					});
		}

	}

	//返回上一级
	@Override
	public void onBackPressed() {
		// Starts a new BuildUpdateElevator screen rather than calling super.onBackPressed, so this
		// screen is not finished here.
		Intent intent = new Intent(context, BuildUpdateElevator.class);
		intent.putExtra("FILE_CODE",sharedPre.getString("FILE_CODE"));
		startActivity(intent);
	}

	// 图片删除事件
	private void deleteFile(final String fileName, final String fileType,
			final String busiType) {

		progressDialog.show();
		HashMap<String, String> paramsMap = RequestParams.buildBaseParams();
		paramsMap.put("TrsCode", "9027");
		HashMap<String, String> dataParams = new HashMap<>();
		dataParams.put("fileType", fileType);
		dataParams.put("busiType", busiType);
		// The unique number is read from the shared preference "FILE_UNICODE", not from the
		// intent.
		dataParams.put("uniqueNo", sharedPre.getString("FILE_UNICODE"));
		dataParams.put("fileName", fileName);

		final String requestBody = ResponseUtils.buildRequest(paramsMap,
				dataParams);
		// The blocking post runs on a worker thread, and the result returns through the handler on
		// the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = netRequest.postRequest(requestBody, "9027");
				Message message = new Message();
				message.what = deleteMsgWhat;
				message.obj = response;
				handler.sendMessage(message);
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_delete_back_linear:
			onBackPressed(); // 返回
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response;
			switch (msg.what) {
			case deleteMsgWhat:
				progressDialog.dismiss();
				response = msg.obj.toString();
				// The session-timeout handling runs before the response code is checked.
				CommonUtil.handleSessionTimeout(response, BuildDeleteActivity.this, BuildDeleteActivity.this);
				// 显示响应结果
				if (ResponseUtils.getResCode(response).equals("000")) {
					try {
								// 删除文件
								DeviceUtils.deleteFile(fileUtils.getTempDirPath()
										+ File.separator
										+ imageAdapter.getItems()
												.get(currentPosition).getFileName());

						Intent intent = getIntent();
						// 修改总上传量
						if (intent.getStringExtra("deleteFileType") != null
								&& intent.getStringExtra("deleteFileType")
										.equals("58")) {
							// Decrements the stored count, for example "3" becomes "2". A count of
							// "0" stays "0" because -1 is rejected, and an empty value skips the
							// decrement.
							if (sharedPre.getString("UP_COUNT_TOTAL_58").length() > 0) {
								int total = Integer.valueOf(sharedPre
										.getString("UP_COUNT_TOTAL_58"));
								int newTotal = total - 1;
								if (newTotal >= 0) {
									sharedPre.putString("UP_COUNT_TOTAL_58",
											newTotal + "");
								}
							}
							// IS_CODE_UP_58 becomes "0" only when the count reads exactly "0". Any
							// other value, including an empty one, sets it to "1".
							if (sharedPre.getString("UP_COUNT_TOTAL_58").equals("0")) {
								sharedPre.putString("IS_CODE_UP_58", "0");
							} else {
								sharedPre.putString("IS_CODE_UP_58", "1");
							}
						}

						// 刷新顶部Header
						if (imageAdapter != null) {
							// Uses the container and view saved when delete was tapped to remove
							// the page.
							imageAdapter.removeItem(itemGroup,
									currentPosition, itemView);
						}
						Toast.makeText(context, "删除成功",
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A failed reply shows the server's message, or the fixed connection-failure
					// text when that message is empty.
					if (ResponseUtils.getResMsg(response).length() > 0) {
						AlertMessageDialog alertMessageDialog = new AlertMessageDialog(context,
								ResponseUtils.getResMsg(response));
						alertMessageDialog.show();
					} else {
						AlertMessageDialog alertMessageDialog = new AlertMessageDialog(context,
								"连接服务器失败,请稍后重试");
						alertMessageDialog.show();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
}
