/*
 * Marker base for activities that host these lists and close their loading indicator through
 * dismissLoading when loading finishes.
 */
package com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic;

import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.listener.LoadCompleteListener;

public abstract class BaseContentActivity extends BaseActivity implements LoadCompleteListener {


}
