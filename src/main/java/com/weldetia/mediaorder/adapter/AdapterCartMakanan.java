/*
 * Shows the food-cart rows from parallel lists of name, price, quantity, id and photo, each read
 * by position, with a delete button on every row. Deleting asks for confirmation; on yes it opens
 * a new CartMakanan page through FragmentHelper, with from_page set to delete_item_makanan and the
 * item id in the Bundle. Quantities are only displayed here.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.pager.CartMakanan;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class AdapterCartMakanan extends ArrayAdapter {
    Context context;
    ArrayList<String> bNama, bHarga, bId, bPhoto;
    ArrayList<Integer> bQty;

    ImageButton btnDel;
    FragmentManager fg;

    /**
     * bNama goes to the super call and sets the row count; the other lists must be at least as
     * long, since getView reads each one with the same position.
     */
    public AdapterCartMakanan(Context c, ArrayList<String> bNama, ArrayList<String> bHarga, ArrayList<Integer> bQty, ArrayList<String> bId, ArrayList<String> bPhoto, FragmentManager fg) {
        super(c, R.layout.adapter_cart_makanan, bNama);

        this.context = c;
        this.bNama = bNama;
        this.bHarga = bHarga;
        this.bQty = bQty;
        this.bId = bId;
        this.bPhoto  = bPhoto;
        this.fg      = fg;
    }

    /**
     * A new row is inflated on every call and convertView is ignored. The photo is set without a
     * ResizeOptions request, so no decode size is imposed here.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.adapter_cart_makanan, parent, false);

        TextView tvNama             = (TextView) v.findViewById(R.id.tv_nama);
        tvNama.setText(bNama.get(position));

        TextView tvHarga             = (TextView) v.findViewById(R.id.tv_price);
        tvHarga.setText(Helper.setCurrencyFloat(bHarga.get(position)));

        TextView tvQty = (TextView) v.findViewById(R.id.tv_qty);
        // Prefixing "" makes the Integer into text; passing a bare int to setText would be taken
        // as a string resource id.
        tvQty.setText("" + String.valueOf(bQty.get(position))   );

        Uri uri                     = Uri.parse(bPhoto.get(position));
        SimpleDraweeView draweeView = (SimpleDraweeView) v.findViewById(R.id.imageView4);

        draweeView.setImageURI(uri);

        btnDel = (ImageButton) v.findViewById(R.id.btn_delete);
        // The listener captures the final position, so the id sent is the one at that position in
        // bId when clicked; answering no only closes the dialog.
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //yes button clicked
                                FragmentHelper frg = new FragmentHelper();
                                Bundle b = new Bundle();
                                b.putString("from_page","delete_item_makanan");
                                // The id goes under the key "id" rather than "barang_id", and no
                                // tag id is included.
                                b.putString("id", "" + bId.get(position));
                                frg.toPage(fg, b, new CartMakanan(),"pager", false);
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

        return v;
    }
}
