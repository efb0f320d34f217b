/*
 * Drives the activation and login screens against the test server and checks what they store in
 * SessionHelper and which screen they open next. The helpers chain the screens: each one clicks a
 * button, waits for the next started activity, and launches that intent. This lets later tests
 * reach the main screen. Tests that check login alone seed the session with addServerDetail, so
 * they skip the activation screen.
 */
package com.taltator.mapmygen.vts;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.taltator.mapmygen.vts.activity.Activation;
import com.taltator.mapmygen.vts.activity.LoginActivity;
import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.extra.SessionHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: activation, then login, against the stand-in server. */
public class ActivationLoginTest extends StandInTest {


    /** Activates with key, then logs in as the user; returns the screen that login opened. */
    static Intent activateAndLogIn(String key, String user, String password) {
        // A null intent launches the screen as a fresh app start.
        Activation activation = Screens.launch(Activation.class, null);
        Screens.type(activation.getWindow().getDecorView(), R.id.edActivationKey, key);
        activation.findViewById(R.id.btnActive).performClick();
        // Activation checks the key over the network, so the test polls until a start is queued
        // rather than reading it at once.
        Screens.waitFor("login screen", () -> shadowOf(activation).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so each intent is consumed exactly
        // once, here by launching the login screen.
        return logIn(Screens.launch(LoginActivity.class, shadowOf(activation).getNextStartedActivity()), user, password);
    }

    /** Logs in as the user on the login screen; returns the screen that login opened. */
    static Intent logIn(LoginActivity login, String user, String password) {
        Screens.type(login.getWindow().getDecorView(), R.id.ed_user_name, user);
        Screens.type(login.getWindow().getDecorView(), R.id.ed_pass, password);
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The next start of the app: activation is checked again, then login runs unasked. */
    static Intent startAgain() {
        // No key is typed here: the session stored by an earlier activation makes the screen move
        // on by itself.
        Activation activation = Screens.launch(Activation.class, null);
        Screens.waitFor("login screen", () -> shadowOf(activation).peekNextStartedActivity() != null);
        LoginActivity login = Screens.launch(LoginActivity.class, shadowOf(activation).getNextStartedActivity());
        Screens.waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void knownKeyStoresServerAndOpensLogin() {
        // The "DEMO" key and the "demo"/"demo123" account are the ones the test server accepts.
        Intent next = activateAndLogIn("DEMO", "demo", "demo123");
        SessionHelper session = new SessionHelper(app);
        assertEquals("Demo VTS", session.getServerName());
        assertEquals("127.0.0.1", session.getIpAddress());
        // The server URL stored at activation must be the test server's own, or later calls would
        // go elsewhere.
        assertEquals(server.baseUrl(), session.getBaseUrl());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(session.isCheckLogin());
        assertEquals(1, session.getUserId());
        // The port list and screen rights come from the login reply and are saved for other
        // screens to read.
        assertEquals("IGNITION,AC,POWER", session.getPortInfo());
        assertTrue(session.getAllScreenRights().contains("1780"));
    }

    @Test
    public void activationRefusesEmptyAndUnknownKeys() {
        Activation activation = Screens.launch(Activation.class, null);
        activation.findViewById(R.id.btnActive).performClick();
        // The empty key is refused before any request is made, so the toast is already there and
        // no wait is needed.
        assertEquals("Please enter Server name ", ShadowToast.getTextOfLatestToast());

        Screens.type(activation.getWindow().getDecorView(), R.id.edActivationKey, "NOPE");
        activation.findViewById(R.id.btnActive).performClick();
        // An unknown key is refused by the server, so the toast arrives asynchronously and must be
        // waited for.
        Screens.waitForToast(app.getString(R.string.invalid_activation_key));
        assertNull(shadowOf(activation).getNextStartedActivity());
        // A refused key must leave no server saved, or the next start would skip activation.
        assertTrue(!new SessionHelper(app).isServerName());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        // Saving server details directly puts the login screen in the state it reaches after a
        // successful activation.
        new SessionHelper(app).addServerDetail("DEMO", "Demo VTS", "127.0.0.1", "1");
        LoginActivity login = Screens.launch(LoginActivity.class, null);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter username", ShadowToast.getTextOfLatestToast());

        Screens.type(login.getWindow().getDecorView(), R.id.ed_user_name, "demo");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());

        // A pasted disallowed character is dropped and the rest kept.
        Screens.type(login.getWindow().getDecorView(), R.id.ed_pass, "wro'ng");
        assertEquals("wrong", ((TextView) login.findViewById(R.id.ed_pass)).getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitForToast("Invalid user name or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!new SessionHelper(app).isCheckLogin());
    }

    @Test
    public void loginWaitsForBothPermissionsThenChecksItsFields() {
        new SessionHelper(app).addServerDetail("DEMO", "Demo VTS", "127.0.0.1", "1");
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(app).denyPermissions(asked);
        LoginActivity login = Screens.launch(LoginActivity.class, null);
        login.findViewById(R.id.btn_login).performClick();
        // The same request code is replayed below so that the screen treats both results as
        // answers to its own request.
        int request = shadowOf(login).getLastRequestedPermission().requestCode;

        shadowOf(app).grantPermissions(asked[0]);
        // 0 and -1 are PackageManager's granted and denied codes. Granting only the phone-state
        // permission must still stop login.
        login.onRequestPermissionsResult(request, asked, new int[]{0, -1});
        assertEquals("Permission required for Send notification", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(asked[1]);
        login.onRequestPermissionsResult(request, asked, new int[]{0, 0});
        // Once both permissions are granted, login continues to its field checks, and the empty
        // user name is reported.
        assertEquals("Please enter username", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void licenceMessageIsShownBeforeMainScreen() {
        new SessionHelper(app).addServerDetail("DEMO", "Demo VTS", "127.0.0.1", "1");
        LoginActivity login = Screens.launch(LoginActivity.class, null);
        // This account's login reply carries a licence warning, which must be confirmed before the
        // main screen opens.
        Screens.type(login.getWindow().getDecorView(), R.id.ed_user_name, "renewal");
        Screens.type(login.getWindow().getDecorView(), R.id.ed_pass, "renew123");
        login.findViewById(R.id.btn_login).performClick();
        String warning = "Your licence expires in 5 days. Please renew it.";
        Screens.waitFor("licence warning", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && warning.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No screen has been started while the warning is showing.
        assertNull(shadowOf(login).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedSessionLogsInByItself() {
        activateAndLogIn("DEMO", "demo", "demo123");
        // A second start with a saved session must reach the main screen without any typing.
        assertEquals(MainActivity.class.getName(), startAgain().getComponent().getClassName());
    }
}
