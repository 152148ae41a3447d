package br.jus.tjpa.androidlawsuit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that asks its OnLoadMoreListener for more rows when its last row is scrolled into
 * view, showing a loading footer until the owner calls onLoadMoreComplete.
 */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Called when the end of the list comes into view. The listener requests the next page, or
     * calls onLoadMoreComplete at once when there is nothing more to load.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private View loadingFooter;
    private boolean isLoading = false;

    /**
     * Row count at the last request. Layout passes that report the same count do not ask again;
     * a scroll gesture at the end of the list does (e.g. after a failed page).
     */
    private int lastLoadCount = -1;

    public EndlessListView(Context context) {
        super(context);
        init(context);
    }

    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EndlessListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(padding, padding, padding, padding);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        footer.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        loadingFooter = footer;

        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * Ends the loading state started by the last onLoadMore and removes the loading footer.
     */
    public void onLoadMoreComplete() {
        isLoading = false;
        removeFooterView(loadingFooter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE && isEndVisible(getFirstVisiblePosition(), getChildCount(), getCount())) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();

        // the list was cleared or shrank (a new search): its end may ask again
        if (rows < lastLoadCount) {
            lastLoadCount = -1;
        }

        if (rows != lastLoadCount && isEndVisible(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadMore();
        }
    }

    private boolean isEndVisible(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        return rows > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    private void loadMore() {
        if (onLoadMoreListener == null || isLoading) {
            return;
        }

        isLoading = true;
        lastLoadCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        addFooterView(loadingFooter, null, false);
        onLoadMoreListener.onLoadMore();
    }
}
