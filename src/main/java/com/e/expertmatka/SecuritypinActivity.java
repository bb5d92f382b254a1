/*
 * Starts a security-PIN reset by requesting an OTP for the mobile number stored in "MyPrf". The
 * number is shown in a disabled field. When get_otp is tapped, it must be non-empty and at least
 * 10 characters, and it is then posted with an app key through getOtp. getOtp shows a progress
 * dialog, skips the call when NetworkCheck reports no connection, and on a "status" of "true"
 * passes the returned otp and the number to SecuritypinOtp. A "false" status or a parse error is
 * shown in a red snackbar instead.
 */
package com.e.expertmatka;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.e.expertmatka.Utility.GoogleProgressDialog;
import com.e.expertmatka.Utility.NetworkCheck;
import com.e.expertmatka.networkcall.ApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecuritypinActivity extends AppCompatActivity {
    RelativeLayout get_otp,relative_layout;
    EditText mobile_no;
    String mobile,Otp;

    SharedPreferences prefs;

    GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_otp_screen);

        get_otp = findViewById(R.id.get_otp);
        mobile_no =findViewById(R.id.mobile_no);
        relative_layout =findViewById(R.id.relative_layout);

        prefs=getSharedPreferences("MyPrf",MODE_PRIVATE);
        // A missing stored number leaves the field empty, so the isEmpty check below catches it.
        mobile=prefs.getString("mobile",null);

        mobile_no.setText(mobile);
        // The field is read-only, so the value checked on tap is always the stored number.
        mobile_no.setEnabled(false);

        get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mobile = mobile_no.getText().toString();

                if (mobile.isEmpty()) {
                    mobile_no.setError("Enter Mobile no");
                } else if (mobile.length() < 10) {
                    mobile_no.setError("Not Valid");
                } else {
                    mobile_no.setError(null);

                    // Hides the soft keyboard before the request.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);

                    JsonObject object = new JsonObject();
                    object.addProperty("app_key", "YOUR_APP_KEY");
                    object.addProperty("mobile", mobile);
                    getOtp(object);

                }
            }
        });
    }

    private void getOtp(JsonObject object) {

        // The dialog is shown before the connectivity check, so both the online and offline
        // branches must dismiss it.
        setProgressDialog();
        if (NetworkCheck.isConnected(SecuritypinActivity.this)) {
            ApiClient.getClient().getOtp(object).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    progressDialog.dismiss();
                    try {
                        // Re-serializes the Gson body into an org.json object. A missing "status",
                        // "otp" or "msg" key throws JSONException and lands in the catch below.
                        JSONObject jObject = new JSONObject(new Gson().toJson(response.body()));

                        String str_response = jObject.getString("status");
                        // A status other than "true" or "false" shows nothing.
                        if (str_response.equals("true")) {

                            Otp = jObject.getString("otp");

                            Snackbar snackbar = Snackbar.make(relative_layout, jObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(SecuritypinActivity.this, R.color.green));
                            snackbar.show();

                            Intent intent=new Intent(SecuritypinActivity.this,SecuritypinOtp.class);
                            // The OTP and the number travel to SecuritypinOtp as extras, and
                            // finish removes this screen from the back stack.
                            intent.putExtra("otp",Otp);
                            intent.putExtra("mobile",mobile);
                            startActivity(intent);
                            finish();

                        }else if(str_response.equals("false")){
                            Snackbar snackbar = Snackbar.make(relative_layout, jObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(SecuritypinActivity.this, R.color.red_dark));
                            snackbar.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar.make(relative_layout, "Something went wrong...!", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(SecuritypinActivity.this, R.color.red_dark));
                        snackbar.show();
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();

                    // Shows the transport error's own message in red.
                    Snackbar snackbar = Snackbar.make(relative_layout, t.getMessage(), Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(SecuritypinActivity.this, R.color.red_dark));
                    snackbar.show();
                }
            });
        }else {
            progressDialog.dismiss();
            Snackbar snackbar = Snackbar.make(relative_layout, "Network not connected. Try again...!", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.red_dark));
            snackbar.show();

        }
    }

    private void setProgressDialog() {
        // A new dialog is created on every call.
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }

}
