/*
 * Holds app-wide settings as one Sugar ORM record. As a SugarRecord subclass, each declared field
 * becomes a column of a SQLite table, and the inherited save and find methods move instances
 * between memory and the database. The class adds no logic of its own: each field has a plain
 * getter and setter. Callers read or replace values, then save the record for the changes to
 * persist.
 */
package com.weldetia.mediaorder.db;

import com.orm.SugarRecord;

/**
 * The fields are package-private and there is no explicit constructor, so Sugar ORM builds rows
 * with the implicit no-argument constructor when loading. Adding a constructor with parameters
 * would require keeping a no-argument one alongside it.
 */
public class DBSetting extends SugarRecord {

    /**
     * Every setting is stored as a String, including values such as maxTopup or defaultLat that
     * read as numbers. No field is validated or converted here, and a value stays null until it is
     * set or loaded. Any numeric use must parse the text and handle null or non-numeric content.
     */
    String nomorCSWAPartner;

    /**
     * Sugar ORM derives column names from field names. Renaming any field here changes the column
     * it maps to, and values stored under the old name are no longer read.
     */
    String btnPromoName;
    String msgCSWAPartner;
    String msgCSWATokoKota;
    String nomorCSWATokoKota;

    String loginMode;

    /**
     * maxTopup and minTopup are independent strings. Nothing here checks that the minimum is below
     * the maximum or that either one parses as a number.
     */
    String maxTopup;
    String minTopup;
    /**
     * isTopupActive, like the other is-prefixed fields, is a String rather than a boolean. Its
     * meaning depends on the text values that callers agree on, and the class does not restrict
     * them.
     */
    String isTopupActive;

    /**
     * The motor and pickup limits are stored side by side with no link between them. Setting one
     * leaves the others unchanged, and any comparison against them must convert the text first.
     */
    String kgMaxKurirMotor;
    String kgMaxKurirPickup;
    String satuanMaxKurirPickup;
    String satuanMaxKurirMotor;

    String isBelanjaByKota;
    String isBelanjaMotor;
    String isBelanjaEkspedisi;

    String tipeKomunikasi;

    /**
     * defaultLat and defaultLng are separate strings, so setting one does not set the other. A
     * usable coordinate needs both to be non-null and numeric. For example, Double.parseDouble
     * throws NullPointerException on null and NumberFormatException on text that is not a number.
     */
    String defaultLat;
    String defaultLng;

    String isAdsActive;
    String isEmailActivation;
    String isNumberActivation;
    /**
     * runningText is stored as given, with no length or content limit applied by this class.
     */
    String runningText;

    /**
     * Each getter returns the stored reference directly, and each setter overwrites it without
     * checks, so passing null clears a setting. Changes stay in memory until save is called on the
     * record.
     */
    public String getBtnPromoName() {
        return btnPromoName;
    }

    public void setBtnPromoName(String btnPromoName) {
        this.btnPromoName = btnPromoName;
    }

    public String getNomorCSWAPartner() {
        return nomorCSWAPartner;
    }

    public void setNomorCSWAPartner(String nomorCSWAPartner) {
        this.nomorCSWAPartner = nomorCSWAPartner;
    }

    public String getMsgCSWAPartner() {
        return msgCSWAPartner;
    }

    public void setMsgCSWAPartner(String msgCSWAPartner) {
        this.msgCSWAPartner = msgCSWAPartner;
    }

    public String getMsgCSWATokoKota() {
        return msgCSWATokoKota;
    }

    public void setMsgCSWATokoKota(String msgCSWATokoKota) {
        this.msgCSWATokoKota = msgCSWATokoKota;
    }

    public String getNomorCSWATokoKota() {
        return nomorCSWATokoKota;
    }

    public void setNomorCSWATokoKota(String nomorCSWATokoKota) {
        this.nomorCSWATokoKota = nomorCSWATokoKota;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public String getMaxTopup() {
        return maxTopup;
    }

    public void setMaxTopup(String maxTopup) {
        this.maxTopup = maxTopup;
    }

    public String getMinTopup() {
        return minTopup;
    }

    public void setMinTopup(String minTopup) {
        this.minTopup = minTopup;
    }

    public String getIsTopupActive() {
        return isTopupActive;
    }

    public void setIsTopupActive(String isTopupActive) {
        this.isTopupActive = isTopupActive;
    }

    public String getKgMaxKurirMotor() {
        return kgMaxKurirMotor;
    }

    public void setKgMaxKurirMotor(String kgMaxKurirMotor) {
        this.kgMaxKurirMotor = kgMaxKurirMotor;
    }

    public String getKgMaxKurirPickup() {
        return kgMaxKurirPickup;
    }

    public void setKgMaxKurirPickup(String kgMaxKurirPickup) {
        this.kgMaxKurirPickup = kgMaxKurirPickup;
    }

    public String getSatuanMaxKurirPickup() {
        return satuanMaxKurirPickup;
    }

    public void setSatuanMaxKurirPickup(String satuanMaxKurirPickup) {
        this.satuanMaxKurirPickup = satuanMaxKurirPickup;
    }

    public String getSatuanMaxKurirMotor() {
        return satuanMaxKurirMotor;
    }

    public void setSatuanMaxKurirMotor(String satuanMaxKurirMotor) {
        this.satuanMaxKurirMotor = satuanMaxKurirMotor;
    }

    public String getIsBelanjaByKota() {
        return isBelanjaByKota;
    }

    public void setIsBelanjaByKota(String isBelanjaByKota) {
        this.isBelanjaByKota = isBelanjaByKota;
    }

    public String getIsBelanjaMotor() {
        return isBelanjaMotor;
    }

    public void setIsBelanjaMotor(String isBelanjaMotor) {
        this.isBelanjaMotor = isBelanjaMotor;
    }

    public String getIsBelanjaEkspedisi() {
        return isBelanjaEkspedisi;
    }

    public void setIsBelanjaEkspedisi(String isBelanjaEkspedisi) {
        this.isBelanjaEkspedisi = isBelanjaEkspedisi;
    }

    public String getTipeKomunikasi() {
        return tipeKomunikasi;
    }

    public void setTipeKomunikasi(String tipeKomunikasi) {
        this.tipeKomunikasi = tipeKomunikasi;
    }

    public String getDefaultLat() {
        return defaultLat;
    }

    public void setDefaultLat(String defaultLat) {
        this.defaultLat = defaultLat;
    }

    public String getDefaultLng() {
        return defaultLng;
    }

    public void setDefaultLng(String defaultLng) {
        this.defaultLng = defaultLng;
    }

    public String getIsAdsActive() {
        return isAdsActive;
    }

    public void setIsAdsActive(String isAdsActive) {
        this.isAdsActive = isAdsActive;
    }

    public String getIsEmailActivation() {
        return isEmailActivation;
    }

    public void setIsEmailActivation(String isEmailActivation) {
        this.isEmailActivation = isEmailActivation;
    }

    public String getIsNumberActivation() {
        return isNumberActivation;
    }

    public void setIsNumberActivation(String isNumberActivation) {
        this.isNumberActivation = isNumberActivation;
    }

    public String getRunningText() {
        return runningText;
    }

    public void setRunningText(String runningText) {
        this.runningText = runningText;
    }
}
