/*
 * Progress dialog with a fixed wait message that the user cannot cancel, so code must dismiss it.
 */
package com.taltator.mapmygen.vts.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
        setMessage("Please wait.");
        setCancelable(false);

    }
}
