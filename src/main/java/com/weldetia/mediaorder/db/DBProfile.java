/*
 * A Sugar ORM record for the signed-in user in which every field is a String with a plain getter
 * and setter, so a caller changes values through setters and then calls save() to store the row.
 * No setter checks or converts its value: ids and coordinates stay text, and a field that was
 * never set reads as null.
 */
package com.weldetia.mediaorder.db;

import com.orm.SugarRecord;

/**
 * The signed-in user, kept as the single row with id 1. Login writes every field; a push of the
 * agent settings and the profile page update some of them.
 */
public class DBProfile extends SugarRecord {
    /**
     * Kept as text, e.g. "081234567890", so the leading zero survives.
     */
    String phone;
    String nama;
    String alamat;
    String foto;
    String jenisKelamin;
    String kodeAktifasi;
    String email;
    String userId;
    String codeInvite;
    /**
     * Province and city are each kept as an id plus a display name. Nothing here ties a pair
     * together, so a change should set both halves of a pair.
     */
    String provinsiId;
    String provinsiNama;
    String kotaId;
    String kotaNama;
    String username;
    /**
     * Stored exactly as the user typed it. SettingAkunLogin overwrites it only after the server
     * has accepted the change.
     */
    String password;
    /**
     * Kept apart from kotaId above, although both may hold the same id, e.g. "489".
     */
    String defaultKotaId;
    String defaultKotaNama;
    /**
     * The coordinates are decimal text, e.g. "-6.8976", and must be parsed before any arithmetic.
     */
    String adminLat;
    String adminLng;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getJenisKelamin() {
        return jenisKelamin;
    }

    public void setJenisKelamin(String jenisKelamin) {
        this.jenisKelamin = jenisKelamin;
    }

    public String getKodeAktifasi() {
        return kodeAktifasi;
    }

    public void setKodeAktifasi(String kodeAktifasi) {
        this.kodeAktifasi = kodeAktifasi;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCodeInvite() {
        return codeInvite;
    }

    public void setCodeInvite(String codeInvite) {
        this.codeInvite = codeInvite;
    }

    public String getProvinsiId() {
        return provinsiId;
    }

    public void setProvinsiId(String provinsiId) {
        this.provinsiId = provinsiId;
    }

    public String getProvinsiNama() {
        return provinsiNama;
    }

    public void setProvinsiNama(String provinsiNama) {
        this.provinsiNama = provinsiNama;
    }

    public String getKotaId() {
        return kotaId;
    }

    public void setKotaId(String kotaId) {
        this.kotaId = kotaId;
    }

    public String getKotaNama() {
        return kotaNama;
    }

    public void setKotaNama(String kotaNama) {
        this.kotaNama = kotaNama;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDefaultKotaId() {
        return defaultKotaId;
    }

    public void setDefaultKotaId(String defaultKotaId) {
        this.defaultKotaId = defaultKotaId;
    }

    public String getDefaultKotaNama() {
        return defaultKotaNama;
    }

    public void setDefaultKotaNama(String defaultKotaNama) {
        this.defaultKotaNama = defaultKotaNama;
    }

    public String getAdminLat() {
        return adminLat;
    }

    public void setAdminLat(String adminLat) {
        this.adminLat = adminLat;
    }

    public String getAdminLng() {
        return adminLng;
    }

    public void setAdminLng(String adminLng) {
        this.adminLng = adminLng;
    }
}
