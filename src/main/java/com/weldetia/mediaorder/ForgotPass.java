/*
 * Password-reset screen: the user enters an email and taps send, which calls the server's
 * forgotPassTokoKota API with that email in the query string. On success the input layout is
 * hidden and a success layout with a button to the login screen is shown. On failure the server's
 * message is shown in a toast and the send button is restored so the user can try again.
 */
package com.weldetia.mediaorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.HTTPRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPass extends AppCompatActivity{


    EditText etEmail;
    Button btnKirim;
    LinearLayout layInput;
    LinearLayout laySuccess;
    Button btnToLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);

        etEmail = (EditText) findViewById(R.id.et_email);
        btnKirim = (Button) findViewById(R.id.btn_kirim);
        layInput = (LinearLayout) findViewById(R.id.lay_input);
        laySuccess = (LinearLayout) findViewById(R.id.lay_success);
        btnToLogin = (Button) findViewById(R.id.btn_tologin);

        //on button klik
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label doubles as the loading indicator; only the failure path puts
                // "Kirim" back, because on success the whole input layout is hidden.
                btnKirim.setText("Loading ...");
                // Uri.encode escapes the email so characters such as "+" or "&" cannot break the
                // query string; the request carries no post map.
                new HTTPRequest().execute(Volley.newRequestQueue(getApplicationContext()),
                        getApplicationContext(), Const.ORIGIN_URL + "/index.php?r=api/forgotPassTokoKota" + "&email=" + Uri.encode(etEmail.getText().toString()),
                        null, "", null, new HTTPRequest.Callback<JSONObject>() {

                            @Override
                            public Void success(JSONObject params) throws JSONException {
                                // Swapping the two layouts replaces the form with the confirmation
                                // view in place.
                                layInput.setVisibility(View.GONE);
                                laySuccess.setVisibility(View.VISIBLE);

                                return null;
                            }

                            @Override
                            public Void failed(String msg) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                btnKirim.setText("Kirim");
                                return null;
                            }
                        });
            }
        });


        //btn login
        btnToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so back from the login screen returns here.
                Intent i = new Intent(getApplicationContext(), LoginModeUserPass.class);
                startActivity(i);
            }
        });
    }
}
