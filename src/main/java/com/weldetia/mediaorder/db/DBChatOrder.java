package com.weldetia.mediaorder.db;

import com.orm.SugarRecord;

/**
 * One chat message of an order as DBHelper.saveChatOrder stores it.
 */
public class DBChatOrder extends SugarRecord {
    String orderId;
    String typeUser;
    String content;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTypeUser(String typeUser) {
        this.typeUser = typeUser;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
