/*
 * Hosts the app's main screen: a toolbar, a bottom strip of five icon tabs, a side navigation
 * drawer, and one page area where FragmentHelper places fragments under the "pager" name. onCreate
 * sends the user to the login screen when DBHelper reports no login. It then reads the "toPage"
 * intent extra to choose the first page and fill its bundle, and falls back to Mainmenu on any
 * exception. After that, tab and drawer selections swap pages through FragmentHelper, and tab
 * selections also set the static page flags in Const. wakeUp, onResume and onPause share the wake
 * lock and keyguard lock fields.
 */
package com.weldetia.mediaorder;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBConst;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.pager.BroadcastContent;
import com.weldetia.mediaorder.pager.Cart;
import com.weldetia.mediaorder.pager.ChatWa;
import com.weldetia.mediaorder.pager.Faq;
import com.weldetia.mediaorder.pager.FoodList;
import com.weldetia.mediaorder.pager.FoodResto;
import com.weldetia.mediaorder.pager.GetMapCourier;
import com.weldetia.mediaorder.pager.InviteFriend;
import com.weldetia.mediaorder.pager.KategoriBarang;
import com.weldetia.mediaorder.pager.KategoriMakanan;
import com.weldetia.mediaorder.pager.Mainmenu;
import com.weldetia.mediaorder.pager.Notifikasi;
import com.weldetia.mediaorder.pager.OrderBarangDetail;
import com.weldetia.mediaorder.pager.OrderCourier;
import com.weldetia.mediaorder.pager.OrderFood;
import com.weldetia.mediaorder.pager.OrderOjekDetail;
import com.weldetia.mediaorder.pager.OrderOjekMap;
import com.weldetia.mediaorder.pager.PointPage;
import com.weldetia.mediaorder.pager.ProdukFavorit;
import com.weldetia.mediaorder.pager.RateApp;
import com.weldetia.mediaorder.pager.RatingDriver;
import com.weldetia.mediaorder.pager.RiwayatDetailBarang;
import com.weldetia.mediaorder.pager.RiwayatProgress;
import com.weldetia.mediaorder.pager.Saldo;
import com.weldetia.mediaorder.pager.Search;
import com.weldetia.mediaorder.pager.Setting;
import com.weldetia.mediaorder.pager.SosialMedia;
import com.weldetia.mediaorder.pager.StatusPenukaran;
import com.weldetia.mediaorder.pager.TopupDetail;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the NavigationView item listener, registered in onCreate, and as a
 * View.OnClickListener whose onClick closes the drawer.
 */
public class MainNavigationDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * The public view fields below are null until onCreate has run setContentView and its
     * findViewById calls.
     */
    public TextView tvSearchBarang;
    /**
     * Volley queue created once in onCreate from the application context rather than from the
     * activity.
     */
    public RequestQueue volleyRequestQuee;
    /**
     * Rows whose id is "1", loaded in onCreate; this stays null when the SQLite query throws.
     */
    List<DBConst> dbConst;
    List<DBProfile> dbProfiles;
    /**
     * Takes the login value of the first DBConst row in onCreate; it keeps its initial value when
     * the lookup throws.
     */
    String isLogin = "";
    public TabLayout tabLayout;
    public TextView btnPromo;
    public LinearLayout layBtnPromo;
    public Toolbar toolbar;
    public RelativeLayout layErrorConnection;
    public Button btnRefreshOnErrorConnection;
    public RelativeLayout mainProgressBar;
    /**
     * Width in pixels of the default display, set in onCreate; it is 0 until then.
     */
    public int screenWidth = 0;
    /**
     * Assigned in onCreate and used by onClick; onBackPressed and onNavigationItemSelected look up
     * the same view again by id.
     */
    public DrawerLayout drawer;

    /**
     * Socket.IO client built in the instance initializer below, which runs at construction, before
     * onCreate; getSocket hands it out as is.
     */
    private Socket mSocket;
    {
        try {
            mSocket = IO.socket("http://203.0.113.10:5311");

        } catch (URISyntaxException e) {
            // A malformed address is only logged, and mSocket then stays null.
            Log.i("devlog",e.toString());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Fresco is initialized before the layout is inflated, because Fresco's drawee views need
        // the pipeline set up before they are created.
        Fresco.initialize(this);
        setContentView(R.layout.activity_main_navigation_drawer);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so the items from onCreateOptionsMenu appear in it.
        setSupportActionBar(toolbar);

        volleyRequestQuee = Volley.newRequestQueue(getApplicationContext());

        // Reads the default display size into a Point; size.x is the width, e.g. 1080 on a
        // 1080x1920 screen.
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        // The menu icon is set here and again in onResume, which brings it back after the routes
        // below clear it or replace it with a back icon.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.menu));

        tvSearchBarang = (TextView) findViewById(R.id.tv_search_barang);

        mainProgressBar = (RelativeLayout) findViewById(R.id.main_progress_bar);

        layErrorConnection = (RelativeLayout) findViewById(R.id.error_connection);

        btnRefreshOnErrorConnection = (Button) findViewById(R.id.btn_refresh_on_error_connection);

        btnPromo = (TextView) findViewById(R.id.btn_promo);
        // The promo button label comes from the locally stored setting.
        btnPromo.setText(DBHelper.getSetting().getBtnPromoName());

        layBtnPromo = (LinearLayout) findViewById(R.id.lay_btn_promo);


        // When not logged in, opens the login screen as a new task and finishes this activity;
        // finish() only schedules the close, so the rest of onCreate still runs.
        if(!DBHelper.isLogin()){
            Intent i = new Intent(getApplicationContext(),LoginModeUserPass.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }




        try {

            // Looks up the DBConst row with id 1; a SQLiteException is swallowed, which leaves
            // dbConst null and isLogin at its default.
            dbConst = DBConst.find(DBConst.class, "id=?", "1");
            isLogin = dbConst.get(0).getIsLogin();

        } catch (SQLiteException e) {
        }

        try {
            // Profile row with id 1; on a SQLiteException dbProfiles stays null.
            dbProfiles = DBProfile.find(DBProfile.class, "id=?", "1");
        } catch (SQLiteException e) {
        }


        // Five tabs in a fixed order, positions 0 to 4, which toPage(int) maps to pages; only tabs
        // 1 to 4 get tags.
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.menu_keranjang));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.menu_saldo).setTag("saldo"));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.menu_riwayat).setTag("riwayat"));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.menu_chat).setTag("chat"));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.menu_setting).setTag("setting"));

        // Hide the balance tab when top-up is disabled
        if (DBHelper.getSetting().getIsTopupActive().equals("no")) {
            // Tab views sit inside the TabLayout's first child, so getChildAt(1) there is the view
            // for tab position 1. It is hidden only while tabs 1 to 4 are all still visible. The
            // tab itself stays in the layout, so the positions used by toPage(int) do not shift.
            if (((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).getVisibility() != View.GONE
                    && ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2).getVisibility() != View.GONE
                    && ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(3).getVisibility() != View.GONE
                    && ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(4).getVisibility() != View.GONE) {
                ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            }
        }


        // Start-page routing: each "toPage" value builds its bundle from the matching intent
        // extras and shows one fragment. The last FragmentHelper.toPage argument is true on every
        // route except main and update_status_penukaran_point. A value that matches no branch
        // shows no page here.
        try {

            String to = getIntent().getStringExtra("toPage");

            // If the extra is missing, to is null, so this log call or the equals below throws,
            // and the catch opens Mainmenu.
            Log.i("devlog id",to);


            if (to.equals("main")) {

                FragmentHelper frg = new FragmentHelper();
                // Passes false as the last argument, as toPage(int) does for the tab pages.
                frg.toPage(getSupportFragmentManager(), new Bundle(), new Mainmenu(), "pager",false);

            } else if (to.equals("update_status_penukaran_point")) {
                Bundle b = new Bundle();
                b.putString("penukaran_id",getIntent().getStringExtra("penukaran_id"));
                // StatusPenukaran receives the penukaran_id extra under the same key.
                new FragmentHelper().toPage(getSupportFragmentManager(),b,new StatusPenukaran(),"pager",false);

            }else if (to.equals("order_finish")) {
                // Turns the screen on and lifts the keyguard before the rating page appears; see
                // wakeUp.
                wakeUp();

                Bundle b = new Bundle();
                b.putString("vendor_id", getIntent().getStringExtra("vendor_id"));
                b.putString("nama",getIntent().getStringExtra("nama"));
                b.putString("no_telp",getIntent().getStringExtra("no_telp"));
                b.putString("type_vendor",getIntent().getStringExtra("type_vendor"));
                // The photo URL passes through Helper.convertImgURL before it goes into the
                // bundle.
                b.putString("foto_url",Helper.convertImgURL(getIntent().getStringExtra("foto_url")));
                FragmentHelper frg = new FragmentHelper();
                frg.toPage(getSupportFragmentManager(), b, new RatingDriver(), "pager",true);

            } else if (to.equals("topup_success") || to.equals("saldo")) {

                FragmentHelper frg = new FragmentHelper();
                // Both topup_success and saldo open the same Saldo page.
                frg.toPage(getSupportFragmentManager(), new Bundle(), new Saldo(), "pager",true);

            } else if (to.equals("topup_reject")) {

                FragmentHelper frg = new FragmentHelper();
                frg.toPage(getSupportFragmentManager(), new Bundle(), new TopupDetail(), "pager",true);

            } else if (to.equals("detail_order_barang")) {

                Log.i("devlog type size main",Const.orderBarangTypeBiayaAntar.size()+"");
                toolbar.setTitle("Detail");
                // Detail routes clear the navigation icon; onResume sets the menu icon again.
                toolbar.setNavigationIcon(null);
                FragmentHelper frg = new FragmentHelper();
                Bundle b = new Bundle();
                b.putString("kat_nama", getIntent().getStringExtra("kat_nama"));
                b.putString("kat_id", getIntent().getStringExtra("kat_id"));
                b.putString("barang_id", getIntent().getStringExtra("barang_id"));
                b.putString("type_shop", getIntent().getStringExtra("type_shop"));
                frg.toPage(getSupportFragmentManager(), b, new OrderBarangDetail(), "pager",true);

            } else if (to.equals("detail_order_makanan")) {

                toolbar.setTitle("Detail");
                toolbar.setNavigationIcon(null);
                FragmentHelper frg = new FragmentHelper();
                frg.toPage(getSupportFragmentManager(), new Bundle(), new OrderFood(), "pager",true);

            } else if (to.equals("food_resto")) {

                toolbar.setTitle("Food");
                toolbar.setNavigationIcon(R.drawable.back);

                FragmentHelper frg = new FragmentHelper();
                Bundle b = new Bundle();
                b.putString("fromPage","order_food");
                // FoodResto is given fromPage set to "order_food".
                frg.toPage(getSupportFragmentManager(), b, new FoodResto(), "pager",true);

            }else if (to.equals("broadcast_message")) {

                Bundle b = new Bundle();
                b.putString("id",getIntent().getStringExtra("broadcast_id"));
                FragmentHelper frg = new FragmentHelper();
                frg.toPage(getSupportFragmentManager(), b, new BroadcastContent(), "pager",true);

            } else if (to.equals("detail_order_courier")) {

                toolbar.setTitle("Detail");
                toolbar.setNavigationIcon(null);
                FragmentHelper frg = new FragmentHelper();
                frg.toPage(getSupportFragmentManager(), new Bundle(), new OrderCourier(), "pager",true);

            } else if (to.equals("detail_ojek")) {

                new FragmentHelper().toPage(getSupportFragmentManager(), new Bundle(), new OrderOjekDetail(), "pager",true);

            } else if (to.equals("cart")) {

                Log.i("devlog to","Cart");
                toolbar.setTitle("Cart");
                toolbar.setNavigationIcon(R.drawable.back);
                FragmentHelper frg = new FragmentHelper();
                Bundle b = new Bundle();
                // Cart receives the calling page plus the category and item ids from the intent; a
                // missing extra is stored as null.
                b.putString("from_page",getIntent().getStringExtra("from_page"));
                b.putString("kat_nama", getIntent().getStringExtra("kat_nama"));
                b.putString("kat_id", getIntent().getStringExtra("kat_id"));
                b.putString("barang_id", getIntent().getStringExtra("barang_id"));
                frg.toPage(getSupportFragmentManager(), b, new Cart(), "pager",true);

            }else if (to.equals("food_list")) {

                toolbar.setTitle("Makanan");
                FragmentHelper frg = new FragmentHelper();
                Bundle b = new Bundle();
                frg.toPage(getSupportFragmentManager(), b, new FoodList(), "pager",true);
            } else if (to.equals("update_status_order_barang")) {

                toolbar.setNavigationIcon(R.drawable.back);

                Bundle b = new Bundle();
                b.putString("history_id",getIntent().getStringExtra("history_id"));
                // from_page is fixed to this route's own name.
                b.putString("from_page","update_status_order_barang");
                new FragmentHelper().toPage(getSupportFragmentManager(),b,new RiwayatDetailBarang(),"pager",true);

            }else if (to.equals("kategori_makanan")) {

                new FragmentHelper().toPage(getSupportFragmentManager(),new Bundle(),new KategoriMakanan(),"pager",true);

            }else if (to.equals("kategori_barang")) {

                new FragmentHelper().toPage(getSupportFragmentManager(),new Bundle(),new KategoriBarang(),"pager",true);

            }

        }catch (Exception e){
            // Any exception thrown while routing is logged, and Mainmenu is shown in place of the
            // requested page.
            Log.i("devlog",e.toString());
            new FragmentHelper().toPage(getSupportFragmentManager(), new Bundle(), new Mainmenu(), "pager",false);
        }


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer; syncState draws the icon
        // for the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        TextView tvUserName = (TextView) navigationView.findViewById(R.id.tv_user_name);
        TextView tvUserNumber = (TextView) navigationView.findViewById(R.id.tv_user_number);

        // The invite item is hidden only when the stored service setting is exactly "no"; any
        // other value leaves it visible.
        if(DBHelper.getSettingService().getIsInvitFriendActive().equals("no")){
            navigationView.getMenu().findItem(R.id.nav_invite_friend).setVisible(false);
        }
        // Each module's item shows unless the synced module is not visible.
        navigationView.getMenu().findItem(R.id.nav_makanan).setVisible(DBHelper.isModulVisible("makanan"));
        navigationView.getMenu().findItem(R.id.nav_ojek).setVisible(DBHelper.isModulVisible("ojek"));
        navigationView.getMenu().findItem(R.id.nav_kurir).setVisible(DBHelper.isModulVisible("kurir"));


        navigationView.setNavigationItemSelectedListener(this);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // On selection, first removes any fragment tagged "FRAGMENT", then sets the Const page
        // flags so that only the new position's flag reads as loaded, then swaps the page through
        // toPage(int). Position 3 changes no flag, and only positions 0 and 1 clear
        // pageChatLoaded.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT");

                if (fragment != null) {
                    // The removal is committed with commit(), which runs asynchronously, before
                    // toPage places the new page.
                    fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
                }

                switch (tab.getPosition()){
                    case 0:
                        Const.pageOjekLoaded = true;
                        Const.pageSaldoLoaded = false;
                        Const.pageRiwayatLoaded = false;
                        Const.pageSettingLoaded = false;
                        Const.pageChatLoaded = false;
                        break;
                    case 1:
                        Const.pageSaldoLoaded = true;
                        Const.pageOjekLoaded = false;
                        Const.pageRiwayatLoaded = false;
                        Const.pageSettingLoaded = false;
                        Const.pageChatLoaded = false;
                        break;
                    case 2:
                        Const.pageRiwayatLoaded = true;
                        Const.pageOjekLoaded = false;
                        Const.pageSaldoLoaded = false;
                        Const.pageSettingLoaded = false;
                        break;
                    case 4:
                        Const.pageSettingLoaded = true;
                        Const.pageRiwayatLoaded = false;
                        Const.pageSaldoLoaded = false;
                        Const.pageOjekLoaded = false;
                        break;
                }

                toPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab repeats the removal, flag and page steps, so the
                // page is built again; unlike onTabSelected, this switch never touches
                // pageChatLoaded.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT");

                if (fragment != null) {
                    fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
                }
                switch (tab.getPosition()){
                    case 0:
                        Const.pageOjekLoaded = true;
                        Const.pageSaldoLoaded = false;
                        Const.pageRiwayatLoaded = false;
                        Const.pageSettingLoaded = false;
                        break;
                    case 1:
                        Const.pageSaldoLoaded = true;
                        Const.pageOjekLoaded = false;
                        Const.pageRiwayatLoaded = false;
                        Const.pageSettingLoaded = false;
                        break;
                    case 2:
                        Const.pageRiwayatLoaded = true;
                        Const.pageOjekLoaded = false;
                        Const.pageSaldoLoaded = false;
                        Const.pageSettingLoaded = false;
                        break;
                    case 4:
                        Const.pageSettingLoaded = true;
                        Const.pageRiwayatLoaded = false;
                        Const.pageSaldoLoaded = false;
                        Const.pageOjekLoaded = false;
                        break;
                }
                toPage(tab.getPosition());

            }
        });



    }




    /**
     * Shows a new page instance with an empty bundle and false as the last FragmentHelper
     * argument; a position outside 0 to 4 does nothing.
     */
    public void toPage(int position) {
        FragmentHelper frg = new FragmentHelper();

        if (position == 0) {
            frg.toPage(getSupportFragmentManager(), new Bundle(), new Mainmenu(), "pager",false);
        } else if (position == 1) {
            frg.toPage(getSupportFragmentManager(), new Bundle(), new Saldo(), "pager",false);
        } else if (position == 2) {
            frg.toPage(getSupportFragmentManager(), new Bundle(), new RiwayatProgress(), "pager",false);
        } else if (position == 3) {
            frg.toPage(getSupportFragmentManager(), new Bundle(), new ChatWa(), "pager",false);
        } else if (position == 4) {
            frg.toPage(getSupportFragmentManager(), new Bundle(), new Setting(), "pager",false);
        }
    }
    /**
     * Returns this app's PackageInfo, or null if the package manager cannot find the app's own
     * name; checkNewVersion reads versionCode from it.
     */
    public PackageInfo getVersionCode() {

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("devlog err vc",e.getMessage());
        }
        return pInfo;
    }

    public void rateApp(){
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        }
        catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store screen off the back stack once the user leaves it;
        // MULTIPLE_TASK is paired with NEW_DOCUMENT on API 21 and above, and with
        // CLEAR_WHEN_TASK_RESET below that.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }
    public void checkNewVersion(){

        // Checks at most once per process after a success: Const.isCheckNewVersion is set only in
        // the success callback, so a failed request lets a later call try again.
        if(!Const.isCheckNewVersion) {

            // Sends the request to user/check_new_version under Const.BASE_URL through a new
            // Volley queue rather than volleyRequestQuee.
            new HTTPRequest().execute(Volley.newRequestQueue(getApplicationContext()), getApplicationContext(), Const.BASE_URL + "user/check_new_version", null, "", null, new HTTPRequest.Callback<JSONObject>() {
                @Override
                public Void success(JSONObject params) throws JSONException {


                    Const.isCheckNewVersion = true;

                    // Compares the server's version_code with this build's versionCode as text, so
                    // any difference, higher or lower, shows the dialog; e.g. "42" against 41
                    // shows it, "41" against 41 does not.
                    if (!params.getString("version_code").equals("" + getVersionCode().versionCode)) {

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:

                                        // Opens the store, then closes this activity and ends the
                                        // whole process with System.exit(0).
                                        rateApp();
                                        finish();
                                        System.exit(0);
                                        break;

                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainNavigationDrawerActivity.this);
                        // The dialog cannot be cancelled and has only a positive button, so the
                        // only way out is the update path.
                        builder.setCancelable(false);
                        builder.setMessage("Update Aplikasi PasarDemo ke yang paling baru").setPositiveButton("UPDATE SEKARANG !", dialogClickListener)
                                .show();
                    }

                    return null;
                }

                @Override
                public Void failed(String msg) {
                    // A failed request does nothing and leaves the check flag unset.
                    return null;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; normal back handling runs only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Puts back the menu icon that the detail and back routes in onCreate clear or replace.
        toolbar.setNavigationIcon(R.drawable.menu);
        // The screen woken by wakeUp stays on, over the lock screen, only while this screen is in front.
        if (wakelock != null && !wakelock.isHeld()) {
            // On the first resume after wakeUp the lock is already held, so this branch is
            // skipped; after an onPause has released the locks, it takes both again.
            mLock.disableKeyguard();
            wakelock.acquire();
        }

    }

    @Override
    public void onPause(){
        super.onPause();
        // Gives back the wake lock and re-enables the keyguard whenever this screen leaves the
        // front, so the device can sleep and lock again.
        if (wakelock != null && wakelock.isHeld()) {
            wakelock.release();
            mLock.reenableKeyguard();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_resto, menu);

        // The search and cart items from menu_resto are both hidden on this screen.
        MenuItem menuSearch = menu.findItem(R.id.app_bar_search);
        menuSearch.setVisible(false);

        MenuItem menuCart = menu.findItem(R.id.app_bar_cart);
        // The cart icon carries a counter badge built from the number of entries in
        // Const.orderBarangId, even though the item stays hidden.
        menuCart.setIcon(Helper.buildCounterDrawable(getApplicationContext(), Const.orderBarangId.size(), R.drawable.cart2));
        menuCart.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.app_bar_search) {

            FragmentHelper frg = new FragmentHelper();
            // Search opens as a page like the others, with true as the last FragmentHelper
            // argument.
            frg.toPage(getSupportFragmentManager(),new Bundle(),new Search(),"pager",true);

            return true;
        }
        // Returning false for other items lets the framework pass them on, for example to the
        // hosted fragments.
        return false;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer item opens its fragment, or its module's first screen. An unmatched id just
        // closes the drawer.
        if (id == R.id.nav_makanan) {
            FragmentHelper frg1 = new FragmentHelper();
            frg1.toPage(getSupportFragmentManager(), new Bundle(), new KategoriMakanan(), "pager", true);

        } else if (id == R.id.nav_ojek) {
            // Ojek and courier start their own activities instead of placing a fragment.
            startActivity(new Intent(this, OrderOjekMap.class));

        } else if (id == R.id.nav_kurir) {
            startActivity(new Intent(this, GetMapCourier.class));

        } else if (id == R.id.nav_invite_friend) {

            FragmentHelper frg1 = new FragmentHelper();
            Bundle b = new Bundle();
            frg1.toPage(getSupportFragmentManager(), new Bundle(), new InviteFriend(), "pager", true);

        } else if (id == R.id.nav_faq) {

                FragmentHelper frg1 = new FragmentHelper();
                frg1.toPage(getSupportFragmentManager(), new Bundle(), new Faq(), "pager", true);

        }  else if (id == R.id.follow_us) {
            FragmentHelper frg1 = new FragmentHelper();
            frg1.toPage(getSupportFragmentManager(), new Bundle(), new SosialMedia(), "pager",true);

        } else if (id == R.id.rate) {
            FragmentHelper frg1 = new FragmentHelper();
            frg1.toPage(getSupportFragmentManager(), new Bundle(), new RateApp(), "pager",true);

        } else if (id == R.id.nav_pemberitahuan) {
            FragmentHelper frg1 = new FragmentHelper();
            frg1.toPage(getSupportFragmentManager(), new Bundle(), new Notifikasi(), "pager",true);


        } else if (id == R.id.nav_point) {
            FragmentHelper frg1 = new FragmentHelper();
            frg1.toPage(getSupportFragmentManager(), new Bundle(), new PointPage(), "pager",true);

        }else if (id == R.id.nav_favorit) {
            FragmentHelper frg1 = new FragmentHelper();
            frg1.toPage(getSupportFragmentManager(), new Bundle(), new ProdukFavorit(), "pager",true);

        }


        // Every branch, matched or not, ends by closing the drawer and returning true, which marks
        // the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {
        v.getId();

        // Any click delivered here closes the drawer, whatever the view.
        drawer.closeDrawer(GravityCompat.START);

    }

    /**
     * Set only by wakeUp; while it is null, onResume and onPause skip all lock handling.
     */
    PowerManager.WakeLock wakelock;
    /**
     * Keyguard lock paired with wakelock: the keyguard is disabled while the wake lock is held and
     * re-enabled when it is released.
     */
    KeyguardManager.KeyguardLock mLock;

    /**
     * FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on. The keyguard is disabled
     * first, so the page opens over the lock screen. acquire() is called without a timeout:
     * onPause gives both back and onResume takes them again.
     */
    public void wakeUp(){

        // Each call creates a new wake lock and keyguard lock and replaces both fields; the "TAG"
        // strings only label them.
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakelock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"TAG");

        KeyguardManager mKeyGuardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        mLock = mKeyGuardManager.newKeyguardLock("TAG");
        mLock.disableKeyguard();
        wakelock.acquire();
    }
    /**
     * Returns the socket from the instance initializer, or null if its address failed to parse;
     * nothing in this class connects it.
     */
    public Socket getSocket(){
        return mSocket;
    }
}
