/*
 * Exercises the app's background entry points: Firebase data messages handed to
 * NotificationListener, the activation SMS passed to SmsListener's receiver, and the services that
 * login starts. Visible pushes are checked through the one notification they post and the intent
 * behind it, which open() then feeds to the main screen to see which page it shows. Silent pushes
 * are checked by what they leave in the local tables read through DBHelper and the DB classes.
 * Most tests call Host.logIn first, since several pushes are only handled for a logged-in user.
 */
package com.weldetia.mediaorder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.internal.telephony.gsm.SmsMessage;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBBank;
import com.weldetia.mediaorder.db.DBMainKota;
import com.weldetia.mediaorder.db.DBModul;
import com.weldetia.mediaorder.db.DBTarif;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.pager.BroadcastContent;
import com.weldetia.mediaorder.pager.KategoriMakanan;
import com.weldetia.mediaorder.pager.RatingDriver;
import com.weldetia.mediaorder.pager.Saldo;
import com.weldetia.mediaorder.pager.StatusPenukaran;
import com.weldetia.mediaorder.pager.TopupDetail;
import com.weldetia.mediaorder.services.NotificationListener;
import com.weldetia.mediaorder.services.SmsListener;
import com.weldetia.mediaorder.services.UpdatePositionListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages as Firebase delivers them, the SMS activation code and the background services. */
public class PushTest extends Host {

    /** Hands a data message to the app's listener service, as Firebase does. */
    private static void push(String... keyValues) {
        // Pairs up the arguments as key then value, so an odd count runs off the end of the array.
        Map<String, String> data = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        // A fresh service is built and created for each push, so nothing held in the service
        // carries over between messages.
        Robolectric.buildService(NotificationListener.class).create().get().onMessageReceived(new RemoteMessage(data, null));
    }

    private static NotificationManager nm() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Every notification posted so far and not cancelled, as Robolectric's notification manager
     * records them.
     */
    private static List<Notification> posted() {
        return shadowOf(nm()).getAllNotifications();
    }

    /** Pushes a "move" message, checks the one notification it posts and returns the intent behind it. */
    private static Intent pushMove(String action, String... extras) {
        // The 8 fixed slots hold four key/value pairs; the caller's extras follow and must also
        // come in pairs.
        String[] kv = new String[extras.length + 8];
        System.arraycopy(new String[]{"intent", "move", "action", action, "title", "Media Order", "body", "Ada kabar: " + action}, 0, kv, 0, 8);
        System.arraycopy(extras, 0, kv, 8, extras.length);
        push(kv);
        List<Notification> all = posted();
        // Exactly one notification means earlier notifications have to be cleared before a second
        // call in the same test.
        assertEquals(1, all.size());
        assertEquals("Media Order", shadowOf(all.get(0)).getContentTitle().toString());
        assertEquals("Ada kabar: " + action, shadowOf(all.get(0)).getContentText().toString());
        // Android 8 and later show it only through a channel that exists
        assertNotNull(nm().getNotificationChannel(all.get(0).getChannelId()));
        // The saved intent is what a tap on the notification would start.
        Intent i = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(MainNavigationDrawerActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens the main screen with the intent as the user's tap does, and returns the page it shows. */
    private static Fragment open(Intent i) {
        MainNavigationDrawerActivity a = Robolectric.buildActivity(MainNavigationDrawerActivity.class, i).setup().get();
        Host.settle();
        // Prints the opened screen's text to the test output, to help when the page check fails.
        System.out.println(Host.describe(a));
        return a.getSupportFragmentManager().findFragmentByTag("FRAGMENT");
    }

    @Test
    public void pointExchangePushOpensItsStatus() throws Exception {
        Host.logIn();
        // The extra is copied from the push into the intent and then into the page's arguments.
        Intent i = pushMove("update_status_penukaran_point", "penukaran_id", "3");
        assertEquals("3", i.getStringExtra("penukaran_id"));
        Fragment page = open(i);
        assertTrue(page instanceof StatusPenukaran);
        assertEquals("3", page.getArguments().getString("penukaran_id"));
    }

    @Test
    public void broadcastPushOpensTheBroadcast() throws Exception {
        Host.logIn();
        // The push's broadcast_id arrives in the page's arguments under the key "id".
        Fragment page = open(pushMove("broadcast_message", "broadcast_id", "2"));
        assertTrue(page instanceof BroadcastContent);
        assertEquals("2", page.getArguments().getString("id"));
    }

    @Test
    public void topupSuccessAndCreditFreePushesOpenTheBalance() throws Exception {
        Host.logIn();
        // A top-up success push carries vendor_id "0" in its intent even though the push has no
        // vendor.
        Intent i = pushMove("topup_success");
        assertEquals("0", i.getStringExtra("vendor_id"));
        assertTrue(open(i) instanceof Saldo);
        // Clears the first notification so the second pushMove still finds exactly one.
        nm().cancelAll();
        i = pushMove("credit_free");
        assertEquals("saldo", i.getStringExtra("toPage"));
        assertTrue(open(i) instanceof Saldo);
    }

    @Test
    public void topupRejectPushShowsAmountAndReason() throws Exception {
        Host.logIn();
        // The reject reason and amount are kept in Const when the push arrives, which is where the
        // detail page reads them from.
        Intent i = pushMove("topup_reject", "saldo", "50000", "alasan", "Bukti transfer tidak terbaca");
        assertEquals("50000", Const.depositSaldo);
        assertEquals("Bukti transfer tidak terbaca", Const.depositAlasan);
        Fragment page = open(i);
        assertTrue(page instanceof TopupDetail);
        assertTrue(Host.describe(page.getActivity()).contains("Bukti transfer tidak terbaca"));
    }

    @Test
    public void orderStatusPushLeadsToTheHistoryDetail() throws Exception {
        Host.logIn();
        // the history detail page itself needs the goods routes (their own issue): only the intent is read here
        Intent i = pushMove("update_status_order_barang", "history_id", "11");
        // The push's action is used as the toPage value, with the history id passed alongside.
        assertEquals("update_status_order_barang", i.getStringExtra("toPage"));
        assertEquals("11", i.getStringExtra("history_id"));
    }

    @Test
    public void routerPushOpensItsPage() throws Exception {
        Host.logIn();
        // For a push whose action names a page, the intent opens that page.
        assertTrue(open(pushMove("kategori_makanan")) instanceof KategoriMakanan);
    }

    @Test
    public void orderFinishOpensTheRatingAtOnce() throws Exception {
        Host.logIn();
        // order_finish posts no notification and starts the activity directly, so the test reads
        // the started intent.
        push("intent", "move", "action", "order_finish", "vendor_id", "5", "nama", "Pak Budi", "no_telp", "081299990000",
                "type_vendor", "ojek", "foto_url", "assets/users/7.png");
        assertEquals(0, posted().size());
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Pak Budi", i.getStringExtra("nama"));
        Fragment page = open(i);
        assertTrue(page instanceof RatingDriver);
        assertEquals("5", page.getArguments().getString("vendor_id"));
    }

    /** A suspended user is logged out; then only the pushes without the logged-in rule show. */
    @Test
    public void suspendedUserGetsOnlyTopupPushes() throws Exception {
        Host.logIn();
        // Cleared first, so the contains check below proves this push made the subscription.
        FirebaseMessaging.getInstance().getTopics().clear();
        // suspend_user logs the user out and subscribes to the suspended-user topic.
        push("intent", "static", "action", "suspend_user");
        assertEquals(false, DBHelper.isLogin());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("topik_user_suspend"));
        push("intent", "move", "action", "update_status_penukaran_point", "penukaran_id", "3");
        push("intent", "move", "action", "broadcast_message", "broadcast_id", "2");
        push("intent", "move", "action", "update_status_order_barang", "history_id", "11");
        // The point, broadcast and order-status pushes all post nothing once logged out.
        assertEquals(0, posted().size());
        push("intent", "move", "action", "topup_success");
        push("intent", "move", "action", "credit_free");
        // Both top-up pushes still post while logged out, one notification each.
        assertEquals(2, posted().size());
    }

    @Test
    public void silentPushesStoreProfileAndSettings() throws Exception {
        Host.logIn();
        // A silent push: handled without posting anything.
        push("intent", "static", "action", "update_saldo");
        // sync_agen stores the agent's city, coordinates and customer-service number into the
        // profile and settings.
        push("intent", "static", "action", "sync_agen", "agen", new JSONObject().put("default_kota_id", "80")
                .put("email", "agen@example.org").put("nama", "Agen Bojonegoro").put("no_telp", "081255550000")
                .put("alamat", "Jl. Veteran 3").put("kota", "Bojonegoro").put("admin_lat", "-7.15").put("admin_lng", "111.88")
                .put("no_cs", "6281255550000").toString());
        assertEquals("Bojonegoro", DBHelper.getProfile().getDefaultKotaNama());
        assertEquals("-7.15", DBHelper.getProfile().getAdminLat());
        assertEquals("6281255550000", DBHelper.getSetting().getNomorCSWAPartner());
        // the admin number of another city is not taken
        push("intent", "static", "action", "sync_no_wa_admin", "data", "{\"city_id\":\"489\",\"no_cs\":\"6281200000009\"}");
        assertEquals("6281255550000", DBHelper.getSetting().getNomorCSWAPartner());
        push("intent", "static", "action", "sync_no_wa_admin", "data", "{\"city_id\":\"80\",\"no_cs\":\"6281200000008\"}");
        assertEquals("6281200000008", DBHelper.getSetting().getNomorCSWAPartner());
        push("intent", "static", "action", "sync_tipe_biaya_antar_service", "type_biaya_antar", "flat", "price_flat", "7000");
        assertEquals("flat", DBHelper.getSettingService().getTypeBiayaAntar());
        assertEquals("7000", DBHelper.getSettingService().getPriceFlat());
        // Starts from the server's own other_setting object so the push carries a complete
        // setting, with a few fields changed.
        JSONObject setting = new JSONObject(Host.server.object("other_setting")).put("media_komunikasi_order", "chat")
                .put("running_text_user", "Libur lebaran").put("credit_on_share", "6000").put("credit_on_input_code_credit", "3000")
                .put("is_invite_frend_active", "no").put("kota", new JSONArray("[{\"id\":\"80\",\"city_name\":\"Bojonegoro\"}]"));
        push("intent", "static", "action", "sync_setting", "setting", setting.toString());
        assertEquals("Libur lebaran", DBHelper.getSetting().getRunningText());
        assertEquals("chat", DBHelper.getSetting().getTipeKomunikasi());
        assertEquals("6000", DBHelper.getSettingService().getNominalInviteFriendForSharer());
        // The stored city's name gets the "TokoKota " prefix, and the single city in the push
        // replaces any stored before.
        assertEquals("TokoKota Bojonegoro", DBMainKota.listAll(DBMainKota.class).get(0).getNama());
        assertEquals(1, DBMainKota.listAll(DBMainKota.class).size());
        assertEquals(0, posted().size());
    }

    @Test
    public void bankPushReplacesTheBanks() throws Exception {
        Host.logIn();
        // The banks list replaces the stored banks, leaving only the one sent.
        push("intent", "static", "action", "update_bank", "banks",
                "[{\"atas_nama\":\"PT Media Order\",\"icon\":\"assets/bank/mandiri.png\",\"id\":\"3\",\"nama\":\"Mandiri\",\"no_rek\":\"1370001234\"}]");
        List<DBBank> banks = DBBank.listAll(DBBank.class);
        assertEquals(1, banks.size());
        assertEquals("Mandiri", banks.get(0).getBankNama());
        assertEquals("1370001234", banks.get(0).getBankNorek());
        assertEquals(0, posted().size());
    }

    /** Tarif and modul syncs run whatever the intent, and post nothing. */
    @Test
    public void tarifAndModulSyncsWithAnyIntent() throws Exception {
        Host.logIn();
        // Copies the server's tarif rows to JSON so the push matches what the app already holds,
        // apart from the two changes.
        JSONArray tarif = new JSONArray(StandInServer.GSON.toJson(Host.server.table("tarif")));
        tarif.getJSONObject(0).put("tarif_per_km", "3000");
        // Adds a third tariff by copying the second row with a new id and name.
        tarif.put(new JSONObject(tarif.getJSONObject(1).toString()).put("id", "3").put("name", "Mobil"));
        // The intent is "move" here, yet the sync still stores the tariffs and posts nothing.
        push("intent", "move", "action", "sync_tarif_setting", "settings", tarif.toString());
        assertEquals("3000", DBTarif.find(DBTarif.class, "TARIF_ID=?", "1").get(0).getTarifPerKm());
        assertEquals("Mobil", DBTarif.find(DBTarif.class, "TARIF_ID=?", "3").get(0).getName());
        push("intent", "static", "action", "sync_modul", "modul",
                "[{\"id\":\"3\",\"nama\":\"Ojek\",\"visible\":\"no\",\"is_available\":\"no\",\"urutan\":\"3\"}]");
        assertEquals("no", DBModul.findById(DBModul.class, 3L).getVisible());
        assertEquals(0, posted().size());
    }

    /** Delivers an SMS to the app's receiver as the phone does: an SMS_RECEIVED intent with its PDU. */
    private static void sms(String text) {
        // Builds a deliver PDU from the sender number and text.
        SmsMessage.SubmitPdu p = SmsMessage.getDeliverPdu(null, "+6281200000000", text, System.currentTimeMillis());
        byte[] pdu = new byte[p.encodedMessage.length + 1];
        // The copy starts at index 1, leaving a zero byte in front, where a received PDU carries
        // its service-centre address length.
        System.arraycopy(p.encodedMessage, 0, pdu, 1, p.encodedMessage.length);
        Intent i = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu});
        // Calls the receiver directly with the SMS_RECEIVED intent instead of broadcasting it.
        new SmsListener.MyReceiverAlarm().onReceive(RuntimeEnvironment.getApplication(), i);
    }

    @Test
    public void smsCodeIsStoredOnlyFromAnEOrderText() throws Exception {
        Host.logIn();
        // A text without "E-Order" leaves the activation code unset.
        sms("Kode Anda 555111 jangan dibagikan");
        assertEquals(null, DBHelper.getProfile().getKodeAktifasi());
        sms("E-Order kode aktivasi Anda 482913");
        assertEquals("482913", DBHelper.getProfile().getKodeAktifasi());
        // The const row records that a code was received.
        assertEquals("1", DBHelper.getConst().getIsReceiveKodeAktifasi());
    }

    @Test
    public void splashAndLoginStartTheServices() throws Exception {
        Host.logIn();
        // Splash starts all three, login and the main menu start UpdatePositionListener again; each one runs
        List<Class<?>> started = new ArrayList<Class<?>>();
        // Drains every service start recorded so far, in order, and runs each through create,
        // start command and destroy.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, i).create().startCommand(0, 1).destroy();
            started.add(cls);
        }
        // Prints the list to the test output, to help when the order differs.
        System.out.println(started);
        assertEquals(Arrays.asList(SmsListener.class, NotificationListener.class, UpdatePositionListener.class,
                UpdatePositionListener.class, UpdatePositionListener.class), started);
    }

    @Test
    public void smsCodeIsStoredBeforeAnyProfileExists() throws Exception {
        // launch without logIn leaves no profile row, so the receiver must create one to hold the
        // code.
        Host.launch();
        sms("E-Order kode aktivasi Anda 482913");
        assertEquals("482913", DBHelper.getProfile().getKodeAktifasi());
        assertEquals("1", DBHelper.getConst().getIsReceiveKodeAktifasi());
    }

    @Test
    public void modulSyncUpdatesTheModuleOfThatId() throws Exception {
        // the server lists no Belanja (id 1), so the stored rows' own ids differ from the modules' ids
        Host.server.table("modul").remove(0);
        Host.logIn();
        push("intent", "static", "action", "sync_modul", "modul",
                "[{\"id\":\"3\",\"nama\":\"Ojek\",\"visible\":\"no\",\"is_available\":\"no\",\"urutan\":\"3\"}]");
        // Only the Ojek module (id 3) is hidden; Kurir stays visible.
        assertFalse(DBHelper.isModulVisible("ojek"));
        assertTrue(DBHelper.isModulVisible("kurir"));
    }

    /** The rating page woken by an order_finish push keeps the screen on and unlocked only while it is in front. */
    @Test
    public void orderFinishHoldsTheScreenOnlyWhileInFront() throws Exception {
        Host.logIn();
        push("intent", "move", "action", "order_finish", "vendor_id", "5", "nama", "Pak Budi", "no_telp", "081299990000",
                "type_vendor", "ojek", "foto_url", "assets/users/7.png");
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() brings the rating page to the resumed state, where it takes the wake lock and
        // disables the keyguard.
        ActivityController<MainNavigationDrawerActivity> rating = Robolectric.buildActivity(MainNavigationDrawerActivity.class, i).setup();
        Host.settle();
        // mLock is the activity's keyguard lock; the shadow reports whether the keyguard is
        // enabled.
        ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(rating.get().mLock);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(lock.isEnabled());
        // Leaving the front releases the wake lock and enables the keyguard again.
        rating.pause().stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(lock.isEnabled());
        // Coming back to the front takes both again.
        rating.start().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(lock.isEnabled());
    }
}
