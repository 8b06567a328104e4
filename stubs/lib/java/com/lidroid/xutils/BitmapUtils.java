/*
 * Stand-in for the xUtils library (com.lidroid.xutils), written from the app's calls to it: only
 * the members the app uses.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.loader.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows an image from a URL, a local file ("/...") or an asset ("assets/...") in an ImageView. The
 * bytes are fetched by ImageDownloader on a background thread and the bitmap is set on the main
 * thread; the config's loading drawable shows meanwhile and its failed drawable if nothing could
 * be shown.
 */
public class BitmapUtils {
    private static final int TIMEOUT = 15000;
    /** Decoded images are scaled down until their longer side is at most this many pixels. */
    private static final int MAX_SIDE = 1280;
    /** Daemon threads, so pending loads never keep the process alive. */
    private static final ExecutorService LOADERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BitmapUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final ImageDownloader downloader = new ImageDownloader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The latest load of each view. A view reused for another image (a recycled grid cell) drops
     * the earlier load, so a late image never lands in the wrong cell.
     */
    private final Map<View, BitmapLoadTask<?>> currentTasks = new WeakHashMap<View, BitmapLoadTask<?>>();

    public BitmapUtils(Context context) {
        downloader.setContext(context);
        downloader.setConnectTimeout(TIMEOUT);
        downloader.setReadTimeout(TIMEOUT);
    }

    /**
     * Every call downloads and decodes the image again. This stub keeps no memory or disk cache,
     * unlike xUtils' BitmapUtils, which looks in its caches before it starts a load.
     */
    public void display(ImageView container, String uri, BitmapDisplayConfig config) {
        if (container == null) {
            return;
        }
        if (config == null) {
            config = new BitmapDisplayConfig();
        }
        BitmapLoadTask<ImageView> task = new BitmapLoadTask<ImageView>(container, uri, config);
        synchronized (currentTasks) {
            BitmapLoadTask<?> previous = currentTasks.put(container, task);
            if (previous != null) {
                previous.cancelled = true;
            }
        }
        if (uri == null || uri.length() == 0) {
            task.finish(null);
            return;
        }
        container.setImageDrawable(config.getLoadingDrawable());
        LOADERS.execute(task);
    }

    /**
     * One image load into one view.
     */
    public class BitmapLoadTask<T extends View> implements Runnable {
        private final T container;
        private final String uri;
        private final BitmapDisplayConfig config;
        private volatile boolean cancelled = false;

        BitmapLoadTask(T container, String uri, BitmapDisplayConfig config) {
            this.container = container;
            this.uri = uri;
            this.config = config;
        }

        /**
         * The view this load is for, or null once a later display has taken the view over.
         */
        public T getTargetContainer() {
            synchronized (currentTasks) {
                return currentTasks.get(container) == this ? container : null;
            }
        }

        /**
         * Download progress in bytes; the screens show no progress, so it is not kept.
         */
        public void updateProgress(long total, long current) {
        }

        /**
         * True once a later display on the same view has cancelled this load.
         */
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap bitmap = null;
            if (downloader.download(uri, out, this) >= 0) {
                bitmap = decode(out.toByteArray(), config.getBitmapConfig());
            }
            final Bitmap result = bitmap;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish(result);
                }
            });
        }

        /**
         * On the main thread: shows the bitmap, or the failed drawable when there is none, unless
         * the view has been taken over meanwhile.
         */
        void finish(Bitmap bitmap) {
            T view = getTargetContainer();
            if (view == null) {
                return;
            }
            synchronized (currentTasks) {
                currentTasks.remove(container);
            }
            if (view instanceof ImageView) {
                if (bitmap != null) {
                    ((ImageView) view).setImageBitmap(bitmap);
                } else {
                    ((ImageView) view).setImageDrawable(config.getLoadFailedDrawable());
                }
            }
        }
    }

    /**
     * Images are scaled against the fixed MAX_SIDE. xUtils instead takes a maximum size from the
     * display config, which by default follows the screen size.
     */
    private static Bitmap decode(byte[] bytes, Bitmap.Config bitmapConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = bitmapConfig;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
