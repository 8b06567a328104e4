/*
 * Shows one image per ImageItem by loading each item's path into an ImageView with xUtils
 * BitmapUtils. A single BitmapDisplayConfig, set up in the constructor, is shared by every row. It
 * decodes as ARGB_8888, shows one drawable while loading and another when loading fails. Rows are
 * recycled through an ImageHolder kept as the view tag.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.photopicker.putil.ImageItem;

public class PhotoAdapter extends BaseAdapter {

	private Context context;
	
	private BitmapUtils bitmapUtils;
	
	/**
	 * Shared by all rows, so any change to it affects every later display call.
	 */
	BitmapDisplayConfig displayOptions = new BitmapDisplayConfig();
	
	private List<ImageItem> items;
	
	public PhotoAdapter(List<ImageItem> items,Context context){
		bitmapUtils = new BitmapUtils(context);
		displayOptions.setBitmapConfig(Bitmap.Config.ARGB_8888);
		displayOptions.setLoadingDrawable(context.getResources().getDrawable(R.mipmap.sample_picture_before));
		displayOptions.setLoadFailedDrawable(context.getResources().getDrawable(R.mipmap.load_picture_fail));
		this.items = items;
		this.context = context;
	}

	private void bindView(ImageHolder holder,ImageItem item){
		// BitmapUtils starts the load here and puts the image into the view when it finishes,
		// showing the loading drawable until then.
		bitmapUtils.display(holder.image, item.getImagePath(),displayOptions);
	}
	
	public ImageItem getItemAt(int position){
		return items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageItem item = items.get(position);
		ImageHolder holder = null;
		if(convertView != null){
			holder = (ImageHolder)convertView.getTag();
		}else{
			holder = new ImageHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sample_img_item, null);
			holder.image = (ImageView)convertView.findViewById(R.id.sample_adapter_img);
			convertView.setTag(holder);
		}
		bindView(holder,item);
		return convertView;
	}

	private class ImageHolder{
		public ImageView image;
	}
	
}
