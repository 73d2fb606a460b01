/*
 * Tests the portal's cool classes, micro-course videos, the video screen and favourites, all
 * reached from TLYMainActivity against a started backend. The helpers at the end do the steps:
 * logIn writes a student's ticket, user id and school id straight into the stored properties,
 * startMain launches the app once per test, and openCoolClasses and openFavorites tap through to
 * their screens. Lists are read by their shown texts: waitForText advances the main looper and
 * draws frames, clickText taps the row holding a text, and fragment finds nested fragments. Play
 * counts and favourites are read from the backend's data.
 */
package com.torlanex.android.zuoyejun.tly;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.tly.activities.TLYDetailsActivity;
import com.torlanex.android.zuoyejun.tly.activities.TLYLoginActivity;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYCoolClassActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYVideoActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYSettingActivity;
import com.torlanex.android.zuoyejun.tly.activities.study.TLYFavoriteActivity;
import com.torlanex.android.zuoyejun.tly.fragments.home.coolclass.CoolClassSecondaryListFragment;
import com.torlanex.android.zuoyejun.tly.fragments.me.MeFragment;
import com.torlanex.android.zuoyejun.tly.fragments.study.TLYStudyFragment;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.lm.android.widgets.CustomViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cool classes, micro-course videos, the video screen and video favourites of the school portal. */
@RunWith(RobolectricTestRunner.class)
public class CourseVideoTest {
    private AppHost host;
    /**
     * Set by startMain when first needed and reused, so each test launches the app at most once.
     */
    private TLYMainActivity main;

    @Before
    public void start() {
        host = new AppHost(BackendServer.start());
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void coolClassesListBothTypesAndOpenACourse() {
        TLYCoolClassActivity cool = openCoolClasses();
        waitForText(cool, "古诗词赏析");
        // The first tab lists only its own type; the second tab's course is not shown yet.
        assertFalse(AppHost.texts(cool).contains("校本课程：桃李园园史"));

        ((TabLayout) cool.findViewById(R.id.tabs)).getTabAt(1).select();
        waitForText(cool, "校本课程：桃李园园史");
        assertFalse(AppHost.texts(cool).contains("古诗词赏析"));

        clickText(cool, "校本课程：植物识别");
        TLYDetailsActivity details = host.next(TLYDetailsActivity.class);
        // The details screen is given the course's static page address.
        assertEquals("http://static.example/courses/course-21-02.html", details.getIntent().getStringExtra("staticUrl"));
        assertTrue(AppHost.texts(details).contains("课程详情"));
    }

    @Test
    public void aCourseWithoutAddressShowsNoData() {
        TLYCoolClassActivity cool = openCoolClasses();
        waitForText(cool, "趣味数学");
        clickText(cool, "趣味数学");
        // A course without an address only shows a toast; a null next started activity shows no
        // intent was sent.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void pagedListKeepsItsRowsOnceWhenItsTabComesBack() {
        TLYCoolClassActivity cool = openCoolClasses();
        waitForText(cool, "古诗词赏析");
        RecyclerView list = fragment(cool, CoolClassSecondaryListFragment.class).getView().findViewById(R.id.recycler_view);
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling far past the end asks for the next page; 20 rows become 25, so the second page
        // holds 5.
        list.scrollBy(0, 100000);
        host.waitFor(() -> list.getAdapter().getItemCount() == 25);

        TabLayout tabs = cool.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        waitForText(cool, "校本课程：桃李园园史");
        tabs.getTabAt(0).select();
        settle();
        // Still 25 rows, not 30 and not just the first page, so coming back to the tab neither
        // appends nor reloads.
        assertEquals(25, list.getAdapter().getItemCount());
        // Nor does the other list load again.
        tabs.getTabAt(1).select();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedOutMicroClassesOpenLoginAndACancelledLoginFallsBackToPageOne() {
        TLYCoolClassActivity cool = openCoolClasses();
        CustomViewPager pager = cool.findViewById(R.id.viewpager);
        cool.findViewById(R.id.ll_specialclass).performClick();
        TLYLoginActivity login = host.next(TLYLoginActivity.class);
        // Backing out of the login cancels it; delivered to the cool classes screen, that result
        // sends the pager back to page 0 with iv_expand shown again.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        host.deliverResult(cool, login);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, cool.findViewById(R.id.iv_expand).getVisibility());
    }

    @Test
    public void microClassesShowATabPerCategoryWithItsVideos() {
        logIn();
        TLYCoolClassActivity cool = openCoolClasses();
        cool.findViewById(R.id.ll_specialclass).performClick();
        waitForText(cool, "静夜思朗读");
        // Both the category tabs and the first category's videos are on screen.
        assertTrue(AppHost.texts(cool).containsAll(Arrays.asList("语文微课", "数学微课", "英语微课", "汉字的演变")));
        ((TabLayout) cool.findViewById(R.id.tablayout)).getTabAt(1).select();
        waitForText(cool, "认识三角形");
        assertTrue(AppHost.texts(cool).contains("分数的加减"));
        // Away to the expand classes and back: the categories stay as the user left them.
        cool.findViewById(R.id.ll_expandclass).performClick();
        cool.findViewById(R.id.ll_specialclass).performClick();
        settle();
        // After leaving for the expand classes and returning, the second category tab is still the
        // selected one.
        assertEquals(1, ((TabLayout) cool.findViewById(R.id.tablayout)).getSelectedTabPosition());
    }

    @Test
    public void videoPlaysCountsAndTogglesItsFavourite() {
        logIn();
        TLYCoolClassActivity cool = openCoolClasses();
        cool.findViewById(R.id.ll_specialclass).performClick();
        waitForText(cool, "静夜思朗读");
        clickText(cool, "静夜思朗读");
        TLYVideoActivity video = host.next(TLYVideoActivity.class);

        JCVideoPlayerStandard player = video.findViewById(R.id.custom_videoplayer_standard);
        player.startButton.performClick();
        // Not on wifi, the player asks before it plays.
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        // After confirming, the player is preparing the video's address, and the screen shows the
        // video's title, teacher, date, description and play count 12.
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        assertEquals("http://static.example/videos/video-1.mp4", JCMediaManager.CURRENT_PLAYING_URL);
        assertTrue(AppHost.texts(video).containsAll(Arrays.asList("静夜思朗读", "王芳", "2017-09-11", "《静夜思》的朗读与赏析。", "12")));
        // Playing raises the server's count from 12 to 13; the video also starts out as a
        // favourite of student01.
        host.waitFor(() -> video("video-1").get("count").getAsInt() == 13);
        host.waitFor(() -> video.isFavorite);

        // iv_start toggles the favourite: the first tap removes video-1 from the server's
        // favourites and the second adds it back, each with its own toast.
        video.findViewById(R.id.iv_start).performClick();
        host.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(favorites().contains("video-1"));
        video.findViewById(R.id.iv_start).performClick();
        host.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(favorites().contains("video-1"));
    }

    @Test
    public void favouritesShowATabPerCategoryWithItsVideos() {
        logIn();
        TLYFavoriteActivity favorites = openFavorites();
        waitForText(favorites, "静夜思朗读");
        assertTrue(AppHost.texts(favorites).containsAll(Arrays.asList("语文微课", "数学微课")));
        // Only categories with favourites get a tab, and a video not in the favourites is absent.
        assertFalse(AppHost.texts(favorites).contains("汉字的演变"));
        ((TabLayout) favorites.findViewById(R.id.tablayout)).getTabAt(1).select();
        waitForText(favorites, "分数的加减");
    }

    @Test
    public void aVideoRemovedInTheVideoScreenLeavesTheFavouritesList() {
        logIn();
        TLYFavoriteActivity favorites = openFavorites();
        waitForText(favorites, "静夜思朗读");
        clickText(favorites, "静夜思朗读");
        TLYVideoActivity video = host.next(TLYVideoActivity.class);
        host.waitFor(() -> video.isFavorite);
        video.findViewById(R.id.iv_start).performClick();
        host.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Leaving the video screen hands its result back to the favourites list, which then drops
        // the video and, its category being empty, that category's tab as well.
        video.onBackPressed();
        host.deliverResult(favorites, video);

        waitForText(favorites, "分数的加减");
        assertFalse(AppHost.texts(favorites).contains("静夜思朗读"));
        assertFalse(AppHost.texts(favorites).contains("语文微课"));
    }

    @Test
    public void clearingFavouritesInTheSettingsEmptiesThem() {
        logIn();
        startMain();
        main.findViewById(R.id.tab_button_me).performClick();
        host.idle();
        // Row 3 of the me tab opens settings; clickRow does not scroll, so the row must already be
        // laid out.
        clickRow(fragment(main, MeFragment.class).getView(), 3);
        TLYSettingActivity settings = host.next(TLYSettingActivity.class);
        settings.findViewById(R.id.tv_clear_favorite).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog empties the favourites on the server, checked through favorites().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> "收藏夹已清空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(favorites().isEmpty());

        TLYFavoriteActivity favorites = openFavorites();
        host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Once its loading dialog has closed, the favourites screen has no category tabs at all.
        assertEquals(0, ((TabLayout) favorites.findViewById(R.id.tablayout)).getTabCount());
        assertFalse(AppHost.texts(favorites).contains("静夜思朗读"));
    }

    // ------------------------------------------------------------------ steps

    /** Stores a logged-in student as the login screen does. */
    private void logIn() {
        // Writes what the login screen would store, so tests start logged in without its UI; the
        // user id u-s1 is the one favorites() filters by.
        AppPropertyDao dao = AppAplication.getInstance().getDaoSession().getAppPropertyDao();
        AppPropertyHelper.setLongTicket(dao, host.server.login("student01"));
        AppPropertyHelper.setUserId(dao, "u-s1");
        TLYAppPropertyHelper.setSchoolId(dao, "000002");
    }

    private void startMain() {
        // Launches only on the first call; later calls reuse main.
        if (main == null) {
            host.launch(LaunchActivity.class);
            main = host.next(TLYMainActivity.class);
        }
    }

    private TLYCoolClassActivity openCoolClasses() {
        startMain();
        main.findViewById(R.id.btn1).performClick();
        return host.next(TLYCoolClassActivity.class);
    }

    private TLYFavoriteActivity openFavorites() {
        startMain();
        main.findViewById(R.id.tab_button_study).performClick();
        host.idle();
        // Row 1 of the study tab opens the favourites.
        clickRow(fragment(main, TLYStudyFragment.class).getView(), 1);
        return host.next(TLYFavoriteActivity.class);
    }

    /** Waits until the screen shows the text, drawing frames so that pages scroll into sight meanwhile. */
    private void waitForText(Activity activity, String text) {
        try {
            host.waitFor(() -> {
                // Each poll advances the main looper by 100 ms and draws the window, so posted
                // work and layout run before the texts are read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                activity.getWindow().getDecorView().draw(new Canvas());
                return AppHost.texts(activity).contains(text);
            });
        } catch (AssertionError e) {
            // On timeout the failure lists the texts on screen instead of ending bare.
            throw new AssertionError("no " + text + " in " + AppHost.texts(activity));
        }
    }

    /** Waits a second for answers that may still come. */
    private void settle() {
        // A full second by the wall clock, polled through waitFor so answers can still arrive in
        // the meantime.
        long end = System.currentTimeMillis() + 1000;
        host.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Breadth-first search: the loop appends each fragment's child fragments to the list it
        // walks, so the top level is checked before deeper ones and the shallowest match wins.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (cls.isInstance(all.get(i))) {
                return cls.cast(all.get(i));
            }
            // The list grows inside the loop, which is why the bound all.size() is read again each
            // round.
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static void clickRow(View root, int position) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the list row that shows the text. */
    private static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the text view to the ancestor whose parent is the RecyclerView, since the
        // row, not the text inside it, takes the click.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // An invisible view hides its whole subtree, so none of its children are searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly and part of the view must be on screen, so rows scrolled out
        // or clipped away are passed over.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private JsonObject video(String id) {
        // The server's record of a video by id; a missing id fails with the id as message.
        for (JsonElement e : host.server.data().getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** The videos student01 has among the favourites the server holds. */
    private List<String> favorites() {
        List<String> ids = new ArrayList<>();
        // Favourites of other students are skipped; only entries of u-s1 are collected.
        for (JsonElement e : host.server.data().getAsJsonArray("favorites")) {
            if (e.getAsJsonObject().get("studentId").getAsString().equals("u-s1")) {
                ids.add(e.getAsJsonObject().get("resourceId").getAsString());
            }
        }
        return ids;
    }
}
