/*
 * Drives the fleet map fragment, the single-vehicle tracking screen and the immobilizer screen
 * against the test server. The checks read the GoogleMap those screens hold: markers, polylines,
 * camera and map type. map waits for the getMapAsync callback and markerAt finds a marker by exact
 * position; the report tests reuse both. Vehicle moves are made with server.report, and a later
 * poll of the screen must show them. Other tests cut the server or the network to check that the
 * dialogs go away.
 */
package com.taltator.mapmygen.vts;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.taltator.mapmygen.vts.activity.ImmobilizeActivity;
import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.activity.SingleVehicleTracking;
import com.taltator.mapmygen.vts.extra.SessionHelper;
import com.taltator.mapmygen.vts.fragments.LiveTracking;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7 and 8: the fleet map, single vehicle tracking and the immobilizer. */
public class MapsTest extends StandInTest {


    /**
     * getMapAsync delivers the map later through its callback. The AtomicReference carries it out
     * of the lambda, and the wait keeps map.get() from being read as null.
     */
    static GoogleMap map(FragmentManager fragments) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) fragments.findFragmentById(R.id.map)).getMapAsync(map::set);
        Screens.waitFor("map", () -> map.get() != null);
        return map.get();
    }

    /**
     * LatLng equality is exact on doubles, so the coordinates must match the server's to the last
     * digit, such as 23.0225, 72.5714. A miss throws instead of returning null.
     */
    static Marker markerAt(GoogleMap map, double lat, double lng) {
        for (Marker marker : map.getMarkers())
            if (marker.getPosition().equals(new LatLng(lat, lng))) return marker;
        throw new AssertionError("no marker at " + lat + "," + lng);
    }

    private static LiveTracking openMap(MainActivity activity) {
        RecyclerView drawer = activity.findViewById(R.id.rv_drawer);
        // In the demo user's drawer, position 2 is Map.
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        Screens.pass(100);
        return (LiveTracking) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void fleetMapShowsSearchesAndSelectsVehicles() {
        MainActivity activity = MainShellTest.logIn("demo", "demo123");
        LiveTracking fleet = openMap(activity);
        GoogleMap map = map(fleet.getChildFragmentManager());
        View view = fleet.getView();
        // The demo fleet has four vehicles, one marker each.
        Screens.waitFor("four vehicles", () -> map.getMarkers().size() == 4);
        View cluster = view.findViewById(R.id.chk_cluster);
        Screens.waitFor("cluster box", cluster::isShown);
        cluster.performClick();
        // Toggling clustering redraws the markers; the pass gives the redraw time before the count
        // is checked.
        Screens.pass(1000);
        // The three Ahmedabad vehicles make one cluster; Surat stays alone.
        Screens.waitFor("clustered", () -> map.getMarkers().size() == 2);
        cluster.performClick();
        Screens.pass(1000);
        Screens.waitFor("four vehicles again", () -> map.getMarkers().size() == 4);

        // The running filter leaves one vehicle, and markerAt confirms it sits at 23.0225,
        // 72.5714.
        view.findViewById(R.id.btn_running).performClick();
        Screens.waitFor("running vehicle", () -> map.getMarkers().size() == 1);
        markerAt(map, 23.0225, 72.5714);
        view.findViewById(R.id.btn_all).performClick();
        Screens.waitFor("four vehicles", () -> map.getMarkers().size() == 4);

        AutoCompleteTextView search = view.findViewById(R.id.search);
        search.setText("GJ05");
        // "GJ05" is part of only one vehicle number.
        Screens.waitFor("one suggestion", () -> search.getAdapter().getCount() == 1);
        // What a tap on the suggestion does.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Screens.pass(500);
        // Picking the suggestion moves the camera onto that vehicle at zoom 19.
        assertEquals(new LatLng(21.1702, 72.8311), map.getCameraPosition().target);
        assertEquals(19f, map.getCameraPosition().zoom, 0.01);

        // Selecting a vehicle's marker shows its info window and the immobilizer button.
        map.clickMarker(markerAt(map, 23.0225, 72.5714));
        View immobilizer = view.findViewById(R.id.btnImmobilizer);
        Screens.waitFor("immobilizer button", immobilizer::isShown);
        Screens.waitFor("info window", () -> markerAt(map, 23.0225, 72.5714).isInfoWindowShown());
        immobilizer.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImmobilizeActivity.class.getName(), intent.getComponent().getClassName());
        // The immobilizer intent carries the id and flags as strings: "101" and "TRUE".
        assertEquals("101", intent.getStringExtra("vehicleId"));
        assertEquals("GJ01AB1234", intent.getStringExtra("vehicleNumber"));
        assertEquals("TRUE", intent.getStringExtra("isSecurity"));

        ((Spinner) view.findViewById(R.id.sp_map_type)).setSelection(1);
        Screens.pass(100);
        // Spinner position 1 gives the hybrid map type, and the position is stored in the session.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertEquals(1, new SessionHelper(app).getMapTypePosition());
    }

    @Test
    public void fleetMapTakesStatusTapsEarlyAndPollsAfterTheUserComesBack() {
        MainActivity activity = MainShellTest.logIn("demo", "demo123");
        RecyclerView drawer = activity.findViewById(R.id.rv_drawer);
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Commits the fragment switch at once without letting other queued work run, so btn_all is
        // tapped before the map callback has arrived.
        activity.getSupportFragmentManager().executePendingTransactions();
        LiveTracking fleet = (LiveTracking) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Tapped before the map has loaded.
        fleet.getView().findViewById(R.id.btn_all).performClick();
        GoogleMap map = map(fleet.getChildFragmentManager());
        Screens.waitFor("four vehicles", () -> map.getMarkers().size() == 4);

        // After leaving and coming back, polling must run again. Vehicle 103's new fix appears
        // only if a poll happens after the return.
        Screens.leaveAndReturn(activity);
        server.report(103, 21.2, 72.83);
        Screens.waitFor("moved vehicle", () -> map.getMarkers().stream()
                .anyMatch(marker -> marker.getPosition().equals(new LatLng(21.2, 72.83))));
    }

    @Test
    public void fleetMapSaysWhenNoVehicleHasTheStatus() {
        MainActivity activity = MainShellTest.logIn("parked", "parked123");
        LiveTracking fleet = openMap(activity);
        GoogleMap map = map(fleet.getChildFragmentManager());
        // This user's fleet has one vehicle, and none of its vehicles is running.
        Screens.waitFor("parked vehicle", () -> map.getMarkers().size() == 1);
        fleet.getView().findViewById(R.id.btn_running).performClick();
        // An empty status filter is answered with a toast naming the status.
        Screens.waitForToast("No RUNNING Vehicle!!!");
    }

    @Test
    public void singleVehicleIsTrackedWithItsTrail() {
        MainShellTest.logIn("demo", "demo123");
        // Here vehicleId is an int extra, while the immobilizer takes it as a String.
        Intent start = new Intent(app, SingleVehicleTracking.class).putExtra("vehicleId", 101);
        SingleVehicleTracking tracking = Screens.launch(SingleVehicleTracking.class, start);
        GoogleMap map = map(tracking.getSupportFragmentManager());
        Screens.waitFor("vehicle marker", () -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        assertEquals(new LatLng(23.0225, 72.5714), marker.getPosition());
        // The pass lets the first camera move finish, after which the info window is shown.
        Screens.pass(1600);
        Screens.waitFor("info window", () -> map.getMarkers().get(0).isInfoWindowShown());

        // The vehicle moves east; the next poll draws the trail from the last fix and turns the
        // marker the way it went.
        server.report(101, 23.0225, 72.5814);
        Screens.waitFor("trail", () -> map.getPolylines().size() == 1);
        assertEquals(1, map.getMarkers().size());
        // The new fix keeps the latitude and adds 0.01 to the longitude, which is due east, so the
        // marker turns to 90 degrees (tolerance 1).
        assertEquals(90, map.getMarkers().get(0).getRotation(), 1);

        ((Spinner) tracking.findViewById(R.id.sp_map_type)).setSelection(3);
        Screens.pass(100);
        // Spinner position 3 gives the terrain map type.
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());

        tracking.findViewById(R.id.btnImmobilizer).performClick();
        Intent intent = shadowOf(tracking).getNextStartedActivity();
        assertEquals(ImmobilizeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("vehicleId"));
    }

    @Test
    public void singleVehicleShowsItsWindowWhenTheFirstZoomIsCut() {
        MainShellTest.logIn("demo", "demo123");
        SingleVehicleTracking tracking = Screens.launch(SingleVehicleTracking.class,
                new Intent(app, SingleVehicleTracking.class).putExtra("vehicleId", 101));
        GoogleMap map = map(tracking.getSupportFragmentManager());
        Screens.waitFor("vehicle marker", () -> map.getMarkers().size() == 1);
        // The user drags the map during the first zoom.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(23.1, 72.6)));
        // Even when the first camera move is cut short, the info window still appears.
        Screens.waitFor("info window", () -> map.getMarkers().get(0).isInfoWindowShown());
    }

    @Test
    public void immobilizerLetsItsDialogGoWhenStatusFailsOrOffline() {
        MainShellTest.logIn("demo", "demo123");
        Intent start = new Intent(app, ImmobilizeActivity.class).putExtra("vehicleId", "101")
                .putExtra("vehicleNumber", "GJ01AB1234").putExtra("isImmobilize", "TRUE").putExtra("isSecurity", "TRUE");
        // Stopping the server before launch makes the status request fail.
        server.stop();
        Screens.launch(ImmobilizeActivity.class, start);
        Screens.waitForToast(app.getString(R.string.oops_something_wrong_server));
        // After the failure toast, the screen's latest dialog must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Screens.closeAll();
        // With every network removed the screen sees itself offline, and its dialog must still not
        // stay up.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        Screens.launch(ImmobilizeActivity.class, start);
        Screens.pass(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void immobilizerSendsCommandAndShowsHistory() {
        MainShellTest.logIn("demo", "demo123");
        // This intent also carries imeiNo, which the other immobilizer test leaves out.
        Intent start = new Intent(app, ImmobilizeActivity.class).putExtra("vehicleId", "101")
                .putExtra("imeiNo", "359710041234561").putExtra("vehicleNumber", "GJ01AB1234")
                .putExtra("isImmobilize", "TRUE").putExtra("isSecurity", "TRUE");
        ImmobilizeActivity immobilizer = Screens.launch(ImmobilizeActivity.class, start);
        TextView state = immobilizer.findViewById(R.id.tv_immobilize);
        // The starting states come from the server: immobilize off and security off.
        Screens.waitFor("immobilize state", () -> state.getText().toString().equals("Immobilize Off"));
        assertEquals("Security Off", ((TextView) immobilizer.findViewById(R.id.tv_security)).getText().toString());
        TextView button = immobilizer.findViewById(R.id.btn_imb);
        assertEquals("Turn On Immobilize", button.getText().toString());

        // Sending the command flips both the state label and the button text.
        button.performClick();
        Screens.waitFor("immobilize on", () -> state.getText().toString().equals("Immobilize On"));
        assertEquals("Turn Off Immobilize", button.getText().toString());

        immobilizer.findViewById(R.id.img_imb_history).performClick();
        RecyclerView history = immobilizer.findViewById(R.id.rv_history);
        // The immobilize history holds the one command just sent, with its result.
        Screens.waitFor("history row", () -> history.getChildCount() == 1);
        assertEquals("On", ((TextView) history.getChildAt(0).findViewById(R.id.tv_command)).getText().toString());
        assertEquals("Result : Success", ((TextView) history.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        immobilizer.findViewById(R.id.img_sec_history).performClick();
        // The security history is empty, so no rows show and the no-data view becomes visible.
        Screens.waitFor("empty security history", () -> history.getChildCount() == 0
                && immobilizer.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
    }
}
