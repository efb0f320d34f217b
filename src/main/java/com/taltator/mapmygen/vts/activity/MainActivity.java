/*
 * Builds the home screen's drawer and switches between screens from it. onCreate stores itself as
 * the static instance, links the drawer to the toolbar, fills the drawer adapter from
 * getDrawerItems and, on a fresh start, selects entry 0. A drawer click is matched by its label
 * text against string resources. A match then puts a fragment into the container, starts an
 * activity, opens the privacy page in a browser or logs out.
 */
package com.taltator.mapmygen.vts.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.adapter.DrawerAdapter;
import com.taltator.mapmygen.vts.extra.Constants;
import com.taltator.mapmygen.vts.extra.Constraint;
import com.taltator.mapmygen.vts.fragments.LiveTracking;
import com.taltator.mapmygen.vts.fragments.Overview;
import com.taltator.mapmygen.vts.fragments.ReportsHome;
import com.taltator.mapmygen.vts.fragments.Support;
import com.taltator.mapmygen.vts.fragments.VehicleList;
import com.taltator.mapmygen.vts.intarfase.RecyclerViewClickIntegration;
import com.taltator.mapmygen.vts.model.DrawerItem;
import com.taltator.mapmygen.vts.widget.BaseActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * The home screen after login: a toolbar, the fragment container and the drawer. The drawer lists
 * the screens of Constants.ALL_SCREEN_IDS_HASHTABLE that the user's rights allow, in that order,
 * then the fixed entries with Log Out last. It opens on the first entry.
 */
public class MainActivity extends BaseActivity implements RecyclerViewClickIntegration {

    private static MainActivity mMainActivity;
    private DrawerLayout drawerLayout;
    /**
     * Holds the labels in drawer order; onRecyclerViewItemClick reads them back by position.
     */
    private DrawerAdapter drawerAdapter;

    /**
     * Holds the most recently created screen. It is null until onCreate has run once.
     */
    public static MainActivity getInstance() {
        return mMainActivity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMainActivity = this;
        bindToolBar();
        drawerLayout = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation button; syncState makes the icon match the
        // drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                findViewById(R.id.toolbar), R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        RecyclerView rvDrawer = findViewById(R.id.rv_drawer);
        rvDrawer.setLayoutManager(new LinearLayoutManager(this));
        // The activity serves both as the context and as the click callback.
        drawerAdapter = new DrawerAdapter(this, this);
        rvDrawer.setAdapter(drawerAdapter);
        drawerAdapter.addDrawerData(getDrawerItems());

        // Only on a fresh start: after recreation the fragment manager restores the shown
        // fragment, and replacing it here would discard it.
        if (savedInstanceState == null)
            onRecyclerViewItemClick(0);
    }

    /**
     * With null rights no rights screen is listed, and the five fixed entries still follow.
     */
    private ArrayList<DrawerItem> getDrawerItems() {
        ArrayList<String> labels = new ArrayList<>();
        Set<String> rights = getHelper().getAllScreenRights();
        for (Map.Entry<String, String> screen : Constants.ALL_SCREEN_IDS_HASHTABLE.entrySet()) {
            if (rights != null && rights.contains(screen.getKey()))
                labels.add(screen.getValue());
        }
        labels.add(getString(R.string.REPORTS));
        labels.add(getString(R.string.SUPPORT));
        labels.add(getString(R.string.SETTINGS));
        labels.add(getString(R.string.PRIVACY_POLICY));
        labels.add(getString(R.string.LOG_OUT));
        ArrayList<DrawerItem> items = new ArrayList<>();
        for (String label : labels)
            items.add(new DrawerItem(label, getImgHelper().getDrawerImage(label)));
        return items;
    }

    public void setActionBarTitle(String title) {
        setToolbarTitle(title);
    }

    /**
     * Negative positions are ignored; a label that matches no branch only closes the drawer.
     */
    @Override
    public void onRecyclerViewItemClick(int position) {
        if (position < 0)
            return;
        drawerLayout.closeDrawers();
        // Matching uses the label text, not the position, because positions shift with how many
        // rights screens are listed.
        String label = drawerAdapter.getItemAtPosition(position);
        if (label.equals(getString(R.string.VEHICLE_LIST))) {
            openFragment(new VehicleList(), Constraint.TAG_VEHICLE_LIST);
        } else if (label.equals(getString(R.string.OVERVIEW))) {
            openFragment(new Overview(), Constraint.TAG_OVERVIEW);
        } else if (label.equals(getString(R.string.MAP))) {
            openFragment(new LiveTracking(), Constraint.TAG_LIVE_TRACKING);
        } else if (label.equals(getString(R.string.REPORTS))) {
            openFragment(new ReportsHome(), Constraint.TAG_REPORT_HOME);
        } else if (label.equals(getString(R.string.SUPPORT))) {
            openFragment(new Support(), Constraint.TAG_SUPPORT);
        } else if (label.equals(getString(R.string.GPS_DEVICE))) {
            openNewActivity(GpsDeviceOverview.class);
        } else if (label.equals(getString(R.string.SETTINGS))) {
            openNewActivity(SettingActivity.class);
        } else if (label.equals(getString(R.string.PRIVACY_POLICY))) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constraint.URL_PRIVACY_POLICY)));
        } else if (label.equals(getString(R.string.LOG_OUT))) {
            // The session is cleared before the login screen opens, and finish removes this screen
            // so Back cannot return to it.
            getHelper().clearUserSession();
            openNewActivity(LoginActivity.class);
            finish();
        }
    }

    /**
     * replace drops whatever fragment the container holds, and with no back stack entry Back
     * leaves the activity rather than the fragment.
     */
    private void openFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
    }
}
