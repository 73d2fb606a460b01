package com.torlanex.android.zuoyejun.classes;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.classes.ClassInfoActivity;
import com.torlanex.android.zuoyejun.activities.classes.NameListActivity;
import com.torlanex.android.zuoyejun.activities.classes.RecentComplectionActivity;
import com.torlanex.android.zuoyejun.activities.classes.StudentDetailsActivity;
import com.torlanex.android.zuoyejun.tly.R;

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
import static org.junit.Assert.assertTrue;

/** A student's details from the class's name list: header, correct rates, the three tabs and the recent homework. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StudentDetailsTest {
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
    public void teacherReadsAStudentsDetailsAndRecentHomework() {
        MainActivity main = Screens.teacher(host);
        // Signed in to chat, as the login screen leaves the user.
        EMClient.getInstance().login("u-t1", "im-password", new EMCallBack() {
            @Override public void onSuccess() {
            }

            @Override public void onError(int code, String message) {
            }

            @Override public void onProgress(int progress, String status) {
            }
        });
        host.waitForText(main, "七年级1班（5人）");
        tap(main, "七年级1班（5人）");
        ClassInfoActivity info = host.next(ClassInfoActivity.class);
        host.waitForText(info, "学生名单");
        tap(info, "学生名单");
        NameListActivity names = host.next(NameListActivity.class);
        host.waitForText(names, "李明");
        tap(names, "李明");
        StudentDetailsActivity details = host.next(StudentDetailsActivity.class);
        host.waitForText(details, "年级排名");
        List<String> texts = AppHost.texts(details);
        assertEquals(Arrays.asList("学生详情", "李明", "七年级1班", "发消息", "呼叫家长", "桃李园实验中学",
                "29%", "70%", "90%", "58%", "几何图形初步", "整式的加减", "有理数运算", "一元一次方程练习",
                "概况", "知识点掌握", "正确率", "作业总数", "4", "答对题数", "27", "能力值", "78", "班级排名", "3", "年级排名", "5"), texts);

        tab(details, "知识点掌握");
        host.waitForText(details, "绝对值");
        texts = AppHost.texts(details);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("一元一次方程", "有理数的运算", "整式的加减", "线段与角", "绝对值")));
        assertFalse(texts.contains("数轴"));

        tab(details, "正确率");
        host.waitFor(() -> details.findViewById(R.id.framelayout_accuracy).isShown());

        details.findViewById(R.id.recent_completion).performClick();
        RecentComplectionActivity recent = host.next(RecentComplectionActivity.class);
        host.waitForText(recent, "几何图形初步");
        assertEquals(Arrays.asList("最近作业完成情况", "10月", "几何图形初步", "28 ", "共14道题作答14道", "整式的加减", "70 ", "共10道题作答8道",
                "09月", "有理数运算", "90 ", "共10道题作答10道", "一元一次方程练习", "58 ", "共12道题作答12道"), AppHost.texts(recent));
    }
}
