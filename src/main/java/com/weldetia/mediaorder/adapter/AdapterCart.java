/*
 * Shows the shopping-cart rows and lets the user delete an item or change its quantity by one.
 * Each row reads parallel lists by position, including name, unit price, line total, quantity, id
 * and photo. A quantity change first updates the static Const.orderBarangTags through tagCount,
 * then stores the new quantity and line total through BarangHelper, then opens a fresh Cart page
 * so the rows are rebuilt. Deleting asks for confirmation, then passes the item id and its tag id
 * to a new Cart page in a Bundle.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.BarangHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.model.MBarangTags;
import com.weldetia.mediaorder.model.MDiscount;
import com.weldetia.mediaorder.pager.Cart;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AdapterCart extends ArrayAdapter  {
    Context context;
    /**
     * Parallel lists indexed by row position. bNama sets the row count through the super call, so
     * each list read in getView or tagCount must hold at least that many entries.
     */
    ArrayList<String> hargaOrigin, bNama, bHarga, bId, bPhoto, bHargaOrigin, hargaTidakBerubah;
    ArrayList<Integer> bQty, qtyFromTag;

    ArrayList<Float> discount;
    ArrayList<ArrayList<MDiscount>> discounts;

    /**
     * These view fields are reassigned on every getView call and hold the views of the row built
     * most recently; the click listeners read only position-indexed lists.
     */
    ImageButton btnDel;
    ImageView btnMin, btnPlus;
    TextView tvTotalQty, tvTotalHarga, tvHarga, tvHargaSatuan;
    ArrayList<Float> potonganDiscount;
    FragmentManager fg;
    ViewGroup v;
    ListView lv;
    ArrayList<Integer> jumKelipatan, indexbarang, minBeli;
    ArrayList<Double> newTotalHargaItem;
    ArrayList<Boolean> isFirst;

    public AdapterCart(Context context, ArrayList<String> bNama, ArrayList<String> bHarga, ArrayList<Integer> bQty, ArrayList<String> bId,
                       ArrayList<String> bPhoto, ArrayList<String> bHargaOrigin, ArrayList<String> hargaTidakBerubah, ArrayList<Boolean> isFirst,
                       ArrayList<String> hargaOrigin, ArrayList<Float> potonganDiscount, ArrayList<Integer> jumKelipatan, ArrayList<Double> newTotalHargaItem,
                       ArrayList<ArrayList<MDiscount>> discounts, ArrayList<Integer> indexbarang, ArrayList<Integer> qtyFromTag,
                       ArrayList<Integer> minBeli, ArrayList<Float> diskon, FragmentManager fg, final ListView lv, TextView tvTotalQty, TextView tvTotalHarga) {

        super(context, R.layout.adapter_cart, bNama);

        this.context = context;
        this.bNama = bNama;
        this.bHarga = bHarga;
        this.bQty = bQty;
        this.bId = bId;
        this.bPhoto        = bPhoto;
        this.bHargaOrigin  = bHargaOrigin;
        this.fg            = fg;
        this.hargaTidakBerubah = hargaTidakBerubah;
        this.isFirst           = isFirst;
        this.hargaOrigin       = hargaOrigin;
        this.potonganDiscount  = potonganDiscount;
        this.jumKelipatan      = jumKelipatan;
        this.newTotalHargaItem = newTotalHargaItem;
        this.discounts         = discounts;
        this.indexbarang       = indexbarang;
        this.lv                = lv;
        this.tvTotalQty        = tvTotalQty;
        this.tvTotalHarga      = tvTotalHarga;
        this.qtyFromTag        = qtyFromTag;
        this.minBeli           = minBeli;
        // The diskon parameter is stored as the discount field, which tagCount reads per position
        // as the value for the tag entry.
        this.discount          = diskon;
    }

    /**
     * Each call inflates a fresh row and ignores convertView. The listeners capture the final
     * position, so they act on whichever item sits at that position in the lists when clicked.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = (ViewGroup) inflater.inflate(R.layout.adapter_cart, parent, false);

        // Stores, per position, the index BarangHelper returns for this item id, replacing any
        // earlier value for that position.
        final int index = BarangHelper.getIndex(bId.get(position));
        indexbarang.set(position, index);

        TextView tvNama             = (TextView) v.findViewById(R.id.tv_nama);
        tvNama.setText(bNama.get(position));

        tvHargaSatuan               = (TextView) v.findViewById(R.id.tv_harga_satuan);
        tvHargaSatuan.setText(Helper.setCurrencyFloat(bHargaOrigin.get(position)));

        tvHarga                     = (TextView) v.findViewById(R.id.tv_price);
        Log.i("appdev", "total harga in cart " + position + " " + bHarga.get(position));
        tvHarga.setText(Helper.setCurrencyFloat(bHarga.get(position)));

        TextView tvQty = (TextView) v.findViewById(R.id.tv_qty);
        // The empty-string prefix turns the Integer into text; setText with a bare int would be
        // read as a string resource id.
        tvQty.setText("" + String.valueOf(bQty.get(position))   );

        Uri uri                     = Uri.parse(bPhoto.get(position));
        SimpleDraweeView draweeView = (SimpleDraweeView) v.findViewById(R.id.imageView4);
        draweeView.setImageURI(uri);

        // Refreshes the shared discounts list at this position with the entries BarangHelper
        // returns for the item id.
        discounts.set(position, BarangHelper.getInfoDiscounts(bId.get(position)));

        btnDel = (ImageButton) v.findViewById(R.id.btn_delete);
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button acts; the negative case does nothing and the dialog
                // just closes.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //yes button clicked
                                FragmentHelper frg = new FragmentHelper();
                                Bundle b = new Bundle();
                                b.putString("from_page","delete_item");
                                b.putString("barang_id", "" + bId.get(position));
                                // The tag id is looked up from the item id at click time, so it
                                // reflects what BarangHelper holds at that moment.
                                b.putString("tag_id", BarangHelper.getTagId(bId.get(position)));
                                // This adapter changes none of its own lists on delete; it only
                                // opens a new Cart page with from_page set to delete_item.
                                frg.toPage(fg, b, new Cart(),"pager", false);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //no button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Apakah benar Anda ingin menghapus ?").setPositiveButton("Ya", dialogClickListener)
                        .setNegativeButton("Tidak", dialogClickListener).show();
            }
        });

        btnMin          = (ImageView) v.findViewById(R.id.btn_min);
        btnPlus         = (ImageView) v.findViewById(R.id.btn_plus);
        btnMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button does nothing at quantity 1, so this path never takes a quantity
                // below 1; removal goes through the delete button.
                if(bQty.get(position) > 1) {
                    // newQty holds the decremented quantity, for example 3 becomes 2.
                    int newQty = bQty.get(position) - 1;

                    // The tag entry is updated before the quantity and line total are saved, and
                    // the Cart page is opened last, after both saves.
                    tagCount(newQty, position);
                    BarangHelper.changeQty(Integer.parseInt(bId.get(position)),newQty);
                    BarangHelper.changeTotalHargaItem(Integer.parseInt(bId.get(position)), newTotalHargaItem.get(position));
                    Bundle b = new Bundle();
                    b.putString("from_page","refresh");
                    new FragmentHelper().toPage(fg, b, new Cart(),"pager", false);

                }
            }
        });

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is checked here; for example, quantity 4 becomes 5.
                int newQty = bQty.get(position) + 1;

                tagCount(newQty, position);

                BarangHelper.changeQty(Integer.parseInt(bId.get(position)),newQty);
                BarangHelper.changeTotalHargaItem(Integer.parseInt(bId.get(position)), newTotalHargaItem.get(position));
                Bundle b = new Bundle();
                b.putString("from_page","refresh");

                new FragmentHelper().toPage(fg, b, new Cart(),"pager", false);

            }
        });

        return v;
    }

    /**
     * Keeps one MBarangTags entry per tag id and item id in the static Const.orderBarangTags. If a
     * matching entry exists, BarangHelper.updateBarangTag receives the new quantity, discount and
     * minimum purchase; otherwise a new entry is appended. Discount and minimum come from this
     * position's lists as strings, so 10.0 and 3 become "10.0" and "3".
     */
    void tagCount(int newQty, int position) {

        // With an empty list no lookup is needed, so the else branch appends directly with the
        // same fields as the append path below.
        if(Const.orderBarangTags.size() > 0) {
            if (BarangHelper.isTagBarangIdExist(BarangHelper.getTagId(bId.get(position)), bId.get(position))) {
                BarangHelper.updateBarangTag(newQty, bId.get(position), BarangHelper.getTagId(bId.get(position)),  discount.get(position) + "", minBeli.get(position) + "");
            }else {
                MBarangTags nbt = new MBarangTags();
                nbt.setQtyBeli(newQty + "");
                nbt.setDiskon(discount.get(position) + "");
                nbt.setMinBeli(minBeli.get(position) + "");
                nbt.setTagId(BarangHelper.getTagId(bId.get(position)));
                nbt.setBarangId(bId.get(position));
                Const.orderBarangTags.add(nbt);
            }
            // Logs the whole tag list as JSON after each change made on the non-empty path.
            Log.i("appdev", "tag0 " + new Gson().toJson(Const.orderBarangTags));
        }else{
            MBarangTags nbt = new MBarangTags();
            nbt.setQtyBeli(newQty + "");
            nbt.setDiskon(discount.get(position) + "");
            nbt.setMinBeli(minBeli.get(position) + "");
            nbt.setTagId(BarangHelper.getTagId(bId.get(position)));
            nbt.setBarangId(bId.get(position));
            Const.orderBarangTags.add(nbt);
        }

    }
}
