package com.weldetia.mediaorder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.weldetia.mediaorder.helper.Helper;

/**
 * Opened by the update prompt of Splash: sends the user to the store listing and closes.
 */
public class UpdateApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.rateApp(this);
        finish();
    }
}
