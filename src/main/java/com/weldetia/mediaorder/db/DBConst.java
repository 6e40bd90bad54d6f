/*
 * Sugar ORM record that keeps app-level settings and session flags as string columns, so once
 * saved they outlive a process restart, unlike the static fields in Const. Flags such as isLogin,
 * isRegister, isActivation and isInitial hold text rather than booleans, so callers compare
 * strings. Some fields start as empty strings and others as null on a new instance.
 */
package com.weldetia.mediaorder.db;

import com.orm.SugarRecord;

public class DBConst extends SugarRecord {
    /**
     * These four have no initializer, so they read null on a new instance until they are set or
     * loaded.
     */
    String defaultKotaId;
    String checkTopupActive;
    String isProdukKhusus;
    String isSocketActive;
    /**
     * These five default to "" instead of null, so reading one before it is set gives an empty
     * string, and calling equals on it does not throw.
     */
    String isLogin = "";
    String isRegister = "";
    String isActivation = "";
    String isReceiveKodeAktifasi = "";
    String isInitial = "";

    /**
     * pageName also defaults to ""; the chat fields below start as null until set.
     */
    String pageName = "";
    String isInputCodeInvte;
    String chatOrderId;
    String chatOrderFromPage;
    String chatTypeOrder;
    String chatVendorId;

    public String getDefaultKotaId() {
        return defaultKotaId;
    }

    public void setDefaultKotaId(String defaultKotaId) {
        this.defaultKotaId = defaultKotaId;
    }

    public String getCheckTopupActive() {
        return checkTopupActive;
    }

    public void setCheckTopupActive(String checkTopupActive) {
        this.checkTopupActive = checkTopupActive;
    }

    public String getIsProdukKhusus() {
        return isProdukKhusus;
    }

    public void setIsProdukKhusus(String isProdukKhusus) {
        this.isProdukKhusus = isProdukKhusus;
    }

    public String getIsSocketActive() {
        return isSocketActive;
    }

    public void setIsSocketActive(String isSocketActive) {
        this.isSocketActive = isSocketActive;
    }

    public String getChatVendorId() {
        return chatVendorId;
    }

    public void setChatVendorId(String chatVendorId) {
        this.chatVendorId = chatVendorId;
    }

    public String getChatTypeOrder() {
        return chatTypeOrder;
    }

    public void setChatTypeOrder(String chatTypeOrder) {
        this.chatTypeOrder = chatTypeOrder;
    }

    public String getChatOrderFromPage() {
        return chatOrderFromPage;
    }

    public void setChatOrderFromPage(String chatOrderFromPage) {
        this.chatOrderFromPage = chatOrderFromPage;
    }

    public String getChatOrderId() {
        return chatOrderId;
    }

    public void setChatOrderId(String chatOrderId) {
        this.chatOrderId = chatOrderId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Sugar maps fields to columns by name, so renaming the isInputCodeInvte field changes which
     * stored column it reads.
     */
    public String getIsInputCodeInvte() {
        return isInputCodeInvte;
    }

    public void setIsInputCodeInvte(String isInputCodeInvte) {
        this.isInputCodeInvte = isInputCodeInvte;
    }

    public String getIsReceiveKodeAktifasi() {
        return isReceiveKodeAktifasi;
    }

    public String getIsInitial() {
        return isInitial;
    }

    public void setIsInitial(String isInitial) {
        this.isInitial = isInitial;
    }

    public void setIsReceiveKodeAktifasi(String isReceiveKodeAktifasi) {
        this.isReceiveKodeAktifasi = isReceiveKodeAktifasi;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public String getIsActivation() {
        return isActivation;
    }

    public void setIsActivation(String isActivation) {
        this.isActivation = isActivation;
    }
}
