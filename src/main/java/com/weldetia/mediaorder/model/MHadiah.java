/*
 * A plain holder for one reward, set field by field and read back through getters that return the
 * values unchanged.
 */
package com.weldetia.mediaorder.model;

/**
 * One reward of the points page; stock and point are numbers kept as text.
 */
public class MHadiah {
    String id;
    String nama;
    /**
     * No setter checks the text, so a stock such as "" or "abc" is stored as given and fails only
     * where a caller parses it.
     */
    String stock;
    String point;
    String foto;
    String deskripsi;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public void setDeskripsi(String deskripsi) {
        this.deskripsi = deskripsi;
    }
}
