/*
 * Binds one row per HomeModel from the caller's list. The display name follows the language
 * LocaleHelper reports, and the message colour follows its status. The betting flag given at
 * construction applies to every row alike. When it allows play, a tap posts that row's game id
 * through the shared IGoogleApi service, and the reply decides between opening Dashboard and
 * showing a red snackbar on the tapped row. The caller's ProgressDialog is shown before each
 * request and dismissed on every reply and failure path, so one dialog serves all rows.
 */
package com.e.expertmatka.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e.expertmatka.Dashboard;
import com.e.expertmatka.Model.HomeModel;
import com.e.expertmatka.R;
import com.e.expertmatka.Utility.LocaleHelper;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main-market rows: name (Hindi name when the saved language is "hi"), result, message, open and
 * close time. The Play control is hidden when betting status is "0"; otherwise it asks the server
 * whether the game is open and then opens Dashboard for it (extras "title" = the English game name,
 * "id" = game_id), or shows the server's message.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so changes the
     * caller makes show after a notify call.
     */
    private ArrayList<HomeModel> result = new ArrayList<>();
    /**
     * Compared with "0" on every bind. Any other value, even one that differs only by spaces,
     * shows the Play control, and a null value makes onBindViewHolder throw.
     */
    String bettingStatus;
    /**
     * Owned by the caller; this adapter only shows it and dismisses it.
     */
    ProgressDialog pDialog;
    IGoogleApi mservice;

    public HomeAdapter(Context context, ArrayList<HomeModel> result, String bettingStatus, ProgressDialog pDialog) {
        this.context = context;
        this.result = result;
        this.bettingStatus = bettingStatus;
        this.pDialog = pDialog;
        // One service instance is taken here and reused for every tap on every row.
        mservice = CommonUrl.getGoogleApi();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row layout's parameters while
        // leaving RecyclerView to add the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homelist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Final so that the click listener below captures this row's game rather than whatever the
        // holder shows later.
        final HomeModel game = result.get(position);
        // Read on every bind, so a language change appears once the rows are bound again.
        if (LocaleHelper.getLanguage(context).equals("hi")) {
            holder.tvgamename.setText(game.getGame_name_hindi());
        } else {
            holder.tvgamename.setText(game.getGame_name());
        }
        // The two results are joined with no separator. For example, "12" and "3" show as "123",
        // and a null part shows as "null".
        holder.tvresult.setText(game.getOpen_result() + game.getClose_result());
        holder.tvopentime.setText(game.getOpen_time());
        holder.tvclosetime.setText(game.getClose_time());
        holder.tvmsg.setText(game.getMsg());
        // Only exactly "1" gives green; any other status, including an empty one, gives dark red.
        if (game.getMsg_status().equals("1")) {
            holder.tvmsg.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.tvmsg.setTextColor(context.getResources().getColor(R.color.red_dark));
        }
        // Both branches set visibility and the listener because holders are recycled; otherwise a
        // reused row could keep a stale listener or stay hidden.
        if (bettingStatus.equals("0")) {
            holder.tvplay.setVisibility(View.GONE);
            holder.tvplay.setOnClickListener(null);
        } else {
            holder.tvplay.setVisibility(View.VISIBLE);
            holder.tvplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole row view is passed as the snackbar anchor. The English name is
                    // sent as the Dashboard title whatever the display language is.
                    apicheckgamesactiveinactive(holder.itemView, game.getGame_id(), game.getGame_name());
                }
            });
        }
    }

    /**
     * Posts the game id and reads game_status from the first element of "result". Status "1"
     * starts Dashboard; any other status shows the reply's top-level msg. Retrofit on Android
     * delivers these callbacks on the main thread, so they touch views directly.
     */
    private void apicheckgamesactiveinactive(final View row, final String game_id, final String title) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", "YOUR_APP_KEY");
        jsonObject.addProperty("game_id", game_id);
        Log.e("internalObject", "   " + jsonObject);
        // Shown before enqueue so it covers the whole round trip; each branch below dismisses it.
        pDialog.show();
        mservice.apicheckgamesactiveinactive(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Gson turns the body back into JSON text so that org.json can walk it. A
                        // null body becomes "null", which cannot be parsed as an object and so
                        // lands in the catch.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("coupon", "onResponse: " + jsonObject);
                        // Dismissed before the fields are read, so a missing field below still
                        // leaves the dialog closed.
                        pDialog.dismiss();
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // Only the first element is read. An empty array or a missing key throws
                        // JSONException, and the tap then ends with no message.
                        String game_status = jsonArray.getJSONObject(0).getString("game_status");
                        if (game_status.equals("1")) {
                            Intent intent = new Intent(context, Dashboard.class);
                            intent.putExtra("title", title);
                            intent.putExtra("id", game_id);
                            context.startActivity(intent);
                        } else {
                            // msg is read from the top level of the reply, not from the result
                            // element.
                            Snackbar snackbar = Snackbar.make(row, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(row, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(row, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Reached on network or conversion failure, not on HTTP error codes, which arrive
                // in onResponse.
                Snackbar snackbar = Snackbar.make(row, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Views are found once per holder, so binding reuses them without searching the row again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlayout;
        TextView tvgamename, tvresult, tvmsg, tvopentime, tvclosetime, tvplay;

        public MyViewHolder(View itemView) {
            super(itemView);
            mainlayout = itemView.findViewById(R.id.mainlayout);
            tvgamename = itemView.findViewById(R.id.tvgamename);
            tvresult = itemView.findViewById(R.id.tvresult);
            tvmsg = itemView.findViewById(R.id.tvmsg);
            tvopentime = itemView.findViewById(R.id.tvopentime);
            tvclosetime = itemView.findViewById(R.id.tvclosetime);
            tvplay = itemView.findViewById(R.id.tvplay);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the size of the caller's list at the moment of the call; RecyclerView asks again
        // after each notify call.
        return result.size();
    }
}
