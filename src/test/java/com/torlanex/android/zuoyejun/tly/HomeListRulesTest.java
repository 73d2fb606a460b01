/*
 * Robolectric tests that start the app at its launch screen and drive the home tab against a
 * BackendServer wrapped by AppHost. They check how the notice, class-style, reading and news lists
 * page, how they react to empty and failed answers, how read marks are restored from the server,
 * and that a detail without an address cannot be shared. Every test gets a new host in setUp and
 * closes it in tearDown. startApp must run before open, because open taps buttons on the main
 * screen that startApp stores. Tests that edit host.server data do so before opening the screen
 * that requests it.
 */
package com.torlanex.android.zuoyejun.tly;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.tly.activities.TLYDetailsActivity;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYDynamicActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYNoticeActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYReadingActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.mien.TLYMienActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.mien.TLYMienListActivity;
import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import backend.BackendServer;
import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the home tab's lists rest on: paging, empty and failed answers, read marks, sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeListRulesTest {
    /**
     * Rebuilt for every test in setUp; main is only set once startApp has run.
     */
    private AppHost host;
    private TLYMainActivity main;

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void noticesLoadMoreWhileFewerRowsThanTheTotal() {
        startApp();
        TLYNoticeActivity notices = open(R.id.btn_notice, TLYNoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        // The first page holds 50 rows. Scrolling far past the end of what is loaded asks for the
        // next page, and the test expects the count to reach 56.
        host.waitFor(() -> list.getAdapter().getItemCount() == 50);
        list.scrollBy(0, 100000);
        host.waitFor(() -> list.getAdapter().getItemCount() == 56);
        // A second scroll at 56 rows must not add anything: once the last notice is shown the
        // count stays at 56.
        list.scrollBy(0, 100000);
        host.waitForText(notices, "校内通知第55号");
        assertEquals(56, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyAnswersShowTheNoDataViewOrToast() {
        startApp();
        TLYMienActivity mien = open(R.id.btn_mien, TLYMienActivity.class);
        host.waitForText(mien, "一年级");
        RecyclerView grades = mien.findViewById(R.id.recycler_view);
        // Tapping a grade unfolds its classes in a nested list inside the same row; the first
        // class row in that nested list is tapped next.
        grades.getChildAt(0).performClick();
        host.waitForText(mien, "一年 ( 1 ) 班");
        ((RecyclerView) grades.getChildAt(0).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        TLYMienListActivity posts = host.next(TLYMienListActivity.class);
        // An empty answer for the class's posts gives the no-data text and zero adapter rows.
        host.waitForText(posts, "暂无数据");
        assertEquals(0, ((RecyclerView) posts.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // With every LIBRARY message removed, the library name has nothing to open, so tapping it
        // only shows a toast.
        removeNotices("LIBRARY");
        TLYReadingActivity reading = open(R.id.btn2, TLYReadingActivity.class);
        host.waitForText(reading, "西游记");
        reading.findViewById(R.id.tv_libraryname).performClick();
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedAnswerShowsTheRequestErrorView() {
        startApp();
        // Dropping the whole notices array from the server data is how this test makes the answer
        // fail; the error text appears and the head image is hidden.
        host.server.data().remove("notices");
        TLYDynamicActivity news = open(R.id.btn_dynamic, TLYDynamicActivity.class);
        host.waitForText(news, "网络请求失败，请稍后重试");
        assertEquals(View.GONE, news.findViewById(R.id.iv_head).getVisibility());
    }

    @Test
    public void readNoticesComeBackFromTheServerAndNewerOnesAreMarked() {
        // An earlier visit read everything up to the school calendar except notice 3.
        host.server.files().put("/records/u-s1/unread_notices",
                "{\"timestamp\":1506697200000,\"ids\":[\"notice-3\"]}".getBytes(StandardCharsets.UTF_8));
        // The record stored above gives the server's state for this user: a timestamp and the ids
        // still unread.
        AppPropertyDao properties = ((AppAplication) AppHost.app()).getDaoSession().getAppPropertyDao();
        // Storing a ticket from the server's login makes the app start as student01, so the read
        // record is fetched during startup.
        AppPropertyHelper.setLongTicket(properties, host.server.login("student01"));
        startApp();
        // Opening the notices before the record has reached the local property store would show
        // marks without it.
        host.waitFor(() -> !TLYAppPropertyHelper.getUnreadNotices(properties).isEmpty());
        TLYNoticeActivity notices = open(R.id.btn_notice, TLYNoticeActivity.class);
        host.waitForText(notices, "校内通知第03号");
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        // The expected marks follow the stored record: listed ids and notices newer than its
        // timestamp keep the point, the rest lose it.
        assertEquals("校内通知第02号", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertTrue(marked(list, 0));
        assertTrue(marked(list, 1));
        assertFalse(marked(list, 2));
        assertTrue(marked(list, 3));
    }

    @Test
    public void aMessageOpenedWithoutAnAddressCannotBeShared() {
        // Reset first, so the null check below sees only what this test shares.
        OnekeyShare.lastShown = null;
        startApp();
        TLYNoticeActivity notices = open(R.id.btn_notice, TLYNoticeActivity.class);
        host.waitForText(notices, "本学期校历");
        ((RecyclerView) notices.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        // The third row's notice opens without a page address, so tapping share must give the
        // empty-content toast and never set OnekeyShare.lastShown.
        TLYDetailsActivity details = host.next(TLYDetailsActivity.class);
        findText(details.getWindow().getDecorView(), "分享").performClick();
        assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(OnekeyShare.lastShown);
    }

    // ------------------------------------------------------------------ helpers

    private void startApp() {
        // The launch screen hands over to the main screen; the banner text appearing means the
        // home tab's first load has finished.
        host.launch(LaunchActivity.class);
        main = host.next(TLYMainActivity.class);
        host.waitForText(main, "秋季运动会开幕");
    }

    private <T extends Activity> T open(int buttonId, Class<T> cls) {
        // Pausing main after the tap stands in for the system pausing it under the new screen;
        // host.next then returns the screen that was started.
        main.findViewById(buttonId).performClick();
        host.controller(main).pause();
        return host.next(cls);
    }

    private void removeNotices(String messageType) {
        // Removing through the iterator lets matching entries go during the walk. Every notice
        // must carry a string messageType, or getAsString fails.
        for (Iterator<JsonElement> it = host.server.data().getAsJsonArray("notices").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("messageType").getAsString().equals(messageType)) {
                it.remove();
            }
        }
    }

    private static View findText(View view, String text) {
        // contentEquals compares the shown CharSequence, so styled text still matches the plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order: the first match wins, and null comes back when no view
        // matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean marked(RecyclerView list, int row) {
        // row is an index into the list's laid-out child views, not an adapter position, so it
        // only reaches rows currently on screen.
        return list.getChildAt(row).findViewById(R.id.point).getVisibility() == View.VISIBLE;
    }
}
