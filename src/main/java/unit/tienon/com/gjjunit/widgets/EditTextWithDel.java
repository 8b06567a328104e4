/*
 * An AppCompatEditText that shows a right-hand drawable: a gray icon while empty and a normal icon
 * once it has text, refreshed after every edit. When a touch is released in the rightmost 50
 * pixels of the field's visible area, and the field is enabled, the text is cleared, and the event
 * still goes on to the normal EditText handling.
 */
package unit.tienon.com.gjjunit.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unit.tienon.com.gjjunit.R;

public class EditTextWithDel extends AppCompatEditText {

    private Context context;
    private Drawable clearDrawable;
    private Drawable emptyDrawable;

    public EditTextWithDel(Context context) {
        super(context);
        // The context is stored before init because init loads the icons through it.
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        emptyDrawable = this.context.getResources().getDrawable(R.mipmap.delete_gray);
        clearDrawable = this.context.getResources().getDrawable(R.mipmap.delete);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after the edit, so length() already counts the new text.
                updateDrawable();
            }
        });
        // Text set from XML arrives in the super constructor before the watcher exists, so this
        // call makes the first icon match it.
        updateDrawable();
    }

    private void updateDrawable() {
        // Only the length is checked, so spaces count as text and show the normal icon.
        setCompoundDrawablesWithIntrinsicBounds(null, null, (this.length() < 1) ? emptyDrawable : clearDrawable, null);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int rx = (int) (event.getRawX());
                int ry = (int) (event.getRawY());
                Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                // The hit zone is the 50 pixels at the right edge of the visible rect at full
                // height: a right edge of 700 gives 650 to 700. It is sized in pixels, not dp.
                rect.left = rect.right - 50;
                // The zone is checked against raw event coordinates, and a disabled field is never
                // cleared.
                if (rect.contains(rx, ry) && isEnabled()) {
                    setText("");
                }
            }
        }
        // The event always goes to super, even after clearing, so focus and cursor handling still
        // run.
        return super.onTouchEvent(event);
    }

}
