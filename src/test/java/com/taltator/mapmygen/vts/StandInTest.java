package com.taltator.mapmygen.vts;

import android.Manifest;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.TrackingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Where every job test starts: the stand-in server with the data file as shipped, and a new install
 * pointed at it with the permissions login asks for. A tall screen lays out every list row.
 */
@Config(qualifiers = "w400dp-h1200dp")
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected TrackingServer server;
    protected Application app;

    @Before
    public void startServerAndInstall() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Screens.startServer(0);
        Screens.freshInstall(app, server);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void closeScreensAndServer() {
        Screens.closeAll();
        server.stop();
    }
}
