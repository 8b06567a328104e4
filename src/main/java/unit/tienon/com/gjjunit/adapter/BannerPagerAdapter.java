/*
 * Feeds a ViewPager with banner images that appear to loop: the page count is 20000 times the
 * banner count, and each page maps back to a banner by its position modulo the list size. Each
 * page is a new full-size ImageView whose bitmap comes from a CacheDownloader file named by
 * Md5Util.md5Hex of the image URL. When that file is absent, a LoadBannerTask downloads it into
 * the cache on a background thread and then sets the decoded bitmap on the view. A click on a page
 * reports the banner's list index to the listener set through setOnBannerClickListener, if there
 * is one.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import unit.tienon.com.gjjunit.entity.ImgHomeInfo;
import unit.tienon.com.gjjunit.utils.CacheDownloader;
import unit.tienon.com.gjjunit.utils.Md5Util;

/**
 * 轮播图适配器
 */
public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Used to build each ImageView and the cache, and passed to every download.
     */
    private Context context;
    /**
     * 轮播图数据源
     */
    private List<ImgHomeInfo> banners;
    private boolean looping = true;
    /**
     * 轮播图点击事件
     */
    private BannerClickListener listener;
    /**
     * 用于缓存图片
     */
    private CacheDownloader imageCache;

    /**
     * Keeps the caller's list itself, so getCount reads its current size.
     */
    public BannerPagerAdapter(Context context, List<ImgHomeInfo> data) {
        this.context = context;
        this.banners = data;
        // 实例化imageCache对象,用于缓存图片
        this.imageCache = new CacheDownloader("banner", context);
    }

    /**
     * 循环滚动:页数为图片数的20000倍
     */
    @Override
    public int getCount() {
        // With 3 banners there are 60000 pages, and page 59999 shows banner 59999 % 3 = 2; an
        // empty list gives no pages.
        return this.banners.size() * 20000;
    }

    /**
     * 实例化ViewPager的一个view
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImgHomeInfo item = banners.get(position % this.banners.size());

        // 实例化ImageView
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        imageView.setLayoutParams(relParams);
        //图片拉伸填满ImageView
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 从缓存中取得本地图片
        String imgUrl = item.getImageUrl();
        // LoadBannerTask derives the name in the same way, so the file it downloads is the one
        // looked up here for later pages.
        String fileName = Md5Util.md5Hex(imgUrl);
        // A null stream means the file is not cached yet, and the page goes to the background
        // download.
        InputStream stream = imageCache.openCachedStream(fileName);
        if (stream != null) {
            // 缓存文件存在,设置bitmap
            imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // 缓存文件不存在,后台异步加载图片
            LoadBannerTask task = new LoadBannerTask();
            // AsyncTask takes a single argument type, so the target view and its banner travel
            // together in a BannerItem.
            BannerItem bannerItem = new BannerItem();
            bannerItem.setImageView(imageView);
            bannerItem.setBanner(item);
            task.execute(bannerItem);
        }
        //添加ImageView到容器
        container.addView(imageView);
        //PagerView单击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after the page was built still
                // gets the click; the reported index is the list index, not the page position.
                if (listener != null) {
                    listener.onBannerClick(position % banners.size());
                }
            }
        });
        // The view itself is the page key, which isViewFromObject and destroyItem rely on.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 获取所有轮播图数据源
     *
     * @return List
     */
    public List<ImgHomeInfo> getBanners() {
        return banners;
    }

    /**
     * 启动后台异步加载
     */
    private class LoadBannerTask extends AsyncTask<BannerItem, Void, Bitmap> {
        /**
         * Written by loadBitmap on the background thread and read by showBitmap on the UI thread;
         * each task serves one page.
         */
        private ImageView imageView;

        /**
         * 开始下载图片
         * @param bannerItems banner传递过来的图片对象
         * @return bitmap对象
         */
        protected Bitmap loadBitmap(BannerItem... bannerItems) {
            // Runs on the background thread through doInBackground and returns null when the item
            // is null or the download reports failure.
            Bitmap bitmap = null;
            BannerItem bannerItem = bannerItems[0];
            // 获取要加载图片的ImageView控件
            if (bannerItem != null) {
                imageView = bannerItem.getImageView();
                ImgHomeInfo item = bannerItem.getBanner();
                // 下载图片到本地,并保存在cache里
                boolean downloaded = imageCache.downloadToCache(item.getImageUrl(), context);// 下载操作
                if (downloaded) {
                    String imgUrl = item.getImageUrl();
                    String fileName = Md5Util.md5Hex(imgUrl);
                    // Reopens the just-written file under the name that instantiateItem uses.
                    InputStream stream = imageCache.openCachedStream(fileName);
                    bitmap = BitmapFactory.decodeStream(stream);
                }
            }
            return bitmap;
        }


        /**
         * 显示图片
         *
         * @param bitmap bitmap对象
         */
        protected void showBitmap(Bitmap bitmap) {
            // A null bitmap leaves the page blank and is only logged.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                Log.e("bitmap", "bitmap is null");
            }
            super.onPostExecute(bitmap);
        }

        @Override
        protected Bitmap doInBackground(BannerItem... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }
    }

    /**
     * ViewPager中的图片元素
     */
    private final class BannerItem {
        private ImageView imageView;
        private ImgHomeInfo item;

        public ImgHomeInfo getBanner() {
            return item;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public void setBanner(ImgHomeInfo item) {
            this.item = item;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }

    /**
     * 轮播图点击事件
     */
    public interface BannerClickListener {
        void onBannerClick(int index);
    }
}
