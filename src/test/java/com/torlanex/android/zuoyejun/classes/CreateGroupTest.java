/*
 * Drives a teacher through making a group. The groups tab's create button opens
 * CreateGroupActivity. Its done button is refused first for a missing name and then for no
 * students, and is accepted once both are given. The test checks each toast, the group written to
 * the backend's data, and that the groups tab lists the group once the main screen is brought back
 * to the front.
 */
package com.torlanex.android.zuoyejun.classes;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.classes.CreateGroupActivity;
import com.torlanex.android.zuoyejun.tly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.classes.Screens.tab;
import static com.torlanex.android.zuoyejun.classes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A teacher's new group, from the groups tab's menu: named, students picked, then listed with the groups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CreateGroupTest {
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
    public void teacherCreatesAGroupThatTheGroupsTabThenLists() {
        MainActivity main = Screens.teacher(host);
        host.waitForText(main, "七年级1班（5人）");
        // On the class tab the create button is not there to tap; it only shows on the groups tab.
        assertNull(Screens.tappable(main.getWindow().getDecorView(), "新建群组"));
        tab(main, "群组");
        host.waitForText(main, "数学兴趣小组（3人）");
        tap(main, "新建群组");
        CreateGroupActivity create = host.next(CreateGroupActivity.class);
        // Main is paused and stopped by hand, as if covered by the new screen, so the restart at
        // the end is what has to bring the new group onto its list.
        host.controller(main).pause().stop();
        host.waitForText(create, "赵强");

        tap(create, "完成");
        assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_group_name)).setText("英语角");
        tap(create, "完成");
        assertEquals("请至少选择一名学生", ShadowToast.getTextOfLatestToast());
        tap(create, "王小红");
        tap(create, "赵强");
        tap(create, "完成");
        host.waitFor(create::isFinishing);
        assertEquals("群组创建成功", ShadowToast.getTextOfLatestToast());
        // The seeded group sits at index 0, so the new group is the second entry.
        JsonObject group = host.server.data().getAsJsonArray("groups").get(1).getAsJsonObject();
        assertEquals("英语角", group.get("name").getAsString());
        assertEquals("[\"u-s2\",\"u-s3\"]", group.get("memberIds").toString());

        host.controller(main).restart().resume();
        host.waitForText(main, "英语角（2人）");
    }
}
