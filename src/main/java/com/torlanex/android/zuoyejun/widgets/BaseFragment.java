/*
 * Fragment base for the app's pages. onAttach fetches the application, its property DAO and the
 * host, which must implement EmptyListener. onCreateView inflates the subclass layout, creates the
 * tracked click listener, then calls initData and initView. Page start/end and enter/leave go to
 * analytics, and onStop cancels HTTP calls tagged with this fragment. The GET, POST and upload
 * helpers add the signed common fields; downloadFile fetches a file to disk unless it is already
 * there.
 */
package com.torlanex.android.zuoyejun.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.callbacks.EmptyListener;
import com.torlanex.android.zuoyejun.callbacks.FileDownloadListener;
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
import com.torlanex.android.zuoyejun.utils.SignUtils;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.TrackingUtils;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.lm.android.utils.EncryptUtils;
import com.lm.android.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;

public abstract class BaseFragment extends Fragment {

	/**
	 * Runtime class name of the concrete subclass, used as the tracking key.
	 */
	protected final String tag = this.getClass().getName();
	public    Activity activity;

	protected Dialog loadingDialog;

	protected Gson                gson          = new Gson();

	/**
	 * Host activity as an EmptyListener, set in onAttach.
	 */
	protected EmptyListener host;

	protected TrackedClickListener clickListener;


	protected AppAplication application ;


	protected AppPropertyDao appProperty;
	@Override
	public void onAttach (Context context) {
		super.onAttach(context);
		// activity is kept for the dialog, tracking and the upload callback, all of which run
		// after attach.
		activity = getActivity();
		application = AppAplication.getInstance();
		appProperty = application.getDaoSession().getAppPropertyDao();
		// Throws ClassCastException if the host does not implement EmptyListener; BaseActivity
		// does.
		host = (EmptyListener) context;
	}

	@Nullable
	@Override
	public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Made on every onCreateView, so a recreated view replaces the field with a new dialog;
		// onDestroy dismisses only the latest.
		loadingDialog = new Dialog(activity, R.style.LoadingDialog);
		loadingDialog.setContentView(R.layout.layout_loading_dialog);
		// With no layout id, this returns null and skips clickListener, initData and initView.
		if (getLayoutId() > 0) {
			final View view = inflater.inflate(getLayoutId(), container, false);
			clickListener = new TrackedClickListener(tag) {
				@Override
				public void handleClick (View v) {
					onViewClick(v);
				}
			};
			// initData runs before initView, and both run on every view creation rather than once
			// per fragment.
			initData(savedInstanceState);
			initView(view);

			return view;
		} else {

			return null;
		}

	}

	protected abstract void onViewClick (View v);

	protected abstract void initView (View view);

	protected abstract void initData (Bundle savedInstanceState);

	@Override
	public void onResume () {
		super.onResume();
		// Page timing uses the full class name, while enter tracking uses the simple name.
		MobclickAgent.onPageStart(getClass().getName());
		TrackingUtils.trackEnter(activity, getClass().getSimpleName(), tag);


	}

	@Override
	public void onPause () {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onStop () {
		super.onStop();
		TrackingUtils.trackLeave(activity, getClass().getSimpleName(), tag);

		// Cancels only requests tagged with this fragment, when the page stops rather than when it
		// is destroyed.
		OkHttpUtils.getInstance().cancelTag(this);
	}

	@Override
	public void onDestroy () {
		super.onDestroy();
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		ToastUtils.cancelToast();
	}

	protected abstract int getLayoutId ();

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

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only INTENT_CODE_USER_NEED_LOGIN is routed: OK to onNetSuccess, CANCELED to onNetFailed.
		// A missing extra yields 0, and null data is ignored.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {

					case Utils.INTENT_CODE_USER_NEED_LOGIN:
						if (data != null) {
							onNetSuccess(data.getIntExtra("netRequestCode", 0));
						}
						break;
				}
				break;
			case Activity.RESULT_CANCELED:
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

	protected abstract void onNetFailed (int netRequestCode);

	protected abstract void onNetSuccess (int netRequestCode);

	/**
	 * Exceptions while building or signing are printed and dropped, leaving callback uncalled.
	 */
	protected void getRequest(String url, Object params, Callback callback){
		try {
			Map<String,Object> map = SignUtils.toParamMap(params);

			////拼通用参数
			map.put("appAccessKey", "YOUR_APP_ACCESS_KEY");//应用标志
			map.put("longTicket", AppPropertyHelper.getLongTicket(appProperty));
			// Hashed before timestamp and sign are added, so the id covers caller params,
			// appAccessKey and longTicket.
			map.put("requestId", EncryptUtils.encryptMD5ToString(application.getAppDeviceId() + url + gson.toJson(map)));
			map.put("timestamp", System.currentTimeMillis() + AppPropertyHelper.getServerTimeDiff(appProperty));
			// Signs the url minus the length of Urls.defaultUrl if the url contains it, else minus
			// TLYUrls.defaultUrl's length; too short a url throws into the catch.
			map.put("sign", SignUtils.sign("GET", url.contains(Urls.defaultUrl) ? url.substring(Urls.defaultUrl.length()) : url.substring(TLYUrls.defaultUrl.length()),map));

			// Query parameters must be strings, so each value goes through String.valueOf and null
			// becomes "null".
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
	 * POST variant: the signed map, sign included, is the JSON body instead of query parameters.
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
		Map<String ,Object> urlParams = new HashMap<>();
		urlParams.put("appAccessKey", "YOUR_APP_ACCESS_KEY");//应用标志
		urlParams.put("longTicket", AppPropertyHelper.getLongTicket(appProperty));//登录票据
		urlParams.put("timestamp", System.currentTimeMillis() + AppPropertyHelper.getServerTimeDiff(appProperty));
		// Includes timestamp in the hashed JSON, hashes Urls.uploadAttachment and appends fileKey.
		urlParams.put("requestId", EncryptUtils.encryptMD5ToString(application.getAppDeviceId() + Urls.uploadAttachment + gson.toJson(urlParams)+ fileKey));
		// Not inside try/catch, so a failure here reaches the caller.
		urlParams.put("sign", SignUtils.sign("POST",TLYUrls.uploadAttachment.substring(TLYUrls.defaultUrl.length()), urlParams));

		Map<String,String> strMap = new HashMap<>();
		Set<String> keys = urlParams.keySet();
		for(String key :keys){
			strMap.put(key, String.valueOf(urlParams.get(key)));
		}

		// The multipart field is named files, and fileKey is the file name sent with it.
		final PostFormBuilder postFormBuilder = OkHttpUtils.post()
				.addFile("files", fileKey, file)
				.url(TLYUrls.uploadAttachment);
		postFormBuilder.params(strMap)
				.tag(this)
				.build()
				.execute(new BasePostResponseCallback(activity,new TypeToken<BasePostResponseModel<UploadAttachmentResponseModel>>(){}.getType(),gson,Utils.UPLOAD_ATTACHMENT_NET_REQUESTCODE,false) {
					@Override
					public void onGetDatas(Object obj) {
						// groupIndex and requestCode are passed back so the listener can match the
						// result to its upload.
						UploadAttachmentResponseModel model = (UploadAttachmentResponseModel)obj;
						List<String> uploadedFileList = model.values;
						listener.onSelectionChanged(groupIndex,requestCode,uploadedFileList);
					}

					@Override
					public void onRequestFailedOpt() {
						// Failure uses the overload without a file list.
						listener.onSelectionChanged(groupIndex,requestCode);
					}
				});
	}


	/**
	 * Saves url as fileDirPath/fileName and reports the File. An existing file counts as done: the
	 * listener is called at once and nothing is fetched. The request has no tag, so onStop does
	 * not cancel it.
	 */
	protected void downloadFile(String url, final String fileDirPath, final String fileName,final int requestCode, final FileDownloadListener listener){
		final File file = new File(fileDirPath, fileName);
		if(file.exists()){
			listener.onDownloadSucceeded(requestCode,file);
		}else {
			OkHttpUtils.get()
					.url(url)
					.build()
					.execute(new FileCallBack(fileDirPath, fileName)
					{
						@Override
						public void onResponse(File response, int id)
						{
							onDownloaded(response, id);
						}

						@Override
						public void onError(Call call, Exception e, int id)
						{
							// Deletes whatever was written, so the existence check above won't
							// treat a partial file as finished on the next call.
							if(file.exists()){
								FileUtils.deleteFile(file);
							}
							listener.onDownloadFailed(requestCode);
						}

						// The listener receives the File written by FileCallBack.
						public void onDownloaded(File response, int id){
							listener.onDownloadSucceeded(requestCode,response);
						}
					});
		}

	}
}
