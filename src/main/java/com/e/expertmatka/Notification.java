/*
 * Fetches the list of notices from the server when the screen opens and shows them in a vertical
 * list. onCreate wires the views, reads the stored user id from the "MyPrf" preferences, creates
 * the progress dialog and then calls apigetnotification. That method clears notificationModels,
 * posts a body holding only the app key, and on a "true" status fills the list from the "notices"
 * array and attaches a new adapter. Any other status, an HTTP 500, any other non-success code or a
 * transport failure dismisses the dialog and shows a red snackbar.
 */
package com.e.expertmatka;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e.expertmatka.Adapter.NoticationAdapter;
import com.e.expertmatka.Model.NotificationModel;
import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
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

public class Notification extends BaseActivity {
    ImageView imgback,tvdata;
    RecyclerView rvfundhistory;
    String back="";
    RelativeLayout mainrelay;
    String userid;
    IGoogleApi mservice;
    ProgressDialog pDialog;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<NotificationModel>notificationModels=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        imgback= findViewById(R.id.imgback);
        back=getIntent().getStringExtra("back");

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow takes the same path as the system back button.
                onBackPressed();
            }
        });
        mservice = CommonUrl.getGoogleApi();
        tvdata= findViewById(R.id.tvdata);
        mainrelay= findViewById(R.id.mainrelay);
        rvfundhistory= findViewById(R.id.rvfundhistory);
        // Row changes cannot resize the list itself, so the RecyclerView can skip relayout of its
        // own bounds.
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        SharedPreferences appSharedPrefs =getSharedPreferences("MyPrf", MODE_PRIVATE);
        // The value is null when nothing has been stored under this key.
        userid= appSharedPrefs.getString("user_id", null);
        // apigetnotification calls pDialog.show(), so the dialog must exist before that call; it
        // is dismissed right away so that it starts hidden.
        pDialog= Utility.progressDialog(Notification.this);
        pDialog.dismiss();
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // The refresh spinner starts stopped.
        mSwipeRefreshLayout.setRefreshing(false);
        apigetnotification();
    }
    public void apigetnotification()
    {
        // The adapter holds this same list, so clearing it first keeps a repeated fetch from
        // adding its notices after the old ones.
        notificationModels.clear();
        pDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("app_key", "YOUR_APP_KEY");
        mservice.apigetnotification(object)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            try {
                                // The Gson tree is turned back into text so that org.json can read
                                // it. A null body becomes the text "null", which the JSONObject
                                // constructor rejects with a JSONException, and the catch block
                                // below then dismisses the dialog.
                                JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                // The dialog is hidden before the status check, so both the
                                // success branch and the error branch leave it closed.
                                pDialog.dismiss();

                                // On Android, org.json's getString turns a boolean true into
                                // "true", so a status sent as either a string or a boolean passes
                                // this check.
                                if (jsonObject.getString("status").equals("true")) {
                                    // tvdata is hidden only when the call succeeds, so it stays
                                    // visible on every error path.
                                    tvdata.setVisibility(View.GONE);
                                    JSONArray jsonArray=jsonObject.getJSONArray("notices");
                                    for(int i=0;i<jsonArray.length();i++)
                                    {
                                        JSONObject jsonObject1=jsonArray.getJSONObject(i);

                                        // Each notice must carry both "msg" and "insert_date". If
                                        // one is missing, the loop exits through the
                                        // JSONException, and no adapter is set even for the rows
                                        // already added.
                                        notificationModels.add(new NotificationModel(jsonObject1.getString("msg"),
                                                jsonObject1.getString("insert_date")));
                                    }
                                    // A new adapter is built over the shared list on every
                                    // successful fetch rather than reusing the old adapter.
                                    NoticationAdapter noticationAdapter =new NoticationAdapter(Notification.this,notificationModels);
                                    rvfundhistory.setAdapter(noticationAdapter);
                                }

                                else {

                                    // On a non-"true" status the server's own "msg" text is shown.
                                    Snackbar snackbar = Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                                    View view = snackbar.getView();
                                    view.setBackgroundColor(getResources().getColor(R.color.red_dark));
                                    snackbar.show();
                                }
                            } catch (JSONException e) {
                                pDialog.dismiss();
                                e.printStackTrace();
                            }

                        }

                        else if (response.code() == 500) {
                            // Only HTTP 500 gets the internal-server message; every other
                            // non-success code, for example 401 or 404, falls to the error404
                            // message below.
                            pDialog.dismiss();

                            Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                            View view = snackbar.getView();
                            view.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();

                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                            View view = snackbar.getView();
                            view.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Reached when the request could not complete or its body could not be
                        // converted, so there is no HTTP code to report.
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                        View view = snackbar.getView();
                        view.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        pDialog.dismiss();
                    }
                });
    }
}
