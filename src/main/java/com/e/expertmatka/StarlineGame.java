/*
 * Shows the starline game list and its payout rates, and lets the player open a game only after
 * the server confirms it is active. On creation it reads the user id from the "MyPrf" preferences
 * and queues two independent Retrofit requests. One request fills homeModel and attaches a new
 * adapter; the other writes the rates into four TextViews. A tap on a row is caught by
 * RecyclerTouchListener, which maps it to an adapter position and passes that game to
 * apicheckgamesactiveinactive; that request opens DashboardStarline when the status is "1" and
 * shows the server message otherwise. Pull-to-refresh repeats both the list and rate requests, and
 * all three callbacks report HTTP 500, other HTTP errors and transport failures with a red
 * Snackbar.
 */
package com.e.expertmatka;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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

public class StarlineGame extends AppCompatActivity {
    ImageView imgback;
    RecyclerView rvfundhistory;
    SwipeRefreshLayout swipeToRefresh;
    RelativeLayout layout;
    JsonObject internalObject = new JsonObject();
    ProgressDialog pDialog;
    IGoogleApi mservice;
    /**
     * Read once in onCreate from preferences, and null for any key that was never stored; of
     * these, only userid is sent in a request here.
     */
    String user_name,userid,whatappnumber,mobile;
    /**
     * Shared by the list callback, which clears and refills it, and by the row tap handler, which
     * indexes it by adapter position, so its order must match the adapter's rows.
     */
    ArrayList<HomeModel> homeModel = new ArrayList<>();
    SharedPreferences prefs;
    TextView tvbid,tvwin,tvsingledigit,tvsinglepaana,tvdoublepaana,tvtriplepaana;

    /**
     * Contract used by RecyclerTouchListener: onClick for a single tap, onLongClick for a long
     * press, each given the row view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starline_game);
        //progress dialog
        pDialog = Utility.progressDialog(this);
        // Dismissed right after creation; the requests below and the end of onCreate decide when
        // it is shown again.
        pDialog.dismiss();
        prefs = this.getSharedPreferences("MyPrf", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        user_name = prefs.getString("user_name", null);
        mobile = prefs.getString("mobile", null);
        whatappnumber = prefs.getString("whatappnumber", null);
        // Retrofit service shared by the list, rates and game-status requests.
        mservice = CommonUrl.getGoogleApi();
        layout = findViewById(R.id.layout);
        tvbid = findViewById(R.id.tvbid);
        imgback = findViewById(R.id.imgback);
        tvwin = findViewById(R.id.tvwin);
        rvfundhistory = findViewById(R.id.rvfundhistory);
        tvsingledigit = findViewById(R.id.tvsingledigit);
        tvsinglepaana = findViewById(R.id.tvsinglepaana);
        swipeToRefresh =  findViewById(R.id.swipeToRefresh);
        tvdoublepaana = findViewById(R.id.tvdoublepaana);
        tvtriplepaana = findViewById(R.id.tvtriplepaana);
        // Changes to the adapter's content do not change the RecyclerView's own size, so it can
        // skip a full relayout when items change.
        rvfundhistory.setHasFixedSize(true);
        LinearLayoutManager lLayout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvfundhistory.setLayoutManager(lLayout);

        // Taps are detected here rather than in the adapter; long press is wired up but does
        // nothing on this screen.
        rvfundhistory.addOnItemTouchListener(new RecyclerTouchListener(this, rvfundhistory, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes homeModel directly, which matches the rows only because the
                // current adapter was built over this same list.
                HomeModel singleGame = homeModel.get(position);
                apicheckgamesactiveinactive(singleGame.getGame_id(),singleGame.getGame_name());
            }

            @Override
            public void onLongClick(View view, int position) {

            }

        }));
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both history screens are opened with the same "screen" extra set to "1".
        tvbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent p = new Intent(StarlineGame.this,BidhistoryStar.class);
                p.putExtra("screen","1");
                startActivity(p);
            }
        });
        tvwin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent p = new Intent(StarlineGame.this,Winhistorystar.class);
                p.putExtra("screen","1");
                startActivity(p);
            }
        });
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the rates callback clears this spinner; the list callback never touches it,
                // so the spinner stops when the rates answer arrives even if the list is still
                // loading.
                swipeToRefresh.setRefreshing(true);
                JsonObject object = new JsonObject();
                object.addProperty("app_key", "YOUR_APP_KEY");
                object.addProperty("user_id",userid);
                apigetdashboarddata(object);
                apistarlinegamerates();
                // Runs right after both requests are queued, so the dialog that
                // apigetdashboarddata just showed is hidden and only the swipe spinner shows
                // progress during a refresh.
                pDialog.dismiss();
            }
        });
        // The initial load sends the same body as a refresh: the app key plus user_id, which Gson
        // adds as a JSON null when no user id was saved.
        JsonObject object = new JsonObject();
        object.addProperty("app_key", "YOUR_APP_KEY");
        object.addProperty("user_id",userid);
        apigetdashboarddata(object);
        apistarlinegamerates();
        // Order matters for the dialog: apigetdashboarddata shows it, apistarlinegamerates
        // dismisses it at once, and this call shows it again, so it stays up until the list
        // callback dismisses it.
        pDialog.show();
    }

    /**
     * Fetches the rate table and writes it into the four rate TextViews; the request carries only
     * the app key, not the user.
     */
    private void apistarlinegamerates() {
        // Dismisses the dialog up front, so this request never blocks the screen; its progress
        // shows only through swipeToRefresh.
        pDialog.dismiss();
        JsonObject object = new JsonObject();
        object.addProperty("app_key", "YOUR_APP_KEY");
        // the abstract call object
        Call<JsonObject> myCall = mservice.apistarlinegamerates(object);
        // callback from asynchronous execution
        myCall.enqueue(new Callback<JsonObject>() {
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson JsonObject is written back to text and reparsed with org.json;
                        // a successful response with an empty body becomes "null", which
                        // JSONObject rejects with a JSONException that the catch below handles.
                        String json = new Gson().toJson(response.body());
                        JSONObject jobj = new JSONObject(json);
                        String status = jobj.getString("status");
                        // status is read as text and must equal "true" exactly; any other value
                        // shows the server's msg, and a missing msg throws into the catch.
                        if (status.equals("true")) {
                            swipeToRefresh.setRefreshing(false);
                            JSONArray jsonArray = jobj.getJSONArray("game_rates");
                            // Each element overwrites the same four TextViews, so with several
                            // entries only the last one stays visible, and an empty array leaves
                            // the earlier texts as they were. Each line joins the _val_1 and
                            // _val_2 fields with " - ", so values 10 and 95 show as "10 - 95".
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject result = jsonArray.getJSONObject(i);
                                tvsingledigit.setText("* Single Digit :-      "+result.getString("single_digit_val_1")+" - "+result.getString("single_digit_val_2"));
                                tvsinglepaana.setText("* Single Panna :-   "+result.getString("single_pana_val_1")+" - "+result.getString("single_pana_val_2"));
                                tvdoublepaana.setText("* Double Panna :- "+result.getString("double_pana_val_1")+" - "+result.getString("double_pana_val_2"));
                                tvtriplepaana.setText("* Triple Panna :-     "+result.getString("tripple_pana_val_1")+" - "+result.getString("tripple_pana_val_2"));
                            }
                        } else {
                            swipeToRefresh.setRefreshing(false);
                            Snackbar snackbar = Snackbar.make(layout, jobj.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        e.printStackTrace();
                    }
                } else {
                    // Only 500 gets its own message; every other unsuccessful code, such as 401 or
                    // 503, shows the error404 string.
                    if (response.code() == 500) {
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
            }

            // Network and conversion failures end here; both the spinner and the dialog are
            // cleared, so the screen is not left blocked.
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the game list for the user in object, rebuilds homeModel from the result array and
     * attaches a new HomeStarAdapter. It shows pDialog, and each branch of its callback dismisses
     * it.
     */
    private void apigetdashboarddata(JsonObject object) {
        Log.e("12345", "apicartupdate: " + object.get("user_id"));
        pDialog.show();
        // The list is emptied and refilled in the callback, so the rows shown stay valid while the
        // request is in flight, and each response gets a new adapter over the same list.
        // the abstract call object
        Call<JsonObject> myCall = mservice.apistarlinegame(object);
        // callback from asynchronous execution
        myCall.enqueue(new Callback<JsonObject>() {
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        String json = new Gson().toJson(response.body());
                        JSONObject jobj = new JSONObject(json);
                        // There is no status check: the list is read straight from result, and a
                        // missing result throws before homeModel is cleared, so the old rows stay
                        // in place.
                        JSONArray jsonArray = jobj.getJSONArray("result");
                        homeModel.clear();
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject result = jsonArray.getJSONObject(i);
                            // Every field is required; a missing key in any element throws out of
                            // the loop, leaving homeModel with only the elements before it while
                            // the previous adapter stays attached.
                            String id,game_name,open_time,close_time,msg,msg_status,opendisplaystatus,closedisplaystatus,game_name_hindi;
                            id = result.getString("game_id");
                            game_name = result.getString("game_name");
                            game_name_hindi = result.getString("game_name_hindi");
                            open_time = result.getString("open_time");
                            close_time = result.getString("close_time");
                            msg = result.getString("msg");
                            msg_status = result.getString("msg_status");
                            opendisplaystatus = result.getString("open_result");
                            closedisplaystatus = result.getString("close_result");
                            homeModel.add(new HomeModel(id,game_name,game_name_hindi, open_time,close_time,msg,msg_status,opendisplaystatus,closedisplaystatus ));
                        }
                        // A new adapter is set on each successful response, but it is given the
                        // same homeModel list, so the list object itself is never replaced.
                        HomeStarAdapter nextAdapter = new HomeStarAdapter(StarlineGame.this, homeModel,"");
                        rvfundhistory.setAdapter(nextAdapter);
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            // Unlike the rates request, this failure path leaves swipeToRefresh unchanged.
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Turns raw touches on the RecyclerView into ClickListener calls by passing them through a
     * GestureDetector, without consuming them.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {
            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true makes gestureDetector.onTouchEvent report true for the finger
                // lift that ends a single tap, which onInterceptTouchEvent uses as its click
                // signal.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                // Fires from the detector's own timer while the finger is still down, so the row
                // is looked up from the press position.
                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because && short-circuits, the detector is fed only when a row is under the touch
            // and a listener is set, so touches over empty space never reach it.
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false leaves the event with the RecyclerView, so scrolling and the child
            // views keep working after a click is reported.
            return false;
        }

        /**
         * RecyclerView calls this only after onInterceptTouchEvent returns true, which this class
         * never does, so it is never reached.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override

        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

    }
    /**
     * Asks the server whether the tapped game is open right now; the row's name is passed on as
     * title and its game id as id.
     */
    private void apicheckgamesactiveinactive(String id,String title) {
        JsonObject object = new JsonObject();
        object.addProperty("app_key", "YOUR_APP_KEY");
        object.addProperty("game_id", id);
        pDialog.show();
        // the abstract call object
        Call<JsonObject> myCall = mservice.apicheckstarlinegamestatus(object);
        // callback from asynchronous execution
        myCall.enqueue(new Callback<JsonObject>() {
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        String json = new Gson().toJson(response.body());
                        JSONObject jobj = new JSONObject(json);
                        Log.e("coupon", "onResponse: "+jobj );
                        // Dismissed before game_status is read, so the dialog is already closed if
                        // that read throws; the catch dismisses it again.
                        pDialog.dismiss();

                        String game_status = jobj.getString("game_status");
                        Log.e("game_status", "    game_status   "+game_status );
                        // Compared as text: any value other than "1" keeps the user on this screen
                        // and shows the server's msg, and a missing msg throws into the catch.
                        if(game_status.equals("1")){
                            Intent p = new Intent(StarlineGame.this, DashboardStarline.class);
                            p.putExtra("title",title);
                            p.putExtra("id",id);
                            startActivity(p);
                            // Replaces the default transition with a fade; it has to follow
                            // startActivity directly to apply to that launch.
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }else {
                            Snackbar snackbar = Snackbar.make(layout, jobj.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            // Only shows a Snackbar and hides the dialog; the user stays on the list and can tap
            // the game again.
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}
