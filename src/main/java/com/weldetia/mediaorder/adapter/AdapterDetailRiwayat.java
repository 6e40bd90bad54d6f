/*
 * Lists the items of a past order, one row per food name, with quantity, price, shop name and note
 * taken from parallel lists at the same position. Unlike the order detail adapter, price arrives
 * here as an Integer and quantity as text.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.helper.Helper;

import java.util.ArrayList;

public class AdapterDetailRiwayat extends ArrayAdapter {

    private Context context;
    private ArrayList<String> foodName;
    private ArrayList<Integer> foodPrice;
    private ArrayList<String> tokoName;
    private ArrayList<String> foodNote;
    private ArrayList<String> foodQty;

    /**
     * Parameters run name, quantity, price, shop name, note. Every list after the name list must
     * be at least as long, since getView indexes each one without a guard.
     */
    public AdapterDetailRiwayat(Context context, ArrayList<String> foodName
            , ArrayList<String> foodQty
            , ArrayList<Integer> foodPrice
            , ArrayList<String> tokoName, ArrayList<String> foodNote) {
        super(context, R.layout.adapter_detail_riwayat, foodName);
        this.context = context;
        this.foodName = foodName;
        this.foodPrice = foodPrice;
        this.foodQty = foodQty;
        this.tokoName = tokoName;
        this.foodNote = foodNote;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.adapter_detail_riwayat, parent, false);
        TextView tvFoodName = (TextView)rowView.findViewById(R.id.tv_nama_barang);
        tvFoodName.setText(foodName.get(position));
        TextView tvFoodQty = (TextView)rowView.findViewById(R.id.tv_qty);
        tvFoodQty.setText(""+foodQty.get(position));

        TextView tvFoodPrice = (TextView)rowView.findViewById(R.id.tv_price);
        // The boxed price is unboxed with intValue before formatting, so a null entry throws here
        // rather than showing a blank.
        tvFoodPrice.setText(Helper.setCurrency(foodPrice.get(position).intValue()));

        TextView tvTokoName = (TextView)rowView.findViewById(R.id.tv_nama_toko);
        tvTokoName.setText(tokoName.get(position));

        TextView tvfoodNote = (TextView)rowView.findViewById(R.id.tv_note);
        // Unlike the note in the order detail adapter, a missing note entry is not caught here and
        // throws.
        tvfoodNote.setText(foodNote.get(position));





        return rowView;
    }
}
