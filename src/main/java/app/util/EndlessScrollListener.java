/*
 * Paging scroll listener for list views. onScroll watches totalItemCount grow to learn that a page
 * has arrived. When the user scrolls within visibleThreshold items of the end, it calls the
 * subclass's onLoadMore with the current page number and sets isLoading until the list grows
 * again.
 */
package app.util;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    public int page = 0 ;

    public boolean isLoading = true;

    public int previousTotal = 0;

    public int startingPage = 0;

    public int visibleThreshold = 10;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // A shrinking count means the list was reset, so paging restarts from startingPage.
        if (totalItemCount < previousTotal) {
            this.page = this.startingPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.isLoading = true;
            }
        }

        // Growth while loading means the requested page arrived, so the next page number is ready.
        if (isLoading && (totalItemCount > previousTotal)) {
            isLoading = false;
            previousTotal = totalItemCount;
            page++;
        }

        if (totalItemCount < visibleThreshold) {
            isLoading = true;
        }

        // Example: total 40, visible 10, first visible 21 gives 30 <= 31, so loading starts.
        // page>0 blocks this until a first page has arrived. The second argument passed is
        // visibleThreshold.
        if (!isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && page>0) {

            onLoadMore(page, visibleThreshold);

            isLoading = true;
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    public abstract void onLoadMore(int page, int totalItemsCount);
}
