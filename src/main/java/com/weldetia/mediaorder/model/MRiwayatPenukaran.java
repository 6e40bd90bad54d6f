/*
 * A plain holder of five text fields for one redemption row. Each field is written by its setter
 * and read back unchanged by its getter, and nothing here checks or converts a value.
 */
package com.weldetia.mediaorder.model;

/**
 * One row of the reward redemption history.
 */
public class MRiwayatPenukaran {
    String id;
    String namaHadiah;
    String status;
    String poin;
    /**
     * The date is kept as text; nothing here parses or orders it.
     */
    String tgl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNamaHadiah() {
        return namaHadiah;
    }

    public void setNamaHadiah(String namaHadiah) {
        this.namaHadiah = namaHadiah;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPoin() {
        return poin;
    }

    public void setPoin(String poin) {
        this.poin = poin;
    }

    public String getTgl() {
        return tgl;
    }

    public void setTgl(String tgl) {
        this.tgl = tgl;
    }
}
