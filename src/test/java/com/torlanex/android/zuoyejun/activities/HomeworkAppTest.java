/*
 * Drives the homework app end to end, from LoginActivity through MainActivity's four tabs. Each
 * test gets a fresh AppHost, and may edit its BackendServer data before or after logging in.
 * Checks read what the app stored, through AppPropertyHelper on the application's AppPropertyDao.
 * They compare it with the server's JSON data, whose "users" array, "tickets" object and "tenant"
 * object are edited to reach edge cases. logIn is the shared entry point: it types the
 * credentials, waits for LoginActivity to finish and returns the MainActivity that was started. It
 * is public static, so other test classes can use it.
 */
package com.torlanex.android.zuoyejun.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.classes.MyAlbumActivity;
import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.fragments.classes.teacherinfofragments.MyAlbumFragment;
import com.torlanex.android.zuoyejun.fragments.course.CourseFragment;
import com.torlanex.android.zuoyejun.fragments.me.MeFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYAboutActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYNoticesActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYSuggestActivity;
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

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The homework app from its launcher entry (LoginActivity): login, MainActivity's tabs, the me and course tabs, push. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkAppTest {
    /**
     * Created in setUp and closed in tearDown, so server data edited by one test never reaches the
     * next.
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

    /**
     * Every stored-value check goes through this dao, so tests see exactly what the app wrote, not
     * what the server sent.
     */
    public static AppPropertyDao dao() {
        return ((AppAplication) AppHost.app()).getDaoSession().getAppPropertyDao();
    }

    /**
     * Only clicks; any server answer comes later, so callers then wait on isFinishing or on a
     * toast instead of asserting at once.
     */
    public static void typeAndLogin(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.input_username)).setText(username);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Starts the homework app at its login screen and logs in. */
    public static MainActivity logIn(AppHost host, String username, String password) {
        LoginActivity login = host.launch(LoginActivity.class);
        typeAndLogin(login, username, password);
        // The login screen finishes only on a successful login, so this wait tells success apart
        // from the error toasts tested below.
        host.waitFor(login::isFinishing);
        return host.next(MainActivity.class);
    }

    /**
     * Scans the fragments the support manager holds and returns the first instance of the class.
     * It fails the test with an AssertionError rather than returning null.
     */
    private static <F extends Fragment> F tab(MainActivity main, Class<F> cls) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " shown");
    }

    /**
     * Returns the live JsonObject inside the server data, so addProperty or remove on it changes
     * what the server answers next; an unknown id fails with that id as the message.
     */
    private JsonObject user(String id) {
        for (com.google.gson.JsonElement user : host.server.data().getAsJsonArray("users")) {
            if (id.equals(user.getAsJsonObject().get("id").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void logsInFetchingTheKeyAndStoresTheUser() {
        // Before the first login no RSA modulus is stored, so this test covers the path where the
        // key is fetched.
        assertEquals("", AppPropertyHelper.getRsaModulus(dao()));
        LoginActivity login = host.launch(LoginActivity.class);
        typeAndLogin(login, "student01", "s123456");
        host.waitFor(login::isFinishing);
        Intent next = shadowOf(AppHost.app()).peekNextStartedActivity();
        // Masking with the flag gives a non-zero value only if FLAG_ACTIVITY_CLEAR_TOP is among
        // the flags set on the started intent.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity main = host.next(MainActivity.class);

        assertFalse(AppPropertyHelper.getRsaModulus(dao()).isEmpty());
        // The stored long ticket must be a key in the server's "tickets" map that points to this
        // user's id, which ties the ticket to this login.
        assertEquals("u-s1", host.server.data().getAsJsonObject("tickets").get(AppPropertyHelper.getLongTicket(dao())).getAsString());
        assertEquals(2, AppPropertyHelper.getUserType(dao()));
        assertEquals("u-s1", AppPropertyHelper.getUserId(dao()));
        assertEquals("李明", AppPropertyHelper.getUserName(dao()));
        assertEquals("http://static.example/images/avatar-s1.png", AppPropertyHelper.getUserAvatar(dao()));
        assertEquals(1, AppPropertyHelper.getUserGender(dao()));
        assertEquals("桃李园实验中学", AppPropertyHelper.getUserSchool(dao()));
        assertEquals("七年级", AppPropertyHelper.getUserGradeName(dao()));
        assertEquals("1班", AppPropertyHelper.getUserDepartmentName(dao()));
        assertEquals("13800000002", AppPropertyHelper.getUserPhoneNumber(dao()));
        // Chat login completes after the screen change, so the stored flag is polled before the
        // EMClient user is checked.
        host.waitFor(() -> AppPropertyHelper.isImLogin(dao()));
        assertEquals("u-s1", EMClient.getInstance().getCurrentUser());
        assertEquals("作业", ((android.widget.TextView) main.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void mainActivitySwitchesItsFourTabs() {
        MainActivity main = logIn(host, "student01", "s123456");
        CustomViewPager pager = main.findViewById(R.id.viewpager);
        // Pager items 0 to 3 follow the tab buttons: homework, class, course, me.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(AppHost.texts(main).contains("作业"));

        main.findViewById(R.id.tab_button_class).performClick();
        host.idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_button_class).isSelected());

        main.findViewById(R.id.tab_button_course).performClick();
        host.idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(AppHost.texts(main).containsAll(List.of("课程", "语文", "地理")));

        main.findViewById(R.id.tab_button_me).performClick();
        // The me tab fills in from the server, so the test waits for the name before checking the
        // pager index.
        host.waitForText(main, "李明");
        assertEquals(3, pager.getCurrentItem());
        assertFalse(main.findViewById(R.id.tab_button_course).isSelected());
    }

    @Test
    public void meTabShowsTheUserFromTheServerAndOpensItsRows() {
        // Emptying the avatar before login leads the me tab down its no-avatar path.
        user("u-s1").addProperty("avatar", "");
        MainActivity main = logIn(host, "student01", "s123456");
        // The phone number changes only after login, so seeing the new number proves the me tab
        // asks the server again instead of showing values stored at login.
        user("u-s1").addProperty("phoneNumber", "13900000009");
        main.findViewById(R.id.tab_button_me).performClick();
        host.waitForText(main, "13900000009");
        assertTrue(AppHost.texts(main).containsAll(List.of("李明", "桃李园实验中学", "七年级 1班")));
        MeFragment me = tab(main, MeFragment.class);
        // No avatar: a picture drawn from the name.
        ImageView avatar = me.getView().findViewById(R.id.avatar);
        // The name-drawn picture may be set after the texts appear, so the drawable is polled.
        host.waitFor(() -> avatar.getDrawable() != null);

        me.getView().findViewById(R.id.btn_album).performClick();
        MyAlbumActivity album = host.next(MyAlbumActivity.class);
        MyAlbumFragment albumFragment = (MyAlbumFragment) album.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("u-s1", albumFragment.getArguments().getString("userId"));

        me.getView().findViewById(R.id.btn_system_message).performClick();
        // The notices screen loads its text from the server, so the wait also checks that request.
        host.waitForText(host.next(TLYNoticesActivity.class), "系统将于本周六凌晨升级维护。");
        me.getView().findViewById(R.id.btn_feedback).performClick();
        host.next(TLYSuggestActivity.class);
        me.getView().findViewById(R.id.btn_about_us).performClick();
        host.next(TLYAboutActivity.class);
    }

    /** The students stored for chat once the class list and each class's students have come. */
    private int nameListSize() {
        // The student requests start only after the class list has been answered, so two settle
        // rounds are needed. The stored value is a JSON array text, and its size is the student
        // count.
        host.settle();
        host.settle();
        return JsonParser.parseString(AppPropertyHelper.getImDepartmentNameList(dao())).getAsJsonArray().size();
    }

    @Test
    public void theChatNameListHoldsEachStudentOnceAfterEveryStart() {
        logIn(host, "teacher01", "t123456");
        int stored = nameListSize();
        assertTrue(stored > 0);
        // A second MainActivity start runs the startup fetch again; the count must not change, so
        // entries already stored must not be added twice.
        host.launch(MainActivity.class);
        assertEquals(stored, nameListSize());
    }

    @Test
    public void aTeachersCourseTabAndSubject() {
        MainActivity main = logIn(host, "teacher01", "t123456");
        main.findViewById(R.id.tab_button_course).performClick();
        host.idle();
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.contains("语文"));
        // The student account above saw both subjects on this tab; a teacher sees only their own
        // subject.
        assertFalse(texts.contains("地理"));
        tab(main, CourseFragment.class).getView().findViewById(R.id.btn1).performClick();
        // The toast is checked without waiting, so btn1 shows it directly on the click.
        assertEquals("该功能即将上线，敬请期待", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.tab_button_me).performClick();
        host.waitForText(main, "王芳");
        // A teacher's me tab also shows the subject taught.
        assertTrue(AppHost.texts(main).contains("数学"));
    }

    @Test
    public void loginMistakesAndBackTwiceToLeave() {
        LoginActivity login = host.launch(LoginActivity.class);
        // A username of a single space is refused the same way as an empty one. The toast is
        // checked without waiting, so the refusal happens on the click itself.
        typeAndLogin(login, " ", "s123456");
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());

        typeAndLogin(login, "student01", "wrong");
        host.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login clears only the password field, keeps the username and stores no ticket.
        assertEquals("", ((EditText) login.findViewById(R.id.input_password)).getText().toString());
        assertEquals("student01", ((EditText) login.findViewById(R.id.input_username)).getText().toString());
        assertEquals("", AppPropertyHelper.getLongTicket(dao()));

        // The first back press only warns with a toast and leaves the screen open; a second press
        // then finishes it.
        login.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void aServerWithoutALoginKeyStopsTheLoginWithAMessage() {
        // With an empty modulus on the server the key cannot be used. Login must stop with a
        // toast, close its progress dialog and stay on the login screen.
        host.server.data().getAsJsonObject("tenant").addProperty("rsaModulus", "");
        LoginActivity login = host.launch(LoginActivity.class);
        typeAndLogin(login, "student01", "s123456");
        host.waitFor(() -> "数据异常，请联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aUserWithoutAGenderLogsInAndSeesTheMeTab() {
        // A server user with no gender field is stored with gender 0 and must still get through to
        // the me tab.
        user("u-s1").remove("gender");
        MainActivity main = logIn(host, "student01", "s123456");
        assertEquals(0, AppPropertyHelper.getUserGender(dao()));
        user("u-s1").addProperty("phoneNumber", "13900000009");
        main.findViewById(R.id.tab_button_me).performClick();
        host.waitForText(main, "13900000009");
    }

    @Test
    public void aStaleRsaKeyIsFetchedAgain() throws Exception {
        // A newly generated 2048-bit RSA public key is stored before login, so the app starts with
        // a modulus and exponent that the server never issued.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        RSAPublicKey stale = (RSAPublicKey) generator.generateKeyPair().getPublic();
        AppPropertyHelper.setRsaModulus(dao(), stale.getModulus().toString());
        AppPropertyHelper.setRsaExponent(dao(), stale.getPublicExponent().toString());

        MainActivity main = logIn(host, "student01", "s123456");
        // Login still succeeds and the stored modulus is replaced with a fresh, non-empty one from
        // the server.
        assertNotEquals(stale.getModulus().toString(), AppPropertyHelper.getRsaModulus(dao()));
        assertFalse(AppPropertyHelper.getRsaModulus(dao()).isEmpty());
        assertFalse(main.isFinishing());
    }
}
