/*
 * Common base for fragments, offering BaseActivity's helpers for toasts, network checks, session,
 * images, the remote service and a progress dialog. onAttach sets the context, SessionHelper and
 * dialog, so these are null until the fragment is attached.
 */
package com.taltator.mapmygen.vts.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.extra.InternetCheck;
import com.taltator.mapmygen.vts.extra.SessionHelper;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.remote.MyRetrofit;
import com.taltator.mapmygen.vts.remote.VtsService;

public abstract class BaseFragment extends Fragment {
    protected FragmentActivity mContext;
    private SessionHelper helper;
    private ImageHelper imgHelper;
    private MyProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        // The cast means the host must be a FragmentActivity; any other Context throws
        // ClassCastException here.
        mContext = (FragmentActivity) context;
        helper = new SessionHelper(getActivity());
        progressDialog = new MyProgressDialog(getActivity());
        super.onAttach(context);
    }

    public FragmentActivity getMyContext() {
        return mContext;
    }

    public ImageHelper getImgHelper() {
        if (imgHelper == null)
            imgHelper = new ImageHelper(getActivity());
        return imgHelper;
    }

    /**
     * Builds a new VtsService from MyRetrofit's instance on each call, using the attached
     * activity.
     */
    public VtsService getRemote() {
        return MyRetrofit.getInstance(getActivity()).create(VtsService.class);
    }

    /**
     * Any exception raised while building or showing the toast is printed and ignored.
     */
    public void makeToast(String message) {
        try {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void makeLongToast(String message) {
        Utils.makeLongToast(mContext, message);
    }

    public boolean isInternetAvailable() {
        return InternetCheck.isNetworkAvailable(mContext);
    }

    public void openSettingDialog() {
        InternetCheck.openInternetDialog(mContext);
    }

    public SessionHelper getHelper() {
        return helper;
    }

    /**
     * Unlike in BaseActivity, the dialog is not created here. Before onAttach it is null, and the
     * resulting exception is printed and ignored.
     */
    public void showProgressDialog(boolean toShow) {
        try {
            if (toShow) {
                if (!progressDialog.isShowing())
                    progressDialog.show();
            } else {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
