/*
 * Builds the form from the login mode. On SIMPAN it posts the user id and the one changed value;
 * on success it writes that value into the local profile and returns to Setting. The mode is read
 * once in onCreateView into isUserPass, and the click handler, both callbacks and onResume all
 * reuse it, so they stay consistent even if the setting changes while the page is open. The button
 * stays disabled while a request runs and is enabled again only on failure.
 */
package com.weldetia.mediaorder.pager;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setting row "Ubah Password" / "Ganti Nomor": sends the new password (login mode "userpass") or the
 * new phone number to "user/update_akun_login" and, once the server accepts it, keeps it in the
 * profile row with id 1.
 */
public class SettingAkunLogin extends BaseFragment implements View.OnClickListener {

    EditText etAkunLogin;
    Button btnSimpan;
    /**
     * Decided once each time the view is created. It selects the hint, the input type, the POST
     * key, the profile field and the messages.
     */
    boolean isUserPass;
    /**
     * Rebuilt on every tap, so a retry after a failure sends only the latest value.
     */
    Map<String, String> post;

    public SettingAkunLogin() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_akun_login, container, false);
        // Same rule as the row label in Setting.
        isUserPass = DBHelper.getSetting().getLoginMode().equals("userpass");

        activity.toolbar.setTitle(isUserPass ? "Ubah Password" : "Ganti Nomor");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layBtnPromo.setVisibility(View.GONE);

        etAkunLogin = (EditText) v.findViewById(R.id.et_akun_login);
        btnSimpan = (Button) v.findViewById(R.id.btn_simpan);
        if (isUserPass) {
            etAkunLogin.setHint("Password baru");
            // Adding the password variation to the text class masks the typed characters.
            etAkunLogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            etAkunLogin.setHint("Nomor telepon baru");
            etAkunLogin.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSimpan.setText("Loading...");
                // Disabling the button stops a second tap from sending a duplicate request while
                // the first is still pending.
                btnSimpan.setEnabled(false);
                // Captured before the request so that the success callback saves exactly what was
                // sent, even if the field is edited in the meantime.
                final String value = etAkunLogin.getText().toString();
                post = new Hashtable<String, String>();
                post.put("user_id", DBHelper.getProfile().getUserId());
                // Exactly one of "password" or "no_telp" is sent, chosen by the mode. The value
                // goes out as typed, even when it is empty.
                post.put(isUserPass ? "password" : "no_telp", value);
                new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "user/update_akun_login", post, "", null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        // The profile is fetched at the moment of success, and only the field that
                        // changed is set before saving.
                        DBProfile profile = DBHelper.getProfile();
                        if (isUserPass) profile.setPassword(value);
                        else profile.setPhone(value);
                        profile.save();
                        Toast.makeText(getContext(), isUserPass ? "Password berhasil di ubah" : "Nomor berhasil di ubah", Toast.LENGTH_SHORT).show();
                        // The button is not enabled again here, because the page is replaced by
                        // Setting.
                        new FragmentHelper().toPage(getFragmentManager(), new Bundle(), new Setting(), "pager", true);
                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        // The server's reason is shown and the form stays for another try.
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        btnSimpan.setText("SIMPAN");
                        btnSimpan.setEnabled(true);
                        return null;
                    }
                });
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title and back icon are restored because other fragments change the shared toolbar.
        activity.toolbar.setTitle(isUserPass ? "Ubah Password" : "Ganti Nomor");
        activity.toolbar.setNavigationIcon(R.drawable.back);
    }

    @Override
    public void onClick(View v) {
        // The toolbar's back icon returns to Setting.
        new FragmentHelper().toPage(getFragmentManager(), new Bundle(), new Setting(), "pager", false);
    }
}
