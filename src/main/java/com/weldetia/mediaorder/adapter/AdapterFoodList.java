/*
 * Renders each row of a food list from parallel per-position lists, and lets the user change how
 * many of a dish sit in a shared, static cart held in Const. getView builds a row's price (with
 * any percentage discount), store status, and service hours or days, then attaches plus, minus and
 * note listeners. Those listeners either append a new cart line across every Const.order* list at
 * once, or adjust the existing line through the index FoodOrderHelper returns when it reports the
 * food id as present. Each change also moves Const.totalPrice and Const.totalQty and redraws the
 * cart badge in the supplied menu.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.FoodOrderHelper;
import com.weldetia.mediaorder.helper.Helper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose rows are indexed by position into the lists passed to the constructor; no row data
 * is copied out of them.
 */
public class AdapterFoodList extends ArrayAdapter
{

    /**
     * The lists below are parallel: entry i of each describes the food at list position i, and
     * each must hold at least as many entries as fId, or getView throws on that position.
     */
    private Context context;
    private ArrayList<String> fName;
    private ArrayList<String> fPrice;
    private ArrayList<String> fId;
    private ArrayList<String> fImg;
    private ArrayList<String> tokoId;
    private ArrayList<String> fDiscount;
    private ArrayList<String> tokoNama;
    private ArrayList<String> tokoAlamat;
    private ArrayList<String> tokoStatus;
    /**
     * Per row, a JSON array of objects with waktu_mulai and waktu_akhir strings, read only when
     * the status is Buka or Istirahat.
     */
    private ArrayList<JSONArray> times;
    private ArrayList<String> tokoLat;
    private ArrayList<String> tokoLng;
    /**
     * Per row, a JSON array of objects with a hari string, read for any status other than Buka or
     * Istirahat.
     */
    private ArrayList<JSONArray> days;
    /**
     * Price used for the cart line's own price entry and for AddPrice and MinPrice; the running
     * total uses hargaOrigin instead.
     */
    private ArrayList<Float> hargaAfterDiscount;
    private ArrayList<String> typeBiayaAntar;
    private ArrayList<Float> biayaFlat;
    private ArrayList<String> tokoAlamatGmap;

    /**
     * Holds the app_bar_cart item whose icon is rebuilt after every cart change made from a row.
     */
    Menu menu;
    ImageButton btnPlus,btnMinus;
    private ArrayList<String> init = new ArrayList<>();
    /**
     * The lists are stored by reference; fId goes to ArrayAdapter, so the row count is fId.size().
     */
    public AdapterFoodList(Context context, ArrayList<String> fName, ArrayList<String> fPrice, ArrayList<String> fId, ArrayList<String> fImg,ArrayList<String> fDiscount,ArrayList<String> tokoNama, ArrayList<String> tokoAlamat, ArrayList<String> tokoStatus, ArrayList<String> tokoId,ArrayList<String> tokoLat,ArrayList<String> tokoLng,ArrayList<JSONArray> times,ArrayList<JSONArray> days,ArrayList<Float> hargaAfterDiscount,ArrayList<String> typeBiayaAntar,ArrayList<Float> biayaFlat,ArrayList<String> tokoAlamatGmap,Menu menu)
    {
        super(context, R.layout.adapter_food_list,fId);
        this.context = context;
        this.fName = fName;
        this.fPrice = fPrice;
        this.fId = fId;
        this.fImg = fImg;
        this.tokoId = tokoId;
        this.fDiscount = fDiscount;
        this.tokoNama = tokoNama;
        this.tokoAlamat = tokoAlamat;
        this.tokoStatus = tokoStatus;
        this.times = times;
        this.tokoLat = tokoLat;
        this.tokoLng = tokoLng;
        this.days = days;
        this.hargaAfterDiscount = hargaAfterDiscount;
        this.menu = menu;
        this.typeBiayaAntar = typeBiayaAntar;
        this.biayaFlat = biayaFlat;
        this.tokoAlamatGmap = tokoAlamatGmap;
    }
    /**
     * These fields are overwritten on every getView call, so they describe the last row built; the
     * click handlers index with the final position parameter rather than pos.
     */
    private ArrayList<String> timesAdapter;
    private ArrayList<String> daysAdapter;
    FoodOrderHelper foodOrderHelper;
    /**
     * Unit price after discount for each row, keyed by position.
     */
    HashMap<Integer, Float> hargaOrigin = new HashMap<>();
    View v;
    TextView tvHariPelayanan,tvJamPelayanan;
    int pos;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        foodOrderHelper = new FoodOrderHelper();
        pos = position;
        // A fresh row is inflated on each call and convertView is not reused, so every listener
        // below is bound to this call's own widgets.
        v = inflater.inflate(R.layout.adapter_food_list, parent, false);
        TextView tvFoodName = (TextView) v.findViewById(R.id.tv_nama);
        tvHariPelayanan = (TextView) v.findViewById(R.id.tv_hari_pelayanan);
        tvJamPelayanan = (TextView) v.findViewById(R.id.tv_jam_pelayanan);
        timesAdapter = new ArrayList<>();
        daysAdapter = new ArrayList<>();

        tvFoodName.setText(fName.get(pos));
        LinearLayout btnNote = (LinearLayout)v.findViewById(R.id.lay_note);
        LinearLayout layBuy = (LinearLayout)v.findViewById(R.id.lay_buy);
        LinearLayout layHari = (LinearLayout)v.findViewById(R.id.lay_hari);
        LinearLayout layJam = (LinearLayout)v.findViewById(R.id.lay_jam);
        FrameLayout layHargaOld = (FrameLayout)v.findViewById(R.id.lay_price_old);
        TextView tvHarga = (TextView) v.findViewById(R.id.tv_price_origin);
        TextView tvHargaOld = (TextView) v.findViewById(R.id.tv_price_old);
        // A discount of "0" shows the plain price, hides the struck-out old price and records the
        // full price as the row's unit price.
        if(fDiscount.get(pos).equals("0") || fDiscount.get(pos).equals(0))
        {
            tvHarga.setText(Helper.setCurrencyFloat(fPrice.get(pos)));
            layHargaOld.setVisibility(View.GONE);
            hargaOrigin.put(pos, Float.parseFloat(fPrice.get(pos)));
        }
        else
        {
            // Percentage discount: price 20000 with discount 10 gives a cut of 2000, so 18000 is
            // shown and stored while 20000 appears as the old price.
            Float discount = Float.parseFloat(fDiscount.get(pos));
            Float harga = Float.parseFloat(fPrice.get(pos));
            Float hargaPotongan = (discount * harga)/100;
            Float hasil = harga - hargaPotongan;
            tvHarga.setText(Helper.setCurrencyFloat(hasil+""));
            tvHargaOld.setText(Helper.setCurrencyFloat(harga+""));
            hargaOrigin.put(pos, harga - hargaPotongan);
        }
        TextView tvStatusToko = (TextView) v.findViewById(R.id.tv_status_toko);
        tvStatusToko.setText(tokoStatus.get(position));

       // Tutup and Istirahat hide the buy controls with INVISIBLE, which keeps their space in the
       // layout; any other status leaves them visible with the layout's default background.
       if(tokoStatus.get(pos).equals("Tutup"))
       {
           layBuy.setVisibility(View.INVISIBLE);
           // setBackgroundDrawable is used below Jelly Bean, and setBackground from Jelly Bean on.
           int sdk = android.os.Build.VERSION.SDK_INT;
           if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
           {
               tvStatusToko.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_status_toko_tutup));
           }
           else
           {
               tvStatusToko.setBackground(getContext().getResources().getDrawable(R.drawable.bg_status_toko_tutup));
           }
       }
        else if(tokoStatus.get(pos).equals("Istirahat"))
        {
            layBuy.setVisibility(View.INVISIBLE);
            int sdk = android.os.Build.VERSION.SDK_INT;
            if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                tvStatusToko.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_status_toko_istirahat));
            }
            else
            {
                tvStatusToko.setBackground(getContext().getResources().getDrawable(R.drawable.bg_status_toko_istirahat));
            }
        }

        final TextView tvQty = (TextView) v.findViewById(R.id.tv_qty);
       String hari="",jam="";
        // Open or resting stores list their hours and hide the days row; any other status lists
        // service days and hides the hours row.
        if(tokoStatus.get(pos).equals("Buka") ||  tokoStatus.get(pos).equals("Istirahat"))
        {
            JSONArray arr = times.get(pos);
            for (int tm = 0; tm < arr.length(); tm++) {
                try {
                    JSONObject jo = arr.getJSONObject(tm);

                    // Seconds are dropped: "08:00:00" and "12:00:00" become "08:00 s/d 12:00 ".
                    // Each time must contain at least one colon, and a slot whose JSON cannot be
                    // read is skipped after its stack trace is printed.
                    String[] tMulai = jo.getString("waktu_mulai").split(":");
                    String timeMulai = tMulai[0]+":"+tMulai[1];
                    String[] tAkhir = jo.getString("waktu_akhir").split(":");
                    String timeAkhir = tAkhir[0]+":"+tAkhir[1];
                    jam = jam + timeMulai+" s/d "+timeAkhir+" ";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            tvJamPelayanan.setText(jam);
            layHari.setVisibility(View.GONE);
        }
        else
        {
            JSONArray arr = days.get(pos);
            for (int tm = 0; tm < arr.length(); tm++) {
                try {
                    JSONObject jo = arr.getJSONObject(tm);
                    // Day names are joined with trailing spaces, e.g. Senin and Selasa give "Senin
                    // Selasa ".
                    hari = hari + jo.getString("hari")+" ";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            tvHariPelayanan.setText(hari);
            layJam.setVisibility(View.GONE);

        }

        // Opens a note dialog prefilled from Const.foodNote; confirming it either edits the
        // existing cart line's note or puts one unit of this dish in the cart.
        btnNote.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                LayoutInflater li = LayoutInflater.from(context);
                View promptsView = li.inflate(R.layout.dialog_note, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setView(promptsView);
                final EditText note = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                // Notes are keyed by food id, so a row of another list shows its own dish's note.
                note.setText(Const.foodNote.get(fId.get(position)));
                // Not cancelable, so the dialog closes only through OK or Cancel.
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int id)
                                    {
                                        Helper.hideKeyboard(getContext(),v);
                                        // The note is saved in foodNote before the branch, so the
                                        // dialog shows it next time whichever path runs.
                                        Const.foodNote.put(fId.get(position), note.getText().toString());
                                        if(foodOrderHelper.isOrderExist(fId.get(position)))
                                        {
                                            // every cart line has its note entry, so the line's own
                                            // note is replaced
                                            int index = foodOrderHelper.getIndex(fId.get(position));
                                            foodOrderHelper.updateNote(index,note.getText().toString());
                                        }
                                        else
                                        {
                                            // One unit is added, so the totals rise as the plus
                                            // button raises them.
                                            Const.orderFoodId.add(fId.get(position));
                                            Const.orderFoodName.add(fName.get(position));
                                            Const.orderFoodQty.add(1);
                                            tvQty.setText("1");
                                            Const.orderFoodPrice.add(hargaAfterDiscount.get(position)+"");
                                            Const.orderFoodPhoto.add(Helper.convertImgURL(fImg.get(position)));
                                            Const.orderFoodTokoId.add(tokoId.get(position));
                                            Const.orderFoodTokoName.add(tokoNama.get(position));
                                            Const.orderFoodTokoLat.add(tokoLat.get(position));
                                            Const.orderFoodTokoLng.add(tokoLng.get(position));
                                            Const.orderFoodTokoAddress.add(tokoAlamat.get(position));
                                            Const.orderFoodTypeBiayaAntar.add(typeBiayaAntar.get(position));
                                            Const.orderFoodBiayaFlat.add(biayaFlat.get(position));
                                            Const.orderFoodTokoAlamatGmap.add(tokoAlamatGmap.get(position));
                                            Const.orderFoodNote.add(note.getText().toString());
                                            // The total gains this row's discounted unit price,
                                            // and the int cast drops any fraction: 0 + 899.1 gives
                                            // 899.
                                            Const.totalPrice = (int) (Const.totalPrice + hargaOrigin.get(position));
                                            Const.totalQty++;
                                            // The badge count is the number of cart lines
                                            // (orderFoodId.size()), not the number of units in
                                            // totalQty.
                                            menu.findItem(R.id.app_bar_cart).setIcon(Helper.buildCounterDrawable(getContext(),Const.orderFoodId.size(),R.drawable.cart2));

                                        }
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int id) {
                                        // Cancel leaves the note map, the cart and the totals
                                        // unchanged.
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
            }
        });

        tvFoodName.setText(fName.get(position));
        // The row shows the raw image URL, while cart lines store it after Helper.convertImgURL.
        Uri uri = Uri.parse(fImg.get(position));
        SimpleDraweeView draweeView = (SimpleDraweeView) v.findViewById(R.id.img);
        draweeView.setImageURI(uri);
        // For a dish already in the cart, the row's counter starts from that line's quantity, so
        // the count survives a re-render.
        if(foodOrderHelper.isOrderExist(fId.get(position)))
        {
             int idx = foodOrderHelper.getIndex(fId.get(position));
             tvQty.setText(foodOrderHelper.qtyFill(idx)+"");
        }
        btnPlus = (ImageButton)v.findViewById(R.id.btn_plus);
        btnPlus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The current count is read back from the TextView, so its text must always parse
                // as an integer.
                int qty = Integer.parseInt(tvQty.getText().toString());
                qty++;
                tvQty.setText(qty + "");
                // An existing line gets one more unit and one more discounted price through the
                // index from getIndex; otherwise a new line starts at quantity 1.
                if(foodOrderHelper.isOrderExist(fId.get(position)))
                {
                    int index = foodOrderHelper.getIndex(fId.get(position));
                    foodOrderHelper.AddQty(index);
                    foodOrderHelper.AddPrice(index,hargaAfterDiscount.get(position));
                }
                else
                {
                    // One entry goes into every Const.order* list, so all the lists keep the same
                    // length and index i refers to the same line in each; "-" stands as the note
                    // until the dialog edits it.
                    Const.orderFoodId.add(fId.get(position));
                    Const.orderFoodName.add(fName.get(position));
                    Const.orderFoodQty.add(1);
                    Const.orderFoodPrice.add(hargaAfterDiscount.get(position)+"");
                    Const.orderFoodPhoto.add(Helper.convertImgURL(fImg.get(position)));
                    Const.orderFoodTokoId.add(tokoId.get(position));
                    Const.orderFoodTokoName.add(tokoNama.get(position));
                    Const.orderFoodTokoLat.add(tokoLat.get(position));
                    Const.orderFoodTokoLng.add(tokoLng.get(position));
                    Const.orderFoodTokoAddress.add(tokoAlamat.get(position));
                    Const.orderFoodTypeBiayaAntar.add(typeBiayaAntar.get(position));
                    Const.orderFoodBiayaFlat.add(biayaFlat.get(position));
                    Const.orderFoodTokoAlamatGmap.add(tokoAlamatGmap.get(position));
                    Const.orderFoodNote.add("-");
                }
                // The totals rise on both branches, by the same amount the note dialog adds for a
                // new line.
                Const.totalPrice = (int) (Const.totalPrice + hargaOrigin.get(position));
                Const.totalQty++;
                menu.findItem(R.id.app_bar_cart).setIcon(Helper.buildCounterDrawable(getContext(),Const.orderFoodId.size(),R.drawable.cart2));

            }
        });
        btnMinus = (ImageButton)v.findViewById(R.id.btn_min);
        btnMinus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int qty = Integer.parseInt(tvQty.getText().toString());
                // Below one there is nothing to remove, so a tap at zero changes neither the
                // counter nor the totals.
                if (qty > 0) {
                    qty--;
                    tvQty.setText(qty + "");

                    // Only an existing cart line is decremented; its entries stay in the lists at
                    // quantity zero rather than being removed.
                    if(foodOrderHelper.isOrderExist(fId.get(position)))
                    {
                        int index = foodOrderHelper.getIndex(fId.get(position));
                        foodOrderHelper.MinQty(index);
                        foodOrderHelper.MinPrice(index,hargaAfterDiscount.get(position));
                    }

                    // The totals fall by the unit price, with the same int truncation as the plus
                    // button. Since no line is removed, orderFoodId.size() and the badge count
                    // stay the same.
                    Const.totalPrice = (int) (Const.totalPrice - hargaOrigin.get(position));
                    Const.totalQty--;
                    menu.findItem(R.id.app_bar_cart).setIcon(Helper.buildCounterDrawable(getContext(),Const.orderFoodId.size(),R.drawable.cart2));

                }
            }
        });
        return v;
    }
}
