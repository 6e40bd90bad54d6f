/*
 * Shows the user's point balance and a grid of redeemable items, and lets the user exchange points
 * for a chosen quantity of one item. onCreateView sets up the host activity's shared toolbar and
 * then sends two HTTP requests. One stores the balance in `point` and shows it. The other builds
 * the MHadiah list and binds it to the grid. Tapping an item opens a dialog whose plus and minus
 * buttons keep quantity, remaining balance, points needed and remaining stock in step, all held as
 * text in the dialog's views. The exchange button posts those values and, on success, moves to
 * PointPage.
 */
package com.weldetia.mediaorder.pager;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterHadiah;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.model.MHadiah;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hadiah extends BaseFragment implements View.OnClickListener {

    View v;
    GridView gv;
    TextView tvPointMain;
    /**
     * Balance as the raw server string. It stays null until the point request succeeds, and the
     * dialog parses it with Integer.parseInt for every calculation.
     */
    String point;

    String beforePoint ;
    /**
     * Held in a field so the exchange callbacks can dismiss it. Each item tap replaces it with the
     * newly created dialog.
     */
    AlertDialog alertDialog;

    /**
     * Spinner for the balance. It is hidden on both success and failure of the point request.
     */
    ProgressBar bar1;
    /**
     * Loading layout for the grid. It is hidden only after the item list is bound, so it stays
     * visible if that request fails.
     */
    LinearLayout layBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_hadiah, container, false);
        // The toolbar belongs to the host activity and is shared with other pages, so this page
        // resets its title, insets, navigation icon and listener each time its view is created.
        activity.toolbar.setTitle("Hadiah");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);

        activity.toolbar.setNavigationIcon(R.drawable.back);
        // The back arrow calls this fragment's onClick, which goes to PointPage.
        activity.toolbar.setNavigationOnClickListener(this);

        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layBtnPromo.setVisibility(View.GONE);

        bar1 = (ProgressBar)v.findViewById(R.id.bar1);
        layBar = (LinearLayout)v.findViewById(R.id.lay_bar);


        tvPointMain = (TextView)v.findViewById(R.id.tv_point);
        // The URL ends with the user id of the locally stored profile.
        new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL+"point/user/"+ DBHelper.getProfile().getUserId(), null, "", null, new HTTPRequest.Callback<JSONObject>() {
            @Override
            public Void success(JSONObject params) throws JSONException {
                point = params.getString("point");

                bar1.setVisibility(View.GONE);
                tvPointMain.setVisibility(View.VISIBLE);

                tvPointMain.setText(point);
                return null;
            }

            @Override
            public Void failed(String msg) {
                Log.i("aufa", "point err "+msg);
                bar1.setVisibility(View.GONE);
                // On failure `point` stays null, so the existing guard keeps grid taps from
                // opening the dialog.
                Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                return null;
            }
        });


        // Filled inside the item callback. Grid positions match its indices, which the dialog uses
        // through `pos`.
        final ArrayList<MHadiah> hadiahs = new ArrayList<>();


        new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "point/hadiah", null, "", null, new HTTPRequest.Callback<JSONObject>() {
            @Override
            public Void success(JSONObject params) throws JSONException {
                // Each element must carry all six keys read below, or getString throws
                // JSONException.
                JSONArray jh = params.getJSONArray("hadiah");
                for (int i =0; i < jh.length(); i++)
                {
                    JSONObject o = jh.getJSONObject(i);

                    MHadiah h = new MHadiah();
                    h.setId(o.getString("id"));
                    h.setNama(o.getString("nama"));
                    h.setStock(o.getString("jumlah_stock"));
                    h.setPoint(o.getString("point"));
                    // The photo value is passed through Helper.convertImgURL before it is stored.
                    h.setFoto(Helper.convertImgURL(o.getString("foto")));
                    h.setDeskripsi(o.getString("deskripsi"));

                    hadiahs.add(h);
                }


                gv = (GridView)v.findViewById(R.id.gv);
                ArrayAdapter adapter = new AdapterHadiah(getContext(), hadiahs);
                gv.setAdapter(adapter);
                layBar.setVisibility(View.GONE);

                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {
                        // The dialog counts with the user's points, so it opens only once they are known.
                        if (point == null) return;

                        LayoutInflater li = LayoutInflater.from(getContext());
                        View promptsView = li.inflate(R.layout.dialog_tukar_point, null);

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                        alertDialogBuilder.setView(promptsView);


                        // In the dialog, tv_point shows the balance left after the current
                        // selection. It starts at the full balance.
                        final TextView tvPointAnda = (TextView)promptsView.findViewById(R.id.tv_point);
                        tvPointAnda.setText(point);

                        final TextView tvStokHadiah = (TextView)promptsView.findViewById(R.id.tv_stok);
                        tvStokHadiah.setText(hadiahs.get(pos).getStock());

                        // Stock is fixed at the moment the dialog opens and caps the quantity.
                        // tvStokHadiah then counts down as the quantity rises.
                        final int stok = Integer.parseInt(tvStokHadiah.getText().toString());

                        final TextView tvPointNeeded = (TextView)promptsView.findViewById(R.id.tv_point_needed);

                        final TextView tvAmbil = (TextView)promptsView.findViewById(R.id.tv_ambil);
                        final Button btnTukar     = (Button)promptsView.findViewById(R.id.btn_tukar);

                        ImageView btnMin = (ImageView)promptsView.findViewById(R.id.btn_min);
                        ImageView btnPlus = (ImageView)promptsView.findViewById(R.id.btn_plus);

                        btnPlus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Example with balance 100, item cost 30, stock 5 and a quantity
                                // of 0. The first tap gives quantity 1, remaining 70, needed 30
                                // and stock 4. The third tap gives quantity 3 and remaining 10. A
                                // fourth tap needs 120 > 100, so nothing changes.
                                if(Integer.parseInt(tvStokHadiah.getText().toString()) > 0) {

                                    if (Integer.parseInt(tvAmbil.getText().toString()) + 1 <= stok) {
                                        int pointNeeded;

                                        // The cost limit checks against the original balance
                                        // `point`, not the displayed remainder. The new total is
                                        // quantity+1 times the item cost.
                                        if(Integer.parseInt(point) >= Integer.parseInt(hadiahs.get(pos).getPoint()) * (Integer.parseInt(tvAmbil.getText().toString())+1)) {
                                            pointNeeded = (Integer.parseInt(tvAmbil.getText().toString()) + 1) * Integer.parseInt(hadiahs.get(pos).getPoint());
                                            tvAmbil.setText("" + (Integer.parseInt(tvAmbil.getText().toString()) + 1));

                                            Log.i("aufa ","point anda : "+ tvPointAnda.getText().toString());

                                            tvPointAnda.setText("" + (Integer.parseInt(point) - pointNeeded));

                                            tvPointNeeded.setText("" + pointNeeded);

                                            tvStokHadiah.setText("" + (Integer.parseInt(tvStokHadiah.getText().toString()) - 1));
                                        }
                                    }
                                }

                            }
                        });

                        btnMin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Decrements only while the quantity is above zero, so the
                                // quantity never goes negative.
                                if (Integer.parseInt(tvAmbil.getText().toString()) > 0) {
                                    int pointNeeded;

                                    // With quantity 3 and cost 30, the new total is 2*30=60.
                                    pointNeeded = (Integer.parseInt(tvAmbil.getText().toString()) - 1) * Integer.parseInt(hadiahs.get(pos).getPoint());

                                    tvPointAnda.setText("" + (Integer.parseInt(tvPointAnda.getText().toString()) + pointNeeded));

                                    pointNeeded = (Integer.parseInt(tvAmbil.getText().toString()) - 1) * Integer.parseInt(hadiahs.get(pos).getPoint());
                                    tvAmbil.setText("" + (Integer.parseInt(tvAmbil.getText().toString()) - 1));

                                    // The displayed balance is finally recomputed from the
                                    // original `point`. In the example it becomes 100-60=40,
                                    // needed shows 60, and stock rises by one.
                                    tvPointAnda.setText("" + (Integer.parseInt(point) - pointNeeded));

                                    tvPointNeeded.setText("" + pointNeeded);

                                    tvStokHadiah.setText("" + (Integer.parseInt(tvStokHadiah.getText().toString()) + 1));
                                }
                            }
                        });


                        btnTukar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The button is disabled while the request runs so repeated taps
                                // do not send duplicate exchanges. On both success and failure the
                                // dialog is dismissed instead of the button being re-enabled.
                                btnTukar.setText("Loading...");
                                btnTukar.setEnabled(false);
                                // before_point is the original balance. after_point and qty are
                                // read back from the dialog's text, so the server receives exactly
                                // what the dialog shows.
                                Map<String, String> post = new Hashtable<>();
                                post.put("user_id", DBHelper.getProfile().getUserId());
                                post.put("hadiah_id", hadiahs.get(pos).getId());
                                post.put("before_point", point);
                                post.put("after_point", tvPointAnda.getText().toString() );
                                post.put("qty", tvAmbil.getText().toString());
                                Log.i("aufa", DBHelper.getProfile().getUserId());
                                Log.i("aufa", hadiahs.get(pos).getId());
                                Log.i("aufa", point);
                                Log.i("aufa", tvPointAnda.getText().toString());
                                Log.i("aufa", tvAmbil.getText().toString());

                                new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "point/ambil_hadiah", post, "", null, new HTTPRequest.Callback<JSONObject>() {
                                    @Override
                                    public Void success(JSONObject params) throws JSONException {

                                        Toast.makeText(getContext(),"Penukaran point berhasil", Toast.LENGTH_SHORT).show();
                                        alertDialog.dismiss();
                                        // After a successful exchange this page is replaced by
                                        // PointPage.
                                        new FragmentHelper().toPage(getFragmentManager(), new Bundle(), new PointPage(), "pager", false);
                                        return null;
                                    }

                                    @Override
                                    public Void failed(String msg) {

                                        Toast.makeText(getContext(),"Penukaran point gagal ", Toast.LENGTH_SHORT).show();
                                        alertDialog.dismiss();
                                        Log.i("aufa", "point err "+msg);
                                        return null;
                                    }
                                });
                            }
                        });

                        // Back or an outside tap closes the dialog without sending anything.
                        alertDialogBuilder.setCancelable(true);

                        alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    }
                });
                return null;
            }

            @Override
            public Void failed(String msg) {
                // On failure the error is only logged. The grid stays empty and layBar stays
                // visible.
                Log.i("aufa", "hadiah err "+msg);
                return null;
            }
        });

        return v;
    }

    @Override
    public void onClick(View view) {

        FragmentHelper frg = new FragmentHelper();
        // Handles the toolbar's back arrow by opening PointPage.
        frg.toPage(getFragmentManager(), new Bundle(), new PointPage(), "pager", true);
    }
}
