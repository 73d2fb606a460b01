/*
 * Follows a student from the class page to the teacher list, then to one teacher's details and
 * album, and then works the album. A thumbnail opens the image preview with its position and the
 * entry's images. Scrolling to the end loads the next page once. A pull reloads the first page
 * even with scrolling in between, and a failed pull stops the spinner. Album entries are added to
 * the backend's data before the details open, and the album key is removed at the end to make a
 * request fail.
 */
package com.torlanex.android.zuoyejun.classes;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.activities.classes.ClassInfoActivity;
import com.torlanex.android.zuoyejun.activities.classes.MyTeacherActivity;
import com.torlanex.android.zuoyejun.activities.classes.MyTeacherDetailsActivity;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.imageselector.model.PreviewImage;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImagePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.classes.Screens.pull;
import static com.torlanex.android.zuoyejun.classes.Screens.tab;
import static com.torlanex.android.zuoyejun.classes.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A student's teachers from the class page, one teacher's details and album (paged, pictures previewed). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyTeacherTest {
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
    public void studentOpensATeachersDetailsAndAlbum() throws Exception {
        MainActivity main = Screens.student(host);
        host.waitForText(main, "七年级1班（5人）");
        tap(main, "七年级1班（5人）");
        ClassInfoActivity info = host.next(ClassInfoActivity.class);
        host.waitForText(info, "我的老师");
        tap(info, "我的老师");
        MyTeacherActivity teachers = host.next(MyTeacherActivity.class);
        host.waitForText(teachers, "陈静");
        assertEquals(Arrays.asList("我的老师", "王芳", "数学", "张伟", "语文", "陈静", "英语"), AppHost.texts(teachers));

        // Twenty older entries more: the album then takes two pages of twenty.
        for (int i = 1; i <= 20; i++) {
            // Entry i is i days before 1500000000000 ms, so each added entry is a day older than
            // the one before and 旧相册20 is the oldest, last in the list.
            host.server.data().getAsJsonArray("teacherAlbums").add(JsonParser.parseString("{\"userId\": \"u-t2\", "
                    + "\"content\": {\"text\": \"旧相册" + i + "\", \"images\": []}, \"createTime\": " + (1500000000000L - i * 86400000L) + "}"));
        }
        tap(teachers, "张伟");
        MyTeacherDetailsActivity details = host.next(MyTeacherDetailsActivity.class);
        host.waitForText(details, "学科");
        List<String> texts = AppHost.texts(details);
        assertEquals(Arrays.asList("老师详情", "张伟", "桃李园实验中学", "发消息", "语文", "学科", "作业", "相册", "语文"),
                texts.subList(0, 9));

        tab(details, "相册");
        host.waitForText(details, "秋游合影");
        texts = AppHost.texts(details);
        // Only the part after the album tab's label is compared: each entry's date label followed
        // by its text.
        assertEquals(Arrays.asList("15/10", "秋游合影", "28/09", "作文比赛颁奖"), texts.subList(texts.indexOf("相册") + 1, texts.size()));

        RecyclerView images = findImages(details);
        // The second thumbnail: the preview must start at position 1 and carry both of the entry's
        // images.
        images.getChildAt(1).performClick();
        Intent preview = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));
        @SuppressWarnings("unchecked")
        List<PreviewImage> shown = (List<PreviewImage>) preview.getSerializableExtra("previewList");
        assertEquals(2, shown.size());

        // Near the end the next page follows once, each entry once, however many scroll events come before it.
        RecyclerView album = (RecyclerView) images.getParent().getParent();
        // Sixty short scrolls fire many scroll events in a row before settle() lets any page
        // answer through.
        for (int i = 0; i < 60; i++) {
            album.scrollBy(0, 50);
        }
        host.settle();
        // A long scroll shows the last entries once the second page is in.
        album.scrollBy(0, 5000);
        assertTrue(AppHost.texts(details).contains("旧相册20"));
        // A page requested or appended twice would push this count above 24.
        assertEquals(24, album.getAdapter().getItemCount());

        // A pull at the top, and the list scrolled down and back before its answer comes: the first page again.
        album.scrollToPosition(0);
        // Idle so the list really is at the top before the pull starts.
        host.idle();
        pull((SwipeRefreshLayout) album.getParent());
        album.scrollBy(0, 600);
        album.scrollBy(0, -300);
        host.settle();
        // 21 items: the first page alone again, with nothing kept from the second page or from the
        // scrolling before the answer.
        assertEquals(21, album.getAdapter().getItemCount());

        // A pull whose request fails: the spinner stops.
        host.server.data().remove("teacherAlbums");
        pull((SwipeRefreshLayout) album.getParent());
        host.settle();
        assertFalse(((SwipeRefreshLayout) album.getParent()).isRefreshing());
    }

    /** The first album entry's thumbnails. */
    private static RecyclerView findImages(MyTeacherDetailsActivity details) {
        for (android.view.View v : details.getWindow().getDecorView().getTouchables()) {
            // Touchables come in tree order, so the first match is a thumbnail of the first shown
            // entry.
            if (v.getParent() instanceof RecyclerView && ((RecyclerView) v.getParent()).getId() == R.id.image_recycle && v.isShown()) {
                return (RecyclerView) v.getParent();
            }
        }
        throw new AssertionError("no album images shown");
    }
}
