package com.e.expertmatka.Utility;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shared helpers for the screens.
 */
public class Utility {

    /** Creates and shows a non-cancelable "Please wait..." dialog and returns it. */
    public static ProgressDialog progressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }
}
