package com.lidroid.xutils.bitmap.loader;

import com.lidroid.xutils.BitmapUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloader extends BaseDownloader {

    @Override
    public long download(String url, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task) {
        if (task == null || task.isCancelled() || task.getTargetContainer() == null) return -1;
        com.lidroid.xutils.util.c.b();
        URLConnection urlConnection = null;
        BufferedInputStream bis = null;
        long expiryTimestamp = 0;
        long total = 0;
        try {
            long len = 0;
            if (url.startsWith("/")) {
                FileInputStream fileInputStream = new FileInputStream(url);
                bis = new BufferedInputStream(fileInputStream);
                len = fileInputStream.available();
                expiryTimestamp = System.currentTimeMillis() + getExpiry();
            } else if (url.startsWith("assets/")) {
                InputStream inputStream = getContext().getAssets().open(url.substring(7, url.length()));
                bis = new BufferedInputStream(inputStream);
                len = inputStream.available();
                expiryTimestamp = Long.MAX_VALUE;
            } else {
                urlConnection = new URL(url).openConnection();
                urlConnection.setConnectTimeout(getConnectTimeout());
                urlConnection.setReadTimeout(getReadTimeout());
                InputStream inputStream = urlConnection.getInputStream();
                bis = new BufferedInputStream(inputStream);
                expiryTimestamp = urlConnection.getExpiration();
                expiryTimestamp = expiryTimestamp < System.currentTimeMillis() ? System.currentTimeMillis() + getExpiry() : expiryTimestamp;
                len = urlConnection.getContentLength();
            }

            if (task.isCancelled() || task.getTargetContainer() == null) return -1;

            byte[] buffer = new byte[4096];
            int read = 0;
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            while (true) {
                if ((read = bis.read(buffer)) == -1) break;
                bos.write(buffer, 0, read);
                total += read;
                if (task.isCancelled() || task.getTargetContainer() == null) return -1;
                task.updateProgress(len, total);
            }
            bos.flush();
        } catch (Throwable e) {
            com.lidroid.xutils.util.b.a(e.getMessage(), e);
            return -1;
        } finally {
            com.lidroid.xutils.util.a.a(bis);
        }
        return expiryTimestamp;
    }
}
