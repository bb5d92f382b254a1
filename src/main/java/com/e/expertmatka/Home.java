/*
 * Builds the main screen shown after login: it reads the session from the "MyPrf" preferences,
 * wires the drawer header, wallet tiles, a floating contact menu and a language popup, then
 * requests slider images and dashboard data from the service. The dashboard answer fills the game
 * list, the wallet balance and the support number, and its status flags show or hide the transfer,
 * withdraw and betting views; the same betting flag gates the Starline and Jackpot clicks. The
 * static fields wallet_amt, share_msg, app_link and rvstatus keep the latest answer's values
 * beyond this instance, and onResume redraws the balance from wallet_amt. One progress dialog is
 * shown for the first load, handed to the game adapter, and dismissed by the callbacks' result
 * branches.
 */
package com.e.expertmatka;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e.expertmatka.Adapter.FAQRecyclertestAdapter;
import com.e.expertmatka.Adapter.HomeAdapter;
import com.e.expertmatka.Adapter.MainSliderAdapter;
import com.e.expertmatka.Model.DarwerListCourse;
import com.e.expertmatka.Model.HomeListResponser;
import com.e.expertmatka.Model.HomeModel;
import com.e.expertmatka.Utility.App;
import com.e.expertmatka.Utility.PicassoImageLoadingService;
import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.github.aakira.expandablelayout.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ss.com.bannerslider.Slider;

/**
 * Registers as the drawer's item listener only to close the drawer; navigation itself is done by
 * click listeners set on the header views in onCreate.
 */
public class Home extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    ImageView imgback;
    LinearLayout lvcontactus, lvequiery, lvmobile, lvwhatapp;
    RelativeLayout rllogout;
    RelativeLayout rltransfer, rlcash, rlwith, rlwithdraw, rlwallet, rlstatement, rlstarline, rllayout;
    SharedPreferences sharedpreferences;
    HomeAdapter homeAdapter;
    ImageView imgedit, imgHistory, imgNotices, imgPlay, imgRates, imgWinning, imgglobal;
    TextView tvchangepssword, tvHistory, tvmobilenumber, tvrates, tvsetting, tvshare,
            tvuser, tvmyprofile, tvratespp, tvnotification, tvlogout, tvusername, tvmobile, tvnavmobile,
            tvwith, tvWinning, tvwithdraw, tvwhatappnumber, tvnumber, tvplay, tvwallet, tvSkip;
    TextView tvwalletbalance, message, tvtitl;
    SharedPreferences prefs;
    /**
     * Game rows parsed from the dashboard answer; emptied before each dashboard request so an
     * answer replaces the rows instead of adding to them.
     */
    ArrayList<HomeModel> homeModel = new ArrayList<>();
    RecyclerView rvfundhistory, recyclerviewcourse;
    SwipeRefreshLayout swipeToRefresh;
    IGoogleApi mservice;
    Slider slider;
    /**
     * Filled from the dashboard answer's keys of similar names each time status is "true"; they
     * keep their previous values when an answer fails.
     */
    String account_block_status, app_date, action_type, messagebtn, action_btn_text, pop_status, user_current_version, user_minimum_version, mobile, link, link_btn_text;
    ProgressDialog pDialog;
    /**
     * countdown starts empty and is replaced by the stored "countdown" value when a dashboard
     * answer succeeds.
     */
    String userid, countdown = "", user_name;
    String whatappnumber;
    String mobile_no;
    ShimmerTextView myShimmerTextView, tvjackpot, tvstarline, tvmsg1;
    LinearLayout shareLayout;
    LinearLayout createLayout;
    /**
     * Toggled only by expandFabMenu and collapseFabMenu; the base button reads it to pick which of
     * the two to run.
     */
    private boolean isFabMenuOpen = false;
    FloatingActionButton shareFab, createFab;
    ImageView baseFloatingActionButton;
    TextView shareLabelTextView, createLabelTextView;
    private Animation fabOpenAnimation;
    private Animation fabCloseAnimation;
    TextView tvnotices;
    JsonObject internalObject = new JsonObject();
    /**
     * Static, so the value outlives this activity instance; onResume prints it and the dashboard
     * answer overwrites it.
     */
    public static String wallet_amt;
    String player_id;
    String currentVersion;
    LinearLayoutManager linearLayoutManager;
    Button btnUpdate;
    Dialog listDialog1;
    Context context;
    /**
     * True only during the three seconds after a first back press; a second press in that window
     * closes the app.
     */
    boolean exit = false;
    public static String share_msg;
    public static String app_link;
    /**
     * "0" hides the betting views and turns the Starline and Jackpot text clicks into a Coming
     * Soon message. It starts empty, so before the first answer "".equals("0") is false and those
     * clicks open the games.
     */
    public static String rvstatus = "";
    String withdraw_status = "";
    DrawerLayout drawerLayout;
    View navHeader;
    NavigationView navView;
    String transfer_point_status;
    /**
     * Image strings taken from each "slider_image" entry; cleared before every slider request and
     * handed to MainSliderAdapter.
     */
    ArrayList<String> imagelist;
    Double currentVersion1 = 0.0, user_minimum_version1 = 0.0;
    private HomeListResponser mCartListResponser;
    /**
     * Each name here yields one expandable entry in the drawer list below; with the single name
     * added in onCreate the drawer gets one entry.
     */
    ArrayList<String> arraylistname = new ArrayList<>();
    ArrayList<DarwerListCourse> drawerList = new ArrayList<>();
    boolean isrotete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tvuser = findViewById(R.id.tvuser);
        tvnumber = findViewById(R.id.tvnumber);
        rllayout = findViewById(R.id.rllayout);
        createFab = findViewById(R.id.createFab);
        createLayout = findViewById(R.id.createLayout);
        shareLabelTextView = findViewById(R.id.shareLabelTextView);
        shareLayout = findViewById(R.id.shareLayout);
        shareFab = findViewById(R.id.shareFab);
        rlstatement = findViewById(R.id.rlstatement);
        rlstarline = findViewById(R.id.rlstarline);
        createLabelTextView = findViewById(R.id.createLabelTextView);
        baseFloatingActionButton = findViewById(R.id.baseFloatingActionButton);
        rltransfer = findViewById(R.id.rltransfer);
        // The dialog is dismissed at once so it stays hidden until the first dashboard request
        // shows it; a second one made further down replaces this instance.
        pDialog = Utility.progressDialog(Home.this);
        pDialog.dismiss();
        // The same "MyPrf" file holds the session, the player id and the
        // cached numbers.
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        // Any of these may be null if the login screen has not stored them; they are shown and
        // sent as they are.
        userid = prefs.getString("userid", null);
        user_name = prefs.getString("user_name", null);
        mobile = prefs.getString("mobile", null);
        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        // These views live in header view 0 of the navigation view, not in the activity layout, so
        // they must be found through navHeader.
        navHeader = navView.getHeaderView(0);
        recyclerviewcourse = navHeader.findViewById(R.id.recyclerviewcourse);
        tvnotification = navHeader.findViewById(R.id.tvnotification);
        tvusername = navHeader.findViewById(R.id.tvusername);
        tvnavmobile = navHeader.findViewById(R.id.tvnavmobile);
        tvmyprofile = navHeader.findViewById(R.id.tvmyprofile);
        tvWinning = navHeader.findViewById(R.id.tvWinning);
        imgedit = navHeader.findViewById(R.id.imgedit);
        imgHistory = navHeader.findViewById(R.id.imgHistory);
        tvsetting = navHeader.findViewById(R.id.tvsetting);
        rllogout = navHeader.findViewById(R.id.rllogout);
        imgWinning = navHeader.findViewById(R.id.imgWinning);
        tvHistory = navHeader.findViewById(R.id.tvHistory);
        recyclerviewcourse.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        recyclerviewcourse.setLayoutManager(new LinearLayoutManager(this));

        whatappnumber = prefs.getString("whatappnumber", null);
        tvuser.setText(user_name);
        tvnumber.setText(mobile);
        // Drops "pinenter" each time this screen is created; logout and a blocked account remove
        // the same key.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("pinenter");
        editor.commit();
        tvnavmobile.setText(mobile);
        tvusername.setText(user_name);
        rllogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears only userid, profile_pic and pinenter, keeping player_id and the
                // cached support number, then opens the login screen and finishes so Back cannot
                // return here.
                AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
                builder.setMessage(R.string.logoutdailog);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        final SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("userid");
                        editor.remove("profile_pic");
                        editor.remove("pinenter");
                        editor.commit();
                        Intent intent = new Intent(Home.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // The colours are set after show() because AlertDialog buttons are not available
                // from getButton until the dialog has been shown.
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#88000000"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#88000000"));
            }
        });
        tvsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Setting.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        imgedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Profile.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        tvusername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Profile.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        tvWinning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both history screens get "screen" = "2"; what that value selects is decided by
                // those screens.
                Intent intent = new Intent(Home.this, Winhistorystar.class);
                intent.putExtra("screen", "2");
                startActivity(intent);
            }
        });
        tvnotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Notification.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, BidhistoryStar.class);
                intent.putExtra("screen", "2");
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        imgback = findViewById(R.id.imgback);
        tvwallet = findViewById(R.id.tvwallet);
        tvwhatappnumber = findViewById(R.id.tvwhatappnumber);
        tvmobile = findViewById(R.id.tvmobile);
        imgglobal = findViewById(R.id.imgglobal);
        lvmobile = findViewById(R.id.lvmobile);
        tvjackpot = findViewById(R.id.tvjackpot);
        tvstarline = findViewById(R.id.tvstarline11);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        lvwhatapp = findViewById(R.id.lvwhatapp);
        tvwithdraw = findViewById(R.id.tvwithdraw);
        tvwith = findViewById(R.id.tvwith);
        rlwithdraw = findViewById(R.id.rlwithdraw);
        rlwallet = findViewById(R.id.rlwallet);
        rlcash = findViewById(R.id.rlcash);
        rlwith = findViewById(R.id.rlwith);
        rltransfer = findViewById(R.id.rltransfer);
        tvwalletbalance = findViewById(R.id.tvwalletbalance);
        // This second dialog replaces the first one and is the instance that the requests show,
        // dismiss and pass to HomeAdapter.
        pDialog = Utility.progressDialog(Home.this);
        pDialog.dismiss();

        rlcash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, AddMoney.class);
                startActivity(intent);
            }
        });
        rlwith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Withdrawfund.class);
                startActivity(intent);
            }
        });

        rltransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, TransferPoints.class);
                startActivity(intent);
            }
        });
        // Shows the cached support number until a dashboard answer replaces it.
        tvwhatappnumber.setText(whatappnumber);
        tvmobile.setText(whatappnumber);
        mservice = CommonUrl.getGoogleApi();
        rvfundhistory = findViewById(R.id.rvfundhistory);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The slider library needs its image loader set before a slider is used; setupViews sets
        // it again before attaching images.
        Slider.init(new PicassoImageLoadingService(this));
        slider = findViewById(R.id.banner_slider);
        try {
            // Stays null if the package lookup fails; the exception is only printed.
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        lvwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatappcall();
            }
        });
        lvmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhoneNumber();
            }
        });
        imgglobal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing Hindi or English stores the locale and restarts this activity through
                // setNewLocale with restartProcess false, so the process keeps running.
                PopupMenu popup = new PopupMenu(Home.this, imgglobal);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.hindi) {
                            setNewLocale("hi", false);
                        } else if (item.getItemId() == R.id.english) {
                            setNewLocale("en", false);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        tvwith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Withdrawfund.class);
                startActivity(intent);
            }
        });
        tvstarline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gated on the last known rvstatus; with "1" the game opens, with "0" only a red
                // Snackbar appears.
                if (rvstatus.equals("0")) {
                    Snackbar snackbar = Snackbar
                            .make(drawerLayout, "Coming Soon", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Home.this.getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    Intent intent = new Intent(Home.this, StarlineGame.class);
                    startActivity(intent);
                }
            }
        });
        tvjackpot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rvstatus.equals("0")) {
                    Snackbar snackbar = Snackbar
                            .make(drawerLayout, "Coming Soon", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Home.this.getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    Intent intent = new Intent(Home.this, JackpotGame.class);
                    startActivity(intent);
                }
            }
        });
        // This tile has no rvstatus check of its own; it is hidden (GONE) whenever rvstatus is
        // "0", which gates it instead.
        rlstarline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, StarlineGame.class);
                startActivity(intent);
            }
        });
        rlstatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Statement.class);
                startActivity(intent);
            }
        });
        imagelist = new ArrayList<>();
        // A stored player id wins; otherwise the id is read from OneSignal's subscription state
        // and stored so later launches reuse it.
        player_id = prefs.getString("player_id", null);
        Log.e("player_id", "player_id" + player_id);
        if (prefs.getString("player_id", null) == null) {
            player_id = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
            SharedPreferences.Editor playerEditor = prefs.edit();
            playerEditor.putString("player_id", player_id);
            playerEditor.commit();
        }
        // A pull to refresh sends the same request as the first load; the swipe spinner shows
        // progress, so the dialog is dismissed right after the request is queued.
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeToRefresh.setRefreshing(true);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("app_key", "YOUR_APP_KEY");
                jsonObject.addProperty("user_id", userid);
                jsonObject.addProperty("player_id", player_id);
                apigetdashboarddata(jsonObject);
                pDialog.dismiss();
            }
        });
        // Slider and dashboard requests are queued one after the other and run at the same time;
        // their answers may arrive in either order.
        apigetsliderimages();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", "YOUR_APP_KEY");
        jsonObject.addProperty("user_id", userid);
        jsonObject.addProperty("player_id", player_id);
        apigetdashboarddata(jsonObject);
        // Shown after queuing; Retrofit delivers callbacks on the main thread later, so this show
        // always comes before the callback's dismiss.
        pDialog.show();

        arraylistname.add("Bank Account");

        for (int i = 0; i < arraylistname.size(); i++) {
            // One entry bundles the bank row and three payment rows with ids "7", "8", "9" and
            // "10" and white colours; the adapter is set again on each pass, so the last call
            // shows the whole list.
            drawerList.add(new DarwerListCourse("Bank Account", "Manage Bank Details", R.drawable.receipt, "7",
                    "Manage PayTM", R.drawable.ic_baseline_payment_24, "8",
                    "Manage Google Pay", R.drawable.ic_baseline_payment_24, "9",
                    "Manage PhonePe", R.drawable.ic_baseline_payment_24, "10",
                    R.color.white, R.color.white,
                    Utils.createInterpolator(8)));
            recyclerviewcourse.setAdapter(new FAQRecyclertestAdapter(Home.this, drawerList));
        }
        // The open and close animations are loaded here, before the base button listener that
        // plays them can fire.
        getAnimations();
        baseFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the menu: closed opens it, open closes it, based on
                // isFabMenuOpen.
                if (isFabMenuOpen) {
                    collapseFabMenu();
                } else {
                    expandFabMenu();
                }
            }
        });

        // The share label and share button both dial the support number; the create button opens
        // WhatsApp.
        shareLabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhoneNumber();
            }
        });
        createFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatappcall();
            }
        });

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhoneNumber();
            }
        });
        // Routes drawer menu taps to onNavigationItemSelected, which only closes the drawer.
        navView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onResume() {
        // Shows the last stored balance, so a value assigned to wallet_amt while this screen was
        // paused appears on return. Before the first dashboard answer there is none to show.
        if (wallet_amt != null) {
            tvwalletbalance.setText(wallet_amt + " Points");
        }
        super.onResume();
    }

    private void getAnimations() {
        fabOpenAnimation = AnimationUtils.loadAnimation(this, R.anim.fab1_show);
        fabCloseAnimation = AnimationUtils.loadAnimation(this, R.anim.fabhide);
    }

    private void expandFabMenu() {
        // Turns the base button by 45 degrees over 300 ms with an overshoot, then plays the open
        // animation on both sub-layouts.
        ViewCompat.animate(baseFloatingActionButton).rotation(45.0F).withLayer().setDuration(300L).setInterpolator(new OvershootInterpolator(10.0F)).start();
        shareLayout.startAnimation(fabOpenAnimation);
        createLayout.startAnimation(fabOpenAnimation);
        // Sub-buttons are clickable only while the menu is open, so hidden buttons ignore taps.
        createFab.setClickable(true);
        shareFab.setClickable(true);
        isFabMenuOpen = true;
    }

    private void collapseFabMenu() {
        // Turns the base button back to 0 degrees and plays the close animation on both
        // sub-layouts.
        ViewCompat.animate(baseFloatingActionButton).rotation(0.0F).withLayer().setDuration(300L).setInterpolator(new OvershootInterpolator(10.0F)).start();
        createLayout.startAnimation(fabCloseAnimation);
        shareLayout.startAnimation(fabCloseAnimation);
        createFab.setClickable(false);
        shareFab.setClickable(false);
        isFabMenuOpen = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 101 is the request code passed by callPhoneNumber; on a grant the call is retried and
        // now passes the permission check. A denial or an empty result array, as when the prompt
        // is cancelled, does nothing.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhoneNumber();
        }
    }

    public void whatappcall() {
        // Starts a plain VIEW intent for a web address, so the installed-app check only decides
        // whether to launch; the system picks the handler.
        String path = "https://api.whatsapp.com/send?phone=" + whatappnumber;
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);
        try {
            // Throws if WhatsApp is not installed
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            i.setData(Uri.parse(path));
            startActivity(i);

        } catch (PackageManager.NameNotFoundException e) {
            // A missing app only produces a short Toast; no other route is tried.
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void callPhoneNumber() {
        try {
            // From Android M the CALL_PHONE permission is granted at run time, so the first call
            // may only ask for it and return; onRequestPermissionsResult retries. Older versions
            // grant it at install and dial at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 101);
                    return;
                }
                // ACTION_CALL dials without asking the user, which is why the permission is
                // needed; the number is the support number in whatappnumber.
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

    private boolean setNewLocale(String language, boolean restartProcess) {
        // The activity is finished and started again with its own intent so the views are rebuilt
        // in the new language.
        App.localeManager.setNewLocale(this, language);
        Intent i = getIntent();
        finish();
        startActivity(i);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        // Both callers here pass false, so System.exit is not reached from this class; the return
        // value is not read.
        if (restartProcess) {
            System.exit(0);
        }
        return true;
    }

    private void setupViews() {
        Slider.init(new PicassoImageLoadingService(this));
        slider = findViewById(R.id.banner_slider);
        // The interval is set twice; the later 3000 ms value is the one in force.
        slider.setInterval(1000);
        // Called only after the slider answer has added at least one image, so the adapter never
        // gets an empty list from this path.
        slider.setAdapter(new MainSliderAdapter(this, imagelist));
        slider.setSelectedSlide(0);
        slider.setInterval(3000);
        slider.setLoopSlides(false);
    }

    private void apigetsliderimages() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", "YOUR_APP_KEY");
        // Cleared before the request so a repeated call replaces the images rather than adding to
        // them.
        imagelist.clear();
        mservice.apigetsliderimages(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("coupon", "onResponse: " + jsonObject);
                        String status = jsonObject.getString("status");
                        // The array is read before the status check, so an answer without
                        // "sliderdata" throws and is only printed, even when status is not "true".
                        JSONArray jsonArray = jsonObject.getJSONArray("sliderdata");
                        if (status.equals("true")) {
                            // An empty array leaves the slider without an adapter; nothing else is
                            // shown.
                            if (!(jsonArray.length() == 0)) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    imagelist.add(jsonObject1.getString("slider_image"));
                                }

                                setupViews();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(drawerLayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Home.this.getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(drawerLayout, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Home.this.getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failures, such as no connection or a timeout, show the server error
                // message.
                Snackbar snackbar = Snackbar
                        .make(drawerLayout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(Home.this.getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    private void apigetdashboarddata(JsonObject jsonObject) {
        Log.e("12345", "apicartupdate: " + jsonObject);
        // The request object was built by the caller, so this blank only reaches requests built
        // afterwards.
        if (prefs.getString("player_id", null) == null) {
            player_id = "";
        }
        homeModel.clear();
        mservice.apigetdashboarddata(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("coupon", "onResponse: " + jsonObject);
                        String status = jsonObject.getString("status");
                        // getString coerces, so both the string "true" and a JSON boolean true
                        // pass.
                        if (status.equals("true")) {
                            account_block_status = jsonObject.getString("account_block_status");
                            user_current_version = jsonObject.getString("user_current_version");
                            user_minimum_version = jsonObject.getString("user_minimum_version");
                            pop_status = jsonObject.getString("pop_status");
                            messagebtn = jsonObject.getString("message");
                            link = jsonObject.getString("link");
                            link_btn_text = jsonObject.getString("link_btn_text");
                            action_type = jsonObject.getString("action_type");
                            action_btn_text = jsonObject.getString("action_btn_text");
                            app_date = jsonObject.getString("app_date");
                            // Writing the static field lets onResume show this balance when the
                            // user comes back to the screen.
                            wallet_amt = jsonObject.getString("wallet_amt");
                            mobile_no = jsonObject.getString("mobile_no");
                            rvstatus = jsonObject.getString("betting_status");
                            share_msg = jsonObject.getString("share_msg");
                            app_link = jsonObject.getString("app_link");
                            withdraw_status = jsonObject.getString("withdraw_status");
                            // The support number comes from mobile_no; it is stored below so the
                            // next start shows it before the answer arrives.
                            whatappnumber = jsonObject.getString("mobile_no");
                            transfer_point_status = jsonObject.getString("transfer_point_status");
                            // Only "1" shows the transfer tile; any other value, including an
                            // empty string, hides it.
                            if (transfer_point_status.equals("1")) {
                                rltransfer.setVisibility(View.VISIBLE);
                            } else {
                                rltransfer.setVisibility(View.GONE);
                            }
                            countdown = prefs.getString("countdown", null);
                            // A stored "0" becomes "1"; any other stored value is left as it is.
                            if (countdown.equals("0")) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("countdown", "1");
                                editor.apply();
                                editor.commit();
                            }

                            // Same rule as the transfer tile: only "1" shows the withdraw tile.
                            if (withdraw_status.equals("1")) {
                                rlwithdraw.setVisibility(View.VISIBLE);
                            } else {
                                rlwithdraw.setVisibility(View.GONE);
                            }
                            tvwalletbalance.setText(wallet_amt + " Points");
                            tvwallet.setText(wallet_amt);
                            swipeToRefresh.setRefreshing(false);
                            // With "0" the Starline tile, the main game layout, the drawer history
                            // and winning items, the bank list and the floating menu are hidden;
                            // any other value, for example "1", shows all of them.
                            if (rvstatus.equals("0")) {
                                rlstarline.setVisibility(View.GONE);
                                rllayout.setVisibility(View.GONE);
                                tvWinning.setVisibility(View.GONE);
                                imgWinning.setVisibility(View.GONE);
                                imgHistory.setVisibility(View.GONE);
                                recyclerviewcourse.setVisibility(View.GONE);
                                tvHistory.setVisibility(View.GONE);
                                baseFloatingActionButton.setVisibility(View.GONE);
                            } else {
                                rlstarline.setVisibility(View.VISIBLE);
                                rllayout.setVisibility(View.VISIBLE);
                                tvHistory.setVisibility(View.VISIBLE);
                                imgHistory.setVisibility(View.VISIBLE);
                                tvWinning.setVisibility(View.VISIBLE);
                                imgWinning.setVisibility(View.VISIBLE);
                                recyclerviewcourse.setVisibility(View.VISIBLE);
                                baseFloatingActionButton.setVisibility(View.VISIBLE);
                            }
                            // Caches withdraw_status and the support number for later use of this
                            // preferences file, including the next onCreate.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("withdraw_status", withdraw_status);
                            editor.putString("whatappnumber", whatappnumber);
                            editor.commit();
                            // A missing "result" throws into the catch below after the balance and
                            // visibility changes above have already been applied.
                            JSONArray jsonArray = jsonObject.getJSONArray("result");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // All nine keys are read in the HomeModel constructor's order; one
                                // missing key aborts the loop at that row, so rows parsed before
                                // it stay in homeModel but no new adapter is set.
                                HomeModel listItem = new HomeModel(

                                        jsonObject1.getString("game_id"),
                                        jsonObject1.getString("game_name"),
                                        jsonObject1.getString("game_name_hindi"),
                                        jsonObject1.getString("open_time"),
                                        jsonObject1.getString("close_time"),
                                        jsonObject1.getString("msg"),
                                        jsonObject1.getString("msg_status"),
                                        jsonObject1.getString("open_result"),
                                        jsonObject1.getString("close_result")

                                );
                                homeModel.add(listItem);
                            }
                            // A new adapter is made on every answer and gets the current rvstatus
                            // and the shared dialog.
                            homeAdapter = new HomeAdapter(Home.this, homeModel, rvstatus, pDialog);
                            rvfundhistory.setAdapter(homeAdapter);
                            tvwhatappnumber.setText(whatappnumber);
                            tvmobile.setText(whatappnumber);

                            // A blocked account is logged out
                            if (account_block_status.equals("0")) {
                                final SharedPreferences.Editor logoutEditor = prefs.edit();
                                logoutEditor.remove("userid");
                                logoutEditor.remove("profile_pic");
                                logoutEditor.remove("pinenter");
                                logoutEditor.commit();
                                Intent intent = new Intent(Home.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            pDialog.dismiss();
                        } else {
                            // A status other than "true" only stops the spinners; no message is
                            // shown.
                            swipeToRefresh.setRefreshing(false);
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        // Parse errors stop both progress indicators so neither stays on screen.
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(drawerLayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Home.this.getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    // Any non-500 failing code is reported with the error404 string.
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(drawerLayout, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Home.this.getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failures stop the swipe spinner as well as the dialog, since this path
                // also serves pull to refresh.
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar
                        .make(drawerLayout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(Home.this.getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Press at 0 s, then at 2 s: the second press finds exit true and finishAffinity closes
        // this task's activities. Press again at 4 s instead: the flag was reset at 3 s, so the
        // toast shows again.
        if (exit) {
            finishAffinity();
        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            // Clears the flag 3000 ms after the first press.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);

        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning false leaves the tapped item unhighlighted; the drawer just closes.
        return false;
    }
}
