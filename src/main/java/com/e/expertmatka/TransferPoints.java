/*
 * Lets the signed-in user move wallet points to another registered user, who is identified by a
 * 10-digit mobile number. Typing the tenth digit starts a recipient lookup, which records its
 * outcome in checkuser and user_name and shows it in tvname. The Next button runs local checks in
 * a fixed order and opens a confirmation dialog only after a successful lookup. Confirming posts
 * the transfer; on success the fields are cleared, a success dialog appears and a balance refresh
 * writes the new amount into Home.wallet_amt and tvwallet. All three network calls share one
 * ProgressDialog and the sender's userid and mobile, which are read from preferences in onCreate.
 */
package com.e.expertmatka;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferPoints extends BaseActivity {
    ImageView imgback;
    EditText edtphone1, edtpoints;
    AppCompatButton btnnext;
    /**
     * Request body for the balance refresh, held as a field rather than built per call, so every
     * refresh writes the same two keys onto this one object.
     */
    JsonObject internalObject1 = new JsonObject();
    IGoogleApi mservice;
    SharedPreferences prefs;
    /**
     * Both values come from the "MyPrf" preferences and are null if absent. userid identifies the
     * sender in the transfer and balance requests; mobile is the sender's own number, used to
     * block self-transfers.
     */
    String userid, mobile;

    RelativeLayout mainrelay;
    ProgressDialog pDialog;
    /**
     * Name returned by the most recent successful lookup; confirmdailog reads it to build its "You
     * are sending to" line.
     */
    String user_name;
    TextView tvname, tvwallet;

    // 1 = recipient found, 2 = recipient not registered
    int checkuser = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_points);

        imgback = findViewById(R.id.imgback);
        tvname = findViewById(R.id.tvname);
        edtphone1 = findViewById(R.id.edtphone1);
        edtpoints = findViewById(R.id.edtpoints);
        btnnext = findViewById(R.id.btnnext);
        tvwallet = findViewById(R.id.tvwallet);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mainrelay = findViewById(R.id.mainrelay);
        // The progress dialog is dismissed right after creation so the screen opens without a
        // spinner. The API calls below show and dismiss this same instance.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        mservice = CommonUrl.getGoogleApi();
        // Private preferences file; the same name and keys must be used wherever the login data is
        // stored, or userid and mobile stay null here.
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        mobile = prefs.getString("mobile", null);

        // Shows the cached balance held in Home's static field until the refresh after a
        // successful transfer overwrites it.
        tvwallet.setText(Home.wallet_amt);


        edtphone1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An edited number needs its own lookup before a transfer.
                checkuser = 0;
                // Only an exact length of 10 triggers a lookup, so it fires when the tenth digit
                // is typed. Removing a digit hides the name, and checkuser is already 0 from the
                // line above, so Next will refuse the transfer.
                if (edtphone1.length() == 10) {
                    apicheckuserfortransferamt(edtphone1.getText().toString().trim());
                } else {
                    tvname.setVisibility(View.GONE);

                }

            }
        });
        // Focuses the phone field and asks for the soft keyboard so the user can type the number
        // straight away.
        edtphone1.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtphone1, InputMethodManager.SHOW_IMPLICIT);

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();

                // The checks run in order: phone empty, phone shorter than 10 characters, own
                // number, points empty, points below 100, then the lookup state. The first one
                // that fails shows a red snackbar and ends the click.
                if (edtphone1.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_LONG);
                    View view1 = snackbar.getView();
                    view1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else if (edtphone1.getText().toString().length() < 10) {
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_LONG);
                    View view1 = snackbar.getView();
                    view1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else if (edtphone1.getText().toString().trim().equals(mobile)) {
                    Snackbar snackbar = Snackbar.make(mainrelay, "You can't send point to your own account", Snackbar.LENGTH_LONG);
                    View view1 = snackbar.getView();
                    view1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else if (edtpoints.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_LONG);
                    View view1 = snackbar.getView();
                    view1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (new BigInteger(edtpoints.getText().toString()).compareTo(BigInteger.valueOf(100)) < 0) {
                    Snackbar snackbar = Snackbar.make(mainrelay, "Minimum Points must be greater then 100", Snackbar.LENGTH_LONG);
                    View view1 = snackbar.getView();
                    view1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    // checkuser is 0 until the typed number's lookup has answered and 2 after a "not
                    // found" answer. Both cases end in the "User Not Register" message.
                    if (checkuser == 1) {
                        confirmdailog(edtphone1.getText().toString().trim(), edtpoints.getText().toString().trim());
                    } else {
                        Snackbar snackbar = Snackbar.make(mainrelay, "User Not Register", Snackbar.LENGTH_LONG);
                        View view1 = snackbar.getView();
                        view1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();

                    }

                }
            }
        });


    }

    /**
     * Hides the keyboard using the window token of whichever view currently has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * The mobile parameter shadows the field of the same name, so inside this method it is the
     * recipient's number, not the sender's. The dialog's name line comes from user_name set by the
     * last successful lookup.
     */
    public void confirmdailog(String mobile, String amount) {
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialogconfirm, null, false);
        // A transparent window background lets the rounded roundalert drawable on the inflated
        // view define the visible shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.setBackground(getResources().getDrawable(R.drawable.roundalert));
        // Android requires window features to be requested before content is set; calling this
        // after setContentView would throw.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        TextView tvname = dialog.findViewById(R.id.tvname);
        TextView btncancel = dialog.findViewById(R.id.btncancel);
        AppCompatButton btnconfirm = dialog.findViewById(R.id.btnconfirm);
        TextView tvamount = dialog.findViewById(R.id.tvamount);
        TextView tvmobile = dialog.findViewById(R.id.tvmobile);
        EditText edtnote = dialog.findViewById(R.id.edtnote);

        tvname.setText("You are sending to " + user_name);
        tvmobile.setText(mobile);
        tvamount.setText(amount + " Points");

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the trimmed note, which may be empty. The dialog closes at once without
                // waiting for the server, so only the result dialogs or snackbars report the
                // outcome.
                apiusertransferwalletbalance(mobile, amount,edtnote.getText().toString().trim());
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Posts the transfer as a JSON body and shows the shared spinner until a response or failure
     * arrives. The Retrofit body is re-serialised with Gson and parsed again by org.json so fields
     * can be read with getString. "status" is compared with the string "true".
     */
    private void apiusertransferwalletbalance(String mobile_no, String amount,String note) {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", "YOUR_APP_KEY");
        internalObject.addProperty("mobile_no", mobile_no);
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("amount", amount);
        internalObject.addProperty("transfer_note", note);

        Log.e("222", "insertregistration: " + internalObject);

        Call<JsonObject> call = mservice.apiusertransferwalletbalance(internalObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A screen already destroyed has no window for the dialogs below.
                if (isDestroyed()) return;
                if (response.isSuccessful()) {
                    try {
                        // A missing "status" or "msg" key throws JSONException; the catch below
                        // only dismisses the spinner, so the user sees no message in that case.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("res", "onResponse: " + jsonObject);
                        if (jsonObject.getString("status").equals("true")) {
                            pDialog.dismiss();
                            // Clearing the phone field fires its TextWatcher, which resets
                            // checkuser to 0 and hides the name, so a further transfer needs a
                            // fresh lookup. The points field is cleared too so the same amount
                            // cannot be resubmitted by accident.
                            edtphone1.getText().clear();
                            edtpoints.getText().clear();
                            // The server's own message is shown as the success text; dailogsuccess
                            // also starts the balance refresh.
                            dailogsuccess(jsonObject.getString("msg"));


                        } else {
                            pDialog.dismiss();
                            // A rejection from the server, such as a status other than "true",
                            // shows the server's message in the cancel-style dialog and leaves
                            // both fields filled.
                            dailogcancel(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() != 500) {
                    pDialog.dismiss();
                    Snackbar.make(mainrelay, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Snackbar.LENGTH_SHORT).show();
                } else {
                    pDialog.dismiss();
                    Snackbar.make(mainrelay, "Internal server error", Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (isDestroyed()) return;
                pDialog.dismiss();
                // Transport-level failure, for example no connection or a timeout, where no HTTP
                // response was received.
                Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Builds the success dialog with the same transparent-window pattern as confirmdailog. It
     * starts the balance refresh before showing, and setCancelable(false) makes the OK text the
     * only way to close it.
     */
    private void dailogsuccess(String msg) {
        final Dialog listDialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dailogsuccess, null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(view);

        TextView tvhindi = view.findViewById(R.id.tvhindi);
        TextView tvokey = view.findViewById(R.id.tvokey);
        tvhindi.setText(msg);

        // The refresh is asynchronous, so the dialog appears at once and tvwallet updates whenever
        // the balance response arrives.
        apiuserwalletbalance();
        tvokey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialog.dismiss();
            }
        });
        listDialog.setCancelable(false);
        listDialog.show();

    }

    /**
     * Same layout pattern as dailogsuccess but with the cancel layout and no balance refresh,
     * because a rejected transfer leaves the balance unchanged.
     */
    private void dailogcancel(String msg) {
        final Dialog listDialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dailogcancel, null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(view);

        TextView tvhindi = view.findViewById(R.id.tvhindi);
        TextView tvokey = view.findViewById(R.id.tvokey);
        tvhindi.setText(msg);

        tvokey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialog.dismiss();
            }
        });
        listDialog.setCancelable(false);
        listDialog.show();

    }

    /**
     * Looks up the typed number and shows the spinner while waiting. Status "true" stores
     * user_name, shows it and sets checkuser to 1; any other status sets checkuser to 2 and shows
     * the server's "msg" in tvname instead. HTTP errors, parse errors and failures leave checkuser
     * at 0, which Next also treats as not registered.
     */
    private void apicheckuserfortransferamt(String mobile_no) {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", "YOUR_APP_KEY");
        internalObject.addProperty("mobile_no", mobile_no);


        Call<JsonObject> call = mservice.apicheckuserfortransferamt(internalObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        // The spinner is dismissed before the status is read, so it closes on both
                        // the found and not-found paths.
                        pDialog.dismiss();
                        if (jsonObject.getString("status").equals("true")) {
                            user_name = jsonObject.getString("user_name");

                            tvname.setText(user_name);
                            // This flag is the only gate the Next button checks before opening the
                            // confirmation dialog.
                            checkuser = 1;

                            tvname.setVisibility(View.VISIBLE);

                        } else {
                            checkuser = 2;
                            tvname.setVisibility(View.VISIBLE);
                            // The not-found text replaces the name in the same TextView, so tvname
                            // shows either a recipient's name or the server's reason.
                            tvname.setText(jsonObject.getString("msg"));


                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() != 500) {
                    pDialog.dismiss();
                    // Errors here use coloured snackbars built from string resources, unlike the
                    // plain snackbars in the transfer call.
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    View view = snackbar.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View view = snackbar.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View view = snackbar.getView();
                view.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });


    }

    /**
     * Fetches the sender's current balance for userid. It dismisses the shared spinner first
     * instead of showing it, so the refresh runs behind the success dialog with no spinner.
     */
    private void apiuserwalletbalance() {
        pDialog.dismiss();
        internalObject1.addProperty("app_key", "YOUR_APP_KEY");
        internalObject1.addProperty("user_id", userid);

        Call<JsonObject> call = mservice.apiuserwalletbalance(internalObject1);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        if (jsonObject.getString("status").equals("true")) {
                            pDialog.dismiss();
                            // Writing the static field lets any screen that reads Home.wallet_amt
                            // later show the updated balance, not just this one.
                            Home.wallet_amt = jsonObject.getString("wallet_amt");
                            tvwallet.setText(Home.wallet_amt);

                        } else {
                            // On a status other than "true", the previously displayed balance is
                            // kept unchanged.
                            pDialog.dismiss();

                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() != 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    View view = snackbar.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View view = snackbar.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Connection failure leaves the old balance on screen and reports it with the
                // generic server-error snackbar.
                pDialog.dismiss();
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View view = snackbar.getView();
                view.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();

            }
        });
    }
}
