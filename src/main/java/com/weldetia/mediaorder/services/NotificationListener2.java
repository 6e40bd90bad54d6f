/*
 * A Service whose onBind returns null, so clients cannot bind to it. It holds a static nested
 * BroadcastReceiver whose onReceive takes no action on the broadcasts it gets.
 */
package com.weldetia.mediaorder.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class NotificationListener2 extends Service {

    Context context;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class onReceiveNotification extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
}
