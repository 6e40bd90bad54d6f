/*
 * Renders one product row per position from eight parallel string lists. Name, seller, condition,
 * store address and status go into text views, and condition and status choose a highlight color.
 * The discount decides between showing a single price and showing a reduced price next to the old
 * one. The photo URI is loaded through Fresco with a reduced decode size.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.helper.Helper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

public class AdapterBarangList extends ArrayAdapter {

    private Context context;
    /**
     * All eight lists are read with the same position. The row count comes from bNama through the
     * super call, so each other list must hold at least as many entries, or getView throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<String> bNama, bHarga, bDiscount, bPhoto, bPenjualNama, bKondisi, bAlamatToko, bStatusToko;

    public AdapterBarangList(Context c, ArrayList<String> bNama, ArrayList<String> bHarga, ArrayList<String> bDiscount, ArrayList<String> bPhoto,
                             ArrayList<String> bPenjualNama, ArrayList<String> bKondisi, ArrayList<String> bAlamatToko, ArrayList<String> bStatusToko) {
        super(c, R.layout.adapter_kategori_barang, bNama);

        this.context = c;
        this.bNama = bNama;
        this.bHarga = bHarga;
        this.bDiscount = bDiscount;
        this.bPhoto = bPhoto;
        this.bPenjualNama = bPenjualNama;
        this.bKondisi = bKondisi;
        this.bAlamatToko = bAlamatToko;
        this.bStatusToko = bStatusToko;
    }

    /**
     * A new view is inflated on every call and convertView is ignored, so the background colors
     * and GONE visibilities set below never carry over into another row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.adapter_barang_list, parent, false);

        TextView tvNama             = (TextView) v.findViewById(R.id.tv_nama);
        tvNama.setText(bNama.get(position));

        TextView tvPenjualNama  = (TextView) v.findViewById(R.id.tv_penjual);
        tvPenjualNama.setText(bPenjualNama.get(position));

        TextView tvKondisi     = (TextView) v.findViewById(R.id.tv_kondisi);
        tvKondisi.setText(bKondisi.get(position));
        // equals is case-sensitive, so only the exact text "Bekas" gets the highlight; every other
        // condition keeps the layout's background.
        if(bKondisi.get(position).equals("Bekas")) {
            tvKondisi.setBackgroundColor(getContext().getResources().getColor(R.color.tabRiwayat));
        }

        TextView tvAlamatToko  = (TextView) v.findViewById(R.id.tv_alamat_toko);
        tvAlamatToko.setText(bAlamatToko.get(position));

        TextView tvStatusToko  = (TextView) v.findViewById(R.id.tv_status_toko);
        tvStatusToko.setText(bStatusToko.get(position));
        // Closed and resting stores get different colors, matched exactly; any other status keeps
        // the layout's default background.
        if(bStatusToko.get(position).equals("Tutup")) {
            tvStatusToko.setBackgroundColor(getContext().getResources().getColor(R.color.noButton));
        }else if(bStatusToko.get(position).equals("Istirahat")) {
            tvStatusToko.setBackgroundColor(getContext().getResources().getColor(R.color.tabRiwayat));
        }

        TextView tvDiscount          = (TextView) v.findViewById(R.id.tv_discount);
        TextView tvHargaOld          = (TextView) v.findViewById(R.id.tv_price_old);
        TextView tvHarga             = (TextView) v.findViewById(R.id.tv_price_origin);
        FrameLayout layHargaOld      = (FrameLayout) v.findViewById(R.id.lay_price_old);
        // Only the exact string "0" counts as no discount: the plain price is shown and both the
        // percent label and the old-price frame are hidden.
        if(bDiscount.get(position).equals("0")) {
            tvHarga.setText(Helper.setCurrencyFloat(bHarga.get(position)));
            tvDiscount.setVisibility(View.GONE);
            layHargaOld.setVisibility(View.GONE);
        }else{
            tvDiscount.setText(bDiscount.get(position) + "%");
            // Example: discount "10" and price "50000" give a cut of 10 * 50000 / 100 = 5000, so
            // the row shows 45000 with 50000 as the old price. A Float joined with "" yields text
            // such as "45000.0", which is what Helper.setCurrencyFloat receives; non-numeric text
            // makes parseFloat throw NumberFormatException.
            Float discount = Float.parseFloat(bDiscount.get(position));
            Float hargaOrigin  = Float.parseFloat(bHarga.get(position));
            Float hargaPotongan = (discount * hargaOrigin)/100;

            tvHarga.setText(Helper.setCurrencyFloat((hargaOrigin - hargaPotongan) + ""));
            tvHargaOld.setText(Helper.setCurrencyFloat(hargaOrigin + ""));
        }

        Uri uri                     = Uri.parse(bPhoto.get(position));
        SimpleDraweeView draweeView = (SimpleDraweeView) v.findViewById(R.id.img);
        // The URI is set directly, then replaced by a controller whose request carries
        // ResizeOptions, so Fresco decodes the image to about 230 by 230 pixels rather than full
        // size; passing the old controller lets Fresco reuse it.
        draweeView.setImageURI(uri);

        int width = 230, height = 230;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();

        draweeView.setController(controller);

        return v;
    }
}
