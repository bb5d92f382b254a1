/*
 * Verifies a one-time code for a mobile number before the user moves on to changing the password.
 * The number and the expected code arrive as intent extras; the number is shown masked. Each
 * completed PIN entry is compared locally with the expected code. A match opens
 * ChangePasswordActivity with the number. A mismatch vibrates, shakes and clears the PIN and shows
 * an error. A 20-second countdown keeps the resend control disabled. When the countdown finishes,
 * resending posts the number to the server, and a successful reply replaces the expected code and
 * restarts the countdown.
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

public class EnterOtp extends AppCompatActivity {

    Pinview otp_pin;
    GoogleProgressDialog progressDialog;
    RelativeLayout resent_otp, relative_layout;
    TextView mob_no, tvsend;
    ImageView imgedit;
    CountDownTimer countDownTimer;
    /**
     * Otp is the code the entry must equal and is replaced after a successful resend; OtpVerify
     * holds the most recent PIN value.
     */
    String mobile, Otp, userid, OtpVerify;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_screen);

        resent_otp=findViewById(R.id.resent_otp);
        otp_pin=findViewById(R.id.otp);
        otp_pin.requestPinEntryFocus();
        mob_no=findViewById(R.id.mob_no);
        imgedit=findViewById(R.id.imgedit);
        tvsend=findViewById(R.id.tvsend);
        relative_layout=findViewById(R.id.relative_layout);

        Intent intent=getIntent();
        // Both extras are required: getExtras() must be non-null, and Otp must be non-null for the
        // comparison in the PIN listener.
        mobile=intent.getExtras().getString("mobile");
        Otp=intent.getExtras().getString("otp");
        // Keeps only the first two and last two digits of the final ten characters, so mobile
        // needs at least 10 characters. For example, "9876543210" and "+919876543210" both give
        // "98-XXX-XXX-10".
        mob_no.setText(mobile.substring(mobile.length()-10, mobile.length()-8)+"-XXX-XXX-"+mobile.substring(mobile.length()-2));

        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        userid = prefs.getString("userid", null);

        imgedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit icon returns to GetOtpActivity with the current number; finish removes
                // this screen so it is not left behind it.
                Intent intent1 = new Intent(EnterOtp.this, GetOtpActivity.class);
                intent1.putExtra("mobile",mobile);
                startActivity(intent1);
                finish();
            }
        });

        // Runs 20000 ms with 1000 ms ticks; each tick disables the resend controls and shows whole
        // seconds by integer division, e.g. 14500 ms left shows "14 Second to Resend". onFinish
        // re-enables them.
        countDownTimer = new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
                resent_otp.setEnabled(false);
                tvsend.setEnabled(false);
                tvsend.setText(millisUntilFinished/1000+ " Second to Resend");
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
                // The check is an exact string match against Otp, which holds the code from the
                // intent or from the latest successful resend.
                OtpVerify = otp_pin.getValue();
                if (Otp.equals(OtpVerify)) {
                    // The keyboard is hidden on both outcomes so the next screen or the error
                    // Snackbar is not covered.
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    resent_otp.setVisibility(View.VISIBLE);
                    // On a match the number is passed on and this screen is finished, so the
                    // verified step cannot be revisited with back navigation.
                    Intent intent1 = new Intent(EnterOtp.this, ChangePasswordActivity.class);
                    intent1.putExtra("mobile",mobile);
                    startActivity(intent1);
                    finish();
                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    resent_otp.setVisibility(View.VISIBLE);

                    // Buzzes for 500 ms, using VibrationEffect on API 26+ and the older
                    // long-argument overload below that.
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    //Vibrate for 500 milliseconds
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        v.vibrate(500);
                    }

                    Animation shakeAnimation = AnimationUtils.loadAnimation(EnterOtp.this, R.anim.shake);
                    otp_pin.startAnimation(shakeAnimation);

                    // Clearing the PIN lets the user type a fresh code, which triggers this
                    // listener again once entered.
                    otp_pin.setValue("");

                    Snackbar snackbar=Snackbar.make(relative_layout, "OTP Not Matched", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(EnterOtp.this, R.color.red_dark));
                    snackbar.show();
                }
            }
        });
        //get resend otp
        resent_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resend request carries only the app key and the same mobile number; userid
                // is not included.
                JsonObject paramObject = new JsonObject();
                paramObject.addProperty("app_key", "YOUR_APP_KEY");
                paramObject.addProperty("mobile",mobile);
                rsendOtp(paramObject);
            }
        });

    }

    private void rsendOtp(JsonObject paramObject) {
        // The dialog is shown before the connectivity check, so the offline branch must dismiss it
        // as well.
        setProgressDialog();
        if (NetworkCheck.isConnected(EnterOtp.this)) {
            Call<JsonObject> call = ApiClient.getClient().resendOtp(paramObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Dismissed before parsing, whatever the status. A non-2xx reply has a null
                    // body; Gson writes it as "null", and that makes the JSONObject constructor
                    // throw, which shows the generic error below.
                    progressDialog.dismiss();
                    JSONObject resObject = null;
                    try {
                        resObject = new JSONObject(new Gson().toJson(response.body()));
                        if (resObject.getString("status").equals("true")) {
                            // From here on only the new code matches; entering the earlier code
                            // goes down the mismatch path.
                            Otp=resObject.getString("otp");
                            // Restarts the same 20-second lockout as in onCreate; the field now
                            // refers to this timer, and that is the one onDestroy cancels.
                            countDownTimer = new CountDownTimer(20000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    resent_otp.setEnabled(false);
                                    tvsend.setEnabled(false);
                                    tvsend.setText(millisUntilFinished/1000+ " Second to Resend");
                                }

                                public void onFinish() {
                                    resent_otp.setEnabled(true);
                                    tvsend.setEnabled(true);
                                    tvsend.setText("RESEND OTP");
                                }
                            }.start();

                            Snackbar snackbar= Snackbar.make(relative_layout, resObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(EnterOtp.this, R.color.green));
                            snackbar.show();

                        } else if (resObject.getString("status").equals("false")) {
                            resent_otp.setVisibility(View.VISIBLE);
                            otp_pin.setValue("");

                            Snackbar snackbar=Snackbar.make(relative_layout, resObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(EnterOtp.this, R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar.make(relative_layout, "Something went wrong...!", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(EnterOtp.this, R.color.red_dark));
                        snackbar.show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();

                    // Shows the failure's own message text, such as a timeout or host-resolution
                    // error.
                    Snackbar snackbar= Snackbar.make(relative_layout, t.getMessage(), Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(EnterOtp.this, R.color.red_dark));
                    snackbar.show();
                }
            });
        } else {
            // Offline path: no request is made and the current expected code stays in place.
            progressDialog.dismiss();
            Snackbar snackbar= Snackbar.make(relative_layout, "Network not connected. Try again...!", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(EnterOtp.this, R.color.red_dark));
            snackbar.show();
        }

    }

    /**
     * Creates a new dialog on every call and stores it in the field, so each callback dismisses
     * the one shown for its own request.
     */
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(EnterOtp.this);
        progressDialog.show();
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating views after the activity is destroyed.
        countDownTimer.cancel();
    }
}
