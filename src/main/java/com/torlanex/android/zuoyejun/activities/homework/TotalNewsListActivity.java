/*
 * Shows every news item in a NewsListFragment and lets the user narrow the list to one subject
 * from the toolbar. initView builds the fragment with TYPE_ALL under the "news_list_type" key and
 * puts it into R.id.container. initMenu wires the filter item to a list dialog. The row picked in
 * that dialog goes to the same fragment's getDatasByFilter, through the newsListFragment field
 * that initView sets.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torlanex.android.zuoyejun.callbacks.TrackedMenuItemListener;
import com.torlanex.android.zuoyejun.fragments.homework.NewsListFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

/**
 * 全部动态: every news item, paged, with a subject filter in the toolbar.
 */
public class TotalNewsListActivity extends BaseActivity {

    /**
     * Set once in initView; the filter dialog's callback calls this same fragment, so a tap there
     * reloads the list already on screen.
     */
    private NewsListFragment newsListFragment;

    @Override
    protected int getLayoutId() {
        // The layout supplies R.id.container, the view that initView's fragment transaction fills.
        return R.layout.activity_fragment_container;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_homework_filter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.homework_total_news_title);
        Bundle bundle = new Bundle();
        // The fragment reads its list type from this key, so the key text must match what
        // NewsListFragment looks up.
        bundle.putInt("news_list_type", NewsListFragment.TYPE_ALL);
        newsListFragment = NewsListFragment.newInstance(bundle);
        // replace rather than add, so the container holds only this one fragment, tagged
        // "news_list".
        getSupportFragmentManager().beginTransaction().replace(R.id.container, newsListFragment, "news_list").commit();
    }

    /**
     * The subject filter: entry 0 is every subject, entry n of all_subjects is subject id n.
     */
    @Override
    protected void initMenu(Menu menu) {
        menu.findItem(R.id.filter).setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
            @Override
            public void handleMenuItem(MenuItem item) {
                String[] subjects = getResources().getStringArray(R.array.all_subjects);
                // Row 0 of the dialog shows the "all subjects" label in place of the array's first
                // entry, so position 0 always means no filter.
                subjects[0] = getString(R.string.homework_filter_all);
                new MaterialDialog.Builder(activity)
                        .title(R.string.homework_news_filter_subject)
                        .items(subjects)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Position 0 passes null, which clears the subject filter; any
                                // other row passes its position as decimal text, so tapping the
                                // third row (position 2) sends "2".
                                newsListFragment.getDatasByFilter(position == 0 ? null : String.valueOf(position));
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void onBackAction() {
        // The back action only closes this activity.
        finish();
    }

    @Override
    protected void onNetSuccess(int requestCode) {
    }

    @Override
    protected void onNetFailed(int requestCode) {
    }
}
