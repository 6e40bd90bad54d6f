/*
 * Builds the ride-order screen: labels for pickup, destination, distance and price are refreshed
 * every 300 ms from static fields in Const by a background thread. The vendor grid is filled from
 * every stored DBTarif row. Tapping a vendor records its name in Const and, once both address
 * labels no longer show their prompts, sends a driving Distance Matrix request through GeoTask.
 * The address labels open GetMap with an extra saying which end is being picked. The order button
 * copies the note fields into Const and opens OrderOjekDetail only when Const holds a nonzero
 * price and distance.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterTypeVendor;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBTarif;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.GeoTask;
import com.weldetia.mediaorder.helper.Helper;
import com.orm.query.Select;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class OrderOjek extends Fragment {

    ImageButton btnOrder;
    GridView gv;
    Thread t;
    TextView btnAddressFrom, btnAddressTo, tvTotalJarak, tvTotalPrice;
    EditText etKetLainTo, etKetLainFrom;
    /**
     * Rows loaded when the view is created; grid positions follow their list order.
     */
    List<DBTarif> dbtarif;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_order_ojek, container, false);

        btnAddressFrom = (TextView) v.findViewById(R.id.tv_alamat_from);
        btnAddressTo = (TextView) v.findViewById(R.id.tv_alamat_to);
        etKetLainFrom = (EditText) v.findViewById(R.id.et_alamat_ket_lain_from);
        etKetLainTo = (EditText) v.findViewById(R.id.et_alamat_ket_lain_to);
        tvTotalJarak = (TextView) v.findViewById(R.id.tv_total_jarak);
        tvTotalPrice = (TextView) v.findViewById(R.id.tv_total_price);
        btnOrder = (ImageButton) v.findViewById(R.id.btn_detail);

        // Periodically refreshes the labels from the shared order state
        t = new Thread() {

            @Override
            public void run() {
                try {
                    // The loop ends when the thread is interrupted; an interrupt during sleep
                    // throws InterruptedException, caught below, which also ends the thread.
                    while (!isInterrupted()) {
                        Thread.sleep(300);
                        try {
                            // If getActivity() returns null after the fragment detaches, the
                            // resulting exception is caught below and interrupts the thread, so
                            // the loop stops.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvTotalJarak.setText(Const.orderOjekJarak+" km");
                                    tvTotalJarak.invalidate();
                                    // The price is turned into a string by concatenation before
                                    // Helper.setCurrencyFloat formats it.
                                    tvTotalPrice.setText(Helper.setCurrencyFloat(Const.orderOjekPrice+""));
                                    tvTotalPrice.invalidate();
                                    btnAddressFrom.setText(Const.orderOjekAddressFrom);
                                    btnAddressFrom.invalidate();
                                    btnAddressTo.setText(Const.orderOjekAddressTo);
                                    btnAddressTo.invalidate();
                                }
                            });
                        } catch (Exception e) {
                            interrupt();
                            Log.i("aufa22", e.toString());
                        }
                    }
                } catch (InterruptedException e) {
                    Log.i("aufat", e.toString());

                }
            }
        };
        t.start();

        // vendor types shown in the grid
        ArrayList<String> nameTypeVendor = new ArrayList();
        ArrayList<Integer> iconTypeVendor = new ArrayList();
        // A failed query leaves both lists empty, so the grid shows no vendors.
        try {
            dbtarif = Select.from(DBTarif.class).list();
            for (int i = 0; i < dbtarif.size(); i++) {
                nameTypeVendor.add(dbtarif.get(i).getName());
                // Each known name gets its own drawable, with "Ojek" using menu_layanan; any other
                // name adds a grid label but no icon entry.
                switch (dbtarif.get(i).getName()) {
                    case "Carter":
                        iconTypeVendor.add(R.drawable.carter);
                        break;
                    case "Ojek":
                        iconTypeVendor.add(R.drawable.menu_layanan);
                        break;
                    case "Taxi":
                        iconTypeVendor.add(R.drawable.taxi);
                        break;
                    case "Pickup":
                        iconTypeVendor.add(R.drawable.pickup);
                        break;
                }
            }
        } catch (SQLiteException e) {
        }

        ArrayAdapter adapter = new AdapterTypeVendor(getContext(), nameTypeVendor, iconTypeVendor);
        gv = (GridView) v.findViewById(R.id.gv_diver);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes nameTypeVendor, which is in the same order the adapter
                // received.
                Const.orderOjekTypeVendor = nameTypeVendor.get(i);
                // Compares the label text with the prompt strings, so the request is sent only
                // after both labels show chosen addresses copied from Const by the polling thread.
                if(!btnAddressFrom.getText().toString().equals("Pilih Alamat Penjemputan  >")&&!btnAddressTo.getText().toString().equals("Pilih Alamat Tujuan  >")) {
                    try {
                        // Encoding keeps spaces and commas valid in the query string, e.g. "Jl.
                        // Merdeka 1" becomes "Jl.+Merdeka+1".
                        String encodeFrom = URLEncoder.encode(Const.orderOjekAddressFrom, "UTF-8").toString();
                        String encodeTo = URLEncoder.encode(Const.orderOjekAddressTo, "UTF-8").toString();
                        // Asks the Distance Matrix service for one origin and one destination in
                        // driving mode, using the key from string resources.
                        String uri = Const.BASE_URL_GOOGLE_API + "distancematrix/json?origins=" + encodeFrom + "&destinations=" + encodeTo + "&mode=driving&key=" + getContext().getString(R.string.google_maps_matrix_key);
                        Log.i("aufa", uri);
                        GeoTask gt = new GeoTask(getContext());
                        // The request runs inside GeoTask; this handler does not wait for its
                        // result.
                        gt.execute(uri);
                    } catch (UnsupportedEncodingException e) {
                        Log.i("aufa", "tidak bisa convert url");
                    }
                }
                // Shown on every tap, whether or not a distance request was sent.
                Toast.makeText(getContext(), "Layanan " + nameTypeVendor.get(i) + " Telah dipilih", Toast.LENGTH_SHORT).show();
            }
        });

        btnAddressFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "fromPage" extra tells GetMap that the pickup address is being chosen.
                Intent i = new Intent(getContext(), GetMap.class);
                i.putExtra("fromPage", "OrderOjekFrom");
                startActivity(i);
            }
        });

        btnAddressTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), GetMap.class);
                // Same screen as for pickup, marked as the destination.
                i.putExtra("fromPage", "OrderOjekTo");
                startActivity(i);
            }
        });

        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notes are stored before the check, so they stay in Const even when the order is
                // refused.
                Const.orderOjekFromKet=etKetLainFrom.getText().toString();
                Const.orderOjekToKet=etKetLainTo.getText().toString();

                // Both values must be nonzero; a price of 15000 with distance 0 still shows the
                // error toast.
                if(Const.orderOjekPrice!=0&&Const.orderOjekJarak!=0){
                    Bundle b=new Bundle();
                    FragmentHelper frg = new FragmentHelper();
                    // An empty Bundle is passed, so nothing reaches the detail page through
                    // fragment arguments.
                    frg.toPage(getFragmentManager(), b, new OrderOjekDetail(), "pager", true);

                }else{
                    Toast.makeText(getContext(),"Masukkan order yang benar", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the labels go with the view; a new view starts its own thread
        t.interrupt();
    }

}
