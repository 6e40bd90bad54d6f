/*
 * Renders the same product rows as the list-based adapter, but reads each row from one MBarang and
 * recycles row views. A ViewHolder stored in the view's tag holds each row's child views. When
 * convertView is null, a row is inflated and its children are looked up once; later calls reuse
 * them. A recycled row keeps whatever an earlier item set, so each branch below sets backgrounds
 * and visibilities explicitly.
 */
package com.weldetia.mediaorder.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.model.MBarang;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

public class AdapterBarangListVH extends ArrayAdapter<MBarang> {
    private final Activity context;
    /**
     * The same list goes to ArrayAdapter through the super call, so its size sets the row count
     * and getView reads from it by position.
     */
    private ArrayList<MBarang> b;

    public AdapterBarangListVH(Activity context, ArrayList<MBarang> b) {
        super(context, R.layout.adapter_barang_list, b);

        this.context = context;
        this.b       = b;
    }

    /**
     * Caches the child views of one inflated row, so findViewById runs once per row view rather
     * than on every bind.
     */
    static class ViewHolder {
        public SimpleDraweeView draweeView;
        public FrameLayout layHargaOld;
        public TextView tvNama, tvKondisi, tvPenjualNama, tvAlamatToko, tvStatusToko,
        tvDiscount, tvHarga, tvHargaOld;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // Only a freshly inflated row gets a holder here; a recycled convertView already carries
        // its holder in the tag, which the tag read below depends on.
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.adapter_barang_list, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvNama = (TextView) rowView.findViewById(R.id.tv_nama);
            viewHolder.tvPenjualNama = (TextView) rowView.findViewById(R.id.tv_penjual);
            viewHolder.tvKondisi = (TextView) rowView.findViewById(R.id.tv_kondisi);
            viewHolder.tvStatusToko = (TextView) rowView.findViewById(R.id.tv_status_toko);
            viewHolder.tvDiscount = (TextView) rowView.findViewById(R.id.tv_discount);
            viewHolder.tvHarga = (TextView) rowView.findViewById(R.id.tv_price_origin);
            viewHolder.tvHargaOld = (TextView) rowView.findViewById(R.id.tv_price_old);
            viewHolder.layHargaOld = (FrameLayout) rowView.findViewById(R.id.lay_price_old);
            viewHolder.draweeView = (SimpleDraweeView) rowView.findViewById(R.id.img);
            viewHolder.tvAlamatToko = (TextView) rowView.findViewById(R.id.tv_alamat_toko);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.tvNama.setText(b.get(position).getNama());
        holder.tvPenjualNama.setText(b.get(position).getPenjualNama());
        holder.tvKondisi.setText(b.get(position).getKondisi());
        // Only "Bekas" sets a background here, using an exact, case-sensitive match; any other
        // condition clears the one a recycled row may carry.
        if(b.get(position).getKondisi().equals("Bekas")) {
            holder.tvKondisi.setBackgroundColor(getContext().getResources().getColor(R.color.tabRiwayat));
        }else{
            holder.tvKondisi.setBackgroundResource(0);
        }
        holder.tvAlamatToko.setText(b.get(position).getAlamat());
        holder.tvStatusToko.setText(b.get(position).getStatus());
        // Status is matched the same exact way; the final else clears any color a recycled row
        // still shows from a closed or resting store.
        if(b.get(position).getStatus().equals("Tutup")) {
            holder.tvStatusToko.setBackgroundColor(getContext().getResources().getColor(R.color.noButton));
        }else if(b.get(position).getStatus().equals("Istirahat")) {
            holder.tvStatusToko.setBackgroundColor(getContext().getResources().getColor(R.color.tabRiwayat));
        }else{
            holder.tvStatusToko.setBackgroundResource(0);
        }

        // The discount branch sets the label and the old-price frame back to VISIBLE, because a
        // recycled row may have had them hidden by a no-discount item.
        if(b.get(position).getDiscount().equals("0")) {
            holder.tvHarga.setText(Helper.setCurrencyFloat(b.get(position).getHarga()));
            holder.tvDiscount.setVisibility(View.GONE);
            holder.layHargaOld.setVisibility(View.GONE);
        }else{
            holder.tvDiscount.setText(b.get(position).getDiscount() + "%");
            holder.tvDiscount.setVisibility(View.VISIBLE);
            // Example: discount "25" and price "20000" give a cut of 25 * 20000 / 100 = 5000,
            // shown as 15000 with 20000 as the old price.
            Float discount = Float.parseFloat(b.get(position).getDiscount());
            Float hargaOrigin  = Float.parseFloat(b.get(position).getHarga());
            Float hargaPotongan = (discount * hargaOrigin)/100;

            holder.tvHarga.setText(Helper.setCurrencyFloat((hargaOrigin - hargaPotongan) + ""));
            holder.tvHargaOld.setText(Helper.setCurrencyFloat(hargaOrigin + ""));
            holder.layHargaOld.setVisibility(View.VISIBLE);
        }

        Uri uri                     = Uri.parse(b.get(position).getPhoto());
        holder.draweeView.setImageURI(uri);

        int width = 230, height = 230;
        // The resize request limits decoding to about 230 by 230 pixels. Reusing the holder's old
        // controller lets Fresco switch a recycled row over to the new image.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(holder.draweeView.getController())
                .setImageRequest(request)
                .build();

        holder.draweeView.setController(controller);

        return rowView;
    }
}
