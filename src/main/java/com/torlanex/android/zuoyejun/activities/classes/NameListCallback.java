/*
 * Response callback that, on success, replaces the activity's students list with the returned
 * values and dismisses its loading dialog; the activity field must be set before a response
 * arrives, and failure does nothing.
 */
package com.torlanex.android.zuoyejun.activities.classes;

import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.model.response.GetStudentListResponseModel;

import java.util.ArrayList;

class NameListCallback extends BaseGetResponseCallback {

  protected NameListCallback() {
    super(null, null, null, 0);
  }

  NameListActivity activity;

  @Override public void onGetDatas(BaseGetPayloadModel datas) {
    activity.students = (ArrayList<GetStudentListResponseModel>) datas.values;
    activity.dismissLoadingDialog();
  }

  @Override public void onRequestFailedOpt() {

  }
}
