/*
 * Runs background jobs chosen by the "actionType" extra: saving one tracking record, making a
 * weekly database backup, fetching upgrade info, and fetching every class's student list into one
 * stored JSON list. onCreate sets up the shared DAOs and Gson, and every action and response
 * callback depends on them. sendGetRequest and sendPostRequest add an access key, the stored long
 * ticket, a request id, a server-adjusted timestamp and a signature before sending. Both are
 * protected so subclasses can send signed requests. Network results go only into app properties,
 * and failed requests are ignored.
 */
package com.torlanex.android.zuoyejun.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.daos.TrackingsDao;
import com.torlanex.android.zuoyejun.enums.ServiceActionType;
import com.torlanex.android.zuoyejun.enums.TrackingType;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallbackForService;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GetStudentListRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetClassesGroupListResponseModel;
import com.torlanex.android.zuoyejun.net.model.response.GetStudentListResponseModel;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Logger;
import com.torlanex.android.zuoyejun.utils.SignUtils;
import com.torlanex.android.zuoyejun.utils.StorageUtils;
import com.torlanex.android.zuoyejun.utils.TrackingUtils;
import com.lm.android.utils.EncryptUtils;
import com.lm.android.utils.FileUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class AppService extends Service {

    /**
     * Set in onCreate and shared by every action and callback; none of them is ready before
     * onCreate runs.
     */
    protected AppAplication application;
    protected TrackingsDao trackingsDao;
    protected AppPropertyDao appPropertyDao;
    protected Context appContext;
    protected Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        application = (AppAplication) this.getApplication();
        trackingsDao = application.getDaoSession().getTrackingsDao();
        appPropertyDao = application.getDaoSession().getAppPropertyDao();
        gson = new Gson();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, runs no action.
        if (null != intent) {
            ServiceActionType type = (ServiceActionType) intent.getSerializableExtra("actionType");
            switch (type) {
                case RECORD_ADD_RECORD: {
                    // A missing timestamp extra reads as 0; the values go to
                    // TrackingUtils.saveTracking unchanged.
                    long timestamp = intent.getLongExtra("timestamp", 0);
                    TrackingType trackingType = (TrackingType) intent.getSerializableExtra("questionGroupType");
                    String details = intent.getStringExtra("details");
                    String currentView = intent.getStringExtra("currentView");
                    TrackingUtils.saveTracking(trackingsDao, timestamp, trackingType, details, currentView);
                }
                break;
                case RECORD_SAVE_DB_TO_LOCAL:
                    backupDatabase();
                    break;
                case GET_APP_UPGRADE_INFO:
                    checkAppUpgrade();
                    break;
                case GET_NAME_LIST:
                    requestClassList();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Fetches the class list, then one student list per class. If the class request fails, the
     * stored list is left as it was. If only student requests fail, it stays emptied.
     */
    private void requestClassList() {
        sendGetRequest(Urls.getClassesList, null, new BaseGetResponseCallbackForService(appContext, new TypeToken<BaseGetResponseModel<ArrayList<GetClassesGroupListResponseModel>>>() {
        }.getType(), gson) {
            @Override
            public void onRequestFailedOpt() {

            }

            @Override
            public void onGetDatas(BaseGetPayloadModel payloadModel) {
                // One student-list request is sent per class. The responses arrive independently,
                // and each one merges into the stored list by itself, emptied here so that each run
                // stores every student once.
                AppPropertyHelper.setImDepartmentNameList(appPropertyDao, "");
                for (GetClassesGroupListResponseModel model : (ArrayList<GetClassesGroupListResponseModel>) payloadModel.values) {
                    loadStudentList(model.departmentId);
                }
            }
        });
    }

    private void loadStudentList(String departmentId) {
        GetStudentListRequestModel requestModel = new GetStudentListRequestModel(departmentId);

        sendGetRequest(Urls.getStudentList, requestModel, new BaseGetResponseCallbackForService(appContext, new TypeToken<BaseGetResponseModel<ArrayList<GetStudentListResponseModel>>>() {
        }.getType(), gson) {
            @Override
            public void onRequestFailedOpt() {

            }

            @Override
            public void onGetDatas(BaseGetPayloadModel payloadModel) {
                // The response is appended to the lists of this run's classes already stored.
                ArrayList nameList = (ArrayList) payloadModel.values;
                String imDepartmentNameListStr = AppPropertyHelper.getImDepartmentNameList(appPropertyDao);
                String result;
                // Example: with classes A (3 students) and B (2 students), the first response to
                // arrive finds "" and stores its 3. The second parses those 3, appends its 2 and
                // stores 5, in arrival order.
                if (StringUtils.isEmpty(imDepartmentNameListStr)) {
                    result = gson.toJson(nameList);
                } else {
                    // The stored text is read back as the easeui bean list. This response's items
                    // are appended as received, and the whole list is serialized again.
                    ArrayList<com.hyphenate.easeui.adapter.bean.GetStudentListResponseModel>
                            subList = gson.fromJson(imDepartmentNameListStr, new TypeToken<ArrayList<com.hyphenate.easeui.adapter.bean.GetStudentListResponseModel>>() {
                    }.getType());
                    subList.addAll(nameList);
                    result = gson.toJson(subList);
                }

                AppPropertyHelper.setImDepartmentNameList(appPropertyDao, result);
            }
        });
    }

    /**
     * Copies the database file to the backup folder at most once per seven days. It clears
     * trackings after each copy.
     */
    private void backupDatabase() {
        long timestamp = AppPropertyHelper.getDbBackupTimestamp(appPropertyDao);
        long currentTimeStamp = System.currentTimeMillis();
        // With nothing stored yet (0), now is stored as the start of the first seven days, so that
        // call makes no backup.
        if (timestamp == 0) {
            timestamp = currentTimeStamp;
            AppPropertyHelper.setDbBackupTimestamp(appPropertyDao, currentTimeStamp);
        }
        // 1000*60*60*24*7 is 604,800,000 ms, which fits in an int. Math.abs means a clock set back
        // by more than seven days also triggers a backup. Example: a stored time of 1,000,000,000
        // and now 1,700,000,000 differ by 700,000,000, so a copy is made.
        if (Math.abs(currentTimeStamp - timestamp) > 1000 * 60 * 60 * 24 * 7) {
            // The file is named with today's date in yyyy-MM-dd and the device id, so a second
            // backup on the same day would use the same name.
            String fileName = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
                    + "-" + application.getAppDeviceId() + ".dat";
            String filePath = StorageUtils.getBackupDirPath() + File.separator + fileName;
            FileUtils.copyFile(StorageUtils.getDbFilePath(appContext), filePath);
            // Trackings are cleared only after the copy, and storing now starts the next seven
            // days.
            TrackingUtils.clearTrackings(trackingsDao);
            AppPropertyHelper.setDbBackupTimestamp(appPropertyDao, currentTimeStamp);
        }
    }

    protected void sendGetRequest(String url, Object urlParams, Callback responseCallback) {
        try {
            Map<String, Object> params = SignUtils.toParamMap(urlParams);
            params.put("appAccessKey", "YOUR_APP_ACCESS_KEY");
            params.put("longTicket", AppPropertyHelper.getLongTicket(appPropertyDao));
            // requestId is the MD5 of the device id, URL and params JSON, taken before timestamp
            // and sign are added. The same request from the same device therefore repeats its id.
            params.put("requestId", EncryptUtils.encryptMD5ToString(application.getAppDeviceId() + url + gson.toJson(params)));
            // Local time plus the stored server time difference, so the timestamp follows the
            // server clock.
            params.put("timestamp", System.currentTimeMillis() + AppPropertyHelper.getServerTimeDiff(appPropertyDao));
            // The signed path is the URL with its base cut off. If the URL contains
            // Urls.defaultUrl, that length is removed; otherwise TLYUrls.defaultUrl's length is
            // removed. The URL must therefore start with one of them. Example: a base followed by
            // "student/list" is signed as "student/list".
            params.put("sign", SignUtils.sign("GET", url.contains(Urls.defaultUrl) ? url.substring(Urls.defaultUrl.length()) : url.substring(TLYUrls.defaultUrl.length()), params));

            Map<String, String> urlParamsMap = new HashMap<>();

            // Query values must be strings, so each is converted with String.valueOf; a null
            // ticket is sent as "null".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                urlParamsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }

            OkHttpUtils
                    .get()
                    .url(url)
                    .params(urlParamsMap)
                    .tag(this)
                    .build()
                    .execute(responseCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs exactly as sendGetRequest does but with "POST", and sends the params, sign included,
     * as a JSON body instead of a query string.
     */
    protected void sendPostRequest(String url, Object urlParams, Callback responseCallback) {
        try {
            Map<String, Object> params = SignUtils.toParamMap(urlParams);
            params.put("appAccessKey", "YOUR_APP_ACCESS_KEY");
            params.put("longTicket", AppPropertyHelper.getLongTicket(appPropertyDao));
            params.put("requestId", EncryptUtils.encryptMD5ToString(application.getAppDeviceId() + url + gson.toJson(params)));
            params.put("timestamp", System.currentTimeMillis() + AppPropertyHelper.getServerTimeDiff(appPropertyDao));
            params.put("sign", SignUtils.sign("POST", url.contains(Urls.defaultUrl) ? url.substring(Urls.defaultUrl.length()) : url.substring(TLYUrls.defaultUrl.length()), params));

            OkHttpUtils.postString()
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(url)
                    .content(gson.toJson(params))
                    .tag(this)
                    .build()
                    .execute(responseCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain unsigned GET. The raw response text is stored as the upgrade info, and an error
     * leaves the stored info unchanged.
     */
    private void checkAppUpgrade() {
        OkHttpUtils.get()
                .url(Urls.appUpdateInfo)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleUpgradeResponse(response, id);
                    }

                    public void handleUpgradeResponse(String response, int id) {
                        Logger.log(response);
                        AppPropertyHelper.setAppUpdateInfo(appPropertyDao, response);
                    }
                });
    }

}
