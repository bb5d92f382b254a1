/*
 * Lets a signed-in user send a free-text enquiry to the server. On creation it reads the stored
 * user id, name, mobile and email from the "MyPrf" preferences and shows the last three in
 * read-only fields. It also wires up the back icon and the submit button. Submitting checks only
 * that the enquiry text is non-empty. It then builds a JSON body from the stored profile values
 * plus the trimmed message and posts it asynchronously. Every reply path dismisses the shared
 * progress dialog and reports the outcome in a coloured Snackbar.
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

public class Enquiry extends BaseActivity {

    EditText edtemail, edtname, edtmobile, edtenquiry;
    AppCompatButton btnnext;
    ImageView imgback;
    LinearLayout mainrelay;
    /**
     * Shared by onCreate and the request callbacks: shown when a submission starts and dismissed
     * on every response or failure path.
     */
    ProgressDialog pDialog;
    IGoogleApi mservice;
    SharedPreferences prefs;
    String userid , username, mobile, email;
    JsonObject internalObject1 = new JsonObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        mainrelay = findViewById(R.id.mainrelay);
        edtemail = findViewById(R.id.edtemail);
        edtname = findViewById(R.id.edtname);
        edtmobile = findViewById(R.id.edtmobile);
        edtenquiry = findViewById(R.id.edtenquiry);
        btnnext = findViewById(R.id.btnnext);

        imgback = findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enquiry.super targets BaseActivity's back handling, so the icon acts exactly
                // like that inherited behaviour.
                Enquiry.super.onBackPressed();
            }
        });
        // The dialog is built once here and hidden immediately, so apisubmitcontactus can simply
        // call show() on it later.
        pDialog = Utility.progressDialog(Enquiry.this);
        pDialog.dismiss();

        mservice = CommonUrl.getGoogleApi();
        prefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE);
        // A missing key yields null, which leaves the matching field empty and is also what gets
        // sent in the request body.
        userid = prefs.getString("userid", null);
        username = prefs.getString("user_name", null);
        mobile = prefs.getString("mobile", null);
        email = prefs.getString("email", null);

        edtname.setText(username);
        edtmobile.setText(mobile);
        edtemail.setText(email);
        // Only the enquiry box stays editable; the request takes the profile values from
        // preferences, not from these fields.
        edtname.setEnabled(false);
        edtmobile.setEnabled(false);
        edtemail.setEnabled(false);
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check uses the untrimmed text, so a message of only spaces passes here and
                // is sent as an empty string after the trim below.
                if (edtenquiry.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar.make(mainrelay, "Please enter your enquiry message", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    apisubmitcontactus();
                }
            }
        });
    }

    private void apisubmitcontactus() {
        // Shown before the call is queued; each callback branch below dismisses it again.
        pDialog.show();

        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("app_key", "YOUR_APP_KEY");
        paramObject.addProperty("user_id", userid);
        paramObject.addProperty("user_name", username);
        paramObject.addProperty("mobile", mobile);
        paramObject.addProperty("email", email);
        paramObject.addProperty("enquiry", edtenquiry.getText().toString().trim());

        Call<JsonObject> responseCall = mservice.apisubmitcontactus(paramObject);

        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject resObject = null;
                    try {
                        // Converts Gson's tree to org.json via its text form so getString can be
                        // used; a missing "status" or "msg" throws JSONException, caught below
                        // with only the dialog dismissed.
                        resObject = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();

                        if (resObject.getString("status").equals("true")) {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(mainrelay, resObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar.show();
                            // The message is cleared only on success, so after a server-side
                            // rejection the user can resend without retyping.
                            edtenquiry.getText().clear();
                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(mainrelay, resObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // Only HTTP 500 gets its own message; any other non-2xx code, for example 403
                    // or 404, shows the error404 string.
                    if (response.code() == 500) {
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
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when no HTTP response was obtained or the body could not be converted.
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }
}
