/*
 * Common base for the app's activities, giving them toolbar handling, toasts, a progress dialog,
 * network checks and access to the remote service. onCreate stores the activity and a
 * SessionHelper, so helpers that use mContext or getHelper need super.onCreate to have run.
 * bindToolBar must be called after the layout is set and before displayHomeButton or
 * setToolbarTitle, which do nothing while actionBar is null. The image helper and progress dialog
 * are created on first use and then reused.
 */
package com.taltator.mapmygen.vts.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.extra.InternetCheck;
import com.taltator.mapmygen.vts.extra.SessionHelper;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.remote.MyRetrofit;
import com.taltator.mapmygen.vts.remote.VtsService;

public abstract class BaseActivity extends AppCompatActivity {
    private AppCompatActivity mContext;
    private SessionHelper helper;
    private ActionBar actionBar;
    private MyProgressDialog progressDialog;
    private ImageHelper imgHelper;

    public static void makeSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        helper = new SessionHelper(this);
    }

    /**
     * Looks up R.id.toolbar in the current layout. If there is none, actionBar stays null, and any
     * exception is printed rather than thrown.
     */
    public void bindToolBar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                actionBar = getSupportActionBar();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageHelper getImgHelper() {
        if (imgHelper == null)
            imgHelper = new ImageHelper(getApplicationContext());
        return imgHelper;
    }

    /**
     * The up arrow finishes this activity, but the event is still passed to the superclass and its
     * result returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void displayHomeButton() {
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void setToolbarTitle(String title) {
        if (actionBar != null) actionBar.setTitle(title);
    }

    /**
     * Unlike the other toolbar methods, this one has no null check, so bindToolBar must have found
     * a toolbar first.
     */
    public void hideToolBar(boolean status) {
        if (status)
            actionBar.hide();
        else
            actionBar.show();
    }

    /**
     * The isShowing checks make repeated calls harmless. Showing twice leaves one dialog up, and
     * hiding with nothing shown does nothing.
     */
    public void showProgressDialog(boolean isShow) {
        if (progressDialog == null)
            progressDialog = new MyProgressDialog(this);
        if (isShow) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } else {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    public SessionHelper getHelper() {
        return helper;
    }

    public boolean isInternetAvailable() {
        return InternetCheck.isNetworkAvailable(mContext);
    }

    public void openSettingDialog() {
        InternetCheck.openInternetDialog(mContext);
    }

    public void makeToast(String message) {
        Utils.makeToast(mContext, message);
    }

    public void makeLongToast(String message) {
        Utils.makeLongToast(mContext, message);
    }

    public void openNewActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Asks MyRetrofit for its instance on each call and creates a new VtsService proxy from it.
     */
    public VtsService getRemote() {
        return MyRetrofit.getInstance(mContext).create(VtsService.class);
    }

    public void makeServerErrorToast() {
        makeToast(mContext.getString(R.string.oops_something_wrong_server));
    }
}
