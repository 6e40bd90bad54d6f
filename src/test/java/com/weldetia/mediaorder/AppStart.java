package com.weldetia.mediaorder;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The start: launches the app as Android does (Splash, the launcher activity) against the local
 * stand-in server, follows the screens it opens and prints what each shows.
 */
public class AppStart extends Host {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        Host.settle();
        System.out.println("screen: " + Host.describe(screen));
        for (int i = 0; i < 10; i++) {
            Activity next = Host.startNext();
            if (next == null) {
                break;
            }
            screen = next;
            System.out.println("screen: " + Host.describe(screen));
        }
        System.out.println("server was asked: " + Host.server.log);
        // a fresh install syncs the settings and ends on the login screen
        assertEquals(LoginModeUserPass.class, screen.getClass());
    }
}
