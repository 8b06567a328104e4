/*
 * An ImageView that draws its drawable clipped to a shape: type 1 is a circle, type 2 a rounded
 * rectangle with roundBorderRadius, and type 3 an oval. onDraw scales the drawable into an
 * offscreen bitmap the size of the view, applies a black shape mask with DST_IN so only pixels
 * under the shape remain, and draws the result. The result is held through a weak reference and
 * the mask in a field. Invalidation, a size change or a changed setter value drops both, so the
 * next draw rebuilds them. The constructor defaults to a circle with radius 10.
 */
package unit.tienon.com.gjjunit.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class XCRoundImageViewByXfermode extends ImageView {

    private int type;
    private int roundBorderRadius;
    /**
     * Held weakly, so the GC may drop it, and onDraw rebuilds it whenever it is null or recycled.
     */
    private WeakReference<Bitmap> drawCache = null;
    /**
     * DST_IN keeps the destination pixels only where the mask source is opaque, which cuts the
     * image to the shape.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Paint paint = new Paint();
    private Bitmap cachedBitmap;

    public XCRoundImageViewByXfermode(Context context) {
        this(context, null);
    }

    public XCRoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);

        type = 1;
        roundBorderRadius = 10;
    }

    /**
     * Builds the mask at the view's current size. Any failure is swallowed and the bitmap made so
     * far, possibly null, is returned, and onDraw skips masking when it gets null.
     */
    private Bitmap getDrawBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            if (type == 1) {
                // Center and radius both come from the width, which matches the shape only because
                // onMeasure makes type 1 square.
                canvas.drawCircle(getWidth() / 2, getWidth() / 2,
                        getWidth() / 2, paint);
            } else if (type == 2) {
                canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                        roundBorderRadius, roundBorderRadius, paint);
            } else if (type == 3) {
                canvas.drawOval(new RectF(0, 0, getWidth(), getHeight()), this.paint);
            }
        } catch (Throwable t) {}
        return bitmap;
    }

    public int getRoundBorderRadius() {
        return roundBorderRadius;
    }

    public int getType() {
        return type;
    }

    @Override
    public void invalidate() {
        // Every invalidation clears both caches, including redraws the ImageView requests itself
        // when its image changes. Recycling frees the mask's memory right away.
        drawCache = null;
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        super.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Layout does not call invalidate(), so the caches built for the old size are dropped here.
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap cache = (drawCache == null ? null : drawCache.get());
        if(cache == null || cache.isRecycled()) {
            Drawable drawable = getDrawable();
            if(drawable != null) {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bitmap);
                float scale = 1f;
                if (type == 1) {
                    // Circle: the shorter side fills the view width. A 400x300 drawable in a
                    // 200-wide view gives a scale of 0.667 and bounds of 266x200, and the overflow
                    // on the right and bottom is cut off because drawing starts at 0,0.
                    scale = getWidth() * 1.0F / Math.min(width, height);
                } else if (type == 2 || type == 3) {
                    // Rounded rectangle and oval use the larger ratio so the drawable covers the
                    // whole view: a 200x100 view with a 400x400 drawable gives max(0.5, 0.25) =
                    // 0.5 and 200x200 bounds.
                    scale = Math.max(getWidth() * 1.0F / width,
                            getHeight() * 1.0F / height);
                }
                drawable.setBounds(0, 0, (int) (width * scale),
                        (int) (height * scale));
                drawable.draw(bitmapCanvas);

                if(cachedBitmap == null || cachedBitmap.isRecycled()) {
                    cachedBitmap = getDrawBitmap();
                }
                // reset clears settings left from an earlier draw before DST_IN is applied.
                paint.reset();
                paint.setFilterBitmap(false);
                paint.setXfermode(xfermode);
                if(cachedBitmap!=null){
                    bitmapCanvas.drawBitmap(cachedBitmap, 0, 0, paint);
                }

                paint.setXfermode(null);
                // The finished bitmap is drawn without a paint, so no xfermode affects the real
                // canvas.
                canvas.drawBitmap(bitmap, 0, 0, null);
                // The result is cached only after it is fully masked, so the else branch can draw
                // it directly.
                drawCache = new WeakReference<Bitmap>(bitmap);
            }
        } else {
            paint.setXfermode(null);
            canvas.drawBitmap(cache, 0, 0, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == 1) {
            // Type 1 uses the smaller measured side for both dimensions, which makes the circle
            // fit.
            int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(width, width);
        }
    }

    public void setRoundBorderRadius(int roundBorderRadius) {
        // A repeated value skips invalidate, so the caches are kept.
        if (this.roundBorderRadius != roundBorderRadius) {
            this.roundBorderRadius = roundBorderRadius;
            invalidate();
        }
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

}
