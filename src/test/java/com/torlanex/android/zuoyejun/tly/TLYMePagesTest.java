/*
 * Tests the me tab's feedback, notices and about pages. setUp starts the portal and switches to
 * the me tab without logging in, so each test begins on that tab and opens its page with the
 * shared tap helper. Results are checked against on-screen text, the server's stored suggestions
 * and the page the about screen loads.
 */
package com.torlanex.android.zuoyejun.tly;

import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYAboutActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYNoticesActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYSuggestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.BackendServer;

import static com.torlanex.android.zuoyejun.tly.TLYLoginTest.start;
import static com.torlanex.android.zuoyejun.tly.TLYLoginTest.tap;
import static com.torlanex.android.zuoyejun.tly.TLYLoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's pages: feedback, system notices and about (on a phone-sized screen, so all rows show). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TLYMePagesTest {
    private AppHost host;
    private TLYMainActivity main;

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
        main = start(host);
        main.findViewById(R.id.tab_button_me).performClick();
        host.idle();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void feedbackIsCountedCheckedAndStored() {
        tap(main, "意见反馈");
        TLYSuggestActivity suggest = host.next(TLYSuggestActivity.class);
        EditText content = suggest.findViewById(R.id.edit_content);
        // Whitespace-only content counts as empty and is refused.
        content.setText("   ");
        suggest.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        content.setText(" 希望增加课表提醒 ");
        host.idle();
        // The counter counts trimmed text: the input has 10 characters including its two spaces,
        // and the counter shows 8 of the 200 limit.
        assertTrue(AppHost.texts(suggest).contains("8/200"));
        ((EditText) suggest.findViewById(R.id.edit_phonenum)).setText("13800000002");
        suggest.findViewById(R.id.submit).performClick();
        waitForToast(host, "提交成功，感谢您的反馈");
        assertTrue(suggest.isFinishing());
        JsonArray stored = host.server.data().getAsJsonArray("suggestions");
        assertEquals(1, stored.size());
        JsonObject suggestion = stored.get(0).getAsJsonObject();
        // The server stores the trimmed content, and the phone field arrives as userRef.
        assertEquals("希望增加课表提醒", suggestion.get("content").getAsString());
        assertEquals("13800000002", suggestion.get("userRef").getAsString());
    }

    @Test
    public void systemNoticesNewestFirst() {
        tap(main, "通知公告");
        TLYNoticesActivity notices = host.next(TLYNoticesActivity.class);
        // Waits for the oldest notice, which is listed last, so the whole list has loaded.
        host.waitForText(notices, "新学期将于9月1日正式开学。");
        List<String> texts = AppHost.texts(notices);
        int upgrade = texts.indexOf("系统将于本周六凌晨升级维护。");
        int holiday = texts.indexOf("10月1日至7日放假，10月8日正常上课。");
        int term = texts.indexOf("新学期将于9月1日正式开学。");
        // Strictly rising indexes prove newest-first order; a missing notice gives -1 and fails
        // the check.
        assertTrue(texts.toString(), 0 < upgrade && upgrade < holiday && holiday < term);
        assertEquals(1, HomeTabTest.turn(host, notices, R.id.framelayout));
    }

    @Test
    public void aboutLoadsTheAboutPage() throws Exception {
        tap(main, "关于我们");
        TLYAboutActivity about = host.next(TLYAboutActivity.class);
        WebView webView = about.findViewById(R.id.webview);
        assertEquals("http://static.vendor.example/app-about/about.html", shadowOf(webView).getLastLoadedUrl());
        // Fetching the loaded address proves it is actually served, with status 200 and the
        // expected content, not just that the WebView was pointed at it.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<h1>TLY</h1>") && html.contains("版本 1.0"));
    }
}
