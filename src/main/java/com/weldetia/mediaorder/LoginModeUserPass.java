/*
 * Phone-and-password login screen. onCreate requests the app's runtime permissions, colors the
 * status bar, reads profile row 1 and wires four listeners: a WhatsApp help link, a
 * forgot-password link, a show/hide toggle on the password field's right icon, and the login
 * button. A login tap posts phone, password and the Firebase instance token to the server, using
 * isSubmitting to block duplicate requests. On success the callback writes the returned user into
 * settings row 1 and profile row 1, marks the user logged in, starts the position update service
 * and opens MainNavigationDrawerActivity; on failure it resets the button and shows the server
 * message.
 */
package com.weldetia.mediaorder;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.db.DBSetting;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.services.UpdatePositionListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.orm.SugarRecord;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModeUserPass extends AppCompatActivity {

    EditText noTelp;
    EditText pass;
    Map<String, String> post;
    Button btnLogin;
    public Toolbar toolbar;
    TextView btnForgotPass;
    /**
     * Starts true, meaning the password text is readable; the touch listener flips it each time
     * the eye icon is tapped.
     */
    boolean isShowPasswordText = true;
    /**
     * Set when a request is sent and cleared on every path that leaves the screen open for another
     * try, so repeated taps send only one login.
     */
    boolean isSubmitting = false;
    LinearLayout btnWa;

    /**
     * Holds profile row 1 read in onCreate; it stays null when that read throws SQLiteException.
     */
    List<DBProfile> dbProfileFindToken;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mode_user_pass);

        Helper.setTitle(getSupportActionBar(), "Login");

        //minta permission
        int PERMISSION_ALL = 1;
        // All permissions are requested in one dialog batch; PERMISSION_ALL (1) is the request
        // code that identifies the result.
        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.DISABLE_KEYGUARD,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        ActivityCompat.requestPermissions(this, PERMISSIONS,PERMISSION_ALL );


        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21, hence the version check; older devices keep
        // the default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getApplicationContext().getResources().getColor(R.color.baseColor));
        }

        // A database error here is only logged so the login screen still opens.
        try{
            dbProfileFindToken = SugarRecord.find(DBProfile.class, "id=?", "1");

        }catch(SQLiteException ex){
            Log.i("appdev", ex.toString());
        }

        btnWa = (LinearLayout) findViewById(R.id.btn_wa);

        btnForgotPass = (TextView) findViewById(R.id.btn_forgot_pass);
        noTelp = (EditText) findViewById(R.id.no_telp);
        pass= (EditText) findViewById(R.id.password);
        pass.setOnTouchListener(new PasswordVisibilityTouchListener());
        btnForgotPass.setOnClickListener(new ForgotPassClickListener());
        btnLogin= (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new LoginClickListener());
        btnWa.setOnClickListener(new WhatsAppHelpListener());

    }


    class WhatsAppHelpListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Opens a WhatsApp send link to the customer service number from settings with a
            // pre-filled, already percent-encoded message.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + DBHelper.getSetting().getNomorCSWATokoKota() +  "&text=Saya%20Butuh%20Bantuan"));
            startActivity(i);
        }
    }

    class ForgotPassClickListener implements  View.OnClickListener{

        @Override
        public void onClick(View view) {
            Intent i = new Intent(getApplicationContext(), ForgotPass.class);
            startActivity(i);
        }
    }





    class PasswordVisibilityTouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
            // eye icon; the field needs one for this check.
            final int DRAWABLE_RIGHT = 2;

            // true when the finger is lifted over the right-hand icon
            boolean isClickedIcon = motionEvent.getAction() == MotionEvent.ACTION_UP && (motionEvent.getRawX() >= (pass.getRight() - pass.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()));

            // A lift counts as an icon tap when its raw X reaches the icon's area: with getRight()
            // 600 and icon width 48, any X from 552 up qualifies.
            if (isClickedIcon) {
                Drawable imgLock = getApplicationContext().getResources().getDrawable(R.drawable.ic_lock_black_24dp);
                // Currently readable, so mask the text and show the plain eye icon as the way to
                // reveal it again.
                if (isShowPasswordText) {
                    pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pass.setCompoundDrawablesWithIntrinsicBounds(imgLock, null, getApplicationContext().getResources().getDrawable(R.drawable.ic_visibility_black_24dp), null);
                    isShowPasswordText = false;

                }
                else if (!isShowPasswordText) {
                    // Currently masked, so drop the transformation to show plain text and switch
                    // to the crossed-out eye icon.
                    pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    pass.setTransformationMethod(null);
                    pass.setCompoundDrawablesWithIntrinsicBounds(imgLock, null, getApplicationContext().getResources().getDrawable(R.drawable.ic_visibility_off_black_24dp), null);
                    isShowPasswordText = true;

                }
                // Consuming the icon tap keeps the EditText from also handling it; all other
                // touches return false and reach normal editing.
                return true;
            }
            return false;
        }




    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow just closes this screen.
        finish(); return true;
    }

    class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Ignores taps while a request is outstanding; the callback's failed path or the local
            // error branches clear the flag.
            if (!isSubmitting) {
                isSubmitting = true;
                btnLogin.setText("LOADING...");
                // A fresh Hashtable per attempt; it rejects null values, which is fine since
                // EditText text is never null.
                post = new Hashtable<>();
                post.put("no_telp", noTelp.getText().toString());
                post.put("password", pass.getText().toString());

                //get firebase token
                String tokenFirebaseInstanceID = FirebaseInstanceId.getInstance().getToken();

                try {

                    // The request is sent only when the instance token is usable; otherwise the
                    // user is told to wait and the button is reset for a retry.
                    if (tokenFirebaseInstanceID != null && !tokenFirebaseInstanceID.equals("null") && tokenFirebaseInstanceID != "") {
                        post.put("firebase_token", tokenFirebaseInstanceID);
                        // Posts no_telp, password and firebase_token; LoginResponseCallback
                        // handles both outcomes.
                        new HTTPRequest().execute(Volley.newRequestQueue(getApplicationContext()),
                                getApplicationContext(), Const.BASE_URL + "user/login_mode_user_pass",
                                post, "", null, new LoginResponseCallback());

                    } else {
                        Toast.makeText(getApplicationContext(), "Sedang menyiapkan data, mohon tunggu", Toast.LENGTH_SHORT).show();
                        isSubmitting = false;
                        btnLogin.setText("LOGIN");

                    }

                } catch (NullPointerException ex) {
                    // Any NullPointerException raised while building or sending the request is
                    // logged and the submit state is reset like a failure.
                    Log.i("appdev", ex.getMessage());

                    Toast.makeText(getApplicationContext(), "Terdapat kesalahan, ulangi beberapa saat lagi", Toast.LENGTH_SHORT).show();
                    isSubmitting = false;
                    btnLogin.setText("LOGIN");
                }


            }
        }

        class LoginResponseCallback extends HTTPRequest.Callback<JSONObject> {

            @Override
            public Void success(JSONObject params) throws JSONException {
                // The response must contain a "user" object; every field read below comes from it.
                JSONObject data = params.getJSONObject("user");
                Log.i("appdev", "sudah masuk sini");

                // Settings row ID 1 must already exist; an empty result would make get(0) throw.
                List<DBSetting> dbSettings = SugarRecord.find(DBSetting.class, "ID=?", "1");
                dbSettings.get(0).setNomorCSWAPartner(data.getString("no_cs"));
                dbSettings.get(0).save();


                //save ke db profile
                try {
                    // Profile row 1 is reused when present so a new login overwrites the stored
                    // profile instead of adding rows.
                    List<DBProfile> dbProfileFind = SugarRecord.find(DBProfile.class, "id=?", "1");
                    DBProfile newDBProfil = null;

                    if (dbProfileFind.size() > 0) {
                        newDBProfil = dbProfileFind.get(0);
                        Log.i("appdev p size", dbProfileFind.size() + "");

                    } else {
                        newDBProfil = new DBProfile();

                    }

                    // Each key must be present or get throws JSONException; a JSON null arrives as
                    // the string "null" through toString.
                    newDBProfil.setPhone(data.get("no_telp").toString());
                    newDBProfil.setNama(data.get("nama").toString());
                    newDBProfil.setAlamat(data.get("alamat").toString());
                    Log.i("appdev foto", data.get("path_thumbnail").toString());
                    newDBProfil.setFoto(data.get("path_thumbnail").toString());
                    newDBProfil.setJenisKelamin(data.get("jenis_kelamin").toString());
                    // The activation code is cleared because this login did not go through
                    // activation.
                    newDBProfil.setKodeAktifasi(null);
                    newDBProfil.setEmail(data.get("email").toString());
                    newDBProfil.setUserId(data.get("id").toString());
                    newDBProfil.setCodeInvite(data.get("code_credit").toString());
                    newDBProfil.setProvinsiId(data.get("provinsi_id").toString());
                    newDBProfil.setProvinsiNama(data.get("provinsi_nama").toString());
                    newDBProfil.setKotaId(data.get("kota_id").toString());
                    newDBProfil.setKotaNama(data.get("kota_nama").toString());
                    newDBProfil.setUsername(data.get("username").toString());
                    newDBProfil.setPassword(data.get("password").toString());
                    newDBProfil.setDefaultKotaId(data.get("default_kota_id").toString());
                    newDBProfil.setDefaultKotaNama(data.get("kota").toString());
                    newDBProfil.setAdminLat(data.get("admin_lat").toString());
                    newDBProfil.setAdminLng(data.get("admin_lng").toString());
                    newDBProfil.save();

                    // The login flag is set only after the profile has been saved.
                    DBHelper.setLogin();
                    Log.i("appdev", "berhasil insert");

                    // Stored as the server's raw string, for example "null" when the field is JSON
                    // null.
                    DBHelper.setIsInputCodeInvite(data.get("is_input_code_invite").toString());


                    //hide keyboard
                    Helper.hideKeyboard(getApplicationContext(), getWindow().getDecorView().getRootView());


                    //jalanin service update position
                    Intent intentUpdatePosition = new Intent(getApplicationContext(), UpdatePositionListener.class);
                    // Starts the position update service now that the user and admin coordinates
                    // are saved.
                    startService(intentUpdatePosition);

                    //masuk ke menu utama
                    final Intent i = new Intent(LoginModeUserPass.this, MainNavigationDrawerActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK plus finish keeps the login screen off the back stack
                    // of the main activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(i);
                    finish();





                } catch (SQLiteException t) {
                    // A database error here is only logged; no navigation happens.
                    Log.i("appdev", "insert db profil at login  " + t.toString());
                }


                return null;
            }

            @Override
            public Void failed(String msg) {
                // Restores the button and clears isSubmitting so the user can correct the input
                // and try again.
                btnLogin.setText("LOGIN");
                isSubmitting = false;
                Toast.makeText(getApplicationContext(), msg + "", Toast.LENGTH_SHORT).show();

                return null;
            }
        }
    }
}
