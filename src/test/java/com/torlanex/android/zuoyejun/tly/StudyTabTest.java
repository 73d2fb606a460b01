/*
 * Drives the school portal's study tab end to end under Robolectric, against a newly started
 * BackendServer held by an AppHost that setUp creates and tearDown closes. Each test first edits
 * the server's JSON data if needed. It then writes a stored login with logIn and opens the tab
 * through the launcher entry with studyTab. From there it moves between screens with tap,
 * host.next and host.deliverResult. Assertions read on-screen texts, toasts, started intents and
 * the server's electiveStudents array, which enrolments counts. Data edits and logIn must come
 * before the screen that reads them is opened.
 */
package com.torlanex.android.zuoyejun.tly;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.tly.activities.TLYDetailsActivity;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;
import com.torlanex.android.zuoyejun.tly.activities.study.TLYEvaluationActivity;
import com.torlanex.android.zuoyejun.tly.activities.study.TLYSyllabusActivity;
import com.torlanex.android.zuoyejun.tly.activities.study.chooseclass.TLYChooseClassActivity;
import com.torlanex.android.zuoyejun.tly.activities.study.chooseclass.TLYChooseClassDetailActivity;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study tab of the school portal: timetable, electives, evaluation posts, the answer app row. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabTest {
    /**
     * Recreated in setUp for every test around a newly started server.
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

    @Test
    public void timetableShowsTheClassLessonsWithTheSchoolElectivesInTheirSlots() {
        logIn("student01", 2);
        tap(studyTab(), "我的课表");
        TLYSyllabusActivity syllabus = host.next(TLYSyllabusActivity.class);
        // Waits on an elective's name rather than a class lesson, because the electives can fail
        // on their own (see the next test); once one shows, both parts are on screen.
        host.waitForText(syllabus, "校园合唱");
        List<String> texts = AppHost.texts(syllabus);
        assertTrue(texts.contains("周一") && texts.contains("道德与法治") && texts.contains("书法鉴赏"));
        // Electives merge into the grid by course name only, with no separate elective label
        // anywhere on the screen.
        assertFalse(texts.contains("选修"));
        // Row 5 (period 5), column 3 (Wednesday): the elective replaced the class's slot.
        ViewGroup grid = syllabus.findViewById(R.id.main_timetable_ly);
        assertEquals("机器人编程", ((TextView) ((ViewGroup) grid.getChildAt(5)).getChildAt(3)).getText().toString());
    }

    @Test
    public void timetableShowsTheClassLessonsAloneWhenTheElectivesFail() {
        // Removing the electiveCourses data makes the elective part fail, while the class lessons
        // still load and fill the grid.
        host.server.data().remove("electiveCourses");
        logIn("student01", 2);
        tap(studyTab(), "我的课表");
        TLYSyllabusActivity syllabus = host.next(TLYSyllabusActivity.class);
        host.waitForText(syllabus, "道德与法治");
        assertFalse(AppHost.texts(syllabus).contains("机器人编程"));
    }

    @Test
    public void studentPicksACourseAndEnrols() throws Exception {
        logIn("student01", 2);
        TLYChooseClassActivity choose = openElectives();
        assertTrue(AppHost.texts(choose).contains("选课"));

        TLYChooseClassDetailActivity picker = openPicker(choose);
        List<String> texts = AppHost.texts(picker);
        // The picker shows each course's details, not just its name, before any choice is made.
        assertTrue(texts.contains("机器人编程") && texts.contains("刘洋") && texts.contains("20"));
        tap(picker, "书法鉴赏");
        // The picker returns its choice only as an activity result; deliverResult hands it to the
        // choose screen, which then shows the picked course's room.
        host.deliverResult(choose, picker);
        assertTrue(AppHost.texts(choose).contains("艺术楼102"));

        // The button enrols in the picked course; the label switching to the drop wording signals
        // that the server reply has arrived.
        choose.findViewById(R.id.btn_chooseclass).performClick();
        host.waitForText(choose, "退课");
        assertEquals("选课成功", ShadowToast.getTextOfLatestToast());
        // Exactly one enrolment row for this student and course confirms the request reached the
        // server once.
        assertEquals(1, enrolments("ec-2", "u-s1"));
    }

    @Test
    public void aFullCourseRefusesWithTheServersMessage() throws Exception {
        logIn("student01", 2);
        TLYChooseClassActivity choose = openElectives();
        TLYChooseClassDetailActivity picker = openPicker(choose);
        tap(picker, "校园合唱");
        host.deliverResult(choose, picker);

        choose.findViewById(R.id.btn_chooseclass).performClick();
        // The refusal arrives after a server round trip, so the toast is polled rather than read
        // at once.
        host.waitFor(() -> "该课程人数已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, enrolments("ec-3", "u-s1"));
        // A null student counts every enrolment of the course: the two seeded rows remain and none
        // was added.
        assertEquals(2, enrolments("ec-3", null));
    }

    @Test
    public void aHeldCourseIsShownAndDropped() throws Exception {
        // Seeding an enrolment before login makes the screen open with course ec-1 already held.
        host.server.data().getAsJsonArray("electiveStudents").add(JsonParser.parseString("{\"courseId\": \"ec-1\", \"studentId\": \"u-s1\"}"));
        logIn("student01", 2);
        tap(studyTab(), "选修课");
        TLYChooseClassActivity choose = host.next(TLYChooseClassActivity.class);
        host.waitForText(choose, "机器人编程");
        assertTrue(AppHost.texts(choose).contains("张伟") && AppHost.texts(choose).contains("退课"));
        host.settle();
        // While a course is held, the course row refuses to open the picker and asks to drop
        // first.
        choose.findViewById(R.id.linearlayout).performClick();
        assertEquals("请先退课", ShadowToast.getTextOfLatestToast());

        // The same button now drops the course; the choose prompt returning marks the server
        // reply.
        choose.findViewById(R.id.btn_chooseclass).performClick();
        host.waitForText(choose, "请点击选课");
        assertEquals("退课成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, enrolments("ec-1", "u-s1"));
    }

    @Test
    public void theClosedWindowRefusesUntilTheFiveSecondPollFindsItOpen() throws Exception {
        // The test edits this object later and expects the server's answers to follow, so it is
        // changed in place rather than replaced.
        JsonObject window = host.server.data().getAsJsonObject("electiveWindow");
        // A closeTime one second in the past puts the current time outside the selection window.
        window.addProperty("closeTime", System.currentTimeMillis() - 1000);
        logIn("student01", 2);
        TLYChooseClassActivity choose = openElectives();
        choose.findViewById(R.id.linearlayout).performClick();
        assertEquals("请在规定时间内选课", ShadowToast.getTextOfLatestToast());
        // Resetting makes the next assertion see the button's own toast, not the one left by the
        // row.
        ShadowToast.reset();
        choose.findViewById(R.id.btn_chooseclass).performClick();
        assertEquals("请在规定时间内选课", ShadowToast.getTextOfLatestToast());

        // Reopening the window on the server alone is not enough: the screen still holds the
        // closed window it fetched, so the next tap starts nothing.
        window.addProperty("closeTime", System.currentTimeMillis() + 3600000);
        choose.findViewById(R.id.linearlayout).performClick();
        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());
        // Advancing the main looper five seconds lets the screen's periodic check fetch the
        // now-open window; after that the row opens the picker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.settle();
        choose.findViewById(R.id.linearlayout).performClick();
        host.next(TLYChooseClassDetailActivity.class);
    }

    @Test
    public void evaluationPostsOpenTheirDetailsWithoutLogin() {
        // No logIn call: the evaluation list and its details open for a visitor.
        tap(studyTab(), "评选");
        TLYEvaluationActivity evaluation = host.next(TLYEvaluationActivity.class);
        host.waitForText(evaluation, "学生自评指南");
        assertTrue(AppHost.texts(evaluation).contains("学期综合评价说明"));
        tap(evaluation, "选课评价结果公布");
        TLYDetailsActivity details = host.next(TLYDetailsActivity.class);
        // The details screen receives the post's id and its static page address as intent extras.
        assertEquals("evaluation-2", details.getIntent().getStringExtra("messageId"));
        assertEquals("http://static.example/notices/evaluation-2.html", details.getIntent().getStringExtra("staticUrl"));
        assertTrue(AppHost.texts(details).contains("评选"));
    }

    @Test
    public void turnedScreensKeepOneListEach() throws Exception {
        tap(studyTab(), "评选");
        TLYEvaluationActivity evaluation = host.next(TLYEvaluationActivity.class);
        host.waitForText(evaluation, "学生自评指南");
        // Each screen, evaluation and later the course picker, is expected to report a single list
        // in its container after turning.
        assertEquals(1, HomeTabTest.turn(host, evaluation, R.id.framelayout));
        logIn("student01", 2);
        assertEquals(1, HomeTabTest.turn(host, openPicker(openElectives()), R.id.framelayout));
    }

    @Test
    public void withoutTheAnswerAppItsWebAddressOpens() {
        // With activity checking on, Robolectric refuses starts for intents nothing resolves, so
        // the answer app's own launch fails.
        shadowOf(AppHost.app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.answerapp.example"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        // Only the web address is made resolvable, by registering a browser activity for it, so
        // the fallback view intent can start.
        shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(web, browser);

        tap(studyTab(), "求解答");
        assertEquals("未安装求解答，正在打开下载页", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://app.answerapp.example", started.getDataString());
    }

    @Test
    public void aTeacherSeesTheEmptyItemForTimetableAndElectives() {
        // Logged in as a teacher (type 1), the tab shows the shared rows but not the timetable and
        // electives entries.
        logIn("teacher01", 1);
        List<String> texts = AppHost.texts(studyTab());
        assertTrue(texts.contains("我的收藏") && texts.contains("评选") && texts.contains("求解答"));
        assertFalse(texts.contains("我的课表") || texts.contains("选修课"));
    }

    /** Stores a finished login as TLYLoginActivity stores it. */
    private void logIn(String username, int userType) {
        AppPropertyDao dao = ((AppAplication) AppHost.app()).getDaoSession().getAppPropertyDao();
        JsonObject user = null;
        // The last users entry with a matching username wins; the name must be a seeded account,
        // or user stays null.
        for (JsonElement e : host.server.data().getAsJsonArray("users")) {
            if (new JsonPrimitive(username).equals(e.getAsJsonObject().get("username"))) {
                user = e.getAsJsonObject();
            }
        }
        // The ticket comes from the server itself, so the app's later requests carry one the
        // server accepts.
        AppPropertyHelper.setLongTicket(dao, host.server.login(username));
        AppPropertyHelper.setUserType(dao, userType);
        AppPropertyHelper.setUserId(dao, user.get("id").getAsString());
        // The school id is the user's tenantId.
        TLYAppPropertyHelper.setSchoolId(dao, user.get("tenantId").getAsString());
        TLYAppPropertyHelper.setDepartmentId(dao, user.get("departmentId").getAsString());
    }

    /** Starts the portal from its launcher entry and switches to the study tab. */
    private Activity studyTab() {
        host.launch(LaunchActivity.class);
        TLYMainActivity main = host.next(TLYMainActivity.class);
        main.findViewById(R.id.tab_button_study).performClick();
        // This row shows for every user, logged in or not, so its text marks the study tab as
        // rendered.
        host.waitForText(main, "求解答");
        return main;
    }

    private TLYChooseClassActivity openElectives() throws Exception {
        tap(studyTab(), "选修课");
        TLYChooseClassActivity choose = host.next(TLYChooseClassActivity.class);
        // The choose prompt means the screen has loaded and no course is held yet.
        host.waitForText(choose, "请点击选课");
        host.settle();
        return choose;
    }

    private TLYChooseClassDetailActivity openPicker(TLYChooseClassActivity choose) {
        choose.findViewById(R.id.linearlayout).performClick();
        TLYChooseClassDetailActivity picker = host.next(TLYChooseClassDetailActivity.class);
        // Waiting for a course name ensures the picker's list has loaded before callers read or
        // tap it.
        host.waitForText(picker, "校园合唱");
        return picker;
    }

    /**
     * Counts rows of the server's electiveStudents array for a course; a null studentId counts all
     * students, so enrolments("ec-3", null) is the course total.
     */
    private int enrolments(String courseId, String studentId) {
        int count = 0;
        for (JsonElement e : host.server.data().getAsJsonArray("electiveStudents")) {
            JsonObject rela = e.getAsJsonObject();
            if (rela.get("courseId").getAsString().equals(courseId) && (studentId == null || rela.get("studentId").getAsString().equals(studentId))) {
                count++;
            }
        }
        return count;
    }

    /** Taps the on-screen row or button that shows the text. */
    private void tap(Activity screen, String text) {
        // Precondition: the text is shown on screen, since find returns null otherwise and the
        // loop below fails.
        View view = find(screen.getWindow().getDecorView(), text);
        // Climbs from the matched label to the first ancestor with a click listener, because
        // labels usually sit inside a clickable row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles so the click's effects, such as a started activity, are processed before the
        // caller continues.
        host.idle();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text and which
     * has visible area, so matches in hidden or off-screen views are skipped.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
