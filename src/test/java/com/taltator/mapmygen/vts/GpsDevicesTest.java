/*
 * Drives the GPS device screens against the test server after a demo login: the overview list, the
 * add form and the edit form. The overview is read through its ExpandableListView adapter. The add
 * form's company, branch and user spinners fill in a chain, so each choice waits for the next list
 * to be offered before picking from it. Saves are checked by searching the server's data snapshot
 * for the JSON fields sent, and an added device is then looked for in a freshly launched overview.
 */
package com.taltator.mapmygen.vts;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.taltator.mapmygen.vts.activity.AddDeviceActivity;
import com.taltator.mapmygen.vts.activity.EditGpsDevice;
import com.taltator.mapmygen.vts.activity.GpsDeviceOverview;
import com.taltator.mapmygen.vts.model.AddDeviceSpinnerItem;
import com.taltator.mapmygen.vts.model.GpsDeviceItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the GPS device overview, adding a device and editing one. */
public class GpsDevicesTest extends StandInTest {

    /**
     * Runs before every test, so each screen opens with the demo user logged in; the device counts
     * below assume that account's two devices.
     */
    @Before
    public void logIn() {
        MainShellTest.logIn("demo", "demo123");
    }

    /**
     * Waits until the overview's adapter is set and reports exactly count groups, then returns the
     * list. Reading group text before this could hit a null adapter or a partly loaded list.
     */
    private static ExpandableListView devices(GpsDeviceOverview overview, int count) {
        ExpandableListView list = overview.findViewById(R.id.expandable_list_view);
        // The null check comes first because the adapter may not be set yet when the wait starts,
        // and calling getGroupCount on it would throw.
        Screens.waitFor(count + " devices", () -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == count);
        return list;
    }

    /**
     * Builds the group row from the adapter instead of reading on-screen children, so it works
     * whether or not the row is laid out. For example, position 0 of the unfiltered list gives
     * "GJ01AB1234 - Car".
     */
    private static String group(ExpandableListView list, int position) {
        return ((TextView) list.getExpandableListAdapter().getGroupView(position, false, null, list)
                .findViewById(R.id.tv_group)).getText().toString();
    }

    /** Chooses the spinner entry with that name, as a tap on it would. */
    private static void choose(Spinner spinner, String name) {
        // Only works for spinners whose adapter holds AddDeviceSpinnerItem entries; if names
        // repeat, the first match wins.
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((AddDeviceSpinnerItem) adapter.getItem(i)).getName().equals(name)) {
                spinner.setSelection(i);
                // Lets the main thread run after setSelection so the spinner's selection listener
                // fires before the caller goes on; in the add form that is what loads the next
                // spinner in the chain.
                Screens.pass(50);
                return;
            }
        }
        // Failing here names the missing entry, instead of leaving the spinner on its old value
        // and failing later.
        throw new AssertionError(name + " not offered");
    }

    /**
     * Unlike choose, this selects nothing and only waits until the name is offered, so a dependent
     * spinner's list is loaded before anything is picked from it.
     */
    private static void waitForChoice(Spinner spinner, String name) {
        Screens.waitFor(name, () -> {
            SpinnerAdapter adapter = spinner.getAdapter();
            // The adapter may still be null while the list is loading, which counts as not offered
            // yet.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++)
                if (((AddDeviceSpinnerItem) adapter.getItem(i)).getName().equals(name)) return true;
            return false;
        });
    }

    @Test
    public void overviewListsSearchesAndOpensAddAndEdit() {
        GpsDeviceOverview overview = Screens.launch(GpsDeviceOverview.class, null);
        ExpandableListView list = devices(overview, 2);
        assertEquals("GJ01AB1234 - Car", group(list, 0));

        // Expanding group 1 after group 0 leaves only group 1 open, so the overview keeps at most
        // one device expanded.
        list.expandGroup(0);
        list.expandGroup(1);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));

        // "CD56" is part of only one of the two vehicle numbers, so the search leaves the truck as
        // the only group.
        Screens.type(overview.getWindow().getDecorView(), R.id.ed_search_vehicle, "CD56");
        Screens.waitFor("one match", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("GJ01CD5678 - Truck", group(list, 0));

        overview.findViewById(R.id.fab_add_device).performClick();
        Screens.pass(50);
        // getNextStartedActivity removes the intent it returns, so the next call below sees the
        // edit intent and not this one.
        assertEquals(AddDeviceActivity.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
        // The list is still filtered here, so child 0 of group 0 belongs to the truck.
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        child.findViewById(R.id.fab_edit).performClick();
        Intent edit = shadowOf(overview).getNextStartedActivity();
        assertEquals(EditGpsDevice.class.getName(), edit.getComponent().getClassName());
        // The device travels as a Serializable GpsDeviceItem extra under the key "GpsDeviceItem";
        // the truck's id is "2".
        assertEquals("2", ((GpsDeviceItem) edit.getSerializableExtra("GpsDeviceItem")).getGpsDeviceId());
    }

    @Test
    public void addDeviceChainsItsListsChecksAndSaves() {
        AddDeviceActivity add = Screens.launch(AddDeviceActivity.class, null);
        View save = add.findViewById(R.id.btn_save);
        Spinner company = add.findViewById(R.id.sp_company);
        // The company list arrives asynchronously, so the test waits for an entry before touching
        // the form.
        waitForChoice(company, "Star Logistics");
        assertEquals(View.GONE, add.findViewById(R.id.panel_reseller).getVisibility());
        // Saving with no company chosen must be refused. The check looks for the select_company
        // text anywhere in Screens.describe's output for the window.
        save.performClick();
        Screens.waitFor("company asked for", () -> Screens.describe(add.getWindow().getDecorView())
                .contains(app.getString(R.string.select_company)));

        // Choosing the company loads its branches. Waiting for Surat makes sure that list has
        // arrived before Ahmedabad is chosen from it.
        choose(company, "Star Logistics");
        Spinner branch = add.findViewById(R.id.sp_branch);
        waitForChoice(branch, "Surat");
        choose(branch, "Ahmedabad");
        Spinner user = add.findViewById(R.id.sp_user);
        // The user list loads only after a branch is chosen.
        waitForChoice(user, "demo");
        choose(user, "demo");
        choose((Spinner) add.findViewById(R.id.sp_vehicle_model), "Car");
        Screens.type(add.getWindow().getDecorView(), R.id.ed_vehicle_number, "GJ01ZZ0001");
        Screens.type(add.getWindow().getDecorView(), R.id.ed_sim_number, "9000000009");
        Screens.type(add.getWindow().getDecorView(), R.id.ed_imei_number, "359710049999999");

        AutoCompleteTextView model = add.findViewById(R.id.act_device_model);
        // Before any typing, the device model field offers three models.
        assertEquals(3, model.getAdapter().getCount());
        // Calls the item-click listener directly, as a tap on the first suggestion would. That
        // model has three port specifications.
        model.getOnItemClickListener().onItemClick(null, null, 0, 0);
        RecyclerView ports = add.findViewById(R.id.rv_port_allocation);
        Screens.waitFor("port specifications", () -> ports.getAdapter().getItemCount() == 3);
        // A model without ports, picked from the typed text's suggestions, leaves none of the
        // previous model's.
        model.setText("GT");
        Screens.waitFor("two suggestions", () -> model.getAdapter().getCount() == 2);
        // Position 1 among the two "GT" suggestions is the model without ports.
        model.getOnItemClickListener().onItemClick(null, null, 1, 0);
        Screens.waitFor("no ports", () -> ports.getAdapter().getItemCount() == 0);
        add.findViewById(R.id.btn_port_allocation).performClick();
        // With no port data, the port allocation button shows a toast instead of opening the list.
        assertEquals(app.getString(R.string.device_model_data_not_available), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        model.setText("GT");
        Screens.waitFor("two suggestions", () -> model.getAdapter().getCount() == 2);
        // Picking suggestion 0 again brings the three port rows back.
        model.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Screens.waitFor("port specifications", () -> ports.getAdapter().getItemCount() == 3);
        Screens.pass(50);
        // Opens the port list. The pass after it gives the rows time to lay out, so getChildAt(0)
        // is not null.
        add.findViewById(R.id.btn_port_allocation).performClick();
        Screens.pass(100);
        View ignition = ports.getChildAt(0);
        ((AppCompatCheckBox) ignition.findViewById(R.id.ch_property_name)).setChecked(true);
        Spinner port = ignition.findViewById(R.id.sp_port);
        // The saved payload below checks this choice as PORTALLOCATION "DIN2".
        port.setSelection(2);
        Screens.pass(500);
        add.findViewById(R.id.img_select_port).performClick();
        // ButterKnife takes a second tap only once the main thread has run after the first.
        Screens.pass(50);
        // The button counts the ports allocated, so one checked row gives "(1)".
        assertEquals("Port Specification(1)", ((TextView) add.findViewById(R.id.btn_port_allocation)).getText().toString());

        // Ticking the licence box shows the expiry date panel, and from then on save is refused
        // until a date is set.
        add.findViewById(R.id.ch_vehicle_licence).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.panel_expire_date).getVisibility());
        save.performClick();
        assertEquals(app.getString(R.string.select_expire_date), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.ed_expire_date).performClick();
        DatePickerDialog expiry = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month.
        expiry.getDatePicker().updateDate(2030, 0, 31);
        expiry.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Screens.pass(50);

        save.performClick();
        // A save the server accepts finishes the activity.
        Screens.waitFor("saved", add::isFinishing);
        // The snapshot is one string, so the checks are substring matches on the JSON fields.
        String data = server.dataSnapshot();
        assertTrue(data.contains("\"IMEINUMBER\":\"359710049999999\""));
        assertTrue(data.contains("\"PORTALLOCATION\":\"DIN2\""));

        GpsDeviceOverview overview = Screens.launch(GpsDeviceOverview.class, null);
        // The new device is the third group, after the two seeded ones.
        assertEquals("GJ01ZZ0001 - Car", group(devices(overview, 3), 2));
    }

    @Test
    public void editDeviceShowsItsValuesAndSavesChanges() {
        GpsDeviceOverview overview = Screens.launch(GpsDeviceOverview.class, null);
        ExpandableListView list = devices(overview, 2);
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.fab_edit).performClick();
        // Launching EditGpsDevice with the intent the edit button started hands it the
        // GpsDeviceItem extra.
        EditGpsDevice edit = Screens.launch(EditGpsDevice.class, shadowOf(overview).getNextStartedActivity());
        // The form is prefilled from the first, unfiltered device.
        assertEquals("359710041234561", ((TextView) edit.findViewById(R.id.ed_imei_number)).getText().toString());
        assertEquals("Ahmedabad", ((TextView) edit.findViewById(R.id.tv_location)).getText().toString());
        RecyclerView ports = edit.findViewById(R.id.rv_port_allocation);
        // Waits for both the three port specifications and at least one laid-out row, since the
        // count can arrive before layout.
        Screens.waitFor("ports", () -> ports.getAdapter().getItemCount() == 3 && ports.getChildCount() > 0);

        Screens.type(edit.getWindow().getDecorView(), R.id.ed_device_name, "Delivery car");
        Screens.type(edit.getWindow().getDecorView(), R.id.ed_sim_number, "9000000077");
        edit.findViewById(R.id.btn_save).performClick();
        Screens.waitFor("saved", edit::isFinishing);
        String data = server.dataSnapshot();
        assertTrue(data.contains("\"DEVICENAME\":\"Delivery car\""));
        assertTrue(data.contains("\"SIMNUMBER\":\"9000000077\""));
        // The unchanged IMEI is still sent along with the edited fields.
        assertTrue(data.contains("\"IMEINUMBER\":\"359710041234561\""));
    }
}
