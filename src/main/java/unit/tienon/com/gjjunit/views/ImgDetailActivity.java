/*
 * Shows the title and text of an ImgHomeInfo item passed as the "item" Parcelable extra, with a
 * back control that returns to the previous screen.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.ImgHomeInfo;

/**
 * 图片资讯详情页面
 */

public class ImgDetailActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout backLayout;
    private ImageView imageView;
    private TextView titleView;
    private TextView contentView;
    private BitmapUtils imageLoader;

    private void initViews(){
        imageLoader = new BitmapUtils(this);
        titleView = (TextView) findViewById(R.id.img_detail_title);
        contentView = (TextView) findViewById(R.id.img_detail_content);
        imageView = (ImageView) findViewById(R.id.img_detail_img);
        backLayout = (LinearLayout) findViewById(R.id.img_detail_back_linear);
        backLayout.setOnClickListener(this);

        Intent intent = getIntent();
        // Without an intent or an "item" extra, the title and content views keep their layout
        // defaults; the back control is already wired, so the user can still leave.
        if (intent == null || intent.getParcelableExtra("item") == null){
            return;
        }else {
            ImgHomeInfo imgHomeInfo = intent.getParcelableExtra("item");
            titleView.setText(imgHomeInfo.getTitle());
            contentView.setText(imgHomeInfo.getContent());
        }
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            // Back uses onBackPressed, so leaving behaves the same as the system back key.
            case R.id.img_detail_back_linear:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_detail);

        initViews();
    }
}
