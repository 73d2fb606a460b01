/*
 * Opens a class page as its teacher, switches to the statistics tab and reads the trend charts. It
 * draws each chart onto a bitmap-backed canvas and counts the circles and texts that canvas
 * records. One test changes the day range and adds and removes a comparison class. The other
 * leaves the page while the figures' answer is pending and then comes back.
 */
package com.torlanex.android.zuoyejun.classes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.classes.ClassInfoActivity;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.TrendChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.classes.Screens.popup;
import static com.torlanex.android.zuoyejun.classes.Screens.tab;
import static com.torlanex.android.zuoyejun.classes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A class's homework statistics: four trend charts over 30, 60 or 90 days, with a second class to compare. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeworkStatTest {
    /**
     * The long literal keeps this product, and daysAgo * DAY in today(), in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private AppHost host;
    /**
     * Read when each test's instance is made, before setUp, so tearDown can put back the zone the
     * first test replaces.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
    }

    @After
    public void tearDown() {
        host.close();
        TimeZone.setDefault(zone);
    }

    /**
     * The offset is whatever puts local time one minute past midnight. With UTC at 23:00
     * (82,800,000 ms into the day) it is 86,400,000 - 82,800,000 + 60,000 = 3,660,000 ms, so local
     * time is 00:01 the next day; the final % DAY keeps it under a day. Today's local date began a
     * minute ago, and the right-hand label must still be that date, as today() also formats in
     * this zone.
     */
    @Test
    public void teacherSwitchesDaysAndComparesClasses() {
        // Where the phone is, it is a minute past midnight.
        TimeZone.setDefault(new SimpleTimeZone((int) ((DAY - System.currentTimeMillis() % DAY + 60000) % DAY), "test"));
        ClassInfoActivity info = classPage();
        host.waitForText(info, "学生名单");
        tab(info, "统计");
        // The charts only appear after the statistics answer, so the test waits until the first
        // frame holds one.
        host.waitFor(() -> chart(info, R.id.charts_fm1) != null);

        // The first tab, 30 days: one point a day, today's label at the right end, none older than the range.
        ShadowCanvas drawn = draw(chart(info, R.id.charts_fm1));
        assertEquals(30, drawn.getCirclePaintHistoryCount());
        List<String> labels = dayLabels(drawn);
        assertEquals(today(0), labels.get(labels.size() - 1));
        // Not every day gets a label: one from 24 days ago must be there, and none from 30 days
        // ago, the first day outside a 30-day range ending today.
        assertTrue(labels.toString(), labels.contains(today(24)) && !labels.contains(today(30)));

        tab(info, "90天");
        assertEquals(90, draw(chart(info, R.id.charts_fm4)).getCirclePaintHistoryCount());
        tab(info, "60天");
        assertEquals(60, draw(chart(info, R.id.charts_fm2)).getCirclePaintHistoryCount());

        tap(info, "添加对比班级");
        host.waitFor(() -> Screens.popupShows("七年级2班"));
        assertEquals(Arrays.asList("只看本班", "七年级2班"), AppHost.texts(popup()));
        tap(popup(), "七年级2班");
        host.waitFor(() -> info.findViewById(R.id.tv_class1_red).isShown());
        assertEquals("七年级2班", ((android.widget.TextView) info.findViewById(R.id.tv_class1_red)).getText().toString());
        // With the 60-day range chosen, the first frame's chart draws 60 points for each class,
        // 120 in all; dropping the comparison below takes it back to 60.
        assertEquals(120, draw(chart(info, R.id.charts_fm1)).getCirclePaintHistoryCount());

        tap(info, "添加对比班级");
        host.waitFor(() -> Screens.popupShows("只看本班"));
        tap(popup(), "只看本班");
        host.idle();
        assertFalse(info.findViewById(R.id.ll_line1).isShown());
        assertEquals(60, draw(chart(info, R.id.charts_fm1)).getCirclePaintHistoryCount());

        // Compared again, another tab and back: still compared, and the day tabs still work.
        tap(info, "添加对比班级");
        host.waitFor(() -> Screens.popupShows("七年级2班"));
        tap(popup(), "七年级2班");
        host.waitFor(() -> info.findViewById(R.id.tv_class1_red).isShown());
        tab(info, "详情");
        tab(info, "统计");
        host.settle();
        assertTrue(info.findViewById(R.id.tv_class1_red).isShown());
        tab(info, "90天");
        // 90 days for each of the two classes.
        assertEquals(180, draw(chart(info, R.id.charts_fm4)).getCirclePaintHistoryCount());
    }

    @Test
    public void leavingBeforeTheFiguresComeInAndComingBackToTheTab() throws Exception {
        ClassInfoActivity info = classPage();
        tap(info, "统计");
        // The figures are back, and the teacher has left before they are handled.
        AppHost.answerWaiting();
        // Stopped before the waiting answer is handled, so settle() lets it land while the page is
        // in the background.
        host.controller(info).pause().stop();
        host.settle();
        host.controller(info).restart().start().resume();
        host.waitFor(() -> chart(info, R.id.charts_fm1) != null);
        // Another tab and back: the page's view is made again, with one chart.
        tab(info, "详情");
        tab(info, "统计");
        host.settle();
        // A second child here would mean the returning page put its chart in again on top of the
        // first.
        assertEquals(1, ((FrameLayout) info.findViewById(R.id.framelayout)).getChildCount());
    }

    /** The class page of 七年级1班, opened by its teacher. */
    private ClassInfoActivity classPage() {
        MainActivity main = Screens.teacher(host);
        host.waitForText(main, "七年级1班（5人）");
        tap(main, "七年级1班（5人）");
        return host.next(ClassInfoActivity.class);
    }

    /**
     * Null until the frame exists and holds a chart, so it serves as a wait condition.
     */
    private static TrendChartView chart(ClassInfoActivity info, int frame) {
        FrameLayout layout = info.findViewById(frame);
        if (layout == null) {
            return null;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TrendChartView) {
                return (TrendChartView) layout.getChildAt(i);
            }
        }
        return null;
    }

    /** Draws the chart as the screen would and returns what was drawn. */
    private static ShadowCanvas draw(View chart) {
        // Bitmap.createBitmap throws for a zero width or height, which a chart not yet laid out
        // has, hence the one-pixel minimum.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(chart.getWidth(), 1), Math.max(chart.getHeight(), 1), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return shadowOf(canvas);
    }

    /** The day labels drawn, left to right. */
    private static List<String> dayLabels(ShadowCanvas drawn) {
        List<ShadowCanvas.TextHistoryEvent> days = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            // The dash keeps the MM-dd day labels and drops every other drawn text.
            if (drawn.getDrawnTextEvent(i).text.contains("-")) {
                days.add(drawn.getDrawnTextEvent(i));
            }
        }
        // Drawing order need not follow position, so labels are put in x order before the last one
        // is read as today's.
        days.sort((a, b) -> Float.compare(a.x, b.x));
        List<String> labels = new ArrayList<>();
        for (ShadowCanvas.TextHistoryEvent day : days) {
            labels.add(day.text);
        }
        return labels;
    }

    private static String today(int daysAgo) {
        return new SimpleDateFormat("MM-dd").format(System.currentTimeMillis() - daysAgo * DAY);
    }
}
