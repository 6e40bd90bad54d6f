/*
 * Stores another set of configuration values as a Sugar ORM record, each held as a String behind a
 * plain getter and setter. It has no behaviour of its own, and changes reach the database only
 * when the inherited save is called.
 */
package com.weldetia.mediaorder.db;

import com.orm.SugarRecord;

public class DBSettingService extends SugarRecord{
    String linkDownload;
    String isInvitFriendActive;
    String NominalInviteFriendForSharer;
    String NominalInviteFriendForCodeUser;
    String typeBiayaAntar;
    String priceFlat;

    public String getLinkDownload() {
        return linkDownload;
    }

    public void setLinkDownload(String linkDownload) {
        this.linkDownload = linkDownload;
    }

    public String getIsInvitFriendActive() {
        return isInvitFriendActive;
    }

    public void setIsInvitFriendActive(String isInvitFriendActive) {
        this.isInvitFriendActive = isInvitFriendActive;
    }

    public String getNominalInviteFriendForSharer() {
        return NominalInviteFriendForSharer;
    }

    /**
     * The field name starts with a capital letter and the parameter does not, so the unqualified
     * assignment targets the field. If the parameter were renamed to the field's exact name, the
     * statement would assign the parameter to itself.
     */
    public void setNominalInviteFriendForSharer(String nominalInviteFriendForSharer) {
        NominalInviteFriendForSharer = nominalInviteFriendForSharer;
    }

    public String getNominalInviteFriendForCodeUser() {
        return NominalInviteFriendForCodeUser;
    }

    public void setNominalInviteFriendForCodeUser(String nominalInviteFriendForCodeUser) {
        NominalInviteFriendForCodeUser = nominalInviteFriendForCodeUser;
    }

    public String getTypeBiayaAntar() {
        return typeBiayaAntar;
    }

    public void setTypeBiayaAntar(String typeBiayaAntar) {
        this.typeBiayaAntar = typeBiayaAntar;
    }

    public String getPriceFlat() {
        return priceFlat;
    }

    public void setPriceFlat(String priceFlat) {
        this.priceFlat = priceFlat;
    }
}
