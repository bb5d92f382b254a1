/*
 * Fetches the user's winning bids from one of two server calls, chosen by the "screen" extra. Each
 * entry of "bid_data" becomes a row model, shown with the matching adapter. loadHistory runs once
 * in onCreate and again on every swipe-to-refresh, and both lists are cleared before refilling so
 * a refresh replaces rows rather than appending them. Every callback branch stops both the
 * progress dialog and the refresh spinner. Errors show as red Snackbars on mainrelay.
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

import com.e.expertmatka.Adapter.BidHistoryJackpotAdapter;
import com.e.expertmatka.Adapter.BidHistorystarAdapter;
import com.e.expertmatka.Model.BidHistoryJackpotModel;
import com.e.expertmatka.Model.BidHistoryModel;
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

/**
 * The user's winning bids. Extra "screen": "1" starline / jackpot, "2" main market.
 */
public class Winhistorystar extends BaseActivity {
    IGoogleApi mservice;
    RecyclerView rvfundhistory;
    ImageView imgback, tvdata;
    String screen;
    ProgressDialog pDialog;
    ArrayList<BidHistoryModel> bidHistoryModel = new ArrayList<>();
    ArrayList<BidHistoryJackpotModel> bidHistoryJackpotModels = new ArrayList<>();
    SharedPreferences prefs;
    String userid;
    RelativeLayout mainrelay;
    SwipeRefreshLayout swipeToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winhistorystar);
        tvdata = findViewById(R.id.tvdata);
        mainrelay = findViewById(R.id.mainrelay);
        imgback = findViewById(R.id.imgback);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        rvfundhistory = findViewById(R.id.rvfundhistory);
        // The list's own size does not depend on its rows.
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(Winhistorystar.this, LinearLayoutManager.VERTICAL, false));
        // Any value other than "1", including a missing extra, is treated as main market
        // throughout.
        screen = getIntent().getStringExtra("screen");
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The dialog is shown as it is created, so it is dismissed at once and shown again only
        // while a request runs.
        pDialog = Utility.progressDialog(Winhistorystar.this);
        pDialog.dismiss();
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        // When no "userid" is saved this is null, and Gson then sends user_id as a JSON null.
        userid = prefs.getString("userid", null);
        mservice = CommonUrl.getGoogleApi();
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until a callback branch turns it off.
                swipeToRefresh.setRefreshing(true);
                loadHistory();
            }
        });
        loadHistory();
    }

    /** Asks for the winning bids of the screen's kind and lists them with its row adapter. */
    private void loadHistory() {
        // A refresh also shows this blocking dialog, on top of the refresh spinner.
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", "YOUR_APP_KEY");
        internalObject.addProperty("user_id", userid);
        // The same body goes to either call: screen "1" uses the starline win-history call and
        // anything else the main one.
        Call<JsonObject> call = "1".equals(screen)
                ? mservice.apistarlinewinhistorydata(internalObject)
                : mservice.apiwinhistorydata(internalObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is written out and parsed again as org.json. A null body
                        // becomes the text "null", which fails to parse and is caught below.
                        JSONObject jo = new JSONObject(new Gson().toJson(response.body()));
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        // When status is not exactly "true", the rows already shown stay as they
                        // are and no message appears.
                        if (jo.getString("status").equals("true")) {
                            JSONArray ja = jo.getJSONArray("bid_data");
                            // Both lists are cleared whichever kind is loaded, so only the kind
                            // being shown holds rows.
                            bidHistoryModel.clear();
                            bidHistoryJackpotModels.clear();
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject dataObject = ja.getJSONObject(i);
                                // Starline rows read five fields, and main-market rows also need
                                // pana, session and closedigits. A missing key in any entry
                                // throws, which ends the load in the catch with the list partly
                                // filled and no new adapter set.
                                if ("1".equals(screen)) {
                                    bidHistoryJackpotModels.add(new BidHistoryJackpotModel(dataObject.getString("game_name"),
                                            dataObject.getString("digits"), dataObject.getString("points"),
                                            dataObject.getString("bid_tx_id"), dataObject.getString("bid_date")));
                                } else {
                                    bidHistoryModel.add(new BidHistoryModel(dataObject.getString("game_name"),
                                            dataObject.getString("pana"), dataObject.getString("session"),
                                            dataObject.getString("digits"), dataObject.getString("closedigits"),
                                            dataObject.getString("points"), dataObject.getString("bid_tx_id"),
                                            dataObject.getString("bid_date")));
                                }
                            }
                            // An empty result leaves tvdata as it was.
                            if (ja.length() > 0) {
                                tvdata.setVisibility(View.GONE);
                            }
                            // A new adapter is set after every successful load, so the list
                            // redraws from the refilled model list.
                            if ("1".equals(screen)) {
                                rvfundhistory.setAdapter(new BidHistoryJackpotAdapter(Winhistorystar.this, bidHistoryJackpotModels));
                            } else {
                                rvfundhistory.setAdapter(new BidHistorystarAdapter(Winhistorystar.this, bidHistoryModel));
                            }
                        }
                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    // HTTP 500 gets its own message; every other unsuccessful code, not only 404,
                    // shows the error404 text.
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            // Reached when no HTTP reply is processed at all, such as on a network error or
            // timeout.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                swipeToRefresh.setRefreshing(false);
                pDialog.dismiss();
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
}
