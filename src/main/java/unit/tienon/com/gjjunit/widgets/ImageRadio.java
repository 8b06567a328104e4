/*
 * A banner that puts a full-size ViewPager under a row of radio buttons, one per item, centered at
 * the bottom. The only constructor takes the item list and runs createViews, setupAdapter and
 * setListeners in that order, since the listeners need both the pager and the buttons. One
 * listener keeps both sides in step: selecting a page checks the button at position modulo the
 * item count, and checking a button jumps the pager to that index without animation.
 * setCurrentItemScroll starts a handler loop that moves to the next page at each interval, and
 * detaching from the window stops it.
 */
package unit.tienon.com.gjjunit.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.BannerPagerAdapter;
import unit.tienon.com.gjjunit.entity.ImgHomeInfo;

public class ImageRadio extends RelativeLayout {

    private Context context;
    /**
     * Must be non-null and non-empty: setupAdapter calls size() on it and setListeners checks the
     * first radio button.
     */
    private List<ImgHomeInfo> items;

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private BannerPagerAdapter adapter;
    /**
     * new Handler() binds to the looper of the thread that builds the view, so scroll steps run on
     * that thread.
     */
    private Handler scrollHandler = new Handler();
    private Runnable scrollTask;

    public ImageRadio(Context context, List<ImgHomeInfo> items) {
        super(context);

        this.context = context;
        this.items = items;
        init(context, null, 0);
    }

    private void setListeners(){
        PageChangeListener listener = new PageChangeListener();

        // The first page and button are set before the listener is attached, so this initial state
        // triggers no callbacks.
        viewPager.setCurrentItem(0, false);
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        viewPager.addOnPageChangeListener(listener);
        radioGroup.setOnCheckedChangeListener(listener);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        createViews();
        setupAdapter();
        setListeners();
    }

    private void setupAdapter(){
        // The adapter is created only for a non-empty list. Without it, setOnItemClickListener
        // does nothing and getAdapterData returns null.
        if(items.size() > 0) {
            adapter = new BannerPagerAdapter(context, items);
            viewPager.setAdapter(adapter);
        }
    }


    private void createViews(){
        //ViewPager
        viewPager = new ViewPager(getContext());
        LayoutParams layoutparams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(layoutparams);
        addView(viewPager);

        //RadioGroup
        radioGroup = new RadioGroup(getContext());
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams radioLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        radioLayoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        radioLayoutParams.setMargins(0,0,0,20);
        radioGroup.setLayoutParams(radioLayoutParams);
        addView(radioGroup);

        // All buttons share one params object with 5-pixel margins on each side.
        final LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        if (items != null) {
            // Buttons are added in item order, so child index i is the indicator for item i.
            for (int i = 0; i < items.size(); i++) {
                RadioButton bt = new RadioButton(context);
                bt.setLayoutParams(params);
                bt.setButtonDrawable(R.drawable.radio_button_selector);
                radioGroup.addView(bt);
            }
        }

    }

    /**
     * Works only after construction created the adapter, so it cannot be set for an empty list.
     */
    public void setOnItemClickListener(BannerPagerAdapter.BannerClickListener listener) {
        if (adapter != null) {
            adapter.setOnBannerClickListener(listener);
        }
    }

    public List<ImgHomeInfo> getAdapterData() {
        if (adapter != null) {
            return adapter.getBanners();
        }
        return null;
    }


    // 设置自动滚动
    //自动轮播启用开关
    public void setCurrentItemScroll(long time){
        // The runnable re-posts itself every time ms. A new call replaces the running loop, and
        // onDetachedFromWindow stops it.
        scrollHandler.removeCallbacks(scrollTask);
        // Each run moves one page on from wherever the pager is now, so a manual swipe shifts the
        // cycle instead of resetting it.
        scrollTask = new Runnable() {
            @Override
            public void run() {
                int currentItem = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentItem + 1);
                // The task posts itself again after running, so the loop continues until
                // removeCallbacks removes it.
                scrollHandler.postDelayed(this, time);//handler自带方法实现定时器
            }
        };
        scrollHandler.postDelayed(scrollTask, time);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loop is removed before detaching so the handler no longer drives a pager that has
        // left the window.
        scrollHandler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener implements RadioGroup.OnCheckedChangeListener {

        //设置轮播的指示和重头轮播


        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The modulo maps pager positions onto indicators: with 3 items, position 4 checks
            // button 1.
            int index = position % items.size();
            RadioButton button = (RadioButton) radioGroup.getChildAt(index);
            // Checking a button fires onCheckedChanged. For positions below the item count, that
            // asks for the page that is already current.
            button.setChecked(true);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Pages are found by child index rather than checkedId, so button i always maps to
            // page i.
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton button = (RadioButton) radioGroup.getChildAt(i);
                if (button.isChecked()) {
                    viewPager.setCurrentItem(i, false);
                    return;
                }
            }
        }
    }
}
