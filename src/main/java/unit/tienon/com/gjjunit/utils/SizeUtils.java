/*
 * Turns a view's measure spec into a concrete size, using a default size where the spec allows.
 */
package unit.tienon.com.gjjunit.utils;

import android.view.View;

public class SizeUtils {

    /**
     * Resolves a MeasureSpec: its size when exact, at most its size when bounded, else the
     * default.
     */
    public static int measureSize(int measureSpec, int defaultSize) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) {
            return size;
        }
        if (mode == View.MeasureSpec.AT_MOST) {
            // E.g. a default of 200 under a bound of 150 gives 150; an unspecified mode gives the
            // default.
            return Math.min(defaultSize, size);
        }
        return defaultSize;
    }
}
