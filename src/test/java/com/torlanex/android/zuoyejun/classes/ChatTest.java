/*
 * Exercises the class chat screens against BackendServer and the EMClient chat client on a fixed
 * 360x640dp screen. chatTab is the usual starting point. A teacher logs in through Screens, the
 * name list is waited for, the first class is opened from the class tab, and its chat tab waits
 * until EMClient reports the teacher's id. Tests then reach ChatActivity by different routes: the
 * contacts picker, the student and teacher detail pages, and the conversation list. That list is
 * read back as its peer-name texts. tearDown logs out of EMClient's single instance before closing
 * the host.
 */
package com.torlanex.android.zuoyejun.classes;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.RegisterActivity;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.classes.ChatActivity;
import com.torlanex.android.zuoyejun.activities.classes.ClassInfoActivity;
import com.torlanex.android.zuoyejun.activities.classes.MyTeacherActivity;
import com.torlanex.android.zuoyejun.activities.classes.MyTeacherDetailsActivity;
import com.torlanex.android.zuoyejun.activities.classes.NameListActivity;
import com.torlanex.android.zuoyejun.activities.classes.StudentDetailsActivity;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.classes.Screens.tab;
import static com.torlanex.android.zuoyejun.classes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The class chat tab: chat login, the contacts picker, one-to-one chat, the conversation list and its search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
    }

    @After
    public void tearDown() {
        EMClient.getInstance().logout(true);
        host.close();
    }

    /** The chat tab of 七年级1班, once the name list is stored and chat is logged in. */
    private ClassInfoActivity chatTab() {
        MainActivity main = Screens.teacher(host);
        // The wait keeps the name list in place before ClassInfoActivity opens.
        host.waitFor(() -> AppPropertyHelper.getImDepartmentNameList(AppAplication.getInstance().getDaoSession().getAppPropertyDao()) != null);
        tab(main, "班级");
        host.waitForText(main, "七年级1班（5人）");
        tap(main, "七年级1班（5人）");
        ClassInfoActivity info = host.next(ClassInfoActivity.class);
        tab(info, "聊天");
        // Chat login finishes asynchronously; sending only makes sense once the teacher's id is
        // the current chat user.
        host.waitFor(() -> "u-t1".equals(EMClient.getInstance().getCurrentUser()));
        return info;
    }

    /**
     * Runs contacts picker, then chat, then send. It checks that the peer's name is shown in the
     * chat, then finishes ChatActivity and idles so ClassInfoActivity is in front again for the
     * next step.
     */
    private void chatWith(ClassInfoActivity info, String name, String text) {
        info.findViewById(R.id.iv_start_list).performClick();
        NameListActivity names = host.next(NameListActivity.class);
        host.waitForText(names, name);
        tap(names, name);
        ChatActivity chat = host.next(ChatActivity.class);
        ((EditText) chat.findViewById(R.id.et_message)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        host.waitForText(chat, text);
        assertTrue(AppHost.texts(chat).contains(name));
        chat.finish();
        host.idle();
    }

    /**
     * Keeps only the two peer names, in list order and dropping every other text, so the result
     * reads as the order of the conversations.
     */
    private static List<String> rows(ClassInfoActivity info) {
        List<String> rows = new ArrayList<>();
        for (String text : AppHost.texts(info.findViewById(R.id.list))) {
            if (text.equals("李明") || text.equals("王小红")) {
                rows.add(text);
            }
        }
        return rows;
    }

    @Test
    public void sendFromContactsThenListAndSearch() throws Exception {
        ClassInfoActivity info = chatTab();
        chatWith(info, "李明", "明天交作业");
        // Keeps the two sends a few milliseconds apart so their order is settled; the assertion
        // below expects the later conversation first.
        Thread.sleep(5);
        chatWith(info, "王小红", "请订正第3题");
        host.waitFor(() -> rows(info).size() == 2);
        assertEquals(Arrays.asList("王小红", "李明"), rows(info));

        ((EditText) info.findViewById(R.id.query)).setText("李");
        host.idle();
        assertEquals(Arrays.asList("李明"), rows(info));
        // Clearing the search brings back both conversations.
        info.findViewById(R.id.search_clear).performClick();
        host.idle();
        assertEquals(2, rows(info).size());
    }

    private void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_message)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        host.waitForText(chat, text);
    }

    @Test
    public void studentDetailsChatShowsInTheListAndReopens() {
        ClassInfoActivity info = chatTab();
        tab(info, "详情");
        host.waitForText(info, "学生名单");
        tap(info, "学生名单");
        NameListActivity names = host.next(NameListActivity.class);
        host.waitForText(names, "李明");
        tap(names, "李明");
        StudentDetailsActivity details = host.next(StudentDetailsActivity.class);
        host.waitForText(details, "发消息");
        tap(details, "发消息");
        ChatActivity chat = host.next(ChatActivity.class);
        assertTrue(AppHost.texts(chat).contains("李明"));
        send(chat, "周末复习第二章");
        chat.finish();
        details.finish();
        names.finish();
        tab(info, "聊天");
        host.waitFor(() -> rows(info).contains("李明"));
        // Back on the tab: one conversation list, not one more each time.
        assertEquals(1, ((ViewGroup) info.findViewById(R.id.framlayout_list)).getChildCount());
        ListView list = info.findViewById(R.id.list);
        // Tapping the first row reopens the same conversation, which must still show the message
        // sent from the details route.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ChatActivity again = host.next(ChatActivity.class);
        host.waitForText(again, "周末复习第二章");
        assertTrue(AppHost.texts(again).contains("李明"));

        // The chat server drops the connection: the error bar shows.
        EMClient.getInstance().logout(true);
        host.idle();
        assertTrue(info.findViewById(R.id.fl_error_item).isShown());
    }

    @Test
    public void teacherDetailsOpenAChat() {
        MainActivity main = Screens.student(host);
        host.waitForText(main, "七年级1班（5人）");
        tap(main, "七年级1班（5人）");
        ClassInfoActivity info = host.next(ClassInfoActivity.class);
        tab(info, "聊天");
        host.waitFor(() -> "u-s1".equals(EMClient.getInstance().getCurrentUser()));
        tab(info, "详情");
        host.waitForText(info, "我的老师");
        tap(info, "我的老师");
        MyTeacherActivity teachers = host.next(MyTeacherActivity.class);
        host.waitForText(teachers, "张伟");
        tap(teachers, "张伟");
        MyTeacherDetailsActivity details = host.next(MyTeacherDetailsActivity.class);
        host.waitForText(details, "学科");
        tap(details, "发消息");
        ChatActivity chat = host.next(ChatActivity.class);
        assertTrue(AppHost.texts(chat).contains("张伟"));
        send(chat, "张老师好");
        // The last message of the conversation with u-t2 must come from u-s1, proving it was sent
        // under the student's chat login to the teacher's id.
        assertEquals("u-s1", EMClient.getInstance().chatManager().getConversation("u-t2").getLastMessage().getFrom());
    }

    /** The chat tab's register button makes a chat account; empty fields and a taken name are refused. */
    @Test
    public void registerAChatAccount() {
        ClassInfoActivity info = chatTab();
        tap(info, "注册");
        RegisterActivity register = host.next(RegisterActivity.class);
        // Empty fields are refused with a toast that is read right away, without waiting.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.input_username)).setText("parent01");
        ((EditText) register.findViewById(R.id.input_password)).setText("p123456");
        register.findViewById(R.id.btn_register).performClick();
        // A successful registration finishes the screen and then toasts success.
        host.waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        tap(info, "注册");
        register = host.next(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.input_username)).setText("parent01");
        ((EditText) register.findViewById(R.id.input_password)).setText("p654321");
        // The same username with another password is refused by the server, and the screen stays
        // open.
        register.findViewById(R.id.btn_register).performClick();
        host.waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!register.isFinishing());
    }
}
