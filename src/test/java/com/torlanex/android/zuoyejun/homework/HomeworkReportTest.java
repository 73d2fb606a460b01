/*
 * Checks a student's homework report under Robolectric, from tapping a row of student01's homework
 * list through the report, its class rankings, each question's analysis, an answer in full and
 * self-correction. The row constants pick homeworks by status from the seeded list order, so they
 * hold only while that data is unchanged. Several helpers chain in a fixed order: homeworkList,
 * then report, question, and myAnswers or tab. Each one waits for the content the next one reads.
 * Pager pages are slid in by drawing the window by hand, because Robolectric runs no drawing
 * frames. The server's JSON is read back to check what corrections and comments sent.
 */
package com.torlanex.android.zuoyejun.homework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkListActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkReportActivity;
import com.torlanex.android.zuoyejun.activities.homework.StudentViewAnswerDetailsActivity;
import com.torlanex.android.zuoyejun.fragments.homework.HomeworkListFragment;
import com.torlanex.android.zuoyejun.fragments.homework.HomeworkRankFragment;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.fragments.homework.StudentDoHomeworkFragment;
import com.torlanex.android.zuoyejun.tly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.AppHost.answerWaiting;
import static com.torlanex.android.zuoyejun.homework.Screens.count;
import static com.torlanex.android.zuoyejun.homework.Screens.homeworkTab;
import static com.torlanex.android.zuoyejun.homework.Screens.logIn;
import static com.torlanex.android.zuoyejun.homework.Screens.row;
import static com.torlanex.android.zuoyejun.AppHost.stepUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * A student's homework report, opened from the homework list of the homework tab: result and class
 * ranking, the analysis of each question (question and analysis, my answers, comments), one answer
 * in full, self-correction.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeworkReportTest {
    // Rows of student01's homework list (newest first).
    private static final int GRADING_HD11 = 7;
    private static final int COMPLETED_HD09 = 8;
    private static final int COMPLETED_HD05 = 10;
    private static final int CORRECTING_HD03 = 11;
    private static final int COMPLETED_HD01 = 12;

    /**
     * A new host and server come from setUp in every test, so data edits never carry over.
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

    /** student01's homework list, from the homework tab's list button. */
    private RecyclerView homeworkList() {
        MainActivity main = logIn(host, "student01");
        host.waitForText(main, "最新动态");
        homeworkTab(main).findViewById(R.id.top_btn2).performClick();
        HomeworkListActivity activity = host.next(HomeworkListActivity.class);
        // When several list fragments exist, the last one's recycler is kept. The copy into the
        // final local rows is needed because list is reassigned, and a lambda may only capture
        // effectively final locals.
        RecyclerView list = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeworkListFragment) {
                list = fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        RecyclerView rows = list;
        host.waitFor(() -> count(rows) == 13);
        return rows;
    }

    private HomeworkReportActivity report(RecyclerView list, int row) {
        row(host, list, row).performClick();
        // The report is returned only once its own rate has loaded, so callers can read its answer
        // at once.
        HomeworkReportActivity report = host.next(HomeworkReportActivity.class);
        // The tab "正确率排名" shows at once; the report's own rate ("正确率 n%") comes with its answer.
        host.waitFor(() -> AppHost.texts(report).stream().anyMatch(t -> t.matches("正确率 \\d+%")));
        return report;
    }

    /** Taps a question of the report; its analysis opens over the report. */
    private View question(HomeworkReportActivity report, int position) {
        // Idling lets the fragment transaction commit. Without it,
        // findFragmentById(R.id.container) could still be null.
        row(host, report.findViewById(R.id.recycler_view), position).performClick();
        host.idle();
        return report.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Taps a tab and lets its page slide in (the pager scrolls as it is drawn). */
    private void tab(View root, int position) {
        // Tabs are added once the data has arrived, so the tab is waited on before it is selected.
        host.waitFor(() -> ((TabLayout) root.findViewById(R.id.tabs)).getTabAt(position) != null);
        ((TabLayout) root.findViewById(R.id.tabs)).getTabAt(position).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View decor = root.getRootView();
        // Drawing the whole window onto a bitmap of its own size makes the pager compute its
        // scroll as a frame would. The window must already be laid out, since a zero width or
        // height makes Bitmap.createBitmap throw.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        host.idle();
    }

    /** My answers of the analysis: its tab, once the answers are in. */
    private RecyclerView myAnswers(View analysis) {
        tab(analysis, 1);
        // "1." appears once the first numbered answer is bound, so the answer sheet has rows to
        // read.
        host.waitFor(() -> AppHost.texts(analysis).contains("1."));
        return analysis.findViewById(R.id.container).findViewById(R.id.answer_sheet);
    }

    /** A ranking page of the report: 0 by correct rate, 1 by submit time. */
    private static RecyclerView rankPage(HomeworkReportActivity report, int page) {
        // The ranking pages are found in fragment manager order, which the tests take as page
        // order.
        List<View> pages = new ArrayList<>();
        for (Fragment fragment : report.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeworkRankFragment) {
                pages.add(fragment.getView().findViewById(R.id.recycler_view));
            }
        }
        return (RecyclerView) pages.get(page);
    }

    /** The rows of a ranking page: name, correct rate, then time or "未提交". */
    private List<List<String>> ranking(HomeworkReportActivity report, int page) {
        RecyclerView list = rankPage(report, page);
        List<List<String>> rows = new ArrayList<>();
        // Every row is read, including any not on screen, so each row has name, rate and time in
        // that order.
        for (int i = 0; i < count(list); i++) {
            rows.add(AppHost.texts(row(host, list, i)));
        }
        return rows;
    }

    /**
     * A row with fewer texts than the column index throws IndexOutOfBoundsException.
     */
    private static List<String> column(List<List<String>> rows, int column) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows) {
            out.add(row.get(column));
        }
        return out;
    }

    /**
     * Searches every submission's questions by id. An absent id fails with an AssertionError
     * naming it, rather than a null dereference.
     */
    private JsonObject answered(String id) {
        for (JsonElement submission : host.server.data().getAsJsonArray("homeworkSubmissions")) {
            for (JsonElement question : submission.getAsJsonObject().getAsJsonArray("questions")) {
                if (question.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return question.getAsJsonObject();
                }
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void reportShowsMyResultTheClassRankingAndEachQuestionsAnalysis() {
        // In hd05 the student's own rate is 83%, and the rate ranking lists the five students from
        // highest rate to lowest, with ties kept together.
        HomeworkReportActivity report = report(homeworkList(), COMPLETED_HD05);
        host.waitFor(() -> AppHost.texts(report).containsAll(Arrays.asList("有理数的乘方", "正确率 83%", "1", "2", "3", "正确率排名", "提交时间")));
        host.waitFor(() -> count(rankPage(report, 0)) == 5);
        List<List<String>> ranking = ranking(report, 0);
        assertEquals(Arrays.asList("李明", "孙丽", "王小红", "赵强", "周杰"), column(ranking, 0));
        assertEquals(Arrays.asList("83%", "83%", "66%", "66%", "0%"), column(ranking, 1));
        // 孙丽 has no avatar: one is drawn from the name.
        RecyclerView rank = rankPage(report, 0);
        host.waitFor(() -> ((ImageView) row(host, rank, 1).findViewById(R.id.avatar)).getDrawable() != null);

        View analysis = question(report, 2);
        host.waitFor(() -> AppHost.texts(analysis).containsAll(Arrays.asList("题目解析", "我的答案", "评论",
                "计算：(1) 3 + (-5) = ____；(2) (-2) × 3 = ____", "异号两数相加取绝对值大的符号；异号两数相乘得负。")));
        // Back closes only the analysis layered over the report: the container turns GONE and the
        // report stays open.
        report.onBackPressed();
        host.idle();
        assertEquals(View.GONE, report.findViewById(R.id.container).getVisibility());
        assertFalse(report.isFinishing());
    }

    @Test
    public void submitTimeRankingPutsTheUnsubmittedLast() {
        // On the submit-time page the two who never submitted come last, with "未提交" in place of a
        // time.
        HomeworkReportActivity report = report(homeworkList(), GRADING_HD11);
        tab(report.getWindow().getDecorView(), 1);
        List<List<String>> ranking = ranking(report, 1);
        assertEquals(Arrays.asList("赵强", "王小红", "李明", "孙丽", "周杰"), column(ranking, 0));
        assertEquals("未提交", ranking.get(4).get(2));
        assertEquals("未提交", ranking.get(3).get(2));
        assertNotEquals("未提交", ranking.get(2).get(2));
    }

    @Test
    public void analysisShowsTheQuestionMyMarkedAnswerAndTheCommentThread() {
        HomeworkReportActivity report = report(homeworkList(), COMPLETED_HD01);
        View analysis = question(report, 0);
        host.waitFor(() -> AppHost.texts(analysis).contains("负数小于0，两个负数绝对值大的反而小，所以-2最小。"));

        // The first answer shows its mark, and of its options only the second (index 1) is
        // selected, matching the pick stored for it.
        RecyclerView sheet = myAnswers(analysis);
        View answer = row(host, sheet, 0);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.status).getVisibility());
        RecyclerView options = answer.findViewById(R.id.answer_sheet);
        assertTrue(row(host, options, 1).findViewById(R.id.item).isSelected());
        assertFalse(row(host, options, 0).findViewById(R.id.item).isSelected());

        tab(analysis, 2);
        host.waitFor(() -> AppHost.texts(analysis).contains("做得很好，继续保持！"));
        // Sending with no text gives a toast and sends nothing. After a real send the question
        // holds two comments: the teacher's one and this one, with the student's user id.
        analysis.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入批注内容", ShadowToast.getTextOfLatestToast());
        ((EditText) analysis.findViewById(R.id.edit_content)).setText("谢谢老师，我记住了");
        analysis.findViewById(R.id.btn_send).performClick();
        host.waitFor(() -> answered("hd01-u-s1-q1").getAsJsonArray("comments").size() == 2);
        JsonObject sent = answered("hd01-u-s1-q1").getAsJsonArray("comments").get(1).getAsJsonObject();
        assertEquals("u-s1", sent.get("userId").getAsString());
        assertEquals("谢谢老师，我记住了", sent.getAsJsonObject("content").get("text").getAsString());
        host.waitFor(() -> AppHost.texts(analysis).contains("谢谢老师，我记住了"));
    }

    @Test
    public void anAnalysisThatComesAfterTheStudentLeftShowsOnReturn() throws Exception {
        HomeworkReportActivity report = report(homeworkList(), COMPLETED_HD01);
        // The tap asks for the question, and stepUntil steps until the analysis's inner
        // StudentDoHomeworkFragment exists. The answer is then given while the report is paused
        // and stopped, and must still show once the report is restarted and resumed.
        row(host, report.findViewById(R.id.recycler_view), 0).performClick();
        // The question is asked for and comes after the student has left.
        stepUntil(() -> report.getSupportFragmentManager().findFragmentById(R.id.container) != null && report.getSupportFragmentManager()
                .findFragmentById(R.id.container).getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof StudentDoHomeworkFragment));
        answerWaiting();
        host.controller(report).pause().stop();
        host.idle();
        host.controller(report).restart().resume();
        host.waitForText(report, "负数小于0，两个负数绝对值大的反而小，所以-2最小。");
    }

    @Test
    public void answerArrowShowsTheAnswerInFullBesideTheStandardAnswer() {
        RecyclerView list = homeworkList();
        RecyclerView sheet = myAnswers(question(report(list, COMPLETED_HD05), 2));
        // The arrow of an answer row opens it in full beside the reference answer ("参考答案：-2  -6").
        row(host, sheet, 0).findViewById(R.id.goto_details).performClick();
        StudentViewAnswerDetailsActivity details = host.next(StudentViewAnswerDetailsActivity.class);
        host.waitFor(() -> AppHost.texts(details).containsAll(Arrays.asList("答案详情", "参考答案：-2  -6", "2", "-6")));

        // A short answer comes in a fragment of its own inside the row.
        sheet = myAnswers(question(report(list, COMPLETED_HD09), 0));
        row(host, sheet, 0).findViewById(R.id.goto_details).performClick();
        StudentViewAnswerDetailsActivity shortAnswer = host.next(StudentViewAnswerDetailsActivity.class);
        host.waitFor(() -> AppHost.texts(shortAnswer).contains("2x = 4，x = 2"));
    }

    @Test
    public void answerInFullShowsABlankLeftEmptyBesideAFormulaStandardAnswer() {
        // The teacher wrote the first blank's standard answer by hand; the student left it empty.
        for (JsonElement homework : host.server.data().getAsJsonArray("homeworks")) {
            if (homework.getAsJsonObject().get("id").getAsString().equals("hw05")) {
                homework.getAsJsonObject().getAsJsonArray("groups").get(1).getAsJsonObject().getAsJsonArray("questions").get(0)
                        .getAsJsonObject().getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("standardAnswer", Urls.FORMULA_BASE_URL + "-2");
            }
        }
        answered("hd05-u-s1-q3").getAsJsonArray("answers").get(0).getAsJsonObject().remove("answer");
        RecyclerView sheet = myAnswers(question(report(homeworkList(), COMPLETED_HD05), 2));
        row(host, sheet, 0).findViewById(R.id.goto_details).performClick();
        StudentViewAnswerDetailsActivity details = host.next(StudentViewAnswerDetailsActivity.class);
        host.waitForText(details, "-6");
        EditText blank = details.findViewById(R.id.container).findViewById(R.id.input);
        assertEquals(View.VISIBLE, blank.getVisibility());
        assertEquals("", blank.getText().toString());
    }

    @Test
    public void selfCorrectionSendsTheEditedAnswerForTheTeacherToReview() {
        HomeworkReportActivity report = report(homeworkList(), COMPLETED_HD05);
        View analysis = question(report, 2);
        RecyclerView sheet = myAnswers(analysis);
        // The button reads "开始订正" until tapped, then "提交订正" while the blanks can be edited. After
        // the submit toast it reads "开始订正" again.
        TextView correct = analysis.findViewById(R.id.btn_correct);
        assertEquals("开始订正", correct.getText().toString());
        correct.performClick();
        host.idle();
        assertEquals("提交订正", correct.getText().toString());
        RecyclerView blanks = row(host, sheet, 0).findViewById(R.id.answer_sheet);
        EditText first = row(host, blanks, 0).findViewById(R.id.input);
        assertTrue(first.isEnabled());
        first.setText("-2");
        correct.performClick();
        host.waitFor(() -> "订正已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开始订正", correct.getText().toString());

        // Both blanks get a correction: the edited first one (-2) and the unchanged second one
        // (-6). The question's status becomes CORRECTING.
        JsonObject question = answered("hd05-u-s1-q3");
        assertEquals("-2", question.getAsJsonArray("answers").get(0).getAsJsonObject().get("correction").getAsString());
        assertEquals("-6", question.getAsJsonArray("answers").get(1).getAsJsonObject().get("correction").getAsString());
        assertEquals("CORRECTING", question.get("status").getAsString());
        boolean told = false;
        for (JsonElement news : host.server.data().getAsJsonArray("homeworkNews")) {
            JsonObject item = news.getAsJsonObject();
            // The has() check is needed because some news items carry no homeworkSubmissionId, and
            // get() would return null there. The test needs a type-5 item addressed to u-t1 for
            // submission hd05-u-s1.
            told |= item.get("type").getAsInt() == 5 && item.get("userId").getAsString().equals("u-t1")
                    && "hd05-u-s1".equals(item.has("homeworkSubmissionId") ? item.get("homeworkSubmissionId").getAsString() : null);
        }
        assertTrue(told);
    }

    @Test
    public void selfCorrectionFillsABlankLeftEmpty() {
        // With its first answer removed, the blank starts empty, and typing into it during
        // correction must still be sent as that blank's correction.
        answered("hd05-u-s1-q3").getAsJsonArray("answers").get(0).getAsJsonObject().remove("answer");
        View analysis = question(report(homeworkList(), COMPLETED_HD05), 2);
        RecyclerView sheet = myAnswers(analysis);
        TextView correct = analysis.findViewById(R.id.btn_correct);
        correct.performClick();
        host.idle();
        RecyclerView blanks = row(host, sheet, 0).findViewById(R.id.answer_sheet);
        ((EditText) row(host, blanks, 0).findViewById(R.id.input)).setText("-2");
        correct.performClick();
        host.waitFor(() -> "订正已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("-2", answered("hd05-u-s1-q3").getAsJsonArray("answers").get(0).getAsJsonObject().get("correction").getAsString());
    }

    @Test
    public void selfCorrectionIsOfferedOnlyForAnAnswerNotFullyRightOnceGraded() {
        RecyclerView list = homeworkList();
        HomeworkReportActivity report = report(list, COMPLETED_HD05);
        // Question 0 of hd05 is fully right, so correction is hidden. The two back presses close
        // the analysis and then the report, leaving the list for the next rows.
        View right = question(report, 0);
        myAnswers(right);
        assertEquals(View.GONE, right.findViewById(R.id.btn_correct).getVisibility());
        report.onBackPressed();
        report.onBackPressed();

        // A wrong answer in the correcting hd03 offers correction, while hd11, still being graded,
        // does not.
        View wrong = question(report(list, CORRECTING_HD03), 2);
        myAnswers(wrong);
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.btn_correct).getVisibility());

        View ungraded = question(report(list, GRADING_HD11), 0);
        myAnswers(ungraded);
        assertEquals(View.GONE, ungraded.findViewById(R.id.btn_correct).getVisibility());
    }
}
