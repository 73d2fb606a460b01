/*
 * Reaches one student's details through the class page and name list. It then checks the header,
 * the correct rates and the survey, the knowledge point tab's limit of five, a failed pull, the
 * correct rate tab and the recent homework screen. A second test empties the submissions and
 * expects the correct rate tab's empty view. Server data is changed before the screen that reads
 * it loads, and what a failure step removes is put back for the steps after it.
 */
package com.torlanex.android.zuoyejun.classes;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.classes.ClassInfoActivity;
import com.torlanex.android.zuoyejun.activities.classes.NameListActivity;
import com.torlanex.android.zuoyejun.activities.classes.RecentComplectionActivity;
import com.torlanex.android.zuoyejun.activities.classes.StudentDetailsActivity;
import com.torlanex.android.zuoyejun.tly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.classes.Screens.pull;
import static com.torlanex.android.zuoyejun.classes.Screens.tab;
import static com.torlanex.android.zuoyejun.classes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A student's details from the class's name list: header, correct rates, the three tabs and the recent homework. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StudentDetailsTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void teacherReadsAStudentsDetailsAndRecentHomework() throws Exception {
        StudentDetailsActivity details = openDetails();
        // The survey's figures come after its labels, and the correct rates with their own answer.
        host.waitFor(() -> AppHost.texts(details).containsAll(Arrays.asList("78", "有理数的加法")));
        // Every text on the screen, in order, so a missing, extra or reordered value fails the
        // check.
        List<String> texts = AppHost.texts(details);
        // The correct rate of each graded homework, newest first; the survey counts them and ranks the
        // student by the marks of all graded homework in the class and in the grade.
        assertEquals(Arrays.asList("学生详情", "李明", "七年级1班", "发消息", "呼叫家长", "桃李园实验中学",
                "100%", "100%", "100%", "83%", "Unit 1 Words", "合并同类项", "近似数", "有理数的乘方", "67%", "100%", "有理数的乘法", "有理数的加法",
                "概况", "知识点掌握", "正确率", "作业总数", "6", "答对题数", "11", "能力值", "78", "班级排名", "1", "年级排名", "1"), texts);

        // At most five knowledge points show: a sixth, met last, is left out.
        host.server.data().getAsJsonArray("homeworks").get(0).getAsJsonObject().getAsJsonArray("groups").get(0).getAsJsonObject()
                .getAsJsonArray("questions").get(0).getAsJsonObject().getAsJsonArray("knowledgePoints")
                .add(JsonParser.parseString("{\"id\": \"kp-2-9\", \"name\": \"数轴\"}"));
        // The knowledge point was added before this tab is opened.
        tab(details, "知识点掌握");
        host.waitForText(details, "正数和负数");
        texts = AppHost.texts(details);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("一般现在时", "解一元一次方程", "有理数的大小比较", "有理数的运算", "正数和负数")));
        assertFalse(texts.contains("数轴"));
        // A pull whose request fails: the spinner stops.
        JsonElement submissions = host.server.data().remove("homeworkSubmissions");
        SwipeRefreshLayout refresh = details.findViewById(R.id.refresh_layout);
        pull(refresh);
        host.settle();
        assertFalse(refresh.isRefreshing());
        host.server.data().add("homeworkSubmissions", submissions);

        tab(details, "正确率");
        // The correct rate tab's chart frame must show once its answer is in.
        host.waitFor(() -> details.findViewById(R.id.framelayout_accuracy).isShown());

        details.findViewById(R.id.recent_completion).performClick();
        RecentComplectionActivity recent = host.next(RecentComplectionActivity.class);
        host.waitForText(recent, "有理数的加法");
        List<String> rows = new ArrayList<>(AppHost.texts(recent));
        // Rows of two digits followed by 月 are month headers; dropping them keeps the compared
        // list fixed.
        rows.removeIf(text -> text.matches("\\d\\d月"));
        // Rates here are whole numbers with a trailing space; the homework asserted as 67% on the
        // details page is asserted as 66 here.
        assertEquals(Arrays.asList("最近作业完成情况", "Unit 1 Words", "100 ", "共1道题作答1道", "合并同类项", "100 ", "共2道题作答2道",
                "近似数", "100 ", "共2道题作答2道", "有理数的乘方", "83 ", "共3道题作答3道", "有理数的乘法", "66 ", "共3道题作答3道",
                "有理数的加法", "100 ", "共2道题作答2道"), rows);
    }

    @Test
    public void nothingGradedInTheClassShowsNoCorrectRates() {
        // Set before the details open, so the first load already finds no submissions at all.
        host.server.data().add("homeworkSubmissions", new JsonArray());
        StudentDetailsActivity details = openDetails();
        tab(details, "正确率");
        // The lookups below stay inside the parent of rl_test rather than the whole screen.
        View accuracy = (View) details.findViewById(R.id.rl_test).getParent();
        host.waitFor(() -> accuracy.findViewById(R.id.nothingview).isShown());
        assertFalse(accuracy.findViewById(R.id.framelayout_accuracy).isShown());
    }

    /** 李明's details, from the name list of his class. */
    private StudentDetailsActivity openDetails() {
        MainActivity main = Screens.teacher(host);
        host.waitForText(main, "七年级1班（5人）");
        tap(main, "七年级1班（5人）");
        ClassInfoActivity info = host.next(ClassInfoActivity.class);
        host.waitForText(info, "学生名单");
        tap(info, "学生名单");
        NameListActivity names = host.next(NameListActivity.class);
        host.waitForText(names, "李明");
        tap(names, "李明");
        return host.next(StudentDetailsActivity.class);
    }
}
