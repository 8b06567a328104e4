/*
 * Hands bitmaps to a callback, either at once from a path-keyed map of soft references or after a
 * new worker thread decodes the file with ImageUtils.loadBitmap. The map is shared by the calling
 * thread and the workers, so every read and write holds its lock. A cache hit calls back on the
 * caller's own thread, and a fresh load calls back on the main thread through the Handler.
 */
package unit.tienon.com.gjjunit.photopicker.putil;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import unit.tienon.com.gjjunit.utils.ImageUtils;

/**
 * 图片缓存: loads scaled-down pictures off the main thread and keeps them in memory by path, so
 * a grid that scrolls back does not decode them again.
 */
public class BitmapCache {
	/**
	 * Bound to the main looper so callbacks posted from worker threads can touch views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/** Soft references let the system take the bitmaps back when memory runs low. */
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Called on the main thread with the loaded bitmap; params[0] is the picture's path, for the
	 * caller to check that the view still shows that picture.
	 */
	public interface ImageLoadCallback {
		void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params);
	}

	/**
	 * Shows the picture at sourcePath through the callback: from memory right away when it was
	 * loaded before, otherwise loaded on a worker thread, from thumbPath when there is one.
	 */
	public void displayBitmap(final ImageView imageView, final String thumbPath,
			final String sourcePath, final ImageLoadCallback callback) {
		// With neither path there is no load and no callback, so the view keeps whatever it
		// showed.
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		// The key is the path actually decoded, thumbPath when given, while callbacks always get
		// sourcePath; a thumbnail and its full picture are cached under separate keys.
		final String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		Bitmap cached = getCached(path);
		// A soft reference the collector has cleared reads as null here and falls through to a
		// fresh load.
		if (cached != null) {
			if (callback != null) {
				callback.onImageLoaded(imageView, cached, sourcePath);
			}
			return;
		}
		// Every miss starts its own thread. Two requests for the same uncached path both decode
		// it, and the later put replaces the earlier entry.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = ImageUtils.loadBitmap(path);
				// A failed decode caches nothing and never calls back.
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(path, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					public void run() {
						if (callback != null) {
							callback.onImageLoaded(imageView, bitmap, sourcePath);
						}
					}
				});
			}
		}).start();
	}

	private Bitmap getCached(String path) {
		synchronized (imageCache) {
			SoftReference<Bitmap> reference = imageCache.get(path);
			// The entry can exist while its bitmap is gone, so both a missing entry and a cleared
			// reference give null.
			return reference != null ? reference.get() : null;
		}
	}
}
