package com.weldetia.mediaorder.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with no extras once the user is logged in. No endpoint takes the user's position and
 * nothing reads it, so the service only runs.
 */
public class UpdatePositionListener extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
