/*
 * Opens a class's or a group's name list as its teacher through members(). It then checks the rows
 * through names(), which keeps only the add row and the known student names out of all the
 * screen's texts. The class test sorts, searches and opens a student, then rebuilds the screen
 * while the server rejects requests. The group test goes into manage mode to delete and add
 * members, checking both the rows and the group's memberIds in the backend's data.
 */
package com.torlanex.android.zuoyejun.classes;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.classes.ClassInfoActivity;
import com.torlanex.android.zuoyejun.activities.classes.NameListActivity;
import com.torlanex.android.zuoyejun.activities.classes.SelectStudentActivity;
import com.torlanex.android.zuoyejun.activities.classes.StudentDetailsActivity;
import com.torlanex.android.zuoyejun.tly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.classes.Screens.popup;
import static com.torlanex.android.zuoyejun.classes.Screens.pressDialog;
import static com.torlanex.android.zuoyejun.classes.Screens.tab;
import static com.torlanex.android.zuoyejun.classes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A class's or group's members: sorted, searched, opened; a group's teacher removes and adds members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NameListTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Logs in as the teacher, opens the given tab and row, then the class page's name list.
     */
    private NameListActivity members(String tabTitle, String row) {
        MainActivity main = Screens.teacher(host);
        tab(main, tabTitle);
        host.waitForText(main, row);
        tap(main, row);
        ClassInfoActivity info = host.next(ClassInfoActivity.class);
        host.waitForText(info, "学生名单");
        tap(info, "学生名单");
        return host.next(NameListActivity.class);
    }

    /** The rows the list shows: the add row and the students' names, top to bottom. */
    private static List<String> names(NameListActivity screen) {
        List<String> rows = new ArrayList<>();
        for (String text : AppHost.texts(screen)) {
            // Headers, buttons and any other texts are not in ROWS and drop out; order stays as
            // the screen lists it.
            if (ROWS.contains(text)) {
                rows.add(text);
            }
        }
        return rows;
    }

    /**
     * A student name missing from this list would never show up in names(), so the assertions
     * could not see it.
     */
    private static final List<String> ROWS = Arrays.asList("添加成员", "李明", "王小红", "赵强", "孙丽", "周杰", "吴芳", "郑浩", "钱悦");

    @Test
    public void classMembersSortSearchAndOpen() {
        NameListActivity names = members("班级", "七年级1班（5人）");
        host.waitForText(names, "李明");
        assertEquals(Arrays.asList("李明", "孙丽", "王小红", "周杰", "赵强"), names(names));

        tap(names, "排序");
        host.idle();
        tap(popup(), "按最近提交排序");
        host.idle();
        // The second order is picked from the same popup content, without pressing the sort button
        // again.
        assertEquals(Arrays.asList("周杰", "孙丽", "赵强", "王小红", "李明"), names(names));
        tap(popup(), "按正确率排序");
        host.idle();
        assertEquals(Arrays.asList("周杰", "赵强", "王小红", "孙丽", "李明"), names(names));

        EditText search = names.findViewById(R.id.edittext);
        search.setText("王");
        host.idle();
        assertEquals(Arrays.asList("王小红"), names(names));
        search.setText("");
        host.waitFor(() -> names(names).size() == 5);

        tap(names, "李明");
        StudentDetailsActivity details = host.next(StudentDetailsActivity.class);
        host.waitForText(details, "七年级1班");

        // Turned while the server refuses the list: a search before any list finds nothing.
        host.server.setClockOffset(10 * 60 * 1000);
        // recreate() stands for a rotation: the new activity's list request is refused, so it
        // never gets a list.
        NameListActivity turned = (NameListActivity) host.controller(names).recreate().get();
        host.waitFor(() -> "请求时间与服务器时间不符".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) turned.findViewById(R.id.edittext)).setText("王");
        host.idle();
        // Searching with no list loaded gives an empty result rather than an error.
        assertEquals(Arrays.asList(), names(turned));
    }

    @Test
    public void groupTeacherRemovesAndAddsMembers() {
        NameListActivity names = members("群组", "数学兴趣小组（3人）");
        host.waitForText(names, "李明");
        // Outside manage mode there is no add row; it shows at the top once manage mode is on.
        assertEquals(Arrays.asList("李明", "吴芳", "王小红"), names(names));

        tap(names, "管理");
        host.idle();
        // Nothing checked, then a delete the server refuses: each says so and leaves the screen usable.
        tap(names, "删除");
        pressDialog(host, DialogInterface.BUTTON_POSITIVE);
        assertEquals("请至少选择一名学生", ShadowToast.getTextOfLatestToast());
        // Each refusal must leave the confirm dialog closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(names, "李明");
        host.server.setClockOffset(10 * 60 * 1000);
        tap(names, "删除");
        pressDialog(host, DialogInterface.BUTTON_POSITIVE);
        host.waitFor(() -> "请求时间与服务器时间不符".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the clock back in line, the third delete goes through, the student still checked
        // from before.
        host.server.setClockOffset(0);
        tap(names, "删除");
        pressDialog(host, DialogInterface.BUTTON_POSITIVE);
        host.waitFor(() -> names(names).equals(Arrays.asList("添加成员", "吴芳", "王小红")));
        // Taken from the server's live data: index 0 is the group opened, now holding two ids.
        JsonArray members = host.server.data().getAsJsonArray("groups").get(0).getAsJsonObject().getAsJsonArray("memberIds");
        assertEquals("[\"u-s2\",\"u-s6\"]", members.toString());

        tap(names, "全选");
        tap(names, "删除");
        pressDialog(host, DialogInterface.BUTTON_POSITIVE);
        // Deleting every member is refused on the screen, with its own toast.
        assertEquals("群组至少要保留一名成员", ShadowToast.getTextOfLatestToast());

        tap(names, "添加成员");
        SelectStudentActivity select = host.next(SelectStudentActivity.class);
        host.waitForText(select, "七年级2班");
        tap(select, "添加");
        assertEquals("请选择要添加的学生", ShadowToast.getTextOfLatestToast());
        tap(select, "七年级2班");
        host.idle();
        // Opening and closing a class rebinds every class row; each list keeps one divider.
        tap(select, "七年级2班");
        host.idle();
        tap(select, "七年级2班");
        host.idle();
        RecyclerView classes = select.findViewById(R.id.recycler_view);
        for (int i = 0; i < classes.getChildCount(); i++) {
            assertEquals(1, ((RecyclerView) classes.getChildAt(i).findViewById(R.id.rv_student_list)).getItemDecorationCount());
        }
        tap(select, "郑浩");
        tap(select, "添加");
        host.waitFor(select::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Hands the select screen's result back to the name list, which then shows the added
        // student.
        host.deliverResult(names, select);
        host.waitFor(() -> names(names).contains("郑浩"));
        // The same JsonArray read earlier now holds the third id, so the server changed that array
        // in place.
        assertEquals("[\"u-s2\",\"u-s6\",\"u-s7\"]", members.toString());
    }
}
