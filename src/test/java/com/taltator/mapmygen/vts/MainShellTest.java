/*
 * Checks MainActivity's navigation drawer after a full activation and login. It covers which
 * labels users with different rights see, what each label opens, and what logging out keeps. logIn
 * and tap are package-visible and serve the other screen tests as their way in. Labels are read
 * from the drawer's bound view holders, so tap finds an entry by its visible text.
 */
package com.taltator.mapmygen.vts;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.taltator.mapmygen.vts.activity.GpsDeviceOverview;
import com.taltator.mapmygen.vts.activity.LoginActivity;
import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.activity.SettingActivity;
import com.taltator.mapmygen.vts.extra.SessionHelper;
import com.taltator.mapmygen.vts.fragments.LiveTracking;
import com.taltator.mapmygen.vts.fragments.Overview;
import com.taltator.mapmygen.vts.fragments.ReportsHome;
import com.taltator.mapmygen.vts.fragments.Support;
import com.taltator.mapmygen.vts.fragments.VehicleList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the drawer of MainActivity and where each entry leads. */
public class MainShellTest extends StandInTest {

    /**
     * Activates with key "DEMO" and logs in, then launches MainActivity with the intent that
     * returns. It waits until a first fragment is attached, so callers never start on an empty
     * container.
     */
    static MainActivity logIn(String user, String password) {
        Intent main = ActivationLoginTest.activateAndLogIn("DEMO", user, password);
        MainActivity activity = Screens.launch(MainActivity.class, main);
        Screens.waitFor("first screen", () -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        return activity;
    }

    private static RecyclerView drawer(MainActivity activity) {
        return activity.findViewById(R.id.rv_drawer);
    }

    private static List<String> labels(MainActivity activity) {
        RecyclerView drawer = drawer(activity);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            // Relies on every drawer row having a bound view holder;
            // findViewHolderForAdapterPosition gives null for rows that are not laid out.
            labels.add(((TextView) drawer.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return labels;
    }

    static void tap(MainActivity activity, String label) {
        // indexOf gives -1 for an unknown label, so a wrong label fails on the next line instead
        // of tapping another entry.
        int position = labels(activity).indexOf(label);
        drawer(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Gives the fragment switch or activity start caused by the click time to run before the
        // caller checks it.
        Screens.pass(100);
    }

    private static Fragment shown(MainActivity activity) {
        // The container holds whichever fragment the drawer last switched to.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void drawerHoldsTheScreensTheRightsAllow() {
        // The demo user holds every right. The last entry carries the user name.
        assertEquals(Arrays.asList("Vehicle List", "Overview", "Map", "GPS Device", "Reports", "Support", "Settings",
                "Privacy Policy", "Log Out demo"), labels(logIn("demo", "demo123")));
    }

    @Test
    public void drawerLeavesOutScreensWithoutRights() {
        // Without the matching rights, Overview and GPS Device drop out and the other entries keep
        // their order.
        assertEquals(Arrays.asList("Vehicle List", "Map", "Reports", "Support", "Settings", "Privacy Policy",
                "Log Out driverdesk"), labels(logIn("driverdesk", "desk123")));
    }

    @Test
    public void eachEntryOpensItsScreenAndTitle() {
        MainActivity activity = logIn("demo", "demo123");
        // Vehicle List is the screen shown right after login.
        assertTrue(shown(activity) instanceof VehicleList);
        assertEquals("Vehicle List", activity.getSupportActionBar().getTitle());

        Object[][] fragments = {{"Overview", Overview.class}, {"Map", LiveTracking.class},
                {"Reports", ReportsHome.class}, {"Support", Support.class}};
        // Each of these labels replaces the container's fragment and sets the action bar title to
        // the label itself.
        for (Object[] entry : fragments) {
            tap(activity, (String) entry[0]);
            assertEquals(entry[1], shown(activity).getClass());
            assertEquals(entry[0], activity.getSupportActionBar().getTitle());
        }

        // GPS Device and Settings start activities instead of swapping fragments, and Privacy
        // Policy sends an ACTION_VIEW intent for its page.
        tap(activity, "GPS Device");
        assertEquals(GpsDeviceOverview.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, "Settings");
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, "Privacy Policy");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/privacy.html", view.getDataString());
    }

    @Test
    public void logOutClearsUserButKeepsServer() {
        MainActivity activity = logIn("demo", "demo123");
        tap(activity, "Log Out demo");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logging out starts the login screen and finishes the main one.
        assertTrue(activity.isFinishing());
        // A new SessionHelper reads the stored session. The login flag is cleared, but the
        // activation key and server name stay.
        SessionHelper session = new SessionHelper(app);
        assertFalse(session.isCheckLogin());
        assertEquals("DEMO", session.getActivationKey());
        assertEquals("Demo VTS", session.getServerName());
    }
}
