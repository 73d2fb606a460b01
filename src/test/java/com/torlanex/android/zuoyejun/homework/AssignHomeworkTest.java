/*
 * Drives a teacher assigning homework and then checks the JSON the backend stored. A question
 * group is saved from a homework's details to the publish list. The assign screen opens, knowledge
 * points are picked in a tree, a class or group is chosen, and the homework is published. Each
 * test gets a new backend through `AppHost`. The helpers chain screens together: `host.next`
 * returns the activity just started, and `deliverResult` carries a finished picker's result back.
 * `saveQuestion` must run before the assign screen opens so that the publish list has questions;
 * the refusal test depends on the list being empty.
 */
package com.torlanex.android.zuoyejun.homework;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.classes.CreateGroupActivity;
import com.torlanex.android.zuoyejun.activities.homework.AddKnowledgePointsActivity;
import com.torlanex.android.zuoyejun.activities.homework.AssignHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkDetailsActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkListActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkOverviewActivity;
import com.torlanex.android.zuoyejun.fragments.homework.HomeworkListFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.homework.Screens.count;
import static com.torlanex.android.zuoyejun.homework.Screens.homeworkTab;
import static com.torlanex.android.zuoyejun.homework.Screens.logIn;
import static com.torlanex.android.zuoyejun.homework.Screens.properties;
import static com.torlanex.android.zuoyejun.homework.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Assigning homework: the publish list, knowledge points, classes and groups, publishing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class AssignHomeworkTest {
    /**
     * The statement of the saved question group; the details screen and the assign screen must
     * both show it.
     */
    private static final String STATEMENT = "计算：(1) 3 + (-5) = ____；(2) (-2) × 3 = ____";
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Taps the homework tab's button and returns the screen it opens. */
    private <T extends Activity> T button(MainActivity main, int id, Class<T> cls) {
        // Waits for this feed text on the main screen before clicking, so the homework tab is
        // filled in by then.
        host.waitForText(main, "最新动态");
        homeworkTab(main).findViewById(id).performClick();
        return host.next(cls);
    }

    /** Taps the row showing the text in the list inside the view. */
    private void tap(View in, String text) {
        // Waits until such a row exists, then looks it up again to click it, since the view may
        // change while it is polled.
        host.waitFor(() -> rowWith(in, text) != null);
        rowWith(in, text).performClick();
        host.idle();
    }

    /**
     * Depth-first search in child order. A view counts as a row only when its direct parent is a
     * `RecyclerView` and it shows the text, and it is tested before its children, so an outer row
     * wins over a nested one. Returns null when nothing matches.
     */
    private static View rowWith(View view, String text) {
        if (view.getParent() instanceof RecyclerView && AppHost.texts(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the knowledge-point picker, opens the tree down to each leaf and picks it, then "done". */
    private void pick(AssignHomeworkActivity assign, String... path) {
        assign.findViewById(R.id.tv_knowledge_points).performClick();
        AddKnowledgePointsActivity picker = host.next(AddKnowledgePointsActivity.class);
        // Names are tapped in order, and tapping a branch opens it, so a path lists parents before
        // children; one visit can pick several leaves, each reached by its own path.
        for (String name : path) {
            tap(picker.findViewById(R.id.container), name);
        }
        picker.findViewById(R.id.bottom_bar).performClick();
        // The bottom bar is "done", and it must close the picker; `deliverResult` then hands the
        // picker's result to the assign screen.
        assertTrue(picker.isFinishing());
        host.deliverResult(assign, picker);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves the first question group of the newest homework to the publish list from its details. */
    private void saveQuestion(MainActivity main) {
        HomeworkListActivity list = button(main, R.id.top_btn3, HomeworkListActivity.class);
        RecyclerView all = null;
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            // Keeps the first `HomeworkListFragment`'s list; the `all == null` check stops later
            // fragments from replacing it.
            if (fragment instanceof HomeworkListFragment && all == null) {
                all = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        RecyclerView rows = all;
        host.waitFor(() -> count(rows) > 0);
        row(host, rows, 0).performClick();
        HomeworkOverviewActivity overview = host.next(HomeworkOverviewActivity.class);
        // The click is made again on each poll until an activity start is recorded, so a click
        // made before the screen can act does not stall the test.
        host.waitFor(() -> {
            overview.findViewById(R.id.btn_details).performClick();
            return shadowOf(AppHost.app()).peekNextStartedActivity() != null;
        });
        HomeworkDetailsActivity details = host.next(HomeworkDetailsActivity.class);
        host.waitFor(() -> AppHost.texts(details).contains("期中复习(1/2)") && AppHost.texts(details).contains(STATEMENT));
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.more, 0);
        ((ViewGroup) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        // Child 2 of the "more" popup is the item that saves to the publish list; the toast
        // confirms the save.
        host.waitFor(() -> "已保存到发布列表".equals(toast()));
    }

    @Test
    public void teacherPublishesTheSavedQuestionsToAClassWithAKnowledgePoint() {
        MainActivity main = logIn(host, "teacher01");
        saveQuestion(main);
        AssignHomeworkActivity assign = button(main, R.id.top_btn1, AssignHomeworkActivity.class);
        assertTrue(AppHost.texts(assign).containsAll(Arrays.asList("1. 文字题", STATEMENT)));
        assign.findViewById(R.id.btn_publish).performClick();
        // Publishing before any class or group is chosen is refused at once with this toast.
        assertEquals("请选择班级或群组", toast());

        pick(assign, "初中数学", "数与式", "有理数", "有理数的大小比较");
        tap(assign.findViewById(R.id.container_classes), "七年级1班");
        assign.findViewById(R.id.btn_publish).performClick();
        host.waitFor(assign::isFinishing);
        assertEquals("作业已发布", toast());

        // The newest deployment and homework are the last entries of their arrays, as the server
        // appends them.
        JsonObject deployment = last("homeworkDeployments");
        assertEquals("c701", deployment.get("departmentId").getAsString());
        JsonObject homework = last("homeworks");
        // The deployment points at the homework that was just created, and the picked leaf's id is
        // stored on the first question of its first group.
        assertEquals(homework.get("id"), deployment.get("homeworkId"));
        assertEquals(2, homework.get("subjectId").getAsInt());
        assertEquals("kp-2-1", homework.getAsJsonArray("groups").get(0).getAsJsonObject().getAsJsonArray("questions")
                .get(0).getAsJsonObject().getAsJsonArray("knowledgePoints").get(0).getAsJsonObject().get("id").getAsString());
        // One submission is made for each student of the class, listed in the server's order.
        assertEquals(Arrays.asList("u-s1", "u-s2", "u-s3", "u-s4", "u-s5"), students(deployment));
        String news = "新作业《" + homework.get("name").getAsString() + "》";
        // Pausing and resuming the main screen makes it show the new homework's news; a student
        // logging in must see the same text.
        host.controller(main).pause().resume();
        host.waitForText(main, news);
        host.waitForText(logIn(host, "student01"), news);
    }

    @Test
    public void aGroupMadeOnTheGroupsTabIsOfferedAndEachOfItsMembersGetsTheHomework() {
        MainActivity main = logIn(host, "teacher01");
        main.findViewById(R.id.tab_button_class).performClick();
        // Written with the full name because this package has its own `Screens`.
        com.torlanex.android.zuoyejun.classes.Screens.tab(main, "群组");
        host.waitForText(main, "数学兴趣小组（3人）");
        com.torlanex.android.zuoyejun.classes.Screens.tap(main, "新建群组");
        CreateGroupActivity create = host.next(CreateGroupActivity.class);
        host.waitForText(create, "赵强");
        ((EditText) create.findViewById(R.id.et_group_name)).setText("方程小组");
        com.torlanex.android.zuoyejun.classes.Screens.tap(create, "王小红");
        com.torlanex.android.zuoyejun.classes.Screens.tap(create, "赵强");
        com.torlanex.android.zuoyejun.classes.Screens.tap(create, "完成");
        host.waitFor(create::isFinishing);

        // Goes back to the homework tab, which `button` clicks into inside `saveQuestion`.
        main.findViewById(R.id.tab_button_homework).performClick();
        saveQuestion(main);
        AssignHomeworkActivity assign = button(main, R.id.top_btn1, AssignHomeworkActivity.class);
        tap(assign.findViewById(R.id.container_groups), "方程小组");
        assign.findViewById(R.id.btn_publish).performClick();
        host.waitFor(assign::isFinishing);
        JsonObject deployment = last("homeworkDeployments");
        // The deployment goes to the new group, and submissions are made only for the two members
        // tapped.
        assertEquals("g-2", deployment.get("departmentId").getAsString());
        assertEquals(Arrays.asList("u-s2", "u-s3"), students(deployment));
    }

    /** The students the deployment made a submission for, in order. */
    private List<String> students(JsonObject deployment) {
        // Keeps only submissions whose `deploymentId` equals the deployment's `id` as JSON values,
        // in the server's order.
        List<String> out = new ArrayList<>();
        for (JsonElement e : host.server.data().getAsJsonArray("homeworkSubmissions")) {
            if (e.getAsJsonObject().get("deploymentId").equals(deployment.get("id"))) {
                out.add(e.getAsJsonObject().get("studentId").getAsString());
            }
        }
        return out;
    }

    private JsonObject last(String key) {
        JsonArray list = host.server.data().getAsJsonArray(key);
        // Throws if the array is empty, because index -1 is asked for.
        return list.get(list.size() - 1).getAsJsonObject();
    }

    @Test
    public void knowledgePointsAreChosenFromTheCachedTreeAndRemovedByATap() {
        AssignHomeworkActivity assign = button(logIn(host, "teacher01"), R.id.top_btn1, AssignHomeworkActivity.class);
        // Two leaves in one visit: after the first path, `数与式` opens a second branch under the
        // same root.
        pick(assign, "初中数学", "方程与不等式", "一元一次方程", "解一元一次方程", "数与式", "有理数", "有理数的大小比较");
        View shown = assign.findViewById(R.id.container_knowledge_points);
        assertTrue(AppHost.texts(shown).containsAll(Arrays.asList("初中数学", "数与式", "有理数", "有理数的大小比较", "解一元一次方程")));
        // Tapping a chosen leaf removes it, and with it its branch `有理数`, which has no other
        // chosen leaf; the other path stays.
        tap(shown, "有理数的大小比较");
        List<String> texts = AppHost.texts(shown);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("初中数学", "方程与不等式", "一元一次方程", "解一元一次方程")));
        assertFalse(texts.toString(), texts.contains("有理数") || texts.contains("有理数的大小比较"));

        // Opened again, the picker shows the stored tree of the same version, not the server's renamed one.
        assertEquals("2025.03", AppPropertyHelper.getKnowledgePointsVersion(properties()));
        host.server.data().getAsJsonArray("knowledgePointTrees").get(0).getAsJsonObject().getAsJsonArray("kps")
                .get(0).getAsJsonObject().addProperty("name", "数学");
        // `初中数学` can still be tapped only if the stored tree is used, since the server's root is
        // now named `数学`.
        pick(assign, "初中数学", "数与式", "有理数", "正数和负数");
        texts = AppHost.texts(shown);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("正数和负数", "解一元一次方程")));
    }

    @Test
    public void aBranchWithNoPointsUnderItIsChosenAsItIs() {
        // A branch at depth 1 under `kp-2-s` with no entries under it. Tapping it ends the path,
        // and it is chosen as it stands.
        JsonObject branch = new JsonObject();
        branch.addProperty("id", "kp-2-c");
        branch.addProperty("name", "统计与概率");
        branch.addProperty("parentId", "kp-2-s");
        branch.addProperty("depth", 1);
        branch.addProperty("subjectId", 2);
        branch.addProperty("educationalStageId", 2);
        host.server.data().getAsJsonArray("knowledgePointTrees").get(0).getAsJsonObject().getAsJsonArray("kps").add(branch);
        AssignHomeworkActivity assign = button(logIn(host, "teacher01"), R.id.top_btn1, AssignHomeworkActivity.class);
        pick(assign, "初中数学", "统计与概率");
        List<String> texts = AppHost.texts(assign.findViewById(R.id.container_knowledge_points));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("初中数学", "统计与概率")));
    }

    @Test
    public void publishingWithoutQuestionsIsRefused() {
        // The count before, so the test can show that no deployment was added.
        int deployments = host.server.data().getAsJsonArray("homeworkDeployments").size();
        AssignHomeworkActivity assign = button(logIn(host, "teacher01"), R.id.top_btn1, AssignHomeworkActivity.class);
        tap(assign.findViewById(R.id.container_classes), "七年级1班");
        assign.findViewById(R.id.btn_publish).performClick();
        assertEquals("发布列表中还没有题目", toast());
        assertFalse(assign.isFinishing());
        // Nothing reached the server: the deployment count is unchanged.
        assertEquals(deployments, host.server.data().getAsJsonArray("homeworkDeployments").size());
    }
}
