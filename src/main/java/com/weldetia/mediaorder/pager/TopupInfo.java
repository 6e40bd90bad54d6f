/*
 * Shows the bank details of a pending top-up and lets the user confirm the transfer or cancel the
 * top-up. The "from_page" argument chooses the source: "after_topup" fills the views from the
 * arguments, while any other value fetches the latest top-up from saldo/history_user and shows or
 * hides the layouts based on the reply. topupId, set by either path, is sent by the confirm dialog
 * to saldo/konfirm_user and by the cancel button to saldo/batal_user. A successful confirmation
 * reloads this page in fetch mode, and a successful cancel goes to Saldo.
 */
package com.weldetia.mediaorder.pager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopupInfo extends BaseFragment implements View.OnClickListener {
    TextView tvNamaBank, tvNoRek, tvAtasNama, tvTransfer, tvNoData, textView54, textView55, textView5511;
    Button btnBatal, btnKonfirmasi;
    LinearLayout lay, layButton;
    /**
     * Taken from the "topup_id" argument or from the server's "id" field; it stays null until one
     * of these has set it.
     */
    String topupId;
    View v;
    Bundle arg;
    Map<String, String> post;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_topup_success, container, false);
        arg = this.getArguments();
        activity.toolbar.setTitle("Topup");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);

        tvNamaBank = (TextView) v.findViewById(R.id.tv_bank);
        tvNoRek = (TextView) v.findViewById(R.id.tv_norek);
        tvAtasNama = (TextView) v.findViewById(R.id.tv_atasnama);
        tvTransfer = (TextView) v.findViewById(R.id.tv_transfer);
        tvNoData = (TextView) v.findViewById(R.id.tv_no_data);
        lay = (LinearLayout) v.findViewById(R.id.lay);
        layButton = (LinearLayout) v.findViewById(R.id.lay_button);
        btnBatal = (Button) v.findViewById(R.id.btn_batal);
        btnKonfirmasi = (Button) v.findViewById(R.id.btn_konfirmasi);
        textView5511 = (TextView) v.findViewById(R.id.textView5511);
        textView54 = (TextView) v.findViewById(R.id.textView54);
        textView55 = (TextView) v.findViewById(R.id.textView55);

        // The arguments must carry "from_page"; any other value, including the empty string, takes
        // the fetch branch.
        if(arg.getString("from_page").equals("after_topup")) {
            tvNamaBank.setText(arg.getString("bank"));
            tvNoRek.setText(arg.getString("no_rek"));
            tvAtasNama.setText(arg.getString("atas_nama"));
            topupId = arg.getString("topup_id");
            tvTransfer.setText(Helper.setCurrencyFloat(arg.getString("transfer")));
        } else {
            // The progress bar is shown and both layouts hidden until the history reply decides
            // what is visible.
            activity.mainProgressBar.setVisibility(View.VISIBLE);
            lay.setVisibility(View.GONE);
            layButton.setVisibility(View.GONE);

            // This local map is separate from the field post, which only the confirm and cancel
            // handlers use.
            Map<String, String> post = new Hashtable<>();
            post.put("user_id", DBHelper.getProfile().getUserId());

            new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "saldo/history_user", post, "", null, new HTTPRequest.Callback<JSONObject>() {
                @Override
                public Void success(JSONObject params) throws JSONException {
                    // The reply must contain a "history" object; the fields read below come from
                    // it.
                    JSONObject h = params.getJSONObject("history");

                    // If any field is missing or unreadable, the catch hides both the details and
                    // the buttons, so no half-filled top-up is shown.
                    try {
                        topupId = h.getString("id");
                        tvNamaBank.setText(h.getString("bank"));
                        tvNoRek.setText(h.getString("no_rek"));
                        tvAtasNama.setText(h.getString("atas_nama"));
                        tvTransfer.setText(Helper.setCurrencyFloat(h.getString("nominal")));
                        lay.setVisibility(View.VISIBLE);
                        // A status of "Confirm" means the user has already confirmed: the two
                        // instruction lines are hidden, a waiting message replaces them, and the
                        // buttons stay hidden. Any other status shows them.
                        if(h.getString("status").equals("Confirm")) {
                            textView54.setVisibility(View.GONE);
                            textView55.setVisibility(View.GONE);
                            textView5511.setText("Topup sudah Anda konfirmasi, silahkan menunggu verifikasi dari Admin kami, Terimakasih :) ");
                        } else {
                            layButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        layButton.setVisibility(View.GONE);
                        lay.setVisibility(View.GONE);
                    }

                    activity.mainProgressBar.setVisibility(View.GONE);
                    return null;
                }

                @Override
                public Void failed(String msg) {
                    // On failure, only the no-data text is shown, because both layouts were hidden
                    // before the request.
                    activity.mainProgressBar.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    Log.i("TopupInfo", msg);
                    return null;
                }
            });
        }


        // The confirm button opens a dialog that collects the sender's bank, account holder and
        // account number.
        btnKonfirmasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                View promptsView = layoutInflater.inflate(R.layout.dialog_konfirmasi, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setView(promptsView);

                final EditText norek =(EditText) promptsView.findViewById(R.id.et_norek);
                final EditText an =(EditText) promptsView.findViewById(R.id.et_an);
                final EditText nmBank =(EditText) promptsView.findViewById(R.id.et_bank);

                // Making the dialog non-cancelable means it can only be closed with one of its two
                // buttons.
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("KONFIRMASI",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                Helper.hideKeyboard(getContext(), v);

                                btnKonfirmasi.setText("Loading...");
                                // The request combines the three dialog fields with topupId and
                                // the user id of the stored profile.
                                post = new Hashtable<String, String>();
                                post.put("user_id", DBHelper.getProfile().getUserId());
                                post.put("topup_id", topupId);
                                post.put("bank", nmBank.getText().toString());
                                post.put("atas_nama", an.getText().toString());
                                post.put("no_rek", norek.getText().toString());

                                new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "saldo/konfirm_user", post, "", null, new HTTPRequest.Callback<JSONObject>() {
                                    @Override
                                    public Void success(JSONObject params) throws JSONException {
                                        Toast.makeText(getContext(), "Topup Telah di konfirmasi, topup akan di verifikasi Admin", Toast.LENGTH_SHORT).show();
                                        Bundle b = new Bundle();
                                        // An empty "from_page" makes the new TopupInfo take the
                                        // fetch branch, so it shows the updated "Confirm" status
                                        // from the server.
                                        b.putString("from_page", "");
                                        FragmentHelper frg1 = new FragmentHelper();
                                        frg1.toPage(getFragmentManager(), b, new TopupInfo(), "pager", false);
                                        return null;
                                    }

                                    @Override
                                    public Void failed(String msg) {
                                        Toast.makeText(getContext(), "Ada kesalahan, coba beberapa saat lagi", Toast.LENGTH_SHORT).show();
                                        // Restores the button label so the user can try confirming
                                        // again.
                                        btnKonfirmasi.setText("Konfirmasi");
                                        return null;
                                    }
                                });
                            }
                        })
                        .setNegativeButton("BATAL",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        btnBatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling does not ask for confirmation; the request is sent as soon as the
                // button is tapped.
                btnBatal.setText("Loading...");
                post = new Hashtable<String, String>();
                post.put("user_id", DBHelper.getProfile().getUserId());
                post.put("topup_id", topupId);

                new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "saldo/batal_user", post, "", null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        Toast.makeText(getContext(), "Topup berhasil di batalakan, terimakasih", Toast.LENGTH_SHORT).show();
                        FragmentHelper frg1 = new FragmentHelper();
                        // After a successful cancel the user goes to the Saldo page instead of
                        // reloading this one.
                        frg1.toPage(getFragmentManager(), new Bundle(), new Saldo(), "pager", false);

                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        Toast.makeText(getContext(), "Ada kesalahan, coba beberapa saat lagi", Toast.LENGTH_SHORT).show();
                        btnBatal.setText("Batalkan Topup");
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
        // On resume the title becomes "Info Topup", while onCreateView sets "Topup".
        activity.toolbar.setTitle("Info Topup");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
    }

    /**
     * Only the toolbar's back icon uses this listener; it opens a new Topup form.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                FragmentHelper frg1 = new FragmentHelper();
                frg1.toPage(getFragmentManager(), new Bundle(), new Topup(), "pager", true);
        }
    }
}
