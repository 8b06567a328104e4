/*
 * A ListView with two fixed TextView rows added in the constructor: a header that asks for a
 * refresh and a footer that asks for more. Both rows start hidden, and the setters show them. A
 * tap sets a busy flag, changes the row's text and calls the listener. Further taps on that row
 * are ignored until the matching stop method clears the flag and restores the text.
 */
package unit.tienon.com.gjjunit.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a refresh row at its top and a load-more row at its bottom. A tap on either row
 * asks the listener; stopRefresh and stopLoadMore reset the rows when the request is done.
 */
public class XListView extends ListView {
    private TextView headerView;
    private TextView footerView;
    private XListViewListener listener;
    /**
     * True from a header tap until stopRefresh(); it keeps repeated taps from sending duplicate
     * refresh requests.
     */
    private boolean refreshing;
    /**
     * True from a footer tap until stopLoadMore(); it keeps repeated taps from sending duplicate
     * page requests.
     */
    private boolean loading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs from both constructors, so the rows are added before any adapter is set. Once the rows
     * exist, ListView wraps the adapter in a HeaderViewListAdapter.
     */
    private void init(Context context) {
        headerView = createRow(context, "点击刷新");
        // Hidden until setPullRefreshEnable(true); a hidden row takes no taps, so no refresh is
        // asked.
        headerView.setVisibility(GONE);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the flag stays false, so a later
                // tap can still start a refresh.
                if (!refreshing && listener != null) {
                    refreshing = true;
                    headerView.setText("正在刷新...");
                    listener.onRefresh();
                }
            }
        });
        footerView = createRow(context, "查看更多");
        footerView.setVisibility(GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading && listener != null) {
                    loading = true;
                    footerView.setText("正在加载...");
                    listener.onLoadMore();
                }
            }
        });
        // The row is added with no data and not selectable, so the ListView's own item click
        // handling does not report it as an item; the row's own click listener handles taps.
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
    }

    private TextView createRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        // Padding is in pixels, 24 above and below the centred text.
        row.setPadding(0, 24, 0, 24);
        return row;
    }

    /**
     * Only shows or hides the header row; no other gesture starts a refresh.
     */
    public void setPullRefreshEnable(boolean enable) {
        headerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called when the refresh request ends, whether it worked or not, or the header
     * ignores every later tap.
     */
    public void stopRefresh() {
        refreshing = false;
        headerView.setText("点击刷新");
    }

    /**
     * Must be called when the page request ends, or the footer stays on 正在加载... and ignores later
     * taps.
     */
    public void stopLoadMore() {
        loading = false;
        footerView.setText("查看更多");
    }

    /**
     * Both callbacks run on the UI thread, from the row's click listener.
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
