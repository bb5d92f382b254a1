/*
 * Gates a follow-up action behind a security PIN stored in the "MyPrf" preferences. The PIN can be
 * typed on the PFCodeView keypad, whose completion callback checks it, or in the edpin text field
 * and confirmed with btnnext. Both paths then branch on the "screen" extra: "1" and "6" open Home,
 * "2" posts a withdraw-fund request, and any other value posts a wallet transfer. A wrong PIN
 * clears the keypad, vibrates for 500 ms and shakes the input. Transfer results appear in a dialog
 * that cannot be cancelled, while withdraw results appear in a toast or a snackbar.
 */
package com.e.expertmatka;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.e.expertmatka.views.PFCodeView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecurityPin extends BaseActivity {
    /**
     * Keypad display that collects digits and reports each full code to mCodeListener.
     */
    private PFCodeView mCodeView;
    private View mDeleteButton;
    private String mCode = "1234";
    /**
     * Never changed from true, so configureRightButton only ever takes its show/hide branch.
     */
    private boolean mIsCreateMode = true;
    TextView button_left,tv1;
    RelativeLayout mainrelay,rl1;
    /**
     * screen chooses what a correct PIN unlocks. paymentmethod, point and note are the request
     * payload, and all of them come from the starting intent.
     */
    String security_pin,screen,paymentmethod,point,note;
    String userid,whatappnumber;
    TextView tvnumber;
    IGoogleApi mservice;
    SharedPreferences prefs;
    ProgressDialog pDialog;
    EditText edpin;
    AppCompatButton btnnext;
    String player_id;
    /**
     * One request body shared by apiuserwithdrawfundrequest and apiusertransferwalletbalance. Both
     * add their properties to this same instance, and adding a key that is already present
     * replaces its earlier value.
     */
    JsonObject internalObject = new JsonObject();
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_pin);

        // Reads the stored PIN, user id and WhatsApp number from the app-private "MyPrf" file. Any
        // missing key comes back as null.
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        security_pin = prefs.getString("security_pin", null);
        userid = prefs.getString("userid", null);
        whatappnumber = prefs.getString("whatappnumber", null);

        mainrelay=findViewById(R.id.mainrelay);
        tvnumber=findViewById(R.id.tvnumber);
        rl1=findViewById(R.id.rl1);
        btnnext=findViewById(R.id.btnnext);
        edpin=findViewById(R.id.edpin);
        tv1=findViewById(R.id.tv1);
        tvnumber.setText(whatappnumber);

        // Tapping tv1 or tvnumber removes the "pinenter" flag and then opens SecuritypinActivity,
        // which starts the OTP flow for the stored mobile number.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("pinenter");
                editor.commit();

                Intent i = new Intent(SecurityPin.this, SecuritypinActivity.class);
                startActivity(i);

            }
        });
        tvnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("pinenter");
                editor.commit();
                Intent i = new Intent(SecurityPin.this, SecuritypinActivity.class);
                startActivity(i);

            }
        });

        // Withdraw and transfer both build their request from these extras, so the caller must
        // supply them for screens other than "1" and "6".
        paymentmethod = getIntent().getStringExtra("paymentmethod");
        point = getIntent().getStringExtra("point");
        screen = getIntent().getStringExtra("screen");
        note = getIntent().getStringExtra("note");
        // The OneSignal player id is cached in preferences. Only when none is stored is it read
        // from the OneSignal subscription state and saved, so later launches reuse that first
        // value.
        player_id = prefs.getString("player_id", null);
        Log.e("player_id", "player_id" + player_id);
        if (player_id == null) {
            player_id = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("player_id", player_id);
            editor.commit();
        }

        // For screen "1", stores "pinenter"="1" to mark that a PIN entry is in progress. A correct
        // keypad PIN, any tap on btnnext, and a tap on tv1 or tvnumber each remove it again.
        if (screen.equals("1")){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("pinenter", "1");
            editor.commit();

        }

        mCodeView = findViewById(R.id.code_view);
        // The digit keys are wired before mCodeListener is attached. From then on every key press
        // feeds mCodeView, and a full code reaches onCodeCompleted.
        initKeyViews();
        mDeleteButton = findViewById(R.id.button_delete);
        button_left = findViewById(R.id.button_left);
        mDeleteButton.setOnClickListener(mOnDeleteButtonClickListener);
        mDeleteButton.setOnLongClickListener(mOnDeleteButtonOnLongClickListener);
        mCodeView.setListener(mCodeListener);
        // button_left discards the whole entered code at once through cleanCode.
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanCode();
            }
        });

        mservice = CommonUrl.getGoogleApi();


        // The progress dialog is created and dismissed immediately. The HTTP-error branches of
        // both API callbacks call dismiss on it again.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is removed before the comparison, so even a wrong PIN typed here clears
                // it.
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("pinenter");
                editor.commit();

                // Compares the trimmed text-field entry with the stored PIN. Example: stored
                // "1234" and typed " 1234 " match once trimmed.
                if (security_pin.equals(edpin.getText().toString().trim())){

                    if (screen.equals("1")){
                        Intent i = new Intent(SecurityPin.this, Home.class);
                        startActivity(i);
                    }else if (screen.equals("6")){
                        Intent i = new Intent(SecurityPin.this, Home.class);
                        startActivity(i);
                    } else if (screen.equals("2")){
                        apiuserwithdrawfundrequest();
                    } else {

                        apiusertransferwalletbalance();
                    }

                }else {
                    cleanCode();
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 500 milliseconds
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(500);
                    }

                    Animation shake = AnimationUtils.loadAnimation(SecurityPin.this, R.anim.shake);
                    edpin.startAnimation(shake);
                }
            }
        });

    }

    /**
     * All ten digit buttons share one listener, which reads the digit from the button's own text
     * rather than from its id.
     */
    private void initKeyViews() {
        findViewById(R.id.button_0).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_1).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_2).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_3).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_4).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_5).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_6).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_7).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_8).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_9).setOnClickListener(mOnKeyClickListener);
    }

    private final View.OnClickListener mOnKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a TextView whose text is exactly one character is forwarded. mCodeView.input
            // returns the new code length, and that length drives the visibility of the delete and
            // clear buttons.
            if (v instanceof TextView) {
                String input = ((TextView) v).getText().toString();
                if (input.length() != 1) {
                    return;
                }
                int currentCodeLength = mCodeView.input(input);
                configureRightButton(currentCodeLength);
            }
        }
    };

    private final View.OnClickListener mOnDeleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes the last digit. The returned length hides the delete and clear buttons once
            // it reaches 0.
            int currentCodeLength = mCodeView.delete();
            configureRightButton(currentCodeLength);
        }

    };

    private final View.OnLongClickListener mOnDeleteButtonOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Empties the code and reports length 0. Returning true consumes the long press, so no
            // ordinary click follows it.
            mCodeView.clearCode();
            configureRightButton(0);
            return true;
        }

    };

    private final PFCodeView.OnPFCodeListener mCodeListener =
            new PFCodeView.OnPFCodeListener() {
                @Override
                public void onCodeNotCompleted(String code) {
                    // Incomplete codes trigger nothing; checking happens only in onCodeCompleted.
                    if (mIsCreateMode) {
                    }
                }

                @Override
                public void onCodeCompleted(final String code) {

                    Log.e("code", "    "+screen+"    "+paymentmethod+"          "+point);


                    // Uses the same branch table as btnnext. Here, though, the "pinenter" flag is
                    // removed only on a match, and a mismatch shakes mCodeView instead of edpin.
                    if (code.equals(security_pin)) {

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("pinenter");
                        editor.commit();

                        if (screen.equals("1")){
                            Intent i = new Intent(SecurityPin.this, Home.class);
                            startActivity(i);
                        } else if (screen.equals("6")){
                            Intent i = new Intent(SecurityPin.this, Home.class);
                            startActivity(i);
                        } else if (screen.equals("2")){
                            apiuserwithdrawfundrequest();
                        } else {

                            apiusertransferwalletbalance();
                        }

                    } else {
                        cleanCode();



                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for 500 milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(500);
                        }

                        Animation shake = AnimationUtils.loadAnimation(SecurityPin.this, R.anim.shake);
                        mCodeView.startAnimation(shake);
                    }
                }

            };

    /**
     * In create mode, delete and clear are visible only while at least one digit is entered:
     * length 1 shows both, and length 0 hides both. The other branch toggles only the enabled
     * state of the delete button.
     */
    private void configureRightButton(int currentCodeLength) {
        if (mIsCreateMode) {
            if (currentCodeLength > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
                button_left.setVisibility(View.VISIBLE);

            } else {
                mDeleteButton.setVisibility(View.GONE);
                button_left.setVisibility(View.GONE);

            }
        } else {
            if (currentCodeLength > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
                mDeleteButton.setEnabled(true);
            } else {
                mDeleteButton.setEnabled(false);
            }
        }
    }

    /**
     * Resets the keypad input. Called after a wrong keypad or text-field PIN and by button_left.
     */
    private void cleanCode() {
        mCode = "";
        mCodeView.clearCode();
    }



    /**
     * Posts request_amount, user_id and payment_method. If "status" is "true", it toasts the
     * server's "msg" and opens Withdrawfund; otherwise it shows "msg" in a snackbar.
     */
    private void apiuserwithdrawfundrequest() {


        internalObject.addProperty("app_key", "YOUR_APP_KEY");
        internalObject.addProperty("request_amount", point);
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("payment_method", paymentmethod);


        Log.e("222", "insertregistration: " + internalObject);
        mservice.apiuserwithdrawfundrequest(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Re-serializes Retrofit's Gson body into an org.json object so getString
                        // can be used. A missing "status" or "msg" key throws JSONException, which
                        // is only printed.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("res", "onResponse: "+jsonObject );
                        String str_response = jsonObject.getString("status");
                        if (str_response.equals("true")) {
                            Toast.makeText(SecurityPin.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            // Withdrawfund is started first, then finish and onBackPressed close
                            // this screen.
                            Intent intent = new Intent(SecurityPin.this,Withdrawfund.class);
                            startActivity(intent);
                            finish();
                            onBackPressed();
                        }
                        else {
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // HTTP 500 gets its own message, and every other non-2xx code gets the generic
                    // one.
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar.make(mainrelay, "Internal server error", Snackbar.LENGTH_SHORT).show();
                    } else {
                        pDialog.dismiss();
                        Snackbar.make(mainrelay, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Snackbar.LENGTH_SHORT).show();

                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // onFailure covers transport failures, such as no connection, where no HTTP
                // response exists.
                Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * getPackageInfo throws NameNotFoundException when "com.whatsapp" is not installed. In that
     * case a toast is shown instead of starting the ACTION_VIEW intent for the chat with the
     * stored number.
     */
    public  void  whatappcall(){

        String url = "https://api.whatsapp.com/send?phone=" + whatappnumber ;
        try {
            PackageManager pm = getPackageManager();
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Posts a transfer that sends paymentmethod as the recipient mobile_no, point as amount and
     * note as transfer_note. The server's "status" chooses dailogsuccess or dailogcancel, and each
     * one shows the returned "msg".
     */
    private   void  apiusertransferwalletbalance(){

        internalObject.addProperty("app_key","YOUR_APP_KEY");
        internalObject.addProperty("mobile_no",paymentmethod);
        internalObject.addProperty("user_id",userid);
        internalObject.addProperty("amount",point);
        internalObject.addProperty("transfer_note",note);

        Log.e("222", "insertregistration: "+internalObject);
        mservice.apiusertransferwalletbalance(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("res", "onResponse: "+jsonObject );


                        String str_response = jsonObject.getString("status");
                        if (str_response.equals("true")) {
                            dailogsuccess(jsonObject.getString("msg"));
                        }
                        else {
                            dailogcancel(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar.make(mainrelay, "Internal server error", Snackbar.LENGTH_SHORT).show();
                    } else {
                        pDialog.dismiss();
                        Snackbar.make(mainrelay, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar.make(mainrelay,R.string.serverError ,Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows message in a transparent, untitled dialog inflated from R.layout.dailogsuccess.
     * Because setCancelable(false) blocks back and outside taps, tvokey is the only way to close
     * it.
     */
    private void dailogsuccess(String message) {
        final  Dialog  listDialog = new Dialog(this);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(R.layout.dailogsuccess, null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // requestWindowFeature has to be called before setContentView, which is why the content is
        // set after it.
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(parent);
        TextView tvhindi, tvokey;
        tvhindi = parent.findViewById(R.id.tvhindi);
        tvokey = parent.findViewById(R.id.tvokey);
        tvhindi.setText(message);


        tvokey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens TransferPoints, then closes this activity and the dialog.
                Intent intent = new Intent(SecurityPin.this, TransferPoints.class);
                startActivity(intent);
                finish();
                onBackPressed();
                listDialog.dismiss();
            }
        });

        listDialog.setCancelable(false);
        listDialog.show();
    }

    /**
     * Handles its layout the same way as dailogsuccess, using R.layout.dailogcancel. Its OK button
     * also returns to TransferPoints.
     */
    private void dailogcancel(String message) {
        final  Dialog  listDialog = new Dialog(this);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(R.layout.dailogcancel, null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(parent);
        TextView tvhindi, tvokey;
        tvhindi = parent.findViewById(R.id.tvhindi);
        tvokey = parent.findViewById(R.id.tvokey);
        tvhindi.setText(message);


        tvokey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecurityPin.this, TransferPoints.class);
                startActivity(intent);
                finish();
                onBackPressed();
                listDialog.dismiss();
            }
        });

        listDialog.setCancelable(false);
        listDialog.show();
    }

    @Override
    public void onBackPressed() {
      // From screen "6", back opens Home instead of popping this activity. Every other screen
      // keeps the default behaviour.
      if (screen.equals("6")){
          Intent in=new Intent(SecurityPin.this, Home.class);
          startActivity(in);
        } else {
          super.onBackPressed();
      }

    }

}
