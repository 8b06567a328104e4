/*
 * Feeds a grid with ImageItem pictures. getView recycles cells through a ViewHolder and shows a
 * fixed placeholder for paths containing "camera_default". For any other path, it tags the
 * ImageView with the image path and hands loading to BitmapCache with the shared
 * imageLoadCallback. The adapter holds the list passed to the constructor, so pruning there and
 * removeItem change the caller's list as well.
 */
package unit.tienon.com.gjjunit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.photopicker.putil.BitmapCache;
import unit.tienon.com.gjjunit.photopicker.putil.ImageItem;

/**
 * Grid of images loaded through BitmapCache. An entry whose file is gone is removed from the list
 * when the adapter is built, before the grid lays out its rows.
 */
public class ImageGridAdapter extends BaseAdapter {

    private final String tag = getClass().getSimpleName();

    private Context context;

    private List<ImageItem> items;

    private DisplayMetrics metrics;

    private BitmapCache bitmapCache;

    public ImageGridAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
        // Walks from the end so removing index i never shifts an index still to be checked. For
        // example, removing index 3 of 5 leaves indexes 0 to 2 in place.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!new File(items.get(i).getImagePath()).exists()) {
                items.remove(i);
            }
        }
        bitmapCache = new BitmapCache();
        // The context must be an Activity, because its window manager is read to fill these
        // metrics; any other Context throws ClassCastException on the next line.
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    public List<ImageItem> getItems() {
        return items;
    }

    /**
     * Shifts later items down by one and redraws; an out-of-range position throws.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public ImageItem getItemAt(int index) {
        return items.get(index);
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ImageItem imageItem = items.get(position);
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.image_adapter_item, parent, false);
            holder.imageView = (ImageView) view.findViewById(R.id.image_adapter_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String cacheImagePath = "camera_default";
        // Keeps the placeholder name unless the list holds an entry at this position.
        if (items != null && items.size() > position) {
            cacheImagePath = items.get(position).getImagePath();
        }

        if (cacheImagePath.contains("camera_default")) {
            holder.imageView.setImageResource(R.mipmap.plugin_camera_no_pictures);
        } else {
            // The tag is written before loading starts so the callback can compare against it. A
            // recycled cell gets the new path here, and a late bitmap for the old path is then
            // dropped.
            holder.imageView.setTag(imageItem.getImagePath());
            bitmapCache.displayBitmap(holder.imageView, imageItem.thumbnailPath, imageItem.getImagePath(), imageLoadCallback);

        }
        return view;
    }

    // 仅当图片路径与 ImageView 的 tag 一致时才显示，避免复用的 View 显示错图
    BitmapCache.ImageLoadCallback imageLoadCallback = new BitmapCache.ImageLoadCallback() {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                // Treats params[0] as the path the load was requested for and compares it with the
                // view's current tag.
                String path = (String) params[0];
                if (path != null && path.equals(imageView.getTag().toString())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

    private class ViewHolder {
        public ImageView imageView;
    }

}
