/*
 * Reads and writes the app's locally stored records through static calls on the db model classes,
 * mostly single rows looked up by id "1": a DBConst row of app flags and chat and page state, a
 * DBProfile, a DBSetting and a DBSettingService. The save methods copy server JSON into these
 * records field by field, while modules, chats, chat orders and banks get one new row per call.
 * Most getters and setters call get(0) on the lookup result directly, so they throw
 * IndexOutOfBoundsException unless the row exists. setLogin and setDefaultKotaId insert a row when
 * none is found, and saveSetting or saveSetting2 create the setting rows. Only some methods catch
 * SQLiteException; the rest let every exception reach the caller.
 */
package com.weldetia.mediaorder.helper;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.weldetia.mediaorder.db.DBBank;
import com.weldetia.mediaorder.db.DBChat;
import com.weldetia.mediaorder.db.DBChatOrder;
import com.weldetia.mediaorder.db.DBConst;
import com.weldetia.mediaorder.db.DBMainKota;
import com.weldetia.mediaorder.db.DBModul;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.db.DBSetting;
import com.weldetia.mediaorder.db.DBSettingService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper {


    public DBHelper() {
    }

    /**
     * Stores val as given in the socket flag of const row 1, and isSocketActive counts only "yes"
     * as active, so any other value reads as inactive. Only SQLiteException is caught and logged;
     * an absent row throws IndexOutOfBoundsException to the caller.
     */
    public static void setSocket(String val){
        try {
            List<DBConst> consts = DBConst.find(DBConst.class,"id=?","1");
            consts.get(0).setIsSocketActive(val);
            consts.get(0).save();
        }catch (SQLiteException exception){
            Log.i("aufa","" + exception.toString());
        }
    }

    public static boolean isSocketActive(){
        // Starts as false so that a logged SQLiteException returns false; an empty lookup result
        // is not covered by the catch and throws.
        boolean status = false;
        try {
            List<DBConst> consts = DBConst.find(DBConst.class,"id=?","1");
            status = consts.get(0).getIsSocketActive().equals("yes");
        }catch (SQLiteException exception){
            Log.i("aufa"," " + exception.toString());
        }
        return status;
    }

    /**
     * Writes "1", the exact value isLogin tests for. When no row has id 1, or the lookup fails
     * with SQLiteException, a new const row carrying only the login flag is inserted instead.
     */
    public static void setLogin(){
        try {
            List<DBConst> consts = DBConst.find(DBConst.class,"id=?","1");
            if(consts.size()>0) {
                consts.get(0).setIsLogin("1");
                consts.get(0).save();
            }else {
                DBConst dbConst =new DBConst();
                dbConst.setIsLogin("1");
                dbConst.save();
            }
        }catch (SQLiteException exception){
            DBConst dbConst =new DBConst();
            dbConst.setIsLogin("1");
            dbConst.save();
        }
    }


    /**
     * Follows the same update-or-insert pattern as setLogin, applied to the profile row and its
     * default kota id.
     */
    public static void setDefaultKotaId(String id) {
        try {
            List<DBProfile> profiles = DBProfile.find(DBProfile.class,"id=?","1");
            if(profiles.size()>0) {
                profiles.get(0).setDefaultKotaId(id);
                profiles.get(0).save();
            }else {
                DBProfile profile =new DBProfile();
                profile.setDefaultKotaId(id);
                profile.save();
            }
        }catch (SQLiteException exception){
            DBProfile profile =new DBProfile();
            profile.setDefaultKotaId(id);
            profile.save();
        }
    }

    /**
     * Inserts a new row on every call without looking for an existing modul id, so syncing the
     * same module twice leaves two rows for updateModul and isModulVisible to look up. A missing
     * key throws JSONException before save, so nothing is written.
     */
    public static void saveModul(JSONObject js) throws JSONException {
        DBModul modul = new DBModul();
        modul.setModulNama(js.getString("nama"));
        modul.setModulId(js.getString("id"));
        modul.setVisible(js.getString("visible"));
        modul.setIsAvailable(js.getString("is_available"));
        modul.setUrutan(js.getString("urutan"));
        modul.setNamaView(js.getString("nama_view"));
        modul.save();
    }

    /**
     * Matches the stored modul id against the JSON "id". A module that was never stored throws
     * IndexOutOfBoundsException. "nama_view" is not read here, so it keeps its saved value.
     */
    public static void updateModul(JSONObject js) throws JSONException {
        List<DBModul> dbModuls = DBModul.find(DBModul.class,"modul_id =?",js.getString("id"));
        DBModul modul = dbModuls.get(0);
        modul.setModulNama(js.getString("nama"));
        modul.setModulId(js.getString("id"));
        modul.setVisible(js.getString("visible"));
        modul.setIsAvailable(js.getString("is_available"));
        modul.setUrutan(js.getString("urutan"));
        modul.save();
    }

    /** False only when the module with that nama_view was synced as not visible. */
    public static boolean isModulVisible(String namaView) {
        List<DBModul> moduls = DBModul.find(DBModul.class, "nama_view = ?", namaView);
        return moduls.size() == 0 || !moduls.get(0).getVisible().equals("no");
    }

    /**
     * Like setSocket, it needs const row 1 and logs only SQLiteException.
     */
    public static void setIsInputCodeInvite(String status){
        try {
            List<DBConst> consts = DBConst.find(DBConst.class,"id=?","1");
            consts.get(0).setIsInputCodeInvte(status);
            consts.get(0).save();
        }catch (SQLiteException exception){
            Log.i("aufa","update setinput code invite " + exception.toString());
        }
    }

    /**
     * Unlike the setters, it handles an absent const row and returns false; only the exact string
     * "1" counts as logged in.
     */
    public static boolean isLogin(){
        boolean status = false;
        List<DBConst> dbConsts = DBConst.find(DBConst.class,"id = ? ","1");
        if(dbConsts.size()>0) {
            status = dbConsts.get(0).getIsLogin().equals("1");
        }
        return status;
    }

    /**
     * Only saveSetting2 writes the setting-service row. With no row of id 1, get(0) on the empty
     * result throws IndexOutOfBoundsException.
     */
    public static DBSettingService getSettingService(){
        List<DBSettingService> dbSettings = DBSettingService.find(DBSettingService.class,"id=?","1");
        return dbSettings.get(0);
    }

    public static void isRegister(){
        
    }

    public static void isInit(){

    }

    /**
     * With no profile row of id 1, the caller gets a new, unsaved DBProfile, so its values persist
     * only if the caller saves it.
     */
    public static DBProfile getProfile(){
        DBProfile profile;
        List<DBProfile> profiles = DBProfile.find(DBProfile.class,"id = ?","1");
        if(profiles.size()>0){
            profile = profiles.get(0);
        }else {
            profile = new DBProfile();
        }
        return profile;

    }

    /**
     * Appends one chat row per call, with "id" copied into chatId; no existing row is looked up or
     * replaced.
     */
    public static void saveChat(JSONObject json) throws JSONException {
        DBChat chat = new DBChat();
        chat.setChatId(json.getString("id"));
        chat.setTypeUser(json.getString("type_user"));
        chat.setContent(json.getString("content"));
        chat.save();
    }

    /**
     * Works like saveChat, but copies "order_id" for chats attached to an order.
     */
    public static void saveChatOrder(JSONObject json) throws JSONException {
        DBChatOrder chat = new DBChatOrder();
        chat.setOrderId(json.getString("order_id"));
        chat.setTypeUser(json.getString("type_user"));
        chat.setContent(json.getString("content"));
        chat.save();
    }

    /**
     * setChatOrderId, setChatVendorId, setChatTypeOrder, setChatOrderFromPage and getChatOrderId
     * all keep the chat context in const row 1. None of them catches anything, so each throws when
     * that row is absent.
     */
    public static void setChatOrderId(String id){
        List<DBConst> dbConsts = DBConst.find(DBConst.class,"id=?","1");
        dbConsts.get(0).setChatOrderId(id);
        dbConsts.get(0).save();
    }

    public static void setChatVendorId(String id){
        List<DBConst> dbConsts = DBConst.find(DBConst.class,"id=?","1");
        dbConsts.get(0).setChatVendorId(id);
        dbConsts.get(0).save();
    }

    public static void setChatTypeOrder(String id){
        List<DBConst> dbConsts = DBConst.find(DBConst.class,"id=?","1");
        dbConsts.get(0).setChatTypeOrder(id);
        dbConsts.get(0).save();
    }

    public static void setChatOrderFromPage(String page){
        List<DBConst> dbConsts = DBConst.find(DBConst.class,"id=?","1");
        dbConsts.get(0).setChatOrderFromPage(page);
        dbConsts.get(0).save();
    }

    public static String getChatOrderId(){
        List<DBConst> dbConsts = DBConst.find(DBConst.class,"id=?","1");
       return dbConsts.get(0).getChatOrderId();
    }

    /**
     * Throws IndexOutOfBoundsException when no const row has id 1.
     */
    public static DBConst getConst(){
        List<DBConst> dbConsts = DBConst.find(DBConst.class,"id=?","1");
        return dbConsts.get(0);
    }

    /**
     * Fills three stores from one settings response, in order: the setting row, the
     * setting-service row, then the main kota list. Unlike saveSetting, it takes the communication
     * type from "media_komunikasi_order" and also reads the invite-credit fields and the kota
     * array. getString throws JSONException on a missing key. Each store is saved before the next
     * one is read, so an exception partway through leaves the earlier stores updated.
     */
    public static void saveSetting2(JSONObject val) throws JSONException {
        List<DBSetting> dbSettings = DBSetting.find(DBSetting.class,"id=?","1");
        DBSetting setting;
        if(dbSettings.size()>0){
            setting = dbSettings.get(0);
        }else{
            setting = new DBSetting();
        }
        setting.setRunningText(val.getString("running_text_user"));
        setting.setIsNumberActivation(val.getString("is_verification_number"));
        setting.setIsEmailActivation(val.getString("is_verification_email"));
        setting.setIsAdsActive(val.getString("is_ads_active"));
        setting.setDefaultLat(val.getString("latitude"));
        setting.setDefaultLng(val.getString("longitude"));
        setting.setTipeKomunikasi(val.getString("media_komunikasi_order"));
        setting.setIsBelanjaEkspedisi(val.getString("is_belanja_ekspedisi"));
        setting.setIsBelanjaMotor(val.getString("is_belanja_motor"));
        setting.setSatuanMaxKurirMotor(val.getString("satuan_max_kurir_motor"));
        setting.setSatuanMaxKurirPickup(val.getString("satuan_max_kurir_pickup"));
        setting.setKgMaxKurirMotor(val.getString("kg_max_kurir_motor"));
        setting.setKgMaxKurirPickup(val.getString("kg_max_kurir_pickup"));
        setting.setNomorCSWATokoKota(val.getString("no_cs_wa_tokokota"));
        setting.setMsgCSWAPartner(val.getString("wa_msg_partner"));
        setting.setMsgCSWATokoKota(val.getString("wa_msg_tokokota"));
        setting.setIsTopupActive(val.getString("is_topup_active"));
        setting.setBtnPromoName(val.getString("btn_promo_name"));
        setting.save();

        List<DBSettingService> dbSettingServices = DBSettingService.find(DBSettingService.class,"id=?","1");
        DBSettingService settingService;
        if(dbSettingServices.size()>0){
            settingService = dbSettingServices.get(0);
        }else {
            settingService = new DBSettingService();
        }
        settingService.setNominalInviteFriendForSharer(val.getString("credit_on_share"));
        settingService.setNominalInviteFriendForCodeUser(val.getString("credit_on_input_code_credit"));
        settingService.setIsInvitFriendActive(val.getString("is_invite_frend_active"));
        settingService.save();

        // Empties the kota table before reading the array, so each call replaces the list rather
        // than merging into it, and an empty array leaves no kota rows. Example:
        // {"id":"5","city_name":"Bandung"} is stored with kotaId "5" and nama "TokoKota Bandung".
        DBMainKota.deleteAll(DBMainKota.class);
        JSONArray kotas = val.getJSONArray("kota");
        for (int kt = 0; kt < kotas.length(); kt++) {
            JSONObject o = kotas.getJSONObject(kt);
            DBMainKota mainKota = new DBMainKota();
            mainKota.setKotaId(o.getString("id"));
            mainKota.setNama("TokoKota " +o.getString("city_name"));
            mainKota.save();
        }
    }

    /**
     * Updates or inserts only the setting row, from a response shaped differently from
     * saveSetting2's. It reads "tipe_komunikasi", by-kota shopping, the topup limits, the login
     * mode and the partner CS number, and leaves the setting-service and kota rows untouched. On
     * an existing row, fields not set here keep their stored values.
     */
    public static void saveSetting(JSONObject val) throws JSONException {
        List<DBSetting> dbSettings = DBSetting.find(DBSetting.class,"id=?","1");
        DBSetting setting;
        if(dbSettings.size()>0){
            setting = dbSettings.get(0);
        }else{
            setting = new DBSetting();
        }
        setting.setRunningText(val.getString("running_text_user"));
        setting.setIsNumberActivation(val.getString("is_verification_number"));
        setting.setIsEmailActivation(val.getString("is_verification_email"));
        setting.setIsAdsActive(val.getString("is_ads_active"));
        setting.setDefaultLat(val.getString("latitude"));
        setting.setDefaultLng(val.getString("longitude"));
        setting.setTipeKomunikasi(val.getString("tipe_komunikasi"));
        setting.setIsBelanjaEkspedisi(val.getString("is_belanja_ekspedisi"));
        setting.setIsBelanjaMotor(val.getString("is_belanja_motor"));
        setting.setIsBelanjaByKota(val.getString("is_belanja_by_kota"));
        setting.setSatuanMaxKurirMotor(val.getString("satuan_max_kurir_motor"));
        setting.setSatuanMaxKurirPickup(val.getString("satuan_max_kurir_pickup"));
        setting.setKgMaxKurirMotor(val.getString("kg_max_kurir_motor"));
        setting.setKgMaxKurirPickup(val.getString("kg_max_kurir_pickup"));
        setting.setMaxTopup(val.getString("max_topup"));
        setting.setMinTopup(val.getString("min_topup"));
        setting.setIsTopupActive(val.getString("is_topup_active"));
        setting.setLoginMode(val.getString("mode_login"));
        setting.setNomorCSWAPartner(val.getString("no_cs_wa_partner"));
        setting.setNomorCSWATokoKota(val.getString("no_cs_wa_tokokota"));
        setting.setMsgCSWAPartner(val.getString("wa_msg_partner"));
        setting.setMsgCSWATokoKota(val.getString("wa_msg_tokokota"));
        setting.setBtnPromoName(val.getString("btn_promo_name"));
        setting.save();
    }

    /**
     * Throws IndexOutOfBoundsException when no setting row has id 1.
     */
    public static DBSetting getSetting(){
        List<DBSetting> dbSettings = DBSetting.find(DBSetting.class,"id=?","1");
        return dbSettings.get(0);
    }


    /**
     * Appends one bank row per call and deletes nothing, so getBank also returns rows saved by
     * earlier calls.
     */
    public static void saveBank(JSONObject data) throws JSONException {
        DBBank bank = new DBBank();
        bank.setBankAtasNama(data.getString("atas_nama"));
        bank.setBankId(data.getString("id"));
        bank.setBankNama(data.getString("nama"));
        bank.setBankNorek(data.getString("no_rek"));
        bank.setBankIcon(data.getString("icon"));
        bank.save();

    }

    public static List<DBBank> getBank() {
        // Reads the whole DB_BANK table through a raw query, with no filter or ordering.
        List<DBBank> banks = DBBank.findWithQuery(DBBank.class, "select * from DB_BANK");
        return banks;
    }

    /**
     * Records the current page name in const row 1, and getClassName reads it back; both throw
     * when that row is absent.
     */
    public static void setClassName(String pageName) {
        List<DBConst> dbConsts = DBConst.find(DBConst.class,"id=?","1");
        dbConsts.get(0).setPageName(pageName);
        dbConsts.get(0).save();
    }

    public static String getClassName() {
        List<DBConst> dbConsts = DBConst.find(DBConst.class,"id=?","1");
        return dbConsts.get(0).getPageName();
    }
}
