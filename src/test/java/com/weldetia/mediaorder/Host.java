package com.weldetia.mediaorder;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.BarangHelper;
import com.weldetia.mediaorder.helper.CourierHelper;
import com.weldetia.mediaorder.helper.FoodOrderHelper;
import com.weldetia.mediaorder.helper.OjekOrderHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host setup shared by the start and the tests (which extend it): the local stand-in server,
 * once per class, the settings that point the app at it, the device facts a phone has and
 * Robolectric lacks, and a way to wait until the app has settled.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

    public static StandInServer server;

    /** Starts the stand-in server (once per test class) and points the app's settings at it. */
    @BeforeClass
    public static void startServer() throws Exception {
        // a spinner tells its listener of a selection only when the position changes, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = new StandInServer();
        server.start();
        Const.BASE_URL = server.url("/puup/");
        Const.ORIGIN_URL = server.url("").replaceAll("/$", "");
        Const.BASE_URL_RAJAONGKIR = server.url("/");
        Const.BASE_URL_GOOGLE_API = server.url("/maps/api/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The device as a phone has it: location on and allowed, a native library folder for Fresco. */
    @Before
    public void setUpDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.reset();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        File libs = Files.createTempDirectory("native-libs").toFile();
        app.getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        // a new process would start with the check not done yet and no order in hand
        Const.isCheckNewVersion = false;
        BarangHelper.resetOrder();
        FoodOrderHelper.resetOrder();
        OjekOrderHelper.resetOrder();
        CourierHelper.resetOrder();
    }

    /**
     * Runs the main looper (advancing its clock) until the server has answered everything, no
     * Volley request is under way (one to an address that refuses it reaches no server) and
     * nothing is due.
     */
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
            if (server.isQuiet(400) && shadowOf(Looper.getMainLooper()).isIdle() && !requestsRunning()) {
                quietSince = quiet++ == 0 ? System.currentTimeMillis() : quietSince;
            } else {
                quiet = 0;
            }
        }
    }

    /** True while a Volley or AsyncTask thread of the app runs (a request on its way to the server). */
    private static boolean requestsRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            boolean app = t.getName().startsWith("AsyncTask") || t.getClass().getName().startsWith("com.android.volley");
            if (app && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /** Launches the app at Splash and starts the screen Splash opens (login on a fresh install). */
    public static Activity launch() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        return startNext();
    }

    /** The order the server stored last. */
    public static Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = server.table("orders");
        return orders.get(orders.size() - 1);
    }

    /**
     * A fresh install reaching the main screen as a user does: Splash syncs the settings and opens
     * the login screen, where the seed user (id 7) logs in.
     */
    public static MainNavigationDrawerActivity logIn() throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.no_telp)).setText("081234567890");
        ((EditText) login.findViewById(R.id.password)).setText("rahasia1");
        login.findViewById(R.id.btn_login).performClick();
        return (MainNavigationDrawerActivity) startNext();
    }

    /** Taps the row at that position of a list or grid. */
    public static void pick(View list, int position) {
        AdapterView<?> v = (AdapterView<?>) list;
        v.performItemClick(v.getChildAt(position - v.getFirstVisiblePosition()), position, v.getItemIdAtPosition(position));
        settle();
    }

    /** Taps that item of the main screen's drawer, as a user does after opening the drawer. */
    public static void drawer(MainNavigationDrawerActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /**
     * Starts the activity that the app started last (as Android would), or null when none was. A
     * cold JVM may answer late, so it gives the app a few more spells; the system's permission
     * dialog, which Robolectric records as a started activity, is passed over.
     */
    public static Activity startNext() throws Exception {
        for (int waits = 0; waits < 5; ) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                settle();
                waits++;
            } else if (next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity a = Robolectric.buildActivity(cls, next).setup().get();
                settle();
                return a;
            }
        }
        return null;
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
