/*
 * Shows the shopping cart held in the parallel static lists of Const, where index i is the same
 * item in every list, and prices each line against its discount tiers. onCreateView sizes this
 * fragment's own per-item lists to the cart. It picks a tier for each item from its quantity plus
 * that of items sharing its tag, and updateFirstDiscount writes the line price and discount fields
 * back into Const. refreshAdapter then rebuilds AdapterCart over both sets of lists and recomputes
 * the count, total price and weight. The continue button copies those totals to Const and opens
 * GetMapBarang; from_page "delete_item" removes an item and reopens the cart.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterCart;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.BarangHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.model.MDiscount;

import java.util.ArrayList;

public class Cart extends BaseFragment implements View.OnClickListener{

    TextView tvTotalHarga,tvTotalQty, tvDetail;
    ListView lv;
    ArrayAdapter adapter = null;
    RelativeLayout line1, line2;
    /**
     * These per-item working lists run parallel to Const.orderBarangId, are filled with defaults
     * in onCreateView, and are handed to AdapterCart together with the Const lists on each
     * refresh.
     */
    ArrayList<Float> hargaTidakBerubah = new ArrayList<>();
    ArrayList<Boolean> isFirst = new ArrayList<>();
    ArrayList<String> hargaOrigin = new ArrayList<>();
    ArrayList<Float> potonganDiscount = new ArrayList<>();
    ArrayList<Integer> jumKelipatan = new ArrayList<>();
    ArrayList<Integer> indexbarang = new ArrayList<>();
    ArrayList<Integer> qtyFromTag = new ArrayList<>();
    ArrayList<Double> newTotalHargaItem = new ArrayList<>();
    ArrayList<Integer> minBeliArr = new ArrayList<>();
    ArrayList<Float> discount = new ArrayList<>();
    /**
     * The tier search below stops at the first tier whose range holds the quantity, so it expects
     * each item's tiers to rise in minBeli.
     */
    ArrayList<ArrayList<MDiscount>> discounts = new ArrayList<>();
    Button btnLanjut;
    View v;
    LinearLayout layEmpty, layDetail;
    Bundle arg;
    String fromPage;
    BarangHelper barangHelper;
    /**
     * refreshAdapter sets these and the continue button reads them; berat is the summed line
     * weight.
     */
    int total, berat;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_cart,container,false);

        arg = getArguments();
        // arg and from_page must both be present, because the delete check below calls
        // fromPage.equals without a null test.
        fromPage = arg.getString("from_page");

        barangHelper = new BarangHelper();
        layEmpty = (LinearLayout) v.findViewById(R.id.lay_empty);
        layDetail = (LinearLayout) v.findViewById(R.id.lay_detail);

        tvDetail = (TextView) v.findViewById(R.id.tv_detail);
        line1 = (RelativeLayout) v.findViewById(R.id.line1);
        line2 = (RelativeLayout) v.findViewById(R.id.line2);

        activity.toolbar.setTitle("Cart");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);

        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);


        activity.layBtnPromo.setVisibility(View.GONE);


        tvTotalQty = (TextView) v.findViewById(R.id.tv_total_qty);
        tvTotalHarga = (TextView) v.findViewById(R.id.tv_total_harga);
        lv = (ListView) v.findViewById(android.R.id.list);


        // Every list gets a slot for item i before any code indexes it, so all of them keep the
        // size of Const.orderBarangId while this loop runs.
        for (int i = 0 ; i < Const.orderBarangId.size(); i++) {
            hargaTidakBerubah.add(0.0f);
            isFirst.add(true);
            hargaOrigin.add("0");
            potonganDiscount.add(0.0f);
            jumKelipatan.add(0);
            newTotalHargaItem.add(0.0);
            indexbarang.add(0);
            qtyFromTag.add(0);
            minBeliArr.add(0);
            discount.add(0f);
            discounts.add(new ArrayList<MDiscount>());
            discounts.set(i, BarangHelper.getInfoDiscounts(Const.orderBarangId.get(i)));
            Log.i("devlog", "discount cart size " + discounts.get(i).size());
            if (discounts.get(i) != null && discounts.get(i).size() > 0) {
                // Find the discount tier for the quantity; past the last tier, get(l+1) throws and the catch handles it
                for (int l = 0 ; l < discounts.get(i).size(); l++) {
                    // newQty adds the quantities of other items with the same tag and only chooses
                    // the tier; oldQty is the item's own quantity and is what updateFirstDiscount
                    // prices.
                    int newQty = Const.orderBarangQty.get(i);
                    int oldQty = Const.orderBarangQty.get(i);

                    if (Const.orderBarangIsHaveTag.get(i).equals("yes")) {
                        newQty += BarangHelper.getOtherTagQty(Const.orderBarangTagId.get(i), Const.orderBarangId.get(i));
                        Log.i("devlog qtytag " , "" + newQty);
                    }

                    try {

                        Log.i("devlog,", "min beli " + discounts.get(i).get(l).getMinBeli());
                        Log.i("devlog,", "qty " + newQty);

                        // Tier l covers minBeli(l) up to just below minBeli(l+1). With tiers at 5
                        // and 10, quantity 7 matches tier 0 as "plus" and quantity 3 is below tier
                        // 0 and goes "min". Quantity 12 passes tier 0; at l=1, reading tier 2
                        // throws and the catch applies tier 1 as "plus". A minBeli that is not an
                        // integer also lands in the catch.
                        if (newQty >= Integer.parseInt(discounts.get(i).get(l).getMinBeli()) && newQty < Integer.parseInt(discounts.get(i).get(l+1).getMinBeli())) {
                            Log.i("devlog", "masuk diskon atas dan bawah");

                            Const.orderBarangDiscount.set(i, Float.parseFloat(discounts.get(i).get(l).getDiscount()));

                            updateFirstDiscount(i,l, oldQty, "plus");
                            break;
                        } else if (newQty < Integer.parseInt(discounts.get(i).get(l).getMinBeli())){
                            Log.i("devlog", "masuk tidak dapat diskon");

                            // The "min" call below sets this back to 0.
                            Const.orderBarangDiscount.set(i, Float.parseFloat(discounts.get(i).get(l).getDiscount()));

                            updateFirstDiscount(i,l, oldQty, "min");
                            break;
                        }
                    } catch (Exception e) {
                        Log.i("devlog", "lebih dari diskon terakhir");
                        if (newQty < Integer.parseInt(discounts.get(i).get(l).getMinBeli())) {
                            Log.i("devlog", "masuk tidak punya diskon");

                            Const.orderBarangDiscount.set(i, Float.parseFloat(discounts.get(i).get(l).getDiscount()));

                            updateFirstDiscount(i,l,oldQty,"min");
                            break;
                        } else if (newQty >= Integer.parseInt(discounts.get(i).get(l).getMinBeli())){
                            Log.i("devlog", "masuk diskon akhir");
                            Log.i("devlog", discounts.get(i).get(l).getDiscount());

                            Const.orderBarangDiscount.set(i, Float.parseFloat(discounts.get(i).get(l).getDiscount()));
                            potonganDiscount.set(i, Float.parseFloat(discounts.get(i).get(discounts.get(i).size() - 1).getDiscount()));


                            updateFirstDiscount(i,l,oldQty,"plus");
                            break;
                        }

                    }

                }


            } else {


                // Without tiers the line costs the unit price times the quantity, cut to a whole
                // number for orderBarangPrice, while newTotalHargaItem keeps the fraction; unit
                // 1500.5 and quantity 3 give 4501.5 and the price "4501".
                long totalHargaSatuan = (long) (Double.parseDouble(Const.orderBarangHargaTidakBerubah.get(i)) * Const.orderBarangQty.get(i));

                newTotalHargaItem.set(i, (Double.parseDouble(Const.orderBarangHargaTidakBerubah.get(i)) * Const.orderBarangQty.get(i)) );
                Const.orderBarangPrice.set(i, "" + totalHargaSatuan);

                // Items with tiers are refreshed through updateFirstDiscount, so the adapter is
                // rebuilt once per item.
                refreshAdapter();
            }



        }
        // An empty cart has no line to refresh it: this shows its empty panel.
        if (Const.orderBarangId.size() <= 0) {
            refreshAdapter();
        }
        btnLanjut = (Button) v.findViewById(R.id.btn_lanjut);
        btnLanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The totals come from the last refreshAdapter run, and the four extras pass on
                // this fragment's own arguments.
                Const.orderBarangTotalBerat = berat;
                Const.orderBarangTotalBiaya = total;

                Intent iMap = new Intent(getContext(), GetMapBarang.class);
                iMap.putExtra("from_page", "barang_list");
                iMap.putExtra("kat_nama", arg.getString("kat_nama"));
                iMap.putExtra("kat_id", arg.getString("kat_id"));
                iMap.putExtra("barang_id", arg.getString("barang_id"));
                iMap.putExtra("type_shop", arg.getString("type_shop"));
                getContext().startActivity(iMap);

            }
        });

        // This branch removes the item's tag quantity and the item itself, then leaves. An empty
        // cart returns to Mainmenu; otherwise a new Cart with from_page "barang_kategori" rebuilds
        // every price from the shortened lists without deleting again.
        if (fromPage.equals("delete_item")) {
            Log.i("devlog", "delete " + arg.getString("tag_id") + " " + arg.getString("barang_id"));

            BarangHelper.delQtyBarangTag(arg.getString("tag_id"), arg.getString("barang_id"));
            barangHelper.delById(arg.getString("barang_id"));

            adapter.notifyDataSetChanged();

            Toast.makeText(getContext(), "Item berhasil di hapus", Toast.LENGTH_SHORT).show();
            if (Const.orderBarangId.size() <= 0) {
                FragmentHelper frg = new FragmentHelper();
                Bundle b = new Bundle();
                frg.toPage(getFragmentManager(), b, new Mainmenu(), "pager", false);
            } else {
                Bundle bb = new Bundle();
                bb.putString("from_page", "barang_kategori");
                FragmentHelper frg = new FragmentHelper();
                frg.toPage(getFragmentManager(), bb, new Cart(), "pager", false);
            }
        }
        return v;
    }


    /**
     * Rebuilds the adapter over the Const lists and the working lists, then recomputes the shown
     * count, the total price and the weight. The count is the number of distinct items, not the
     * sum of their quantities.
     */
    public void refreshAdapter() {
        adapter = new AdapterCart(getContext(),
                Const.orderBarangName,
                Const.orderBarangPrice,
                Const.orderBarangQty,
                Const.orderBarangId,
                Const.orderBarangPhoto,
                Const.orderBarangPriceOrigin,
                Const.orderBarangHargaTidakBerubah,
                isFirst,
                hargaOrigin,
                potonganDiscount,
                jumKelipatan,
                newTotalHargaItem,
                discounts,
                indexbarang,
                qtyFromTag,
                minBeliArr,
                discount,

                getFragmentManager(),
                lv,
                tvTotalQty, tvTotalHarga);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        lv.setDivider(null);
        lv.setAdapter(adapter);

        tvTotalQty.setText("" + Const.orderBarangId.size());
        total = 0;
        for (int j = 0 ; j < Const.orderBarangPrice.size(); j++) {
            // Each line price is parsed as a float and the running sum is cut to int at every
            // step; lines "4501" and "9000" total 13501.
            total = (int) (total + Float.parseFloat(Const.orderBarangPrice.get(j)));
        }
        berat = 0;
        for (int k = 0 ; k < Const.orderBarangBerat.size(); k++) {
            // Each line weighs its piece's weight times its quantity. Truncation happens at every
            // step. Weights 0.5 and 0.7 give 0, not 1.
            berat = (int) (berat + Const.orderBarangBerat.get(k).floatValue() * Const.orderBarangQty.get(k));
        }


        tvTotalHarga.setText("" + Helper.setCurrencyFloat(""+total));
        Const.orderBarangTotalBiaya = total;

        // Only an empty cart switches the panels here; nothing in this method shows them again.
        if (Const.orderBarangId.size() <= 0) {
            layEmpty.setVisibility(View.VISIBLE);
            layDetail.setVisibility(View.GONE);
            tvDetail.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);

        }

    }

    /**
     * i is the item index and l the tier index. The caller passes the item's own quantity as
     * qty. "plus" applies tier l, "min" removes any cut, and any other string only records
     * minBeli and the discount.
     */
    public void updateFirstDiscount(int i, int l, int qty, String type) {

        // minBeli must be nonzero for a repeating tier, because qty / minBeli would otherwise
        // throw ArithmeticException.
        int minBeli = Integer.parseInt(discounts.get(i).get(l).getMinBeli());

        minBeliArr.set(i,minBeli);
        discount.set(i, Float.parseFloat(discounts.get(i).get(l).getDiscount()));
        // The tier sent with the order: its type, its discount (the cut for "Amount", the percent
        // otherwise), whether it repeats and how often; below the first tier none.
        boolean isTier = type.equals("plus");
        Const.orderBarangDiscountType.set(i, isTier ? discounts.get(i).get(l).getTypeDiscount() : "");
        Const.orderBarangIsKelipatan.set(i, isTier ? discounts.get(i).get(l).getIsKelipatan() : "no");
        Const.orderBarangKelipatanKe.set(i, isTier && discounts.get(i).get(l).getIsKelipatan().equals("yes") ? "" + qty / minBeli : "0");

        if (type.equals("plus")) {
            if (discounts.get(i).get(l).getTypeDiscount().equals("Amount")) {
                if (discounts.get(i).get(l).getIsKelipatan().equals("yes")) {
                    // qty / minBeli is integer division, so the text has no dot and splits[0] is
                    // the whole count; a cut of 2000 per 5 pieces at quantity 12 gives 2 repeats
                    // and 4000 off.
                    String[] splits = ("" + qty / minBeli).split("\\.");
                    int jumKelipatan = Integer.parseInt(splits[0]);

                    potonganDiscount.set(i, Float.parseFloat(discounts.get(i).get(l).getDiscount()) *jumKelipatan);
                } else {
                    potonganDiscount.set(i, Float.parseFloat(discounts.get(i).get(l).getDiscount()));
                }
                Const.orderBarangDiscount.set(i, potonganDiscount.get(i));
                // With a fixed amount the unit price stays undiscounted and the cut comes off the
                // whole line.
                hargaOrigin.set(i, Const.orderBarangHargaTidakBerubah.get(i));

                Const.orderBarangPriceOrigin.set(i, "" + hargaOrigin.get(i));

                // The line price is unit price times quantity minus the cut, truncated to long
                // through the double's text: unit 10000, quantity 12 and cut 4000 give 116000.
                // newTotalHargaItem is not set in this branch.
                long totalhargaSatuan = Double.valueOf(((Double.parseDouble(Const.orderBarangHargaTidakBerubah.get(i)) * Const.orderBarangQty.get(i)) - potonganDiscount.get(i)) + "").longValue();
                Const.orderBarangPrice.set(i, "" + totalhargaSatuan);
            } else {
                potonganDiscount.set(i, Float.parseFloat(discounts.get(i).get(l).getDiscount()));
                float pd = potonganDiscount.get(i);
                // A percent tier cuts each unit: unit 10000 at 10 gives a cut of 1000 and a unit
                // price of "9000.0", and at quantity 3 a line of 27000.
                Float cpd = ((Float.parseFloat(Const.orderBarangHargaTidakBerubah.get(i))) * pd)  / 100f;

                hargaOrigin.set(i, (Float.parseFloat(Const.orderBarangHargaTidakBerubah.get(i)) - cpd) + "");

                long totalHargaSatuan = (long) (Double.parseDouble(hargaOrigin.get(i)) * qty);

                newTotalHargaItem.set(i, (Double.parseDouble(hargaOrigin.get(i)) *  qty ));
                Const.orderBarangPrice.set(i, "" + totalHargaSatuan);

                Const.orderBarangPriceOrigin.set(i, "" + hargaOrigin.get(i));
            }
        } else if (type.equals("min")){
            Log.i("devlog", "masuk min");
            // Below the first tier the cut is cleared and the line is the plain unit price times
            // quantity.
            potonganDiscount.set(i, 0f);
            Const.orderBarangDiscount.set(i, 0f);
            hargaOrigin.set(i,  Const.orderBarangHargaTidakBerubah.get(i));

            Const.orderBarangPriceOrigin.set(i, "" + hargaOrigin.get(i));

            Log.i("devlog", "harga origin in min " + hargaOrigin.get(i));

            long totalHargaSatuan = (long) (Double.parseDouble(Const.orderBarangHargaTidakBerubah.get(i)) * qty);

            newTotalHargaItem.set(i, (Double.parseDouble(Const.orderBarangHargaTidakBerubah.get(i)) *  qty ));
            Const.orderBarangPrice.set(i, "" + totalHargaSatuan);
        }

        // Every call ends with a full adapter rebuild and a recount of the totals.
        refreshAdapter();

    }

    @Override
    public void onClick(View view) {
        // Every view id, the toolbar's included, leads to Mainmenu; this call passes true as the
        // last toPage argument where the other calls pass false.
        switch (view.getId()) {
            default:
                FragmentHelper frg = new FragmentHelper();
                Bundle b = new Bundle();
                frg.toPage(getFragmentManager(), b, new Mainmenu(), "pager",true);
                break;
        }
    }


    @Override
    public void onResume() {
        // Other fragments also take over the shared toolbar, so its title, icon and click target
        // are restored on every resume.
        activity.toolbar.setTitle("Cart");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        super.onResume();
    }
}
