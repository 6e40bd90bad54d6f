/*
 * Builds one row per food item, showing name, price, photo and a quantity counter, and turns the
 * row's plus, minus and note buttons into edits of the shared cart. Each tap reads the row's count
 * from its TextView, changes the matching order line through FoodOrderHelper or appends a new line
 * to every Const order list through addLine, then moves Const.totalPrice and Const.totalQty and
 * writes them to the two total views. Rows are inflated anew on every getView call, so the shown
 * quantity is rebuilt from the cart each time. The note dialog stores into Const.foodNote and
 * either updates an existing line's note or orders one unit.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.FoodOrderHelper;
import com.weldetia.mediaorder.helper.Helper;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One row per food item. foodName, foodPrice, foodId, foodImg and tokoId are read at the same
 * position, so they must match foodName in length and order, and so must foodItem, each item's JSON
 * with its shop's details. foodName sets the row count. The buttons change the shared order lists in
 * Const and the two total views passed in.
 */
public class AdapterFoodResto extends ArrayAdapter {
    private Context context;
    private ArrayList<String> foodName;
    private ArrayList<String> foodImg;
    private ArrayList<String> foodId;
    private ArrayList<Float> foodPrice;
    private ArrayList<String> tokoId;
    private ArrayList<JSONObject> foodItem;

    int pos;
    /**
     * Recreated on every getView call; the click handlers read this field when they run, so they
     * use whichever instance was made last.
     */
    FoodOrderHelper foodOrderHelper;

    ImageButton btnPlus,btnMinus;
    TextView tvTotalQty;
    TextView tvTotalPrice;
    /**
     * Reassigned by every getView call, so it holds the latest inflated row; the note dialog's OK
     * handler passes it to Helper.hideKeyboard.
     */
    View v;

    public AdapterFoodResto(Context context, ArrayList<String> foodName,ArrayList<Float> foodPrice,ArrayList<String> foodId,
                            TextView tvTotalQty, TextView tvTotalPrice,ArrayList<String> foodImg,ArrayList<String> tokoId,
                            ArrayList<JSONObject> foodItem){
        // Only foodName reaches ArrayAdapter, so its size is the row count; the other lists are
        // read by index alone.
        super(context, R.layout.adapter_food_resto, foodName);
        this.context = context;
        this.foodName = foodName;
        this.foodPrice = foodPrice;
        this.foodId = foodId;
        this.foodImg = foodImg;
        this.tvTotalPrice = tvTotalPrice;
        this.tvTotalQty = tvTotalQty;
        this.tokoId = tokoId;
        this.foodItem = foodItem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        foodOrderHelper = new FoodOrderHelper();

        pos = position;


        // convertView is never reused, so each call builds a fresh row, and the quantity has to be
        // restored from the cart further down.
        v = inflater.inflate(R.layout.adapter_food_resto, parent, false);

        TextView tvFoodName = (TextView) v.findViewById(R.id.tv_nama_barang);

        ImageButton btnNote = (ImageButton) v.findViewById(R.id.btn_note);

        final TextView tvQty = (TextView) v.findViewById(R.id.tv_qty);

        btnNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater li = LayoutInflater.from(context);
                View promptsView = li.inflate(R.layout.dialog_note, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        context);

                alertDialogBuilder.setView(promptsView);

                final EditText note = (EditText) promptsView
                        .findViewById(R.id.editTextDialogUserInput);

                // Notes are keyed by food id. Reopening the dialog shows the saved note.
                note.setText(Const.foodNote.get(foodId.get(position)));

                // set dialog message
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        // The keyboard is hidden before the positive button closes
                                        // the dialog.
                                        Helper.hideKeyboard(getContext(),v);

                                        // The note is saved under the food id even when the item
                                        // is not yet ordered, so it reappears the next time the
                                        // dialog opens for that food.
                                        Const.foodNote.put(foodId.get(position), note.getText().toString());

                                        if (foodOrderHelper.isOrderExist(foodId.get(position))){
                                            // every cart line has its note entry, so the line's
                                            // own note is replaced
                                            int index = foodOrderHelper.getIndex(foodId.get(position));
                                            foodOrderHelper.updateNote(index,note.getText().toString());

                                        }else {
                                            // Saving a note for an item not yet in the cart also
                                            // orders one unit of it, with the same steps as the
                                            // plus button but with the typed note on the new line
                                            // instead of "-".
                                            int qty = Integer.parseInt(tvQty.getText().toString());
                                            qty++;
                                            tvQty.setText(""+ qty);

                                            // The shop id follows the added item, as with the
                                            // plus button.
                                            Const.toko_id = tokoId.get(position);

                                            if (foodOrderHelper.isOrderExist(foodId.get(position))){
                                                int index = foodOrderHelper.getIndex(foodId.get(position));
                                                foodOrderHelper.AddQty(index);
                                                foodOrderHelper.AddPrice(index,foodPrice.get(position));
                                            }else{
                                                addLine(position, note.getText().toString());
                                            }
                                            // Same total update and view refresh as the plus
                                            // button.
                                            Const.totalPrice = (int) (Const.totalPrice + foodPrice.get(position));
                                            Const.totalQty++;

                                            tvTotalPrice.setText(Helper.setCurrency(Const.totalPrice));
                                            tvTotalQty.setText(""+Const.totalQty);

                                        }

                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();

                                    }
                                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        });

        tvFoodName.setText(foodName.get(position));

        TextView tvFoodPrice = (TextView) v.findViewById(R.id.tv_price);

        // Float.toString is used here, so a price of 12500f shows as "Rp. 12500.0,-"; only the
        // totals go through Helper.setCurrency.
        tvFoodPrice.setText("Rp. "+ String.valueOf(foodPrice.get(position)) + ",-");

        Uri uri = Uri.parse(foodImg.get(position));
        SimpleDraweeView draweeView = (SimpleDraweeView)v.findViewById(R.id.imageView4);
        draweeView.setImageURI(uri);

        // Restores the count from the cart when this food already has an order line; otherwise the
        // layout's starting text stays.
        if (foodOrderHelper.isOrderExist(foodId.get(position))){
            int idx = foodOrderHelper.getIndex(foodId.get(position));
            tvQty.setText(""+foodOrderHelper.qtyFill(idx));
        }

        btnPlus = (ImageButton) v.findViewById(R.id.btn_plus);

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's count lives only in tvQty's text, so parseInt needs that text to be a
                // whole number.
                int qty = Integer.parseInt(tvQty.getText().toString());
                qty++;
                tvQty.setText(""+ qty);

                // Each tap records the tapped item's shop, so the last item added or removed
                // decides Const.toko_id.
                Const.toko_id = tokoId.get(position);

                // An existing entry has its quantity and price raised in place. A new entry
                // appends to every order list at once, starting at quantity 1, which keeps the
                // lists index-aligned.
                if (foodOrderHelper.isOrderExist(foodId.get(position))){
                    int index = foodOrderHelper.getIndex(foodId.get(position));
                    foodOrderHelper.AddQty(index);
                    foodOrderHelper.AddPrice(index,foodPrice.get(position));
                }else{
                    addLine(position, "-");
                }
                // The float price is added and the sum truncated by the int cast, e.g. 15000 +
                // 12500.5 gives 27500.5, stored as 27500.
                Const.totalPrice = (int) (Const.totalPrice + foodPrice.get(position));
                Const.totalQty++;

                tvTotalPrice.setText(Helper.setCurrency(Const.totalPrice));
                tvTotalQty.setText(""+Const.totalQty);
            }
        });

        btnMinus = (ImageButton) v.findViewById(R.id.btn_min);

        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qty = Integer.parseInt(tvQty.getText().toString());
                // At 0 a tap changes nothing: not the count, the totals or the shop id, so this
                // row never goes negative.
                if (qty > 0){
                    qty--;
                    tvQty.setText(""+ qty);

                    Const.toko_id = tokoId.get(position);

                    // With no order line for this food, only the row text and the totals change.
                    if (foodOrderHelper.isOrderExist(foodId.get(position))){
                        int index = foodOrderHelper.getIndex(foodId.get(position));
                        foodOrderHelper.MinQty(index);
                        foodOrderHelper.MinPrice(index,foodPrice.get(position));

                    }
                    // The same float price is subtracted and truncated, e.g. 27500 - 12500.5 gives
                    // 14999.5, stored as 14999.
                    Const.totalPrice = (int) (Const.totalPrice - foodPrice.get(position));
                    Const.totalQty--;

                    tvTotalPrice.setText(Helper.setCurrency(Const.totalPrice));
                    tvTotalQty.setText(""+Const.totalQty);
                }


            }
        });

        return v;
    }

    /** Adds the item at position as a new order line of quantity 1, in every order list. */
    private void addLine(int position, String note) {
        // Shop details come from this item's JSON. optString gives "" and optDouble gives NaN for
        // a missing key, so a missing field still appends a value and every list keeps the same
        // length.
        JSONObject f = foodItem.get(position);
        Const.orderFoodId.add(foodId.get(position));
        Const.orderFoodName.add(foodName.get(position));
        Const.orderFoodQty.add(1);
        // The unit price is stored as text, e.g. 12500.0f becomes "12500.0".
        Const.orderFoodPrice.add(""+ foodPrice.get(position));
        Const.orderFoodPhoto.add(foodImg.get(position));
        Const.orderFoodTokoId.add(tokoId.get(position));
        Const.orderFoodTokoName.add(f.optString("nama_toko"));
        Const.orderFoodTokoLat.add(f.optString("latitude"));
        Const.orderFoodTokoLng.add(f.optString("longitude"));
        Const.orderFoodTokoAddress.add(f.optString("alamat"));
        Const.orderFoodTypeBiayaAntar.add(f.optString("type_biaya_antar"));
        Const.orderFoodBiayaFlat.add((float) f.optDouble("price_flat"));
        Const.orderFoodTokoAlamatGmap.add(f.optString("toko_alamat_gmap"));
        // Each list gains exactly one entry per call, so a single index addresses the same line in
        // all of them.
        Const.orderFoodNote.add(note);
    }

}
