/*
 * Covers the report screens after a demo login: route replay and playback, the KM summary tabs,
 * the stoppage and travel summaries with their drill-down screens, and the alert report. pick sets
 * a date range through the app's SlideDateTimePicker dialog. It finds the DatePicker and
 * TimePicker inside it with the recursive find and presses OK. daysAgo builds those times relative
 * to the current day. next follows a drill-down by checking the started intent's target and
 * launching it with that intent. Rows are read from laid-out children, so the waits check both
 * adapter counts and layout.
 */
package com.taltator.mapmygen.vts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.taltator.mapmygen.vts.activity.AdvancePlayBack;
import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.extra.Constraint;
import com.taltator.mapmygen.vts.fcm.Notification;
import com.taltator.mapmygen.vts.reports.AlertReport;
import com.taltator.mapmygen.vts.reports.DistanceSummary;
import com.taltator.mapmygen.vts.reports.StoppageDetail;
import com.taltator.mapmygen.vts.reports.StoppageMap;
import com.taltator.mapmygen.vts.reports.StoppageSummary;
import com.taltator.mapmygen.vts.reports.TravelDetail;
import com.taltator.mapmygen.vts.reports.TravelSummary;
import com.taltator.mapmygen.vts.widget.slideDatePicker.SlideDateTimePicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 to 13: replay and playback, KM summary, stoppage, travel and alert reports. */
public class ReportsTest extends StandInTest {

    @Before
    public void logIn() {
        // The replay test reaches MainActivity through getInstance, so it relies on this login
        // having launched one.
        MainShellTest.logIn("demo", "demo123");
    }

    /**
     * daysAgo(1, 0), for example, is yesterday at 00:00. Seconds and milliseconds keep the current
     * clock's values.
     */
    private static Calendar daysAgo(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        return calendar;
    }

    /**
     * Searches depth first. It returns root itself if it matches, otherwise the first match in
     * child order, or null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the view that opens the date picker, sets the pickers and presses OK. */
    static void pick(FragmentActivity activity, View opener, Calendar when) {
        opener.performClick();
        // The click adds the picker's dialog fragment; the pass lets that transaction run before
        // the fragment is looked up by tag.
        Screens.pass(100);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SlideDateTimePicker.TAG)).getDialog();
        View content = dialog.getWindow().getDecorView();
        // Calendar.MONTH is zero-based, as updateDate expects, so it is passed on unchanged.
        find(content, DatePicker.class).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(content, TimePicker.class);
        time.setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(when.get(Calendar.MINUTE));
        // OK hands the chosen time to the screen; the pass lets the screen update its fields
        // before the caller goes on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.pass(100);
    }

    /**
     * Reads only laid-out children, which can be fewer than the adapter's rows.
     */
    private static List<String> rows(ListView list, int text) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(text)).getText().toString());
        return rows;
    }

    private static void waitForRows(ListView list, int count) {
        // Both conditions are needed, since the adapter count can be right before the list has
        // laid out any row.
        Screens.waitFor(count + " rows", () -> list.getAdapter().getCount() == count && list.getChildCount() > 0);
    }

    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        // Removes the started intent, fails if it targets another class, and launches it so its
        // extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Screens.launch(type, intent);
    }

    @Test
    public void replayPlaysTheChosenVehiclesPath() {
        MainActivity main = MainActivity.getInstance();
        RecyclerView drawer = main.findViewById(R.id.rv_drawer);
        // In the demo user's drawer, position 4 is Reports.
        drawer.findViewHolderForAdapterPosition(4).itemView.performClick();
        Screens.pass(100);
        main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.btn_replay).performClick();
        Screens.pass(100);
        RecyclerView vehicles = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.rv_list);
        // Only vehicles with data are listed: three of the four.
        Screens.waitFor("vehicles with data", () -> vehicles.getChildCount() == 3);
        vehicles.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The vehicle id goes over as an int extra under Constraint.VEHICLE_ID.
        assertEquals(101, intent.getIntExtra(Constraint.VEHICLE_ID, 0));
        assertEquals("Car", intent.getStringExtra(Constraint.VEHICLE_TYPE));

        AdvancePlayBack playBack = Screens.launch(AdvancePlayBack.class, intent);
        GoogleMap map = MapsTest.map(playBack.getSupportFragmentManager());
        // With the default range there is no path, and a toast says so.
        Screens.waitFor("no path today", () -> ShadowToast.getTextOfLatestToast() != null);
        // Moving the start to yesterday 00:00 loads a five-point path.
        pick(playBack, playBack.findViewById(R.id.tv_from_date), daysAgo(1, 0));
        Screens.waitFor("path", () -> map.getPolylines().size() == 1);
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        // Start and end flags, two stops and the vehicle.
        assertEquals(5, map.getMarkers().size());

        TextView km = playBack.findViewById(R.id.tv_km);
        assertEquals("0.0 km", km.getText().toString());
        playBack.findViewById(R.id.tg_play).performClick();
        Screens.pass(1000);
        // After a second of playback, the distance reads 0.6 km and the speed 35 km/h, and the
        // vehicle marker has moved to 23.026, 72.554.
        assertEquals("0.6 km", km.getText().toString());
        assertEquals("35 km/h", ((TextView) playBack.findViewById(R.id.tv_speed)).getText().toString());
        assertEquals(new LatLng(23.026, 72.554), MapsTest.markerAt(map, 23.026, 72.554).getPosition());

        // Tapping the stop marker at 23.03, 72.56 opens the tooltip with that stop's address.
        map.clickMarker(MapsTest.markerAt(map, 23.03, 72.56));
        assertEquals(View.VISIBLE, playBack.findViewById(R.id.rLoyoutTolltip).getVisibility());
        assertEquals("Paldi, Ahmedabad", ((TextView) playBack.findViewById(R.id.ttLocation)).getText().toString());

        // Back on the vehicle list, a refresh that fails, or is pulled offline, stops its spinner.
        View replay = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        refreshFails(replay);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        SwipeRefreshLayout swipe = replay.findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void kmSummaryTabsAskForTheirOwnRanges() {
        DistanceSummary summary = Screens.launch(DistanceSummary.class, null);
        android.support.v4.view.ViewPager pager = summary.findViewById(R.id.view_pager);
        // Fragment 0 of the pager is today's tab.
        RecyclerView today = summary.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        Screens.waitFor("today", () -> today.getChildCount() == 4);
        assertEquals("5.5 km", ((TextView) today.getChildAt(0).findViewById(R.id.tv_distance)).getText().toString());

        pager.setCurrentItem(1);
        Screens.pass(100);
        RecyclerView yesterday = summary.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        // The wait also checks row 1's distance, so it passes on yesterday's rows and not on stale
        // ones.
        Screens.waitFor("yesterday", () -> yesterday.getChildCount() == 4
                && ((TextView) yesterday.getChildAt(1).findViewById(R.id.tv_distance)).getText().toString().equals("120.5 km"));
        assertEquals("84.2 km", ((TextView) yesterday.getChildAt(0).findViewById(R.id.tv_distance)).getText().toString());
        android.support.v7.widget.SearchView search = (android.support.v7.widget.SearchView)
                shadowOf(summary).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        // The lower-case query still matches GJ01CD5678, so the search ignores case. Passing false
        // filters without submitting.
        search.setQuery("cd56", false);
        Screens.waitFor("one vehicle", () -> yesterday.getChildCount() == 1);
        assertEquals("GJ01CD5678", ((TextView) yesterday.getChildAt(0).findViewById(R.id.tv_vehicle_no)).getText().toString());
        search.setQuery("", false);

        // Back on today, the reloaded rows are searched once each.
        View todayPage = summary.getSupportFragmentManager().getFragments().get(0).getView();
        pager.setCurrentItem(0);
        // Returning to today reloads it; the wait ends once the progress bar is hidden again.
        Screens.waitFor("today again", () -> todayPage.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        android.support.v7.widget.SearchView todaySearch = (android.support.v7.widget.SearchView)
                shadowOf(summary).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        todaySearch.setQuery("cd56", false);
        Screens.waitFor("today's vehicle", () -> today.getChildCount() > 0 && today.getChildCount() < 4);
        Screens.pass(100);
        // After the reload, the search must leave one adapter item and no duplicates.
        assertEquals(1, today.getAdapter().getItemCount());
        todaySearch.setQuery("", false);

        pager.setCurrentItem(3);
        Screens.pass(100);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Tab 3 starts on the first day of the current month at 00:00.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(first.getTime()) + " 00:00",
                ((TextView) summary.findViewById(R.id.tv_from_date)).getText().toString());

        // A load the server does not answer hides its progress bar.
        server.stop();
        pager.setCurrentItem(2);
        Screens.waitForToast(app.getString(R.string.oops_something_wrong_server));
        // Finds page 2 by the tag that FragmentPagerAdapter gives its pages, "android:switcher:"
        // plus pager id and position. Its progress bar must be INVISIBLE after the failed load.
        assertEquals(View.INVISIBLE, summary.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.view_pager + ":2").getView().findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void kmSummaryLoadsAfterTheScreenIsBuiltAgain() {
        DistanceSummary summary = Screens.launch(DistanceSummary.class, null);
        // The rebuilt activity is a new instance, and its first tab must load on its own.
        summary = Screens.recreate(summary);
        RecyclerView today = summary.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        Screens.waitFor("today", () -> today.getChildCount() == 4);
    }

    @Test
    public void kmSummaryWeekEndsAfterItStartsOnTheWeeksFirstDay() throws Exception {
        Locale before = Locale.getDefault();
        String[] days = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
        // The locale's "fw" extension makes today the first day of the week. DAY_OF_WEEK runs from
        // 1 (Sunday) to 7, hence the -1 index into days.
        Locale.setDefault(Locale.forLanguageTag("en-US-u-fw-" + days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]));
        try {
            DistanceSummary summary = Screens.launch(DistanceSummary.class, null);
            ((android.support.v4.view.ViewPager) summary.findViewById(R.id.view_pager)).setCurrentItem(2);
            Screens.pass(100);
            SimpleDateFormat shown = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
            // The week tab's start may equal its end but must not come after it.
            assertFalse(shown.parse(((TextView) summary.findViewById(R.id.tv_from_date)).getText().toString())
                    .after(shown.parse(((TextView) summary.findViewById(R.id.tv_to_date)).getText().toString())));
        } finally {
            // Restores the default locale, so later tests do not inherit the changed week start.
            Locale.setDefault(before);
        }
    }

    @Test
    public void stoppageRangeIsCheckedThenDetailAndMapFollow() {
        StoppageSummary summary = Screens.launch(StoppageSummary.class, null);
        View apply = summary.findViewById(R.id.btn_apply);
        pick(summary, summary.findViewById(R.id.btn_to_date), daysAgo(2, 0));
        // With only the to-date moved two days back, apply is refused with
        // Constraint.DATE_MESSAGE.
        apply.performClick();
        assertEquals(Constraint.DATE_MESSAGE, ShadowToast.getTextOfLatestToast());
        pick(summary, summary.findViewById(R.id.btn_from_date), daysAgo(12, 0));
        apply.performClick();
        // From 12 days ago to 2 days ago is a ten-day range, and it is refused with
        // Constraint.DATE_DIFFERENCE.
        assertEquals(Constraint.DATE_DIFFERENCE, ShadowToast.getTextOfLatestToast());

        pick(summary, summary.findViewById(R.id.btn_from_date), daysAgo(1, 0));
        pick(summary, summary.findViewById(R.id.btn_to_date), daysAgo(0, 23));
        // Yesterday 00:00 to today 23:00 is accepted and loads four vehicle rows.
        apply.performClick();
        ListView list = summary.findViewById(R.id.lv_report);
        Screens.waitFor("stoppage rows", () -> list.getAdapter().getCount() == 4
                && ((TextView) list.getChildAt(0).findViewById(R.id.tv_vehicle)).getText().toString().equals("GJ01AB1234"));
        list.performItemClick(list.getChildAt(0), 0, 0);

        StoppageDetail detail = next(summary, StoppageDetail.class);
        ListView stops = detail.findViewById(R.id.lv_report);
        waitForRows(stops, 2);
        // The summary searches its rows; the detail has nothing to search.
        assertTrue(summary.findViewById(R.id.ed_search).isShown());
        assertFalse(detail.findViewById(R.id.ed_search).isShown());
        assertTrue(((TextView) stops.getChildAt(0).findViewById(R.id.tv_LocationValue)).getText().toString().contains("Paldi"));
        stops.performItemClick(stops.getChildAt(0), 0, 0);

        StoppageMap stopMap = next(detail, StoppageMap.class);
        assertEquals("GJ01AB1234", stopMap.getSupportActionBar().getTitle());
        GoogleMap map = MapsTest.map(stopMap.getSupportFragmentManager());
        Screens.waitFor("stop marker", () -> map.getMarkers().size() == 1);
        // The map shows one marker at the stop and centres the camera on it.
        assertEquals(new LatLng(23.03, 72.56), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(23.03, 72.56), map.getCameraPosition().target);

        // The bar's notifications action says what it is and opens the notifications.
        TextView notifications = find(detail.findViewById(R.id.toolbar), ActionMenuItemView.class);
        assertTrue(notifications.isShown());
        assertEquals("Notifications", notifications.getText().toString());
        notifications.performClick();
        // next fails unless the action started the Notification screen.
        next(detail, Notification.class);
    }

    @Test
    public void travelSummaryOpensTheVehiclesDays() {
        TravelSummary summary = Screens.launch(TravelSummary.class, null);
        // Only the from-date moves, to two days ago, before apply.
        pick(summary, summary.findViewById(R.id.btn_from_date), daysAgo(2, 0));
        summary.findViewById(R.id.btn_apply).performClick();
        ListView list = summary.findViewById(R.id.lv_report);
        Screens.waitFor("travel rows", () -> list.getAdapter().getCount() == 4
                && ((TextView) list.getChildAt(0).findViewById(R.id.tv_distanceValue)).getText().toString().contains("129.7"));
        list.performItemClick(list.getChildAt(0), 0, 0);

        TravelDetail detail = next(summary, TravelDetail.class);
        ListView days = detail.findViewById(R.id.lv_report);
        // The detail has one row per day, and the first carries the from day's date.
        waitForRows(days, 3);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(daysAgo(2, 0).getTime()),
                ((TextView) days.getChildAt(0).findViewById(R.id.tv_DateValue)).getText().toString());
    }

    @Test
    public void alertReportListsSearchesAndShowsIcons() {
        AlertReport report = Screens.launch(AlertReport.class, null);
        ListView list = report.findViewById(R.id.lv_report);
        // The default range gives one alert. Starting the range yesterday gives three.
        waitForRows(list, 1);
        pick(report, report.findViewById(R.id.btn_from_date), daysAgo(1, 0));
        report.findViewById(R.id.btn_apply).performClick();
        waitForRows(list, 3);
        // getCreatedFromResId checks which drawable row 1's ignition icon was built from.
        assertEquals(R.drawable.power_disconnect, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.img_ignition))
                .getDrawable()).getCreatedFromResId());

        Screens.type(report.getWindow().getDecorView(), R.id.ed_search, "CD56");
        // Typing in the search box filters the rows down to the one vehicle.
        waitForRows(list, 1);
        assertTrue(rows(list, R.id.tv_VehicleNo).get(0).contains("GJ01CD5678"));
    }
}
