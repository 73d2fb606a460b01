/*
 * Hosts a web page in a WebView as a handwriting canvas and returns what the user wrote to the
 * calling screen. On the first window focus it measures the screen in dp and builds CanvasParams.
 * It then exposes this activity and a HandwritingBridge to the page's JavaScript and loads
 * Urls.handwriting. Toolbar items and rotation only call JavaScript functions in the page. The
 * page reports back through HandwritingBridge.getString; on a finished upload with a non-empty
 * result, the activity sets a result intent and finishes.
 */
package com.torlanex.android.zuoyejun.activities.handwriting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlanex.android.zuoyejun.callbacks.TrackedMenuItemListener;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.BarUtils;

@SuppressLint("JavascriptInterface")
public class HandWritingActivity extends BaseActivity {

    /**
     * Launches for a result; groupPosition and pt are not used here, only echoed back in the
     * result intent so the caller can tell which question the handwriting belongs to.
     */
    public static void startActivity(Activity context, int requestCode, int groupPosition, int pt) {
        Intent intent = new Intent(context, HandWritingActivity.class);
        intent.putExtra("groupPosition", groupPosition);
        intent.putExtra("pt", pt);
        context.startActivityForResult(intent, requestCode);
    }

    private WebView webView;

    /**
     * Pixels are divided by this to get the dp sizes sent to the page.
     */
    private float density;

    private int screenWidth;

    private int screenHeight;

    /**
     * Action bar plus status bar height in pixels; it stays 0 until the first focus change, which
     * happens before loadWebView reads it.
     */
    private int barHeight;

    private CanvasParams handwritingData;

    /**
     * Focus changes repeat, for example after dialogs, so this flag keeps the page from being
     * loaded more than once.
     */
    private boolean firstLoad = true;

    /**
     * 1 for portrait, 0 for landscape, the same coding as CanvasParams.screen.
     */
    private int canvasOrientation = 1;

    /**
     * Created with the activity on the main thread; bridge calls from the page arrive on a WebView
     * background thread and are posted here before touching UI.
     */
    private Handler mainHandler = new Handler();

    private int groupPosition;//当前题组的position

    private int pointType;

    private MenuItem cleanItem;

    private MenuItem undoItem;

    private MenuItem redoItem;

    private MenuItem doneItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hand_writing_web;
    }

    @Override
    protected int getMenuId() {
        return R.menu.activity_teacher_paper;
    }

    @Override
    protected void initData(Bundle bundle) {
        if (getIntent() != null) {
            // Both default to 0 when the extras are missing.
            groupPosition = getIntent().getIntExtra("groupPosition", 0);
            pointType = getIntent().getIntExtra("pt", 0);
        }
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.homework_hand_writing_title);
        webView = findViewById(R.id.content);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        webView.getSettings().setJavaScriptEnabled(true);//允许使用js
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the dialog opened in loadWebView once the page has loaded.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Bar heights are recomputed on every focus change, so rotation math uses the latest
        // value.
        barHeight = BarUtils.getActionBarHeight(activity) + BarUtils.getStatusBarHeight(activity);
        if (firstLoad) {
            loadWebView();
            firstLoad = false;
        }
    }

    @Override
    @JavascriptInterface
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The pre-rotation size is kept so rotate() can map existing strokes from the old canvas
        // to the new one.
        int oldWidth = screenWidth;
        int oldHeight = screenHeight;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        int newWidth = screenWidth;
        int newHeight = screenHeight;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            canvasOrientation = 0;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            canvasOrientation = 1;
        }
        // Sizes are float dp, so the call text looks like initialCanvas(360.0,505.0,65,1): 1080 px
        // at density 3 gives 360, and (1920 - 210) / 3 - 65 gives 505.
        webView.loadUrl("javascript:initialCanvas(" +
                screenWidth / density + "," +
                ((screenHeight - barHeight) / density - 65) + // 减去标题栏和状态栏高度
                ",65," + canvasOrientation + ")");
        // Passes the old then the new canvas size, both with the same bar height subtracted.
        webView.loadUrl("javascript:rotate(" +
                oldWidth / density + "," +
                ((oldHeight - barHeight) / density - 65) + "," + // 减去标题栏和状态栏高度
                newWidth / density + "," +
                ((newHeight - barHeight) / density - 65) + ")");
    }

    @Override
    protected void initMenu(Menu menu) {
        // Each item only calls a JavaScript function in the page; any outcome comes back
        // asynchronously through HandwritingBridge.getString.
        cleanItem = menu.findItem(R.id.clean);
        undoItem = menu.findItem(R.id.undo);
        redoItem = menu.findItem(R.id.redo);
        doneItem = menu.findItem(R.id.done);
        cleanItem.setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
            @Override
            public void handleMenuItem(MenuItem menu) {
                webView.loadUrl("javascript:clean()");
            }
        });
        undoItem.setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
            @Override
            public void handleMenuItem(MenuItem menu) {
                webView.loadUrl("javascript:undo()");
            }
        });
        redoItem.setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
            @Override
            public void handleMenuItem(MenuItem menu) {
                webView.loadUrl("javascript:redo()");
            }
        });
        doneItem.setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
            @Override
            public void handleMenuItem(MenuItem menu) {
                // The done item asks the page to submit; the activity finishes only when getString
                // later reports status 2 with a usable result.
                webView.loadUrl("javascript:insert()");
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void onBackAction() {
        finish();
    }

    @Override
    protected void onNetSuccess(int requestCode) {
    }

    @Override
    protected void onNetFailed(int requestCode) {
    }

    @JavascriptInterface
    private void loadWebView() {
        // The height is truncated to whole dp before the 65 reserved dp are removed: (int) ((1920
        // - 210) / 3.0) - 65 = 505. The orientation is always sent as portrait here.
        handwritingData = new CanvasParams((int) (screenWidth / density),
                (int) ((screenHeight - barHeight) / density) - 65,
                65, // 与上面一致
                1);
        // The page reaches getHandwritingData and initCanvas through the name HandwritingData.
        webView.addJavascriptInterface(this, "HandwritingData");
        showLoadingDialog();
        webView.loadUrl(Urls.handwriting);//url路径
        webView.addJavascriptInterface(new HandwritingBridge(), "demo");//绑定内部方法
    }

    @JavascriptInterface
    public CanvasParams getHandwritingData() {
        return handwritingData;
    }

    @JavascriptInterface
    public void initCanvas() {
        resultstr = "";
    }

    /**
     * Last result reported by the page; the marker "sorry" is stored as empty.
     */
    public String resultstr = "";

    //js-anroid绑定
    final class HandwritingBridge {
        @JavascriptInterface
        public void getString(final int status, final String result, final String message) {
            mainHandler.post(new Runnable() {

                @Override
                @JavascriptInterface
                public void run() {
                    if (result.equals("sorry")) {
                        resultstr = "";
                    } else {
                        resultstr = result;
                    }
                    switch (status) {
                        case 0://未写任何内容
                            ToastUtils.showShortToast(activity, R.string.hand_writing_nothing);
                            break;
                        case 1://上传中
                            ToastUtils.showShortToast(activity, R.string.hand_writing_waiting);
                            break;
                        case 2://上传完成
                            // An empty result, including one mapped from "sorry", shows the
                            // invalid-input toast and keeps the canvas open.
                            if (!resultstr.equals("")) {
                                Intent intent = new Intent();
                                // The returned value is Urls.FORMULA_BASE_URL with the page's
                                // result appended, sent together with the unchanged groupPosition
                                // and pt.
                                intent.putExtra("result", Urls.FORMULA_BASE_URL + resultstr);
                                intent.putExtra("groupPosition", groupPosition);
                                intent.putExtra("pt", pointType);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtils.showShortToast(activity, R.string.hand_writing_invalid);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Canvas size and orientation in dp, exposed to the page through the annotated getters.
     */
    class CanvasParams {

        int width;//画布宽度

        int height1;//画布高度

        int height2;//预留高度

        int screen;//画布方向：1 竖屏，0 横屏

        public CanvasParams(int width, int height1, int height2, int screen) {
            this.width = width;
            this.height1 = height1;
            this.height2 = height2;
            this.screen = screen;
        }

        @JavascriptInterface
        public int getHandwritingWidth() {
            return this.width;
        }

        @JavascriptInterface
        public int getHandwritingHeight1() {
            return this.height1;
        }

        @JavascriptInterface
        public int getHandwritingHeight2() {
            return this.height2;
        }

        @JavascriptInterface
        public int getScreen() {
            return this.screen;
        }
    }
}
