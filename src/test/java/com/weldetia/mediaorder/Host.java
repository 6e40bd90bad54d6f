package com.weldetia.mediaorder;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldetia.mediaorder.db.Const;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host setup shared by the start and the tests: the local stand-in server, the settings that
 * point the app at it, the device facts a phone has and Robolectric lacks, and a way to wait until
 * the app has settled.
 */
public class Host {

    public static StandInServer server;

    /** Starts the stand-in server (once per test class) and points the app's settings at it. */
    public static void startServer() throws Exception {
        server = new StandInServer();
        server.start();
        Const.BASE_URL = server.url("/puup/");
        Const.ORIGIN_URL = server.url("").replaceAll("/$", "");
        Const.BASE_URL_RAJAONGKIR = server.url("/");
        Const.BASE_URL_GOOGLE_API = server.url("/maps/api/");
    }

    public static void stopServer() {
        server.stop();
    }

    /** The device as a phone has it: location on and allowed, a native library folder for Fresco. */
    public static void setUpDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.reset();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        File libs = Files.createTempDirectory("native-libs").toFile();
        app.getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        // a new process would start with the check not done yet
        Const.isCheckNewVersion = false;
    }

    /** Runs the main looper (advancing its clock) until the server has answered everything and nothing is due. */
    public static void settle() {
        long deadline = System.currentTimeMillis() + 60000;
        int quiet = 0;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline && (quiet < 15 || System.currentTimeMillis() - quietSince < 400)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (server.isQuiet(400) && !requestUnderWay() && shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = quiet++ == 0 ? System.currentTimeMillis() : quietSince;
            } else {
                quiet = 0;
            }
        }
    }

    /** True while a Volley dispatcher or an AsyncTask thread is at work (a request not yet at the server). */
    private static boolean requestUnderWay() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ((t.getClass().getName().startsWith("com.android.volley.") || t.getName().startsWith("AsyncTask"))
                    && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * A fresh install reaching the main screen as a user does: Splash syncs the settings and opens
     * the login screen, where the seed user (id 7) logs in.
     */
    public static MainNavigationDrawerActivity logIn() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        settle();
        Activity login = startNext();
        ((EditText) login.findViewById(R.id.no_telp)).setText("081234567890");
        ((EditText) login.findViewById(R.id.password)).setText("rahasia1");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        return (MainNavigationDrawerActivity) startNext();
    }

    /** Starts the activity that the app started last (as Android would), or null when none was. */
    public static Activity startNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, next).setup().get();
        settle();
        return a;
    }

    /** What the screen shows: the activity's name and the text of every visible view, and an open dialog. */
    public static String describe(Activity a) {
        StringBuilder sb = new StringBuilder("[" + a.getClass().getSimpleName() + "]");
        texts(a.getWindow().getDecorView(), sb);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append(" {dialog:");
            texts(d.getWindow().getDecorView(), sb);
            sb.append(" }");
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                sb.append(" | ").append(t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }
}
