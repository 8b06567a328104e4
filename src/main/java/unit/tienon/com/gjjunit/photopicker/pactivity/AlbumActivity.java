/*
 * Scans the public Pictures and DCIM folders when created, sorts the files newest first, then sets
 * up the grid and buttons. Taps toggle paths in chosenPaths, a local draft. The shared
 * SelectedImages list changes only when 完成 runs addChosenPictures. The nine-picture cap counts
 * both lists together. Thumbnails come from a BitmapCache owned by the adapter, and each cell's
 * path is kept as its ImageView tag so a late load reaches only the right cell.
 */
package unit.tienon.com.gjjunit.photopicker.pactivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.photopicker.putil.BitmapCache;
import unit.tienon.com.gjjunit.photopicker.putil.ImageItem;
import unit.tienon.com.gjjunit.photopicker.putil.SelectedImages;
import unit.tienon.com.gjjunit.utils.AppManager;

/**
 * 相册: lists the pictures the device holds (the public Pictures and DCIM folders, newest first)
 * and adds the ones the user ticks to SelectedImages, which MainActivityPhoto shows when it comes
 * back. Back leaves without adding anything.
 */
public class AlbumActivity extends Activity implements View.OnClickListener {
	/** MainActivityPhoto sends at most nine pictures at a time. */
	private static final int MAX_COUNT = 9;
	/** Folders are searched this many levels deep, e.g. DCIM/Camera. */
	private static final int MAX_DEPTH = 3;

	private GridView gridView;
	private Button okButton;
	private TextView emptyText;
	private AlbumAdapter adapter;
	/**
	 * Filled once in onCreate before the adapter exists; a grid position indexes straight into
	 * this list.
	 */
	private List<File> pictures = new ArrayList<File>();
	/**
	 * Absolute paths ticked on this visit, in tap order; dropped unused when the screen closes
	 * through back.
	 */
	private List<String> chosenPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		AppManager.getInstance().addActivity(this);
		// Must run before initViews, which reads pictures.isEmpty() for the empty label and hands
		// this list to the adapter.
		loadPictures();
		initViews();
	}

	/**
	 * 读取手机中的图片
	 */
	private void loadPictures() {
		// A folder that does not exist yields a null listing in collectPictures and simply adds
		// nothing.
		collectPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0);
		collectPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 0);
		// Compares b against a, so a file modified at 2000 ms sorts before one modified at 1000
		// ms.
		Collections.sort(pictures, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
	}

	private void collectPictures(File dir, int depth) {
		// listFiles returns null for a missing or unreadable folder, so a null dir and a null
		// listing both end here without error.
		File[] files = dir != null ? dir.listFiles() : null;
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// The root is depth 0, so Pictures/a/b/c is entered as depth 3 and its files are
				// listed, but a folder inside c is skipped.
				if (depth < MAX_DEPTH) {
					collectPictures(file, depth + 1);
				}
			} else if (isPicture(file.getName())) {
				pictures.add(file);
			}
		}
	}

	private boolean isPicture(String name) {
		// Matches on extension only, ignoring case, so IMG.JPG counts and an image named without
		// one of these endings is not listed.
		String lower = name.toLowerCase();
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
				|| lower.endsWith(".bmp") || lower.endsWith(".webp") || lower.endsWith(".gif");
	}

	private void initViews() {
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.album_back_linear);
		backLayout.setOnClickListener(this);
		okButton = (Button) findViewById(R.id.album_ok_btn);
		okButton.setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.album_empty_text);
		emptyText.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
		gridView = (GridView) findViewById(R.id.album_gridView);
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap ticks a picture or unticks it. Ticks stop at nine, counting the pictures
				// already picked on the upload page.
				String path = pictures.get(position).getAbsolutePath();
				if (chosenPaths.contains(path)) {
					chosenPaths.remove(path);
				} else if (SelectedImages.items.size() + chosenPaths.size() >= MAX_COUNT) {
					Toast.makeText(AlbumActivity.this, "最多选择" + MAX_COUNT + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					chosenPaths.add(path);
				}
				// Redraws the visible cells so every CheckBox matches chosenPaths again.
				adapter.notifyDataSetChanged();
				updateOkButton();
			}
		});
		updateOkButton();
	}

	private void updateOkButton() {
		// Shows the combined total, e.g. 完成(7/9) with 4 already picked and 3 ticked here.
		okButton.setText("完成(" + (SelectedImages.items.size() + chosenPaths.size()) + "/" + MAX_COUNT + ")");
	}

	/**
	 * 完成: the ticked pictures join the selection, skipping any the upload page already has.
	 */
	private void addChosenPictures() {
		// Adds in tap order, so when the cap below cuts in, the pictures ticked last are the ones
		// left out.
		for (String path : chosenPaths) {
			boolean picked = false;
			for (ImageItem item : SelectedImages.items) {
				if (path.equals(item.getImagePath())) {
					picked = true;
				}
			}
			// Checks the cap again because SelectedImages may have changed since the taps were
			// counted; extra ticks are dropped rather than pushing the list past nine.
			if (!picked && SelectedImages.items.size() < MAX_COUNT) {
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				item.setFileName(new File(path).getName());
				// Marked checked because the upload page treats every entry of SelectedImages as
				// picked.
				item.setChecked(true);
				SelectedImages.items.add(item);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_back_linear:
			finish();
			break;
		case R.id.album_ok_btn:
			addChosenPictures();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 相册图片的GridView适配器
	 */
	private class AlbumAdapter extends BaseAdapter {
		/**
		 * One cache per adapter, so decoded thumbnails last as long as this screen's adapter.
		 */
		private BitmapCache imageCache = new BitmapCache();

		/**
		 * A loaded thumbnail is shown only while the cell still shows the same picture.
		 */
		private BitmapCache.ImageLoadCallback callback = new BitmapCache.ImageLoadCallback() {
			@Override
			public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
				// params[0] is the sourcePath the load was asked for. A recycled cell that now
				// shows another picture carries another tag, so the late bitmap is dropped.
				if (imageView != null && bitmap != null && params[0] != null
						&& params[0].equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		};

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are recycled. All state a cell shows must therefore be set on every call,
			// which is why the CheckBox is set unconditionally below.
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.album_grid_item, parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.album_item_img);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.album_item_check);
			String path = pictures.get(position).getAbsolutePath();
			checkBox.setChecked(chosenPaths.contains(path));
			// A cell already tagged with this path keeps its image. The redraw after a tap then
			// only updates the CheckBox and starts no new load.
			if (!path.equals(imageView.getTag())) {
				imageView.setTag(path);
				// The placeholder shows until the load finishes. It also hides the old picture of
				// a recycled cell.
				imageView.setImageResource(R.mipmap.plugin_camera_no_pictures);
				// thumbPath is null, so BitmapCache decodes the full picture at path.
				imageCache.displayBitmap(imageView, null, path, callback);
			}
			return convertView;
		}
	}
}
