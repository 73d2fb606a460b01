/*
 * Checks a deployed homework from its teacher's side under Robolectric: the overview with the
 * class's correct rate and each option's pickers, the details that page through question groups,
 * grading and saving groups to the publish list. Every test opens the overview from a row of the
 * teacher's homework list, after editing the server's data when a case needs it. Server JSON is
 * read back after each action to check what the app sent. Robolectric draws no frames, so pager
 * slides are advanced by hand in next().
 */
package com.torlanex.android.zuoyejun.homework;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkDetailsActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkListActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkOverviewActivity;
import com.torlanex.android.zuoyejun.activities.homework.TeacherGradeOverviewActivity;
import com.torlanex.android.zuoyejun.fragments.homework.HomeworkListFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.StreamSupport;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.homework.Screens.count;
import static com.torlanex.android.zuoyejun.homework.Screens.dialog;
import static com.torlanex.android.zuoyejun.homework.Screens.homeworkTab;
import static com.torlanex.android.zuoyejun.homework.Screens.logIn;
import static com.torlanex.android.zuoyejun.homework.Screens.row;
import static com.torlanex.android.zuoyejun.homework.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A deployed homework for its teacher: the overview with each question's correct rate, and the details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
public class HomeworkOverviewTest {
    /**
     * Rebuilt for every test in setUp, so edits to the server's data stay within one test.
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

    /** Opens the teacher's homework list and, from its row at the position, the overview. */
    private HomeworkOverviewActivity overview(int position) {
        MainActivity main = logIn(host, "teacher01");
        host.waitForText(main, "最新动态");
        homeworkTab(main).findViewById(R.id.top_btn3).performClick();
        HomeworkListActivity lists = host.next(HomeworkListActivity.class);
        for (Fragment fragment : lists.getSupportFragmentManager().getFragments()) {
            // Only the list whose questionGroupType argument is 1 is used; the other pages' lists
            // are skipped. If no fragment matches, no row is tapped and no overview starts.
            if (fragment instanceof HomeworkListFragment && ((HomeworkListFragment) fragment).getArguments().getInt("questionGroupType") == 1) {
                RecyclerView all = fragment.getView().findViewById(R.id.recycler_view);
                host.waitFor(() -> count(all) == 20);
                row(host, all, position).performClick();
            }
        }
        return host.next(HomeworkOverviewActivity.class);
    }

    @Test
    public void overviewShowsWhoSubmittedAndEachQuestionsCorrectRate() {
        HomeworkOverviewActivity overview = overview(12);
        // Three students answered and two were right: 2/3 is 66.7%, shown as 66, so the rate drops
        // its fraction rather than rounding.
        host.waitForText(overview, "共3人作答，正确率66%");
        List<String> texts = AppHost.texts(overview);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("去括号", "七年级2班", "已提交 3/3 人", "第1题", "第2题",
                "听录音，看图回答下面两题。", "选择题", "A", "B", "C", "D", "2人", "(66%)", "(33%)")));

        RecyclerView rates = overview.findViewById(R.id.details_container).findViewById(R.id.recycler_view);
        // The rate rows follow option order, so row 1 is option B. Its dialog, titled "B的学生",
        // names the two students who picked B.
        row(host, rates, 1).performClick();
        MaterialDialog students = dialog();
        assertEquals("B的学生", students.getTitleView().getText().toString());
        assertEquals("[吴芳, 郑浩]", students.getItems().toString());
        students.dismiss();
        overview.findViewById(R.id.btn_grading).performClick();
        // Row 12 of the teacher's list is deployment hd10, and grading is started with that id.
        assertEquals("hd10", started(TeacherGradeOverviewActivity.class).getStringExtra("homeworkDeploymentId"));
    }

    @Test
    public void aChoiceWithTwoRightOptionsCountsEveryStudentOfEachOption() {
        // Makes the first question of hw10 a choice with B and C right. Submissions hd10-u-s6 to
        // s8 then get the three picks below, one each in order.
        JsonObject question = item("homeworks", "hw10").getAsJsonArray("groups").get(0).getAsJsonObject().getAsJsonArray("questions").get(0).getAsJsonObject();
        question.getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("standardAnswer", "[\"B\",\"C\"]");
        String[] picked = {"[\"B\",\"C\"]", "[\"B\"]", "[\"A\",\"C\"]"};
        for (int i = 0; i < 3; i++) {
            item("homeworkSubmissions", "hd10-u-s" + (6 + i)).getAsJsonArray("questions").get(0).getAsJsonObject()
                    .getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("answer", picked[i]);
        }
        HomeworkOverviewActivity overview = overview(12);
        // A 1, B 2, C 2: four of the five picks are right options.
        host.waitFor(() -> AppHost.texts(overview).stream().anyMatch(t -> t.endsWith("正确率80%")));
        RecyclerView rates = overview.findViewById(R.id.details_container).findViewById(R.id.recycler_view);
        row(host, rates, 1).performClick();
        // Row 1 (B) and row 2 (C) each list their two pickers. A student who picked two options
        // shows under both.
        assertEquals("[吴芳, 郑浩]", dialog().getItems().toString());
        dialog().dismiss();
        row(host, rates, 2).performClick();
        assertEquals("[吴芳, 钱悦]", dialog().getItems().toString());
    }

    @Test
    public void detailsPageThroughTheGroupsAndOpenTheGrading() {
        HomeworkOverviewActivity overview = overview(12);
        host.waitForText(overview, "已提交 3/3 人");
        overview.findViewById(R.id.btn_details).performClick();
        HomeworkDetailsActivity details = host.next(HomeworkDetailsActivity.class);
        host.waitForText(details, "听录音，看图回答下面两题。");
        // The title is the homework name with the page and total, here group 1 of 2.
        assertEquals("去括号(1/2)", details.getTitle().toString());
        // next() pages to the second group; the grading button then still starts grading for hd10.
        next(details);
        host.waitForText(details, "计算：(1) 3 + (-5) = ____；(2) (-2) × 3 = ____");
        assertEquals("去括号(2/2)", details.getTitle().toString());
        details.findViewById(R.id.btn_grading).performClick();
        assertEquals("hd10", started(TeacherGradeOverviewActivity.class).getStringExtra("homeworkDeploymentId"));
    }

    @Test
    public void gradingWithNothingSubmittedSaysSo() {
        HomeworkOverviewActivity overview = overview(1);
        // With 0 of 5 submitted, grading shows a toast and starts no grading screen.
        host.waitForText(overview, "已提交 0/5 人");
        overview.findViewById(R.id.btn_details).performClick();
        HomeworkDetailsActivity details = host.next(HomeworkDetailsActivity.class);
        // The title is waited on because it changes only once the groups have loaded.
        host.waitFor(() -> details.getTitle().toString().equals("统计图(1/2)"));
        details.findViewById(R.id.btn_grading).performClick();
        assertEquals("暂无需要批改的作业", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGroupIsSavedToThePublishList() {
        HomeworkOverviewActivity overview = overview(12);
        host.waitForText(overview, "已提交 3/3 人");
        overview.findViewById(R.id.btn_details).performClick();
        HomeworkDetailsActivity details = host.next(HomeworkDetailsActivity.class);
        host.waitForText(details, "听录音，看图回答下面两题。");
        // Saves each of the two groups in turn. On the second pass next() is pressed on the last
        // page, so the pager stays on the second group.
        for (int page = 0; page < 2; page++) {
            ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.more, 0);
            ((ViewGroup) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
            host.waitFor(() -> "已保存到发布列表".equals(ShadowToast.getTextOfLatestToast()));
            // Clearing the toast keeps the next pass's wait from passing on this pass's toast.
            ShadowToast.reset();
            next(details);
            host.waitForText(details, "计算：(1) 3 + (-5) = ____；(2) (-2) × 3 = ____");
        }
        JsonObject saved = JsonParser.parseString(host.server.data().getAsJsonArray("homeworks").get(25).toString()).getAsJsonObject();
        assertEquals("u-t1", saved.get("teacherId").getAsString());
        assertEquals(2, saved.get("subjectId").getAsInt());
        assertEquals("听录音，看图回答下面两题。", saved.getAsJsonArray("groups").get(0).getAsJsonObject().getAsJsonObject("statement").get("statement").getAsString());
        // The question types keep their JSON quotes because a string element's toString() includes
        // them.
        assertEquals("[\"XZ\",\"PD\"]", types(saved, 0));
        assertEquals("[\"TK\"]", types(saved, 1));
        // The publish list kept in app properties must point at the saved homework and hold both
        // groups. The total of 26 shows that both groups went into one homework.
        JsonObject publishList = JsonParser.parseString(AppPropertyHelper.getSavedCreateQuestionGroup(Screens.properties())).getAsJsonObject();
        assertEquals(saved.get("id"), publishList.get("homeworkId"));
        assertEquals(2, publishList.getAsJsonArray("homeworkGroups").size());
        assertEquals(26, host.server.data().getAsJsonArray("homeworks").size());
    }

    @Test
    public void aGroupIsSavedToThePublishListAfterTheScreenIsRecreated() {
        HomeworkOverviewActivity overview = overview(12);
        host.waitForText(overview, "已提交 3/3 人");
        overview.findViewById(R.id.btn_details).performClick();
        ActivityController<?> controller = host.controller(host.next(HomeworkDetailsActivity.class));
        host.waitForText((HomeworkDetailsActivity) controller.get(), "听录音，看图回答下面两题。");
        // recreate() replaces the activity object, so it is fetched from the controller again. The
        // save must then work from the restored state.
        controller.recreate();
        HomeworkDetailsActivity details = (HomeworkDetailsActivity) controller.get();
        host.waitForText(details, "听录音，看图回答下面两题。");
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.more, 0);
        ((ViewGroup) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        host.waitFor(() -> "已保存到发布列表".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[\"XZ\",\"PD\"]", types(host.server.data().getAsJsonArray("homeworks").get(25).getAsJsonObject(), 0));
    }

    @Test
    public void aBlankWithNoStandardAnswerShowsEmpty() {
        // The standard answer is removed from the first question of the second group. The details
        // must still show the question and its other values rather than fail.
        item("homeworks", "hw10").getAsJsonArray("groups").get(1).getAsJsonObject().getAsJsonArray("questions").get(0).getAsJsonObject()
                .getAsJsonArray("answers").get(0).getAsJsonObject().remove("standardAnswer");
        HomeworkOverviewActivity overview = overview(12);
        host.waitForText(overview, "已提交 3/3 人");
        overview.findViewById(R.id.btn_details).performClick();
        HomeworkDetailsActivity details = host.next(HomeworkDetailsActivity.class);
        host.waitForText(details, "听录音，看图回答下面两题。");
        next(details);
        host.waitForText(details, "-6");
        assertTrue(AppHost.texts(details).contains("计算：(1) 3 + (-5) = ____；(2) (-2) × 3 = ____"));
    }

    @Test
    public void nothingIsSavedToThePublishListWhenTheGroupsFailedToLoad() {
        HomeworkOverviewActivity overview = overview(12);
        host.waitForText(overview, "已提交 3/3 人");
        // The homework is gone from the server by the time its details are asked for.
        host.server.data().getAsJsonArray("homeworkDeployments").remove(item("homeworkDeployments", "hd10"));
        overview.findViewById(R.id.btn_details).performClick();
        HomeworkDetailsActivity details = host.next(HomeworkDetailsActivity.class);
        host.settle();
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.more, 0);
        ((ViewGroup) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        host.settle();
        // The save must add no homework, and the screen must stay open.
        assertEquals(25, host.server.data().getAsJsonArray("homeworks").size());
        assertFalse(details.isFinishing());
    }

    /** The server's item of this id in the list. */
    private JsonObject item(String list, String id) {
        // The stream's findFirst().get() throws NoSuchElementException when no item has the id,
        // and every item in the list needs an "id" field.
        return StreamSupport.stream(host.server.data().getAsJsonArray(list).spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(item -> item.get("id").getAsString().equals(id)).findFirst().get();
    }

    /** Taps "next" and lets the pager slide to the next page, as its drawing frames would. */
    private void next(HomeworkDetailsActivity details) {
        // The one-second idle runs the click's posted work. The two computeScroll() calls stand in
        // for the drawing frames that would move the pager's scroller to the next page.
        details.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewPager pager = details.findViewById(R.id.viewpager);
        pager.computeScroll();
        pager.computeScroll();
    }

    /**
     * Gives the group's question types as "[a,b]". The bracket is added only before the first
     * type, so a group with no questions gives just "]".
     */
    private static String types(JsonObject homework, int group) {
        StringBuilder out = new StringBuilder();
        homework.getAsJsonArray("groups").get(group).getAsJsonObject().getAsJsonArray("questions")
                .forEach(q -> out.append(out.length() == 0 ? "[" : ",").append(q.getAsJsonObject().get("type")));
        return out.append("]").toString();
    }
}
