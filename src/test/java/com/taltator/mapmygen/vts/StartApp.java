package com.taltator.mapmygen.vts;

import android.app.Activity;

import com.taltator.mapmygen.vts.activity.Activation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.TrackingServer;

/**
 * The start command (see README), kept out of the test run: starts the stand-in server, launches
 * the launcher activity with the base URL pointing at it, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TrackingServer server = Screens.startServer(Integer.getInteger("port", 8090));
        Screens.freshInstall(RuntimeEnvironment.getApplication(), server);
        Activity screen = Robolectric.buildActivity(Activation.class).setup().get();
        System.out.println("Stand-in server: " + server.baseUrl());
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.print(Screens.describe(screen.getWindow().getDecorView()));
        server.stop();
    }
}
