/*
 * Robolectric tests of app work that runs without a screen of its own, each against a fresh
 * BackendServer wrapped in an AppHost. The portal is reached by launching LaunchActivity and
 * building the TLYMainActivity it asks for. Results are checked in the trackings table, the
 * notification manager, the backup folder and the HTTP client. Activities built here go into
 * started and are torn down in close before the host closes.
 */
package com.torlanex.android.zuoyejun;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.view.KeyEvent;

import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.db.entity.TrackingRecord;
import com.torlanex.android.zuoyejun.net.OkHttpLogInterceptor;
import com.torlanex.android.zuoyejun.push.MyPushIntentService;
import com.torlanex.android.zuoyejun.tly.LaunchActivity;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;
import com.torlanex.android.zuoyejun.tly.services.TLYNotificationService;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work without a screen of its own: push, usage records, the weekly backup, crashes, the HTTP log. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    private AppHost host;
    private AppAplication app;
    /**
     * Holds activities built directly with Robolectric rather than through host.launch. The host
     * does not know about them, so close destroys these itself before calling host.close.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void start() {
        host = new AppHost(BackendServer.start());
        app = (AppAplication) AppHost.app();
    }

    @After
    public void close() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        host.close();
    }

    /** Each row of the trackings table as "TYPE details @view". */
    private List<String> trackings() {
        List<String> rows = new ArrayList<>();
        for (TrackingRecord r : app.getDaoSession().getTrackingsDao().loadAll()) {
            rows.add(r.getType() + " " + r.getDetails() + " @" + r.getCurrentView());
        }
        return rows;
    }

    /** Starts the school portal from its launcher entry and waits for its home page. */
    private ActivityController<TLYMainActivity> startPortal() {
        host.launch(LaunchActivity.class);
        // The activity is built from the intent LaunchActivity queued, not through host.next, so
        // its controller stays here. Waiting for a home-page headline lets the first backend
        // answers arrive.
        ActivityController<TLYMainActivity> main = Robolectric.buildActivity(TLYMainActivity.class,
                shadowOf(AppHost.app()).getNextStartedActivity()).setup();
        started.add(main);
        host.waitForText(main.get(), "秋季运动会开幕");
        return main;
    }

    private void pressBack(TLYMainActivity screen) {
        // A full back press is a down event and an up event; idle then runs what the press
        // scheduled.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.idle();
    }

    private void deliverPush(String body) {
        // Runs the push service as the system would: one start command with the message in the
        // body extra.
        Robolectric.buildService(MyPushIntentService.class, new Intent().putExtra("body", body)).create().startCommand(0, 1);
        host.idle();
    }

    @Test
    public void pushMessageShowsNotificationThatOpensThePortal() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message that is not JSON, one without custom, and one whose custom has no content must
        // all pass without a notification, as must the restart with a null intent.
        deliverPush("not json");
        deliverPush("{\"msg_id\":\"m0\",\"body\":{\"ticker\":\"新消息\"}}");
        deliverPush("{\"msg_id\":\"m0\",\"body\":{\"ticker\":\"新消息\",\"custom\":\"{}\"}}");
        // The system restarts the sticky service without an intent.
        Robolectric.buildService(TLYNotificationService.class).create().get().onStartCommand(null, 0, 2);
        assertEquals(0, shadowOf(manager).size());

        // custom is itself a JSON string inside the message, hence the doubled escapes; its
        // content holds the title and createtime.
        deliverPush("{\"msg_id\":\"m1\",\"body\":{\"ticker\":\"新消息\",\"custom\":"
                + "\"{\\\"content\\\":{\\\"title\\\":\\\"期中考试安排\\\",\\\"createtime\\\":1700000000000}}\"}}");
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("TLY", shadowOf(n).getContentTitle().toString());
        assertEquals("您有一条新消息：期中考试安排", shadowOf(n).getContentText().toString());
        // The notification time comes from createtime, not from the moment of delivery.
        assertEquals(1700000000000L, n.when);

        // Firing the pending intent queues a start of the portal, which next then launches.
        n.contentIntent.send();
        host.waitForText(host.next(TLYMainActivity.class), "秋季运动会开幕");
    }

    @Test
    public void screensClicksKeysAndAnswersAreRecorded() {
        ActivityController<TLYMainActivity> main = startPortal();
        TLYMainActivity screen = main.get();
        screen.findViewById(R.id.tab_button_study).performClick();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The screen is paused and stopped so that a Leave record is expected along with the
        // others; idle lets queued work run before the table is read.
        main.pause().stop();
        host.idle();

        String view = TLYMainActivity.class.getName();
        List<String> rows = trackings();
        // Only the first row's position is fixed; the others are looked up anywhere in the table,
        // since network rows arrive in any order.
        assertEquals("APP_START Start App @null", rows.get(0));
        assertTrue(rows.toString(), rows.contains("USER_TRANSFORM Enter TLYMainActivity @" + view));
        assertTrue(rows.toString(), rows.contains("USER_CLICK_WIDGET Click null @" + view));
        assertTrue(rows.toString(), rows.contains("USER_CLICK_KEY Click keyCode = " + KeyEvent.KEYCODE_VOLUME_UP + " @" + view));
        assertTrue(rows.toString(), rows.contains("USER_TRANSFORM Leave TLYMainActivity @" + view));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("NETWORK_RESPONSE http://www.backend.example/tly/")
                && r.contains("\"result\":\"success\"")));
    }

    @Test
    public void exitAfterSevenDaysBacksUpTheDatabaseAndEmptiesTrackings() {
        AppPropertyDao properties = app.getDaoSession().getAppPropertyDao();
        File backupDir = new File(app.getExternalFilesDir(null), "databases");
        TLYMainActivity screen = startPortal().get();
        // The portal is left with two back presses. After this first exit, the backup time is set
        // to about now and no backup is written.
        pressBack(screen);
        pressBack(screen);
        long firstExit = AppPropertyHelper.getDbBackupTimestamp(properties);
        assertTrue(Math.abs(System.currentTimeMillis() - firstExit) < 60000);
        assertFalse(backupDir.exists());
        assertTrue(trackings().contains("APP_EXIT Exit App @null"));

        // The last backup time is moved eight days back, as if eight days had passed; then the
        // app is started and left again.
        AppPropertyHelper.setDbBackupTimestamp(properties, firstExit - 8L * 24 * 60 * 60 * 1000);
        // With the stored time 691,200,000 ms (eight days) in the past, the second exit is due for
        // a backup.
        screen = startPortal().get();
        pressBack(screen);
        pressBack(screen);

        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The backup is named by today's date in the default locale plus the app's device id, and
        // it sits under databases in the external files folder.
        File backup = new File(backupDir, day + "-" + app.getAppDeviceId() + ".dat");
        assertTrue(backup.getPath(), backup.exists());
        assertTrue(AppPropertyHelper.getDbBackupTimestamp(properties) >= firstExit);
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = copy.rawQuery("SELECT SUM(TYPE = ?), MAX(_id) FROM TRACKINGS", new String[]{"APP_EXIT"})) {
            c.moveToFirst();
            // Both exits are in the copy, so the backup was taken after the second exit record was
            // written.
            assertEquals(2, c.getInt(0));
            // Every row the backup holds is gone from the table (answers still arriving add new rows).
            for (TrackingRecord r : app.getDaoSession().getTrackingsDao().loadAll()) {
                assertTrue(r.getId() > c.getLong(1));
            }
        } finally {
            copy.close();
        }
    }

    @Test
    public void uncaughtExceptionIsRecordedAsCrashAndEndsTheProcess() throws Exception {
        // An exception that escapes a plain thread goes to the default uncaught exception handler,
        // which must record it; join makes sure that has run before the table is read.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();
        host.idle();

        List<String> rows = trackings();
        // Exactly one row is expected: the crash record alone, with nothing from an app start.
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("CRASH AppVersion = 1\nDeviceInfo = "));
        assertTrue(rows.get(0), rows.get(0).contains("java.lang.IllegalStateException: boom\n\tat "));
        // The handler must also kill its own process, which ShadowProcess records instead of
        // carrying out.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void httpClientCarriesTheLogInterceptorAndAnswersStillArrive() throws Exception {
        // Logger prints nothing for a non-null message, so the log itself cannot be seen.
        Field client = OkHttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        // Checks the interceptor on the live client by reflection, reading the same private field
        // that AppHost reads.
        assertTrue(((OkHttpClient) client.get(OkHttpUtils.getInstance())).interceptors().stream()
                .anyMatch(i -> i instanceof OkHttpLogInterceptor));
        // Reaching the home page shows that responses still pass through the interceptor intact.
        startPortal();
    }
}
