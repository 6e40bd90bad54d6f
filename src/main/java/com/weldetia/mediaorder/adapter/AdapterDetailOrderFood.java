/*
 * Lists the items of a food order, one row per food name, showing name, quantity, formatted price
 * and note from four parallel lists at the same position. The food name list backs the adapter and
 * fixes the row count, so the quantity and price lists must be at least as long.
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

public class AdapterDetailOrderFood extends ArrayAdapter {

    private Context context;
    private ArrayList<String> foodName;
    private ArrayList<String> foodPrice;
    private ArrayList<Integer> foodQty;
    private ArrayList<String> foodNote;

    /**
     * Arguments come in the order name, quantity, price, note, which differs from the field order,
     * so callers must pass them in this order.
     */
    public AdapterDetailOrderFood(Context context, ArrayList<String> foodName
            , ArrayList<Integer> foodQty
            , ArrayList<String> foodPrice, ArrayList<String> foodNote) {
        super(context, R.layout.adapter_detail_order_food, foodName);
        this.context = context;
        this.foodName = foodName;
        this.foodPrice = foodPrice;
        this.foodQty = foodQty;
        this.foodNote = foodNote;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.adapter_detail_order_food, parent, false);
        TextView tvFoodName = (TextView)rowView.findViewById(R.id.tv_nama_barang);
        tvFoodName.setText(foodName.get(position));
        TextView tvFoodQty = (TextView)rowView.findViewById(R.id.tv_qty);
        // Concatenating with the empty string turns the Integer into text, so a quantity of 3
        // shows as 3.
        tvFoodQty.setText(""+foodQty.get(position));

        TextView tvFoodPrice = (TextView)rowView.findViewById(R.id.tv_price);
        tvFoodPrice.setText(Helper.setCurrencyFloat(foodPrice.get(position)));

        TextView tvFoodNote = (TextView)rowView.findViewById(R.id.tv_note);
        // Any exception thrown while reading the note, such as a note list shorter than the name
        // list or a null list, leaves a dash in place of the note.
        try {
            tvFoodNote.setText(foodNote.get(position));
        } catch (Exception e) {
            tvFoodNote.setText("-");
        }





        return rowView;
    }
}
