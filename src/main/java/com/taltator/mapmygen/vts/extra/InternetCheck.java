package com.taltator.mapmygen.vts.extra;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.taltator.mapmygen.vts.R;

public class InternetCheck {

    /**
     * Returns true as soon as any network of any type reports CONNECTED. This is the connection
     * state only; it does not test that a server is reachable.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getAllNetworks and getNetworkInfo(Network) exist only from API 21. Older releases use
        // getAllNetworkInfo instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)   // if android version is above/equal LOLLIPOP than class For Network
        {
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks)   //for network available
            {
                //check any one network is connected if yes than return true
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {    // if android version is below LOLLIPOP than class For Network Info
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo(); // get all  Available NetworkInfo
                if (info != null) {
                    for (NetworkInfo networkInfo : info)  //for network available
                    {
                        //check any one network is connected if yes than return true
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        // Also reached when there are no networks at all.
        return false;   //if no Network is connected
    }

    /**
     * This method is used for when internet is not available.
     */
    public static void openInternetDialog(final Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.network_connection));
        builder.setMessage(mContext.getString(R.string.internet_connection_not_available));
        builder.setPositiveButton(mContext.getString(R.string.SETTINGS), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the general settings screen so the user can turn on a connection.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // startActivity from a context that is not an Activity requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }
}
