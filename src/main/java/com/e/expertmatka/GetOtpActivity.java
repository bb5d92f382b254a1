/*
 * Collects a mobile number, asks the server to send an OTP for it and, on success, hands the
 * returned OTP and the number to EnterOtp. onCreate can pre-fill the field from a "mobile" extra
 * and wires the button, whose click validates the input and builds the request body. getOtp then
 * shows a fresh progress dialog, checks connectivity and sends the call. Every outcome dismisses
 * the dialog and reports through a Snackbar on relative_layout.
 */
package com.e.expertmatka;

import android.content.Context;
import android.content.Intent;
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

public class GetOtpActivity extends AppCompatActivity {

    RelativeLayout get_otp, relative_layout;
    EditText mobile_no;
    /**
     * mobile holds the number last read from the field and is forwarded to the next screen; Otp
     * holds the code taken from the server reply.
     */
    String mobile, Otp;
    GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_otp_screen);

        get_otp = findViewById(R.id.get_otp);
        mobile_no = findViewById(R.id.mobile_no);
        relative_layout = findViewById(R.id.relative_layout);

        mobile = getIntent().getStringExtra("mobile");
        // An absent or empty extra leaves the field as laid out.
        if (mobile != null && !mobile.equals("")) {

            mobile_no.setText(mobile);

        }

        get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mobile = mobile_no.getText().toString();

                // Only the length is checked: "98765" (5 chars) is rejected as not valid, while
                // any text of 10 or more characters, digits or not, is sent.
                if (mobile.isEmpty()) {
                    mobile_no.setError("Enter Mobile no");
                } else if(mobile.length()<10) {
                    mobile_no.setError("Not Valid");
                } else {
                    mobile_no.setError(null);

                    InputMethodManager imm = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("app_key", "YOUR_APP_KEY");
                    jsonObject.addProperty("mobile",mobile);
                    getOtp(jsonObject);

                }
            }
        });
    }

    private void getOtp(JsonObject jsonObject) {

        // The dialog is created and shown before the connectivity check, so the offline branch
        // below must dismiss it too; each call creates a new dialog instance.
        setProgressDialog();
        if(NetworkCheck.isConnected(GetOtpActivity.this)) {

            Call<JsonObject> call = ApiClient.getClient().getOtp(jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Dismissed first, so every outcome below, including a parse error, leaves the
                    // dialog closed. The HTTP status code is not checked; the body is parsed
                    // whatever the reply was.
                    progressDialog.dismiss();

                    try {
                        JSONObject jsonObject1 = new JSONObject(new Gson().toJson(response.body()));
                        // Status "true" moves on to EnterOtp and finishes this screen, so Back
                        // from the next screen does not return here. Status "false" shows the
                        // server message in red, and any other status shows nothing.
                        if (jsonObject1.getString("status").equals("true")) {

                            Otp = jsonObject1.getString("otp");
                            Snackbar snackbar = Snackbar
                                    .make(relative_layout, jsonObject1.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(GetOtpActivity.this, R.color.green));
                            snackbar.show();
                            startActivity(new Intent(GetOtpActivity.this,EnterOtp.class).putExtra("otp",Otp).putExtra("mobile",mobile));
                            finish();


                        }else if(jsonObject1.getString("status").equals("false")){

                            Snackbar snackbar = Snackbar
                                    .make(relative_layout, jsonObject1.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(GetOtpActivity.this, R.color.red_dark));
                            snackbar.show();


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar.make(relative_layout, "Something went wrong...!", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(GetOtpActivity.this, R.color.red_dark));
                        snackbar.show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    progressDialog.dismiss();
                    // The failure's own message text is shown to the user.
                    Snackbar snackbar = Snackbar
                            .make(relative_layout, t.getMessage(), Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(GetOtpActivity.this, R.color.red_dark));
                    snackbar.show();
                }
            });
        }else {

            progressDialog.dismiss();
            Snackbar snackbar = Snackbar
                    .make(relative_layout, "Network not connected. Try again...!", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.red_dark));
            snackbar.show();

        }

    }

    private void setProgressDialog() {

        progressDialog = new GoogleProgressDialog(GetOtpActivity.this);
        progressDialog.show();

    }

}
