/*
 * Holds a kotaId and nama pair as strings, with a plain getter and setter for each.
 */
package com.weldetia.mediaorder.model;

public class MMainKota {
    String kotaId;
    String nama;

    public String getKotaId() {
        return kotaId;
    }

    public void setKotaId(String kotaId) {
        this.kotaId = kotaId;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }
}
