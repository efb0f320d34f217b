/*
 * Hosts four DistanceFragment pages, Today, Yesterday, Week and Month, in a ViewPager with tabs,
 * and sets a date range for each. Choosing a page runs onPageSelected, which recomputes calFrom
 * and calTo for that tab, shows or hides the to-date panel, passes both dates formatted by sdfMain
 * to that page's fragment through getKMSData and updates the two labels. The fragments are held in
 * fields that the pager adapter returns, so the instances it shows are the ones that receive the
 * data calls.
 */
package com.taltator.mapmygen.vts.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.widget.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DistanceSummary extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.tv_from_date)
    TextView tvFromDate;

    @BindView(R.id.tv_to_date)
    TextView tvToDate;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.arrow)
    View arrow;

    private Calendar calFrom, calTo;
    /**
     * sdfMain gives the request format with seconds and sdfDisplay the label format; both use
     * Locale.ENGLISH, so digits do not vary with the device locale.
     */
    private SimpleDateFormat sdfMain, sdfDisplay;
    private String[] tabTitle;

    private DistanceFragment todayFrag, yestFrag, weekFrag, monthFrag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diatance_summary);
        ButterKnife.bind(this);

        bindToolBar();
        displayHomeButton();

        setToolbarTitle(getString(R.string.KMSSUMMARY));

        // The pager's page count comes from this array's length, so it must keep one entry for
        // each fragment returned by getItem.
        tabTitle = new String[]{"Today", "Yestrd.", "Week", "Month"};

        calFrom = Calendar.getInstance(Locale.getDefault());
        calTo = Calendar.getInstance(Locale.getDefault());

        calFrom.set(Calendar.SECOND, 0);
        calFrom.set(Calendar.MINUTE, 0);
        // The From label shows midnight today until the posted first selection sets the range for
        // tab 0.
        calFrom.set(Calendar.HOUR_OF_DAY, 0);

        sdfMain = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        sdfDisplay = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);

        tvFromDate.setText(sdfDisplay.format(calFrom.getTime()));


        // Keeps one page on each side of the current one alive, so neighbouring fragments are
        // created ahead of being shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new DistancePagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        // getItem returns these fields, so they must be set before the pager first asks for pages.
        // After a recreation the pager keeps the pages it restored, so the fields take those.
        todayFrag = restoredOrNew(0);
        yestFrag = restoredOrNew(1);
        weekFrag = restoredOrNew(2);
        monthFrag = restoredOrNew(3);

        // ViewPager does not report its first page through onPageSelected, so the first load is
        // triggered here; posting runs it after onCreate returns.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(0);
            }
        });
    }


    private DistanceFragment restoredOrNew(int position) {
        // The tag follows FragmentPagerAdapter's format for a fragment it added: the pager's view
        // id, then the item id, which defaults to the position.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
        return restored != null ? (DistanceFragment) restored : DistanceFragment.newInstance();
    }

    private class DistancePagerAdapter extends FragmentPagerAdapter {

        private DistancePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case 0:
                    return todayFrag;
                case 1:
                    return yestFrag;
                case 2:
                    return weekFrag;
                case 3:
                    return monthFrag;
            }
            // Not reached while getCount returns 4, since the pager asks only for positions 0 to
            // 3.
            return null;
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }
    }

    private void sendFragmentCall(DistanceFragment frag) {
        frag.getKMSData(sdfMain.format(calFrom.getTime()), sdfMain.format(calTo.getTime()));
    }

    /**
     * INVISIBLE keeps the panel's space, so the From label does not shift when tabs change.
     */
    private void displayToDatePanel(boolean isVisible) {

        if (isVisible) {
            tvToDate.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.VISIBLE);
        } else {
            tvToDate.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        try {
            // Keyboard hiding runs before the load, and any exception it throws is printed and
            // ignored so the tab switch carries on.
            Utils.hideKeyboard(getApplicationContext(), tvFromDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Calendar today = Calendar.getInstance(Locale.getDefault());
        switch (i) {
            case 0:
                // today
                displayToDatePanel(false);

                calFrom.setTime(Utils.getStartOfDay(today.getTime()));  //  00:00 <<  from
                // calTo now refers to this call's Calendar holding the current moment, so the
                // range runs from midnight to now.
                calTo = today ; // now  << to
                sendFragmentCall(todayFrag);

                break;
            case 1:
                // yesterday
                displayToDatePanel(false);

                // Shifting today back a day makes both ends fall on yesterday, from the start of
                // that day to its end.
                today.add(Calendar.DATE, -1);

                calFrom.setTime(Utils.getStartOfDay(today.getTime()));
                calTo.setTime(Utils.getEndOfDay(today.getTime()));
                sendFragmentCall(yestFrag);

                break;
            case 2:
                // this week
                calTo.setTime(Utils.getEndOfDay(today.getTime()));
                calFrom.setTime(Utils.getStartOfDay(today.getTime()));

                // Moves within the current week to the weekday after its first day. For example,
                // with a week starting Sunday (1) this gives Monday (2). On the week's first day
                // that weekday is still to come, so the one a week before is taken.
                calFrom.set(Calendar.DAY_OF_WEEK, today.getFirstDayOfWeek() + 1);
                if (calFrom.after(today))
                    calFrom.add(Calendar.DATE, -7);
                displayToDatePanel(true);
                sendFragmentCall(weekFrag);

                break;
            case 3:
                // current month, from its first day
                displayToDatePanel(true);
                calTo.setTime(Utils.getEndOfDay(today.getTime()));
                calFrom.setTime(Utils.getStartOfDay(today.getTime()));
                // Only the day is changed, so the time set from getStartOfDay stays; for example,
                // on the 15th this gives the 1st of the same month at that time.
                calFrom.set(Calendar.DAY_OF_MONTH, 1);
                sendFragmentCall(monthFrag);
                break;
        }
        // Both labels are updated after every case, including tvToDate when it is hidden.
        tvFromDate.setText(sdfDisplay.format(calFrom.getTime()));
        tvToDate.setText(sdfDisplay.format(calTo.getTime()));
    }


    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
