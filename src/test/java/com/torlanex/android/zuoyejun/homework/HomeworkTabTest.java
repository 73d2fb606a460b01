/*
 * Drives the homework tab of the app's home against a started backend, logging in as a teacher or
 * a student through Screens and tapping the tab's buttons, news rows and dialogs. Each test gets a
 * fresh AppHost in setUp and closes it in tearDown, so server data one test changes, such as
 * emptied news or graded submissions, is not carried to another. Most checks read the next intent
 * the app started rather than opening the target screen, while the paging tests go on inside
 * TotalNewsListActivity itself. The quick-grade tests edit the server's submissions to steer what
 * the grading dialog offers.
 */
package com.torlanex.android.zuoyejun.homework;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.classes.ClassNotesActivity;
import com.torlanex.android.zuoyejun.activities.homework.AssignHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkListActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkOverviewActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkReportActivity;
import com.torlanex.android.zuoyejun.activities.homework.StudentDoHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.StudentStartHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.TeacherGradeHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.TeacherGradeOverviewActivity;
import com.torlanex.android.zuoyejun.activities.homework.TotalNewsListActivity;
import com.torlanex.android.zuoyejun.tly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.AppHost.answerWaiting;
import static com.torlanex.android.zuoyejun.homework.Screens.choose;
import static com.torlanex.android.zuoyejun.homework.Screens.count;
import static com.torlanex.android.zuoyejun.homework.Screens.dialog;
import static com.torlanex.android.zuoyejun.homework.Screens.homeworkTab;
import static com.torlanex.android.zuoyejun.homework.Screens.logIn;
import static com.torlanex.android.zuoyejun.homework.Screens.row;
import static com.torlanex.android.zuoyejun.homework.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The homework tab: its buttons, the news feed and where news items lead, all news, quick grade. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeworkTabTest {
    /**
     * Fresh for every test; its server field gives the tests direct access to the backend's data
     * and clock.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
    }

    @After
    public void tearDown() {
        // JUnit runs After methods even when a test fails, so the host is closed in every case.
        host.close();
    }

    /**
     * The news list of the tab's view; TotalNewsListActivity uses the same id and is looked up
     * directly below.
     */
    private static RecyclerView news(View root) {
        return (RecyclerView) root.findViewById(R.id.recycler_view);
    }

    /**
     * Only the latest toast's text, so a check made after two toasts sees the second one.
     */
    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void teacherTabOffersItsButtonsOverTheNewestTenNews() {
        MainActivity main = logIn(host, "teacher01");
        host.waitForText(main, "七年级1班有新的班级动态");
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("布置作业", "快速批改", "作业列表", "学情分析", "最新动态")));
        RecyclerView news = news(homeworkTab(main));
        // Twelve rows: the ten newest news plus row 0 and row 11, which the end of this test shows
        // both open the full news list.
        assertEquals(12, count(news));
        assertEquals("《余角和补角》已催交", AppHost.texts(row(host, news, 2)).get(0));

        // started() takes the next started intent in order, so each button is checked right after
        // its own click; a button that only shows a toast leaves that queue as it was.
        homeworkTab(main).findViewById(R.id.top_btn4).performClick();
        assertEquals("该功能即将上线，敬请期待", toast());
        homeworkTab(main).findViewById(R.id.top_btn1).performClick();
        started(AssignHomeworkActivity.class);
        homeworkTab(main).findViewById(R.id.top_btn3).performClick();
        started(HomeworkListActivity.class);
        row(host, news, 11).performClick();
        started(TotalNewsListActivity.class);
        row(host, news, 0).performClick();
        started(TotalNewsListActivity.class);
    }

    @Test
    public void newsItemsLeadWhereTheySayForTeachersAndStudents() {
        MainActivity main = logIn(host, "teacher01");
        host.waitForText(main, "七年级1班有新的班级动态");
        RecyclerView news = news(homeworkTab(main));
        row(host, news, 1).performClick();
        // Row 1 is a class news item and passes its department id; row 2 is homework news and
        // passes its deployment id.
        assertEquals("c701", started(ClassNotesActivity.class).getStringExtra("departmentId"));
        row(host, news, 2).performClick();
        assertEquals("hd19", started(HomeworkOverviewActivity.class).getStringExtra("homeworkDeploymentId"));
        // The teacher's home goes through pause, stop and destroy before the student logs in, so
        // only one MainActivity is live in the second half.
        host.controller(main).pause().stop().destroy();

        main = logIn(host, "student01");
        host.waitForText(main, "老师催你交作业了");
        news = news(homeworkTab(main));
        // For a student the same row 2 opens the homework to do, keyed by the student's own
        // submission id rather than the deployment.
        row(host, news, 2).performClick();
        assertEquals("hd19-u-s1", started(StudentDoHomeworkActivity.class).getStringExtra("homeworkSubmissionId"));
        // A later row leads to the report of another homework, again keyed by the student's
        // submission.
        row(host, news, 7).performClick();
        assertEquals("hd23-u-s1", started(HomeworkReportActivity.class).getStringExtra("homeworkSubmissionId"));
    }

    @Test
    public void studentTabOffersItsButtons() {
        MainActivity main = logIn(host, "student01");
        host.waitForText(main, "老师催你交作业了");
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("开始作业", "作业列表", "快速练习", "学情分析")));
        homeworkTab(main).findViewById(R.id.top_btn1).performClick();
        started(StudentStartHomeworkActivity.class);
        homeworkTab(main).findViewById(R.id.top_btn2).performClick();
        started(HomeworkListActivity.class);
        homeworkTab(main).findViewById(R.id.top_btn3).performClick();
        assertEquals("该功能即将上线，敬请期待", toast());
    }

    @Test
    public void withoutNewsTheFeedSaysSo() {
        // Replacing the homeworkNews array before logging in means the first load already gets no
        // news, so the empty-feed text is all there is to wait for.
        host.server.data().add("homeworkNews", new JsonArray());
        MainActivity main = logIn(host, "teacher01");
        host.waitForText(main, "还没有动态，去布置一份作业吧");
    }

    @Test
    public void allNewsArePagedAndFilteredBySubject() {
        MainActivity main = logIn(host, "teacher01");
        host.waitForText(main, "七年级1班有新的班级动态");
        // Row 11 opens the full list; host.next then gives that started activity itself, not just
        // its intent.
        row(host, news(homeworkTab(main)), 11).performClick();
        TotalNewsListActivity all = host.next(TotalNewsListActivity.class);
        RecyclerView news = all.findViewById(R.id.recycler_view);
        // The first page fills 20 rows; after the scroll below the count reaches 39, so the second
        // page adds 19.
        host.waitFor(() -> count(news) == 20);
        // The row is only scrolled into view, not clicked; bringing the last row into sight is
        // what asks for the next page.
        row(host, news, 19);
        host.waitFor(() -> count(news) == 39);
        row(host, news, 25).performClick();
        Intent grading = started(TeacherGradeHomeworkActivity.class);
        assertEquals("hd03", grading.getStringExtra("homeworkDeploymentId"));
        // Row 25, on the second page, opens grading of hd03 in watch mode.
        assertTrue(grading.getBooleanExtra("watchCorrecting", false));

        ((Toolbar) all.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.filter, 0);
        MaterialDialog subjects = dialog();
        // Only the first four entries are checked; choosing entry 2 then filters the list, which
        // pages as 20 and then 38 rows.
        assertEquals("[全部, 语文, 数学, 英语]", subjects.getItems().subList(0, 4).toString());
        choose(host, subjects, 2);
        host.waitFor(() -> count(news) == 20);
        row(host, news, 19);
        host.waitFor(() -> count(news) == 38);
        ((Toolbar) all.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.filter, 0);
        // Entry 3 picks a subject without news, so the list shows the same empty text as the home
        // feed.
        choose(host, dialog(), 3);
        host.waitForText(all, "还没有动态，去布置一份作业吧");
    }

    @Test
    public void allNewsGoOnAtThePageThatFailed() {
        MainActivity main = logIn(host, "teacher01");
        host.waitForText(main, "七年级1班有新的班级动态");
        row(host, news(homeworkTab(main)), 11).performClick();
        RecyclerView news = host.next(TotalNewsListActivity.class).findViewById(R.id.recycler_view);
        host.waitFor(() -> count(news) == 20);
        // An offset of 10 * 60 * 1000 = 600000 ms, ten minutes, makes the server reject the next
        // page request for its time, and the app shows that toast.
        host.server.setClockOffset(10 * 60 * 1000);
        row(host, news, 19);
        host.waitFor(() -> "请求时间与服务器时间不符".equals(toast()));
        host.server.setClockOffset(0);
        // With the clock reset, scrolling away to row 0 and back to 19 asks again; reaching 39
        // rows shows the page that failed is loaded now rather than skipped.
        row(host, news, 0);
        row(host, news, 19);
        host.waitFor(() -> count(news) == 39);
    }

    @Test
    public void quickGradeOffersTheEarliestAndLatestHomeworkWaitingForGrading() {
        MainActivity main = logIn(host, "teacher01");
        host.waitForText(main, "最新动态");
        // For a teacher top_btn2 is quick grade; its dialog shows only after the app has its
        // answers, hence the wait.
        homeworkTab(main).findViewById(R.id.top_btn2).performClick();
        host.waitFor(() -> dialog() != null);
        // Entry 0 gives the earliest homework waiting for grading, hd11 with its name; entry 1, on
        // a second opening, gives the latest, hd20.
        choose(host, dialog(), 0);
        Intent earliest = started(TeacherGradeOverviewActivity.class);
        assertEquals("hd11", earliest.getStringExtra("homeworkDeploymentId"));
        assertEquals("一元一次方程", earliest.getStringExtra("homeworkName"));
        homeworkTab(main).findViewById(R.id.top_btn2).performClick();
        host.waitFor(() -> dialog() != null);
        choose(host, dialog(), 1);
        assertEquals("hd20", started(TeacherGradeOverviewActivity.class).getStringExtra("homeworkDeploymentId"));
    }

    @Test
    public void quickGradeOffersOnlyTheEarliestWhenTheRestIsGradedMeanwhile() throws Exception {
        MainActivity main = logIn(host, "teacher01");
        host.waitForText(main, "最新动态");
        // Waits out the answers to logging in first, so the answer released below belongs to the
        // quick-grade click.
        host.settle();
        homeworkTab(main).findViewById(R.id.top_btn2).performClick();
        // The earliest homework has come; everything is graded before the latest is asked for.
        answerWaiting();
        gradeAll();
        host.waitFor(() -> dialog() != null);
        // With every submission graded before the second answer, the dialog lists a single entry,
        // and it still leads to hd11.
        assertEquals("[最早待批改的作业]", dialog().getItems().toString());
        choose(host, dialog(), 0);
        assertEquals("hd11", started(TeacherGradeOverviewActivity.class).getStringExtra("homeworkDeploymentId"));
    }

    /**
     * Marks every submission whose status is GRADING as COMPLETED in the server's data, in place;
     * other statuses stay; every element needs a status string for getAsString.
     */
    private void gradeAll() {
        for (JsonElement submission : host.server.data().getAsJsonArray("homeworkSubmissions")) {
            if (submission.getAsJsonObject().get("status").getAsString().equals("GRADING")) {
                submission.getAsJsonObject().addProperty("status", "COMPLETED");
            }
        }
    }

    @Test
    public void quickGradeWithNothingToGradeSaysSo() {
        // Grading everything before logging in leaves nothing waiting, so the button shows a toast
        // instead of a dialog.
        gradeAll();
        MainActivity main = logIn(host, "teacher01");
        host.waitForText(main, "最新动态");
        homeworkTab(main).findViewById(R.id.top_btn2).performClick();
        host.waitFor(() -> "暂无需要批改的作业".equals(toast()));
    }
}
