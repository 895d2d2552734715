package com.jalnoria.eber;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: the launcher plays the splash, asks the settings and routes to sign-in or home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void withoutSessionReachesSignIn() throws Exception {
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        Activity screen = AppHost.follow(splash);
        assertEquals(MainActivity.class, screen.getClass());
    }

    @Test
    public void withSessionReachesHome() throws Exception {
        AppHost.signIn("Start", "4125550001");
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        Activity screen = AppHost.follow(splash);
        assertEquals(MainDrawerActivity.class, screen.getClass());
        assertTrue(AppHost.visibleTexts(screen.getWindow().getDecorView()).contains("New trip"));
    }
}
