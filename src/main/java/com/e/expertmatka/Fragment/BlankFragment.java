/*
 * Builds the home screen from user details stored in the "MyPrf" preferences and from two backend
 * calls made through the IGoogleApi service: slider images and dashboard data. Click handlers are
 * wired for phone, WhatsApp, language, withdraw, starline and jackpot, and a pull to refresh
 * repeats the dashboard request with the same app_key, user_id and player_id body. The dashboard
 * reply fills the wallet, the game list and the contact number, and sets the static rvstatus flag
 * that the game buttons check. A block status of "0" clears login data. One progress dialog, made
 * in onCreateView, is shown and dismissed around the network calls.
 */
package com.e.expertmatka.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e.expertmatka.Adapter.HomeAdapter;
import com.e.expertmatka.Adapter.MainSliderAdapter;
import com.e.expertmatka.Dashboard;
import com.e.expertmatka.JackpotGame;
import com.e.expertmatka.LoginActivity;
import com.e.expertmatka.Model.HomeListResponser;
import com.e.expertmatka.Model.HomeModel;
import com.e.expertmatka.R;
import com.e.expertmatka.StarlineGame;
import com.e.expertmatka.Utility.App;
import com.e.expertmatka.Utility.PicassoImageLoadingService;
import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.Withdrawfund;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ss.com.bannerslider.Slider;

/**
 * A Fragment whose state lives in plain fields, filled first from preferences in onCreateView and
 * then overwritten by the asynchronous dashboard reply.
 */
public class BlankFragment extends Fragment {
    LinearLayout lvmobile, lvwhatapp;
    ShimmerTextView tvmsg1, tvjackpot, tvstarline, myShimmerTextView;
    /**
     * Holds the betting_status string from the latest dashboard reply. It is static, so every
     * instance and any other class share one value. It starts empty, so before the first reply the
     * starline and jackpot buttons open their games, because only "0" blocks them.
     */
    public static String rvstatus = "";
    Slider slider;
    TextView tvtitl, tvmobilenumber, tvwhatappnumber, tvmobile, tvwithdraw, tvwith;
    TextView tvwallet, message,
            tvSkip;
    ImageView imgglobal;
    RelativeLayout rlwithdraw, rlwallet;

    Context context;
    IGoogleApi mservice;

    ProgressDialog pDialog;
    HomeAdapter homeAdapter;
    FrameLayout layout;
    LinearLayoutManager linearLayoutManager;

    /**
     * Filled from the dashboard reply; whatappnumber also starts with the stored value, so the
     * call and chat buttons work before the reply arrives.
     */
    String wallet_amt, mobile_no, app_link, share_msg, whatappnumber,
            mobile, user_name, userid, app_date;
    RecyclerView rvfundhistory;
    SwipeRefreshLayout swipeToRefresh;
    JsonObject internalObject = new JsonObject();
    Button btnUpdate;
    ArrayList<String> imagelist;
    /**
     * The update-popup strings (message, link, button texts, minimum version) come from the
     * dashboard reply and are read later by showUpdateDialog, so that dialog needs a finished
     * dashboard load.
     */
    String countdown = "", player_id, action_type, link, link_btn_text,
            action_btn_text, messagebtn, pop_status,
            account_block_status, user_current_version, user_minimum_version;
    SharedPreferences sharedpreferences;
    Dialog listDialog1;
    String currentVersion;
    /**
     * Reused across loads: apigetdashboarddata clears it before each request and the reply refills
     * it in server order.
     */
    ArrayList<HomeModel> homeModel = new ArrayList<>();
    SharedPreferences prefs;
    private HomeListResponser mCartListResponser;
    String withdraw_status = "";
    /**
     * Numeric copies of the installed and minimum version names, set in showUpdateDialog just
     * before they are compared.
     */
    Double currentVersion1 = 0.0, user_minimum_version1 = 0.0;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, for
     * example after a configuration change.
     */
    public BlankFragment() {
    }

    /**
     * Inflates the layout, binds views, loads the stored user data, wires listeners and starts the
     * first slider and dashboard requests. It returns the view before either reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        layout = view.findViewById(R.id.layout);
        tvwallet = view.findViewById(R.id.tvwallet);
        tvtitl = view.findViewById(R.id.tvtitl);
        tvmobilenumber = view.findViewById(R.id.tvmobilenumber);
        tvwhatappnumber = view.findViewById(R.id.tvwhatappnumber);
        tvmobile = view.findViewById(R.id.tvmobile);
        imgglobal = view.findViewById(R.id.imgglobal);
        lvmobile = view.findViewById(R.id.lvmobile);
        tvjackpot = view.findViewById(R.id.tvjackpot);
        tvstarline = view.findViewById(R.id.tvstarline);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        lvwhatapp = view.findViewById(R.id.lvwhatapp);
        tvwithdraw = view.findViewById(R.id.tvwithdraw);
        tvwith = view.findViewById(R.id.tvwith);
        rlwithdraw = view.findViewById(R.id.rlwithdraw);
        rlwallet = view.findViewById(R.id.rlwallet);
        context = getActivity();
        // The dialog is made once here and shared with every request and with HomeAdapter.
        // Dismissing it at once keeps it off screen until a request calls show.
        pDialog = Utility.progressDialog(getActivity());
        pDialog.dismiss();
        // Each key read here is null if it was never stored; a null name or number leaves the
        // matching TextView empty.
        prefs = getActivity().getSharedPreferences("MyPrf", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        user_name = prefs.getString("user_name", null);
        mobile = prefs.getString("mobile", null);
        whatappnumber = prefs.getString("whatappnumber", null);
        tvtitl.setText(user_name);
        tvmobilenumber.setText(mobile);
        tvwhatappnumber.setText(whatappnumber);
        // The same stored number goes to both labels; the dashboard reply later replaces it with
        // mobile_no.
        tvmobile.setText(whatappnumber);
        mservice = CommonUrl.getGoogleApi();


        rvfundhistory = view.findViewById(R.id.rvfundhistory);
        // Row size does not depend on the adapter contents, so RecyclerView can skip full
        // relayouts when the list changes.
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // The slider's image loader must be registered before the Slider view gets an adapter;
        // setupViews registers it again before it builds the adapter.
        Slider.init(new PicassoImageLoadingService(context));
        slider = view.findViewById(R.id.banner_slider);
        try {
            // Stays null if the package lookup fails; showUpdateDialog parses this value.
            currentVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        lvwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatappcall();
            }
        });
        lvmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhoneNumber();
            }
        });
        // Opens a language picker. Each choice calls setNewLocale with restartProcess false, so
        // the activity is recreated but the process keeps running.
        imgglobal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This local hides the field of the same name, so the field stays free for the
                // update dialog.
                Dialog listDialog1;
                listDialog1 = new Dialog(getActivity());
                LayoutInflater layoutInflater = (LayoutInflater)
                        getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View viewlist = layoutInflater.inflate(R.layout.dailoglanguage, null, false);
                // A transparent window background lets the rounded drawable set below show its
                // corners instead of a square frame.
                listDialog1.getWindow().
                        setBackgroundDrawableResource(android.
                                R.color.transparent);
                viewlist.setBackground(getResources().
                        getDrawable(R.drawable.roundalertlanguage));
                // Window features must be requested before setContentView, so this order cannot be
                // swapped.
                listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                listDialog1.setContentView(viewlist);
                RelativeLayout rlenglish = listDialog1.findViewById(R.id.rlenglish);
                RelativeLayout rlhindi = listDialog1.findViewById(R.id.rlhindi);

                rlenglish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setNewLocale("en", false);
                    }
                });
                rlhindi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setNewLocale("hi", false);
                    }
                });

                listDialog1.show();

            }
        });
        tvwith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Withdrawfund.class);
                startActivity(intent);
            }
        });
        // rvstatus "0" stops entry to the starline game and shows a red "Coming Soon" message; any
        // other value, including the empty start value, opens StarlineGame.
        tvstarline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rvstatus.equals("0")) {
                    Snackbar snackbar = Snackbar
                            .make(layout, "Coming Soon", Snackbar.LENGTH_LONG);
                    snackbar.getView()
                            .setBackgroundColor(getActivity()
                                    .getResources()
                                    .getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    Intent intent = new Intent(getActivity(), StarlineGame.class);
                    startActivity(intent);
                }

            }
        });
        // Same rule as starline, but it opens JackpotGame.
        tvjackpot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rvstatus.equals("0")) {
                    Snackbar snackbar = Snackbar
                            .make(layout, "Coming Soon", Snackbar.LENGTH_LONG);
                    snackbar.getView()
                            .setBackgroundColor(getActivity()
                                    .getResources()
                                    .getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    Intent intent = new Intent(getActivity(), JackpotGame.class);
                    startActivity(intent);
                }
            }
        });

        imagelist = new ArrayList<>();
        // The player id is taken from preferences first. OneSignal is asked only when nothing is
        // stored.
        player_id = prefs.getString("player_id", null);
        Log.e("player_id", "player_id" + player_id);
        if (prefs.getString("player_id", null) == null) {
            {
                OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
                // The id can still be null if the device has no subscription yet. Storing null
                // with putString removes the key, so the lookup runs again on the next launch.
                player_id = status.getSubscriptionStatus().getUserId();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("player_id", player_id);
                // commit writes to disk at once, so the id is saved before the dashboard request
                // below uses player_id.
                editor.commit();
            }
        }
        // Each pull builds a fresh body with the current userid and player_id. The spinner is
        // turned off again in every branch of the dashboard callback.
        swipeToRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeToRefresh.setRefreshing(true);
                        JsonObject internalObject = new JsonObject();
                        internalObject.addProperty("app_key", "APP_KEY_PLACEHOLDER");
                        internalObject.addProperty("user_id", userid);
                        internalObject.addProperty("player_id", player_id);
                        apigetdashboarddata(internalObject);
                    }
                });


        // Both requests are asynchronous and run side by side; either reply can arrive first
        // because they touch different views.
        apigetsliderimages(view);
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", "APP_KEY_PLACEHOLDER");
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("player_id", player_id);
        apigetdashboarddata(internalObject);

        return view;

    }

    /**
     * Answers the CALL_PHONE request made by callPhoneNumber.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 101 must match the request code used in callPhoneNumber.
        if (requestCode == 101) {
            // grantResults is empty when the permission prompt was interrupted, so the length
            // check comes first. A denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhoneNumber();
            }
        }
    }

    /**
     * Opens a chat with whatappnumber through the WhatsApp web link. getPackageInfo throws
     * NameNotFoundException when the app is missing, so control jumps to the toast and no intent
     * is sent.
     */
    public void whatappcall() {
        String url = "https://api.whatsapp.com/send?phone=" + whatappnumber;

        try {
            getActivity().getPackageManager()
                    .getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Places a call straight to whatappnumber, the same number the chat button uses. On Android
     * 6.0 and later the runtime permission is checked first. Without it, a request with code 101
     * is made and the method returns; onRequestPermissionsResult calls back here once the user
     * grants it. On older versions the permission is granted at install time.
     */
    public void callPhoneNumber() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 101);
                    return;
                }
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + whatappnumber));
                startActivity(callIntent);

            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + whatappnumber));
                startActivity(callIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the chosen language through App.localeManager, then finishes the host activity and
     * restarts it with its own intent, using a fade, so the views inflate with the new locale.
     * With restartProcess true the process also exits. The result is always true.
     */
    private boolean setNewLocale(String language, boolean restartProcess) {
        App.localeManager.setNewLocale(getActivity(), language);

        getActivity().finish();
        getActivity().startActivity(getActivity().getIntent());
        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);


        if (restartProcess) {
            System.exit(0);
        }
        return true;
    }

    /**
     * Builds the banner slider over imagelist. The interval is set twice and the last call wins,
     * so slides change every 3000 ms. Looping is off, so the slider stops at the last image.
     */
    private void setupViews(View view) {
        Slider.init(new PicassoImageLoadingService(context));
        slider = view.findViewById(R.id.banner_slider);
        slider.setInterval(1000);
        slider.setAdapter(new MainSliderAdapter(getActivity(), imagelist));
        slider.setSelectedSlide(0);
        slider.setInterval(3000);
        slider.setLoopSlides(false);
    }

    /**
     * Asks for slider images with only the app_key. imagelist is emptied first so a repeat call
     * does not append to old URLs.
     */
    private void apigetsliderimages(final View view) {
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", "APP_KEY_PLACEHOLDER");
        imagelist.clear();

        mservice.apigetsliderimages(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    {
                        try {
                            // We must convert the JsonObject to a string
                            // so that we an create a JSONObject.
                            JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                            Log.e("coupon", "onResponse: " + object);
                            String status = object.getString("status");
                            // sliderdata is read before status is checked, so a reply without it
                            // goes to the JSONException branch whatever its status.
                            JSONArray sliderArray = object.getJSONArray("sliderdata");
                            if (status.equals("true")) {
                                // Only a "true" status with at least one entry rebuilds the
                                // slider; an empty array leaves it as it was.
                                if (sliderArray.length() != 0) {
                                    for (int i = 0; i < sliderArray.length(); i++) {
                                        JSONObject sliderObj = sliderArray.getJSONObject(i);
                                        imagelist.add(sliderObj.getString("slider_image"));
                                    }
                                    setupViews(view);
                                }
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                } else {
                    // Every unsuccessful HTTP code except 500 shows the error404 message, for
                    // example 401 or 403 as well as 404; only 500 shows internalserver.
                    if (response.code() != 500) {

                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView()
                                .setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();


                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView()
                                .setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();


                    }
                }
            }

            // Called for network errors or an unreadable body. The progress dialog is dismissed
            // here too, so it never stays on screen.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView()
                        .setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Loads the dashboard: clears homeModel, shows the progress dialog and posts data. On a "true"
     * status the reply sets the top-level fields, panel visibility, stored preferences and the
     * game list. Each getString throws if its key is missing; fields read before that key keep
     * their new values, and the catch only stops the spinner and dialog.
     */
    private void apigetdashboarddata(JsonObject data) {
        Log.e("12345", "apicartupdate: " + data);
        homeModel.clear();
        pDialog.show();
        mservice.apigetdashboarddata(data).enqueue(new Callback<JsonObject>() {
            @SuppressLint("NewApi")
            @Override
            public void onResponse(final Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    {
                        try {
                            // We must convert the JsonObject to a string
                            // so that we an create a JSONObject.
                            JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                            Log.e("coupon", "onResponse: " + object);
                            String status = object.getString("status");
                            if (status.equals("true")) {
                                account_block_status = object.getString("account_block_status");
                                user_current_version = object.getString("user_current_version");
                                user_minimum_version = object.getString("user_minimum_version");
                                pop_status = object.getString("pop_status");
                                messagebtn = object.getString("message");
                                link = object.getString("link");
                                link_btn_text = object.getString("link_btn_text");
                                action_type = object.getString("action_type");
                                action_btn_text = object.getString("action_btn_text");
                                app_date = object.getString("app_date");
                                wallet_amt = object.getString("wallet_amt");
                                mobile_no = object.getString("mobile_no");
                                // This static flag is read by the game buttons and passed to
                                // HomeAdapter. "0" also hides the wallet panel below.
                                rvstatus = object.getString("betting_status");
                                share_msg = object.getString("share_msg");
                                app_link = object.getString("app_link");
                                withdraw_status = object.getString("withdraw_status");
                                // The contact number is overwritten from mobile_no, so the call
                                // and chat buttons use the server's number after every load.
                                whatappnumber = object.getString("mobile_no");
                                // A stored "0" is turned into "1". Any other stored value is left
                                // as it is.
                                countdown = prefs.getString("countdown", null);
                                if (countdown.equals("0")) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("countdown", "1");
                                    editor.apply();
                                    editor.commit();
                                }
                                // Only the exact string "1" shows the withdraw panel; any other
                                // value, such as "0" or "", hides it.
                                if (withdraw_status.equals("1")) {
                                    rlwithdraw.setVisibility(View.VISIBLE);
                                } else {
                                    rlwithdraw.setVisibility(View.GONE);
                                }
                                tvwallet.setText(wallet_amt);
                                swipeToRefresh.setRefreshing(false);
                                if (rvstatus.equals("0")) {
                                    rlwallet.setVisibility(View.GONE);

                                } else {

                                    rlwallet.setVisibility(View.VISIBLE);
                                }
                                // Persisting withdraw_status and the number lets the next
                                // onCreateView show the latest contact number before its own
                                // request returns.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("withdraw_status", withdraw_status);
                                editor.putString("whatappnumber", whatappnumber);

                                editor.commit();

                                // Each result entry becomes one HomeModel, with its nine fields
                                // passed in this order. A missing key ends the loop in the catch
                                // branch before the adapter below is set.
                                JSONArray gameArray = object.getJSONArray("result");
                                for (int i = 0; i < gameArray.length(); i++) {
                                    JSONObject gameObj = gameArray.getJSONObject(i);
                                    HomeModel listItem = new HomeModel(
                                            gameObj.getString("game_id"),
                                            gameObj.getString("game_name"),
                                            gameObj.getString("game_name_hindi"),
                                            gameObj.getString("open_time"),
                                            gameObj.getString("close_time"),
                                            gameObj.getString("msg"),
                                            gameObj.getString("msg_status"),
                                            gameObj.getString("open_result"),
                                            gameObj.getString("close_result")
                                    );
                                    homeModel.add(listItem);

                                }
                                // A new adapter is built on each load with the refilled list, the
                                // current betting status and the shared progress dialog.
                                homeAdapter = new HomeAdapter(context, homeModel, rvstatus, pDialog);
                                rvfundhistory.setAdapter(homeAdapter);
                                tvwhatappnumber.setText(whatappnumber);
                                tvmobile.setText(whatappnumber);
                                // An account_block_status of "0" signs the user out: the stored
                                // userid, profile_pic and pinenter are removed and LoginActivity
                                // is opened. The hosting activity is finished, so it does not
                                // stay on the back stack.
                                if (account_block_status.equals("0")) {


                                    SharedPreferences.Editor editorlogout = prefs.edit();
                                    editorlogout.remove("userid");
                                    editorlogout.remove("profile_pic");
                                    editorlogout.remove("pinenter");
                                    editorlogout.commit();
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();

                                }
                                // This dismiss also runs after the block branch has started
                                // LoginActivity.
                                pDialog.dismiss();


                            } else {
                                // A status other than "true" only clears the spinner and dialog;
                                // no message is shown.
                                swipeToRefresh.setRefreshing(false);
                                pDialog.dismiss();

                            }
                        } catch (JSONException e) {
                            swipeToRefresh.setRefreshing(false);
                            pDialog.dismiss();

                            e.printStackTrace();
                        }
                    }
                } else {
                    // The pull spinner is stopped before the error branches, so it ends for both
                    // messages.
                    swipeToRefresh.setRefreshing(false);

                    if (response.code() != 500) {

                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView()
                                .setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();


                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView()
                                .setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();


                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or parse failure: spinner and dialog are both cleared so the screen can
                // be refreshed again.
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView()
                        .setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Shows a string resource on a green background, unlike the red used for errors.
     */
    public void snack(int msg) {
        Snackbar snackbar = Snackbar
                .make(layout, msg, Snackbar.LENGTH_LONG);
        snackbar.getView()
                .setBackgroundColor(getActivity().getResources().getColor(R.color.green));
        snackbar.show();
    }

    /**
     * Builds the update popup from messagebtn, link_btn_text and link. Skip is hidden when the
     * installed version is below the minimum. The values are compared as decimal numbers:
     * installed "1.2" against minimum "1.5" gives 1.2 < 1.5, so Skip is invisible. "1.10" counts
     * as 1.1 and so is lower than "1.9". A name such as "1.2.3" is not a valid double and makes
     * parseDouble throw.
     */
    private void showUpdateDialog() {

        listDialog1 = new Dialog(context);

        listDialog1.setTitle("");
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View viewlist = layoutInflater.inflate(R.layout.updatedailogbox, null, false);
        listDialog1.getWindow().
                setBackgroundDrawableResource(android.
                        R.color.transparent);
        viewlist.
                setBackground(context.getResources().
                        getDrawable(R.drawable.roundalert));
        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog1.setContentView(viewlist);
        message = listDialog1.findViewById(R.id.tc);
        btnUpdate = listDialog1.findViewById(R.id.btnUpdate);
        tvSkip = listDialog1.findViewById(R.id.tvSkip);
        message.setText(messagebtn);

        btnUpdate.setText(link_btn_text);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                // Opens the server link in whatever app handles it; the dialog stays open behind
                // it.
                startActivity(i);
            }
        });
        currentVersion1 = Double.parseDouble(currentVersion);
        user_minimum_version1 = Double.parseDouble(user_minimum_version);
        if ((currentVersion1 < user_minimum_version1)) {
            tvSkip.setVisibility(View.INVISIBLE);
        } else {
            tvSkip.setVisibility(View.VISIBLE);
        }


        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listDialog1.dismiss();

            }
        });
        // Not cancellable, so the back key and outside taps leave it open. When Skip is hidden the
        // user can only open the link.
        listDialog1.setCancelable(false);
        listDialog1.show();
    }

    /**
     * Asks whether the game iconid is active. A result entry with game_status "1" opens Dashboard
     * with the title and id as extras; any other status shows the reply's msg in red.
     */
    private void apicheckgamesactiveinactive(final String iconid, final String title) {
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", "APP_KEY_PLACEHOLDER");
        internalObject.addProperty("game_id", iconid);
        imagelist.clear();
        pDialog.show();
        mservice.apicheckgamesactiveinactive(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(final Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    {
                        try {
                            // We must convert the JsonObject to a string
                            // so that we an create a JSONObject.
                            JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                            Log.e("coupon", "onResponse: " + object);
                            pDialog.dismiss();
                            // Formats the current time as HH:mm:ss and splits it on ':', so strHr
                            // and strMn hold hour and minute. For example, 14:05:30 gives "14" and
                            // "05".
                            DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                            String date = df.format(new Date());
                            Log.e("currentTime", "         " + date);
                            StringTokenizer strTok = new StringTokenizer(date, ":");
                            String strHr = strTok.nextToken();
                            String strMn = strTok.nextToken();
                            JSONArray gameArray = object.getJSONArray("result");
                            // Each entry is handled on its own, so the count of Dashboard launches
                            // or messages equals the count of result entries. An empty array does
                            // neither.
                            for (int i = 0; i < gameArray.length(); i++) {
                                JSONObject gameObj = gameArray.getJSONObject(i);
                                String game_status = gameObj.getString("game_status");
                                Log.e("game_status", "    game_status   " + game_status);
                                if (game_status.equals("1")) {
                                    Intent intent = new Intent(getActivity(), Dashboard.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("id", iconid);
                                    startActivity(intent);
                                } else {
                                    Snackbar snackbar = Snackbar
                                            .make(layout, object.getString("msg"), Snackbar.LENGTH_LONG);
                                    snackbar.getView()
                                            .setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                                    snackbar.show();
                                }
                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Same status split as the other calls: 500 shows internalserver, any other
                    // failure code shows error404.
                    if (response.code() != 500) {

                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView()
                                .setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();


                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView()
                                .setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();


                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView()
                        .setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Turns touches on RecyclerView rows into ClickListener calls through a GestureDetector. A tap
     * or long press is matched to the row under the touch point.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private BlankFragment.ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final BlankFragment.ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press over empty space finds no child, so nothing is reported.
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
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Callback for taps and long presses from RecyclerTouchListener: the touched row view and its
     * adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
