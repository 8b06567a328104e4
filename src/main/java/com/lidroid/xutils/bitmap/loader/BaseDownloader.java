/*
 * Holds the context, expiry duration and timeouts that a concrete downloader reads while copying
 * an image into a stream; subclasses implement download and read these settings through the
 * getters.
 */
package com.lidroid.xutils.bitmap.loader;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

import java.io.OutputStream;

public abstract class BaseDownloader {

    private Context context;

    /**
     * Duration in milliseconds that ImageDownloader adds to the current time when a source gives
     * no usable expiry.
     */
    private long expiry;

    /**
     * Both timeouts are passed unchanged to URLConnection for network sources.
     */
    private int connectTimeout;

    private int readTimeout;

    /**
     * @param outputStream the output stream to write to.
     * @return expiry time in millis, or -1 on failure or cancellation.
     */
    public abstract long download(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task);

    public Context getContext() {
        return context;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
