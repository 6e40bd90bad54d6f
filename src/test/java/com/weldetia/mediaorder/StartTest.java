package com.weldetia.mediaorder;

import android.view.View;

import com.weldetia.mediaorder.db.Const;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The app's start: Splash's settings sync, its retry panel, the version check and the ads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Host.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        Host.setUpDevice();
    }

    @Test
    public void splashWithoutBackendShowsRetryPanel() {
        String backend = Const.BASE_URL;
        Const.BASE_URL = "http://127.0.0.1:9/puup/";
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            Host.settle();
            assertEquals(View.VISIBLE, splash.findViewById(R.id.lay_error).getVisibility());
            assertEquals(View.GONE, splash.findViewById(R.id.progressBar4).getVisibility());
        } finally {
            Const.BASE_URL = backend;
        }
    }
}
