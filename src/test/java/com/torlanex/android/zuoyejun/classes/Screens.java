/*
 * Shared steps for the class-screen tests. They log in and open the class tab as a teacher or a
 * student, find and tap a view by its text, and reach the last popup or dialog. They also start a
 * pull-to-refresh and draw frames so slides can finish. tab() is tap() followed by frames(); tap()
 * rests on tappable(), which rests on the recursive text match in shows().
 */
package com.torlanex.android.zuoyejun.classes;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.HomeworkAppTest;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.tly.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The homework app's class tab for a logged-in user, and taps on what a screen shows. */
public final class Screens {
    private Screens() {
    }

    /** Logs in on LoginActivity as a user does, then opens the class tab. */
    static MainActivity classTab(AppHost host, String username, String password) {
        MainActivity main = HomeworkAppTest.logIn(host, username, password);
        // Idle so the class tab's first work runs before the caller looks at it.
        main.findViewById(R.id.tab_button_class).performClick();
        host.idle();
        return main;
    }

    static MainActivity teacher(AppHost host) {
        return classTab(host, "teacher01", "t123456");
    }

    public static MainActivity student(AppHost host) {
        return classTab(host, "student01", "s123456");
    }

    /** Taps the shown view with this text (or description, as icons have), or the innermost clickable row holding it. */
    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** The same within a view, such as a popup's content. */
    static void tap(View root, String text) {
        View target = tappable(root, text);
        if (target == null) {
            // The failure names the text and lists what the view does show.
            throw new AssertionError("nothing to tap shows " + text + " in " + AppHost.texts(root));
        }
        target.performClick();
    }

    /** The innermost shown view to tap for this text, or null. */
    static View tappable(View root, String text) {
        View target = null;
        for (View view : root.getTouchables()) {
            // getGlobalVisibleRect is false for views off screen or hidden, so pages slid away and
            // closed views never match.
            if (view.getGlobalVisibleRect(new Rect()) && shows(view, text)) {
                // Touchables come parents first: the last one is the innermost row.
                target = view;
            }
        }
        return target;
    }

    /** The content of the popup shown last. */
    static View popup() {
        // Throws if no popup has been shown yet; popupShows checks for that first.
        return shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
    }

    /** Whether a popup shows, with this text. */
    static boolean popupShows(String text) {
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && AppHost.texts(popup.getContentView()).contains(text);
    }

    /** Presses a button of the dialog shown last. */
    static void pressDialog(AppHost host, int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idle so the button's handler and what it starts run before the caller checks.
        host.idle();
    }

    /** Taps a tab and lets the pages slide over. */
    public static void tab(Activity screen, String text) {
        tap(screen, text);
        frames(screen);
    }

    /** A pull-to-refresh as the layout ends one: its spinner on and its listener told. */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // setRefreshing(true) does not call the listener, so the private listener field is read
        // and called directly; with no listener set, that call throws.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Draws the screen for 600 ms, frame by frame, as slides and animations need. */
    static void frames(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // The decor view must already have a size, since createBitmap throws for a zero width or
        // height.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // 30 frames of 20 ms make up the 600 ms, and drawing each frame lets view animations step.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(frame));
        }
    }

    private static boolean shows(View view, String text) {
        // && binds before ||: a TextView whose text matches, or any view whose description
        // matches. A null description becomes the string "null" and matches only that text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(view.getContentDescription()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
