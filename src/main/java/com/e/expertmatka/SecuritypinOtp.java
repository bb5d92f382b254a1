/*
 * Verifies a one-time code for the mobile passed in the extras, as the step before SetMpinActivity
 * sets a new security PIN. onCreate masks the number for display, starts a 20-second countdown
 * that keeps the resend control disabled, and listens on the Pinview. A complete entry is compared
 * with the field Otp: a match leads to SetMpinActivity, and a mismatch vibrates, shakes and clears
 * the input. The resend control calls rsendOtp, which replaces Otp with the code the server
 * returns and restarts the countdown, so later entries are checked against the newest code.
 */
package com.e.expertmatka;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.e.expertmatka.Utility.GoogleProgressDialog;
import com.e.expertmatka.Utility.NetworkCheck;
import com.e.expertmatka.networkcall.ApiClient;
import com.goodiebag.pinview.Pinview;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecuritypinOtp extends AppCompatActivity {
    /**
     * Pin entry widget; the listener attached below handles a completed entry, and the typed code
     * is read back with getValue.
     */
    Pinview otp_pin;
    /**
     * Otp holds the code to match: first the extra otp, then each code a successful resend
     * returns; OtpVerify is the value last typed.
     */
    String OtpVerify, Otp, mobile, userid;
    TextView mob_no, tvsend;
    RelativeLayout relative_layout, resent_otp;
    ImageView imgedit;
    GoogleProgressDialog progressDialog;
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_screen);
        resent_otp=findViewById(R.id.resent_otp);
        otp_pin=findViewById(R.id.otp);
        // Puts focus on the PIN boxes so the user can type the code at once.
        otp_pin.requestPinEntryFocus();
        mob_no=findViewById(R.id.mob_no);
        imgedit=findViewById(R.id.imgedit);
        tvsend=findViewById(R.id.tvsend);
        relative_layout=findViewById(R.id.relative_layout);
        Intent intent = getIntent();
        // Both extras are required: getExtras() is dereferenced directly, a missing mobile fails
        // at the masking below, and a missing otp fails at the first comparison.
        mobile = intent.getExtras().getString("mobile");
        Otp = intent.getExtras().getString("otp");
        // Shows only the first two and last two of the final ten characters, e.g. 1234567890
        // becomes 12-XXX-XXX-90, and for +911234567890 the leading +91 is dropped because only the
        // last ten are used; a value shorter than ten characters makes substring throw.
        mob_no.setText(mobile.substring(mobile.length() - 10,mobile.length() - 8)+"-XXX-XXX-"+mobile.substring(mobile.length() - 2));
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        userid = prefs.getString("userid",null);
        // The edit control is hidden, so its listener below runs only once the view is made
        // visible.
        imgedit.setVisibility(View.GONE);
        imgedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to GetOtpActivity with the same mobile and finishes this screen,
                // dropping any code typed here.
                Intent i = new Intent(SecuritypinOtp.this,GetOtpActivity.class);
                i.putExtra("mobile",mobile);
                startActivity(i);
                finish();
            }
        });
        // Blocks resending for 20 seconds with one tick per second; onTick shows whole seconds
        // left by integer division, e.g. 14600 ms left shows 14 Second to Resend, and onFinish
        // re-enables the control and its label.
        new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
                resent_otp.setEnabled(false);
                tvsend.setEnabled(false);
                tvsend.setText(millisUntilFinished / 1000+" Second to Resend");
            }

            public void onFinish() {
                resent_otp.setEnabled(true);
                tvsend.setEnabled(true);
                tvsend.setText("RESEND OTP");
            }
        }.start();
        otp_pin.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                // Reads the whole code just entered; it is compared with the current Otp, which a
                // resend may have replaced.
                OtpVerify = otp_pin.getValue();
                // Exact string match with no trimming, and Otp must be non-null at this point.
                if (Otp.equals(OtpVerify)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden on both branches, using relative_layout's window
                    // token, before navigating or showing the error.
                    imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    resent_otp.setVisibility(View.VISIBLE);
                    // On a match only mobile is forwarded, which SetMpinActivity reads as its
                    // extra mobile; finish removes this screen so it is not returned to.
                    Intent i = new Intent(SecuritypinOtp.this, SetMpinActivity.class);
                    i.putExtra("mobile",mobile);
                    startActivity(i);
                    finish();

                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    resent_otp.setVisibility(View.VISIBLE);
                    Vibrator v = (Vibrator) SecuritypinOtp.this.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 500 milliseconds
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(500);
                    }

                    Animation myAnim = AnimationUtils.loadAnimation(SecuritypinOtp.this, R.anim.shake);

                    otp_pin.startAnimation(myAnim);
                    // Clearing the boxes lets the user retype at once; the shake runs on the same
                    // view.
                    otp_pin.setValue("");

                    Snackbar snackbar = Snackbar.make(relative_layout, "OTP Not Matched", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(SecuritypinOtp.this, R.color.red_dark));
                    snackbar.show();
                }
            }
        });
        // Sends the mobile with an app key to the resend endpoint; a disabled view gets no clicks,
        // so this runs only after a countdown has finished.
        resent_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("app_key", "YOUR_APP_KEY");
                jsonObject.addProperty("mobile", mobile);
                rsendOtp(jsonObject);
            }
        });
    }
    /**
     * Shows a progress dialog, then either posts the request or reports no network; every path
     * below dismisses that same dialog. Retrofit's enqueue delivers the callbacks on the main
     * thread, so they update views directly.
     */
    private void rsendOtp(JsonObject jsonObject) {
        setProgressDialog();
        if (NetworkCheck.isConnected(this)) {
            ApiClient.getClient().resendOtp(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        Gson gson = new Gson();
                        // The body is round-tripped through Gson into org.json; a null body
                        // serialises to the text null, which JSONObject rejects with a
                        // JSONException caught below, as is a body without status.
                        JSONObject jsonObject1 = new JSONObject(gson.toJson(response.body()));
                        if (jsonObject1.getString("status").equals("true")) {
                            // From here on onDataEntered compares against this new code, so the
                            // code from the extras no longer matches.
                            Otp = jsonObject1.getString("otp");
                            // Restarts the same 20-second lock as onCreate, because the control
                            // only became clickable after the earlier timer finished.
                            new CountDownTimer(20000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    resent_otp.setEnabled(false);
                                    tvsend.setEnabled(false);
                                    tvsend.setText(millisUntilFinished / 1000+" Second to Resend");
                                }

                                public void onFinish() {
                                    resent_otp.setEnabled(true);
                                    tvsend.setEnabled(true);
                                    tvsend.setText("RESEND OTP");
                                }
                            }.start();
                            Snackbar snackbar = Snackbar.make(relative_layout, jsonObject1.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(SecuritypinOtp.this, R.color.green));
                            snackbar.show();
                        } else if (jsonObject1.getString("status").equals("false")) {
                            resent_otp.setVisibility(View.VISIBLE);
                            otp_pin.setValue("");
                            Snackbar snackbar = Snackbar.make(relative_layout, jsonObject1.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(SecuritypinOtp.this, R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar.make(relative_layout, "Something went wrong...!", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(SecuritypinOtp.this, R.color.red_dark));
                        snackbar.show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    // Transport failures show the throwable's own message rather than a fixed
                    // text.
                    Snackbar snackbar = Snackbar.make(relative_layout, t.getMessage(), Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(SecuritypinOtp.this, R.color.red_dark));
                    snackbar.show();
                }
            });
        } else {
            // The dialog was shown before the connectivity check, so this branch must close it
            // too.
            progressDialog.dismiss();
            Snackbar snackbar = Snackbar.make(relative_layout, "Network not connected. Try again...!", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.red_dark));
            snackbar.show();
        }
    }
    /**
     * Creates a fresh dialog for each request and keeps it in progressDialog for the callbacks to
     * dismiss; a second request before the first returns replaces the reference.
     */
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
