/*
 * Launch screen: it fades in a scaled splash image, clears several session flags in shared
 * preferences, asks the server for the data dictionary and, once that reply is handled, for the
 * latest app version. Both requests run on background threads and return through the handler. The
 * handler saves dictionary rows through SqlUtil and stores version details and status flags in
 * preferences. MainActivity is started three seconds after onCreate whatever the state of those
 * replies, so the flags may still be empty when it opens.
 */
package unit.tienon.com.gjjunit.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unit.tienon.com.gjjunit.MainActivity;
import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.WorkBook;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.MyAppUtils;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.utils.SqlUtil;

//启动类
public class StartActivity extends BaseActivity {
    private SharedPreUtil prefs;
    private HttpHelper networkClient=new HttpHelper();
    private Context context;
    private ImageView loadImage;
    private MyAppUtils appUtils;

	/**
	 * Scales the image to the screen width while keeping its aspect ratio, then before each draw
	 * crops equal strips from the top and bottom so its height matches the view. Example: a
	 * 1080x2400 image on a 1080-wide screen with a 1920-high view stays 2400 high, y = 240, and
	 * the crop keeps rows 240 to 2160.
	 */
	public void setScaledBackground(final Activity activity, final View view, int imgResId) {
		Point screenSize = new Point();
		activity.getWindow().getWindowManager().getDefaultDisplay()
				.getSize(screenSize);
		final Bitmap bitmap = BitmapFactory.decodeResource(
				activity.getResources(), imgResId);
		// A resource that cannot be decoded leaves the view's background unchanged.
		if (bitmap == null)
			return;

		int scaledWidth, scaledHeight;
		scaledWidth = screenSize.x;
		scaledHeight = Math.round(bitmap.getHeight() * scaledWidth * 1f
				/ bitmap.getWidth());
		final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
				scaledWidth,scaledHeight, false);
		view.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// The listener stays registered and runs before every draw; once an
						// earlier pass has recycled the scaled bitmap, later passes do nothing.
						if (scaledBitmap.isRecycled())
							return true;

						int viewHeight = view.getMeasuredHeight();
						int y = (scaledBitmap.getHeight() - viewHeight) / 2;
						// y is clamped at 0 when the view is taller than the image, so the crop
						// then covers the whole scaled bitmap.
						if (y < 0)
							y = 0;
						Bitmap cutBitmap = Bitmap.createBitmap(scaledBitmap, 0,
								y, scaledBitmap.getWidth(),
								scaledBitmap.getHeight() - (y * 2));
						// Recycling is skipped when the crop is the very same bitmap object,
						// because the new background still draws from it.
						if (!cutBitmap.equals(scaledBitmap)) {
							scaledBitmap.recycle();
							System.gc();
						}
						view.setBackgroundDrawable(new BitmapDrawable(context
								.getResources(),cutBitmap));
						return true;
					}
				});
	}

	//获取数据字典
	protected void requestDictionary(){
		HashMap<String, String> baseParams=RequestParams.buildBaseParams();
		baseParams.put("TrsCode", "9009");
		HashMap<String, String> businessParams= new HashMap<>();
		// Sends the stored dictionary version, or 0.0 when none is stored; the reply's updateFlag
		// and versionCode drive the handler.
		String dictionNum = prefs.getString("dictionNum").length() > 0 ? prefs.getString("dictionNum") : "0.0";
		businessParams.put("versionCode",dictionNum);
		final String postData= ResponseUtils.buildRequest(baseParams, businessParams);
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				String response=networkClient.postRequest(postData, "9009");
				Message loadListMsg=new Message();
				// 9222 routes this reply to the dictionary case of the handler.
				loadListMsg.what=9222;
				loadListMsg.obj=response;
				handler.sendMessage(loadListMsg);

			}
		});
		thread.start();
	}

	//检查是否有最新版本
	protected void requestVersion(){
		HashMap<String, String> baseParams=RequestParams.buildBaseParams();
		baseParams.put("TrsCode", "9018");
		HashMap<String, String> businessParams= new HashMap<>();
		// Sends the installed version name; the handler compares the reply's versionNo against the
		// same value again.
		businessParams.put("versionNo", ""+appUtils.getVersionName());
		final String postData= ResponseUtils.buildRequest(baseParams, businessParams);
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				String response=networkClient.postRequest(postData, "9018");
				Message loadListMsg=new Message();
				// 12 routes this reply to the version case of the handler.
				loadListMsg.what=12;
				loadListMsg.obj=response;
				handler.sendMessage(loadListMsg);

			}
		});
		thread.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		context = this;
		appUtils= new MyAppUtils(this);  //获取版本号
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		loadImage = (ImageView)findViewById(R.id.load_img);
		setScaledBackground(this, loadImage, R.mipmap.loading);
		prefs = new SharedPreUtil(this);
		// These flags are reset on each launch, so values left from an earlier run are not read
		// before this run's replies set them.
		prefs.putString("sessionId","");
		prefs.putString("IS_LOAD_DICTIONARY","");
		prefs.putString("IS_HAVE_NEW_VERSION","");
		prefs.putString("isLoadImg","1");
		Animation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(3000);
		loadImage.startAnimation(animation);
		// Only the dictionary request starts here; the handler makes the version request after the
		// dictionary reply, whatever its result.
		requestDictionary();
		// This timer waits for neither reply; MainActivity opens after 3000 ms, the same length as
		// the fade.
		new Handler().postDelayed(new Runnable(){    
		    public void run() {    
				ActivityNavigator.startActivity(context, MainActivity.class);
		    } 
		 }, 3000); 
	}


	/**
	 * Created as a field on the main thread, so replies are handled there, where preferences and
	 * SqlUtil are used.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 12://检查是否有新版本
					String rsp = msg.obj.toString();
					// A null or non-000 reply code counts as no new version.
					if (ResponseUtils.getResCode(rsp) != null && ResponseUtils.getResCode(rsp).equals("000")) {
						JSONObject jsonObject;
						String body = ResponseUtils.getBody(rsp);
						try {
							jsonObject = new JSONObject(body);
							String versionName = jsonObject.optString("versionNo");
							String url = jsonObject.optString("url");
							String content = jsonObject.optString("content");
							String contentLength = jsonObject.optString("apkSize");
							// Compared part by part, so "2.0" is newer than "1.10.0"; a missing part
							// counts as 0. A part that is not a number is caught below.
							String[] newParts = versionName.split("\\.");
							String[] currentParts = appUtils.getVersionName().split("\\.");
							// Example: server 1.2.10 against installed 1.2.9 gives 0, then 0, then
							// 10 - 9 = 1, so the loop stops with compare > 0.
							int compare = 0;
							for (int i = 0; compare == 0 && i < Math.max(newParts.length, currentParts.length); i++) {
								compare = (i < newParts.length ? Integer.parseInt(newParts[i]) : 0)
										- (i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0);
							}
							// The update details are stored only when the server's version is
							// higher. Any other successful or failed reply records
							// IS_HAVE_NEW_VERSION as "0".
							if (compare > 0) {
								prefs.putString("IS_HAVE_NEW_VERSION", "1");
								prefs.putString("VERSION_NO", versionName);
								prefs.putString("VERSION_URL", url);
								prefs.putString("VERSION_CONTENT", content);
								prefs.putString("VERSION_CONTENT_LENGTH", contentLength);
							} else {
								prefs.putString("IS_HAVE_NEW_VERSION", "0");
							}
						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
							prefs.putString("IS_HAVE_NEW_VERSION", "0");
						}
					} else {
						prefs.putString("IS_HAVE_NEW_VERSION", "0");
					}
					break;

				case 9222://下载数据字典
					SqlUtil sqlUtil;
					String workBookResp = msg.obj.toString();
					if (ResponseUtils.getResCode(workBookResp).equals("000")) {
						try {
							String totalNum = ResponseUtils.getTotalNum(workBookResp);
							// Rows are saved only when updateFlag is "1". The new dictionary version
							// is stored after them, so rows that fail to save are asked for again at
							// the next launch.
							if (ResponseUtils.getBodyField(workBookResp, "updateFlag").equals("1")) {//有更新
								ArrayList<WorkBook> workbooks = ResponseUtils.parseWorkBooks(workBookResp);
								sqlUtil = new SqlUtil(StartActivity.this);
								sqlUtil.saveWorkBooks(workbooks, totalNum);
							}
							prefs.putString("dictionNum", ResponseUtils.getBodyField(workBookResp, "versionCode"));
							prefs.putString("IS_FIRST_LOAD_APP", "0");
							prefs.putString("IS_LOAD_DICTIONARY", "1");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (ResponseUtils.getResCode(workBookResp).equals("024")) {
						prefs.putString("IS_LOAD_DICTIONARY", "1");
					} else {
						// Any other reply code marks the dictionary as not loaded and sets
						// IS_FIRST_LOAD_APP to 1.
						prefs.putString("IS_FIRST_LOAD_APP", "1");
						prefs.putString("IS_LOAD_DICTIONARY", "0");
					}
					// Called here so the version request starts only after the dictionary reply
					// has been handled, on every path through this case.
					requestVersion();
					break;
			}
			super.handleMessage(msg);
		}
	};
}
