/*
 * Shows a department's message timeline as a paged list with pull-to-refresh, asks for further
 * pages as the user nears the end, and lets users delete their own posts after a confirmation
 * dialog. initView starts the first request for page 0. loadTimelines sends each page request, and
 * its callback appends that page to the list (clearing the list first for page 0) and then redraws
 * the adapter. Refresh and a successful delete both reset page to 0 and reload, while the scroll
 * listener moves page forward. The fields page, totalPages, loading and requests are shared by
 * these paths, and the request counter lets a reset discard answers to the requests it overtook.
 */
package com.torlanex.android.zuoyejun.fragments.classes;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.adapter.bean.StringUtils;
import com.torlanex.android.zuoyejun.activities.classes.model.ContentBean;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.DeleteDepartmentMessageRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.GetDepartmentMessageRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.TimeLineResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.glide.AvatarTransformation;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.imageselector.model.PreviewImage;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImagePreviewActivity;
import com.lm.android.utils.ColorUtils;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.TimeUtils;
import com.lm.android.widgets.NothingView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TimelineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout refreshLayout;
    private NothingView emptyView;
    private RecyclerView timelineList;
    /**
     * Posts loaded so far across all pages; cleared only when a page-0 answer arrives, so old
     * posts stay on screen while a refresh is running.
     */
    private ArrayList<TimeLineResponseModel> timelines = new ArrayList<>();
    private String departmentId;
    private final String departmentIdKey = "departmentId";
    private final String fromTypeKey = "from_type";
    private int fromType;
    /**
     * Compared with fromType to pick the empty-state text; any other fromType gets the group
     * wording.
     */
    private int teacherType = 1;
    /**
     * Page count from the latest answer; starting at 1 means page + 1 < totalPages is false for
     * page 0, so no second page is asked for before the first answer arrives.
     */
    private long totalPages = 1;
    /**
     * Zero-based index of the page asked for last; stepped back by one when a later page fails.
     */
    private int page = 0;
    /**
     * True from sending a request until its own answer or failure comes back; while set, the
     * scroll listener asks for no other page.
     */
    private boolean loading = false;
    /**
     * Counts the page requests sent; only the answer to the latest one is used.
     */
    private int requests = 0;
    /**
     * initView attaches this adapter, so initData must already have built it.
     */
    private ItemClickRecyclerAdapter timelineAdapter;
    /**
     * Replaced on every bind, so each row's image list gets its own adapter over that row's
     * images.
     */
    private ItemClickRecyclerAdapter imageAdapter;
    /**
     * deleteButton and imageList are overwritten on every bind and so hold the views of the row
     * bound most recently; each bind uses them only within that bind.
     */
    private ImageView deleteButton;
    private RecyclerView imageList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_timeline;
    }

    /**
     * Builds the fragment with the arguments initData reads; the literal keys here match
     * departmentIdKey and fromTypeKey.
     */
    public static TimelineFragment newInstance(int fromType,String id) {
        final TimelineFragment fragment = new TimelineFragment();
        final Bundle args = new Bundle();
        args.putString("departmentId",id);
        args.putInt("from_type",fromType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fromType = getArguments().getInt(fromTypeKey);
        departmentId = getArguments().getString(departmentIdKey);
        timelineAdapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                // Positions at or past the post count belong to the footer, which needs no
                // binding.
                if (position < timelines.size()) {
                    final TimeLineResponseModel model = timelines.get(position);
                    final TextView name = holder.getView(R.id.tv_name);
                    final TextView content = holder.getView(R.id.tv_content);
                    final TextView time = holder.getView(R.id.tv_time);
                    deleteButton = holder.getView(R.id.btn_del);
                    imageList = holder.getView(R.id.image_list);
                    deleteButton.setImageDrawable(DrawableUtils.getDrawableStateListRes(
                            getResources(),
                            R.mipmap.ic_delete,
                            com.lm.android.utils.R.color.colorPrimary));
                    ContentBean contentBean ;
                    // A non-empty content field is parsed as JSON holding the post's text and
                    // image URLs; without it the text view is hidden and a ContentBean with null
                    // text and images is used instead.
                    if(!StringUtils.isEmpty(model.content)) {
                        content.setVisibility(View.VISIBLE);
                        contentBean = gson.fromJson(model.content.toString(),
                                new TypeToken<ContentBean>() {
                                }.getType());
                    }else{
                        content.setVisibility(View.GONE);
                        contentBean = new ContentBean(null,null);
                    }
                    // The delete icon shows only on posts whose user id matches the signed-in
                    // user's; the click listener is attached either way.
                    if(model.userId.equals(AppPropertyHelper.getUserId(appProperty))) {
                        deleteButton.setVisibility(View.VISIBLE);
                    }else{
                        deleteButton.setVisibility(View.GONE);
                    }
                    // The dialog's negative button does nothing beyond closing it; only the
                    // positive button sends the delete.
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(activity)
                                    .setMessage(getResources().getString(com.hyphenate.easeui.R.string.confirm_the_timeline))
                                    .setNegativeButton(getResources().getString(com.hyphenate.easeui.R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .setPositiveButton(getResources().getString(com.hyphenate.easeui.R.string.delete), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The id is the bound post's, so a refresh while the
                                            // dialog shows cannot change which post is deleted.
                                            deleteTimeline(model.id);
                                        }
                                    })
                                    .show();
                        }
                    });
                    // Without an avatar URL, the user name is drawn into a bitmap in a colour
                    // ColorUtils derives from the name, then clipped to a circle; with a URL,
                    // Glide loads it through AvatarTransformation.
                    if (StringUtils.isEmpty(model.avatar)){
                        ImageView avatar = holder.getView(R.id.circle_image);
                        Bitmap bitmap = StringUtils.StringToBitmap(model.userName,getResources().getDimensionPixelSize(R.dimen.text_to_bitmap_textsize),ColorUtils.getColorFromString(model.userName));
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                        circularBitmapDrawable.setCircular(true);
                        avatar.setImageDrawable(circularBitmapDrawable);

                    }else {
                        Glide.with(activity)
                                .load(model.avatar)
                                .transform(new BitmapTransformation[]{new AvatarTransformation(activity)})
                                .into((ImageView) holder.getView(R.id.circle_image));
                    }
                    name.setText(model.userName);
                    content.setText(contentBean.text);
                    // createTime is read as milliseconds and formatted with the pattern from the
                    // date_format string resource.
                    time.setText(TimeUtils.milliseconds2String(model.createTime, new SimpleDateFormat(getResources().getString(com.hyphenate.easeui.R.string.date_format))));
                    final List<String> images = contentBean.images;
                    // The image count picks the layout: no images hides the list, one image uses a
                    // single-column list, and two or more use a three-column grid. For example,
                    // five images fill one row of three and a second row of two.
                    if (ListUtils.isEmpty(images)) {
                        imageList.setVisibility(View.GONE);
                    }else if(images.size() == 1){
                            imageList.setVisibility(View.VISIBLE);
                            imageList.setLayoutManager(new LinearLayoutManager(activity));
                    }else{
                        imageList.setVisibility(View.VISIBLE);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,3);
                        imageList.setLayoutManager(gridLayoutManager);
                    }
                    imageAdapter = new ItemClickRecyclerAdapter() {
                        @Override
                        public int getItemCount() {
                            return images.size();
                        }

                        @Override
                        protected void onBindItem(BaseViewHolder holder, int position) {
                            // The single-image item and the grid item use different image view
                            // ids, so the count chooses the id to load into, matching the choice
                            // in getItemLayout.
                            if(getItemCount() == 1){
                                Glide.with(activity)
                                        .load(images.get(0))
                                        .centerCrop()
                                        .into((ImageView)holder.getView(R.id.image_circle_recycle));

                            }else{
                                Glide.with(activity)
                                        .load(images.get(position))
                                        .centerCrop()
                                        .into((ImageView)holder.getView(R.id.rv));

                            }
                        }

                        @Override
                        protected int getItemLayout(int position) {
                            if(getItemCount() == 1){
                                return R.layout.rv_image;
                            }else
                            return R.layout.rv_image_grid;
                        }
                    };
                    // value is the clicked image's position; the content is parsed again here, and
                    // every image URL becomes a PreviewImage passed to the preview with that
                    // position.
                    imageAdapter.setItemClickListener(new IntValueListener() {
                        @Override
                        public void onValueChanged(int value) {
                            Gson gs = new Gson();
                            Type type = new TypeToken<ContentBean>() {
                            }.getType();
                            ContentBean bean = gs.fromJson(model.content, type);
                            ArrayList<String> previewImage = (ArrayList<String>) bean.images;
                            ArrayList<PreviewImage> previewImageList = new ArrayList<PreviewImage>();
                            for (String image : previewImage){
                                previewImageList.add(new PreviewImage(image));
                            }
                            ImagePreviewActivity.startImageBrowser(activity, previewImageList, previewImageList.size(), value,
                                    1);
                        }
                    });
                    imageList.setAdapter(imageAdapter);
                    ImageView line = holder.getView(R.id.iv_line);
                    // The divider under a post is hidden only for the last post, the one just
                    // above the footer.
                    if(position != timelines.size() - 1)
                    line.setVisibility(View.VISIBLE);
                    else line.setVisibility(View.GONE);
                }

            }

            @Override
            protected int getItemLayout(int position) {
                // With n posts, positions 0 to n-1 use the post layout and position n the footer;
                // e.g. 3 posts give items 0 to 2 as posts and item 3 as the footer.
                return position == timelines.size() ? R.layout.listitem_class_timeline_footer : R.layout.item_circle;
            }

            // 多出一项用于底部footer
            @Override
            public int getItemCount() {
                // With no posts there is no footer either, so the list is truly empty while the
                // empty view shows.
                return timelines.size() == 0 ? 0 : timelines.size() + 1;
            }


        };
    }

    @Override
    protected void initView(View view) {
        timelineList = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.no_data);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(com.lm.android.utils.R.color.colorPrimary, R.color.color_primary_pressed);
        emptyView.setupImage(R.drawable.homework_list_no_data_teacher);
        if (fromType == teacherType)
            emptyView.setupTextContent(getResources().getString(R.string.class_message_no_data));
        else
            emptyView.setupTextContent(getResources().getString(R.string.class_message_no_data_group));

        timelineList.setLayoutManager(new LinearLayoutManager(activity));
        timelineList.setAdapter(timelineAdapter);
        timelineList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();

                // Pull-to-refresh is enabled only while the topmost visible row is shown whole;
                // otherwise a downward drag just scrolls the list.
                if (layoutManager.findFirstVisibleItemPosition() == layoutManager.findFirstCompletelyVisibleItemPosition()) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                // 接近底部时加载下一页
                // Only while no page is on its way and a later page exists (pages count from 0).
                if (!loading && page + 1 < totalPages
                        && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                    // With 20 posts plus the footer the adapter reports 21 items, so a last
                    // visible position of 16 or more asks for the next page; page is raised before
                    // the call because loadTimelines sends the current page.
                    page++;
                    loadTimelines();
                }

            }
        });
        // The spinner is started by hand for the first load, since no pull gesture started it.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this);
        loadTimelines();
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    private void loadTimelines() {
        // Each call takes a new number; both callbacks compare it with requests to tell whether
        // they still answer the latest request.
        final int request = ++requests;
        loading = true;
        GetDepartmentMessageRequestModel model = new GetDepartmentMessageRequestModel(departmentId,page);
        getRequest(Urls.getDepartmentMessage, model, new BaseGetResponseCallback(activity, new TypeToken<BaseGetResponseModel<ArrayList<TimeLineResponseModel>>>() {
        }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel baseGetPayloadModel) {
                // An answer overtaken by a later request (a refresh or delete reset the page
                // meanwhile) is dropped; the later one's answer fills the list.
                if (request != requests)
                    return;
                loading = false;
                // The spinner stops on every successful response, including pages past pageTotal.
                refreshLayout.setRefreshing(false);
                // pageTotal replaces totalPages on every answer, so the scroll listener's limit
                // follows the server's latest count.
                totalPages = baseGetPayloadModel.pageTotal;
                // The answer is applied only while page is at most totalPages; for page 0 the list
                // is cleared first, so a refresh replaces the posts rather than extending them.
                if(page <= totalPages){
                    if(page==0)
                        timelines.clear();
                    timelines.addAll((ArrayList<TimeLineResponseModel>) baseGetPayloadModel.values);
                    // The empty view replaces the list only when no posts remain after merging,
                    // e.g. after the last post was deleted and page 0 came back empty.
                    if (ListUtils.isEmpty(timelines)) {
                        emptyView.setVisibility(View.VISIBLE);
                        timelineList.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        timelineList.setVisibility(View.VISIBLE);
                    }
                    // The whole adapter is redrawn because the footer position and the last row's
                    // divider both move when posts are added.
                    timelineAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailedOpt() {
                if (request != requests)
                    return;
                loading = false;
                refreshLayout.setRefreshing(false);
                // The failed page is asked for again on the next scroll rather than skipped.
                if (page > 0)
                    page--;
            }
        });
    }

    /**
     * Sends the delete for one message id; on success the list is reloaded from page 0 rather than
     * the row being removed locally, and on failure nothing changes.
     */
    private void deleteTimeline(String deleteId) {
        DeleteDepartmentMessageRequestModel model = new DeleteDepartmentMessageRequestModel();
        model.messageId = deleteId;
        postRequest(Urls.deleteDepartmentMessage, model, new BasePostResponseCallback(activity, new TypeToken<BasePostResponseModel<JsonNull>>() {
        }.getType(), gson, 50002) {
            @Override
            public void onGetDatas(Object o) {
             // No spinner is started for this reload; the page-0 answer replaces the whole list,
             // and any page request still in flight is dropped by the request check.
             page = 0;
                loadTimelines();
            }

            @Override
            public void onRequestFailedOpt() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // The layout shows its own spinner for a pull; resetting page to 0 makes the answer clear
        // and refill the list, and a page load still running is overtaken by this one.
        page = 0;
        loadTimelines();
    }

}
