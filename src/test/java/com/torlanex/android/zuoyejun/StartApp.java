package com.torlanex.android.zuoyejun;

import android.app.Activity;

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
 * -Dprogram=tly (default) starts the school portal.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost(BackendServer.start());
        try {
            host.launch(LaunchActivity.class);
            Activity screen = host.next(TLYMainActivity.class);
            host.waitFor(() -> AppHost.texts(screen).size() > 5);
            host.waitFor(() -> true);
            Thread.sleep(500);
            host.idle();
            System.out.println("== " + screen.getClass().getSimpleName() + " shows ==");
            for (String text : AppHost.texts(screen)) {
                System.out.println(text);
            }
            File png = AppHost.screenshot(screen, "start-tly");
            System.out.println("== screenshot: " + png);
        } finally {
            host.close();
        }
    }
}
