/*
 * Robolectric tests that drive the teacher's grading screens against a backend server started for
 * each test, then check both what the screens show and what the server stored. The helpers chain
 * together: log in as teacher01, open quick grade from the homework tab, pick the first homework
 * in the dialog, then open one question's grading screen once its current student has loaded.
 * Assertions read the server's JSON lists (homeworkSubmissions, homeworkNews, homeworkDeployments)
 * through answer, submission, item and lastNews, and read private fields of activities and chart
 * views by reflection. Some tests change the server's answers before opening a screen, so that
 * screen starts from that state.
 */
package com.torlanex.android.zuoyejun.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.classes.ChatActivity;
import com.torlanex.android.zuoyejun.activities.classes.ClassInfoActivity;
import com.torlanex.android.zuoyejun.activities.classes.NameListActivity;
import com.torlanex.android.zuoyejun.activities.classes.RecentComplectionActivity;
import com.torlanex.android.zuoyejun.activities.classes.StudentDetailsActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkDetailsActivity;
import com.torlanex.android.zuoyejun.activities.homework.TeacherGradeCommentsActivity;
import com.torlanex.android.zuoyejun.activities.homework.TeacherGradeHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.TeacherGradeOverviewActivity;
import com.torlanex.android.zuoyejun.activities.homework.TotalNewsListActivity;
import com.torlanex.android.zuoyejun.activities.homework.model.UserInfosModel;
import com.torlanex.android.zuoyejun.fragments.homework.GradingQuestionFragment;
import com.torlanex.android.zuoyejun.fragments.homework.GradingQuestionGroupFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.GuideView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.AppHost.answerWaiting;
import static com.torlanex.android.zuoyejun.homework.Screens.choose;
import static com.torlanex.android.zuoyejun.homework.Screens.count;
import static com.torlanex.android.zuoyejun.homework.Screens.dialog;
import static com.torlanex.android.zuoyejun.homework.Screens.homeworkTab;
import static com.torlanex.android.zuoyejun.homework.Screens.logIn;
import static com.torlanex.android.zuoyejun.homework.Screens.row;
import static com.torlanex.android.zuoyejun.homework.Screens.started;
import static com.torlanex.android.zuoyejun.AppHost.stepUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's grading: overview, grading each answer, praise, correction, watching corrections, comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GradingTest {
    /**
     * Built fresh in setUp for every test. It carries the server that the lookup helpers read, and
     * the screens that tests open are reached through it.
     */
    private AppHost host;

    @Before
    public void setUp() {
        // Each test starts its own backend server and wraps it in a new host.
        host = new AppHost(BackendServer.start());
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the host is always closed.
        host.close();
    }

    /** Quick grade's earliest homework (hd11, two questions answered by three students) from the homework tab. */
    private TeacherGradeOverviewActivity overview() {
        return overview(logIn(host, "teacher01"));
    }

    /**
     * Takes the main screen as a parameter so that a test which later needs its class tab can keep
     * hold of it.
     */
    private TeacherGradeOverviewActivity overview(MainActivity main) {
        // Waits for "最新动态" on the main screen before clicking, so the homework tab exists when its
        // button is looked up.
        host.waitForText(main, "最新动态");
        homeworkTab(main).findViewById(R.id.top_btn2).performClick();
        host.waitFor(() -> dialog() != null);
        // Index 0 is the first entry of the homework dialog. The overview then opens as the next
        // activity.
        choose(host, dialog(), 0);
        TeacherGradeOverviewActivity overview = host.next(TeacherGradeOverviewActivity.class);
        // The overview lists one row per question. Waiting for exactly two rows makes sure the
        // list has loaded before callers click rows or read its texts.
        host.waitFor(() -> count(overview.findViewById(R.id.recycler_view)) == 2);
        return overview;
    }

    /**
     * question is used twice: as the row index in the overview and as the index into the grading
     * screen's currentStudents array.
     */
    private TeacherGradeHomeworkActivity grade(TeacherGradeOverviewActivity overview, int question) {
        row(host, overview.findViewById(R.id.recycler_view), question).performClick();
        TeacherGradeHomeworkActivity grade = host.next(TeacherGradeHomeworkActivity.class);
        // The grading screen is only handed back once the student's name is on screen.
        host.waitForText(grade, "李明");
        // The result buttons act once the student's answer has come in.
        host.waitFor(() -> currentStudent(grade, question) != null);
        return grade;
    }

    /**
     * Reads the activity's private currentStudents array by reflection and returns its entry for
     * the question. A null array counts as not loaded yet. A renamed or missing field becomes an
     * AssertionError, so callers need no throws clause.
     */
    private static Object currentStudent(TeacherGradeHomeworkActivity grade, int question) {
        try {
            java.lang.reflect.Field field = TeacherGradeHomeworkActivity.class.getDeclaredField("currentStudents");
            field.setAccessible(true);
            Object[] students = (Object[]) field.get(grade);
            // An index beyond the array's length throws here rather than returning null.
            return students == null ? null : students[question];
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The question page shown. */
    private static View page(TeacherGradeHomeworkActivity grade) {
        // The activity can hold several question-group fragments at once. Only the one whose
        // user-visible hint is set counts as shown, and the first such one wins.
        for (Fragment fragment : grade.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GradingQuestionGroupFragment && fragment.getUserVisibleHint()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no question shown");
    }

    private static String student(TeacherGradeHomeworkActivity grade) {
        // Reads the name on the shown page rather than anywhere in the activity, so a page the
        // pager keeps off screen does not interfere.
        return ((TextView) page(grade).findViewById(R.id.tv_student_name)).getText().toString();
    }

    /**
     * Looks up one per-question answer, such as "hd11-u-s1-q1", by scanning every submission's
     * questions array. Tests both read fields from the returned object and set fields on it.
     */
    private JsonObject answer(String id) {
        for (JsonElement submission : host.server.data().getAsJsonArray("homeworkSubmissions")) {
            for (JsonElement q : submission.getAsJsonObject().getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return q.getAsJsonObject();
                }
            }
        }
        // An unknown id fails the test, with the id as the message.
        throw new AssertionError(id);
    }

    private JsonObject submission(String id) {
        // Submission ids name a deployment and a student, such as "hd11-u-s1". The per-question
        // answer ids add a question suffix to them.
        return item("homeworkSubmissions", id);
    }

    /** The server's item of this id in the list. */
    private JsonObject item(String list, String id) {
        // Returns the first entry in the named server list whose id matches.
        for (JsonElement item : host.server.data().getAsJsonArray(list)) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** The newest news item: its user, type and submission. */
    private String lastNews() {
        // The last element of homeworkNews is taken as the newest. An empty array makes the index
        // -1, and the get call throws.
        JsonArray all = host.server.data().getAsJsonArray("homeworkNews");
        JsonObject last = all.get(all.size() - 1).getAsJsonObject();
        // Joins userId, type and submission id with spaces. For example, a student news of type 2
        // about hd11-u-s1 reads "u-s1 2 hd11-u-s1".
        return last.get("userId").getAsString() + " " + last.get("type").getAsInt() + " " + last.get("homeworkSubmissionId").getAsString();
    }

    private static String toast() {
        // Only the most recent toast is returned, so tests reset ShadowToast when an earlier toast
        // with the same text could mislead them.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void overviewShowsEachQuestionsProgressAndOpensItsGrading() {
        // Marks the first student's answer to question 2 as graded at 100 before the overview
        // loads. Question 2 then starts at 1/3 graded while question 1 stays at 0/3.
        JsonObject answered = answer("hd11-u-s1-q2");
        answered.addProperty("status", "COMPLETED");
        answered.addProperty("result", 100);
        TeacherGradeOverviewActivity overview = overview();
        // The texts come in order: homework title, class, and then each question's label followed
        // by its progress.
        assertEquals(Arrays.asList("一元一次方程", "七年级1班", "第1题", "已批改 0/3", "第2题", "已批改 1/3"), AppHost.texts(overview));

        TeacherGradeHomeworkActivity grade = grade(overview, 0);
        // Grading question 1 right stores 100. Because question 2 was already completed, the whole
        // submission turns COMPLETED and a type 2 news from the student is added.
        grade.findViewById(R.id.btn_grade_right).performClick();
        host.waitFor(() -> ShadowToast.showedToast("批改结果已提交"));
        assertEquals(100, answer("hd11-u-s1-q1").get("result").getAsInt());
        assertEquals("COMPLETED", submission("hd11-u-s1").get("status").getAsString());
        assertEquals("u-s1 2 hd11-u-s1", lastNews());

        // Destroying the grading screen and pausing then resuming the overview makes it show fresh
        // progress. Index 3 is question 1's progress, which goes from 0/3 to 1/3.
        host.controller(grade).pause().stop().destroy();
        host.controller(overview).pause().resume();
        host.waitFor(() -> AppHost.texts(overview).get(3).equals("已批改 1/3"));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void aGradedHandInShowsInTheStudentsDetailsAndTheClassStatistics() throws Exception {
        // Logs in here instead of through overview() so the same main screen can switch to the
        // class tab afterwards.
        MainActivity main = logIn(host, "teacher01");
        TeacherGradeOverviewActivity overview = overview(main);
        for (int question = 0; question < 2; question++) {
            // Each pass opens a new grading screen from the same overview. The wait on the stored
            // result keeps the next question from opening before the server has recorded this one.
            grade(overview, question).findViewById(R.id.btn_grade_right).performClick();
            String id = "hd11-u-s1-q" + (question + 1);
            host.waitFor(() -> answer(id).has("result"));
        }

        main.findViewById(R.id.tab_button_class).performClick();
        // The class row's label includes its head count, which is five.
        host.waitForText(main, "七年级1班（5人）");
        com.torlanex.android.zuoyejun.classes.Screens.tap(main, "七年级1班（5人）");
        ClassInfoActivity info = host.next(ClassInfoActivity.class);
        host.waitForText(info, "学生名单");
        com.torlanex.android.zuoyejun.classes.Screens.tap(info, "学生名单");
        NameListActivity names = host.next(NameListActivity.class);
        host.waitForText(names, "李明");
        com.torlanex.android.zuoyejun.classes.Screens.tap(names, "李明");
        StudentDetailsActivity details = host.next(StudentDetailsActivity.class);
        // The survey's figures come after its labels.
        host.waitFor(() -> AppHost.texts(details).containsAll(Arrays.asList("78", "7", "一元一次方程")));
        List<String> texts = AppHost.texts(details);
        // Each statistic sits in the text list right after its label, so its value is found at the
        // label's index plus one.
        assertEquals("7", texts.get(texts.indexOf("作业总数") + 1));
        assertEquals("13", texts.get(texts.indexOf("答对题数") + 1));
        details.findViewById(R.id.recent_completion).performClick();
        RecentComplectionActivity recent = host.next(RecentComplectionActivity.class);
        host.waitForText(recent, "一元一次方程");
        texts = AppHost.texts(recent);
        // The recent-completion row is three consecutive texts: the title, the score "100 " with
        // its trailing space as shown, and the count of questions answered.
        assertEquals(Arrays.asList("一元一次方程", "100 ", "共2道题作答2道"), texts.subList(texts.indexOf("一元一次方程"), texts.indexOf("一元一次方程") + 3));

        // The class's correct rate on the day the homework started: 李明's, the only one graded.
        com.torlanex.android.zuoyejun.classes.Screens.tab(info, "统计");
        // The chart view only appears inside charts_fm4 once the statistics tab has loaded.
        host.waitFor(() -> ((ViewGroup) info.findViewById(R.id.charts_fm4)).getChildCount() > 0);
        View chart = ((ViewGroup) info.findViewById(R.id.charts_fm4)).getChildAt(0);
        // Formats the deployment's dateFrom milliseconds as MM-dd in the default time zone, which
        // matches the chart's label format.
        String day = new SimpleDateFormat("MM-dd").format(item("homeworkDeployments", "hd11").get("dateFrom").getAsLong());
        // The chart's private labels array and values list are read by reflection and paired by
        // index. If the day is missing, indexOf gives -1 and get throws.
        assertEquals(100, (int) ((List<?>) field(chart, "values")).get(Arrays.asList((String[]) field(chart, "labels")).indexOf(day)));
    }

    /**
     * getDeclaredField only sees fields declared on the runtime class itself, not on its
     * superclasses, so a field inherited by the chart view would not be found.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void resultsGoToTheServerAndTheNextStudentComesWhenAutoNextIsOn() {
        // Question index 1 is the true/false question, so the page offers "对" and "错".
        TeacherGradeHomeworkActivity grade = grade(overview(), 1);
        assertTrue(AppHost.texts(grade).containsAll(Arrays.asList("判断题", "对", "错")));
        // Grading wrong stores 0. With auto-next off, the same student stays on the page.
        grade.findViewById(R.id.btn_grade_wrong).performClick();
        host.waitFor(() -> ShadowToast.showedToast("批改结果已提交"));
        assertEquals(0, answer("hd11-u-s1-q2").get("result").getAsInt());
        assertEquals("李明", student(grade));

        // Clicking the name bar opens a popup listing the students still waiting. idle lets it
        // show before it is fetched as the latest popup window.
        page(grade).findViewById(R.id.layout_name).performClick();
        host.idle();
        PopupWindow names = shadowOf(AppHost.app()).getLatestPopupWindow();
        RecyclerView waiting = names.getContentView().findViewById(R.id.student_list_grading);
        // The student just graded is no longer in the list, and the two others appear in this
        // order.
        assertEquals(Arrays.asList("王小红", "赵强"), Arrays.asList(AppHost.texts(waiting).toArray()));
        // Choosing a row closes the popup and switches the page to that student.
        row(host, waiting, 0).performClick();
        assertFalse(names.isShowing());
        // The result buttons act on her once her answer has come in.
        host.waitFor(() -> "王小红".equals(student(grade)) && currentStudent(grade, 1) != null
                && "hd11-u-s2-q2".equals(((UserInfosModel) currentStudent(grade, 1)).homeworkQuestionSingleSubmissionId));

        ((Toolbar) grade.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.auto_next, 0);
        // Auto-next is switched on just before this click. So the half grade stores 50 for her and
        // the page moves to the following student.
        grade.findViewById(R.id.btn_grade_half).performClick();
        // Both the page change and the stored result are awaited, because either could come first.
        host.waitFor(() -> "赵强".equals(student(grade)) && answer("hd11-u-s2-q2").has("result"));
        assertEquals(50, answer("hd11-u-s2-q2").get("result").getAsInt());
    }

    @Test
    public void anAnswerThatComesAfterTheTeacherLeftShowsOnReturn() throws Exception {
        TeacherGradeHomeworkActivity grade = grade(overview(), 0);
        page(grade).findViewById(R.id.layout_name).performClick();
        host.idle();
        // Row 1 of the waiting popup picks the student whose answer will be held back.
        row(host, shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.student_list_grading), 1).performClick();
        // Her answer is asked for and comes after the teacher has left.
        answerWaiting();
        // The screen is stopped while her answer is still pending. idle then lets it arrive while
        // nothing is showing.
        host.controller(grade).pause().stop();
        host.idle();
        // After the restart the shown page must be hers and carry an answer sheet, which proves
        // the late answer was kept.
        host.controller(grade).restart().resume();
        host.waitFor(() -> "王小红".equals(student(grade)) && sheet(grade) != null);
    }

    /** The answer sheet of the student shown, or null before it is there. */
    private static View sheet(TeacherGradeHomeworkActivity grade) {
        for (Fragment group : grade.getSupportFragmentManager().getFragments()) {
            for (Fragment f : group.getChildFragmentManager().getFragments()) {
                if (group.getUserVisibleHint() && f instanceof GradingQuestionFragment && f.getUserVisibleHint() && f.getView() != null) {
                    return f.getView().findViewById(R.id.answer_sheet);
                }
            }
        }
        return null;
    }

    @Test
    public void aQuestionNobodyAnsweredSaysSoAndReturns() {
        for (String student : new String[]{"u-s1", "u-s2", "u-s3"}) {
            // Setting every student's question 2 answer to PROCESSING leaves nothing to grade, so
            // its progress reads 0/0 at index 5.
            answer("hd11-" + student + "-q2").addProperty("status", "PROCESSING");
        }
        TeacherGradeOverviewActivity overview = overview();
        assertEquals("已批改 0/0", AppHost.texts(overview).get(5));
        row(host, overview.findViewById(R.id.recycler_view), 1).performClick();
        TeacherGradeHomeworkActivity grade = host.next(TeacherGradeHomeworkActivity.class);
        host.waitForText(grade, "还没有学生作答");
        // The screen stays open at first. Advancing the main looper by three seconds runs its
        // delayed close, after which it is finishing.
        assertFalse(grade.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(grade.isFinishing());
    }

    @Test
    public void thumbsUpRecommendsTheSubmissionAndTakesItBack() {
        TeacherGradeHomeworkActivity grade = grade(overview(), 0);
        // The thumbs-up button's selected state reflects whether the submission is recommended.
        View zan = page(grade).findViewById(R.id.btn_zan);
        assertFalse(zan.isSelected());
        zan.performClick();
        host.waitFor(() -> ShadowToast.showedToast("已赞"));
        assertTrue(zan.isSelected());
        assertTrue(submission("hd11-u-s1").get("isRecommended").getAsBoolean());
        // Recommending adds a type 7 news from the teacher, u-t1, about the submission.
        assertEquals("u-t1 7 hd11-u-s1", lastNews());
        // A second click withdraws the recommendation. The test checks the flag and the button,
        // not the news list.
        zan.performClick();
        host.waitFor(() -> ShadowToast.showedToast("已取消赞"));
        assertFalse(zan.isSelected());
        assertFalse(submission("hd11-u-s1").get("isRecommended").getAsBoolean());
    }

    @Test
    public void onlyAGradedAnswerNotFullyRightIsSentBackForCorrection() {
        TeacherGradeHomeworkActivity grade = grade(overview(), 0);
        View ask = page(grade).findViewById(R.id.btn_dingzheng);
        // Before grading, the correction button only shows "请先批改" and sends nothing.
        ask.performClick();
        assertEquals("请先批改", toast());
        // Clears earlier toasts so that the following showedToast waits are about the next
        // submission.
        ShadowToast.reset();
        grade.findViewById(R.id.btn_grade_right).performClick();
        host.waitFor(() -> ShadowToast.showedToast("批改结果已提交"));
        // A right answer (100) is refused with a toast.
        ask.performClick();
        assertEquals("答案正确，无需订正", toast());

        ShadowToast.reset();
        // Re-grading the same student as wrong makes a correction possible. The student is
        // unchanged because auto-next is off.
        grade.findViewById(R.id.btn_grade_wrong).performClick();
        host.waitFor(() -> ShadowToast.showedToast("批改结果已提交"));
        ask.performClick();
        assertEquals("要求该学生订正这道题吗？", dialog().getContentView().getText().toString());
        // Confirming the dialog sets the answer to CORRECTING and adds a type 9 news from the
        // student.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        host.waitFor(() -> ShadowToast.showedToast("已通知学生订正"));
        assertEquals("CORRECTING", answer("hd11-u-s1-q1").get("status").getAsString());
        assertEquals("u-s1 9 hd11-u-s1", lastNews());
        // Once the student is correcting, a further request only shows a toast.
        ask.performClick();
        assertEquals("学生正在订正", toast());
    }

    @Test
    public void aCorrectionNewsOpensTheCorrectedAnswersToReview() {
        MainActivity main = logIn(host, "teacher01");
        host.waitForText(main, "七年级1班有新的班级动态");
        // Row 11 of the homework tab's feed opens the full news list.
        row(host, homeworkTab(main).findViewById(R.id.recycler_view), 11).performClick();
        TotalNewsListActivity all = host.next(TotalNewsListActivity.class);
        RecyclerView news = all.findViewById(R.id.recycler_view);
        host.waitFor(() -> count(news) == 20);
        // Row 19 is only fetched here, not clicked. That brings the end of the first 20 rows into
        // reach, and the list then grows to 39.
        row(host, news, 19);
        host.waitFor(() -> count(news) == 39);
        // Row 25 is a correction news for hd03. It opens the grading screen on the corrected
        // answer.
        row(host, news, 25).performClick();
        TeacherGradeHomeworkActivity watch = host.next(TeacherGradeHomeworkActivity.class);
        host.waitForText(watch, "李明");
        host.waitForText(watch, "判断题");
        // The student's corrected choice "对" is shown selected, and the correction button is
        // hidden on this screen.
        assertTrue(withText(page(watch), "对").isSelected());
        assertFalse(withText(page(watch), "错").isSelected());
        assertEquals(View.GONE, page(watch).findViewById(R.id.btn_dingzheng).getVisibility());

        // Grading the corrected answer right marks both the answer and its whole submission
        // COMPLETED, with a result of 100.
        watch.findViewById(R.id.btn_grade_right).performClick();
        host.waitFor(() -> "COMPLETED".equals(submission("hd03-u-s1").get("status").getAsString()));
        assertEquals(100, answer("hd03-u-s1-q3").get("result").getAsInt());
        assertEquals("COMPLETED", answer("hd03-u-s1-q3").get("status").getAsString());
    }

    /**
     * Depth-first search that checks a view before its children. It returns the first TextView
     * whose text equals the given text exactly, or null.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void commentsShowTheThreadAndSendTextAndImages() throws Exception {
        TeacherGradeHomeworkActivity grade = grade(overview(), 0);
        page(grade).findViewById(R.id.btn_pizhu).performClick();
        TeacherGradeCommentsActivity comments = host.next(TeacherGradeCommentsActivity.class);
        // The answer already has a two-message thread, one message of which is a 3-second voice
        // note shown as "3''".
        host.waitForText(comments, "老师，-2和-1哪个更小？");
        assertTrue(AppHost.texts(comments).contains("3''"));
        // Sending with an empty box shows "请输入批注内容" and adds nothing.
        comments.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入批注内容", toast());
        ((TextView) comments.findViewById(R.id.edit_content)).setText("负数比较绝对值");
        comments.findViewById(R.id.btn_send).performClick();
        // The typed text stays in the box until the answer comes: wait for the new row.
        RecyclerView list = comments.findViewById(R.id.comments_list);
        host.waitFor(() -> count(list) == 3);
        // The typed text is stored as the third comment, at index 2.
        JsonArray thread = answer("hd11-u-s1-q1").getAsJsonArray("comments");
        assertEquals("负数比较绝对值", thread.get(2).getAsJsonObject().getAsJsonObject("content").get("text").getAsString());

        // The picked image is uploaded and posted as a fourth comment whose image is an http URL,
        // and its row shows the image view.
        sendImages(comments, photo(comments));
        host.waitFor(() -> count(list) == 4);
        assertTrue(thread.get(3).getAsJsonObject().getAsJsonObject("content").get("image").getAsString().startsWith("http://"));
        assertEquals(View.VISIBLE, row(host, list, 3).findViewById(R.id.image).getVisibility());

        comments.findViewById(R.id.btn_voice).performClick();
        // The voice button starts a recorder for a result. The test answers it with an empty
        // file's path and a 5-second duration.
        Intent record = shadowOf(comments).getNextStartedActivityForResult().intent;
        File voice = new File(comments.getCacheDir(), "voice.wav");
        // Creates an empty file so the path handed back exists.
        new FileOutputStream(voice).close();
        shadowOf(comments).receiveResult(record, android.app.Activity.RESULT_OK,
                new Intent().putExtra("record_audio_path", voice.getPath()).putExtra("record_audio_duration", 5));
        host.waitForText(comments, "5''");
        assertEquals(5, thread.get(4).getAsJsonObject().getAsJsonObject("content").getAsJsonObject("voice").get("duration").getAsInt());
        int[] student = new int[2];
        int[] teacher = new int[2];
        // Avatar x positions show which side each message sits on: the student's first row on the
        // left half, and the teacher's third row on the right half.
        row(host, list, 0).findViewById(R.id.avatar).getLocationOnScreen(student);
        row(host, list, 2).findViewById(R.id.avatar).getLocationOnScreen(teacher);
        assertTrue(student[0] < list.getWidth() / 2 && teacher[0] > list.getWidth() / 2);
    }

    @Test
    public void imagesOfABatchThatFailedAreNotSentWithTheNext() throws Exception {
        // Opens the comments of question 1 for the first student.
        page(grade(overview(), 0)).findViewById(R.id.btn_pizhu).performClick();
        TeacherGradeCommentsActivity comments = host.next(TeacherGradeCommentsActivity.class);
        host.waitForText(comments, "老师，-2和-1哪个更小？");
        sendImages(comments, photo(comments));
        // Once the picture is uploaded the server's clock runs ahead, so posting it as a comment fails.
        stepUntil(() -> host.server.files().containsKey("/uploads/1/photo.png"));
        host.server.setClockOffset(10 * 60 * 1000);
        host.waitFor(() -> "请求时间与服务器时间不符".equals(toast()));
        // Resets the clock before the second batch, which reuses the same file path as the first.
        host.server.setClockOffset(0);
        sendImages(comments, photo(comments));
        // Two existing comments plus one new one make three rows.
        host.waitFor(() -> count(comments.findViewById(R.id.comments_list)) == 3);
        // settle lets remaining work finish, so a late resend of the failed image would still show
        // up in the stored count of three.
        host.settle();
        assertEquals(3, answer("hd11-u-s1-q1").getAsJsonArray("comments").size());
    }

    private static String photo(Activity activity) throws Exception {
        // Each call overwrites the same cache file, with a 40×30 ARGB image written as PNG at
        // quality 100.
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo.getPath();
    }

    /** Picks the pictures in the comment screen's image selector. */
    private static void sendImages(Activity comments, String... paths) {
        // Clicking the image button starts the selector for a result. Its intent is answered with
        // RESULT_OK and an "outputList" ArrayList holding the given paths.
        comments.findViewById(R.id.btn_image).performClick();
        Intent pick = shadowOf(comments).getNextStartedActivityForResult().intent;
        shadowOf(comments).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("outputList", new ArrayList<>(Arrays.asList(paths))));
    }

    @Test
    public void theQuestionsOriginalAndAChatWithTheStudentOpen() {
        TeacherGradeHomeworkActivity grade = grade(overview(), 0);
        // The question-info button starts the details screen with showType 2. That intent is then
        // launched to check the question text.
        page(grade).findViewById(R.id.btn_watch_question_info).performClick();
        Intent original = started(HomeworkDetailsActivity.class);
        assertEquals(2, original.getIntExtra("showType", 0));
        HomeworkDetailsActivity details = host.launch(HomeworkDetailsActivity.class, original);
        // The text is searched across the whole window, because the view holding it is not known.
        host.waitFor(() -> withText(details.getWindow().getDecorView(), "下列各数中，最小的数是（  ）\nA. 0   B. -2   C. 1   D. -1") != null);

        page(grade).findViewById(R.id.btn_chart).performClick();
        // The chat button starts a chat with the shown student's id and name as extras.
        Intent chat = started(ChatActivity.class);
        assertEquals("u-s1", chat.getStringExtra("userid"));
        assertEquals("李明", chat.getStringExtra("userName"));
    }

    @Test
    public void theGuideShowsOnceWithItsArrowOverTheCorrectionButton() {
        TeacherGradeOverviewActivity overview = overview();
        TeacherGradeHomeworkActivity grade = grade(overview, 0);
        // Opening a grading screen for the first time shows a guide popup whose content is a
        // GuideView.
        PopupWindow guide = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        View view = guide.getContentView();
        assertTrue(view instanceof GuideView);

        View ask = page(grade).findViewById(R.id.btn_dingzheng);
        int[] at = new int[2];
        ask.getLocationOnScreen(at);
        // The guide's hole is taken as a circle centred on the correction button, with half the
        // button's larger side as its radius.
        int radius = Math.max(ask.getWidth(), ask.getHeight()) / 2;
        // The guide is drawn into a bitmap the size of the screen, so screen coordinates can be
        // used as pixel coordinates.
        Bitmap drawn = Bitmap.createBitmap(grade.getResources().getDisplayMetrics().widthPixels,
                grade.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // The scanned row is 10 px above the top of the circle. For example, a button at y=700
        // that is 40 high and 100 wide gives radius 50, centre 720 and row 660.
        int y = at[1] + ask.getHeight() / 2 - radius - 10;
        int left = -1;
        int right = -1;
        for (int x = 0; x < drawn.getWidth(); x++) {
            // The top-left pixel stands for the background. Any pixel that differs from it on this
            // row is taken as the arrow, and the first and last such x are kept.
            if (drawn.getPixel(x, y) != drawn.getPixel(0, 0)) {
                left = left < 0 ? x : left;
                right = x;
            }
        }
        // left > 0 also rules out finding no arrow at all (-1). The arrow must overlap the
        // button's horizontal span.
        assertTrue("arrow at " + left + ".." + right + ", button at " + at[0] + ".." + (at[0] + ask.getWidth()),
                left > 0 && left <= at[0] + ask.getWidth() && right >= at[0]);
        // Drawn again, as on any redraw: the hole stays clear, with no stray circle in it.
        view.draw(new Canvas(drawn));
        int cx = at[0] + ask.getWidth() / 2;
        int cy = at[1] + ask.getHeight() / 2;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                // Only points strictly within radius minus 2 are checked, leaving a 2 px edge.
                // With radius 50, that means dx²+dy² < 2304. Each of those pixels must be 0, fully
                // transparent.
                if (dx * dx + dy * dy < (radius - 2) * (radius - 2)) {
                    assertEquals(dx + "," + dy, 0, drawn.getPixel(cx + dx, cy + dy));
                }
            }
        }

        // After the guide is dismissed and its screen destroyed, opening question 2 must not
        // create a new popup, so the latest popup is still the same object.
        guide.dismiss();
        host.controller(grade).pause().stop().destroy();
        grade(overview, 1);
        assertEquals(guide, shadowOf(AppHost.app()).getLatestPopupWindow());
    }
}
