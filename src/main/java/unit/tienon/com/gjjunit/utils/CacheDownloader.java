/*
 * Downloads files into cacheDir/dirName, each named by Md5Util.md5Hex of its URL. openCachedStream
 * takes that file name, so a caller has to pass the hashed name, not the URL. A download is
 * written to a .part file first and renamed when complete, so the final name never holds half a
 * file.
 */
package unit.tienon.com.gjjunit.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片缓存: files fetched from URLs and kept in a folder of the app's cache, each under the MD5 of
 * its URL.
 */
public class CacheDownloader {
    private File cacheDir;

    public CacheDownloader(String dirName, Context context) {
        // Only builds the path; the folder is created on the first download.
        cacheDir = new File(context.getCacheDir(), dirName);
    }

    /** The cached file, or null when it is not cached. */
    public InputStream openCachedStream(String fileName) {
        try {
            // The caller must close the returned stream.
            return new FileInputStream(new File(cacheDir, fileName));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** Fetches the URL into the cache; false when it could not be fetched. */
    public boolean downloadToCache(String url, Context context) {
        File target = new File(cacheDir, Md5Util.md5Hex(url));
        File part = new File(cacheDir, target.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            // The mkdirs result is not checked; if the folder cannot be made, opening the .part
            // file throws and the catch below returns false.
            cacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 15000 ms, and either one ending surfaces as an IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status but 200, such as 304 or 404, fails without writing a file; the finally
            // block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            // The result is whether renameTo succeeded. If it fails, the .part file stays and
            // false is returned.
            return part.renameTo(target);
        } catch (IOException e) {
            e.printStackTrace();
            // Only the .part file is removed, so a complete copy from an earlier download keeps
            // its place.
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
