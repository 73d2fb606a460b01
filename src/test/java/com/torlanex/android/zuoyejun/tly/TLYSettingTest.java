/*
 * Tests the settings screen, reached from the me tab after setUp logs in with the student's
 * original password. openSettings opens the screen. checkPassword types into the latest
 * MaterialDialog and presses its positive button. A correct password opens the change password
 * screen once the server answers, and an expired ticket sends the user to login first. Logging out
 * starts a fresh main screen, which later steps must pick up with host.next.
 */
package com.torlanex.android.zuoyejun.tly;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lm.android.widgets.SwitchButton;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.tly.activities.TLYLoginActivity;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYChangePasswordActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYSettingActivity;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.tly.TLYLoginTest.dao;
import static com.torlanex.android.zuoyejun.tly.TLYLoginTest.logInFromMeTab;
import static com.torlanex.android.zuoyejun.tly.TLYLoginTest.next;
import static com.torlanex.android.zuoyejun.tly.TLYLoginTest.start;
import static com.torlanex.android.zuoyejun.tly.TLYLoginTest.tap;
import static com.torlanex.android.zuoyejun.tly.TLYLoginTest.typeAndLogin;
import static com.torlanex.android.zuoyejun.tly.TLYLoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The me tab's settings: notification switch, password check and change, log out. */
@RunWith(RobolectricTestRunner.class)
public class TLYSettingTest {
    private AppHost host;
    private TLYMainActivity main;

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
        main = start(host);
        logInFromMeTab(host, main, "s123456");
        // Waiting for the user's name ensures the login has reached the main screen before any
        // test opens settings.
        host.waitForText(main, "李明");
    }

    @After
    public void tearDown() {
        host.close();
    }

    private TLYSettingActivity openSettings() {
        tap(main, "设置");
        return host.next(TLYSettingActivity.class);
    }

    /** Taps "password" and sends the text as the current password. */
    private MaterialDialog checkPassword(TLYSettingActivity settings, String password) {
        settings.findViewById(R.id.tv_password).performClick();
        // The password row opens an input dialog, which is the latest dialog ShadowDialog has
        // seen.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(password);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog is returned so a caller can press its button again after a login
        // interruption.
        return dialog;
    }

    @Test
    public void notificationSwitchIsKeptAndLogOutForgetsTheUser() {
        TLYSettingActivity settings = openSettings();
        SwitchButton toggle = settings.findViewById(R.id.toggle_button);
        // Notifications start enabled.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        settings.finish();
        // Reopening settings after finishing the first screen proves the switch state is stored,
        // not just held by the view.
        settings = openSettings();
        assertFalse(((SwitchButton) settings.findViewById(R.id.toggle_button)).isChecked());

        tap(settings, "退出登录");
        // Logging out starts a new main screen whose me tab shows the logged-out prompt.
        TLYMainActivity again = host.next(TLYMainActivity.class);
        again.findViewById(R.id.tab_button_me).performClick();
        host.waitForText(again, "未登录，点击头像登录");
        assertFalse(AppHost.texts(again).contains("李明"));
    }

    @Test
    public void changePasswordSoTheNextLoginTakesOnlyTheNewOne() {
        TLYSettingActivity settings = openSettings();
        checkPassword(settings, "wrong");
        waitForToast(host, "密码错误");

        checkPassword(settings, "s123456");
        // The change screen starts only after the server confirms the password, so the waiting
        // next helper is used.
        TLYChangePasswordActivity change = next(host, TLYChangePasswordActivity.class);
        // The account field is prefilled with the logged-in username.
        assertEquals("student01", ((EditText) change.findViewById(R.id.account)).getText().toString());
        EditText password = change.findViewById(R.id.password);
        EditText confirm = change.findViewById(R.id.confirm);
        // Checks run in order: an empty new password, then a mismatched confirmation, then the
        // change on the server.
        change.findViewById(R.id.btn_chang_pwd).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        password.setText("n654321");
        confirm.setText("n654322");
        change.findViewById(R.id.btn_chang_pwd).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        confirm.setText("n654321");
        change.findViewById(R.id.btn_chang_pwd).performClick();
        waitForToast(host, "密码修改成功");
        assertTrue(change.isFinishing());

        tap(settings, "退出登录");
        TLYMainActivity again = host.next(TLYMainActivity.class);
        again.findViewById(R.id.tab_button_me).performClick();
        host.idle();
        again.findViewById(R.id.avatar).performClick();
        TLYLoginActivity login = host.next(TLYLoginActivity.class);
        // After the change the old password is refused, and only the new one finishes the login
        // screen.
        typeAndLogin(login, "student01", "s123456");
        waitForToast(host, "用户名或密码错误");
        typeAndLogin(login, "student01", "n654321");
        host.waitFor(login::isFinishing);
    }

    @Test
    public void anExpiredTicketAsksForLoginThenThePasswordCheckIsRepeated() {
        // Deleting the stored ticket on the server makes the next password check fail on the
        // ticket rather than on the password.
        host.server.data().getAsJsonObject("tickets").remove(AppPropertyHelper.getLongTicket(dao()));
        TLYSettingActivity settings = openSettings();
        MaterialDialog dialog = checkPassword(settings, "s123456");

        TLYLoginActivity login = next(host, TLYLoginActivity.class);
        // The app drops its stored ticket and opens the login screen.
        assertEquals("", AppPropertyHelper.getLongTicket(dao()));
        typeAndLogin(login, "student01", "s123456");
        host.waitFor(login::isFinishing);
        // After the login result reaches settings, the original dialog is still open, so pressing
        // its button again repeats the check with the new ticket.
        host.deliverResult(settings, login);

        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        next(host, TLYChangePasswordActivity.class);
    }
}
