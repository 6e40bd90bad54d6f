/*
 * Shows the user's balance fetched from the server, with a button for an invite code and one that
 * opens Topup. onCreateView configures the shared activity toolbar and overlays, then sets the
 * invite button's visibility from two local settings. It also starts an HTTPRequest whose
 * callbacks swap the local progress bar for the formatted balance. The back key on this view sends
 * the user to the home screen instead of popping the fragment stack.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBConst;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Saldo extends BaseFragment implements View.OnClickListener{
    Button btnInputCodeInvite,btnTopup;
    ProgressBar bar;
    TextView tvSaldo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_saldo, container, false);
        activity.toolbar.setTitle("Plafon");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.menu);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layErrorConnection.setVisibility(View.GONE);
        activity.mainProgressBar.setVisibility(View.GONE);
        activity.layBtnPromo.setVisibility(View.GONE);

        btnInputCodeInvite = (Button)v.findViewById(R.id.btn_input_code_invite);
        bar = (ProgressBar)v.findViewById(R.id.bar);
        // The button becomes INVISIBLE, keeping its space, when row 1 of DBConst reports
        // getIsInputCodeInvte as yes; any lookup error is only logged and leaves the button
        // visible.
        try {
            List<DBConst> dbConstFind = DBConst.find(DBConst.class, "id=?", "1");
            if (dbConstFind.size() > 0 && dbConstFind.get(0).getIsInputCodeInvte().equals("yes")) {
                btnInputCodeInvite.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            Log.i("aufa",e.toString());
        }
        tvSaldo = (TextView)v.findViewById(R.id.tv_saldo);
        // The URL ends with the user id from DBHelper.getProfile(), and the request runs on the
        // activity's shared Volley queue; tvSaldo is made visible only in the success callback.
        new HTTPRequest().execute(activity.volleyRequestQuee,getContext(), Const.BASE_URL + "user/get_saldo/" + DBHelper.getProfile().getUserId(), null,
                "", null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        // The saldo field is read as a string and formatted by
                        // Helper.setCurrencyFloat; a missing field throws JSONException back to
                        // HTTPRequest.
                        tvSaldo.setText(Helper.setCurrencyFloat(params.getString("saldo")));
                        tvSaldo.setVisibility(View.VISIBLE);
                        bar.setVisibility(View.GONE);
                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        Log.i("aufa","point err "+msg);
                        // On failure only the spinner is hidden; tvSaldo keeps whatever visibility
                        // the layout gives it.
                        bar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                        return null;
                    }
                });
        // When inviting is switched off the button is GONE, which overrides the INVISIBLE set
        // above; this check sits outside any try, so an exception here escapes onCreateView.
        if (DBHelper.getSettingService().getIsInvitFriendActive().equals("no"))
            btnInputCodeInvite.setVisibility(View.GONE);
        btnInputCodeInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                FragmentHelper frg = new FragmentHelper();
                b.putString("toPage","Saldo");
            }
        });
        btnTopup = (Button)v.findViewById(R.id.btn_saldo);
        btnTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHelper frg = new FragmentHelper();
                frg.toPage(getFragmentManager(),new Bundle(),new Topup(),"pager",true);
            }
        });
        // The root has to be focusable in touch mode for its key listener to receive the back key.
        v.setFocusableInTouchMode(true);
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {


                    // Back starts the home intent, which puts the app in the background rather
                    // than returning to the previous fragment; returning true consumes the event,
                    // while other keys return false and pass on.
                    Intent setIntent = new Intent(Intent.ACTION_MAIN);
                    setIntent.addCategory(Intent.CATEGORY_HOME);
                    setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(setIntent);
                    return true;
                }
                return false;}
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.toolbar.setTitle("Plafon");
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            default:
                activity.drawer.openDrawer(Gravity.START);
                break;
        }
    }
}
