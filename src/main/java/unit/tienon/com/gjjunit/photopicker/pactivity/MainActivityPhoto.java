/*
 * Runs a picture picking and upload screen. Up to nine chosen images live in the shared static
 * list SelectedImages.items and are shown in a grid whose extra last cell is an add tile; new
 * images come from the camera or from AlbumActivity. Send hands the chosen paths to a background
 * thread, which compresses them into a cache directory, uploads them with the stored FILE_UNICODE
 * and FILE_CODE, and posts the reply to uploadHandler on the main thread. A "000" resCode raises
 * the stored upload total, saves the uploaded files as JSON under a per-code key and empties the
 * selection. Intent extras are copied into preferences in onCreate, and going back reads
 * ACTIVITY_TEMP_FLAG from them to choose which form screen to open.
 */
package unit.tienon.com.gjjunit.photopicker.pactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.photopicker.putil.BitmapCache;
import unit.tienon.com.gjjunit.photopicker.putil.ImageItem;
import unit.tienon.com.gjjunit.photopicker.putil.SelectedImages;
import unit.tienon.com.gjjunit.utils.AppManager;
import unit.tienon.com.gjjunit.utils.FileUtilsApp;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.ImageUtils;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.ShareTemp;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.views.BuildAddElevator;
import unit.tienon.com.gjjunit.views.BuildUpdateElevator;
import unit.tienon.com.gjjunit.views.BuildYuZhiBan;

public class MainActivityPhoto extends Activity implements View.OnClickListener {
	private GridView gridView;
	private PhotoGridAdapter adapter;
	private LinearLayout backLayout;
	private Button clearButton;
	private TextView upCountText;
	private SharedPreUtil preferences;                                         // 偏好设置
	private FileUtilsApp fileUtils;
	private LoadingDialog loadingDialog;
	private View rootView;
	private LinearLayout popupLayout;
	/**
	 * Written by getView with the position most recently drawn.
	 */
	private int adapterPosition;
	/**
	 * Message code the upload thread sends and uploadHandler matches; case 1 in the handler is a
	 * separate refresh-only code.
	 */
	private final int UPLOAD_WHAT = 4545;

	/**
	 * Bottom sheet with camera, choose and cancel buttons, built once in initViews.
	 */
	private PopupWindow popupWindow = null;
	private Button sendButton;

	// 图片拍摄
	private Uri imageUri;
	/**
	 * Called only from the background thread started by the send button.
	 */
	private HttpHelper uploader = new HttpHelper();
	/**
	 * Full path of the latest camera file, replaced in place by takePhoto and read later by the
	 * delayed runnable in onActivityResult.
	 */
	private StringBuilder imagePath = new StringBuilder("");
	private String imageFileName;
	/**
	 * Becomes "1" after an upload the server accepts and "0" after a rejected one; openUploadPage
	 * passes it on as FILE_IS_UP.
	 */
	private StringBuilder uploadFlag = new StringBuilder("0");
	/**
	 * Running total of pictures sent from this page. It is seeded from UP_COUNT in initViews and
	 * written back there after each upload the server takes.
	 */
	private int uploadedCount = 0;

	/**
	 * 初始化服务
	 */
	private void initServices() {
		// Must run before readIntentExtras and initViews, which both read preferences.
		preferences = new SharedPreUtil(MainActivityPhoto.this);
		fileUtils = new FileUtilsApp(MainActivityPhoto.this);
		loadingDialog = new LoadingDialog(MainActivityPhoto.this, "正在上传,请稍等...");
	}

	/**
	 * 打开相应的界面
	 */
	@SuppressLint("CommitPrefEdits")
	private void openUploadPage() {
		// The compressed cache is discarded whichever screen opens next.
		fileUtils.deleteCacheFiles();      //删除缓存的文件
		Intent intent;
		try {// 根据调用页面传入的标记返回
			// An unknown number matches no case and opens nothing; an empty or non-numeric flag
			// throws NumberFormatException, which the catch absorbs, so again nothing opens.
			switch (Integer.valueOf(preferences.getString("ACTIVITY_TEMP_FLAG"))) {
			case 1:                          //更新电梯
				// Empties the shared selection so the next visit to this page starts with no
				// images.
				adapter.clear();
				System.gc();
				intent = new Intent(MainActivityPhoto.this, BuildUpdateElevator.class);
				intent.putExtra("FILE_IS_UP", uploadFlag.toString());
				intent.putExtra("FILE_CODE", preferences.getString("FILE_CODE"));
				// UP_COUNT is copied only when the code matches, e.g. FILE_CODE "58" with UP_COUNT
				// "4" sends "4"; any other code sends whatever UP_COUNT_58 held before.
				if(preferences.getString("FILE_CODE").equals("58"))
				preferences.putString("UP_COUNT_58",preferences.getString("UP_COUNT"));
				intent.putExtra("UP_COUNT_58", preferences.getString("UP_COUNT_58"));
				
				startActivity(intent);
				break;
			case 2:                                              //新增电梯
				adapter.clear();
				System.gc();
				intent = new Intent(MainActivityPhoto.this, BuildAddElevator.class);
				intent.putExtra("FILE_IS_UP", uploadFlag.toString());
				intent.putExtra("FILE_CODE", preferences.getString("FILE_CODE"));
				// Same rule as the update case, keyed on code "56".
				if(preferences.getString("FILE_CODE").equals("56"))
				preferences.putString("UP_COUNT_56",preferences.getString("UP_COUNT"));
				intent.putExtra("UP_COUNT_56", preferences.getString("UP_COUNT_56"));
				
				startActivity(intent);
				break;
			case 3:                                                //预制板
				adapter.clear();
				System.gc();
				intent = new Intent(MainActivityPhoto.this, BuildYuZhiBan.class);
				intent.putExtra("FILE_IS_UP", uploadFlag.toString());
				intent.putExtra("FILE_CODE", preferences.getString("FILE_CODE"));
				// Same rule again, keyed on code "57".
				if(preferences.getString("FILE_CODE").equals("57"))
					preferences.putString("UP_COUNT_57",preferences.getString("UP_COUNT"));
				intent.putExtra("UP_COUNT_57", preferences.getString("UP_COUNT_57"));

				startActivity(intent);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取Intent参数，并放入到偏好设置中
	 */
	@SuppressLint("CommitPrefEdits")
	public void readIntentExtras() {
		// Only non-null extras are stored, so a missing extra leaves the value kept from an
		// earlier visit.
		Intent intent = getIntent();
		try {
			if (intent.getStringExtra("FILE_UNICODE") != null)
				preferences.putString("FILE_UNICODE", intent.getStringExtra("FILE_UNICODE"));
			if (intent.getStringExtra("FILE_CODE") != null) {
				// When called from onCreate the adapter does not exist yet, because initViews runs
				// afterwards, so this guard avoids a NullPointerException.
				if (adapter != null) {
					adapter.clear();
				}
				preferences.putString("FILE_CODE", intent.getStringExtra("FILE_CODE"));
			}
			if (intent.getStringExtra("FILE_NAME") != null)
				preferences.putString("FILE_NAME", intent.getStringExtra("FILE_NAME"));
			if (intent.getStringExtra("ACTIVITY_TEMP_FLAG") != null)
				preferences.putString("ACTIVITY_TEMP_FLAG", intent.getStringExtra("ACTIVITY_TEMP_FLAG"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化视图
	 */
	@SuppressWarnings("unchecked")
	public void initViews() {
		upCountText = (TextView) findViewById(R.id.main_photo_up_num);
		// An empty UP_COUNT leaves uploadedCount at 0 and the label hidden.
		if (!preferences.getString("UP_COUNT").equals("")) {
			uploadedCount = Integer.valueOf(preferences.getString("UP_COUNT"));
			if (uploadedCount>0) {
				upCountText.setText("已上传"+uploadedCount+"张");
				upCountText.setVisibility(View.VISIBLE);
			}
		}
		
		backLayout = (LinearLayout) findViewById(R.id.photo_back_linear);
		clearButton = (Button) findViewById(R.id.main_photo_clear_btn);
		backLayout.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		popupWindow = new PopupWindow(MainActivityPhoto.this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows_photo, null);
		popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
		popupWindow.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background drawable, together with focusable and outside-touchable, lets a touch
		// outside the sheet dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);

		Button cameraButton = (Button) view.findViewById(R.id.pop_camera_btn);
		Button chooseButton = (Button) view.findViewById(R.id.pop_choose_btn);
		Button cancelButton = (Button) view.findViewById(R.id.pop_cancel_btn);
		cameraButton.setOnClickListener(this);
		chooseButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.main_photo_gridView);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));    //背景置为透明
		adapter = new PhotoGridAdapter(MainActivityPhoto.this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {     //为gridView的条目添加点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			  try {
				// The cell one past the last image is the add tile; with nine images getCount
				// returns 9, so every cell is an image and this branch is never taken.
				if (position == SelectedImages.items.size()) {
					popupLayout.startAnimation(AnimationUtils.loadAnimation(MainActivityPhoto.this,
							R.anim.activity_translate_in));
					// rootView is only the anchor for the window's position.
					popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				} else {      // 已选图片: 全屏预览
					startActivity(new Intent(MainActivityPhoto.this, PicturePreLookActivity.class)
							.putExtra("myImgUrl", SelectedImages.items.get(position).getImagePath()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		});
		sendButton = (Button) findViewById(R.id.main_photo_send_btn);
		sendButton.setOnClickListener(new View.OnClickListener() {                //发送图片
			@Override
			public void onClick(View v) {
				// Below nine images getCount includes the add tile, so the first loop stops one
				// short: three images give count 4 and read indexes 0 to 2.
				int count = adapter.getCount();
				// Final so the upload thread can capture it.
				final List<File> paths = new ArrayList<File>();
				if (count < 9) {
					for (int i = 0; i < count - 1; i++) {
   					try {
						String path = SelectedImages.items.get(i).getImagePath();    //获取选择的图片的路径
						paths.add(new File(path));//paths为将图片转为文件的集合
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
					
				}
				else if (count==9) {
					for (int i = 0; i < count; i++) {
						try {
							String path = SelectedImages.items.get(i).getImagePath();    //获取选择的图片的路径
							paths.add(new File(path));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				

				if (paths.size() < 1) {
					Toast.makeText(MainActivityPhoto.this, "请选择材料", Toast.LENGTH_SHORT).show();
					return;
				}

				// Dismissed by uploadHandler when the UPLOAD_WHAT message arrives.
				loadingDialog.show();

				// File compression and the network call run off the main thread; the result
				// returns only through uploadHandler.
				new Thread(new Runnable() {
					public void run() {
						// 清空原来的缓存文件
						fileUtils.deleteCacheFiles();

						// 将图片压缩并保存到cache目录下
						fileUtils.saveImages(paths, preferences.getString("FILE_CODE"),
								preferences.getString("FILE_NAME"));
						// 将cache下的文件列出来放到一个列表中，准备上传后续操作
						List<File> files = fileUtils.listCacheFiles();
						// Counts the compressed files actually written to the cache, not the
						// images selected.
						int selectCount = files.size();
						String returnStr = uploader.uploadFiles(files, preferences.getString("FILE_UNICODE"),
								preferences.getString("FILE_CODE"));
						Message msg = new Message();
						msg.what = UPLOAD_WHAT;
						msg.obj = returnStr;                            //上传结果
						// The handler adds these to the total only when the server took them.
						msg.arg1 = selectCount;
						uploadHandler.sendMessage(msg);
					}
				}).start();
			}
		});
	}

	/**
	 * 拍照 调用本地相机拍照并保存在本地
	 */
	public void takePhoto() {
		// With external storage not mounted the method returns without opening the camera.
		try {
			
			 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){    
			// 跳到系统自己的相机Action
			
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);      //建一个新的Intent
			// 获取相机拍摄的图片所在的文件夹路径
			String dirPath = fileUtils.getCameraDirPath();
			// 定义相机拍得的图片的名称
			imageFileName = preferences.getString("FILE_NAME") + System.currentTimeMillis() + ".jpg";   //对图片进行命名
			//定义图片的完整路径
			imagePath.replace(0, imagePath.toString().length(), dirPath + File.separator + imageFileName);
			
			
			// An existing file is deleted and an empty one created in its place for the camera to
			// write into.
			File file = new File(imagePath.toString());
			if (file.exists()) {                               // 如果文件存在，删除它

				file.delete();
			}
			file.createNewFile();
			// 添加照片指令
			imageUri = Uri.fromFile(file);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);              //表示将存储的位置指向设置的Uri
			// 执行拍照
			startActivityForResult(cameraIntent, 23432);
			 }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		// Only the camera request is handled; any other code is ignored.
		switch (requestCode) {
		case 23432:
			try {              //延迟将图片从照相机显示到界面上
				// The new Handler is bound to the main looper, so the runnable runs on the UI
				// thread 500 ms later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Adds only while fewer than nine are selected and the camera returned
						// RESULT_OK; a cancelled shot leaves the empty file that takePhoto
						// created.
						if (SelectedImages.items.size() < 9 && resultCode == RESULT_OK) {   //显示图片到GridView中
							Bitmap image = null;
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.outHeight = 40;
							// With inJustDecodeBounds set, decodeFile reads only the size and
							// returns null, so the item's bitmap is null; the grid draws the image
							// from the stored path instead.
							options.inJustDecodeBounds = true;
							options.inSampleSize =5;
								File f=new File(imagePath.toString());
                                if (f.exists()) {
                                	image = BitmapFactory.decodeFile(imagePath.toString(),options);

									ImageItem item = new ImageItem();
									item.setBitmap(image);
									item.setImagePath(imagePath.toString());
									item.setChecked(true);
									SelectedImages.items.add(item);
									adapter.notifyDataSetChanged();
								}
						}
					}
				}, 500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectimg_photo);
		// Registers this screen with AppManager.
		AppManager.getInstance().addActivity(this);        //将此页面加入Activity管理

		initServices();
		readIntentExtras();
		// A second inflation of the same layout, used only as the popup anchor.
		rootView = getLayoutInflater().inflate(R.layout.activity_selectimg_photo, null);
		// 查找控件
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pictures chosen in AlbumActivity were added to SelectedImages while this page was hidden.
		adapter.notifyDataSetChanged();
	}

	// 返回键完成
	@Override
	public void onBackPressed() {
		// Back opens the matching form screen through openUploadPage; super is not called.
		openUploadPage();
	}

	/**
	 * 所选图片的GridView适配器
	 */
	public class PhotoGridAdapter extends BaseAdapter {
		final String TAG = getClass().getSimpleName();
		private LayoutInflater inflater; // 视图容器
		private int selectedIndex = -1;

		private BitmapCache imageCache;
		private DisplayMetrics displayMetrics;

		/**
		 * The context is cast to Activity to read display metrics, so it must be an Activity.
		 */
		public PhotoGridAdapter(Context c) {
			this.inflater = LayoutInflater.from(c);
			imageCache = new BitmapCache();
			displayMetrics = new DisplayMetrics();
			((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		}

		/**
		 * Clears the static list shared with other screens, not just this grid.
		 */
		public void clear() {
			SelectedImages.items.clear();
			notifyDataSetChanged();
		}

		public void removeItem(int position) {
			SelectedImages.items.remove(position);
			notifyDataSetChanged();
		}

		public ImageItem getImageItem(int position) {
			return SelectedImages.items.get(position);
		}

		/**
		 * Image count plus one for the add tile, capped at 9: no images give 1, five give 6, nine
		 * give 9.
		 */
		public int getCount() {
			if (SelectedImages.items.size() == 9) {
				return 9;
			}
			return (SelectedImages.items.size() + 1);
		}

		public Object getItem(int position) {
			return getImageItem(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public ImageView imageView;
			public ImageView deleteView;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Records this position in the activity field on every bind.
			adapterPosition = position;

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.deleteView = (ImageView) convertView.findViewById(R.id.item_grida_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is set again on each bind because a recycled view may still hold one
			// made for another position.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {     //图片的删除键
				@Override
				public void onClick(View v) {
					// Clicks on the add tile's cell are ignored.
					if (SelectedImages.items.size() > 0 && position != SelectedImages.items.size()) {   //做删除图片的操作
						removeItem(position);
					}
				}
			});
			// Only the add tile hides the delete icon; with nine images every cell shows it.
			if (SelectedImages.items.size() < 9 && position == SelectedImages.items.size()) {   //添加图片的位置,删除键不可见
				holder.deleteView.setVisibility(View.GONE);
			} else {
				holder.deleteView.setVisibility(View.VISIBLE);                                  //已选图片,删除键可见
			}
			if (position == SelectedImages.items.size()) {
				// The add tile shows the plus icon instead of a picture.
				holder.imageView.setImageResource(R.mipmap.icon_addpic_unfocused);
				if (position == 9) {
					holder.imageView.setVisibility(View.GONE);
				}
			} else {
				// 给Gridiview设置图片
				holder.imageView.setImageBitmap(ImageUtils.loadBitmap(SelectedImages.items.get(position).getImagePath()));
			}
			return convertView;
		}

		/**
		 * Sets the bitmap only when the view's tag still equals the path it was loaded for, so a
		 * recycled view does not show another cell's image.
		 */
		BitmapCache.ImageLoadCallback callback = new BitmapCache.ImageLoadCallback() {
			@Override
			public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
				if (imageView != null && bitmap != null) {
					String pathTag = (String) params[0];
					if (imageView.getTag() != null && pathTag != null && pathTag.equals(imageView.getTag().toString())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};
	}

	// 销毁组件摧毁服务方法
	protected void onDestroy() {
		// Clears the shared selection, closes the loading dialog so it does not outlive the
		// window, and removes the compressed cache.
		if (adapter != null) {
			adapter.clear();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// 清空缓存的压缩文件
		fileUtils.deleteCacheFiles();
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Redraws the grid only.
			case 1:
				adapter.notifyDataSetChanged();
				break;

			case UPLOAD_WHAT:
				loadingDialog.dismiss();
				String returnStr = msg.obj.toString();
				JSONObject jsonReturn = null;
				try {
					// A reply that is not JSON goes to the catch; the dialog is already closed and
					// no toast is shown.
					jsonReturn = new JSONObject(returnStr);
					String isSuccess = jsonReturn.optString("resCode");
					if (isSuccess.equals("000")) {
						// The running total grows by the compressed file count: 3 earlier plus
						// arg1 4 stores "7".
						uploadedCount = uploadedCount + msg.arg1;
						preferences.putString("UP_COUNT", uploadedCount+"");//将上传的照片数量存放在偏好设置中
						uploadFlag.replace(0, uploadFlag.toString().length(), "1");
						// 将上传成功的图片放到缓存中
						fileUtils.copyCacheToTemp();

						List<File> curFiles = fileUtils.listTempFiles();
						List<ImageItem> tempElevatorFiles = new ArrayList<ImageItem>();
						List<ImageItem> tempPreCastFiles = new ArrayList<ImageItem>();
						List<ImageItem> tempUpdateElevatorFiles = new ArrayList<ImageItem>();

						ShareTemp sharedTemp = new ShareTemp(MainActivityPhoto.this);         // 偏好设置               
						// 如果是58的更新电梯的图片
						if (preferences.getString("FILE_CODE").equals("58")) {
							for (File file : curFiles) {
								ImageItem tempItem = new ImageItem();
								tempItem.setFileName(file.getName());
								tempItem.setImagePath(file.getAbsolutePath());
								tempUpdateElevatorFiles.add(tempItem);
							}
							// 将存储在缓存中的图片转成Json
							String strJSON = com.alibaba.fastjson.JSONObject.toJSONString(tempUpdateElevatorFiles);  //将图片由file转成Json
							sharedTemp.putString("FILE_58", strJSON);                    // 将json转成string存放在偏好设置中
						}

						// 如果是56的新建电梯图片
						else if (preferences.getString("FILE_CODE").equals("56")) {
							for (File file : curFiles) {
								ImageItem tempItem = new ImageItem();
								tempItem.setFileName(file.getName());
								tempItem.setImagePath(file.getAbsolutePath());
								tempElevatorFiles.add(tempItem);
							}
							String strJSON = com.alibaba.fastjson.JSONObject.toJSONString(tempElevatorFiles);
							sharedTemp.putString("FILE_56", strJSON);
						}
						// 如果是57的新建预制板的图片
						else if (preferences.getString("FILE_CODE").equals("57")) {
							for (File file : curFiles) {
								ImageItem tempItem = new ImageItem();
								tempItem.setFileName(file.getName());
								tempItem.setImagePath(file.getAbsolutePath());
								tempPreCastFiles.add(tempItem);
							}
							String strJSON = com.alibaba.fastjson.JSONObject.toJSONString(tempPreCastFiles);
							sharedTemp.putString("FILE_57", strJSON);
						}

						// 将多文件缓存目录中的文件都清空
						fileUtils.deleteCacheFiles();
						adapter.clear();
						Toast.makeText(MainActivityPhoto.this, "上传成功", Toast.LENGTH_SHORT).show();
						upCountText.setText("已上传"+preferences.getString("UP_COUNT")+"张");
						upCountText.setVisibility(View.VISIBLE);

					} else {
						// On failure the total stays unchanged and the selection is kept so the
						// user can send again.
						fileUtils.deleteCacheFiles();
						uploadFlag.replace(0, uploadFlag.toString().length(), "0");
						Toast.makeText(MainActivityPhoto.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_back_linear:
			openUploadPage();
			break;
		case R.id.pop_camera_btn:  //拍照
			// The sheet is closed before the camera opens.
			popupWindow.dismiss();
			popupLayout.clearAnimation();
			takePhoto();
			break;
		case R.id.pop_choose_btn:           //选择图片
			// AlbumActivity adds to the shared list, and onResume redraws the grid when this page
			// returns.
			Intent intent = new Intent(MainActivityPhoto.this, AlbumActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			popupWindow.dismiss();
			popupLayout.clearAnimation();
			break;
		case R.id.pop_cancel_btn:        //取消
			popupWindow.dismiss();
			popupLayout.clearAnimation();
			break;
		case R.id.main_photo_clear_btn:   //清空图片
			adapter.clear();
			break;
		default:
			break;
		}
	}
}
