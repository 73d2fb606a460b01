/*
 * Scroll listener for a RecyclerView that asks its callback for more data whenever the last
 * visible row lies within threshold rows of the list's end after a scroll.
 */
package com.torlanex.android.zuoyejun.callbacks;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private LoadMoreCallback listener;

    private int threshold = 10;

    public LoadMoreScrollListener(LoadMoreCallback listener) {

        this.listener = listener;

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        super.onScrollStateChanged(recyclerView, newState);

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);

        // Throws ClassCastException unless the list uses a LinearLayoutManager or a subclass of
        // it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // With 100 items, this fires once the last visible position reaches 90, and again on every
        // later scroll in that zone; with fewer than ten items it fires on any scroll.
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - threshold) {

            if (listener!=null) {
                listener.onLoadMore();
            }

        }

    }

    public interface LoadMoreCallback {
        void onLoadMore();
    }
}
