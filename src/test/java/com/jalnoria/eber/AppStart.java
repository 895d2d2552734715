/*
 * Launches the app once under Robolectric against the server AppHost starts, optionally with a
 * user already signed in, and lets the splash video play for about 1.5 seconds of wall time before
 * the host completes it. It then follows the activity the splash started and reports it on
 * standard out as SCREEN, TEXT, DIALOG and SCREENSHOT lines. The screen is drawn to a PNG whose
 * path comes from the start.png property and defaults to target/start.png.
 */
package com.jalnoria.eber;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): the stand-in backend, then the launcher under Robolectric, the splash video
 * completed by the host (nothing may start before), and the screen it reaches printed with its
 * texts (and any dialog showing) and saved as a PNG.
 * Run with -Dstart.session=true to start signed in (a user registered on the stand-in).
 * Not a test of a job: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        if (Boolean.getBoolean("start.session")) AppHost.signIn("Ana", "4121234567");
        Activity splash = AppHost.launch();
        // The deadline is in wall-clock milliseconds, and idleUntil keeps running the looper until
        // it has passed.
        long playing = System.currentTimeMillis() + 1500;   // the video plays; completeVideo fails if anything started
        AppHost.idleUntil(() -> System.currentTimeMillis() >= playing);
        AppHost.completeVideo(splash);
        Activity screen = AppHost.follow(splash);
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        AppHost.screenshot(screen, png);
        System.out.println("SCREEN " + screen.getClass().getSimpleName());
        for (String text : AppHost.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("TEXT " + text);
        }
        // getShownDialogs lists every dialog ever shown, so only the ones still showing are
        // printed.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) System.out.println("DIALOG " + AppHost.visibleTexts(dialog.getWindow().getDecorView()));
        }
        System.out.println("SCREENSHOT " + png);
    }
}
