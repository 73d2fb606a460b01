/*
 * Drives a Robolectric app the way the Android system would between test steps. Activities are
 * launched through controllers it keeps, so close can take them down. Services the app starts are
 * found in the shadow application's queue and run by hand, and the main looper is idled after each
 * step so that posted work and network callbacks run. Waiting on requests reads the OkHttp
 * dispatcher behind OkHttpUtils, and screen text is read by walking the visible view tree. A test
 * builds one host per run and must call close at the end.
 */
package com.torlanex.android.zuoyejun;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the part of Android that Robolectric leaves to the test: starts the activities and services
 * the app asks for, runs the main looper while answers come back from the backend stand-in, and
 * reads what a screen shows.
 */
public class AppHost {
    public final BackendServer server;
    /**
     * Holds every activity launched through launch or next, in start order; close tears them down
     * and controller looks them up.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    public AppHost(BackendServer server) {
        this.server = server;
        // Each test is a new process on Android: no toast is left over from the one before.
        ToastUtils.cancelToast();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup runs create, start, postCreate, resume and visible; idle then runs the services
        // and looper work that start-up queued.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the next activity the app asked for, which must be of the given class. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Takes the next queued start request off the shadow application, so each call consumes
        // one. No request, an intent without a component, or a different class fails the test.
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to be started, got " + intent);
        }
        return launch(cls, intent);
    }

    /** The controller of a launched activity, to pause, resume or destroy it as Android would. */
    public ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError(activity + " was not launched here");
    }

    /** Hands the result of a finished activity back to the one that started it for result. */
    public void deliverResult(Activity caller, Activity finished) {
        // Pops the caller's next start-for-result request and feeds back the finished activity's
        // stored result code and intent. It then idles so that the caller's result handling runs.
        // The caller must have such a request pending.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        ShadowActivity callee = shadowOf(finished);
        shadowOf(caller).receiveResult(request.intent, callee.getResultCode(), callee.getResultIntent());
        idle();
    }

    /** Runs the services started so far, as Android would. */
    public void runServices() {
        Intent intent;
        // Loops until the queue is empty, so a service that starts another service is run too.
        // Each class is loaded by the intent's component name.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Creates the service and delivers one start command with flags 0 and start id 1.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void idle() {
        // Services run first so that the looper idle that follows runs the work they posted to the
        // main thread.
        runServices();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper and the services until the condition holds, for at most ten seconds. */
    public void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms with a ten-second deadline. The condition is checked after an idle, so
        // a condition that already holds returns after a single pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no request of the app is in flight and its answers have been handled. */
    public void settle() {
        Dispatcher dispatcher = dispatcher();
        // The wait ends when OkHttp has no running or queued call. The extra idle then runs
        // callbacks posted to the main thread as the last call finished.
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        idle();
    }

    /** Runs the main thread's tasks one at a time until the condition holds, for at most ten seconds. */
    public static void stepUntil(BooleanSupplier condition) throws InterruptedException {
        // Takes up to 2000 steps of one task plus a 5 ms sleep. Unlike waitFor, it returns quietly
        // if the condition never holds, and it neither idles the whole looper nor runs services.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.shadowMainLooper().runOneTask();
            Thread.sleep(5);
        }
    }

    /** Waits until the answers of the app's requests are back on the main thread, not yet handled. */
    public static void answerWaiting() throws InterruptedException {
        Dispatcher requests = dispatcher();
        // Only sleeps, polling every 10 ms up to 1000 times, and never touches the looper, so the
        // main-thread callbacks for the answers stay queued for the test to step through.
        for (int i = 0; i < 1000 && requests.runningCallsCount() + requests.queuedCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    private static Dispatcher dispatcher() {
        try {
            // OkHttpUtils keeps its client in the private field client; reading it by reflection
            // gives the dispatcher that counts the app's calls.
            Field field = OkHttpUtils.class.getDeclaredField("client");
            field.setAccessible(true);
            return ((OkHttpClient) field.get(OkHttpUtils.getInstance())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen shows the text. */
    public void waitForText(Activity activity, String text) {
        try {
            waitFor(() -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting for \"" + text + "\" among " + texts(activity));
        }
    }

    /** The texts the screen shows, top to bottom, left to right (pages scrolled out of sight left out). */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<int[]> places = new ArrayList<>();
        List<String> found = new ArrayList<>();
        collect(root, places, found);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            order.add(i);
        }
        // Sorts indices by screen y, then by x. A text at (200, 40) comes before one at (0, 100),
        // and of two texts at y 40, the one at x 10 comes first.
        Collections.sort(order, (a, b) -> places.get(a)[1] != places.get(b)[1] ? places.get(a)[1] - places.get(b)[1] : places.get(a)[0] - places.get(b)[0]);
        List<String> result = new ArrayList<>();
        for (int i : order) {
            result.add(found.get(i));
        }
        return result;
    }

    private static void collect(View view, List<int[]> places, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A hidden or gone view ends the walk for its whole subtree. A TextView counts only when
        // some part of it is visible on screen, which drops pages a pager has scrolled away; empty
        // texts are skipped.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                places.add(location);
                found.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), places, found);
            }
        }
    }

    /** Draws the screen into a PNG file and returns it. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 px because a bitmap of zero width or height cannot be created,
        // as happens before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, under target/screens, and the folder is
        // created on first use.
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public void close() {
        for (ActivityController<?> controller : controllers) {
            try {
                // Activities the test already finished or destroyed throw here and are skipped.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        // A request still in flight would answer into the next test's start-up, before Robolectric
        // has its new process ready; a new process on Android never sees it.
        Dispatcher dispatcher = dispatcher();
        dispatcher.cancelAll();
        // Waits up to ten seconds for cancelled calls to drain before the server is stopped.
        long end = System.currentTimeMillis() + 10000;
        while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        server.stop();
    }
}
