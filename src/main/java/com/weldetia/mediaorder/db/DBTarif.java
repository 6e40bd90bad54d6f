/*
 * Persists tariff values through Sugar ORM as String fields. They fall into km limits, minimum
 * tariffs, base rates such as tarifPerKm, tarifSiang and tarifMalam, and a kmPertama group.
 * Nothing here computes a price: each value is only stored and returned by its getter and setter.
 * Any arithmetic, and any choice between the rates, happens in code that reads the record.
 */
package com.weldetia.mediaorder.db;

import com.orm.SugarRecord;

/**
 * SugarRecord supplies its own numeric id. tarifId is a separate String column, so finding a
 * record by tarifId means querying that column rather than calling findById.
 */
public class DBTarif extends SugarRecord {
    /**
     * Each km limit is stored as text with no shared default. A null value means the field was
     * never set or was saved as null.
     */
    String kmMaxMakanana;
    String kmMaxBelanja;
    String kmMaxKurir;
    String kmMaxOjek;

    String tarifMinBelanja;
    String tarifMinKurir;
    String tarifMinMakanan;

    /**
     * isAktif, isTarifBukaPintu and isKmPertama are String flags rather than booleans. Their
     * accepted values are not constrained here, so readers must compare the text consistently.
     */
    String isAktif;
    String tarifId;
    String name;

    String isTarifBukaPintu;
    String taxiTarifBukaPintu;

    String tarifPerKm;
    String tarifMinimum;
    String tarifSiang;
    String tarifMalam;

    /**
     * These three fields are independent columns. Nothing here requires kmPertama or
     * tarifKmPertama to be set when isKmPertama is, so a reader must handle any of them being
     * null.
     */
    String kmPertama;
    String isKmPertama;
    String tarifKmPertama;

    public String getKmMaxMakanana() {
        return kmMaxMakanana;
    }

    public void setKmMaxMakanana(String kmMaxMakanana) {
        this.kmMaxMakanana = kmMaxMakanana;
    }

    public String getKmMaxBelanja() {
        return kmMaxBelanja;
    }

    public void setKmMaxBelanja(String kmMaxBelanja) {
        this.kmMaxBelanja = kmMaxBelanja;
    }

    public String getKmMaxKurir() {
        return kmMaxKurir;
    }

    public void setKmMaxKurir(String kmMaxKurir) {
        this.kmMaxKurir = kmMaxKurir;
    }

    public String getKmMaxOjek() {
        return kmMaxOjek;
    }

    public void setKmMaxOjek(String kmMaxOjek) {
        this.kmMaxOjek = kmMaxOjek;
    }

    public String getTarifMinBelanja() {
        return tarifMinBelanja;
    }

    public void setTarifMinBelanja(String tarifMinBelanja) {
        this.tarifMinBelanja = tarifMinBelanja;
    }

    public String getTarifMinKurir() {
        return tarifMinKurir;
    }

    public void setTarifMinKurir(String tarifMinKurir) {
        this.tarifMinKurir = tarifMinKurir;
    }

    public String getTarifMinMakanan() {
        return tarifMinMakanan;
    }

    public void setTarifMinMakanan(String tarifMinMakanan) {
        this.tarifMinMakanan = tarifMinMakanan;
    }

    public String getIsAktif() {
        return isAktif;
    }

    public void setIsAktif(String isAktif) {
        this.isAktif = isAktif;
    }

    public String getTarifId() {
        return tarifId;
    }

    public void setTarifId(String tarifId) {
        this.tarifId = tarifId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsTarifBukaPintu() {
        return isTarifBukaPintu;
    }

    public void setIsTarifBukaPintu(String isTarifBukaPintu) {
        this.isTarifBukaPintu = isTarifBukaPintu;
    }

    public String getTaxiTarifBukaPintu() {
        return taxiTarifBukaPintu;
    }

    public void setTaxiTarifBukaPintu(String taxiTarifBukaPintu) {
        this.taxiTarifBukaPintu = taxiTarifBukaPintu;
    }

    public String getTarifPerKm() {
        return tarifPerKm;
    }

    public void setTarifPerKm(String tarifPerKm) {
        this.tarifPerKm = tarifPerKm;
    }

    public String getTarifMinimum() {
        return tarifMinimum;
    }

    public void setTarifMinimum(String tarifMinimum) {
        this.tarifMinimum = tarifMinimum;
    }

    public String getTarifSiang() {
        return tarifSiang;
    }

    public void setTarifSiang(String tarifSiang) {
        this.tarifSiang = tarifSiang;
    }

    public String getTarifMalam() {
        return tarifMalam;
    }

    public void setTarifMalam(String tarifMalam) {
        this.tarifMalam = tarifMalam;
    }

    public String getKmPertama() {
        return kmPertama;
    }

    public void setKmPertama(String kmPertama) {
        this.kmPertama = kmPertama;
    }

    public String getIsKmPertama() {
        return isKmPertama;
    }

    public void setIsKmPertama(String isKmPertama) {
        this.isKmPertama = isKmPertama;
    }

    public String getTarifKmPertama() {
        return tarifKmPertama;
    }

    /**
     * Like every setter in this class, this stores the reference as given, including null. The
     * record is written only when save is called.
     */
    public void setTarifKmPertama(String tarifKmPertama) {
        this.tarifKmPertama = tarifKmPertama;
    }
}
