/*
 * Drives a teacher from the main screen through a class's info page into its message list, with a
 * new backend for each test. The one test runs in order through several cases. A page request
 * fails because of a clock offset and is asked for again. An image opens the preview, and only the
 * author's message has a delete button. A pull refresh runs while a delete waits for confirmation.
 * A delete's reload races a next-page answer. The helpers `scrollDown`, `row` and `pull` stand in
 * for finger input and find rows by the texts they show.
 */
package com.torlanex.android.zuoyejun.classes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.classes.ClassInfoActivity;
import com.torlanex.android.zuoyejun.activities.classes.ClassNotesActivity;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImagePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.classes.Screens.pressDialog;
import static com.torlanex.android.zuoyejun.classes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A class's messages from its class page: paged, refreshed, images previewed, the author's own deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TimelineTest {
    /**
     * Built again for each test; the test reads and edits its server's JSON data directly, to add
     * a message and to check what a delete removed.
     */
    private AppHost host;

    @Before
    public void setUp() {
        // A backend started per test, so the message added and the messages deleted here never
        // reach another test.
        host = new AppHost(BackendServer.start());
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void teacherReadsPagesRefreshesPreviewsAndDeletesOwnMessage() throws Exception {
        MainActivity main = Screens.teacher(host);
        host.waitForText(main, "七年级1班（5人）");
        tap(main, "七年级1班（5人）");
        ClassInfoActivity info = host.next(ClassInfoActivity.class);
        host.waitForText(info, "班级动态");
        tap(info, "班级动态");
        ClassNotesActivity notes = host.next(ClassNotesActivity.class);
        host.waitForText(notes, "寒假作业清单已发布。");
        RecyclerView list = notes.findViewById(R.id.recycler_view);

        // Ten messages a page, the next page when the end comes near: all twelve, newest first. A page
        // that fails is asked for again on the next scroll; each scroll sends many scroll events.
        host.server.setClockOffset(10 * 60 * 1000);
        scrollDown(list);
        // With the server clock ten minutes off, the next-page request is refused, and this toast
        // shows it.
        host.waitFor(() -> "请求时间与服务器时间不符".equals(ShadowToast.getTextOfLatestToast()));
        host.server.setClockOffset(0);
        // Scrolling back up 200 pixels lets the following scroll come near the end again, which
        // asks once more for the page that failed.
        list.scrollBy(0, -200);
        scrollDown(list);
        // 13 items: all twelve messages plus the footer row.
        host.waitFor(() -> list.getAdapter().getItemCount() == 13);
        // Position 12 is the last of the 13 items, the footer. Scrolling there lays out the rows
        // near the end, so the oldest message's text can be found.
        list.scrollToPosition(12);
        host.idle();
        assertTrue(AppHost.texts(notes).contains("明天上午第二节课进行数学小测验，请同学们做好准备。"));
        list.scrollToPosition(0);
        // `row` only searches rows that are laid out, so the list goes back to the top, where the
        // newer messages are.
        host.idle();

        // Only the author's messages can be deleted; their pictures open the preview.
        View ownRow = row(list, "秋游活动的照片已上传。");
        assertTrue(ownRow.findViewById(R.id.btn_del).isShown());
        assertFalse(row(list, "寒假作业清单已发布。").findViewById(R.id.btn_del).isShown());
        ((ViewGroup) ownRow.findViewById(R.id.image_list)).getChildAt(2).performClick();
        // The recorded start is taken off the queue, so it is not seen again later.
        Intent preview = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra("position", -1));
        // Opens the delete confirmation, which stays open and unanswered through the pull below.
        ownRow.findViewById(R.id.btn_del).performClick();

        // While the delete is asked, a message posted meanwhile shows after a pull.
        host.server.data().getAsJsonArray("classMessages").add(JsonParser.parseString("{\"id\": \"m-13\", \"departmentId\": \"c701\", "
                + "\"userId\": \"u-t2\", \"content\": {\"text\": \"明天放假一天。\", \"images\": []}, \"createTime\": 1508000000000}"));
        pull(notes.findViewById(R.id.refresh_layout));
        host.waitForText(notes, "明天放假一天。");
        // The first page again, with the footer.
        assertEquals(11, list.getAdapter().getItemCount());
        assertFalse(row(list, "明天放假一天。").findViewById(R.id.btn_del).isShown());
        // Answers the confirmation opened before the pull, so the delete goes ahead only now.
        pressDialog(host, DialogInterface.BUTTON_POSITIVE);
        host.waitFor(() -> !AppHost.texts(notes).contains("秋游活动的照片已上传。"));
        List<String> ids = new ArrayList<>();
        // Collects the ids the server still holds; the deleted message's record, m-11, must be
        // gone.
        host.server.data().getAsJsonArray("classMessages").forEach(m -> ids.add(((JsonObject) m).get("id").getAsString()));
        assertFalse(ids.contains("m-11"));

        // A delete, then a scroll to the end before its answer is shown: the next page's answer, handled
        // after the delete's, must not replace the list the delete reloads.
        List<Integer> shown = new ArrayList<>();
        // Records the item count at each full data change, so the test can see if the list was
        // ever replaced by the next page alone.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown.add(list.getAdapter().getItemCount());
            }
        });
        row(list, "下周一升旗仪式请穿校服。").findViewById(R.id.btn_del).performClick();
        // The latest dialog is the confirmation this click just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The press is handled (the delete sent) and its answer comes in, but is not handled yet.
        AppHost.stepUntil(() -> !dialog.isShowing());
        AppHost.answerWaiting();
        scrollDown(list);
        // 11 is the reloaded first page: ten messages plus the footer.
        host.waitFor(() -> shown.contains(11));
        // Lets the next page's answer, handled after the delete's, be applied as well before the
        // check.
        host.settle();
        // Never the next page alone: its one message and the footer.
        assertFalse(shown.toString(), shown.contains(2));
    }

    /** Scrolls the list down in small steps, as a finger does: each step is a scroll event. */
    private static void scrollDown(RecyclerView list) {
        // Forty steps of 50 pixels, 2000 pixels in all, each sent as its own scroll event.
        for (int i = 0; i < 40; i++) {
            list.scrollBy(0, 50);
        }
    }

    /**
     * Returns the first laid-out row whose texts include the given text, so callers must scroll
     * the row on screen first; the test fails when none matches.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Drags the list down by half the screen and lets go, as a finger would. */
    private void pull(SwipeRefreshLayout layout) throws Exception {
        // All events share one down time, and each move's event time is offset by its y, so the
        // moves are ordered in time.
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Down at y 100, then 30 moves from 110 to 400 in steps of 10, then up at 400: a drag of
        // 300 pixels.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int y = 110; y <= 400; y += 10) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, 400, 0));
        // The spinner slides to its place and, at the end of that animation, the layout calls the app.
        // A frame may not be drawn here, so the animation is run to its end and its view told, as drawing would.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View spinner = layout.getChildAt(i);
            if (spinner.getAnimation() != null) {
                // Runs the animation up to the current animation time.
                spinner.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
                // Runs one second of the main looper, so the animation's time has passed before it
                // is checked again.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                // A frame drawn meanwhile may have ended the animation and told its view already.
                if (spinner.getAnimation() != null) {
                    spinner.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
                    // `onAnimationEnd` is a protected method of `View`, so it is reached by
                    // reflection and made accessible before it is invoked.
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(spinner);
                }
            }
        }
    }
}
