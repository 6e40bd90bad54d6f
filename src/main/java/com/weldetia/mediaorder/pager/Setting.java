/*
 * Shows a three-row settings list whose rows open the profile page, open the account login page,
 * or log the user out. The adapter pairs the label and icon lists by index, and the tapped
 * position picks the switch branch, so row order must match across names, icons and cases. Logout
 * clears the stored login flags, resets the three order helpers, drops and recreates the Sugar
 * tables and restarts at Splash. The back key sends the app to the home screen, and the toolbar's
 * navigation icon opens the drawer.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.Splash;
import com.weldetia.mediaorder.adapter.AdapterSetting;
import com.weldetia.mediaorder.db.DBConst;
import com.weldetia.mediaorder.helper.BarangHelper;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FoodOrderHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.OjekOrderHelper;
import com.google.firebase.messaging.FirebaseMessaging;
import com.orm.SchemaGenerator;
import com.orm.SugarContext;
import com.orm.SugarDb;

import java.util.ArrayList;
import java.util.List;

public class Setting extends BaseFragment implements View.OnClickListener{

    ListView lv;
    /**
     * Holds the result of the id 1 lookup; logout writes its first record back, and the field
     * stays null if the lookup threw.
     */
    List<DBConst> dbConst;
    /**
     * Starts empty so that a failed lookup makes the logout row report not logged in, since only
     * the value "1" counts as logged in.
     */
    String isLogin = "";
    ArrayList<String> name;
    ArrayList<Integer> icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting, container, false);

        activity.toolbar.setTitle("Setting");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.menu);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layErrorConnection.setVisibility(View.GONE);
        activity.layBtnPromo.setVisibility(View.GONE);

        name = new ArrayList<>();
        name.add("Profil");
        // Row 1 reads "Ubah Password" for login mode "userpass" and "Ganti Nomor" for any other
        // mode; either label opens the same SettingAkunLogin page and uses the same second icon.
        if (DBHelper.getSetting().getLoginMode().equals("userpass")) {
            name.add("Ubah Password");
        } else {
            name.add("Ganti Nomor");
        }
        name.add("Logout");

        icon = new ArrayList<>();
        icon.add(R.drawable.profile);
        icon.add(R.drawable.phone);
        icon.add(R.drawable.exit);

        // A SQLiteException here is swallowed, leaving dbConst unset and isLogin empty.
        try {
            dbConst = DBConst.find(DBConst.class, "id=?", "1");
            isLogin = dbConst.get(0).getIsLogin();
        } catch (SQLiteException sqle) {
            // table not available yet; treated as not logged in
        }


        ArrayAdapter adapter = new AdapterSetting(getContext(), icon, name);
        lv = (ListView)v.findViewById(android.R.id.list);
        lv.setDivider(null);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0 to 2 match the order in which names were added; a position with no
                // case does nothing.
                switch (i) {

                    case 0 : // profile

                        Bundle b = new Bundle();
                        b.putString("fromPage", "Setting");
                        FragmentHelper frg = new FragmentHelper();
                        frg.toPage(getFragmentManager(), b, new Profile(), "pager", true);


                        break;
                    case 1: // ganti nomer/pass
                        (new FragmentHelper()).toPage(getFragmentManager(), new Bundle(), new SettingAkunLogin(), "pager", true);

                        break;
                    case 2 : // logout

                        // Only an isLogin of exactly "1" logs out; any other value, including the
                        // empty default, just shows the not-logged-in toast and never touches
                        // dbConst.
                        if (isLogin.equals("1")) {

                            // Both flags are set to "0" and saved before the tables are dropped
                            // below.
                            dbConst.get(0).setIsLogin("0");
                            dbConst.get(0).setIsReceiveKodeAktifasi("0");
                            dbConst.get(0).save();

                            FoodOrderHelper.resetOrder();
                            BarangHelper.resetOrder();
                            OjekOrderHelper.resetOrder();

                            // The Sugar context is terminated before the tables are deleted and
                            // initialised again before the schema is created, so the database
                            // comes back with freshly created tables.
                            SugarContext.terminate();
                            SchemaGenerator schemaGenerator = new SchemaGenerator(getContext());
                            schemaGenerator.deleteTables(new SugarDb(getContext()).getDB());
                            SugarContext.init(getContext());
                            schemaGenerator.createDatabase(new SugarDb(getContext()).getDB());

                            Toast.makeText(getContext(), "Anda Berhasil Keluar", Toast.LENGTH_SHORT).show();

                            FirebaseMessaging.getInstance().subscribeToTopic("topik_user_logout");

                            // NEW_TASK plus finishing this activity makes Splash the new starting
                            // point, so back from Splash does not lead to the finished activity.
                            Intent main = new Intent(getContext(), Splash.class);
                            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(main);
                            getActivity().finish();

                        } else {

                            Toast.makeText(getContext(), "Anda Belum Login", Toast.LENGTH_SHORT).show();

                        }
                        break;
                }
            }
        });

        // The root view must be focusable in touch mode to receive key events; otherwise the
        // back-key listener below is never called.
        v.setFocusableInTouchMode(true);
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back starts the HOME intent and returns true to consume the event, so the app
                // goes to the background instead of leaving this page.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Intent setIntent = new Intent(Intent.ACTION_MAIN);
                    setIntent.addCategory(Intent.CATEGORY_HOME);
                    setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(setIntent);
                    return true;
                } else
                    return false;
            }
        });


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the activity and other pages change it, so its title is set again
        // on return.
        activity.toolbar.setTitle("Setting");
    }
    @Override
    public void onClick(View view) {
        view.getId();
        // The navigation icon here is the menu icon, so a tap opens the drawer from the start
        // edge.
        activity.drawer.openDrawer(Gravity.START);
    }
}
