package com.torlanex.android.zuoyejun.tly;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.tly.activities.TLYLoginActivity;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school portal's login screen, reached from the me tab and the study tab. */
@RunWith(RobolectricTestRunner.class)
public class TLYLoginTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
    }

    @After
    public void tearDown() {
        host.close();
    }

    static AppPropertyDao dao() {
        return ((AppAplication) AppHost.app()).getDaoSession().getAppPropertyDao();
    }

    /** Starts the portal from its launcher entry. */
    static TLYMainActivity start(AppHost host) {
        host.launch(LaunchActivity.class);
        return host.next(TLYMainActivity.class);
    }

    /** Taps the visible view showing the text (or the row holding it). */
    static void tap(Activity screen, String text) {
        for (View view : screen.getWindow().getDecorView().getTouchables()) {
            if (view.getGlobalVisibleRect(new Rect()) && contains(view, text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap shows " + text + " in " + AppHost.texts(screen));
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the app has started an activity of the class and starts it. */
    static <T extends Activity> T next(AppHost host, Class<T> cls) {
        host.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        return host.next(cls);
    }

    static void typeAndLogin(TLYLoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.input_username)).setText(username);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    static void waitForToast(AppHost host, String text) {
        host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The me tab's avatar, the login screen with the student's account, and the result handed back. */
    static void logInFromMeTab(AppHost host, TLYMainActivity main, String password) {
        main.findViewById(R.id.tab_button_me).performClick();
        host.idle();
        main.findViewById(R.id.avatar).performClick();
        TLYLoginActivity login = host.next(TLYLoginActivity.class);
        typeAndLogin(login, "student01", password);
        host.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        host.deliverResult(main, login);
    }

    @Test
    public void logInFromTheMeTabWithTheServersTime() {
        // The server's clock is an hour ahead: its answers pass only if requests carry its time.
        host.server.setClockOffset(3600 * 1000);
        TLYMainActivity main = start(host);
        host.waitFor(() -> AppPropertyHelper.getServerTimeDiff(dao()) != 0);
        main.findViewById(R.id.tab_button_me).performClick();
        host.waitForText(main, "未登录，点击头像登录");

        logInFromMeTab(host, main, "s123456");
        host.waitForText(main, "李明");
        assertTrue(AppHost.texts(main).contains("七年级1班"));
    }

    @Test
    public void loginMistakesFromTheStudyTab() {
        TLYMainActivity main = start(host);
        main.findViewById(R.id.tab_button_study).performClick();
        host.idle();
        tap(main, "我的课表");
        TLYLoginActivity login = host.next(TLYLoginActivity.class);

        typeAndLogin(login, "student01", " ");
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());

        typeAndLogin(login, "student01", "wrong");
        waitForToast(host, "用户名或密码错误");
        assertEquals("", ((EditText) login.findViewById(R.id.input_password)).getText().toString());
        assertEquals("", AppPropertyHelper.getLongTicket(dao()));

        login.findViewById(R.id.btn_forget_password).performClick();
        assertEquals("请联系学校管理员重置密码", ShadowToast.getTextOfLatestToast());

        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }
}
