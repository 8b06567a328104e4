/*
 * Builds an input row by inflating a layout that holds an EditText and a delete icon, then adding
 * that layout as this LinearLayout's child. A text watcher switches the icon between a normal and
 * a gray image depending on whether the trimmed text is empty, and tapping the icon clears the
 * field, which triggers the watcher again. The public setters and getters pass through to the
 * inner EditText, and setText, setHint and setError ignore null. onMeasure reworks both dimensions
 * through SizeUtils.measureSize.
 */
package unit.tienon.com.gjjunit.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.utils.SizeUtils;

public class EditTextDel extends LinearLayout {

    private View rootView;
    private EditText editText;
    private ImageView deleteIcon;

    public EditTextDel(Context context) {
        super(context);
        init(context, null, 0);
    }

    public EditTextDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public EditTextDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        //填料
        rootView = LayoutInflater.from(context).inflate(R.layout.input_delete_item, null);
        // Both views come from input_delete_item, so that layout must contain these ids or the
        // calls below fail on null.
        editText = (EditText) rootView.findViewById(R.id.input_edit);
        deleteIcon = (ImageView) rootView.findViewById(R.id.input_delete);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This reads the field rather than s and trims it, so text made only of spaces
                // still shows the gray icon.
                if (editText.getText().toString().trim().length() > 0) {
                    deleteIcon.setImageResource(R.mipmap.delete);
                } else {
                    deleteIcon.setImageResource(R.mipmap.delete_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Setting empty text runs the watcher above, so the icon turns gray right after clearing.
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });
        // The outer container takes full width and wraps its height, and the inflated row gets the
        // same parameters so it fills the container.
        LinearLayout.LayoutParams outerParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOrientation(HORIZONTAL);

        LinearLayout.LayoutParams layoutparams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutparams);
        this.setLayoutParams(outerParam);
        // The inflated row is added only after its layout parameters are set, so it keeps them.
        addView(rootView);

    }


    /**
     * Extra watchers are added next to the icon watcher, not in place of it, so the icon keeps
     * updating.
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public String getText() {
        return editText.getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each dimension goes through SizeUtils.measureSize with its spec and a second value. For
        // height, that value is the height the LinearLayout just measured.
        setMeasuredDimension(SizeUtils.measureSize(widthMeasureSpec, 536870911), SizeUtils.measureSize(heightMeasureSpec, getMeasuredHeight()));
    }

    /**
     * Because null is skipped, passing null cannot clear an error that is already shown.
     */
    public void setError(String text) {
        if (text != null) {
            editText.setError(text);
        }
    }

    public void setHint(String text) {
        if (text != null) {
            editText.setHint(text);
        }
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setText(String text) {
        if (text != null) {
            editText.setText(text);
        }
    }
}
