package com.taltator.mapmygen.vts;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.taltator.mapmygen.vts.activity.Activation;
import com.taltator.mapmygen.vts.activity.LoginActivity;
import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.activity.SettingActivity;
import com.taltator.mapmygen.vts.database.DatabaseHelper;
import com.taltator.mapmygen.vts.extra.SessionHelper;
import com.taltator.mapmygen.vts.fcm.FirebaseMessegingReceiver;
import com.taltator.mapmygen.vts.fcm.Notification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 and 18: settings, and push notifications with their screen. */
public class SettingsNotificationsTest extends StandInTest {


    /**
     * Launches through Screens.launch with a null intent, so the controller is kept and Screens
     * can later find it and close it.
     */
    private static SettingActivity settings() {
        return Screens.launch(SettingActivity.class, null);
    }

    @Test
    public void settingsShowTheRowsTheRightsAllow() {
        // The driverdesk account lacks the right to change its password: that row is GONE, while
        // the map and port rows stay visible.
        MainShellTest.logIn("driverdesk", "desk123");
        SettingActivity settings = settings();
        assertEquals(View.GONE, settings.findViewById(R.id.tvChangePass).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.vg_map_Setting).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvPort).getVisibility());
    }

    @Test
    public void portChoiceIsSavedOnServerAndSession() {
        MainShellTest.logIn("demo", "demo123");
        SettingActivity settings = settings();
        settings.findViewById(R.id.tvPort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView ports = dialog.findViewById(R.id.lvSetting);
        // Lets the list lay out its rows, so that getChildAt(4) below returns a real child view.
        Screens.pass(100);
        assertEquals(5, ports.getAdapter().getCount());
        // IGNITION, AC and POWER are checked and come first; GPS is the fifth.
        AppCompatCheckBox gps = ports.getChildAt(4).findViewById(R.id.chkPort);
        assertFalse(gps.isChecked());
        // Ticks GPS. The saved string joins the ticked ports in list order, so "IGNITION,AC,POWER"
        // plus GPS becomes "IGNITION,AC,POWER,GPS".
        gps.performClick();
        dialog.findViewById(R.id.btnSaveSetting).performClick();
        Screens.waitForToast(app.getString(R.string.success));
        assertEquals("IGNITION,AC,POWER,GPS", new SessionHelper(app).getPortInfo());
        // Checks the server's stored data as well as the session, so a save that only reached
        // local storage would fail here.
        assertTrue(server.dataSnapshot().contains("\"PORTINFO\":\"IGNITION,AC,POWER,GPS\""));
    }

    @Test
    public void passwordChangeIsCheckedThenOnlyTheNewOneLogsIn() {
        MainShellTest.logIn("demo", "demo123");
        SettingActivity settings = settings();
        settings.findViewById(R.id.tvChangePass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View save = dialog.findViewById(R.id.btnSavePass);
        // Each row holds old, new and retyped passwords and the expected toast. Each row passes
        // the checks before the one it targets; for example, row four fills every field but
        // retypes "new2" against "new1".
        String[][] refusals = {
                {"", "new1", "new1", app.getString(R.string.please_enter_old_password)},
                {"demo123", "", "new1", app.getString(R.string.please_enter_new_password)},
                {"demo123", "new1", "", app.getString(R.string.please_retype_new_password)},
                {"demo123", "new1", "new2", app.getString(R.string.retype_password_doesn_match)},
                {"demo123", " ", " ", app.getString(R.string.space_not_allowed_in_password)}};
        for (String[] refusal : refusals) {
            ((TextView) dialog.findViewById(R.id.txtOldPass)).setText(refusal[0]);
            ((TextView) dialog.findViewById(R.id.txtNewPass)).setText(refusal[1]);
            ((TextView) dialog.findViewById(R.id.reyTypeNewPass)).setText(refusal[2]);
            save.performClick();
            // Refusals are checked right after the click with no wait, because they are raised
            // locally; the success toast below needs waitForToast because it follows the server's
            // reply.
            assertEquals(refusal[3], ShadowToast.getTextOfLatestToast());
        }
        ((TextView) dialog.findViewById(R.id.txtOldPass)).setText("demo123");
        ((TextView) dialog.findViewById(R.id.txtNewPass)).setText("fresh456");
        ((TextView) dialog.findViewById(R.id.reyTypeNewPass)).setText("fresh456");
        save.performClick();
        Screens.waitForToast(app.getString(R.string.password_change_successfully));
        // A successful change sends the user to LoginActivity and clears the session's login flag.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new SessionHelper(app).isCheckLogin());

        LoginActivity login = Screens.launch(LoginActivity.class, null);
        Screens.type(login.getWindow().getDecorView(), R.id.ed_user_name, "demo");
        Screens.type(login.getWindow().getDecorView(), R.id.ed_pass, "demo123");
        login.findViewById(R.id.btn_login).performClick();
        // The server now rejects the old password for this account.
        Screens.waitForToast("Invalid user name or password");
        Screens.type(login.getWindow().getDecorView(), R.id.ed_pass, "fresh456");
        login.findViewById(R.id.btn_login).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line can still read it.
        Screens.waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alertSwitchesAndTrafficLayerAreStored() {
        MainShellTest.logIn("demo", "demo123");
        SettingActivity settings = settings();
        settings.findViewById(R.id.tvAlert).performClick();
        Dialog alerts = ShadowDialog.getLatestDialog();
        SwitchCompat notifications = alerts.findViewById(R.id.swNotification);
        SwitchCompat sound = alerts.findViewById(R.id.swSound);
        // The first click turns notifications off. The switch, sound and vibrate settings all
        // become false, and the sound switch is disabled.
        notifications.performClick();
        SessionHelper session = new SessionHelper(app);
        assertFalse(session.getSwitchState());
        assertFalse(session.isSound());
        assertFalse(session.isVibrate());
        assertFalse(sound.isEnabled());
        // The second click restores all three to true. After that, the sound switch toggles only
        // sound and leaves vibrate on.
        notifications.performClick();
        assertTrue(session.getSwitchState() && session.isSound() && session.isVibrate());
        sound.performClick();
        assertFalse(session.isSound());
        assertTrue(session.isVibrate());

        settings.findViewById(R.id.vg_map_Setting).performClick();
        AlertDialog map = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the first item of the map dialog turns the traffic layer on in the session.
        map.getListView().performItemClick(map.getListView().getChildAt(0), 0, 0);
        assertTrue(session.isTrafficLayerEnable());
        MainActivity main = MainActivity.getInstance();
        android.support.v7.widget.RecyclerView drawer = main.findViewById(R.id.rv_drawer);
        // Drawer position 2 opens the map in the main screen's container. The assertion below
        // checks that the stored traffic setting reaches the shown map.
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        Screens.pass(100);
        assertTrue(MapsTest.map(main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager()).isTrafficEnabled());
    }

    @Test
    public void deactivateAsksThenLogsOutAndClearsEverything() {
        MainShellTest.logIn("demo", "demo123");
        SettingActivity settings = settings();
        SwitchCompat deactivate = settings.findViewById(R.id.swDeactivate);
        deactivate.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling leaves the switch unchecked and the user logged in. pass(100) lets the
        // dismissal and switch reset run first.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.pass(100);
        assertFalse(deactivate.isChecked());
        assertTrue(new SessionHelper(app).isCheckLogin());

        deactivate.performClick();
        // Clicks the buttons of the dialog captured on the first ask, this time confirming.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor("activation", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(Activation.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // After deactivation, both the server-name flag and the login flag are cleared, and the
        // Activation screen is started.
        assertFalse(new SessionHelper(app).isServerName());
        assertFalse(new SessionHelper(app).isCheckLogin());
    }

    /**
     * Builds a fresh receiver service for each message and hands it a data-only RemoteMessage with
     * title and body keys, so no Firebase connection is involved.
     */
    private static void push(String title, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", body);
        Robolectric.buildService(FirebaseMessegingReceiver.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Reads row 0. The test below shows that the newest message is listed first.
     */
    private static String firstTitle(ListView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void pushMessagesAreShownStoredAndListed() {
        MainShellTest.logIn("demo", "demo123");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push("Over speed", "GJ01AB1234 at 72 km/h");
        // One push posts exactly one system notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // A tap on the notification opens the screen.
        Notification screen = Screens.launch(Notification.class,
                shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        // The screen is opened with the intent saved in the notification's content intent, as a
        // tap would open it.
        ListView list = screen.findViewById(R.id.listView2);
        Screens.pass(100);
        assertEquals("Over speed", firstTitle(list));

        push("Ignition on", "GJ01CD5678");
        Screens.pass(100);
        // The second push reaches the screen that is already open, without a relaunch. The count
        // grows to 2 and the new title is on top.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ignition on", firstTitle(list));

        shadowOf(screen).clickMenuItem(R.id.action_notificationdelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Screens.pass(100);
        // After the delete is confirmed, row 0 shows the placeholder text and the database table
        // holds no messages.
        assertEquals("No new Notification", firstTitle(list));
        assertEquals(0, DatabaseHelper.getInstance(app).getNotificationData().size());

        // Opened from the notification, Home leads to the main screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        // Because the screen was opened from a notification, Home starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedMessagesOutliveTheNextStartButNotAnotherUsersLogin() {
        MainActivity main = MainShellTest.logIn("demo", "demo123");
        push("Over speed", "GJ01AB1234 at 72 km/h");
        ActivationLoginTest.startAgain();
        // The stored message is still in the database after the app is started again.
        assertEquals(1, DatabaseHelper.getInstance(app).getNotificationData().size());

        MainShellTest.tap(main, "Log Out demo");
        // Logging out and then logging in as a different account empties the notification table.
        ActivationLoginTest.logIn(Screens.launch(LoginActivity.class, shadowOf(main).getNextStartedActivity()), "driverdesk", "desk123");
        assertEquals(0, DatabaseHelper.getInstance(app).getNotificationData().size());
    }

    @Test
    public void pushMessagesAreDroppedWhenOffOrLoggedOut() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first push arrives before any login, and the second after notifications are switched
        // off. Neither one is posted or stored.
        push("Over speed", "logged out");
        MainShellTest.logIn("demo", "demo123");
        new SessionHelper(app).notificationSwitchState(false);
        push("Over speed", "switched off");
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals(0, DatabaseHelper.getInstance(app).getNotificationData().size());
    }
}
