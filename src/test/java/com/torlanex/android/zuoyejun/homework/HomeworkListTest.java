/*
 * Drives the homework list screens end to end under Robolectric against a local backend. Each test
 * logs a user in, opens a list from the homework tab, and checks row counts and row texts as pages
 * arrive. Counts are waited on rather than read right after an action, because pages come in
 * asynchronously. A first page holds 20 rows here, so a count of 20 and then 22 means the second
 * page brought the last two. Between steps the backend's data is edited in place (statuses, clock
 * offset, extra homework copies) to force a server-side change, a failed request or a longer list.
 */
package com.torlanex.android.zuoyejun.homework;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.classes.ClassInfoActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkHistoryActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkListActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkReportActivity;
import com.torlanex.android.zuoyejun.activities.homework.StudentDoHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.StudentStartHomeworkActivity;
import com.torlanex.android.zuoyejun.fragments.homework.HomeworkListFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.classes.Screens.student;
import static com.torlanex.android.zuoyejun.classes.Screens.tap;
import static com.torlanex.android.zuoyejun.homework.Screens.count;
import static com.torlanex.android.zuoyejun.homework.Screens.homeworkTab;
import static com.torlanex.android.zuoyejun.homework.Screens.logIn;
import static com.torlanex.android.zuoyejun.homework.Screens.properties;
import static com.torlanex.android.zuoyejun.homework.Screens.row;
import static com.torlanex.android.zuoyejun.homework.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The homework lists: a teacher's deployments, a student's submissions and to-do list, their filter and paging. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeworkListTest {
    /**
     * A new host and server are built in setUp for every test, so data edits made by one test
     * never reach another.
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

    /** Taps one of the homework tab's buttons and opens the screen it starts. */
    private <T extends FragmentActivity> T open(String username, int button, Class<T> cls) {
        // The wait for "最新动态" makes sure the main screen has loaded before its homework tab is
        // used. The button id decides which activity the tap starts, and cls must match it.
        MainActivity main = logIn(host, username);
        host.waitForText(main, "最新动态");
        homeworkTab(main).findViewById(button).performClick();
        return host.next(cls);
    }

    /** The lists of the screen, in page order. */
    private static List<RecyclerView> lists(FragmentActivity activity) {
        // Goes through the fragment manager's fragments in its order, which the tests use as page
        // order (index 0 is the first tab). A list fragment whose view is not yet created would
        // give a null getView() and throw.
        List<RecyclerView> lists = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeworkListFragment) {
                lists.add((RecyclerView) fragment.getView().findViewById(R.id.recycler_view));
            }
        }
        return lists;
    }

    /** Scrolls from the top to the last row, as a user flinging down would. */
    private void scrollToEnd(RecyclerView list) {
        // Moving to row 0 and then to the last row brings the list to its end, which is what makes
        // it ask for the next page.
        row(host, list, 0);
        row(host, list, count(list) - 1);
    }

    /**
     * The choice is a position in the filter panel's option list. The values 4 and 3 passed by the
     * tests therefore depend on the order of those options. Confirming is what applies the filter.
     */
    private void filter(HomeworkListActivity activity, int choice) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.filter, 0);
        RecyclerView choices = activity.findViewById(R.id.filter_container).findViewById(R.id.recycler_view);
        row(host, choices, choice).performClick();
        activity.findViewById(R.id.btn_filter_confirm).performClick();
    }

    @Test
    public void teacherListsShowDeploymentsPageOnScrollAndRefreshOnPull() throws Exception {
        // top_btn3 is the teacher's entry; the first list shows the first 20 of 22 deployments.
        HomeworkListActivity activity = open("teacher01", R.id.top_btn3, HomeworkListActivity.class);
        RecyclerView all = lists(activity).get(0);
        host.waitFor(() -> count(all) == 20);
        List<String> texts = AppHost.texts(row(host, all, 0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("期中复习", "七年级2班 | 2题", "未开始")));
        texts = AppHost.texts(row(host, all, 6));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("直线、射线、线段", "七年级2班 | 2题", "待批改", "待批", "截止")));
        // The end of the first page asks for page two, which holds the remaining 2 rows.
        scrollToEnd(all);
        host.waitFor(() -> count(all) == 22);

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The second tab's fragment may have no view until the pager has settled, so lists() is
        // read again only after idling.
        host.idle();
        RecyclerView toGrade = lists(activity).get(1);
        host.waitFor(() -> count(toGrade) == 10);
        // Marking every submission of hd20 COMPLETED on the server takes that deployment out of
        // the to-grade list. Only a real reload can then turn 10 rows into 9.
        for (JsonElement submission : host.server.data().getAsJsonArray("homeworkSubmissions")) {
            if (submission.getAsJsonObject().get("deploymentId").getAsString().equals("hd20")) {
                submission.getAsJsonObject().addProperty("status", "COMPLETED");
            }
        }
        SwipeRefreshLayout pull = (SwipeRefreshLayout) toGrade.getParent();
        // The pull gesture is skipped: SwipeRefreshLayout's private listener is read by reflection
        // and called directly. This is why the test declares Exception (NoSuchFieldException if
        // the field is absent).
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        host.waitFor(() -> count(toGrade) == 9);
    }

    @Test
    public void aFilterStartsAgainAtTheFirstPage() {
        HomeworkListActivity activity = open("teacher01", R.id.top_btn3, HomeworkListActivity.class);
        RecyclerView all = lists(activity).get(0);
        host.waitFor(() -> count(all) == 20);
        scrollToEnd(all);
        host.waitFor(() -> count(all) == 22);
        // Filtering after both pages are in (22 rows) must start over at page one. That gives 10
        // rows, all with "已完成"; had paging kept its offset, the filtered list would not begin at
        // its first rows.
        filter(activity, 4);
        host.waitFor(() -> count(all) == 10);
        for (int i = 0; i < 10; i++) {
            assertTrue(AppHost.texts(row(host, all, i)).contains("已完成"));
        }
    }

    @Test
    public void loadMoreGoesOnAfterAFailedPage() {
        HomeworkListActivity activity = open("teacher01", R.id.top_btn3, HomeworkListActivity.class);
        RecyclerView all = lists(activity).get(0);
        host.waitFor(() -> count(all) == 20);
        // Shifting the server clock by 600000 ms (10 minutes) makes it reject the next page
        // request with the time-mismatch toast.
        host.server.setClockOffset(10 * 60 * 1000);
        scrollToEnd(all);
        host.waitFor(() -> "请求时间与服务器时间不符".equals(ShadowToast.getTextOfLatestToast()));
        // With the clock back in line, a second scroll must still load the page. The failed
        // request must not leave paging stuck as loading or as finished.
        host.server.setClockOffset(0);
        scrollToEnd(all);
        host.waitFor(() -> count(all) == 22);
    }

    @Test
    public void studentListFiltersBySubjectAndOpensEachHomeworkByItsStatus() {
        // top_btn2 opens student01's list of 13 homeworks; filter option 3 narrows it to 3.
        HomeworkListActivity activity = open("student01", R.id.top_btn2, HomeworkListActivity.class);
        RecyclerView mine = lists(activity).get(0);
        host.waitFor(() -> count(mine) == 13);
        filter(activity, 3);
        host.waitFor(() -> count(mine) == 3);
        List<String> texts = AppHost.texts(row(host, mine, 0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Unit 3 Grammar", "七年级1班 | 1题", "进行中")));
        // Which screen a row opens depends on its status. The in-progress row 0 opens
        // StudentDoHomeworkActivity and row 2 opens the report, each given its submission id.
        row(host, mine, 0).performClick();
        assertEquals("hd25-u-s1", started(StudentDoHomeworkActivity.class).getStringExtra("homeworkSubmissionId"));
        row(host, mine, 2).performClick();
        assertEquals("hd23-u-s1", started(HomeworkReportActivity.class).getStringExtra("homeworkSubmissionId"));
    }

    /** Gives student01 22 more homeworks to do: 25 to do, 35 in all. */
    private void moreToDo() {
        // Deployment 24 and the fifth-from-last submission serve as templates. Every field is
        // copied and only the ids change, so the copies keep the template's status, class and
        // dates. Each submission id follows the deploymentId-u-s1 form that links it to student01
        // and its deployment.
        JsonArray deployments = host.server.data().getAsJsonArray("homeworkDeployments");
        JsonArray submissions = host.server.data().getAsJsonArray("homeworkSubmissions");
        JsonObject deployment = deployments.get(24).getAsJsonObject();
        JsonObject submission = submissions.get(submissions.size() - 5).getAsJsonObject();
        for (int i = 1; i <= 22; i++) {
            JsonObject copy = deployment.deepCopy();
            copy.addProperty("id", "hx" + i);
            deployments.add(copy);
            copy = submission.deepCopy();
            copy.addProperty("id", "hx" + i + "-u-s1");
            copy.addProperty("deploymentId", "hx" + i);
            submissions.add(copy);
        }
    }

    @Test
    public void theToDoListRepeatsNoRowsAfterAResume() throws Exception {
        moreToDo();
        StudentStartHomeworkActivity activity = open("student01", R.id.top_btn1, StudentStartHomeworkActivity.class);
        RecyclerView toDo = lists(activity).get(0);
        host.waitFor(() -> count(toDo) == 20);
        // Scrolled to the end again until the next page has come (a scroll while a page loads asks for none).
        host.waitFor(() -> {
            scrollToEnd(toDo);
            return count(toDo) == 25;
        });
        // A resume reloads from page one, so the list must show 20 again and not 25 with 20 more
        // appended.
        host.controller(activity).pause().resume();
        host.waitFor(() -> count(toDo) == 20);
        // After a hand-in, which sets the refresh flag, the first page is asked for once too.
        host.waitFor(() -> {
            scrollToEnd(toDo);
            return count(toDo) == 25;
        });
        // With the refresh flag set, the resume asks for the first page once. One fling must then
        // bring exactly the other 5, making 25. A first page taken twice would leave a different
        // count.
        AppPropertyHelper.setHomeworkListNeedRefresh(properties(), true);
        host.controller(activity).pause().resume();
        AppHost.answerWaiting();
        AppHost.stepUntil(() -> count(toDo) == 20);
        toDo.scrollBy(0, 100000);
        host.settle();
        assertEquals(25, count(toDo));
    }

    @Test
    public void aClassHistoryOpenedAfterAHandInAsksForItsFirstPageOnce() throws Exception {
        moreToDo();
        MainActivity main = student(host);
        // As a hand-in leaves it.
        AppPropertyHelper.setHomeworkListNeedRefresh(properties(), true);
        // The main screen shows the class as "七年级1班（5人）"; tapping it opens the class info, whose
        // "作业历史" entry starts the history.
        host.waitForText(main, "七年级1班（5人）");
        tap(main, "七年级1班（5人）");
        ClassInfoActivity info = host.next(ClassInfoActivity.class);
        host.waitForText(info, "作业历史");
        tap(info, "作业历史");
        // Opened as Android opens it; its answers come before it is laid out.
        HomeworkHistoryActivity history = Robolectric.buildActivity(HomeworkHistoryActivity.class, started(HomeworkHistoryActivity.class))
                .create().start().postCreate(null).resume().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // The first page of 20 must be in before any layout, the case in which the list has not
        // yet measured itself.
        AppHost.answerWaiting();
        AppHost.stepUntil(() -> count(list) == 20);
        // Laid out, and flung down as soon as the first page shows.
        View screen = history.getWindow().getDecorView();
        // Measuring and laying out at a fixed 480×800 gives the recycler a real height without
        // drawing frames; an unlaid-out list would not scroll. The fling of 100000 pixels reaches
        // the end at once, and the history must then hold all 35 homeworks (20 plus 15) with none
        // repeated.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        list.scrollBy(0, 100000);
        host.settle();
        assertEquals(35, count(list));
    }
}
