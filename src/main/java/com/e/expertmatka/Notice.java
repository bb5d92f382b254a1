/*
 * Lists notices fetched from the server in a vertical RecyclerView and offers a floating button
 * that opens a WhatsApp chat. onCreate sets up the views and the progress dialog, reads the user
 * id and the WhatsApp number saved at login, then calls apigetnotice. That method posts the app
 * key, turns each entry of "notices" into a NoticeModel and attaches a new NoticeAdapter. A
 * successful response also replaces mobile_no with the server's "mobile_no", so the button uses
 * the stored number only until that response arrives.
 */
package com.e.expertmatka;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e.expertmatka.Adapter.NoticeAdapter;
import com.e.expertmatka.Model.NoticeModel;
import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Notice extends BaseActivity {
    ImageView imgback;
    RecyclerView rvfundhistory;
    RelativeLayout mainrelay;
    IGoogleApi mservice;
    ProgressDialog pDialog;
    SharedPreferences prefs;
    String userid;
    /**
     * The list is never cleared before filling, so each successful call appends to the entries
     * already present.
     */
    ArrayList<NoticeModel> noticeModel = new ArrayList<>();
    FloatingActionButton fabwhatapp;
    /**
     * Starts as the "whatappnumber" saved at login and is overwritten by the server value in
     * apigetnotice.
     */
    String mobile_no;
    String notice_title;
    String notice_msg;
    String notice_date;
    String insert_date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        imgback = findViewById(R.id.imgback);
        fabwhatapp = findViewById(R.id.fabwhatapp);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mainrelay = findViewById(R.id.mainrelay);

        rvfundhistory = findViewById(R.id.rvfundhistory);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        // The dialog is created and dismissed at once, so it appears only while the request runs.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();

        mservice = CommonUrl.getGoogleApi();

        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        mobile_no = prefs.getString("whatappnumber", null);


        apigetnotice();


        fabwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatappcall();
            }
        });


    }

    public void whatappcall() {
        String url = "https://api.whatsapp.com/send?phone=" + mobile_no;
        boolean whatsappInstalled;
        try {
            getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            whatsappInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            whatsappInstalled = false;
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        if (whatsappInstalled) {
            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
            whatsappIntent.setData(Uri.parse(url));

            startActivity(whatsappIntent);
        }

    }

    /**
     * Sends only the app key. The response carries the notice list and the contact number.
     */
    private void apigetnotice() {
        pDialog.show();
        JsonObject jsonObjectinternal = new JsonObject();
        jsonObjectinternal.addProperty("app_key", "YOUR_APP_KEY");

        Call<JsonObject> call;
        call = mservice.apigetnotice(jsonObjectinternal);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    try {
                        // The body is serialized back to a string by Gson and parsed again with
                        // org.json. A null body becomes "null", which throws JSONException and
                        // ends in the catch block with no message shown.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if (jsonObject.getString("status").equals("true")) {
                            pDialog.dismiss();
                            // getJSONArray throws if "notices" is missing, so the dialog is closed
                            // in the catch and the list stays empty.
                            JSONArray jsonArray = jsonObject.getJSONArray("notices");
                            mobile_no = jsonObject.getString("mobile_no");
                            // An entry missing any of the four fields throws partway through,
                            // leaving earlier entries in the list but no adapter attached.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                noticeModel.add(new NoticeModel(

                                        jsonObject1.getString("notice_title"),
                                        jsonObject1.getString("notice_msg"),
                                        jsonObject1.getString("notice_date"),
                                        jsonObject1.getString("insert_date")

                                ));
                            }
                            // A new adapter is built on each successful response over the shared
                            // list.
                            NoticeAdapter noticeAdapter = new NoticeAdapter(Notice.this, noticeModel);
                            rvfundhistory.setAdapter(noticeAdapter);

                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar
                                    .make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();

                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // HTTP 500 gets the internal-server message. Any other non-2xx code gets the
                    // error404 message.
                    if (response.code() == 500) {

                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            // Transport failure with no HTTP response. The list stays empty and mobile_no keeps
            // the value saved at login.
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }
}
