/*
 * Starts one program under Robolectric against a BackendServer, brings it to its first full
 * screen, then prints that screen's texts and the path of a screenshot. The program system
 * property chooses the path. The value "homework" launches LoginActivity and stops there. Any
 * other value, or no value, launches LaunchActivity and then waits until TLYMainActivity shows
 * more than five texts. AppHost owns the server and is closed in the finally block on every path,
 * including a failed launch or wait.
 */
package com.torlanex.android.zuoyejun;

import android.app.Activity;

import com.torlanex.android.zuoyejun.activities.LoginActivity;
import com.torlanex.android.zuoyejun.tly.LaunchActivity;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.BackendServer;

/**
 * Starts a program of the app the way Android does from its launcher entry, with the backend
 * stand-in on loopback, and prints what the first screen shows (README: "Start the app").
 * -Dprogram=tly (default) starts the school portal, -Dprogram=homework the homework app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost(BackendServer.start());
        try {
            boolean homework = "homework".equals(System.getProperty("program"));
            Activity screen = homework ? host.launch(LoginActivity.class) : host.launch(LaunchActivity.class);
            if (!homework) {
                Activity main = host.next(TLYMainActivity.class);
                host.waitFor(() -> AppHost.texts(main).size() > 5);
                screen = main;
            }
            // The sleep and then idle give late loaders time to finish and let queued main-thread
            // work run before the texts are read.
            Thread.sleep(500);
            host.idle();
            System.out.println("== " + screen.getClass().getSimpleName() + " shows ==");
            for (String text : AppHost.texts(screen)) {
                System.out.println(text);
            }
            File png = AppHost.screenshot(screen, homework ? "start-homework" : "start-tly");
            System.out.println("== screenshot: " + png);
        } finally {
            host.close();
        }
    }
}
