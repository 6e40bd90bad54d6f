/*
 * Robolectric tests that drive the real screens through taps and typed text against Host.server.
 * Each test then checks three places: the toast text, the local profile and setting rows, and the
 * rows in the server tables. A test starts either from Host.launch, which returns the login
 * screen, or from Host.logIn, which ends on the main activity. Every tap that talks to the server
 * is followed by Host.settle before anything is asserted. The private helpers type into fields,
 * open a Setting row by its visible text, and feed a picked gallery picture back to the Profile
 * page.
 */
package com.weldetia.mediaorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.weldetia.mediaorder.db.DBConst;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.pager.Profile;
import com.weldetia.mediaorder.pager.Setting;
import com.weldetia.mediaorder.pager.SettingAkunLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account: login, forgot password, WhatsApp help, and the Setting page's profile, login change and logout. */
public class AccountTest extends Host {

    /**
     * Checks each place the login fills: the user fields, the admin coordinate, the CS partner
     * number in the setting row, getIsInputCodeInvte of the DBConst row with id 1, and the
     * server's copy of this device's Firebase token for user 7.
     */
    @Test
    public void loginStoresProfileAndOpensMain() throws Exception {
        MainNavigationDrawerActivity main = Host.logIn();
        System.out.println("logged in: " + Host.describe(main));

        assertTrue(DBHelper.isLogin());
        DBProfile profile = DBHelper.getProfile();
        assertEquals("7", profile.getUserId());
        assertEquals("Siti Aminah", profile.getNama());
        assertEquals("081234567890", profile.getPhone());
        assertEquals("489", profile.getDefaultKotaId());
        assertEquals("-6.8976", profile.getAdminLat());
        assertEquals("6281200000001", DBHelper.getSetting().getNomorCSWAPartner());
        assertEquals("no", DBConst.findById(DBConst.class, 1L).getIsInputCodeInvte());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Host.server.find("users", "id", "7").get("firebase_token"));
    }

    /**
     * A rejected login must store no profile, start no activity and keep the login screen open.
     * The null from startNext proves that nothing else was launched.
     */
    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        Activity login = Host.launch();
        type(login, R.id.no_telp, "081234567890");
        type(login, R.id.password, "salah123");
        login.findViewById(R.id.btn_login).performClick();
        Host.settle();

        assertEquals("Nomor telepon atau password salah", ShadowToast.getTextOfLatestToast());
        assertNull(Host.startNext());
        assertFalse(login.isFinishing());
        assertFalse(DBHelper.isLogin());
    }

    /**
     * Two taps on the eye icon toggle between masked and plain text. After each tap the test pins
     * both the transformation method and the input type, and the two input types differ only in
     * their variation bits.
     */
    @Test
    public void eyeIconHidesAndShowsPassword() throws Exception {
        Activity login = Host.launch();
        EditText pass = type(login, R.id.password, "rahasia1");
        tapRightEdge(pass);
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.getInputType());
        tapRightEdge(pass);
        assertNull(pass.getTransformationMethod());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, pass.getInputType());
    }

    /**
     * Sends only an ACTION_UP, two pixels inside the right edge and halfway down, with no
     * ACTION_DOWN. The field's touch handling must therefore react to the up event at that x
     * alone.
     */
    private static void tapRightEdge(View v) {
        MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, v.getRight() - 2, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(up);
    }

    /**
     * One activity handles both attempts. An unknown address gives the server's toast and keeps
     * the success layout hidden. A known address then swaps the input layout for the success
     * layout and adds exactly one password_resets row.
     */
    @Test
    public void forgotPasswordKnownAndUnknownEmail() throws Exception {
        Host.launch().findViewById(R.id.btn_forgot_pass).performClick();
        Activity forgot = Host.startNext();

        type(forgot, R.id.et_email, "orang@example.org");
        forgot.findViewById(R.id.btn_kirim).performClick();
        Host.settle();
        assertEquals("Email tidak terdaftar", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, forgot.findViewById(R.id.lay_success).getVisibility());

        type(forgot, R.id.et_email, "siti@example.org");
        forgot.findViewById(R.id.btn_kirim).performClick();
        Host.settle();
        System.out.println("forgot password sent: " + Host.describe(forgot));
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.lay_success).getVisibility());
        assertEquals(View.GONE, forgot.findViewById(R.id.lay_input).getVisibility());
        assertEquals(1, Host.server.table("password_resets").size());
    }

    /**
     * The expected number ends in 02, unlike the partner number ending in 01 that the login test
     * checks, so this pins which stored number the button uses. The message text is URL-encoded
     * with %20.
     */
    @Test
    public void whatsAppHelpOpensChatWithStoredCsNumber() throws Exception {
        Host.launch().findViewById(R.id.btn_wa).performClick();
        Intent wa = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=6281200000002&text=Saya%20Butuh%20Bantuan", wa.getDataString());
    }

    /**
     * The topics are cleared first, so the contains check can pass only because of the logout
     * itself. After logout the profile table must be empty, and Splash and then the login screen
     * must start in that order.
     */
    @Test
    public void logoutClearsLoginAndRestartsAtSplash() throws Exception {
        FirebaseMessaging.getInstance().getTopics().clear();
        MainNavigationDrawerActivity main = Host.logIn();
        settingRow(main, "Logout");

        assertEquals("Anda Berhasil Keluar", ShadowToast.getTextOfLatestToast());
        assertFalse(DBHelper.isLogin());
        assertEquals(0, DBProfile.count(DBProfile.class));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("topik_user_logout"));
        assertTrue(main.isFinishing());
        Activity splash = Host.startNext();
        assertEquals(Splash.class, splash.getClass());
        // the emptied tables take a new first sync, which ends on login
        assertEquals(LoginModeUserPass.class, Host.startNext().getClass());
    }

    /**
     * Fills every editable field and taps rb_laki, which the server records as "L". It then checks
     * the server row, the local profile, and that the FRAGMENT tag now holds Setting.
     */
    @Test
    public void editProfileUpdatesServerAndProfileRow() throws Exception {
        MainNavigationDrawerActivity main = Host.logIn();
        Profile page = (Profile) settingRow(main, "Profil");
        View v = page.getView();
        System.out.println("profile page: " + Host.describe(main));
        type(v, R.id.et_nama, "Siti Rahmawati");
        type(v, R.id.et_email, "siti.r@example.org");
        type(v, R.id.et_alamat, "Jl. Sunan Kalijaga 5, Tuban");
        v.findViewById(R.id.rb_laki).performClick();
        v.findViewById(R.id.btn_register).performClick();
        Host.settle();

        Map<String, Object> user = Host.server.find("users", "id", "7");
        assertEquals("Siti Rahmawati", user.get("nama"));
        assertEquals("L", user.get("jenis_kelamin"));
        DBProfile profile = DBHelper.getProfile();
        assertEquals("Siti Rahmawati", profile.getNama());
        assertEquals("siti.r@example.org", profile.getEmail());
        assertEquals("Jl. Sunan Kalijaga 5, Tuban", profile.getAlamat());
        assertEquals("Profil berhasil di ubah", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT") instanceof Setting);
    }

    /**
     * With is_belanja_by_kota set to "yes" before login, saving only a new address must still send
     * and keep the stored city "489"/"Tuban" and the province "11".
     */
    @Test
    public void profileSaveKeepsProvinceAndCity() throws Exception {
        ((Map<String, Object>) Host.server.object("other_setting")).put("is_belanja_by_kota", "yes");
        MainNavigationDrawerActivity main = Host.logIn();
        Profile page = (Profile) settingRow(main, "Profil");
        type(page.getView(), R.id.et_alamat, "Jl. Basuki Rahmat 12, Tuban");
        page.getView().findViewById(R.id.btn_register).performClick();
        Host.settle();

        Map<String, Object> user = Host.server.find("users", "id", "7");
        assertEquals("489", user.get("kota_id"));
        assertEquals("Jawa Timur", user.get("provinsi_nama"));
        DBProfile profile = DBHelper.getProfile();
        assertEquals("Jl. Basuki Rahmat 12, Tuban", profile.getAlamat());
        assertEquals("489", profile.getKotaId());
        assertEquals("Tuban", profile.getKotaNama());
        assertEquals("11", profile.getProvinsiId());
    }

    /**
     * Logs in again with a newly built login activity and the new password. Reaching
     * MainNavigationDrawerActivity shows that the server accepted the change, not only the local
     * row.
     */
    @Test
    public void changedPasswordIsKeptForTheNextLogin() throws Exception {
        MainNavigationDrawerActivity main = Host.logIn();
        SettingAkunLogin page = (SettingAkunLogin) settingRow(main, "Ubah Password");
        System.out.println("change password page: " + Host.describe(main));
        type(page.getView(), R.id.et_akun_login, "rahasiaBaru9");
        page.getView().findViewById(R.id.btn_simpan).performClick();
        Host.settle();

        assertEquals("Password berhasil di ubah", ShadowToast.getTextOfLatestToast());
        assertEquals("rahasiaBaru9", DBHelper.getProfile().getPassword());
        Activity login = Robolectric.buildActivity(LoginModeUserPass.class).setup().get();
        type(login, R.id.no_telp, "081234567890");
        type(login, R.id.password, "rahasiaBaru9");
        login.findViewById(R.id.btn_login).performClick();
        Host.settle();
        assertEquals(MainNavigationDrawerActivity.class, Host.startNext().getClass());
    }

    /**
     * mode_login is set to "otp" before login so that the row reads "Ganti Nomor". The first
     * number is already taken on the server and must leave the profile phone unchanged. The same
     * open page then retries with a free number.
     */
    @Test
    public void otherLoginModeChangesNumberUnlessTaken() throws Exception {
        ((Map<String, Object>) Host.server.object("other_setting")).put("mode_login", "otp");
        MainNavigationDrawerActivity main = Host.logIn();
        SettingAkunLogin page = (SettingAkunLogin) settingRow(main, "Ganti Nomor");
        View v = page.getView();
        type(v, R.id.et_akun_login, "081298765432");
        v.findViewById(R.id.btn_simpan).performClick();
        Host.settle();
        System.out.println("number taken: " + Host.describe(main));
        assertEquals("Nomor telepon sudah dipakai", ShadowToast.getTextOfLatestToast());
        assertEquals("081234567890", DBHelper.getProfile().getPhone());

        type(v, R.id.et_akun_login, "085700001111");
        v.findViewById(R.id.btn_simpan).performClick();
        Host.settle();
        assertEquals("085700001111", DBHelper.getProfile().getPhone());
        assertEquals("085700001111", Host.server.find("users", "id", "7").get("no_telp"));
    }

    /**
     * Looks the field up under the activity's decor view, so the same lookup works for any
     * activity.
     */
    private static EditText type(Activity a, int id, String text) {
        return type(a.getWindow().getDecorView(), id, text);
    }

    /**
     * Returns the field so that a caller can keep acting on it, as the eye-icon test does.
     */
    private static EditText type(View root, int id, String text) {
        EditText field = (EditText) root.findViewById(id);
        field.setText(text);
        return field;
    }

    /** Opens the Setting tab, taps the row with that text and gives the page it opens. */
    private static Object settingRow(MainNavigationDrawerActivity main, String row) {
        ((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(4).performClick();
        // Child index 4 of the tab strip opens Setting. The settle comes before the search, so the
        // list is looked up only after that tap has been processed.
        Host.settle();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // Only rows already laid out as children are searched, so the wanted row must be on
        // screen. If no row matches, nothing is clicked and the result is whatever fragment
        // already held the tag.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((TextView) child.findViewById(R.id.tv_nama_barang)).getText().toString().equals(row)) {
                list.performItemClick(child, i, list.getItemIdAtPosition(i));
            }
        }
        Host.settle();
        // The page that opened is read back by the FRAGMENT tag, so callers cast it to the page
        // they expect.
        return main.getSupportFragmentManager().findFragmentByTag("FRAGMENT");
    }

    /**
     * Three unusable picks in a row, followed by a save, must still report success and leave
     * path_thumbnail on the server exactly as it was.
     */
    @Test
    public void pickedPhotoThatCannotBeReadKeepsTheStoredPhoto() throws Exception {
        MainNavigationDrawerActivity main = Host.logIn();
        Profile page = (Profile) settingRow(main, "Profil");
        Object stored = Host.server.find("users", "id", "7").get("path_thumbnail");
        // the media store has no row for the picture, a gallery gives no file path, then a path whose file is gone
        pickPhoto(main, page, Uri.parse("content://media/external/images/media/5"));
        pickPhoto(main, page, galleryPicture(main, null));
        pickPhoto(main, page, galleryPicture(main, "/sdcard/DCIM/hilang.jpg"));
        page.getView().findViewById(R.id.btn_register).performClick();
        Host.settle();
        assertEquals("Profil berhasil di ubah", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, Host.server.find("users", "id", "7").get("path_thumbnail"));
    }

    /** A picture of a gallery app whose file path (its data column) is that path. */
    private static Uri galleryPicture(MainNavigationDrawerActivity main, final String path) {
        Uri picture = Uri.parse("content://galeri.contoh/foto/5");
        // The fake cursor answers any column name with index 0 and returns the given path,
        // possibly null, for any column. Whatever column the page asks for therefore yields that
        // path.
        shadowOf(main.getContentResolver()).setCursor(picture, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return path;
            }
        });
        return picture;
    }

    /** Taps the photo, picks "Galeri" and answers with that picture. */
    private static void pickPhoto(MainNavigationDrawerActivity main, Profile page, Uri picture) {
        // Clicking list position 1 relies on Galeri being the second item of the dialog. The
        // result is delivered to the same intent the page started, carrying RESULT_OK and the
        // picture as its data.
        page.getView().findViewById(R.id.photo_drawee).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        Host.settle();
    }
}
