/*
 * Drives a student through homework: the start list, answering each group of questions,
 * handwriting, short answers with an image and a voice, the answer card, error reports and handing
 * in. Each test starts a new backend, and `tab()` logs the student in on first use. Helpers chain
 * as `tab` → `startList` → `open` → `sheet` / `answer` → `next`. `submission` and `held` read the
 * server's JSON to check what was saved when a group was left. `host.next` returns the activity
 * just started, and `deliverResult` hands a finished activity's result back.
 */
package com.torlanex.android.zuoyejun.homework;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.handwriting.HandWritingActivity;
import com.torlanex.android.zuoyejun.activities.homework.AnswerSheetCardActivity;
import com.torlanex.android.zuoyejun.activities.homework.JDAnswerActivity;
import com.torlanex.android.zuoyejun.activities.homework.StudentDoHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.StudentStartHomeworkActivity;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.widgets.DeviceImages;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.AudioRecorderActivity;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.AppHost.answerWaiting;
import static com.torlanex.android.zuoyejun.homework.Screens.count;
import static com.torlanex.android.zuoyejun.homework.Screens.homeworkTab;
import static com.torlanex.android.zuoyejun.homework.Screens.logIn;
import static com.torlanex.android.zuoyejun.homework.Screens.properties;
import static com.torlanex.android.zuoyejun.homework.Screens.row;
import static com.torlanex.android.zuoyejun.homework.Screens.started;
import static com.torlanex.android.zuoyejun.AppHost.stepUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Doing a homework: the start list, answering each group, short answers, the answer card, error reports, handing in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoHomeworkTest {
    private AppHost host;
    /**
     * Null until `tab()` first logs in; after that it is reused for the rest of the test.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
    }

    @After
    public void tearDown() {
        host.close();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The homework tab of the student, logged in as LoginActivity leaves it. */
    private View tab() {
        if (main == null) {
            main = logIn(host, "student01");
            // Waits for a feed text, so the tab's content has loaded before it is used.
            host.waitForText(main, "老师催你交作业了");
        }
        return homeworkTab(main);
    }

    /** The student's start list, reached from the homework tab. */
    private RecyclerView startList() {
        tab().findViewById(R.id.top_btn1).performClick();
        RecyclerView list = host.next(StudentStartHomeworkActivity.class).findViewById(R.id.recycler_view);
        // Waits until at least one row is shown before the list is returned.
        host.waitFor(() -> count(list) > 0);
        return list;
    }

    /** Opens the homework of that name from the start list and waits for its first group. */
    private StudentDoHomeworkActivity open(String name) {
        RecyclerView list = startList();
        for (int i = 0; i < count(list); i++) {
            // `texts` returns a list, so `contains` needs an exact text: `角` matches only a row
            // showing exactly `角`, not `余角和补角`. Every matching row is clicked, not just the first.
            if (AppHost.texts(row(host, list, i)).contains(name)) {
                row(host, list, i).performClick();
            }
        }
        StudentDoHomeworkActivity activity = host.next(StudentDoHomeworkActivity.class);
        // The sheet shows up only once the first group has loaded.
        host.waitFor(() -> sheet(activity) != null);
        return activity;
    }

    /** The answer sheet of the group on screen, or null before it is there. */
    private static RecyclerView sheet(StudentDoHomeworkActivity activity) {
        // The container is absent while no group is shown; null is returned then.
        View container = activity.findViewById(R.id.container_answersheet);
        return container == null ? null : (RecyclerView) container.findViewById(R.id.answer_sheet);
    }

    /** Blank or option j of question i of the group on screen. */
    private View answer(StudentDoHomeworkActivity activity, int i, int j) {
        // Row i of the group's sheet holds its own inner `answer_sheet` list, and row j of that
        // inner list is the blank or option.
        return row(host, (RecyclerView) row(host, sheet(activity), i).findViewById(R.id.answer_sheet), j);
    }

    /** Taps next (or hand in) and waits until the group has changed. */
    private void next(StudentDoHomeworkActivity activity) {
        RecyclerView before = sheet(activity);
        activity.findViewById(R.id.btn_next).performClick();
        // Each new group builds a new sheet, so the test waits for a change of identity; finishing
        // covers handing in after the last group.
        host.waitFor(() -> activity.isFinishing() || sheet(activity) != null && sheet(activity) != before);
    }

    private void menu(Activity activity, int item) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        // Lets the menu action's effects run before the caller checks them.
        host.idle();
    }

    /**
     * Linear search by id; returns null if none matches, and `held` would then throw.
     */
    private JsonObject submission(String id) {
        for (JsonElement e : host.server.data().getAsJsonArray("homeworkSubmissions")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** What the server holds for question q of the submission: its status and its answers. */
    private String held(String submissionId, int q) {
        JsonObject question = submission(submissionId).getAsJsonArray("questions").get(q).getAsJsonObject();
        // The status, then each answer's JSON form separated by spaces, so strings come out
        // quoted, for example `GRADING "-3" "-6"`.
        StringBuilder out = new StringBuilder(question.get("status").getAsString());
        question.getAsJsonArray("answers").forEach(a -> out.append(' ').append(a.getAsJsonObject().get("answer")));
        return out.toString();
    }

    @Test
    public void startHomeworkListsWhatIsToDoAndClosesOnOpeningOne() {
        RecyclerView list = startList();
        // Three homeworks are still to do for this student.
        assertEquals(3, count(list));
        assertTrue(AppHost.texts(row(host, list, 0)).containsAll(Arrays.asList("余角和补角", "进行中")));
        row(host, list, 0).performClick();
        assertEquals("hd19-u-s1", started(StudentDoHomeworkActivity.class).getStringExtra("homeworkSubmissionId"));
        // Opening a homework also closes the start list.
        assertTrue(((Activity) list.getContext()).isFinishing());
    }

    @Test
    public void doingAHomeworkKeepsEachGroupsAnswersAndHandsItIn() {
        StudentDoHomeworkActivity activity = open("角");
        assertTrue(AppHost.texts(activity).containsAll(Arrays.asList("角", "计算：(1) 3 + (-5) = ____；(2) (-2) × 3 = ____", "-2", "-6", "下一题")));
        ((TextView) answer(activity, 0, 0).findViewById(R.id.input)).setText("-3");
        next(activity);
        // Leaving the group saved it: the first blank holds the typed -3, and the second keeps its
        // earlier -6.
        assertEquals("GRADING \"-3\" \"-6\"", held("hd17-u-s1", 0));
        assertTrue(AppHost.texts(activity).containsAll(Arrays.asList("解方程 2x + 3 = 7，写出过程。", "作答", "上一题", "提交作业")));
        activity.findViewById(R.id.btn_before).performClick();
        // Going back shows the saved -3 again.
        host.waitFor(() -> AppHost.texts(activity).contains("-3"));
        next(activity);
        // The first call moves forward to the second group again, and the second call hands the
        // homework in, which finishes the screen.
        next(activity);
        assertTrue(activity.isFinishing());
        assertEquals("作业已提交", toast());
        assertEquals("GRADING", submission("hd17-u-s1").get("status").getAsString());
        assertTrue(AppPropertyHelper.isHomeworkListNeedRefresh(properties()));
        JsonArray news = host.server.data().getAsJsonArray("homeworkNews");
        JsonObject last = news.get(news.size() - 1).getAsJsonObject();
        // The newest news entry names the teacher's user, its type and the deployment.
        assertEquals("u-t1 2 hd17", last.get("userId").getAsString() + " " + last.get("type") + " " + last.get("homeworkDeploymentId").getAsString());
        // One homework fewer to do: 3 drops to 2.
        assertEquals(2, count(startList()));
    }

    @Test
    public void aFillInChangedOnlyInLetterCaseIsKept() {
        // The stored first answer becomes `x`, so typing `X` differs only in letter case and must
        // still be saved.
        submission("hd17-u-s1").getAsJsonArray("questions").get(0).getAsJsonObject().getAsJsonArray("answers")
                .get(0).getAsJsonObject().addProperty("answer", "x");
        StudentDoHomeworkActivity activity = open("角");
        ((TextView) answer(activity, 0, 0).findViewById(R.id.input)).setText("X");
        next(activity);
        assertEquals("GRADING \"X\" \"-6\"", held("hd17-u-s1", 0));
    }

    @Test
    public void aGroupThatComesAfterTheStudentLeftShowsOnReturn() throws Exception {
        StudentDoHomeworkActivity activity = open("角");
        RecyclerView before = sheet(activity);
        Fragment first = activity.getSupportFragmentManager().findFragmentByTag("do_homework");
        activity.findViewById(R.id.btn_next).performClick();
        // The next group is asked for and comes after the student has left.
        stepUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("do_homework") != first);
        answerWaiting();
        // The group's answer is handled while the screen is stopped, and after restart and resume
        // its sheet must appear.
        host.controller(activity).pause().stop();
        host.idle();
        host.controller(activity).restart().resume();
        host.waitFor(() -> sheet(activity) != null && sheet(activity) != before);
    }

    @Test
    public void choiceTrueFalseAndFillInAnswers() {
        // Class 2's homework with a choice, a true/false and a fill-in question, given to this student too.
        JsonObject copy = JsonParser.parseString(submission("hd20-u-s6").toString().replace("hd20-u-s6", "hd20-u-s1")).getAsJsonObject();
        copy.addProperty("studentId", "u-s1");
        // Removes every answer and resets each status, so all the questions start unanswered.
        copy.getAsJsonArray("questions").forEach(q -> q.getAsJsonObject().getAsJsonArray("answers").forEach(a -> a.getAsJsonObject().remove("answer")));
        copy.getAsJsonArray("questions").forEach(q -> q.getAsJsonObject().addProperty("status", "PROCESSING"));
        host.server.data().getAsJsonArray("homeworkSubmissions").add(copy);
        StudentDoHomeworkActivity activity = open("数据的收集");
        // Options 2 and then 1 of the choice question; as the held value shows, both are kept, in
        // the order tapped, as `["C","B"]`.
        answer(activity, 0, 2).performClick();
        answer(activity, 0, 1).performClick();
        answer(activity, 1, 1).performClick();
        host.idle();
        assertTrue(answer(activity, 0, 1).findViewById(R.id.item).isSelected());
        assertFalse(answer(activity, 0, 3).findViewById(R.id.item).isSelected());
        next(activity);
        // The choice answer is a JSON array stored as a string, and `held` prints it in JSON form
        // again, which doubles the escaping.
        assertEquals("GRADING \"[\\\"C\\\",\\\"B\\\"]\"", held("hd20-u-s1", 0));
        assertEquals("GRADING \"false\"", held("hd20-u-s1", 1));
        ((TextView) answer(activity, 0, 0).findViewById(R.id.input)).setText("-2");
        next(activity);
        // The second blank was left empty, and it is held as an empty string.
        assertEquals("GRADING \"-2\" \"\"", held("hd20-u-s1", 2));
    }

    @Test
    public void fillInByHandwriting() throws Exception {
        StudentDoHomeworkActivity activity = open("角");
        // The formula button of blank 1 opens handwriting input.
        answer(activity, 0, 1).findViewById(R.id.edit_formula).performClick();
        HandWritingActivity writing = host.next(HandWritingActivity.class);
        host.controller(writing).windowFocusChanged(true);
        WebView page = writing.findViewById(R.id.content);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(Urls.handwriting, shadow.getLastLoadedUrl());
        // The page loads, reads its canvas and sends what was written.
        shadow.getWebViewClient().onPageFinished(page, Urls.handwriting);
        // Calls the screen's own steps that follow page load, since no page runs here.
        writing.getHandwritingData();
        writing.initCanvas();
        Object bridge = shadow.getJavascriptInterface("demo");
        // The bridge object's `getString` is found on its runtime class by reflection and made
        // accessible; calling it stands in for the page sending what was written.
        Method getString = bridge.getClass().getMethod("getString", int.class, String.class, String.class);
        getString.setAccessible(true);
        getString.invoke(bridge, 2, "x^{2}", "");
        host.idle();
        assertTrue(writing.isFinishing());
        host.deliverResult(activity, writing);
        // The written formula is shown as an image in blank 1.
        assertEquals(View.VISIBLE, answer(activity, 0, 1).findViewById(R.id.image).getVisibility());
        next(activity);
        // Held as `FORMULA_BASE_URL` followed by the formula text, with backslashes doubled to
        // match the JSON form that `held` prints.
        assertEquals("GRADING \"-2\" \"" + Urls.FORMULA_BASE_URL.replace("\\", "\\\\") + "x^{2}\"", held("hd17-u-s1", 0));
    }

    /** Opens the short answer of the first group of 余角和补角 for editing. */
    private JDAnswerActivity shortAnswer(StudentDoHomeworkActivity activity) {
        TextView button = row(host, sheet(activity), 0).findViewById(R.id.btn_input_answer);
        // The button reads "edit answer" because this group's first question already has an
        // answer.
        assertEquals("修改答案", button.getText().toString());
        button.performClick();
        JDAnswerActivity editor = host.next(JDAnswerActivity.class);
        host.idle();
        return editor;
    }

    @Test
    public void shortAnswerWithTextImagesAndVoice() throws Exception {
        DeviceImages.install();
        // Puts one 400 by 300 photo on the device, for the image selector to list.
        DeviceImages.addPhoto("answer.jpg", 400, 300, 100);
        // Granted up front, so neither the selector nor the recorder stops to ask for permission.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        StudentDoHomeworkActivity activity = open("余角和补角");
        JDAnswerActivity editor = shortAnswer(activity);
        assertTrue(AppHost.texts(editor).contains("2x = 4，x = 2"));
        RecyclerView images = editor.findViewById(R.id.images);
        row(host, images, 0).performClick();
        ImageSelectorActivity selector = host.next(ImageSelectorActivity.class);
        ((RecyclerView) selector.findViewById(R.id.image_list)).getChildAt(1).findViewById(R.id.check).performClick();
        selector.findViewById(R.id.btn_done).performClick();
        host.deliverResult(editor, selector);
        // Waits until the images list holds two rows after the pick.
        host.waitFor(() -> count(images) == 2);

        // The microphone delivers its samples in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Paces reading at 192000 bytes a second: a read of 19200 bytes sleeps 100 ms.
                    Thread.sleep(size * 1000L / (48000 * 4));
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return size;
            }
        });
        editor.findViewById(R.id.btn_record).performClick();
        AudioRecorderActivity recorder = host.next(AudioRecorderActivity.class);
        recorder.findViewById(R.id.btn_record).performClick();
        // About one second of recording, which the editor then shows as `1''`.
        Thread.sleep(1000);
        recorder.findViewById(R.id.btn_record).performClick();
        recorder.findViewById(R.id.btn_done).performClick();
        host.deliverResult(editor, recorder);
        host.waitFor(() -> AppHost.texts(editor).contains("1''"));
        assertTrue(AppHost.texts(editor).contains("还可录制4段语音"));

        menu(editor, R.id.done);
        assertTrue(editor.isFinishing());
        host.deliverResult(activity, editor);
        next(activity);
        // The short answer is stored as a JSON string holding the text, the uploaded images and
        // the voices.
        String given = submission("hd19-u-s1").getAsJsonArray("questions").get(0).getAsJsonObject()
                .getAsJsonArray("answers").get(0).getAsJsonObject().get("answer").getAsString();
        JsonObject held = JsonParser.parseString(given).getAsJsonObject();
        assertEquals("2x = 4，x = 2", held.get("content").getAsString());
        // The picked image was uploaded, so its URL points at the upload server rather than at the
        // device.
        assertTrue(held.getAsJsonArray("images").get(0).getAsJsonObject().get("url").getAsString().startsWith("http://static.example/uploads/"));
        assertEquals(1, held.getAsJsonArray("voices").get(0).getAsJsonObject().get("duration").getAsInt());
    }

    @Test
    public void shortAnswerNeedsThePartsItsQuestionAsksFor() {
        JDAnswerActivity editor = shortAnswer(open("余角和补角"));
        TextView text = editor.findViewById(R.id.input);
        text.setText("");
        // An empty answer is refused with a toast first.
        menu(editor, R.id.done);
        assertEquals("请先作答", toast());
        text.setText("x = 2");
        menu(editor, R.id.done);
        // Text alone is refused too, since this question asks for an image, and the editor stays
        // open.
        assertEquals("本题需要图片作答", toast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void answerCardShowsWhatIsAnsweredAndJumpsToAQuestion() {
        StudentDoHomeworkActivity activity = open("角");
        menu(activity, R.id.answer_card);
        AnswerSheetCardActivity card = host.next(AnswerSheetCardActivity.class);
        RecyclerView cells = card.findViewById(R.id.recycler_view);
        // The card shows exactly its title and one cell for each question.
        assertEquals(Arrays.asList("角答题卡", "1", "2"), AppHost.texts(card));
        // The first cell is selected because its question has an answer; the second has none.
        assertTrue(row(host, cells, 0).findViewById(R.id.item).isSelected());
        assertFalse(row(host, cells, 1).findViewById(R.id.item).isSelected());
        row(host, cells, 1).performClick();
        // Android brings the homework back to the top, closing the card above it.
        Intent back = started(StudentDoHomeworkActivity.class);
        // The test closes the card itself and hands the intent to the homework screen that already
        // exists, standing in for that behaviour.
        card.finish();
        host.controller(activity).newIntent(back);
        host.waitForText(activity, "解方程 2x + 3 = 7，写出过程。");
    }

    /** Types into the report dialog and sends it. */
    private Dialog report(String text) {
        // The latest dialog is the report dialog the menu just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input)).setText(text);
        dialog.findViewById(R.id.submit).performClick();
        host.idle();
        return dialog;
    }

    @Test
    public void reportsAnErrorInTheGroupOnScreen() {
        StudentDoHomeworkActivity activity = open("角");
        menu(activity, R.id.report_error);
        // A valid report closes the dialog.
        assertFalse(report("第二空的乘号印错了").isShowing());
        host.waitFor(() -> "已提交，谢谢指正".equals(toast()));
        // The report is the first and only entry, and it names the student, the group on screen
        // and the typed text.
        JsonObject report = host.server.data().getAsJsonArray("errorReports").get(0).getAsJsonObject();
        assertEquals("u-s1 hw17-g1 第二空的乘号印错了", report.get("userId").getAsString() + " "
                + report.get("homeworkQuestionGroupId").getAsString() + " " + report.get("content").getAsString());
    }

    @Test
    public void anErrorReportHasFiveTo250Characters() {
        StudentDoHomeworkActivity activity = open("角");
        menu(activity, R.id.report_error);
        // Three characters, under the minimum of five: the dialog stays open.
        assertTrue(report("印错了").isShowing());
        assertEquals("请输入5到250个字的错误描述", toast());
        // Clears the toast, so the next check must see a toast shown again.
        ShadowToast.reset();
        // 251 characters, one over the maximum of 250.
        char[] long251 = new char[251];
        Arrays.fill(long251, '错');
        assertTrue(report(new String(long251)).isShowing());
        assertEquals("请输入5到250个字的错误描述", toast());
        // Neither report was sent.
        assertEquals(0, host.server.data().getAsJsonArray("errorReports").size());
    }

    @Test
    public void aHomeworkHandedInIsNotStartedAgain() {
        // Row 6 of the tab's own list opens a homework that was already handed in.
        row(host, (RecyclerView) tab().findViewById(R.id.recycler_view), 6).performClick();
        StudentDoHomeworkActivity activity = host.next(StudentDoHomeworkActivity.class);
        assertEquals("hd24-u-s1", activity.getIntent().getStringExtra("homeworkSubmissionId"));
        host.waitFor(() -> "作业已提交".equals(toast()));
        // It shows the toast and no answer sheet.
        assertNull(sheet(activity));
    }
}
