/*
 * Lists searchable food items with price, shop and image, and lets the user change quantities and
 * attach notes. The running order is written into static lists and totals in Const. When drawn,
 * each row reads its current quantity through FoodOrderHelper. The plus, minus and note-OK
 * handlers then update Const.orderFoodId, orderFoodName, orderFoodQty, orderFoodPrice, totalPrice
 * and totalQty, and rewrite the two total TextViews passed in by the caller. The four order lists
 * are parallel, so a new item is appended to all of them together.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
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

import java.util.ArrayList;

public class AdapterSearch extends ArrayAdapter {
    private final Context context;
    private final ArrayList<String> foodName;
    private final ArrayList<Float> foodPrice;
    private final ArrayList<String> foodId;
    private final ArrayList<String> foodImg;
    private final ArrayList<String> foodToko;
    private final ArrayList<String> foodTokoId;
    /**
     * Replaced by a new FoodOrderHelper on every getView call; the click listeners read this field
     * when clicked, so every row uses the latest instance.
     */
    FoodOrderHelper foodOrderHelper;
    /**
     * Caller-owned views for the overall quantity and price; each change made from a row rewrites
     * them from Const.
     */
    TextView tvTotalQty;
    TextView tvTotalPrice;
    ImageButton btnPlus;
    ImageButton btnMinus;
    ImageButton btnNote;
    AdapterSearch.OnDataChangeListener mOnDataChangeListener;
    /**
     * Holds the row most recently inflated by getView, not a per-row view; the note dialog passes
     * it when hiding the keyboard.
     */
    View v;

    /**
     * foodName sets the row count; foodPrice, foodId, foodImg, foodToko and foodTokoId are read at
     * the same position and must be at least as long.
     */
    public AdapterSearch(Context context, ArrayList<String> foodName, ArrayList<Float> foodPrice, ArrayList<String> foodId,
                         TextView tvTotalQty, TextView tvTotalPrice, ArrayList<String> foodImg, ArrayList<String> foodToko,
                         ArrayList<String> foodTokoId) {
        super(context, R.layout.adapter_search, foodName);
        this.context = context;
        this.foodName = foodName;
        this.foodPrice = foodPrice;
        this.foodId = foodId;
        this.foodImg = foodImg;
        this.foodToko = foodToko;
        this.foodTokoId = foodTokoId;
        this.tvTotalPrice = tvTotalPrice;
        this.tvTotalQty = tvTotalQty;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        foodOrderHelper = new FoodOrderHelper();

        v = inflater.inflate(R.layout.adapter_search, parent, false);

        // nama barang
        TextView tvFoodName = (TextView) v.findViewById(R.id.tv_nama_barang);
        // This local btnNote hides the field of the same name, and only the local gets a listener.
        final ImageButton btnNote = (ImageButton) v.findViewById(R.id.btn_note);
        tvFoodName.setText(foodName.get(position));

        // harga barang
        final TextView tvFoodPrice = (TextView) v.findViewById(R.id.tv_price);
        // The float goes through String.valueOf, so a price of 15000f shows as "Rp. 15000.0,-".
        tvFoodPrice.setText("Rp. " + String.valueOf(foodPrice.get(position)) + ",-");

        // toko
        TextView tvToko = (TextView) v.findViewById(R.id.tv_toko);
        tvToko.setText(foodToko.get(position));

        // image
        Uri uri = Uri.parse(foodImg.get(position));
        SimpleDraweeView img = (SimpleDraweeView) v.findViewById(R.id.imageView4);
        img.setImageURI(uri);

        // item qty
        final TextView tvQty = (TextView) v.findViewById(R.id.tv_qty);
        // Only items already in the order get their stored quantity shown. Other rows keep the
        // tv_qty text from the layout, which the click handlers later parse as an integer.
        if (foodOrderHelper.isOrderExist(foodId.get(position))) {
            int idx = foodOrderHelper.getIndex(foodId.get(position));
            tvQty.setText("" + foodOrderHelper.qtyFill(idx));
        }

        // note
        btnNote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // note dialog view
                LayoutInflater li = LayoutInflater.from(context);
                View promptsView = li.inflate(R.layout.dialog_note, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        context);
                alertDialogBuilder.setView(promptsView);

                final EditText note = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                // Notes are keyed by row position as a string, e.g. position 3 uses key "3", so a
                // stored note follows the position rather than the food id.
                note.setText(Const.foodNote.get(""+position));
                // set dialog buttons
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                        Helper.hideKeyboard(getContext(), v);

                                        // The note is saved by position first, whatever the order
                                        // branch below then does.
                                        Const.foodNote.put("" + position, note.getText().toString());

                                        if (foodOrderHelper.isOrderExist(foodId.get(position))) {

                                            // For an item already ordered, the note is updated at
                                            // the item's order index while Const.orderFoodNote has
                                            // entries; when that list is empty it is added by row
                                            // position instead.
                                            if (Const.orderFoodNote.size() > 0) {
                                                int index = foodOrderHelper.getIndex(foodId.get(position));
                                                foodOrderHelper.updateNote(index, note.getText().toString());
                                            }
                                            else {
                                                foodOrderHelper.addNote(position, note.getText().toString());
                                            }


                                        } else {
                                            // This branch mirrors the plus button below, so saving
                                            // a note on an item not yet ordered also adds one unit
                                            // and its price to the order and the totals.
                                            foodOrderHelper.addNote(position, note.getText().toString());

                                            Const.toko_id = foodTokoId.get(position);

                                            int qty = Integer.parseInt(tvQty.getText().toString());
                                            qty++;
                                            tvQty.setText("" + qty);
                                            if (foodOrderHelper.isOrderExist(foodId.get(position))) {
                                                int index = foodOrderHelper.getIndex(foodId.get(position));
                                                foodOrderHelper.AddQty(index);
                                                foodOrderHelper.AddPrice(index, foodPrice.get(position));
                                            } else {
                                                Const.orderFoodId.add(foodId.get(position));
                                                Const.orderFoodName.add(foodName.get(position));
                                                Const.orderFoodQty.add(1);
                                                Const.orderFoodPrice.add(""+ foodPrice.get(position));
                                            }

                                            // Adding a float price to the int total truncates:
                                            // 10000 + 2500.5 gives 12500.5, stored as 12500.
                                            Const.totalPrice = (int) (Const.totalPrice + foodPrice.get(position));
                                            Const.totalQty++;

                                            tvTotalPrice.setText(Helper.setCurrency(Const.totalPrice));
                                            tvTotalQty.setText("" + Const.totalQty);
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

        // plus
        btnPlus = (ImageButton) v.findViewById(R.id.btn_plus);
        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toko id
                Const.toko_id = foodTokoId.get(position);

                // The shown quantity is read back from tv_qty, so its text must be an integer or
                // parseInt throws NumberFormatException.
                int qty = Integer.parseInt(tvQty.getText().toString());
                qty++;
                tvQty.setText("" + qty);

                // An existing order entry gets its quantity and price raised through its index. A
                // new item is appended to all four parallel Const lists with quantity 1 and its
                // price as a string.
                if (foodOrderHelper.isOrderExist(foodId.get(position))) {
                    int index = foodOrderHelper.getIndex(foodId.get(position));
                    foodOrderHelper.AddQty(index);
                    foodOrderHelper.AddPrice(index, foodPrice.get(position));
                    Log.i("dev", "update");
                } else {
                    Const.orderFoodId.add(foodId.get(position));
                    Const.orderFoodName.add(foodName.get(position));
                    Const.orderFoodQty.add(1);
                    Const.orderFoodPrice.add(""+ foodPrice.get(position));

                    Log.i("dev", "new");
                }

                // Debug logging of the four order lists after each change.
                Log.i("dev i", Const.orderFoodId.toString());
                Log.i("dev n", Const.orderFoodName.toString());
                Log.i("dev q", Const.orderFoodQty.toString());
                Log.i("dev p", Const.orderFoodPrice.toString());

                // Totals move by one unit and the item's price; e.g. price 12000 with totalQty 2
                // and totalPrice 24000 becomes 3 and 36000.
                Const.totalPrice = (int) (Const.totalPrice + foodPrice.get(position));
                Const.totalQty++;

                // Helper.setCurrency formats the int total for the shared price view.
                tvTotalPrice.setText(Helper.setCurrency(Const.totalPrice));
                tvTotalQty.setText("" + Const.totalQty);
            }
        });

        // minus
        btnMinus = (ImageButton) v.findViewById(R.id.btn_min);
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toko id
                Const.toko_id = foodTokoId.get(position);

                int qty = Integer.parseInt(tvQty.getText().toString());
                // At 0 the click does nothing, so the row never shows a negative count and the
                // totals are not reduced for it.
                if (qty > 0) {
                    qty--;
                    tvQty.setText("" + qty);

                    // The order entry is reduced only when it exists; the totals below drop by one
                    // unit and the price either way.
                    if (foodOrderHelper.isOrderExist(foodId.get(position))) {
                        int index = foodOrderHelper.getIndex(foodId.get(position));
                        foodOrderHelper.MinQty(index);
                        foodOrderHelper.MinPrice(index, foodPrice.get(position));
                    }
                    // Subtracting the float price before the int cast truncates toward zero: 12500
                    // - 2500.5 = 9999.5 becomes 9999.
                    Const.totalPrice = (int) (Const.totalPrice - foodPrice.get(position));
                    Const.totalQty--;

                    tvTotalPrice.setText(Helper.setCurrency(Const.totalPrice));
                    tvTotalQty.setText("" + Const.totalQty);
                }
            }
        });

        return v;
    }

    /**
     * Callback contract that carries a size; setOnDataChangeListener stores one in
     * mOnDataChangeListener.
     */
    public interface OnDataChangeListener {
        public void onDataChanged(int size);
    }

    public void setOnDataChangeListener(AdapterSearch.OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
    }
}
