/*
 * Runs the shipping step of a goods order: the user picks a courier, a RajaOngkir cost quote is
 * fetched for it, and the order is then posted to the app's server. Order data travels through
 * static Const fields and BarangHelper. The quote reads the origin city and total weight from
 * Const and writes the shipping cost back into Const.orderBarangBiayaKirim, which the send button
 * later posts as price_antar. The send button is hidden on every courier selection and shown again
 * only when a quote succeeds. Cancelling and a successful send both clear the order through
 * BarangHelper.resetOrder.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.MainNavigationDrawerActivity;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterJasaPengiriman;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.BarangHelper;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.helper.RajaOngkirRequest;
import com.weldetia.mediaorder.helper.WS;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class Pengiriman extends BaseFragment implements View.OnClickListener{

    View v;
    /**
     * Form body for the order request; it is rebuilt on each send press, so no fields carry over
     * from an earlier attempt.
     */
    MultiValueMap<String, String> post;
    EditText etAlamat;
    Button btnKirim,btnCancel;
    LinearLayout layProgress;
    LinearLayout layInfo;
    Spinner spJasa;
    TextView tvBiayaKirim,tvKota,tvTotalBerat,tvTotalBiaya,tvHari,tvHargaBarang;
    TextView tvAlamatLengkap;
    Bundle arg;
    ArrayList<Integer> iconJasa;
    ArrayList<String> namaJasa;
    /**
     * Name of the selected courier as listed in namaJasa; it is set on each spinner selection,
     * lower-cased for the quote request and upper-cased for the order.
     */
    String jasa = "";
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        v              = inflater.inflate(R.layout.fragment_pengiriman, container, false);
        activity.toolbar.setTitle("Pengiriman");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);

        arg = getArguments();

        // The two lists are parallel: position i of namaJasa pairs with the logo at position i of
        // iconJasa, and the spinner position indexes namaJasa directly, so both must be extended
        // together and in the same order.
        iconJasa = new ArrayList<>();
        namaJasa = new ArrayList<>();
        iconJasa.add(R.drawable.logo_jne);
        iconJasa.add(R.drawable.logo_tiki);
        iconJasa.add(R.drawable.logo_pos);

        namaJasa.add("JNE");
        namaJasa.add("TIKI");
        namaJasa.add("POS");

        tvAlamatLengkap = v.findViewById(R.id.et_alamat);
        tvKota          = v.findViewById(R.id.tv_kota);
        tvBiayaKirim    = v.findViewById(R.id.tv_biaya_kirim);
        tvTotalBiaya    = v.findViewById(R.id.tv_total_biaya);
        tvTotalBerat    = v.findViewById(R.id.tv_total_berat);
        layProgress     = v.findViewById(R.id.lay_progress);
        layInfo         = v.findViewById(R.id.lay_info);
        tvHari          = v.findViewById(R.id.tv_hari);
        tvHargaBarang   = v.findViewById(R.id.tv_harga_barang);
        btnKirim        = v.findViewById(R.id.btn_kirim);
        btnCancel       = v.findViewById(R.id.btn_cancel);
        etAlamat        = v.findViewById(R.id.et_alamat);

        // Cancel drops the whole order, restarts the main activity in a new task, then finishes
        // the current activity so Back does not return to this form.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BarangHelper.resetOrder();
                Intent i = new Intent(getContext(), MainNavigationDrawerActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                activity.finish();
            }
        });

        spJasa = v.findViewById(R.id.spJasa);
        AdapterJasaPengiriman jasaAdapter = new AdapterJasaPengiriman(getContext(), namaJasa, iconJasa);
        spJasa.setAdapter(jasaAdapter);
        // Android also reports the spinner's first selection when it is laid out, so a quote for
        // JNE at position 0 is requested as soon as the page opens; each later pick requests a
        // fresh one.
        spJasa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                jasa = namaJasa.get(i);
                // While the quote loads, the info panel and send button are hidden, so the user
                // cannot send with a cost from an earlier courier.
                layProgress.setVisibility(View.VISIBLE);
                layInfo.setVisibility(View.GONE);
                btnKirim.setVisibility(View.GONE);
                // Quote parameters: the origin comes from the order's city id in Const, the
                // destination from the stored profile's city id, and the weight from the order's
                // total weight.
                Map<String,String> post = new Hashtable<>();
                post.put("origin", Const.orderBarangKotaId);
                post.put("destination", DBHelper.getProfile().getKotaId());
                post.put("weight", Const.orderBarangTotalBerat+"");
                post.put("courier",jasa.toLowerCase());

                Map<String,String> header = new Hashtable<>();
                header.put("key","YOUR_RAJAONGKIR_API_KEY");

                // The quote result arrives in success as one JSON object that must hold both etd
                // and value, or getString throws JSONException.
                new RajaOngkirRequest().execute(getContext(), Const.BASE_URL_RAJAONGKIR+"starter/cost/",post,"",header
                        , new RajaOngkirRequest.Callback<JSONObject>() {

                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        String etd;
                        if(jasa.equals("POS")){
                            // POS gives the estimate in hours; convert to days
                            String[] s = params.getString("etd").split(" ");
                            // Integer division drops partial days: an estimate beginning with 36
                            // gives 36/24 = 1, and one below 24 gives 0.
                            etd = Integer.parseInt(s[0])/24+"";

                        }else{
                            etd = params.getString("etd");
                        }
                        // The cost is stored in Const so the send button can post it as
                        // price_antar; the total shown adds it to the goods price, e.g. 50000 +
                        // 18000 gives 68000.
                        Const.orderBarangBiayaKirim = Float.parseFloat(params.getString("value"));
                        tvBiayaKirim.setText(Helper.setCurrencyFloat(params.getString("value")));
                        tvHari.setText(etd+" Hari");
                        tvKota.setText(DBHelper.getProfile().getKotaNama());
                        tvTotalBerat.setText(Const.orderBarangTotalBerat+" gr");
                        tvHargaBarang.setText(Helper.setCurrencyFloat(Const.orderBarangTotalBiaya+""));
                        tvTotalBiaya.setText(Helper.setCurrencyFloat(Const.orderBarangTotalBiaya+Float.parseFloat(params.getString("value"))+""));

                        layProgress.setVisibility(View.GONE);
                        layInfo.setVisibility(View.VISIBLE);
                        btnKirim.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.VISIBLE);
                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        // The quote failed: the progress goes and the reason shows, so the user can
                        // pick a courier again.
                        if(DBHelper.getClassName().equals("Pengiriman")) {
                            layProgress.setVisibility(View.GONE);
                            Toast.makeText(getContext(), msg != null ? msg : "Terdapat kesalahan, mohon periksa koneksi internet Anda", Toast.LENGTH_SHORT).show();
                        }
                        Log.i("aufa",""+msg);
                        return null;
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled while the order is sent; the failure path sets the
                // label back and enables it.
                btnKirim.setText("Loading ...");
                btnKirim.setEnabled(false);
                // price is recomputed by BarangHelper.hitungTotalBiaya() at send time rather than
                // taken from the displayed total, and order_barang carries the cart as JSON from
                // BarangHelper.JSONOrder().
                post = new LinkedMultiValueMap<>();
                post.add("user_id"          , DBHelper.getProfile().getUserId());
                post.add("vendor_id"        , null);
                post.add("order_lat"        , Const.orderBarangLat);
                post.add("order_lng"        , Const.orderBarangLng);
                post.add("order_ket_lain"   , Const.orderBarangKet);
                post.add("order_method"     , "Ekspedisi");
                post.add("status"           , "Pending");
                post.add("price"            , BarangHelper.hitungTotalBiaya()+"");
                post.add("order_barang"     ,BarangHelper.JSONOrder());
                // The address joins the profile's city name with the text typed in etAlamat,
                // giving the form "Kota : city , Lengkap : typed text".
                post.add("order_alamat"     ,"Kota : "+DBHelper.getProfile().getKotaNama()+" , Lengkap : "+etAlamat.getText().toString());
                post.add("km"               ,Const.orderBarangJarak);
                post.add("price_antar"      ,Const.orderBarangBiayaKirim+"");
                post.add("tipe_barang"      ,"6");
                // The courier name is sent upper-case, matching the spinner labels.
                post.add("jasa_kirim"       ,jasa.toUpperCase());

                new WS().execute(Const.BASE_URL + "/barang/order_barang", post, "", new WS.Callback<LinkedHashMap<String, Object>>() {

                    @Override
                    public Void success(LinkedHashMap<String, Object> params) throws JSONException {
                        // On success the order is cleared and FragmentHelper opens the Riwayat
                        // page in place of this one, using the tag "pager".
                        Toast.makeText(getContext(), "Pesanan Anda berhasil",Toast.LENGTH_SHORT).show();
                        BarangHelper.resetOrder();
                        FragmentHelper frg = new FragmentHelper();
                        frg.toPage(getFragmentManager(),new Bundle(),new Riwayat(),"pager",true);
                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        if(DBHelper.getClassName().equals("Pengiriman")) {
                            btnKirim.setText("KIRIM");
                            btnKirim.setEnabled(true);
                            // A msg equal to the literal string "null" counts as having no server
                            // message: a generic connection toast is shown and the button is
                            // relabelled KIRIM ULANG. Any other msg is shown as it is, and the
                            // label returns to KIRIM.
                            if(!msg.equals("null")) {
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getContext(), "Terdapat kesalahan, mohon periksa koneksi internet Anda", Toast.LENGTH_SHORT).show();
                                btnKirim.setText("KIRIM ULANG");
                                btnKirim.setEnabled(true);
                            }
                        }
                        Log.i("aufa",msg.toString());
                        return null;
                    }
                });

            }
        });
        return v;
    }
    @Override
    public void onClick(View view) {
    }
    /**
     * The toolbar belongs to the activity and other pages set its title, so the title is restored
     * on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.toolbar.setTitle("Pengiriman");

    }
}
