/*
 * Backs a ViewPager of full images, one page per ImageItem, each page with delete and close
 * buttons whose taps go to the registered listeners. instantiateItem inflates a page, decodes its
 * file with BitmapFactory and adds it to the container; destroyItem takes it off again. The delete
 * button reports the item's current index together with the page view. removeItem uses both to
 * drop the entry and its page before notifying the pager.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.photopicker.putil.ImageItem;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;

    private List<ImageItem> items;

    /**
     * Overwritten by each instantiateItem call, so these three fields only refer to the most
     * recently built page.
     */
    private ImageView pageImageView;

    private ImageView deleteButton;

    private ImageView closeButton;

    private OnDeleteListener deleteListener;

    private OnCloseListener closeListener;

    public ImagePagerAdapter(List<ImageItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public List<ImageItem> getItems() {
        return items;
    }

    /**
     * @see PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * @see PagerAdapter#isViewFromObject(View, Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * @see PagerAdapter#instantiateItem(ViewGroup, int)
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated with no parent; the container adds it near the end of this method.
        final View view = LayoutInflater.from(context).inflate(R.layout.delete_pager_item, null);
        pageImageView = (ImageView) view.findViewById(R.id.delete_pager_img);
        deleteButton = (ImageView) view.findViewById(R.id.delete_pager_delete);
        closeButton = (ImageView) view.findViewById(R.id.delete_pager_close);
        final ImageItem item = items.get(position);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page's image is looked up when tapped, as earlier deletions shift the list.
                int current = items.indexOf(item);
                if (deleteListener != null && current >= 0) {
                    // Passes the page view as well, which removeItem needs to take the page off
                    // the container.
                    deleteListener.onDelete(container, current, view);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        // Decodes the whole file with no sampling. decodeFile returns null for a file it cannot
        // read, which leaves the ImageView empty.
        pageImageView.setImageBitmap(BitmapFactory.decodeFile(items.get(position).getImagePath()));
        container.addView(view);
        return view;
    }

    /**
     * Removes the list entry first, then the page view, then notifies. An index outside the list
     * throws before any view is touched.
     */
    public void removeItem(ViewGroup container, int position, View view) {
        items.remove(position);
        destroyItem(container, position, view);
        notifyDataSetChanged();
    }

    /**
     * Every page is built again after a change, so no page keeps a removed or shifted image.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * @see PagerAdapter#destroyItem(ViewGroup, int, Object)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Casts the object back to a View; this works because instantiateItem returns the page
        // view itself, which isViewFromObject also relies on.
        container.removeView((View) view);
    }

    public static interface OnCloseListener {
        void onClose();
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public static interface OnDeleteListener {
        void onDelete(ViewGroup container, int position, View view);
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

}
