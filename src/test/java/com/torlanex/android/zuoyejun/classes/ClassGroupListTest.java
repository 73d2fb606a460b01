/*
 * Checks the class tab for teacher and student logins made through Screens, on a fixed 360x640dp
 * screen. Screens are read as flat text with AppHost.texts, so the order and exact wording of rows
 * are asserted. This covers the class page ClassInfoActivity builds for a class and for a group.
 * Taps into MyTeacherActivity, NameListActivity and HomeworkHistoryActivity are checked by the
 * next started activity and its title or arguments. One test removes the login ticket from the
 * server data to reach the log-in-again path.
 */
package com.torlanex.android.zuoyejun.classes;

import android.os.Bundle;
import android.widget.ImageView;

import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.classes.ClassInfoActivity;
import com.torlanex.android.zuoyejun.activities.classes.MyTeacherActivity;
import com.torlanex.android.zuoyejun.activities.classes.NameListActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkHistoryActivity;
import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.TLYLoginActivity;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.classes.Screens.tab;
import static com.torlanex.android.zuoyejun.classes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class tab's class and group lists, and the class page they open with its rows by user type and its homework history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ClassGroupListTest {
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
    public void teacherListsClassesAndGroupsByNameAndOpensThem() {
        MainActivity main = Screens.teacher(host);
        host.waitForText(main, "七年级2班（3人）");
        List<String> texts = AppHost.texts(main);
        // Classes must be listed by name, the first class before the second; the whole text list
        // is the failure message.
        assertTrue(texts.toString(), texts.indexOf("七年级1班（5人）") < texts.indexOf("七年级2班（3人）"));
        assertTrue(texts.contains("桃李园实验中学　班级号：701"));

        tap(main, "七年级1班（5人）");
        ClassInfoActivity info = host.next(ClassInfoActivity.class);
        host.waitForText(info, "班级号：701");
        // The teacher's class page holds a header, four tabs, then rows, with no row for the
        // class's teachers.
        assertEquals(Arrays.asList("七年级1班", "详情", "动态", "统计", "聊天", "班级号：701", "学生名单", "作业历史", "班级动态"), AppHost.texts(info));

        tab(main, "群组");
        host.waitForText(main, "数学兴趣小组（3人）");
        tap(main, "数学兴趣小组（3人）");
        ClassInfoActivity group = host.next(ClassInfoActivity.class);
        host.waitForText(group, "创建者：王芳");
        // A group page adds a creator row and uses the group number and group news rows instead of
        // the class ones.
        assertEquals(Arrays.asList("数学兴趣小组", "详情", "动态", "统计", "聊天", "群组号：1001", "创建者：王芳", "学生名单", "作业历史", "群组动态"),
                AppHost.texts(group));
        tap(group, "学生名单");
        // A name list opened from a group takes the group's name as its title.
        assertEquals("数学兴趣小组", host.next(NameListActivity.class).getSupportActionBar().getTitle());
    }

    @Test
    public void studentHasNoNewGroupAndClassPageRowsMatchTheirIcons() {
        MainActivity main = Screens.student(host);
        host.waitForText(main, "七年级1班（5人）");
        tap(main, "七年级1班（5人）");
        ClassInfoActivity info = host.next(ClassInfoActivity.class);
        host.waitForText(info, "我的老师");
        // Items 5 to 9 skip the header and the four tabs; a student's page has the extra teachers
        // row.
        assertEquals(Arrays.asList("班级号：701", "我的老师", "学生名单", "作业历史", "班级动态"), AppHost.texts(info).subList(5, 10));
        int[] icons = {R.drawable.ic_teacher, R.drawable.ic_studentlist, R.drawable.ic_homework_history, R.drawable.ic_class_noties};
        // Rows 1 to 4 of the recycler view follow the number row, and their icons must match their
        // texts in order. getCreatedFromResId gives the resource each drawable came from.
        for (int row = 1; row <= 4; row++) {
            ImageView icon = ((android.support.v7.widget.RecyclerView) info.findViewById(R.id.recycler_view_classinfo)).getChildAt(row)
                    .findViewById(com.shanbay.mock.api.R.id.image);
            assertEquals(icons[row - 1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        tap(info, "我的老师");
        host.next(MyTeacherActivity.class);
        tap(info, "学生名单");
        host.next(NameListActivity.class);

        tab(main, "群组");
        host.waitForText(main, "数学兴趣小组（3人）");
        // A student's group tab must offer nothing tappable with the new-group text.
        assertNull(Screens.tappable(main.getWindow().getDecorView(), "新建群组"));
    }

    @Test
    public void teacherOpensTheClassHomeworkHistory() {
        MainActivity main = Screens.teacher(host);
        host.waitForText(main, "七年级1班（5人）");
        tap(main, "七年级1班（5人）");
        ClassInfoActivity info = host.next(ClassInfoActivity.class);
        host.waitForText(info, "作业历史");
        tap(info, "作业历史");
        HomeworkHistoryActivity history = host.next(HomeworkHistoryActivity.class);
        assertEquals("作业历史", history.getSupportActionBar().getTitle());
        // The homework list of this class, for a teacher (its rows come with the homework data).
        Bundle list = history.getSupportFragmentManager().findFragmentByTag("homework_history_fragment").getArguments();
        assertEquals("c701", list.getString("departmentId"));
        assertEquals(1, list.getInt("questionGroupType"));
        assertTrue(list.getBoolean("fromHomeworkHistory"));
    }

    @Test
    public void expiredTicketAsksToLogInAgain() {
        MainActivity main = Screens.teacher(host);
        host.waitForText(main, "七年级1班（5人）");
        AppPropertyDao dao = AppAplication.getInstance().getDaoSession().getAppPropertyDao();
        // Removing the stored ticket from the server's map makes it unknown. The class page's
        // request then fails, the app clears its ticket, starts TLYLoginActivity for a result and
        // never shows the class number row.
        host.server.data().getAsJsonObject("tickets").remove(AppPropertyHelper.getLongTicket(dao));
        tap(main, "七年级1班（5人）");
        ClassInfoActivity info = host.next(ClassInfoActivity.class);
        host.waitFor(() -> AppPropertyHelper.getLongTicket(dao).isEmpty());
        assertEquals(TLYLoginActivity.class.getName(), shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(AppHost.texts(info).contains("班级号：701"));
    }
}
