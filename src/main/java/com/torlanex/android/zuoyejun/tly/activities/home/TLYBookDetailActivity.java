/*
 * Shows one book taken from a notice. start packs the notice into the intent under data, and
 * initData reads it back and parses its content field as JSON into a ContentModel. initView then
 * fills the title, cover and text, plus a three-row block for author, publisher and publish time,
 * from those two objects, so it depends on initData having run first. Back simply finishes.
 */
package com.torlanex.android.zuoyejun.tly.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.ContentModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetNoticeMessageResponseModel;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

public class TLYBookDetailActivity extends BaseActivity {

    private TextView titleView;
    private ImageView coverView;
    private TextView contentView;
    private TextView infoLabelView;
    private TextView infoValueView;

    private GetNoticeMessageResponseModel noticeModel;
    private ContentModel contentModel;

    @Override protected int getLayoutId() {
        return R.layout.tly_activity_bookdetail;
    }

    public static void start(Activity context, GetNoticeMessageResponseModel model) {
        Intent intent = new Intent(context, TLYBookDetailActivity.class);
        // The key data must match the getParcelableExtra call in initData.
        intent.putExtra("data", model);
        context.startActivity(intent);
    }

    @Override protected int getMenuId() {
        return 0;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        noticeModel = getIntent().getParcelableExtra("data");
        // The notice's content string carries the book fields as JSON, while the title comes from
        // the notice itself.
        contentModel = gson.fromJson(noticeModel.content, new TypeToken<ContentModel>() {}.getType());
    }

    @Override protected void initView() {
        enableHomeUp();
        setToolbarTitle(getString(R.string.tly_home_reading) + "-" + getString(R.string.view_full));
        titleView = findViewById(R.id.tv_title);
        coverView = findViewById(R.id.iv_cover);
        contentView = findViewById(R.id.tv_content);
        infoLabelView = findViewById(R.id.tv_title2);
        infoValueView = findViewById(R.id.tv_content2);
        titleView.setText(noticeModel.title);
        // Glide shows the bundled large cover while the image loads.
        Glide.with(activity).load(contentModel.image).placeholder(R.mipmap.ic_book_covers_big).into(coverView);
        // Labels and values sit in two TextViews whose lines pair up by position, so both strings
        // must keep the same three-line order; for example, an author A produces the value line :A
        // beside the author label.
        infoLabelView.setText(getResources().getString(R.string.el_author) + "\n" + getResources().getString(R.string.el_publish_company) + "\n" + getResources().getString(R.string.el_publish_time));
        infoValueView.setText(":" + contentModel.author + "\n" + ":" + contentModel.publishCompany + "\n" + ":" + contentModel.publishTime);
        contentView.setText(contentModel.text);

    }

    @Override protected void initMenu(Menu menu) {
    }

    @Override protected void onViewClick(View v) {

    }

    @Override protected void onBackAction() {
        finish();
    }

    @Override protected void onNetSuccess(int requestId) {

    }

    @Override protected void onNetFailed(int requestId) {

    }
}
