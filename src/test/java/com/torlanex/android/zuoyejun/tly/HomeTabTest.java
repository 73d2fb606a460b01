/*
 * Robolectric tests that start the app at its launch screen and check each entry of the home tab:
 * what screen it opens, what its rows show, and which page TLYDetailsActivity loads, read back
 * through the WebView shadow. setUp waits for the banner text, so every test begins on a loaded
 * home tab and never needs startApp. The helpers act as a user would: open taps a home button and
 * pauses main, openRow taps a row in the one list on screen, back finishes a screen and tears it
 * down, and selectTab taps a tab and draws frames while the pages slide. Other tests cover login,
 * unread marks and their upload, rotation, sharing, a PDF download and the WX entry activity.
 * Server data and files are reached through host.server, and some checks read drawn pixels.
 */
package com.torlanex.android.zuoyejun.tly;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.tly.activities.TLYDetailsActivity;
import com.torlanex.android.zuoyejun.tly.activities.TLYLoginActivity;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYBookDetailActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYCorporationActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYDynamicActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYNoticeActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYReadingActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYSocietyActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYViewPointActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.mien.TLYMienActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.mien.TLYMienListActivity;
import com.torlanex.android.zuoyejun.tly.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import backend.BackendServer;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab of the school portal: each entry and what it opens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {
    private AppHost host;
    private TLYMainActivity main;

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
        // Each test gets a fresh host and the app's full start, so no screen state carries over
        // from an earlier test.
        host.launch(LaunchActivity.class);
        main = host.next(TLYMainActivity.class);
        host.waitForText(main, "秋季运动会开幕");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void bannerSlideOpensItsMessage() {
        // The banner's first child is the ViewPager holding the slides; its first child view is
        // the first slide.
        ViewPager slides = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        slides.getChildAt(0).performClick();
        TLYDetailsActivity details = host.next(TLYDetailsActivity.class);
        assertEquals("全文", title(details));
        assertEquals("http://static.example/notices/banner-1.html", page(details));
    }

    @Test
    public void noticesMarkTheUnreadAndSyncTheRestWhenLeft() throws Exception {
        // Unread marks and the uploaded record belong to a logged-in user, so the test logs in
        // before opening the notices.
        logIn();
        TLYNoticeActivity notices = open(R.id.btn_notice, TLYNoticeActivity.class);
        host.waitForText(notices, "校内通知第01号");
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        assertTrue(marked(list, 0) && marked(list, 1));

        list.getChildAt(0).performClick();
        // The notices screen is paused by hand while the detail sits on top of it.
        host.controller(notices).pause();
        TLYDetailsActivity details = host.next(TLYDetailsActivity.class);
        assertEquals("http://static.example/notices/notice-1.html", page(details));
        back(details);
        // Resuming the notices screen after back is when the read state is refreshed: row 0 loses
        // its point and row 1 keeps it.
        host.controller(notices).resume();
        host.idle();
        assertFalse(marked(list, 0));
        assertTrue(marked(list, 1));

        // Destroying the notices screen is what sends the record, so the test waits for the file
        // to appear on the server.
        host.controller(notices).pause().stop().destroy();
        host.waitFor(() -> host.server.files().containsKey("/records/u-s1/unread_notices"));
        JsonObject record = JsonParser.parseString(new String(host.server.files().get("/records/u-s1/unread_notices"), StandardCharsets.UTF_8)).getAsJsonObject();
        // The record must leave out the notice just read and still list notice-2, which was never
        // opened.
        assertFalse(record.getAsJsonArray("ids").toString().contains("\"notice-1\""));
        assertTrue(record.getAsJsonArray("ids").toString().contains("\"notice-2\""));
        // Resuming main redraws the home buttons; notice-2 is still unread, so the notice button
        // keeps the red mark.
        host.controller(main).resume();
        host.idle();
        assertTrue(redDot(main.findViewById(R.id.btn_notice)));
    }

    @Test
    public void newsListOpensAnArticle() {
        TLYDynamicActivity news = open(R.id.btn_dynamic, TLYDynamicActivity.class);
        host.waitForText(news, "新图书馆正式开放");
        // The expected date comes from the same millisecond value, formatted with the pattern
        // yy年MM月dd日 in the default time zone.
        assertTrue(AppHost.texts(news).contains(new SimpleDateFormat("yy年MM月dd日").format(new Date(1505520000000L))));
        TLYDetailsActivity details = openRow(news, 1);
        assertEquals("校园动态-全文", title(details));
        assertEquals("http://static.example/notices/news-2.html", page(details));
    }

    @Test
    public void viewpointsShowRoundedThumbnails() {
        TLYViewPointActivity points = open(R.id.btn_viewpoint, TLYViewPointActivity.class);
        host.waitForText(points, "谈谈课堂提问");
        ImageView thumbnail = visibleList(points).getChildAt(0).findViewById(R.id.iv_icon);
        // The loaded picture arrives inside a TransitionDrawable; layer 1 holds the bitmap
        // produced by the load.
        host.waitFor(() -> thumbnail.getDrawable() instanceof TransitionDrawable);
        Bitmap picture = ((GlideBitmapDrawable) ((TransitionDrawable) thumbnail.getDrawable()).getDrawable(1)).getBitmap();
        // Shifting a pixel right by 24 leaves its alpha byte, so 0xff112233 >>> 24 is 0xff. A
        // clear corner and an opaque centre show the thumbnail was rounded.
        assertEquals(0, picture.getPixel(0, 0) >>> 24);
        assertEquals(0xff, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2) >>> 24);
        assertEquals("http://static.example/notices/point-1.html", page(openRow(points, 0)));
    }

    @Test
    public void societyListOpensAnActivity() {
        TLYSocietyActivity society = open(R.id.btn4, TLYSocietyActivity.class);
        host.waitForText(society, "走进敬老院");
        TLYDetailsActivity details = openRow(society, 1);
        assertEquals("家校联动-全文", title(details));
        assertEquals("http://static.example/notices/society-2.html", page(details));
    }

    @Test
    public void organisationsHaveTeacherAndStudentTabs() {
        // 文学社 links to a site of its own.
        host.server.data().getAsJsonArray("notices").forEach(n -> {
            // This content object replaces studentorg-2's, and the test expects that row to open
            // the url given in it.
            if (n.getAsJsonObject().get("messageId").getAsString().equals("studentorg-2")) {
                n.getAsJsonObject().add("content", JsonParser.parseString("{\"editType\": 3, \"url\": \"http://literature.example/\"}"));
            }
        });
        TLYCorporationActivity organisations = open(R.id.btn3, TLYCorporationActivity.class);
        host.waitForText(organisations, "教研沙龙");
        // Tab 1 lists the student organisations; the teacher entry from tab 0 must no longer be
        // among the texts.
        selectTab(organisations, 1);
        host.waitForText(organisations, "机器人社团");
        assertFalse(AppHost.texts(organisations).contains("教研沙龙"));
        TLYDetailsActivity details = openRow(organisations, 0);
        assertEquals("社团风采-全文", title(details));
        assertEquals("http://static.example/notices/studentorg-1.html", page(details));
        back(details);
        // The changed row opens its own url instead of a static notice page.
        assertEquals("http://literature.example/", page(openRow(organisations, 1)));
    }

    @Test
    public void readingShowsLibraryRecommendedBooksAndExcellentWorks() {
        TLYReadingActivity reading = open(R.id.btn2, TLYReadingActivity.class);
        host.waitForText(reading, "海底两万里");
        host.waitForText(reading, "桃李园数字图书馆");
        // The library name opens the library message's detail page.
        reading.findViewById(R.id.tv_libraryname).performClick();
        assertEquals("http://static.example/notices/library-1.html", page(host.next(TLYDetailsActivity.class)));

        // Row 1 of the visible list is a recommended book, which opens the book screen rather than
        // a details page.
        visibleList(reading).getChildAt(1).performClick();
        TLYBookDetailActivity book = host.next(TLYBookDetailActivity.class);
        List<String> texts = AppHost.texts(book);
        // Passing the collected texts as the message shows them when the check fails.
        assertTrue(texts.toString(), texts.contains("骆驼祥子") && texts.contains(":老舍\n:人民文学出版社\n:2011-03") && texts.contains("《骆驼祥子》内容简介。"));

        selectTab(reading, 1);
        host.waitForText(reading, "《朝花夕拾》书评");
        // On the second tab no head image may be on screen.
        assertNull(find(reading.getWindow().getDecorView(), v -> v.getId() == R.id.iv_head && onScreen(v)));
        assertEquals("http://static.example/notices/book-2.html", page(openRow(reading, 1)));
    }

    @Test
    public void classStyleFoldsGradesOpenAndListsAClassPosts() {
        TLYMienActivity mien = open(R.id.btn_mien, TLYMienActivity.class);
        // The first tab shows grades up to 五年级 and leaves out 六年级; the second tab starts at 七年级.
        host.waitForText(mien, "五年级");
        assertFalse(AppHost.texts(mien).contains("六年级"));
        selectTab(mien, 1);
        host.waitForText(mien, "七年级");
        RecyclerView grades = visibleList(mien);
        // Tapping the second grade unfolds its classes in a nested list inside that row.
        grades.getChildAt(1).performClick();
        host.waitForText(mien, "七年 ( 2 ) 班");
        RecyclerView classes = grades.getChildAt(1).findViewById(R.id.recycler_view);
        // The class list must hold exactly one item decoration.
        assertEquals(1, classes.getItemDecorationCount());
        classes.getChildAt(0).performClick();
        TLYMienListActivity posts = host.next(TLYMienListActivity.class);
        host.waitForText(posts, "班级风采：主题班会");
        // The posts screen takes the class's short name as its title.
        assertEquals("1班", posts.getTitle().toString());
        assertEquals(2, visibleList(posts).getAdapter().getItemCount());
        assertEquals("http://static.example/notices/style-c701-1.html", page(openRow(posts, 0)));
    }

    @Test
    public void turnedScreensKeepOneListEach() {
        // After a rotation each screen's container must hold exactly one fragment. The reading
        // screen keeps its list in primary_school rather than framelayout.
        assertEquals(1, openAndTurn(R.id.btn_notice, TLYNoticeActivity.class, "本学期校历", R.id.framelayout));
        assertEquals(1, openAndTurn(R.id.btn4, TLYSocietyActivity.class, "走进敬老院", R.id.framelayout));
        assertEquals(1, openAndTurn(R.id.btn_viewpoint, TLYViewPointActivity.class, "谈谈课堂提问", R.id.framelayout));
        assertEquals(1, openAndTurn(R.id.btn2, TLYReadingActivity.class, "桃李园数字图书馆", R.id.primary_school));
    }

    @Test
    public void detailsBackWalksThePageHistoryAndShareHandsOnTheAddress() {
        TLYDynamicActivity news = open(R.id.btn_dynamic, TLYDynamicActivity.class);
        host.waitForText(news, "新图书馆正式开放");
        TLYDetailsActivity details = openRow(news, 0);
        // Sharing hands over the article's title as text, its page address as url, and a fixed
        // share title.
        withText(details, "分享").performClick();
        assertEquals("我校学生在市数学竞赛中获奖", OnekeyShare.lastShown.text);
        assertEquals("http://static.example/notices/news-1.html", OnekeyShare.lastShown.url);
        assertEquals("TLY分享", OnekeyShare.lastShown.title);

        WebView web = details.findViewById(R.id.webview);
        // Two history entries make the first back a goBack call instead of finishing; the test
        // expects the second back to finish the screen.
        shadowOf(web).pushEntryToHistory("http://static.example/notices/news-1.html");
        shadowOf(web).pushEntryToHistory("http://static.example/notices/news-2.html");
        details.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(details.isFinishing());
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    @Test
    public void aNoticeWithOnlyItsIdIsFetchedAndItsPdfShown() throws Exception {
        TLYNoticeActivity notices = open(R.id.btn_notice, TLYNoticeActivity.class);
        host.waitForText(notices, "本学期校历");
        // The third row is the calendar notice, which carries only its id, so the detail screen
        // must fetch it first.
        visibleList(notices).getChildAt(2).performClick();
        // The user sends the screen to the background before the notice comes in, and comes back to it.
        ActivityController<TLYDetailsActivity> opened = Robolectric.buildActivity(TLYDetailsActivity.class, shadowOf(AppHost.app()).getNextStartedActivity());
        // The screen is created, paused and saves its state before the fetch finishes; settle then
        // lets the fetch complete while it is paused.
        TLYDetailsActivity details = opened.create().start().postCreate(null).resume().pause().saveInstanceState(new Bundle()).get();
        host.settle();
        // Making it visible gives the PDF view a laid-out size, which the bitmap below needs.
        opened.resume().visible();
        // The file name is the hashCode of the download url, placed under Download in the external
        // files directory, so the test computes the same name.
        File pdf = new File(details.getExternalFilesDir(null), "Download/" + "http://static.example/files/school-calendar.pdf".hashCode());
        host.waitFor(pdf::exists);
        View pdfView = details.findViewById(R.id.pdfView);
        Bitmap shown = Bitmap.createBitmap(pdfView.getWidth(), pdfView.getHeight(), Bitmap.Config.ARGB_8888);
        // The page is drawn once the download has been handed to the viewer, just after the file appears.
        host.waitFor(() -> {
            pdfView.draw(new Canvas(shown));
            // A white centre pixel is taken as the page having been drawn.
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == 0xffffffff;
        });
        // The saved file must match the server's bytes exactly.
        assertArrayEquals(host.server.files().get("/files/school-calendar.pdf"), Files.readAllBytes(pdf.toPath()));
    }

    @Test
    public void weChatEntryIsRegisteredAndHandlesMessages() {
        Intent intent = new Intent().setClassName(AppHost.app(), WXEntryActivity.class.getName());
        // The entry activity must be exported so that it can be started from outside the app.
        assertTrue(AppHost.app().getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        WXEntryActivity entry = host.launch(WXEntryActivity.class, intent);
        WXMediaMessage message = new WXMediaMessage();
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "来自微信的消息";
        message.mediaObject = extend;
        // A shown message puts its extInfo in a toast; a received message starts the app's own
        // launch intent.
        entry.onShowMessageFromWXReq(message);
        assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
        entry.onGetMessageFromWXReq(message);
        Intent launch = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName()).getComponent(), launch.getComponent());
    }

    // ------------------------------------------------------------------ what a user does and sees

    private void logIn() {
        // The login is reached from the me tab's avatar. The result is delivered to main by hand
        // after login finishes, and the home tab is reached again through tab_button_homework.
        main.findViewById(R.id.tab_button_me).performClick();
        host.idle();
        main.findViewById(R.id.avatar).performClick();
        TLYLoginActivity login = host.next(TLYLoginActivity.class);
        ((EditText) login.findViewById(R.id.input_username)).setText("student01");
        ((EditText) login.findViewById(R.id.input_password)).setText("s123456");
        login.findViewById(R.id.btn_login).performClick();
        host.waitFor(login::isFinishing);
        host.deliverResult(main, login);
        main.findViewById(R.id.tab_button_homework).performClick();
        host.idle();
    }

    /** Taps a button of the home tab; the main screen pauses under the one it opens. */
    private <T extends Activity> T open(int buttonId, Class<T> cls) {
        main.findViewById(buttonId).performClick();
        host.controller(main).pause();
        return host.next(cls);
    }

    /**
     * Taps the row in the one list on screen and returns the details screen it starts.
     */
    private TLYDetailsActivity openRow(Activity screen, int row) {
        visibleList(screen).getChildAt(row).performClick();
        return host.next(TLYDetailsActivity.class);
    }

    private void back(Activity screen) {
        // Back must finish the screen; it is then moved through pause, stop and destroy as the
        // system would.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        host.controller(screen).pause().stop().destroy();
    }

    private void selectTab(Activity screen, int index) {
        TabLayout tabs = screen.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        // The pages slide over while the screen is drawn, frame by frame.
        View screenView = screen.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
        // Thirty steps of 20 ms move the main looper 600 ms, drawing a frame after each step so
        // the slide advances.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            screenView.draw(new Canvas(frame));
        }
    }

    /** Opens a screen of the home tab, waits for the text and turns the screen (see turn). */
    private int openAndTurn(int buttonId, Class<? extends Activity> cls, String text, int containerId) {
        Activity screen = open(buttonId, cls);
        host.waitForText(screen, text);
        return turn(host, screen, containerId);
    }

    /** Turns the screen as a rotation does; returns how many fragments its container then holds. */
    static int turn(AppHost host, Activity screen, int containerId) {
        // Pending work is settled first so the rotation starts from a loaded screen. recreate
        // builds a new instance from the saved state.
        host.settle();
        FragmentActivity turned = (FragmentActivity) host.controller(screen).recreate().get();
        host.idle();
        // A screen that restores its fragment and also adds a new one would count 2 here.
        return count(turned.getSupportFragmentManager().getFragments(), containerId);
    }

    private static int count(List<Fragment> fragments, int containerId) {
        int n = 0;
        for (Fragment fragment : fragments) {
            // Fragments nested in child managers are counted too: a match with one matching child
            // adds 2.
            n += (fragment.getId() == containerId ? 1 : 0) + count(fragment.getChildFragmentManager().getFragments(), containerId);
        }
        return n;
    }

    private static RecyclerView visibleList(Activity screen) {
        // The first RecyclerView on screen in depth-first order; lists on pages that are off
        // screen fail onScreen and are skipped.
        return (RecyclerView) find(screen.getWindow().getDecorView(), v -> v instanceof RecyclerView && onScreen(v));
    }

    private static View withText(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static boolean onScreen(View view) {
        // isShown needs the view and all its ancestors visible; getGlobalVisibleRect is false when
        // the view is clipped away entirely.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static View find(View view, Predicate<View> wanted) {
        // Depth-first, checking each view before its children; null when nothing matches.
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String title(TLYDetailsActivity details) {
        return details.getTitle().toString();
    }

    private String page(TLYDetailsActivity details) {
        // Idling first lets a pending load run before the last loaded url is read.
        host.idle();
        return shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static boolean marked(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.point).getVisibility() == View.VISIBLE;
    }

    /** Whether the button shows the red unread mark. */
    private static boolean redDot(View button) {
        // Every pixel is compared exactly with the red colour resource, and any single exact match
        // counts.
        Bitmap drawn = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(drawn));
        int red = button.getResources().getColor(R.color.red);
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                if (drawn.getPixel(x, y) == red) {
                    return true;
                }
            }
        }
        return false;
    }
}
