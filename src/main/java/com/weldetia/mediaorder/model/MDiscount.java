/*
 * Holds one record's id, barangId, discount, minBeli, typeDiscount and isKelipatan as strings,
 * each with a getter and setter; nothing here parses the numbers or checks that the values agree
 * with each other.
 */
package com.weldetia.mediaorder.model;

public class MDiscount {

    String id;
    String barangId;
    String discount;
    String minBeli;
    String typeDiscount;
    /**
     * isKelipatan is a String rather than a boolean, so whatever text is set is kept unchanged and
     * callers must interpret it.
     */
    String isKelipatan;

    public String getBarangId() {
        return barangId;
    }

    public void setBarangId(String barangId) {
        this.barangId = barangId;
    }

    public String getIsKelipatan() {
        return isKelipatan;
    }

    public void setIsKelipatan(String isKelipatan) {
        this.isKelipatan = isKelipatan;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getMinBeli() {
        return minBeli;
    }

    public void setMinBeli(String minBeli) {
        this.minBeli = minBeli;
    }

    public String getTypeDiscount() {
        return typeDiscount;
    }

    public void setTypeDiscount(String typeDiscount) {
        this.typeDiscount = typeDiscount;
    }
}
