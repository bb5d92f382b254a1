package com.e.expertmatka.Utility;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.e.expertmatka.R;

/**
 * Shared helpers for the screens.
 */
public class Utility {

    /** Creates and shows a non-cancelable "Please wait..." dialog and returns it. */
    public static ProgressDialog progressDialog(Context context) {
        // The caller owns the returned dialog and must dismiss it. Setting it non-cancelable means
        // back does not close it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Shows the message in the dailogsuccess or dailogcancel layout (the layout given) until its
     * OK is tapped or it is cancelled, as Withdrawfund's dialogs do.
     */
    public static void messageDialog(Context context, int layout, String msg) {
        // The layout must contain tvhindi and tvokey, or the lookups below return null and throw.
        Dialog listDialog = new Dialog(context);
        View scrollItem = LayoutInflater.from(context).inflate(layout, null, false);
        // A transparent window background leaves only the layout's own shape visible.
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Requested before setContentView, because Android throws if a window feature is requested
        // after content is set.
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(scrollItem);
        ((TextView) scrollItem.findViewById(R.id.tvhindi)).setText(msg);
        scrollItem.findViewById(R.id.tvokey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listDialog.dismiss();
            }
        });
        // Back or an outside tap also closes it, not just OK.
        listDialog.setCancelable(true);
        listDialog.show();
    }
}
