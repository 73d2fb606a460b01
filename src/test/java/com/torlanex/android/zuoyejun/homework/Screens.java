/*
 * Shared steps for the homework tests: logging in, finding the homework tab's view, reaching list
 * rows and dialog entries, and reading which activity the app started. row() scrolls and idles
 * before taking a row's holder, and choose() reuses it for the list inside a dialog. started()
 * takes intents from Robolectric's queue of started activities, so callers check each start in the
 * order the app made them.
 */
package com.torlanex.android.zuoyejun.homework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.HomeworkAppTest;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.fragments.homework.HomeworkMainFragment;
import com.torlanex.android.zuoyejun.utils.AppAplication;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The homework app's screens as these tests reach them: logged in, from MainActivity. */
final class Screens {
    private Screens() {
    }

    /**
     * The DAO of the app's stored properties, reached through the application singleton.
     */
    static AppPropertyDao properties() {
        return AppAplication.getInstance().getDaoSession().getAppPropertyDao();
    }

    /** Logs in on LoginActivity as a user does, which opens the homework app's home. */
    static MainActivity logIn(AppHost host, String username) {
        // The password follows the prefix: names starting with "teacher" get the teacher password,
        // all others the student one.
        return HomeworkAppTest.logIn(host, username, username.startsWith("teacher") ? "t123456" : "s123456");
    }

    /** The homework tab's view in the app's home. */
    static View homeworkTab(FragmentActivity main) {
        // Only the activity's top-level fragments are searched; none being a HomeworkMainFragment
        // fails the test.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeworkMainFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no homework tab");
    }

    /** The row at the position, scrolled into view. */
    static View row(AppHost host, RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling lets the scroll's layout pass run, so the holder for the position is bound before
        // it is looked up.
        host.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The intent of the next activity the app started, which must be of the given class. */
    static Intent started(Class<? extends Activity> cls) {
        Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
        // Also fails when no activity was started at all, with null shown as what was got.
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + intent);
        }
        return intent;
    }

    static MaterialDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not a MaterialDialog or is no longer shown, so waitFor(()
        // -> dialog() != null) waits for a dialog on screen.
        return dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    /** Taps an entry of the shown list dialog. */
    static void choose(AppHost host, MaterialDialog dialog, int position) {
        row(host, dialog.getRecyclerView(), position).performClick();
        // Idles again so work the click posts has run before the caller looks.
        host.idle();
    }
}
