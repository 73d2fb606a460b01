/*
 * Drives the app's launch path under Robolectric against a new BackendServer for every test.
 * start() launches LaunchActivity, waits until the update info is stored in the app's property
 * store, then takes the TLYMainActivity that launch opened and waits for its banner text. The
 * tests then check the main screen, the tab bar, the back-to-exit gesture and the update dialog.
 * The dialog's contents come from the server's update info, which each test sets before start(),
 * and updateDialog() finds it among the dialogs Robolectric recorded as shown.
 */
package com.torlanex.android.zuoyejun.tly;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TLYStartTest {
    /**
     * setUp makes a new host and server for each test, so changes to the server's data never reach
     * the next test.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static AppPropertyDao dao() {
        return AppAplication.getInstance().getDaoSession().getAppPropertyDao();
    }

    private String updateInfo() {
        return AppPropertyHelper.getAppUpdateInfo(dao());
    }

    private static MaterialDialog updateDialog() {
        MaterialDialog found = null;
        // Keeps the last MaterialDialog that is still showing, so a dialog dismissed earlier in
        // the same test is skipped; gives null when none is up.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog && dialog.isShowing()) {
                found = (MaterialDialog) dialog;
            }
        }
        return found;
    }

    /** The launcher entry: the update info is fetched, the main screen opens with the banner and entries. */
    private TLYMainActivity start() {
        host.launch(LaunchActivity.class);
        // The wait comes before next(), so the main activity is taken only after the update check
        // has stored its answer.
        host.waitFor(() -> !updateInfo().isEmpty());
        TLYMainActivity main = host.next(TLYMainActivity.class);
        host.waitForText(main, "秋季运动会开幕");
        return main;
    }

    @Test
    public void startShowsBannerAndEntriesAndStoresServerTime() {
        TLYMainActivity main = start();
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.contains("1/3"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("通知公告", "校园动态", "班级风采", "观点", "酷课堂", "书香阅读", "社团风采")));
        // The stored value is the fetched update info, which carries the versionCode key.
        assertTrue(updateInfo().contains("versionCode"));
        // The time difference is stored separately from the update info, so it needs its own wait;
        // under 60000 ms means the app's clock and the server's agree.
        host.waitFor(() -> !AppPropertyHelper.getProperty(dao(), "server_time_diff").isEmpty());
        assertTrue(Math.abs(AppPropertyHelper.getServerTimeDiff(dao())) < 60000);
        // setUpdateInfo was not called in this test, so no update dialog is expected.
        assertEquals(null, updateDialog());
    }

    @Test
    public void tabsSwitchPageTitleAndToolbar() {
        TLYMainActivity main = start();
        TextView title = main.findViewById(R.id.title);
        View toolbar = main.findViewById(R.id.toolbar);
        main.findViewById(R.id.tab_button_study).performClick();
        // idle() runs the work the click posted before the title and toolbar are read.
        host.idle();
        assertEquals("学习", title.getText().toString());
        assertTrue(main.findViewById(R.id.tab_button_study).isSelected());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        main.findViewById(R.id.tab_button_me).performClick();
        host.idle();
        assertEquals("我的", title.getText().toString());
        // The toolbar is hidden only on this tab and comes back when the homework tab is chosen.
        assertEquals(View.GONE, toolbar.getVisibility());
        main.findViewById(R.id.tab_button_homework).performClick();
        host.idle();
        assertEquals("首页", title.getText().toString());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertFalse(main.findViewById(R.id.tab_button_me).isSelected());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        TLYMainActivity main = start();
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press comes at once, well inside the two seconds, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private MaterialDialog startWithUpdate(boolean force) {
        // Must run before start(), because the app reads the update info during launch.
        host.server.setUpdateInfo(2, "2.0", force);
        start();
        MaterialDialog dialog = updateDialog();
        // If no dialog came up, updateDialog() gives null and this line fails the test with a
        // NullPointerException.
        assertTrue(dialog.isShowing());
        List<String> texts = AppHost.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.contains("发现新版本"));
        // One text holds the installed version name, then the new "2.0" set above.
        assertTrue(texts.contains("1.0\n2.0"));
        assertTrue(texts.contains("1. 修复已知问题\n2. 优化使用体验\n"));
        return dialog;
    }

    @Test
    public void updateDownloadsChecksMd5AndInstalls() {
        MaterialDialog dialog = startWithUpdate(true);
        // A forced update hides the negative button, so the dialog can't be dismissed that way.
        assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEGATIVE).getVisibility());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Download and md5 check run in the background, so the test waits until an activity start
        // has been recorded.
        host.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().getPath().endsWith("zuoyejun.apk"));
    }

    @Test
    public void updateWithWrongMd5AsksToRetryAndCanBeCancelled() {
        // Replaces the digest the server publishes for the package before start(), so the check
        // after download fails, as the test expects.
        host.server.data().getAsJsonObject("updateInfo").addProperty("md5", "00000000000000000000000000000000");
        MaterialDialog dialog = startWithUpdate(false);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        host.waitFor(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(AppHost.app()).peekNextStartedActivity());

        // A second start() launches the app again and gets a new dialog; because the update is not
        // forced, cancelling closes it.
        MaterialDialog again = startWithUpdate(false);
        again.getActionButton(DialogAction.NEGATIVE).performClick();
        host.idle();
        assertFalse(again.isShowing());
    }
}
