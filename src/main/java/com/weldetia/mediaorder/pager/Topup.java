/*
 * Lets the user request a balance top-up to one of the locally stored banks and then moves on to
 * the top-up info page. onCreateView sets up the shared toolbar and copies every stored bank into
 * five parallel lists that feed the spinner. The spinner's selection listener fills namaBank,
 * noRek and atasNama, which the top-up click handler then reads. The click handler posts the
 * amount and bank to saldo/topup and, on success, opens TopupInfo with a Bundle of transfer
 * details. The toolbar's back icon always leads to Saldo.
 */
package com.weldetia.mediaorder.pager;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.BaseAdapterSpinnerBank;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBBank;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Topup extends BaseFragment implements View.OnClickListener {
    Button btnTopup, btnRiwayat;
    EditText etAtasNama, etNominal;
    List<DBProfile> dbProfileList;
    Spinner spBank;
    /**
     * Parallel lists filled in the same order from DBHelper.getBank(), so one spinner position
     * indexes the same bank in all five.
     */
    ArrayList<String> bankNama, bankIcon, bankId, bankNoRek, bankAtasNama;
    /**
     * Set only by the spinner's selection listener and null until a bank has been selected; the
     * top-up handler checks namaBank for that reason.
     */
    String namaBank, noRek, atasNama;
    View v;
    Map<String, String> post;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_topup, container, false);
        activity.toolbar.setTitle("Topup");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.mainProgressBar.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);

        btnTopup = (Button) v.findViewById(R.id.btn_topup);
        btnRiwayat = (Button) v.findViewById(R.id.btn_riwayat);
        etAtasNama = (EditText) v.findViewById(R.id.et_atas_nama);
        etNominal = (EditText) v.findViewById(R.id.et_nominal);

        //spBank
        bankNama = new ArrayList<>();
        bankIcon = new ArrayList<>();
        bankId = new ArrayList<>();
        bankNoRek = new ArrayList<>();
        bankAtasNama = new ArrayList<>();

        // Each DBBank adds one entry to every list, so the lists always have equal length; with no
        // banks they stay empty and the spinner shows nothing.
        List<DBBank> dbBanks = DBHelper.getBank();
        for(DBBank dbBank: dbBanks) {
            bankNama.add(dbBank.getBankNama());
            bankIcon.add(dbBank.getBankIcon());
            bankId.add(dbBank.getBankId());
            bankNoRek.add(dbBank.getBankNorek());
            bankAtasNama.add(dbBank.getBankAtasNama());
        }

        btnRiwayat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("from_page", "history");
                Helper.hideKeyboard(getContext(), v);
                FragmentHelper frg1 = new FragmentHelper();
                frg1.toPage(getFragmentManager(), b, new TopupInfo(), "pager", true);
            }
        });

        spBank = (Spinner) v.findViewById(R.id.spBank);
        // The adapter gets only names and icons, but its positions match the other lists because
        // all were filled in one loop.
        BaseAdapterSpinnerBank bankAdapter = new BaseAdapterSpinnerBank(getContext(), bankNama, bankIcon);
        spBank.setAdapter(bankAdapter);
        spBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the spinner position used across the parallel lists, e.g. selecting
                // position 2 takes the name, holder and account number of the third stored bank.
                namaBank = bankNama.get(i);
                atasNama = bankAtasNama.get(i);
                noRek = bankNoRek.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        try {
            // Looks up the profile row with id 1; if SQLiteException is thrown it is swallowed and
            // dbProfileList keeps its previous value.
            dbProfileList = DBProfile.find(DBProfile.class, "id=?", "1");
        } catch (SQLiteException e) { }

        btnTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no bank stored the spinner reports no selection, and there is no bank to send.
                if (namaBank == null) {
                    Toast.makeText(getContext(), "Bank tujuan belum tersedia", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button stays disabled until a callback runs, so repeated taps cannot send a
                // second request while one is pending.
                btnTopup.setText("Loading...");
                btnTopup.setEnabled(false);
                post = new Hashtable<String, String>();
                // The user id comes from the first profile row found above.
                post.put("user_id", dbProfileList.get(0).getUserId());
                post.put("atas_nama", "");
                post.put("nominal", etNominal.getText().toString());
                post.put("bank", namaBank);

                // Posts the form to the saldo/topup endpoint; exactly one of success or failed is
                // expected to handle the reply.
                new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "saldo/topup", post, "", null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        // A successful reply must hold a "saldo" object; its "nominal" string
                        // becomes the "transfer" amount passed on, and a missing key throws
                        // JSONException.
                        JSONObject jo = params.getJSONObject("saldo");
                        Bundle b = new Bundle();
                        b.putString("from_page", "after_topup");
                        b.putString("bank", namaBank);
                        b.putString("no_rek", noRek);
                        b.putString("atas_nama", atasNama);
                        b.putString("transfer", jo.getString("nominal"));

                        Helper.hideKeyboard(getContext(), v);
                        b.putString("from_page", "history");
                        Helper.hideKeyboard(getContext(), v);
                        FragmentHelper frg1 = new FragmentHelper();
                        frg1.toPage(getFragmentManager(), b, new TopupInfo(), "pager", true);

                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        // Restores the button's label and enabled state so the user can try again,
                        // and shows the server's message.
                        btnTopup.setText("TOPUP");
                        btnTopup.setEnabled(true);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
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
        // Sets the title again on resume because other fragments change the shared toolbar.
        activity.toolbar.setTitle("Topup");
    }

    /**
     * Only the toolbar's back icon uses this listener, so any click goes to the Saldo page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                FragmentHelper frg1 = new FragmentHelper();
                frg1.toPage(getFragmentManager(), new Bundle(), new Saldo(), "pager", true);
        }
    }
}
