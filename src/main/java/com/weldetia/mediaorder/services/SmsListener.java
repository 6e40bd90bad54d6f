/*
 * Reads an activation code from incoming SMS messages. The service returns START_STICKY, so the
 * system restarts it after killing it. The nested receiver handles SMS_RECEIVED broadcasts: it
 * turns each PDU into an SmsMessage, and when the body's first word is "E-Order", it stores the
 * fifth space-separated word as the profile's activation code. It also sets the DBConst row's
 * received flag to "1" so other code can see a code has arrived.
 */
package com.weldetia.mediaorder.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsMessage;
import android.util.Log;

import com.weldetia.mediaorder.db.DBConst;
import com.weldetia.mediaorder.db.DBProfile;

import java.util.List;

public class SmsListener extends Service {

    Context context;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the last intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class MyReceiverAlarm extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the SMS_RECEIVED action is handled, and other broadcasts are ignored. A null
            // action would throw here, outside the try.
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle bundle = intent.getExtras();           //---get the SMS message passed in---
                SmsMessage[] msgs = null;
                if (bundle != null) {
                    //---retrieve the SMS message received---
                    try {
                        // The "pdus" extra holds one raw byte array per message part, and each is
                        // decoded separately.
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        msgs = new SmsMessage[pdus.length];
                        for (int i = 0; i < msgs.length; i++) {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                            msgs[i].getDisplayOriginatingAddress();
                            String msgBody = msgs[i].getDisplayMessageBody();
                            Log.i("aufa", msgBody);

                            // Tokens come from splitting on single spaces. For example, "E-Order
                            // w1 w2 w3 4821" gives kode "4821". With fewer than five tokens, index
                            // 4 throws, the outer catch logs it, and the remaining PDUs are
                            // skipped.
                            String[] msgSplit = msgBody.split(" ");
                            if (msgSplit[0].equals("E-Order")) {
                                String kode = msgSplit[4];
                                try {
                                    List<DBProfile> dbProfileList = DBProfile.find(DBProfile.class, "id=?", "1");
                                    dbProfileList.get(0).setKodeAktifasi(kode);
                                    dbProfileList.get(0).save();
                                } catch (SQLiteException | IndexOutOfBoundsException e) {
                                    DBProfile dbProfile = new DBProfile();
                                    dbProfile.setKodeAktifasi(kode);
                                    dbProfile.save();
                                }

                                try {
                                    // Upserts row id 1 with the received flag set to "1". SQLite
                                    // errors are only logged, so the code may be stored even when
                                    // the flag is not.
                                    List<DBConst> dbConsts = DBConst.find(DBConst.class, "id=?", "1");
                                    if (dbConsts.size() > 0) {
                                        dbConsts.get(0).setIsReceiveKodeAktifasi("1");
                                        dbConsts.get(0).save();
                                    } else {
                                        DBConst dbConst = new DBConst();
                                        dbConst.setIsReceiveKodeAktifasi("1");
                                        dbConst.save();
                                    }
                                } catch (SQLiteException e) {
                                    Log.i("aufa", e.toString());
                                }

                            }
                        }
                    } catch (Exception e) {
                        Log.d("aufa ec", "a" + e.getMessage());
                    }
                }
            }
        }
    }
}
