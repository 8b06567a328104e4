/*
 * An amount input that works like the plain clearable field: the right-hand icon is gray when
 * empty and normal with text, and a release in the rightmost 50 pixels clears it when enabled. It
 * also reformats on focus changes. Gaining focus strips commas from the trimmed text for editing,
 * and losing focus replaces it with AmountFormat.formatMoney's form. Each of those setText calls
 * runs the text watcher, so the icon stays in step.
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
import android.view.View;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.utils.AmountFormat;

public class EditTextWithDelFormat extends AppCompatEditText {
    private Context context;
    private Drawable emptyDrawable, clearDrawable;

    public EditTextWithDelFormat(Context context) {
        super(context);
        // The context is stored before init because init loads the icons through it.
        this.context = context;
        init();
    }

    public EditTextWithDelFormat(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditTextWithDelFormat(Context context, AttributeSet attrs, int defStyle) {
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
                // The icon is refreshed after each edit, including the rewrites made by the focus
                // listener below.
                updateDrawable();
            }
        });

        // 获得焦点时去掉格式，失去焦点时格式化
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Text is trimmed before the commas are stripped, so surrounding spaces are
                    // also dropped when editing starts.
                    setText(AmountFormat.stripCommas(getText().toString().trim()));
                } else {
                    // Every focus loss reformats the current trimmed text, whether or not the user
                    // changed it.
                    setText(AmountFormat.formatMoney(getText().toString().trim()));
                }
            }
        });
        updateDrawable();
    }

    private void updateDrawable() {
        // Only length is checked, so a formatted or space-only value shows the normal icon.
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
                // The hit zone is the last 50 pixels of the visible rect's width at full height: a
                // right edge of 700 covers 650 to 700.
                rect.left = rect.right - 50;
                if (rect.contains(rx, ry) && isEnabled()) {
                    // Clearing here does not change focus, so the empty text is only formatted
                    // when focus is next lost.
                    setText("");
                }
            }
        }
        // The event always reaches super, so the tap still moves focus and the cursor and can
        // trigger the focus listener.
        return super.onTouchEvent(event);
    }
}
