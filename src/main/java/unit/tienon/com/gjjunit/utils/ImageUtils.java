/*
 * Decodes picture files into bitmaps shrunk by a power-of-two sample size, first reading only the
 * image bounds to choose that size.
 */
package unit.tienon.com.gjjunit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtils {
    /** A loaded picture is scaled down until its longer side is at most this many pixels. */
    private static final int MAX_SIDE = 720;

    /**
     * Decodes the picture file at path, scaled down by a power of two, so it is small enough to
     * decode on the main thread for a grid cell or a preview. Null when the path is empty or the
     * file is not a picture.
     */
    public static Bitmap loadBitmap(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        return decodeScaled(path, MAX_SIDE);
    }

    /** The picture file scaled down by a power of two until its longer side is at most maxSide. */
    static Bitmap decodeScaled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that is not a decodable picture leaves the bounds unset, which yields null here.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // For 3000x2000 and a limit of 720: 3000, 1500 and 750 are all too large, so the sample
        // size becomes 8 and the result is 375x250.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // Can still return null if the full decode fails.
        return BitmapFactory.decodeFile(path, options);
    }
}
