/*
 * Sugar ORM record holding a kotaId and nama string pair, saved as one row per instance.
 */
package com.weldetia.mediaorder.db;

import com.orm.SugarRecord;

public class DBMainKota extends SugarRecord {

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
