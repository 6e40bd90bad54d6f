/*
 * A Sugar ORM record: each instance is one table row, and its three text fields are filled through
 * the setters before the record is saved.
 */
package com.weldetia.mediaorder.db;

import com.orm.SugarRecord;

/**
 * One chat message as DBHelper.saveChat stores it.
 */
public class DBChat extends SugarRecord {
    String chatId;
    String typeUser;
    String content;

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setTypeUser(String typeUser) {
        this.typeUser = typeUser;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
