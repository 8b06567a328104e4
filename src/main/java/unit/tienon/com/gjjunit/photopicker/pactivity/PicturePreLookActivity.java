/*
 * Shows one picture full screen from the path given in the "myImgUrl" extra, decoded with
 * ImageUtils.loadBitmap. A failed load shows a toast and leaves through onBackPressed.
 */
package unit.tienon.com.gjjunit.photopicker.pactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.utils.ImageUtils;

/**
 * 相册中图片的预览界面
 */
public class PicturePreLookActivity extends Activity implements View.OnClickListener{
	private LinearLayout backLayout;
	//成员变量
	private ImageView pictureView;
	private ImageView rotateView;
	private StringBuilder imagePath = new StringBuilder("");//图片路径
	private boolean loaded = true;
	
	//载入图片资源
	private void loadPicture(){
		backLayout = (LinearLayout)findViewById(R.id.picture_back_linear);
		backLayout.setOnClickListener(this);
		
		pictureView = (ImageView)findViewById(R.id.picture_img);
		rotateView = (ImageView)findViewById(R.id.picture_turn_right_img);
		rotateView.setOnClickListener(this);
		
		try{
			//从上一个界面传过来的数据，然后取出来
			Intent intent = getIntent();
			// A missing extra makes replace throw NullPointerException, which the catch below
			// handles.
			imagePath.replace(0, imagePath.length(), intent.getStringExtra("myImgUrl"));
			// Scaled down, so a large camera photo does not run out of memory.
			Bitmap bitmap = ImageUtils.loadBitmap(imagePath.toString());//将其转化成Bitmap格式
			pictureView.setImageBitmap(bitmap);
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "内存不足!", Toast.LENGTH_SHORT).show();
			// Finishes this screen straight from onCreate, returning to the grid.
			onBackPressed();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.picture_back_linear:
			// The back area leaves through the same path as the back key.
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_pre_look);
		// Must follow setContentView, because it looks up the views of that layout.
		loadPicture();
		
	}

}
