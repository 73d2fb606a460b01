/*
 * Lists a user's album posts page by page. Each post shows its text, a two-coloured day/month
 * stamp, and either one large picture or a three-column grid of pictures that open in a previewer
 * when tapped. initData reads the user id and builds the outer adapter over the shared albums
 * list. initView wires pull-to-refresh and scroll paging, then shows the spinner and asks for page
 * 0. loadAlbums sends each page request; its callback appends the results, updates pageTotal and
 * switches between the list and the empty view. The scroll listener, the refresh handler and the
 * callback all read and change pageNumber, pageTotal and albums to decide when the next page may
 * be fetched.
 */
package com.torlanex.android.zuoyejun.fragments.classes.teacherinfofragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.classes.model.ContentAlbumBean;
import com.torlanex.android.zuoyejun.activities.classes.model.ContentBean;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GetMyAlbumResquestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetMyAlbumResponceModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.imageselector.model.PreviewImage;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImagePreviewActivity;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.TimeUtils;
import com.lm.android.widgets.NothingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 老师简介——我的相册
 */
public class MyAlbumFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Holds only the inner adapter built by the most recent onBindItem call, because every album
     * row gets a fresh one each time it is bound.
     */
    private ItemClickRecyclerAdapter imageAdapter;
    private NothingView nothingView;
    private SwipeRefreshLayout refreshLayout;
    private ItemClickRecyclerAdapter albumAdapter;

    /**
     * Sent to the server as roleTypeId in every page request made by loadAlbums.
     */
    private String userId;

    //分页数目
    private static final int PAGE_SIZE = 20;
    //图片
    private ArrayList<GetMyAlbumResponceModel> albums = new ArrayList<>();
    //当前页码
    private int pageNumber = 0;
    //总页数
    private long pageTotal = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myalbum;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Expects the arguments to carry a "userId" string. A missing key leaves userId null, and
        // that null is then sent in each request.
        userId = getArguments().getString("userId");

        // Built here because initView attaches it to the list, so it must exist before initView
        // runs.
        albumAdapter = new ItemClickRecyclerAdapter() {
            @Override
            public int getItemCount() {
                // One extra row follows the posts as a footer, so 3 posts give 4 rows. With no
                // posts the count is 0 and no footer is shown either.
                return albums.size() == 0 ? 0 : albums.size() + 1;
            }

            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                // The footer row, at position albums.size(), binds nothing and keeps its layout as
                // inflated.
                if (position < albums.size()) {
                    ImageView img_line = holder.getView(R.id.iv_line);
                    // The separator line is hidden under the last post only, so 3 posts show lines
                    // under rows 0 and 1.
                    if (position == albums.size() - 1) {
                        img_line.setVisibility(View.GONE);
                    } else {
                        img_line.setVisibility(View.VISIBLE);
                    }
                    final ImageView btn_del = holder.getView(R.id.btn_del);
                    btn_del.setVisibility(View.GONE);
                    TextView tv_day = holder.getView(R.id.tv_day);
                    // A post's content is a JSON string, parsed again on every bind into its text
                    // and its list of image URLs.
                    ContentAlbumBean model = gson.fromJson(
                            albums.get(position).content, ContentAlbumBean.class);
                    final ArrayList<String> images = (ArrayList<String>) model.images;
                    // Day and month are formatted separately from the same createTime so each can
                    // take its own colour. A post made on 5 March reads "05/03", with "05" darker
                    // than "/03".
                    String months = TimeUtils
                            .milliseconds2String(albums.get(position).createTime, new SimpleDateFormat("/MM"));
                    String days = TimeUtils
                            .milliseconds2String(albums.get(position).createTime, new SimpleDateFormat("dd"));
                    tv_day.setText(Html.fromHtml("<font color='#80000000'>" + days + "</font>"
                            + "<font color='#8f8f8f'>" + months + "</font>"));
                    tv_day.setMovementMethod(LinkMovementMethod.getInstance());
                    btn_del.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(),
                            R.mipmap.ic_delete, com.lm.android.utils.R.color.colorPrimary));
                    btn_del.setVisibility(View.GONE);
                    final RecyclerView image_recycle = holder.getView(R.id.image_recycle);
                    TextView content = holder.getView(R.id.tv_content);
                    content.setText(model.text);
                    // No images hides the inner list. One image uses a single-column list with the
                    // large picture layout. Two or more use a grid three columns wide.
                    if (ListUtils.isEmpty(images)) {
                        image_recycle.setVisibility(View.GONE);
                    } else if (images.size() == 1) {
                        image_recycle.setVisibility(View.VISIBLE);
                        image_recycle.setLayoutManager(new LinearLayoutManager(activity));
                    } else {
                        image_recycle.setVisibility(View.VISIBLE);
                        image_recycle.setLayoutManager(new GridLayoutManager(activity, 3));
                    }
                    // A new adapter is built on every bind and closes over this row's images, so a
                    // recycled row view always shows the pictures of the post now bound to it.
                    imageAdapter = new ItemClickRecyclerAdapter() {
                        @Override
                        public int getItemCount() {
                            return images.size();
                        }

                        @Override
                        protected void onBindItem(BaseViewHolder holder, int position) {
                            // This matches getItemLayout below. With one image the rv_image layout
                            // is used and its image_circle_recycle view gets the picture; with
                            // more, each grid cell's rv view gets its own URL.
                            if (getItemCount() > 1) {
                                (Glide.with(activity).load(images.get(position))
                                        .centerCrop()).into((ImageView) holder.getView(R.id.rv));
                            } else {
                                (Glide.with(activity).load(images.get(0))
                                        .centerCrop()).into((ImageView) holder.getView(R.id.image_circle_recycle));
                            }
                        }

                        @Override
                        protected int getItemLayout(int position) {
                            if (getItemCount() == 1) {
                                return R.layout.rv_image;
                            } else {
                                return R.layout.rv_image_grid;
                            }
                        }
                    };
                    imageAdapter.setItemClickListener(new IntValueListener() {
                        @Override
                        public void onValueChanged(int value) {
                            // Tapping any picture opens the previewer over all of the post's
                            // images, starting at the tapped index value.
                            ArrayList<PreviewImage> previewImages = new ArrayList();
                            for (String url : images) {
                                previewImages.add(new PreviewImage(url));
                            }
                            ImagePreviewActivity.startImageBrowser(activity,
                                    previewImages,
                                    previewImages.size(), value, 1);
                        }
                    });
                    image_recycle.setAdapter(imageAdapter);
                    imageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected int getItemLayout(int position) {
                // Only the position one past the last post gets the footer layout; every other row
                // uses the album post layout.
                return position == albums.size() ? R.layout.listitem_class_timeline_footer : R.layout.recycle_album;
            }
        };
    }

    @Override
    protected void initView(View view) {
        nothingView = view.findViewById(R.id.no_data);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(
                com.lm.android.utils.R.color.colorPrimary, R.color.color_primary_pressed);
        if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
            nothingView.setupImage(R.drawable.nothing_charts);
            nothingView.setupTextContent(getResources().getString(R.string.class_message_no_data));
        } else {
            nothingView.setupImage(R.drawable.nothing_charts);
            nothingView.setupTextContent(getResources().getString(R.string.class_message_no_data));
        }

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(albumAdapter);
        // Allows pull-to-refresh only while the top child's top edge is at or below the top of the
        // list. A list with no children counts as being at the top.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 列表顶部可见时才允许下拉刷新
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // RecyclerView calls listeners added this way after the one set with setOnScrollListener,
        // so on each scroll this listener's enable decision is the one that stays.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                int firstCompletelyItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                // When the first row is only partly shown, the two positions differ and refresh is
                // turned off until that row is fully back in view.
                if (firstItem == firstCompletelyItem) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Prefetch starts when the last visible row is within five of the end. With 21
                // rows it fires once row 16 is visible. The next page is asked for only once the
                // current one has come in full and while later pages exist (pages count from 0).
                if (lastItem >= totalItemCount - 5 && albums.size() == (pageNumber + 1) * PAGE_SIZE
                        && pageNumber + 1 < pageTotal) {
                    // pageNumber is advanced before loading, so the request and the page check in
                    // onGetDatas both use the new number.
                    pageNumber++;
                    loadAlbums();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            private ContentBean contentBean;

            @Override
            public void onRefresh() {
                // Refresh restarts from page 0 and empties the list before reloading, telling the
                // adapter. The onGetDatas handler also clears the list again for page 0.
                pageNumber = 0;
                albums.clear();
                albumAdapter.notifyDataSetChanged();
                if (albums.isEmpty()) {
                    contentBean = new ContentBean(null, null);
                } else {
                    contentBean = gson.fromJson(albums.get(0).content, ContentBean.class);
                }
                loadAlbums();
            }
        });

        // The first load starts from page 0 with an empty list and shows the spinner until the
        // first answer or failure stops it.
        albums.clear();
        pageNumber = 0;
        refreshLayout.setRefreshing(true);
        loadAlbums();
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    private void loadAlbums() {
        // Captures the page this request is for, so onGetDatas can compare it with pageNumber when
        // the answer arrives.
        final int page = pageNumber;
        GetMyAlbumResquestModel model = new GetMyAlbumResquestModel();
        // Each request carries the 0-based page index, the user id as roleTypeId and the fixed
        // page size of 20.
        model.pageNumber = pageNumber;
        model.roleTypeId = userId;
        model.pageSize = PAGE_SIZE;
        getRequest(Urls.getMyAlbum, model,
                new BaseGetResponseCallback(activity, new TypeToken<BaseGetResponseModel<List<GetMyAlbumResponceModel>>>() {
                }.getType(), gson, 50001) {
                    @Override
                    public void onGetDatas(BaseGetPayloadModel baseGetPayloadModel) {
                        // The answer to a page asked for before a refresh is dropped.
                        if (page != pageNumber) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        // pageTotal is taken from every answer, and the scroll check stops at the
                        // page before it. With pageTotal 3, only pages 0, 1 and 2 are ever
                        // requested.
                        pageTotal = baseGetPayloadModel.pageTotal.intValue();
                        // Page 0 replaces the list and later pages append, so albums stays in page
                        // order across refreshes.
                        if (pageNumber == 0) {
                            albums.clear();
                        }
                        albums.addAll((ArrayList<GetMyAlbumResponceModel>) baseGetPayloadModel.values);
                        if (pageNumber <= pageTotal) {
                            // An empty result shows the empty view and hides the list; any posts
                            // do the reverse before the adapter is told to redraw.
                            if (ListUtils.isEmpty(MyAlbumFragment.this.albums)) {
                                nothingView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                nothingView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            albumAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onRequestFailedOpt() {
                        // A failed request only stops the spinner, and the list and page counters
                        // keep their values.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }
}
