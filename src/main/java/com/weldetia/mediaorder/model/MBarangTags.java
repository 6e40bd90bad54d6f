/*
 * Holds the tagId, qtyBeli, barangId, diskon and minBeli values of one record as strings, with a
 * getter and setter for each and no parsing or validation.
 */
package com.weldetia.mediaorder.model;

public class MBarangTags {

    /**
     * The fields are package-private, so other classes in this package can read and write them
     * without the accessors.
     */
    String tagId;
    String qtyBeli;
    String barangId;
    String diskon;
    String minBeli;

    public String getQtyBeli() {
        return qtyBeli;
    }

    public void setQtyBeli(String qtyBeli) {
        this.qtyBeli = qtyBeli;
    }

    public String getBarangId() {
        return barangId;
    }

    public void setBarangId(String barangId) {
        this.barangId = barangId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getDiskon() {
        return diskon;
    }

    public void setDiskon(String diskon) {
        this.diskon = diskon;
    }

    public String getMinBeli() {
        return minBeli;
    }

    public void setMinBeli(String minBeli) {
        this.minBeli = minBeli;
    }
}
