/*
 * Collects a mobile number and feedback text and, once both pass the checks, opens the device's
 * messaging app with them filled in.
 */
package com.taltator.mapmygen.vts.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.extra.Utils;

public class Support extends Fragment implements View.OnClickListener {
    private EditText edMobileNo, edFeedback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.suopport, container, false);
        edMobileNo = view.findViewById(R.id.edMobileNo);
        edFeedback = view.findViewById(R.id.edFeedBack);
        Button btnSend = view.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure: empty number, then
        // Utils.isContactValid, then empty feedback. Each tap shows exactly one snackbar.
        if (edMobileNo.getText().toString().trim().length() == 0) {
            Snackbar.make(v, "Please enter mobile no.", Snackbar.LENGTH_SHORT).show();
        } else {
            if (Utils.isContactValid(edMobileNo.getText().toString())) {
                if (edFeedback.getText().toString().trim().length() == 0) {
                    Snackbar.make(v, "Please write feedback.", Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(v, "Sms send success.", Snackbar.LENGTH_SHORT).show();
                    // The number is tested trimmed but passed to sendSms untrimmed, while the
                    // feedback is trimmed before sending.
                    sendSms(edMobileNo.getText().toString(), edFeedback.getText().toString().trim());
                }
            } else {
                Snackbar.make(v, "Please enter valid mobile number.", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    // opens the SMS app with the number and text prefilled
    private void sendSms(String mobileNo, String message) {
        // ACTION_VIEW with an sms: URI hands the message to the messaging app. The user still has
        // to press send there.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + mobileNo));
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // The cast requires the host to be a MainActivity.
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle("Support");
    }
}
