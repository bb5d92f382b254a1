/*
 * Loads the jackpot game list with apiroulettegamelist, shows it with HomeStarAdapter and reloads
 * it on each swipe-to-refresh. Each request clears homeModel, fills it from the reply's "result"
 * array and sets a fresh adapter. Every response path closes the progress dialog and stops the
 * refresh spinner. Taps are handled here, not in the adapter: a listener on each attached row maps
 * it back to homeModel by adapter position and opens Jactpot with the game's "id" and "title".
 */
package com.e.expertmatka;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e.expertmatka.Adapter.HomeStarAdapter;
import com.e.expertmatka.Model.HomeModel;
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
 * Lists the jackpot games; a tap on a row opens Jactpot for that game.
 */
public class JackpotGame extends BaseActivity {
    ImageView imgback;
    RecyclerView rvfundhistory;
    SwipeRefreshLayout swipeToRefresh;
    RelativeLayout layout;
    ProgressDialog pDialog;
    IGoogleApi mservice;
    /**
     * Read once from the "MyPrf" preferences (null when never saved) and sent with every list
     * request.
     */
    String userid;
    /**
     * Rows from the latest reply. The tap handler indexes this list by adapter position, so it
     * must hold the same entries in the same order as the adapter.
     */
    ArrayList<HomeModel> homeModel = new ArrayList<>();
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jackpot_game);
        pDialog = Utility.progressDialog(this);
        // Closed here so the progress dialog appears only while the list request is running.
        pDialog.dismiss();
        prefs = this.getSharedPreferences("MyPrf", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        mservice = CommonUrl.getGoogleApi();
        layout = findViewById(R.id.layout);
        imgback = findViewById(R.id.imgback);
        rvfundhistory = findViewById(R.id.rvfundhistory);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Each row, when attached, opens the game at its adapter position on a tap.
        rvfundhistory.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // The listener is set each time a row is attached, including recycled rows, and it
                // reads the position at tap time rather than one captured when the row was bound.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = rvfundhistory.getChildAdapterPosition(v);
                        // getChildAdapterPosition gives NO_POSITION for a row that is being
                        // removed or is waiting on an adapter change; such a tap is ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            HomeModel game = homeModel.get(position);
                            Intent p = new Intent(JackpotGame.this, Jactpot.class);
                            p.putExtra("id", game.getGame_id());
                            p.putExtra("title", game.getGame_name());
                            startActivity(p);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until a response path in apiroulettegamelist turns it off.
                swipeToRefresh.setRefreshing(true);
                apiroulettegamelist();
            }
        });
        apiroulettegamelist();
    }

    private void apiroulettegamelist() {
        pDialog.show();
        // The old rows are cleared before the request, so each reply rebuilds the list instead of
        // adding to it.
        homeModel.clear();
        JsonObject object = new JsonObject();
        object.addProperty("app_key", "YOUR_APP_KEY");
        object.addProperty("user_id", userid);
        mservice.apiroulettegamelist(object).enqueue(new Callback<JsonObject>() {
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jobj = new JSONObject(new Gson().toJson(response.body()));
                        swipeToRefresh.setRefreshing(false);
                        // "result" must be an array whose entries all carry the nine string
                        // fields. A missing field throws JSONException, which ends the loop; no
                        // new adapter is set and only the spinner and dialog are closed.
                        JSONArray jsonArray = jobj.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject result = jsonArray.getJSONObject(i);
                            homeModel.add(new HomeModel(result.getString("game_id"), result.getString("game_name"),
                                    result.getString("game_name_hindi"), result.getString("open_time"),
                                    result.getString("close_time"), result.getString("msg"),
                                    result.getString("msg_status"), result.getString("open_result"),
                                    result.getString("close_result")));
                        }
                        // A new adapter is built for each reply over the refilled list.
                        HomeStarAdapter nextAdapter = new HomeStarAdapter(JackpotGame.this, homeModel, "");
                        rvfundhistory.setAdapter(nextAdapter);
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    swipeToRefresh.setRefreshing(false);
                    Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    swipeToRefresh.setRefreshing(false);
                    Snackbar snackbar = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Transport failures end the same way, with a server-error message.
                swipeToRefresh.setRefreshing(false);
                pDialog.dismiss();
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
}
