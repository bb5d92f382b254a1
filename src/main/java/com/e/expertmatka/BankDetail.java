/*
 * Activity that collects five bank-account fields, checks them in order, and posts them together
 * with the user id stored in "MyPrf". onCreate wires the views, the dialog, the service and the
 * user id. The Next button runs the checks and calls apiaddbankdetails only when all of them pass.
 * The server's status picks a green or red snackbar showing its msg, and HTTP errors and network
 * failures show fixed red messages. The fields stay filled after a success.
 */
package com.e.expertmatka;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Saves the user's bank account. Every field is required; the saved account becomes a payment
 * method of the withdraw screen.
 */
public class BankDetail extends BaseActivity {

    EditText edtbankname, edtbranch, edtholder, edtacnumber, edtifsc;
    AppCompatButton btnnext;
    ImageView imgback;
    /**
     * The anchor for every snackbar on this screen.
     */
    LinearLayout mainrelay;
    ProgressDialog pDialog;
    IGoogleApi mservice;
    SharedPreferences prefs;
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);
        mainrelay = findViewById(R.id.mainrelay);
        edtbankname = findViewById(R.id.edtbankname);
        edtbranch = findViewById(R.id.edtbranch);
        edtholder = findViewById(R.id.edtholder);
        edtacnumber = findViewById(R.id.edtacnumber);
        edtifsc = findViewById(R.id.edtifsc);
        btnnext = findViewById(R.id.btnnext);
        imgback = findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        pDialog = Utility.progressDialog(BankDetail.this);
        // Hidden at once, so the dialog appears only while a request is running.
        pDialog.dismiss();
        mservice = CommonUrl.getGoogleApi();
        prefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE);
        // Read once. If no user id is stored, null is placed in the request as user_id.
        userid = prefs.getString("userid", null);

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks stop at the first empty field, so only one error shows per tap. For
                // example, with both branch and IFSC empty, only the branch field is flagged.
                // Because of trim, text made only of spaces counts as empty.
                if (edtbankname.getText().toString().trim().isEmpty()) {
                    edtbankname.setError("Enter bank name");
                } else if (edtbranch.getText().toString().trim().isEmpty()) {
                    edtbranch.setError("Enter branch address");
                } else if (edtholder.getText().toString().trim().isEmpty()) {
                    edtholder.setError("Enter account holder name");
                } else if (edtacnumber.getText().toString().trim().isEmpty()) {
                    edtacnumber.setError("Enter account number");
                } else if (edtifsc.getText().toString().trim().isEmpty()) {
                    edtifsc.setError("Enter IFSC code");
                } else {
                    // Only emptiness is checked; any non-empty text passes to the request.
                    apiaddbankdetails();
                }
            }
        });
    }

    private void apiaddbankdetails() {
        // Shown before the body is built; each response and failure path dismisses it.
        pDialog.show();
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("app_key", "YOUR_APP_KEY");
        paramObject.addProperty("user_id", userid);
        // The fields are read again at send time and trimmed the same way as in the checks, so the
        // values sent match the values that passed.
        paramObject.addProperty("bank_name", edtbankname.getText().toString().trim());
        paramObject.addProperty("branch_address", edtbranch.getText().toString().trim());
        paramObject.addProperty("ac_holder_name", edtholder.getText().toString().trim());
        paramObject.addProperty("ac_number", edtacnumber.getText().toString().trim());
        paramObject.addProperty("ifsc_code", edtifsc.getText().toString().trim());
        mservice.apiaddbankdetails(paramObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject resObject = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // getString gives "true" for both a JSON boolean and a string, so either
                        // form counts as success.
                        if (resObject.getString("status").equals("true")) {
                            // Success leaves the entered details on screen and does not close the
                            // activity.
                            Snackbar snackbar = Snackbar.make(mainrelay, resObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar.make(mainrelay, resObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        // A body that cannot be parsed, or that lacks status or msg, closes the
                        // dialog and shows no message.
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    // A 500 gets the internal-server text; every other non-success code gets the
                    // error404 text.
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Runs on network or conversion failure, not on HTTP error codes, and shows the
                // serverError text.
                pDialog.dismiss();
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
}
