/*
 * Sugar ORM record for one module entry, keeping modulId, modulNama, visible, isAvailable, urutan
 * and namaView as string columns.
 */
package com.weldetia.mediaorder.db;

import com.orm.SugarRecord;

public class DBModul extends SugarRecord {

    String modulId;
    String modulNama;
    /**
     * visible and isAvailable are strings, not booleans, so their meaning depends on the exact
     * text stored.
     */
    String visible;
    String isAvailable;
    /**
     * urutan is a String, so ordering by it compares text: "10" sorts before "9" unless it is
     * parsed to a number first.
     */
    String urutan;
    String namaView;

    public String getNamaView() {
        return namaView;
    }

    public void setNamaView(String namaView) {
        this.namaView = namaView;
    }

    public String getUrutan() {
        return urutan;
    }

    public void setUrutan(String urutan) {
        this.urutan = urutan;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getModulNama() {
        return modulNama;
    }

    public void setModulNama(String modulNama) {
        this.modulNama = modulNama;
    }

    public String getModulId() {
        return modulId;
    }

    public void setModulId(String modulId) {
        this.modulId = modulId;
    }
}
