package com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.lm.android.widgets.NothingView;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.LoginActivity;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel2;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.activities.HomeworkAppTest.dao;
import static com.torlanex.android.zuoyejun.activities.HomeworkAppTest.logIn;
import static com.torlanex.android.zuoyejun.activities.HomeworkAppTest.typeAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The homework app's re-login: a list built on BaseContentListFragment2 (whose callback is
 * BaseGetResponseCallback2) meets an expired ticket and sends the app to LoginActivity. No screen
 * of the app uses that base yet, so the test puts the smallest such list into MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkReLoginTest {
    private AppHost host;

    public static class UserList extends BaseContentListFragment2<Object> {
        @Override protected int getLayoutId() {
            return R.layout.fragment_blank;
        }

        @Override protected void initData(Bundle savedInstanceState) {
        }

        @Override protected void initView(View view) {
            nothingView = new NothingView(activity);
            refreshLayout = new SwipeRefreshLayout(activity);
            headImage = new ImageView(activity);
            items = new ArrayList<>();
        }

        void load() {
            requestData(Urls.getUserByLongTicket, null, new TypeToken<BaseGetResponseModel2<List<Object>>>() {
            }.getType());
        }

        @Override public Object convertResponseToAppModel(Object response) {
            return response;
        }

        @Override protected void onViewClick(View v) {
        }

        @Override protected void onNetSuccess(int netRequestCode) {
        }

        @Override protected void onNetFailed(int netRequestCode) {
        }
    }

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The ticket expires on the server; the list asks again and the app opens LoginActivity for a result. */
    private LoginActivity expireAndLoad(MainActivity main, UserList list) {
        host.server.data().getAsJsonObject("tickets").remove(AppPropertyHelper.getLongTicket(dao()));
        // Robolectric lists every start here; the earlier ones (login opening MainActivity) are done with.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
        }
        list.load();
        host.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(10001, request.requestCode);
        assertEquals(59999, request.intent.getIntExtra("netRequestCode", 0));
        assertTrue((request.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("", AppPropertyHelper.getLongTicket(dao()));
        return host.next(LoginActivity.class);
    }

    @Test
    public void anExpiredTicketSendsTheHomeworkAppToLoginActivity() {
        MainActivity main = logIn(host, "student01", "s123456");
        UserList list = new UserList();
        main.getSupportFragmentManager().beginTransaction().add(list, "list").commitNow();

        // Logging in again hands the request code back to MainActivity.
        LoginActivity login = expireAndLoad(main, list);
        typeAndLogin(login, "student01", "s123456");
        host.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(59999, shadowOf(login).getResultIntent().getIntExtra("netRequestCode", 0));
        host.deliverResult(main, login);
        assertTrue(host.server.data().getAsJsonObject("tickets").has(AppPropertyHelper.getLongTicket(dao())));

        // Back twice on the login screen instead closes MainActivity under it too.
        login = expireAndLoad(main, list);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseActivity = new ComponentName(AppHost.app(), MainActivity.class);
        info.topActivity = new ComponentName(AppHost.app(), LoginActivity.class);
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
        login.onBackPressed();
        login.onBackPressed();
        assertTrue(login.isFinishing());
        Intent exit = shadowOf(AppHost.app()).getNextStartedActivity();
        assertTrue(exit.getBooleanExtra("from_login_exit_app", false));
        host.controller(main).newIntent(exit);
        assertTrue(main.isFinishing());
    }
}
