/*
 * A plain holder that setters fill and getters read, with no checks or conversion. Price, discount
 * and the other numeric values stay text, so whatever shows them has to parse them itself.
 */
package com.weldetia.mediaorder.model;

/**
 * One item of a goods grid. status stays "" when the item has no opening times, because the grid
 * compares it.
 */
public class MBarang {
    String nama;
    String harga;
    String photo;
    String discount;
    String penjualNama;
    String kondisi;
    String alamat;
    /**
     * Every other field starts as null, but status starts as "". getStatus() therefore returns
     * null only after setStatus(null), so an equals call on an unset status cannot throw.
     */
    String status = "";

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getHarga() {
        return harga;
    }

    public void setHarga(String harga) {
        this.harga = harga;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPenjualNama() {
        return penjualNama;
    }

    public void setPenjualNama(String penjualNama) {
        this.penjualNama = penjualNama;
    }

    public String getKondisi() {
        return kondisi;
    }

    public void setKondisi(String kondisi) {
        this.kondisi = kondisi;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
