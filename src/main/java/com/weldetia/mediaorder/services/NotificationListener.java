/*
 * Receives Firebase Cloud Messaging messages and acts on the data payload. The "intent" key
 * chooses between two kinds of message: "move" messages open a screen in
 * MainNavigationDrawerActivity, and "static" messages silently sync local Sugar ORM tables. The
 * "action" key then picks the case within each kind. A local flag, notif, starts true, and each
 * case may clear it or tie it to DBHelper.isLogin(); a notification with the payload's title and
 * body is posted only if the flag is still true at the end. The sync_tarif_setting and sync_modul
 * actions are checked after the intent branch and apart from it. An exception that reaches the
 * outer handler is logged and ends the message, so no notification is posted.
 */
package com.weldetia.mediaorder.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.weldetia.mediaorder.MainNavigationDrawerActivity;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBBank;
import com.weldetia.mediaorder.db.DBConst;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.db.DBSetting;
import com.weldetia.mediaorder.db.DBSettingService;
import com.weldetia.mediaorder.db.DBTarif;
import com.weldetia.mediaorder.helper.DBHelper;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orm.SugarRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationListener extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Casting milliseconds to int keeps only the low 32 bits, so the value may be negative. It
        // serves as both the notification id and the PendingIntent request code, so messages
        // received in different milliseconds get separate notifications and separate
        // PendingIntents instead of replacing one another.
        int notifID = (int) System.currentTimeMillis();
        // Starts as true. A matched action below may turn it off, and any action that no branch
        // matches leaves it on.
        boolean notif = true;

        NotificationManager nm;
        // Stays an empty map when the message has no data payload. Then data.get("intent") below
        // returns null, its equals call throws, and the outer catch logs the error, so a
        // notification-only message posts nothing here.
        Map<String, String> data = new HashMap<String, String>();

        if (remoteMessage.getData().size() > 0) {
            data = remoteMessage.getData();
            // Logs each key and value of the data payload.
            for (Map.Entry<String, String> item : remoteMessage.getData().entrySet()) {
                String value = item.getValue();
                Log.i("aufa", "" + item.getKey() + " " + value);
            }
        }
        if (remoteMessage.getNotification() != null) {
            remoteMessage.getNotification().getBody();
            remoteMessage.getNotification().getTitle();
        }

        try {
            // Title and body come from the data payload keys "title" and "body", not from the
            // message's notification part; a missing key leaves that field null.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(data.get("title"))
                    .setContentText(data.get("body"))
                    .setSmallIcon(R.mipmap.ic_launcher_n)
                    .setAutoCancel(true);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(defaultSoundUri);

            // For "move" messages, tapping the notification opens MainNavigationDrawerActivity,
            // with the action name passed as the toPage extra.
            if (data.get("intent").equals("move")) {

                Intent intent = new Intent(getApplicationContext(), MainNavigationDrawerActivity.class);
                intent.putExtra("toPage", data.get("action"));

                if (data.get("action").toString().equals("update_status_penukaran_point")) {
                    // Posted only when DBHelper.isLogin() returns true; the screen receives
                    // penukaran_id.
                    notif = DBHelper.isLogin();
                    intent.putExtra("penukaran_id", data.get("penukaran_id"));
                } else if (data.get("action").toString().equals("order_finish")) {
                    // order_finish opens the activity at once instead of posting a notification.
                    // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
                    // The PendingIntent built below goes unused because notif is false.
                    notif = false;
                    intent.putExtra("vendor_id", data.get("vendor_id"));
                    intent.putExtra("nama", data.get("nama"));
                    intent.putExtra("no_telp", data.get("no_telp"));
                    intent.putExtra("type_vendor", data.get("type_vendor"));
                    intent.putExtra("foto_url", data.get("foto_url"));

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (data.get("action").toString().equals("broadcast_message")) {
                    // Like the point-exchange case, this is shown only when logged in, and it
                    // carries broadcast_id to the screen.
                    notif = DBHelper.isLogin();
                    intent.putExtra("broadcast_id", data.get("broadcast_id"));
                } else if (data.get("action").toString().equals("topup_success")) {
                    intent.putExtra("vendor_id", "0");
                } else if (data.get("action").toString().equals("topup_reject")) {
                    // topup_reject stores the balance and the reason in static fields on Const for
                    // other code to read. If "saldo" or "alasan" is missing, toString throws and
                    // the message ends in the outer catch.
                    Const.depositSaldo = data.get("saldo").toString();
                    Const.depositAlasan = data.get("alasan").toString();
                } else if (data.get("action").toString().equals("update_status_order_barang")) {
                    notif = DBHelper.isLogin();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Needs "history_id" to be present; a null value throws on toString before the
                    // notification is built.
                    intent.putExtra("history_id", data.get("history_id").toString());
                } else if (data.get("action").toString().equals("credit_free")) {
                    notif = true;
                    // Putting toPage a second time replaces the action name set earlier, so
                    // credit_free opens the "saldo" page.
                    intent.putExtra("toPage", "saldo");
                }

                // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent. Because the
                // request code is notifID, a match happens only for the same id.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notifID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pendingIntent);
            } else if (data.get("intent").equals("static")) {
                if (data.get("action").toString().equals("update_saldo")) {
                    notif = false;
                } else if (data.get("action").toString().equals("sync_agen")) {
                    notif = false;
                    // getString throws a JSONException for a missing key. The profile is saved
                    // only after all its fields are read, and the setting is saved after that. So
                    // a missing "no_cs" key saves the profile but not the CS number.
                    JSONObject o = new JSONObject(data.get("agen").toString());

                    DBProfile p = DBHelper.getProfile();
                    p.setDefaultKotaId(o.getString("default_kota_id"));
                    p.setEmail(o.getString("email"));
                    p.setNama(o.getString("nama"));
                    p.setPhone(o.getString("no_telp"));
                    p.setAlamat(o.getString("alamat"));
                    p.setDefaultKotaNama(o.getString("kota"));
                    p.setAdminLat(o.getString("admin_lat"));
                    p.setAdminLng(o.getString("admin_lng"));
                    p.save();

                    DBSetting set = DBHelper.getSetting();
                    set.setNomorCSWAPartner(o.getString("no_cs"));
                    set.save();
                } else if (data.get("action").toString().equals("sync_no_wa_admin")) {
                    notif = false;

                    JSONObject o = new JSONObject(data.get("data").toString());
                    // Errors from the lookup and save are logged by this inner catch and never
                    // reach the outer handler. A malformed "data" string still throws above,
                    // outside this try.
                    try {
                        DBProfile p = DBHelper.getProfile();
                        DBSetting set = DBHelper.getSetting();
                        // The CS number is updated only when the message's city_id equals the
                        // profile's default city id.
                        if (o.getString("city_id").equals(p.getDefaultKotaId())) {
                            set.setNomorCSWAPartner(o.getString("no_cs"));
                            set.save();
                        }
                    } catch (Exception err) {
                        Log.i("aufa", "err : " + err);
                    }
                } else if (data.get("action").toString().equals("suspend_user")) {
                    notif = false;
                    try {
                        // Upserts the row with id 1: if it exists, its login flag is cleared;
                        // otherwise a new row is created. An SQLiteException from the query also
                        // leads to creating a new row.
                        List<DBConst> dbConstFind = DBConst.find(DBConst.class, "id=?", "1");
                        if (dbConstFind.size() > 0) {
                            dbConstFind.get(0).setIsLogin("0");
                            dbConstFind.get(0).save();
                        } else {
                            DBConst dbConst = new DBConst();
                            dbConst.setIsLogin("0");
                            dbConst.save();
                        }
                    } catch (SQLiteException e) {
                        DBConst dbConst = new DBConst();
                        dbConst.setIsLogin("0");
                        dbConst.save();
                    }
                    FirebaseMessaging fm = FirebaseMessaging.getInstance();
                    // After the login flag is cleared, the device subscribes to this topic, so
                    // later messages sent to that topic reach it.
                    fm.subscribeToTopic("topik_user_suspend");
                } else if (data.get("action").toString().equals("update_bank")) {
                    notif = false;
                    // The whole bank list is replaced: all rows are deleted first, then one row is
                    // inserted per array element. Because the deletes run before parsing, a
                    // malformed "banks" value leaves the table empty.
                    Iterator<DBBank> all = SugarRecord.findAll(DBBank.class);
                    while (all.hasNext()) {
                        DBBank res = all.next();
                        res.delete();
                    }

                    org.json.JSONArray arrBanks = new org.json.JSONArray(data.get("banks").toString());
                    for (int u = 0; u < arrBanks.length(); u++) {
                        JSONObject jo = arrBanks.getJSONObject(u);

                        DBBank b = new DBBank();
                        b.setBankAtasNama(jo.getString("atas_nama"));
                        b.setBankIcon(jo.getString("icon"));
                        b.setBankId(jo.getString("id"));
                        b.setBankNama(jo.getString("nama"));
                        b.setBankNorek(jo.getString("no_rek"));
                        b.save();
                    }
                } else if (data.get("action").toString().equals("sync_tipe_biaya_antar_service")) {
                    notif = false;
                    try {
                        // Same upsert on row id 1 as for the login flag. Values are stored as the
                        // strings received, and a missing key stores null.
                        List<DBSettingService> dbSettingServices = DBSettingService.find(DBSettingService.class, "id=?", "1");
                        if (dbSettingServices.size() > 0) {
                            dbSettingServices.get(0).setTypeBiayaAntar(data.get("type_biaya_antar"));
                            dbSettingServices.get(0).setPriceFlat(data.get("price_flat"));
                            dbSettingServices.get(0).save();
                        } else {
                            DBSettingService dbSettingService = new DBSettingService();
                            dbSettingService.setTypeBiayaAntar(data.get("type_biaya_antar"));
                            dbSettingService.setPriceFlat(data.get("price_flat"));
                            dbSettingService.save();
                        }
                    } catch (SQLiteException e) {
                        DBSettingService dbSettingService = new DBSettingService();
                        dbSettingService.setTypeBiayaAntar(data.get("type_biaya_antar"));
                        dbSettingService.setPriceFlat(data.get("price_flat"));
                        dbSettingService.save();
                    }
                } else if (data.get("action").toString().equals("sync_setting")) {
                    // The parsed object goes whole to DBHelper.saveSetting2. If parsing or saving
                    // throws, the outer catch ends the message, so clearing notif last still lets
                    // no notification through.
                    JSONObject o = new JSONObject(data.get("setting").toString());
                    Log.i("aufajso set", o.toString());
                    DBHelper.saveSetting2(o);
                    notif = false;
                }
            }

            // Checked apart from the intent branch, so these two actions are handled whatever the
            // intent value is, as long as "intent" and "action" are both present.
            if (data.get("action").equals("sync_tarif_setting")) {
                notif = false;
                try {
                    JSONArray tarifs = new JSONArray(data.get("settings"));
                    for (int i = 0; i < tarifs.length(); i++) {
                        JSONObject v = tarifs.getJSONObject(i);
                        // Rows are matched on TARIF_ID, the payload's "id". An existing row has
                        // every field overwritten; otherwise a new row is inserted, so a repeated
                        // message updates rows rather than duplicating them. Example: for a
                        // settings array with ids 3 and 7 where only 3 is stored, row 3 is updated
                        // and 7 is inserted.
                        List<DBTarif> dbTarifFind = DBTarif.find(DBTarif.class, "TARIF_ID=?", v.getString("id"));
                        if (dbTarifFind.size() > 0) {
                            dbTarifFind.get(0).setName(v.getString("name"));
                            dbTarifFind.get(0).setIsTarifBukaPintu(v.getString("is_tarif_buka_pintu"));
                            dbTarifFind.get(0).setTaxiTarifBukaPintu(v.getString("taxi_tarif_buka_pintu"));
                            dbTarifFind.get(0).setTarifPerKm(v.getString("tarif_per_km"));
                            dbTarifFind.get(0).setTarifMinimum(v.getString("tarif_minimum"));
                            dbTarifFind.get(0).setTarifMinMakanan(v.getString("tarif_minimum_makanan"));
                            dbTarifFind.get(0).setTarifMinBelanja(v.getString("tarif_minimum_belanja"));
                            dbTarifFind.get(0).setTarifMinKurir(v.getString("tarif_minimum_kurir"));
                            dbTarifFind.get(0).setTarifSiang(v.getString("tarif_siang"));
                            dbTarifFind.get(0).setTarifMalam(v.getString("tarif_malam"));
                            dbTarifFind.get(0).setKmPertama(v.getString("km_pertama"));
                            dbTarifFind.get(0).setIsKmPertama(v.getString("is_km_pertama"));
                            dbTarifFind.get(0).setTarifKmPertama(v.getString("tarif_km_pertama"));
                            dbTarifFind.get(0).setTarifId(v.getString("id"));
                            dbTarifFind.get(0).setIsAktif(v.getString("is_aktif"));
                            dbTarifFind.get(0).setKmMaxMakanana(v.getString("km_maximal_makanan"));
                            dbTarifFind.get(0).setKmMaxBelanja(v.getString("km_maximal_belanja"));
                            dbTarifFind.get(0).setKmMaxKurir(v.getString("km_maximal_kurir"));
                            dbTarifFind.get(0).setKmMaxOjek(v.getString("km_maximal_ojek"));
                            dbTarifFind.get(0).save();
                            Log.i("aufa", "update berhasil");
                        } else {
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
                            dbTarif.save();
                            Log.i("aufa", "save berhasil");
                        }
                    }
                } catch (SQLiteException e) {
                    Log.i("aufa", e + "");
                }
            } else if (data.get("action").equals("sync_modul")) {
                notif = false;
                Log.i("aufa", "sync modul");
                // Each module object is logged and passed to DBHelper.updateModul in array order.
                // A missing "nama", "visible" or "is_available" key throws, and the outer catch
                // ends the loop there.
                JSONArray moduls = new JSONArray(data.get("modul"));
                for (int i = 0; i < moduls.length(); i++) {
                    JSONObject jso = moduls.getJSONObject(i);
                    Log.i("aufa", jso.get("nama") + " " + jso.get("visible") + " " + jso.get("is_available"));
                    DBHelper.updateModul(jso);
                }
            }

            if (notif) {
                // Posting uses notifID, so this message's notification does not replace one from
                // another millisecond.
                nm = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                // Android 8 and later show a notification only through a channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists does not reset that channel, so
                    // calling this on every message is allowed.
                    nm.createNotificationChannel(new NotificationChannel("media_order", "Media Order", NotificationManager.IMPORTANCE_DEFAULT));
                    mBuilder.setChannelId("media_order");
                }
                nm.notify(notifID, mBuilder.build());
                mBuilder.build();
            }
        } catch (Exception e) {
            // Catches whatever the branches above throw, including null payload keys and JSON
            // errors. The message is logged and dropped without a notification.
            Log.i("aufa", e + "");
        }

    }
}
