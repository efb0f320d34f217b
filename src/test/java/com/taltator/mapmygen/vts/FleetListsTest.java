/*
 * Drives the overview, vehicle list, vehicle info and support screens inside the main screen after
 * logging in through MainShellTest. The screens are reached by clicking drawer rows and read
 * through the fragment currently in the container. Because data loads asynchronously, the tests
 * poll with waitFor until a count or text appears before asserting on it.
 */
package com.taltator.mapmygen.vts;

import android.Manifest;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.activity.SingleVehicleTracking;
import com.taltator.mapmygen.vts.fragments.Overview;
import com.taltator.mapmygen.vts.fragments.ReportsHome;
import com.taltator.mapmygen.vts.fragments.Support;
import com.taltator.mapmygen.vts.fragments.VehicleInfo;
import com.taltator.mapmygen.vts.fragments.VehicleList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 5, 14 and 15: overview, vehicle list, vehicle info and support. */
public class FleetListsTest extends StandInTest {


    /**
     * The fragment in the container is the screen the drawer or a tile last opened.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Clicks the drawer row at this adapter position. The 100 ms pause lets the fragment
     * transaction finish before shown() is read.
     */
    private static void open(MainActivity activity, int position) {
        RecyclerView drawer = activity.findViewById(R.id.rv_drawer);
        // Assumes the drawer has already laid out this row; an off-screen position has no view
        // holder.
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.pass(100);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first line of each row the list shows. */
    private static List<String> rows(View root, int rowText) {
        // Only rows the RecyclerView has laid out are read, which is enough for the short lists
        // the test server returns.
        RecyclerView list = root.findViewById(R.id.rv_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(rowText)).getText().toString());
        return rows;
    }

    private static void waitForRows(View root, int count) {
        // The child count reaches the expected value only after the reply is bound, so this
        // doubles as a wait for loading.
        Screens.waitFor(count + " rows", () -> ((RecyclerView) root.findViewById(R.id.rv_list)).getChildCount() == count);
    }

    @Test
    public void overviewCountsOpenTheirListsAndReload() {
        MainActivity activity = MainShellTest.logIn("demo", "demo123");
        open(activity, 1);
        View overview = shown(activity).getView();
        // The demo account has four vehicles, one in each state.
        Screens.waitFor("counts", () -> text(overview, R.id.tv_total).equals("4"));
        // The order is run, stop, no data and alert.
        assertArrayEquals(new String[]{"1", "1", "1", "1"}, new String[]{text(overview, R.id.tv_run),
                text(overview, R.id.tv_stop), text(overview, R.id.tv_no_data), text(overview, R.id.tv_alert)});

        ((TextView) overview.findViewById(R.id.tv_total)).setText("?");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        Screens.waitFor("reloaded counts", () -> text(overview, R.id.tv_total).equals("4"));

        // Tapping the stop tile opens the vehicle list filtered to the single stopped vehicle.
        overview.findViewById(R.id.vg_stop).performClick();
        Screens.pass(100);
        View list = shown(activity).getView();
        waitForRows(list, 1);
        assertEquals(Arrays.asList("GJ01CD5678"), rows(list, R.id.txtV_No));
    }

    @Test
    public void overviewTileWithoutVehiclesSaysNoData() {
        MainActivity activity = MainShellTest.logIn("parked", "parked123");
        open(activity, 1);
        Fragment overview = shown(activity);
        assertTrue(overview instanceof Overview);
        Screens.waitFor("counts", () -> text(overview.getView(), R.id.tv_total).equals("1"));
        // The parked account has no running vehicle, so the run tile has nothing to open.
        overview.getView().findViewById(R.id.vg_run).performClick();
        Screens.pass(100);
        // The same overview fragment stays shown, and only a "No Data" message appears.
        assertSame(overview, shown(activity));
        assertTrue(Screens.describe(activity.getWindow().getDecorView()).contains("No Data"));
    }

    @Test
    public void vehicleListSearchesRefreshesAndOpensTracking() {
        MainActivity activity = MainShellTest.logIn("demo", "demo123");
        // The vehicle list is the screen shown straight after login.
        VehicleList fragment = (VehicleList) shown(activity);
        View list = fragment.getView();
        waitForRows(list, 4);
        assertEquals(Arrays.asList("GJ01AB1234", "GJ01CD5678", "GJ05EF9012", "GJ18GH3456"), rows(list, R.id.txtV_No));

        // "cd56" matches GJ01CD5678, so the search ignores case and matches inside the number.
        Screens.type(list, R.id.ed_search, "cd56");
        waitForRows(list, 1);
        assertEquals(Arrays.asList("GJ01CD5678"), rows(list, R.id.txtV_No));
        Screens.type(list, R.id.ed_search, "zz99");
        Screens.waitFor("no-data text", () -> list.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh);
        // Setting refreshing first matches what a swipe gesture does before onRefresh is called.
        swipe.setRefreshing(true);
        fragment.onRefresh();
        waitForRows(list, 4);
        // A refresh clears the search box and shows the full list again.
        assertEquals("", text(list, R.id.ed_search));

        RecyclerView rows = list.findViewById(R.id.rv_list);
        // The fourth vehicle has no data, so tapping it shows a toast and opens no tracking
        // screen.
        rows.getChildAt(3).performClick();
        assertEquals("No Data", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        rows.getChildAt(0).performClick();
        Intent tracking = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleVehicleTracking.class.getName(), tracking.getComponent().getClassName());
        // The first row's vehicle id, 101, is passed on to the tracking screen.
        assertEquals(101, tracking.getIntExtra("vehicleId", 0));

        refreshFails(list);
    }


    @Test
    public void longVehicleNumbersAreCutAndSearchedPastTheCut() {
        MainActivity activity = MainShellTest.logIn("parked", "parked123");
        open(activity, 0);
        View list = shown(activity).getView();
        waitForRows(list, 1);
        // The full number is cut to a fixed length and ends with "...".
        assertEquals(Arrays.asList("KA03NP9090 TRAIL..."), rows(list, R.id.txtV_No));
        // "07" appears only in the part past the cut, so a match proves the search uses the full
        // number.
        Screens.type(list, R.id.ed_search, "07");
        Screens.pass(100);
        assertEquals(Arrays.asList("KA03NP9090 TRAIL..."), rows(list, R.id.txtV_No));

        // The parked account's drawer reaches ReportsHome at position 3, while the demo account's
        // reaches it at 4 (see vehicleInfo).
        open(activity, 3);
        ((ReportsHome) shown(activity)).getView().findViewById(R.id.btn_vehicle_info).performClick();
        Screens.pass(100);
        View info = shown(activity).getView();
        waitForRows(info, 1);
        Screens.type(info, R.id.ed_search, "07");
        Screens.pass(100);
        assertEquals(Arrays.asList("KA03NP9090 TRAIL..."), rows(info, R.id.tv_vehicle_number));
    }

    /**
     * Opens vehicle info through ReportsHome for the demo account and waits for its four rows.
     */
    private static View vehicleInfo(MainActivity activity) {
        open(activity, 4);
        ((ReportsHome) shown(activity)).getView().findViewById(R.id.btn_vehicle_info).performClick();
        Screens.pass(100);
        assertTrue(shown(activity) instanceof VehicleInfo);
        View info = shown(activity).getView();
        waitForRows(info, 4);
        return info;
    }

    @Test
    public void vehicleInfoListsDriversSearchesAndCalls() {
        MainActivity activity = MainShellTest.logIn("demo", "demo123");
        View info = vehicleInfo(activity);
        assertEquals(Arrays.asList("Ravi Patel", "Suresh Shah", "Amit Desai", "Kiran Joshi"), rows(info, R.id.tv_driver_name));
        RecyclerView list = info.findViewById(R.id.rv_list);
        // The driver's initial is drawn with the row.
        Canvas canvas = new Canvas();
        list.getChildAt(0).findViewById(R.id.img_latter).draw(canvas);
        assertEquals("R", shadowOf(canvas).getDrawnTextEvent(0).text);

        Screens.type(info, R.id.ed_search, "suresh");
        waitForRows(info, 1);

        // Without the permission it is asked for; once granted the driver is called.
        list.getChildAt(0).findViewById(R.id.img_call).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // This discards any start already queued, so the next read is the call started after the
        // grant.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is replayed with the activity's own request code, as the system would deliver
        // it.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number is the searched driver's, taken from the row that remains after the
        // filter.
        assertEquals("tel:9876501234", call.getDataString());

        refreshFails(info);
    }

    @Test
    public void supportHandsFeedbackToTheSmsApp() {
        MainActivity activity = MainShellTest.logIn("demo", "demo123");
        open(activity, 5);
        View support = ((Support) shown(activity)).getView();
        View send = support.findViewById(R.id.btnSend);

        // Each pair is a mobile number and the message it must trigger. Together they follow the
        // screen's order of checks: empty number, a number too short, then a valid number with no
        // feedback.
        String[][] refusals = {{"", "Please enter mobile no."}, {"12345", "Please enter valid mobile number."},
                {"9876543210", "Please write feedback."}};
        for (String[] refusal : refusals) {
            Screens.type(support, R.id.edMobileNo, refusal[0]);
            send.performClick();
            Screens.waitFor(refusal[1], () -> Screens.describe(activity.getWindow().getDecorView()).contains(refusal[1]));
        }
        // No refusal may open the SMS app.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Surrounding spaces are typed so the test can check that they are trimmed from the SMS
        // body.
        Screens.type(support, R.id.edFeedBack, "  Map is slow  ");
        send.performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:9876543210", sms.getDataString());
        // The feedback travels in the sms_body extra, trimmed.
        assertEquals("Map is slow", sms.getStringExtra("sms_body"));
    }
}
