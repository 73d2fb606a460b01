/*
 * Abstract base for the app's screens. onCreate sets up shared state: push start, the property DAO
 * from the application's DAO session, an optional layout and toolbar, a loading dialog and a
 * tracked click listener. It then hands off to the subclass through initData followed by initView.
 * Lifecycle callbacks report enter, leave and key presses to analytics, and onStop cancels HTTP
 * calls tagged with this activity. getRequest, postRequest and uploadFile add common fields
 * (access key, long ticket, requestId, server-adjusted timestamp, sign) before sending.
 */
package com.torlanex.android.zuoyejun.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.callbacks.EmptyListener;
import com.torlanex.android.zuoyejun.callbacks.SelectionListener;
import com.torlanex.android.zuoyejun.callbacks.TrackedClickListener;
import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.response.UploadAttachmentResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Logger;
import com.torlanex.android.zuoyejun.utils.SignUtils;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.TrackingUtils;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.lm.android.utils.EncryptUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;

public abstract class BaseActivity extends AppCompatActivity implements EmptyListener {
	/**
	 * Runtime class name of the concrete subclass, used as the key for click, enter, leave and key
	 * tracking and for logging.
	 */
	protected final String  tag = this.getClass().getName();

	protected Activity      activity;

	protected Dialog loadingDialog;

	protected Toolbar toolbar;


	/**
	 * Shared by the request helpers, both to build the requestId input and to serialize POST
	 * bodies.
	 */
	public    Gson          gson          = new Gson();

	/**
	 * Built in onCreate with tag; its handleClick forwards to onViewClick, so subclasses attach
	 * this one listener to their views.
	 */
	protected TrackedClickListener clickListener;

	protected AppAplication application;


	protected AppPropertyDao appProperty;

	/**
	 * activity, application and appProperty are set first because the request helpers read them.
	 * initData and initView run last, so the layout, toolbar, dialog and clickListener already
	 * exist when subclass code starts.
	 */
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		PushAgent.getInstance(activity).onAppStart();
		application = AppAplication.getInstance();
		appProperty = application.getDaoSession().getAppPropertyDao();

		// A layout id of zero or less skips setContentView here.
		if (getLayoutId() > 0) {
			setContentView(getLayoutId());
		}

		// One dialog per activity, reused by showLoadingDialog and dismissLoadingDialog and
		// dismissed in onDestroy.
		loadingDialog = new Dialog(activity, R.style.LoadingDialog);
		loadingDialog.setContentView(R.layout.layout_loading_dialog);
		toolbar = findViewById(R.id.toolbar);
		// The toolbar is optional. Without R.id.toolbar it stays null, enableHomeUp does nothing,
		// and setToolbarTitle logs and returns.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		clickListener = new TrackedClickListener(tag) {
			@Override
			public void handleClick (View v) {
				onViewClick(v);
			}
		};

		initData(savedInstanceState);
		initView();
	}

	@Override
	public void onResume () {
		super.onResume();
		MobclickAgent.onResume(activity);
		// Enter is tracked on every resume, so coming back from another screen counts again;
		// onStop records the matching leave.
		TrackingUtils.trackEnter(activity, getClass().getSimpleName(), tag);

	}

	@Override
	public void onPause () {
		super.onPause();
		MobclickAgent.onPause(activity);
	}

	@Override
	protected void onStop () {
		super.onStop();
		TrackingUtils.trackLeave(activity, getClass().getSimpleName(), tag);
		// Cancels requests tagged with this activity. In-flight requests are dropped when the
		// screen merely goes to the background, not only when it is destroyed.
		OkHttpUtils.getInstance().cancelTag(this);

	}

	@Override
	protected void onDestroy () {
		super.onDestroy();
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		ToastUtils.cancelToast();
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// Every key press is tracked before normal handling; returning the super result keeps
		// default key behaviour.
		TrackingUtils.trackClickKey(activity, keyCode, tag);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only INTENT_CODE_USER_NEED_LOGIN is handled: RESULT_OK goes to onNetSuccess and
		// RESULT_CANCELED to onNetFailed. A missing netRequestCode extra yields 0, and null data
		// is ignored.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {

					case Utils.INTENT_CODE_USER_NEED_LOGIN:
						if (data != null) {
							onNetSuccess(data.getIntExtra("netRequestCode", 0));
						}
						break;
				}
				break;
			case RESULT_CANCELED:
				switch (requestCode) {

					case Utils.INTENT_CODE_USER_NEED_LOGIN:
						if (data != null) {
							onNetFailed(data.getIntExtra("netRequestCode", 0));
						}
						break;
				}
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		// A menu id of zero or less inflates nothing and skips initMenu, but still returns true.
		if (getMenuId() > 0) {
			getMenuInflater().inflate(getMenuId(), menu);
			initMenu(menu);
			return super.onCreateOptionsMenu(menu);
		}
		return true;
	}



	protected abstract int getMenuId ();

	protected abstract void initMenu (Menu menu);

	@Override
	public void onBackPressed () {
		// Back key and toolbar home both go to onBackAction. super.onBackPressed is never called,
		// so closing the screen is up to the subclass.
		onBackAction();
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackAction();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	protected abstract void onNetFailed (int netRequestCode);

	protected abstract void onBackAction ();

	protected abstract void onNetSuccess (int netRequestCode);

	protected abstract void initData (Bundle savedInstanceState);



	protected void enableHomeUp () {
		if (toolbar != null) {
			// getSupportActionBar is non-null here because setSupportActionBar ran in onCreate
			// whenever toolbar was found.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	protected void setToolbarTitle (Object title) {
		if (toolbar == null || title == null) {
			Logger.log(tag, "toolbar or title must not be null !!!");
			return;
		}
		// Accepts a String or a string resource id as Integer; any other type is silently ignored.
		if (title instanceof String) {
			setTitle((String) title);
		} else if (title instanceof Integer) {
			setTitle((int) title);
		}
	}

	/**
	 * Lets hosted fragments set the title, with the same rules as setToolbarTitle.
	 */
	public void setActivityTitleFromFragment(Object title){
		setToolbarTitle(title);

	}
	protected abstract void onViewClick (View v);

	protected abstract int getLayoutId ();

	protected abstract void initView ();

	/**
	 * 显示加载框
	 */
	protected void showLoadingDialog () {
		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * 关闭加载框
	 */
	public void dismissLoadingDialog () {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Signs and sends a GET, with every value as a query parameter. An exception while building or
	 * signing is printed and swallowed, and callback is then never invoked.
	 */
	protected void getRequest(String url, Object params, Callback callback){
		try {
		Map<String,Object> map = SignUtils.toParamMap(params);

		////拼通用参数
		map.put("appAccessKey", "YOUR_APP_ACCESS_KEY");//应用标志
		map.put("longTicket", AppPropertyHelper.getLongTicket(appProperty));
		// Hashes device id + url + the JSON of the map at this point: caller params plus
		// appAccessKey and longTicket, but not yet timestamp or sign. Moving this line changes the
		// id.
		map.put("requestId", EncryptUtils.encryptMD5ToString(application.getAppDeviceId() + url + gson.toJson(map)));
		// Local time shifted by the stored server clock difference; e.g. local 1000000 ms with a
		// diff of -250 gives 999750.
		map.put("timestamp", System.currentTimeMillis() + AppPropertyHelper.getServerTimeDiff(appProperty));
		// Sign is added last so it covers every other field. The path is the url minus its first N
		// characters: N is Urls.defaultUrl's length if the url contains it, else
		// TLYUrls.defaultUrl's length. A url shorter than N makes substring throw, and the catch
		// below swallows it.
		map.put("sign", SignUtils.sign("GET", url.contains(Urls.defaultUrl) ? url.substring(Urls.defaultUrl.length()) : url.substring(TLYUrls.defaultUrl.length()),map));

		// The HTTP helper takes String values, so each value, the numeric timestamp included, goes
		// through String.valueOf; null becomes "null".
		Map<String,String> strMap = new HashMap<>();
		Set<Map.Entry<String,Object>> entrySet = map.entrySet();
		for(Map.Entry<String,Object> entry :entrySet){
			strMap.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		// 执行请求
		OkHttpUtils.get()
				.url(url)
				.params(strMap)
				.tag(this)
				.build()
				.execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same signing as getRequest but with method POST. The whole map, sign included, is sent as a
	 * JSON body, so values keep their JSON types.
	 */
	protected void postRequest(String url, Object params, Callback callback){

		try {
			Map<String,Object> map = SignUtils.toParamMap(params);

			////拼通用参数
			map.put("appAccessKey", "YOUR_APP_ACCESS_KEY");//应用标志
			map.put("longTicket", AppPropertyHelper.getLongTicket(appProperty));
			map.put("requestId", EncryptUtils.encryptMD5ToString(application.getAppDeviceId() + url + gson.toJson(map)));
			map.put("timestamp", System.currentTimeMillis() + AppPropertyHelper.getServerTimeDiff(appProperty));
			map.put("sign", SignUtils.sign("POST", url.contains(Urls.defaultUrl) ? url.substring(Urls.defaultUrl.length()) : url.substring(TLYUrls.defaultUrl.length()),map));
			// 执行请求
			OkHttpUtils
					.postString()
					.mediaType(MediaType.parse("application/json; charset=utf-8"))
					.url(url)
					.content(gson.toJson(map))
					.tag(this)
					.build()
					.execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param fileKey  上传的文件名
	 * @param file  待上传文件
	 * @param listener 监听上传结果的listener
	 */
	protected void uploadFile(int groupIndex, int requestCode,String fileKey, File file,final SelectionListener listener){
		// Uploads one file as multipart field files to TLYUrls.uploadAttachment, with the common
		// fields as form parameters. The listener then gets the returned values list, or on
		// failure the overload without a list.
		Map<String ,Object> urlParams = new HashMap<>();
		urlParams.put("appAccessKey", "YOUR_APP_ACCESS_KEY");//应用标志
		urlParams.put("longTicket", AppPropertyHelper.getLongTicket(appProperty));//登录票据
		urlParams.put("timestamp", System.currentTimeMillis() + AppPropertyHelper.getServerTimeDiff(appProperty));
		// timestamp is added before requestId here, so, unlike getRequest, it is in the hashed
		// JSON. The hashed url is Urls.uploadAttachment, and fileKey is appended.
		urlParams.put("requestId", EncryptUtils.encryptMD5ToString(application.getAppDeviceId() + Urls.uploadAttachment + gson.toJson(urlParams)+ fileKey));
		// Nothing here is inside try/catch, so a failure while building the request reaches the
		// caller.
		urlParams.put("sign", SignUtils.sign("POST",TLYUrls.uploadAttachment.substring(TLYUrls.defaultUrl.length()), urlParams));

		Map<String,String> strMap = new HashMap<>();
		Set<String> keys = urlParams.keySet();
		for(String key :keys){
			strMap.put(key, String.valueOf(urlParams.get(key)));
		}

		final PostFormBuilder postFormBuilder = OkHttpUtils.post()
				.addFile("files", fileKey, file)
				.url(TLYUrls.uploadAttachment);
		postFormBuilder.params(strMap)
				.tag(this)
				.build()
				.execute(new BasePostResponseCallback(activity,new TypeToken<BasePostResponseModel<UploadAttachmentResponseModel>>(){}.getType(),gson,Utils.UPLOAD_ATTACHMENT_NET_REQUESTCODE,false) {
					@Override
					public void onGetDatas(Object obj) {
						// obj is the model parsed via the type token above; groupIndex and
						// requestCode are echoed back so the listener knows which upload finished.
						UploadAttachmentResponseModel model = (UploadAttachmentResponseModel)obj;
						List<String> uploadedFileList = model.values;
						listener.onSelectionChanged(groupIndex,requestCode,uploadedFileList);
					}

					@Override
					public void onRequestFailedOpt() {
						// Failure calls the two-argument overload, with no file list.
						listener.onSelectionChanged(groupIndex,requestCode);
					}
				});
	}

}
