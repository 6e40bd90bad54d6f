/*
 * Start-up screen that sets up image loading, crash reporting, the background services and the
 * Places client, and then chooses the next screen from the locally stored initial flag. On a
 * device that is already set up, it waits 500 ms, may ask the server for the current version code,
 * and either offers an update or opens Ads. Otherwise timer downloads the server settings into
 * local tables, writes the DBConst row that marks setup as done, and opens LoginModeUserPass. If
 * that download fails, a retry panel replaces the progress bar, and its button runs timer again.
 */
package com.weldetia.mediaorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBConst;
import com.weldetia.mediaorder.db.DBMainKota;
import com.weldetia.mediaorder.db.DBSettingService;
import com.weldetia.mediaorder.db.DBTarif;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.services.NotificationListener;
import com.weldetia.mediaorder.services.SmsListener;
import com.weldetia.mediaorder.services.UpdatePositionListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because enableAutoManage in onCreate needs a listener for
 * connection failures.
 */
public class Splash extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Shown while a request is pending. It swaps visibility with layError when a settings download
     * fails or is retried.
     */
    ProgressBar bar;
    LinearLayout layError ;
    Button btnMuat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Downsampling lets Fresco decode large images at a reduced size. Fresco has to be
        // initialized before any of its image views load.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getApplicationContext())
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(this, config);

        // Set up Crashlytics
        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)  // Enables Crashlytics debugger
                .build();
        // debuggable(true) turns on the Crashlytics debug output for this Fabric instance.
        Fabric.with(fabric);

        // Starts the services from the splash, so they run whichever screen comes next.
        startService(new Intent(this, SmsListener.class));
        startService(new Intent(this, NotificationListener.class));
        bar = (ProgressBar) findViewById(R.id.progressBar4);
        layError = (LinearLayout) findViewById(R.id.lay_error);
        btnMuat = (Button) findViewById(R.id.btn_muat);
        // The retry path hides the error panel and shows the bar again before requesting the
        // settings, restoring the state that failed() reversed.
        btnMuat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layError.setVisibility(View.GONE);
                bar.setVisibility(View.VISIBLE);
                timer(LoginModeUserPass.class);

            }
        });
        // The built client is not stored. enableAutoManage ties its connection to this activity's
        // lifecycle and sends failures to onConnectionFailed.
        new GoogleApiClient
                .Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();

        startService(new Intent(getApplicationContext(), UpdatePositionListener.class));
        try {
            // Only the row with id 1 is read. timer writes the DBConst row with isInitial "1" once
            // the settings have been saved.
            List<DBConst> dbInit =  DBConst.find(DBConst.class, "id=?", "1");
            // No row means settings have never been synced, so the full download in timer runs.
            if (dbInit.size() > 0) {
                if (dbInit.get(0).getIsInitial().equals("1")) {
                    // The tick interval of 1000 ms is longer than the 500 ms total and onTick is
                    // empty, so the timer only delays onFinish by about half a second.
                    new CountDownTimer(500, 1000) {
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            try {
                                // The flag lasts for the process and is set only on a successful
                                // response. Once it is set, the app goes on as after a same-version
                                // answer.
                                if (!Const.isCheckNewVersion) {
                                    // Sends a null body and an empty second string argument. The
                                    // reply is handled by the success or failed callback below.
                                    new HTTPRequest().execute(Volley.newRequestQueue(Splash.this.getApplicationContext()), Splash.this.getApplicationContext(), Const.BASE_URL + "user/check_new_version", null, "", null, new HTTPRequest.Callback<JSONObject>() {
                                        @Override
                                        public Void success(JSONObject params) throws JSONException {
                                            Const.isCheckNewVersion = true;
                                            // Compares the installed versionCode, turned into a
                                            // string, with the server's string. For example,
                                            // server "13" and installed 12 give "13" against "12",
                                            // so the prompt shows. Server "12" gives a match and
                                            // Ads opens. Any difference prompts, including a
                                            // server code lower than the installed one.
                                            if (!params.getString("version_code").equals(Helper.getVersionCode(getApplicationContext()).versionCode + "")) {
                                                // A splash the user has already left has no window to show the prompt in.
                                                if (isFinishing()) return null;
                                                // Both buttons start another screen and finish the
                                                // splash, so the user leaves either way.
                                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent i;
                                                        switch (which) {
                                                            case DialogInterface.BUTTON_POSITIVE:
                                                                Intent inUpdateApp = new Intent(getApplicationContext(), UpdateApp.class);
                                                                startActivity(inUpdateApp);
                                                                finish();
                                                                //Yes button clicked
                                                                break;

                                                            case DialogInterface.BUTTON_NEGATIVE:

                                                                i = new Intent(getApplicationContext(), Ads.class);
                                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                startActivity(i);
                                                                finish();
                                                                //No button clicked
                                                                break;
                                                        }
                                                    }
                                                };
                                                AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                                                // A non-cancelable dialog cannot be dismissed with
                                                // back or an outside touch, so one of the two
                                                // buttons must be chosen.
                                                builder.setCancelable(false);
                                                builder.setMessage("Update Aplikasi ke yang paling baru ").setPositiveButton("UPDATE SEKARANG !", dialogClickListener)
                                                        .setNegativeButton("NANTI", dialogClickListener).show();
                                            } else {
                                                // CLEAR_TOP together with finish() leaves Ads
                                                // without the splash beneath it in the back stack.
                                                Intent i = new Intent(getApplicationContext(), Ads.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(i);
                                                finish();
                                            }
                                            return null;
                                        }

                                        // A failed version check does not block start-up. It goes
                                        // on to Ads, just as a matching version does.
                                        @Override
                                        public Void failed(String msg) {
                                            Intent i = new Intent(getApplicationContext(), Ads.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                            finish();
                                            return null;
                                        }
                                    });
                                } else {
                                    // The version has already been checked in this process, so the
                                    // request is skipped.
                                    Intent i = new Intent(getApplicationContext(), Ads.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }

                            } catch (Exception e) {
                                // Any exception thrown while the request is being set up also
                                // falls back to opening Ads, so the splash does not stay on
                                // screen.
                                Intent i = new Intent(getApplicationContext(), Ads.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }
                        }
                    }.start();


                } else if (!dbInit.get(0).getIsInitial().equals("1")) {
                    // Any value other than "1" counts as not yet initialized and triggers a fresh
                    // settings sync.
                    timer(LoginModeUserPass.class);
                }

             }else{
                timer(LoginModeUserPass.class);
            }



        } catch (SQLiteException e) {
            // Only the log is written here. No timer or navigation is started on this path.
            Log.i("devlog", e.toString());

        }


    }



    /**
     * Left empty, so a failed Places connection does not affect the splash flow.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }



    /**
     * After a 500 ms delay this fetches sync_setting and stores the server settings locally. On
     * success it opens toClass; on failure it shows the retry panel. The retry button passes
     * LoginModeUserPass, as both calls in onCreate do.
     */
    public void timer(final Class toClass) {
        // As in onCreate, the empty onTick makes this a plain 500 ms delay before the request.
        new CountDownTimer(500, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // Calls sync_setting on Const.BASE_URL. success writes the reply into local tables
                // in a fixed order, and failed shows the retry panel.
                new HTTPRequest().execute(Volley.newRequestQueue(getApplicationContext()), getApplicationContext(), Const.BASE_URL + "user/sync_setting", null, "", null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        // Read outside the inner try. A missing "tarif" key throws JSONException
                        // out of success before anything is saved. The catch blocks below handle
                        // only SQLiteException.
                        JSONArray tarif = params.getJSONArray("tarif");
                        try {
                            // A JSONException from any getJSONArray or getString in this block is
                            // not caught here. It leaves success, skipping the remaining saves,
                            // the initial flag and the navigation.
                            JSONArray arrDataKota = params.getJSONArray("kota");
                            for (int kt = 0; kt < arrDataKota.length(); kt++) {
                                JSONObject o = arrDataKota.getJSONObject(kt);
                                DBMainKota mainKota = new DBMainKota();
                                mainKota.setKotaId(o.getString("id"));
                                // The stored name is the server's city name with a fixed prefix.
                                // For example, city_name "Bandung" is stored as "TokoKota
                                // Bandung".
                                mainKota.setNama("TokoKota " + o.getString("city_name"));
                                mainKota.save();
                            }


                            // Saves one DBTarif per tariff object, with every field copied as the
                            // server's string. A missing key stops the loop partway through.
                            for (int i = 0; i < tarif.length(); i++) {
                                JSONObject v = tarif.getJSONObject(i);
                                DBTarif dbTarif = new DBTarif();
                                dbTarif.setName(v.getString("name"));
                                dbTarif.setIsTarifBukaPintu(v.getString("is_tarif_buka_pintu"));
                                dbTarif.setTaxiTarifBukaPintu(v.getString("taxi_tarif_buka_pintu"));
                                dbTarif.setTarifPerKm(v.getString("tarif_per_km"));
                                dbTarif.setTarifMinimum(v.getString("tarif_minimum"));
                                dbTarif.setTarifMinMakanan(v.getString("tarif_minimum_makanan"));
                                dbTarif.setTarifMinBelanja(v.getString("tarif_minimum_belanja"));
                                dbTarif.setTarifMinKurir(v.getString("tarif_minimum_kurir"));
                                dbTarif.setTarifSiang(v.getString("tarif_siang"));
                                dbTarif.setTarifMalam(v.getString("tarif_malam"));
                                dbTarif.setKmPertama(v.getString("km_pertama"));
                                dbTarif.setIsKmPertama(v.getString("is_km_pertama"));
                                dbTarif.setTarifKmPertama(v.getString("tarif_km_pertama"));
                                dbTarif.setTarifId(v.getString("id"));
                                dbTarif.setIsAktif(v.getString("is_aktif"));
                                dbTarif.setKmMaxMakanana(v.getString("km_maximal_makanan"));
                                dbTarif.setKmMaxBelanja(v.getString("km_maximal_belanja"));
                                dbTarif.setKmMaxKurir(v.getString("km_maximal_kurir"));
                                dbTarif.setKmMaxOjek(v.getString("km_maximal_ojek"));
                                // Each save creates a new row, so tariffs from earlier syncs are
                                // not replaced by this loop.
                                dbTarif.save();
                                Log.i("devlog", " simpan tarif berhasil");
                            }

                            try {

                                // The delivery-fee setting and the invite-friend setting are
                                // stored together in one DBSettingService row.
                                JSONObject obSettingService = params.getJSONObject("service_setting");
                                DBSettingService dbSettingService = new DBSettingService();
                                dbSettingService.setTypeBiayaAntar(obSettingService.getString("type_biaya_antar"));
                                dbSettingService.setPriceFlat(obSettingService.getString("price_flat"));

                                JSONObject obNominalInviteFriend = params.getJSONObject("invite_frend_setting");
                                dbSettingService.setNominalInviteFriendForSharer(obNominalInviteFriend.getString("on_share"));
                                dbSettingService.setNominalInviteFriendForCodeUser(obNominalInviteFriend.getString("on_input_code_credit"));
                                dbSettingService.setLinkDownload(obNominalInviteFriend.getString("link_download"));
                                dbSettingService.setIsInvitFriendActive(obNominalInviteFriend.getString("is_active"));
                                dbSettingService.save();

                                Log.i("devlog", "Berhasil simpan setting service");

                            } catch (SQLiteException e) {
                                Log.i("devlog 4", e.toString());
                            }


                            // simpan other setting
                            try {

                                // A missing or bad other_setting is only logged, and the following
                                // saves still run. The success log below is written even when the
                                // setting was skipped.
                                try {
                                    JSONObject otherSetting = params.getJSONObject("other_setting");
                                    DBHelper.saveSetting(otherSetting);
                                } catch (JSONException e) {
                                    Log.i("devlog j", e.getMessage());
                                }

                                Log.i("devlog", "Berhasil simpan other setting");


                            } catch (SQLiteException e) {
                                Log.i("devlog 5", e.toString());
                            }

                            //simpan module

                            try {

                                // Each module object is handed to DBHelper.saveModul one at a
                                // time. An SQLite error ends the loop, and the remaining modules
                                // are skipped.
                                JSONArray moduls = params.getJSONArray("modul");
                                for(int m=0; m<moduls.length(); m++){
                                    JSONObject modul = moduls.getJSONObject(m);
                                    DBHelper.saveModul(modul);
                                }

                                Log.i("devlog", "Berhasil simpan modul");


                            } catch (SQLiteException e) {
                                Log.i("devlog_modul", e.toString());
                            }


                            //simpan bank

                            try {

                                // Banks are saved the same way, one object per call to
                                // DBHelper.saveBank.
                                JSONArray banks = params.getJSONArray("bank");
                                for(int m=0; m<banks.length(); m++){
                                    JSONObject bank = banks.getJSONObject(m);
                                    DBHelper.saveBank(bank);
                                }

                                Log.i("devlog", "Berhasil simpan bank");


                            } catch (SQLiteException e) {
                                Log.i("devlog_bank", e.toString());
                            }



                            // Written last, so a reply that fails earlier on a missing key leaves
                            // the flag unset and the next launch syncs again. An SQLite error in
                            // one of the guarded blocks above does not stop the flag from being
                            // written.
                            try {
                                DBConst dbConst = new DBConst();
                                dbConst.setIsInitial("1");
                                dbConst.setChatOrderId("0");
                                dbConst.setIsSocketActive("no");
                                dbConst.save();
                                Log.i("devlog", "set initial berhasil");
                            } catch (SQLiteException e) {
                                Log.i("devlog", e.toString());
                            }

                            // toClass is always LoginModeUserPass in this file. CLEAR_TOP together
                            // with finish() keeps the splash out of the back stack.
                            Intent intent = new Intent(Splash.this.getApplicationContext(), toClass);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                        } catch (SQLiteException e) {
                            // An SQLite error from the city or tariff saves lands here and is only
                            // logged. The flag is not written, and the splash stays on screen
                            // without starting another activity.
                            Log.i("devlog 5", e.toString());
                        }
                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        // Showing the error panel is the only feedback. The retry button inside it
                        // restarts this method with LoginModeUserPass.
                        layError.setVisibility(View.VISIBLE);
                        bar.setVisibility(View.GONE);
                        return null;
                    }
                });
            }
        }.start();
    }


}
