package com.taltator.mapmygen.vts;

import android.Manifest;
import android.app.Application;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.taltator.mapmygen.vts.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.TrackingServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

    /** A pull to refresh that the server does not answer lets go of the spinner and the search. */
    protected void refreshFails(View screen) {
        server.stop();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) MainActivity.getInstance().getSupportFragmentManager()
                .findFragmentById(R.id.container)).onRefresh();
        Screens.waitForToast(app.getString(R.string.oops_something_wrong_server));
        assertFalse(swipe.isRefreshing());
        assertTrue(screen.findViewById(R.id.ed_search).isEnabled());
    }

    @After
    public void closeScreensAndServer() {
        Screens.closeAll();
        server.stop();
    }
}
