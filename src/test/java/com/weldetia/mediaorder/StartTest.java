/*
 * Runs the app's launch flow under Robolectric against the Host test server. On a first start,
 * Splash copies the server's settings, tariffs, cities and banks into the local tables and opens
 * LoginModeUserPass. With no backend it shows a retry panel instead. After a log-in, a later start
 * opens Ads, which leads on to MainNavigationDrawerActivity, unless the server's version_code has
 * been changed to "2", in which case an update prompt appears first. The tests share static state:
 * Const.BASE_URL and Const.isCheckNewVersion are changed by some tests, and the server's db map
 * and "other_setting" object are edited to vary what the app receives.
 */
package com.weldetia.mediaorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBBank;
import com.weldetia.mediaorder.db.DBConst;
import com.weldetia.mediaorder.db.DBMainKota;
import com.weldetia.mediaorder.db.DBTarif;
import com.weldetia.mediaorder.helper.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start: Splash's settings sync, its retry panel, the version check and the ads. */
public class StartTest extends Host {

    @Test
    public void firstStartSyncsEverySettingAndOpensLogin() throws Exception {
        Activity login = Host.launch();
        System.out.println("first start: " + Host.describe(login));

        assertEquals(LoginModeUserPass.class, login.getClass());
        // The isInitial flag on DBConst row 1 reads "1" once the first sync has finished.
        assertEquals("1", DBConst.findById(DBConst.class, 1L).getIsInitial());
        // get(1) is the second stored tariff row, so this check and the next one depend on the
        // order in which the sync saves tariffs.
        assertEquals("Pickup", DBTarif.listAll(DBTarif.class).get(1).getName());
        assertEquals("AKTIF", DBTarif.listAll(DBTarif.class).get(1).getIsAktif());
        assertEquals("TokoKota Tuban", DBMainKota.listAll(DBMainKota.class).get(0).getNama());
        assertEquals("8210001234", DBHelper.getBank().get(1).getBankNorek());
        assertEquals("userpass", DBHelper.getSetting().getLoginMode());
        assertEquals("6281200000002", DBHelper.getSetting().getNomorCSWATokoKota());
        assertEquals("5000", DBHelper.getSettingService().getPriceFlat());
        assertEquals("https://media-order.example/unduh", DBHelper.getSettingService().getLinkDownload());
    }

    @Test
    public void splashWithoutBackendShowsRetryPanelWhoseButtonSyncsAgain() throws Exception {
        // Points Splash at an address that the test server does not serve, so its settings sync
        // fails and the retry panel is used.
        Const.BASE_URL = "http://127.0.0.1:9/puup/";
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Host.settle();
        // Restores the server's URL before the retry button is pressed; without this the retry's
        // sync would fail just as the first one did.
        Const.BASE_URL = Host.server.url("/puup/");
        System.out.println("no backend: " + Host.describe(splash));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.lay_error).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar4).getVisibility());

        splash.findViewById(R.id.btn_muat).performClick();
        Host.settle();
        // Two bank rows show that the retry button ran a full sync against the server, not just a
        // reset of the panel.
        assertEquals(2, DBBank.listAll(DBBank.class).size());
        // the retry, like the first sync, opens login
        Activity login = Host.startNext();
        System.out.println("after retry: " + Host.describe(login));
        assertEquals(LoginModeUserPass.class, login.getClass());
    }

    @Test
    public void newVersionPromptOffersUpdateOrLater() throws Exception {
        Host.launch();
        // Changes the version the server reports only after the first launch has finished, so it
        // is the later starts that see it and prompt.
        Host.server.db.put("version_code", "2");

        assertEquals(UpdateApp.class, laterStartPromptAnswer(DialogInterface.BUTTON_POSITIVE));
        // Clears the static flag that a finished check leaves set (see
        // secondLaunchInOneProcessOpensAdsAgain), so this second start checks the version and
        // prompts again.
        Const.isCheckNewVersion = false; // another launch, as in a new process
        assertEquals(Ads.class, laterStartPromptAnswer(DialogInterface.BUTTON_NEGATIVE));
    }

    /** Starts the app again, answers the update prompt with that button, and gives the screen it opens. */
    private static Class<?> laterStartPromptAnswer(int button) throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Host.settle();
        System.out.println("later start, other version: " + Host.describe(splash));
        // getLatestDialog gives the last dialog shown in the run, and the cast expects it to be
        // the support AlertDialog that Splash uses for the prompt.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The positive button leads to UpdateApp and the negative one to Ads, as the two calls in
        // newVersionPromptOffersUpdateOrLater show.
        prompt.getButton(button).performClick();
        Host.settle();
        return Host.startNext().getClass();
    }

    @Test
    public void sameVersionOpensAdsWhoseCloseOpensMain() throws Exception {
        Host.logIn();
        Activity ads = Host.launch();
        System.out.println("later start, same version: " + Host.describe(ads));
        assertEquals(Ads.class, ads.getClass());
        // The progress bar is hidden, so the ad content has finished loading; the next line checks
        // that its server text is in the view.
        assertEquals(View.GONE, ads.findViewById(R.id.progressBar5).getVisibility());
        assertTrue(Host.describe(ads).contains("Diskon makanan 20%"));

        ads.findViewById(R.id.btn_close).performClick();
        Activity main = Host.startNext();
        System.out.println("closed ads: " + Host.describe(main));
        assertEquals(MainNavigationDrawerActivity.class, main.getClass());
        // Closing the ads finishes that activity, so going back from the main screen does not
        // return to it.
        assertTrue(ads.isFinishing());
    }

    @Test
    public void secondLaunchInOneProcessOpensAdsAgain() throws Exception {
        Host.logIn();
        assertEquals(Ads.class, Host.launch().getClass());
        assertTrue(Const.isCheckNewVersion);
        // back out and launch again while the process lives: the check is done already
        Activity again = Host.launch();
        System.out.println("second launch: " + Host.describe(again));
        assertEquals(Ads.class, again.getClass());
    }

    @Test
    public void adsOffSkipsToMain() throws Exception {
        ((Map<String, Object>) Host.server.object("other_setting")).put("is_ads_active", "no");
        Host.logIn();
        Activity ads = Host.launch();
        assertTrue(ads.isFinishing());
        assertEquals(MainNavigationDrawerActivity.class, Host.startNext().getClass());
    }

    @Test
    public void splashLeftBeforeTheVersionAnswerShowsNoPrompt() throws Exception {
        Host.launch();
        Host.server.db.put("version_code", "2");
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Splash is backed out of and destroyed before settle() lets the server's version answer
        // arrive.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        Host.settle();
        // A null here means no dialog was shown at all in this test, because the launch at the
        // start of the test already had the current version and so showed no prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
