/*
 * Sugar ORM record that stores bankId, bankNama, bankNorek, bankAtasNama and bankIcon as string
 * columns, one row per saved instance. bankId is a separate field from the numeric id that
 * SugarRecord manages itself.
 */
package com.weldetia.mediaorder.db;

import com.orm.SugarRecord;

public class DBBank extends SugarRecord {
    String bankId;
    String bankNama;
    String bankNorek;
    String bankAtasNama;
    String bankIcon;

    public String getBankIcon() {
        return bankIcon;
    }

    public void setBankIcon(String bankIcon) {
        this.bankIcon = bankIcon;
    }

    public String getBankAtasNama() {
        return bankAtasNama;
    }

    public void setBankAtasNama(String bankAtasNama) {
        this.bankAtasNama = bankAtasNama;
    }

    public String getBankNorek() {
        return bankNorek;
    }

    public void setBankNorek(String bankNorek) {
        this.bankNorek = bankNorek;
    }

    public String getBankNama() {
        return bankNama;
    }

    public void setBankNama(String bankNama) {
        this.bankNama = bankNama;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
}
