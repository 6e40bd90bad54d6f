/*
 * Shows food categories as grid cells, each with a name and an icon loaded from the URI string at
 * the same index of katIcon. Taps are forwarded to the listener registered through
 * setOnCardClickListener. Each cell's width is set to a quarter of the screenWidth passed in, so
 * four fit across a row. The listener is called directly on a tap, so it has to be set before the
 * cells can be clicked.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class RecyclerAdapterKategoriMakanan extends RecyclerView.Adapter<RecyclerAdapterKategoriMakanan.ViewHolder> {

    LayoutInflater mInflater;
    ArrayList<String> katNama;
    ArrayList<String> katIcon;
    View v;
    Context context;
    int pos;
    int screenWidth;

    public RecyclerAdapterKategoriMakanan(final Context context, ArrayList<String> katNama, ArrayList<String> katIcon, int screenWidth) {
        this.mInflater = LayoutInflater.from(context);
        this.katNama = katNama;
        this.katIcon = katIcon;
        this.context = context;
        this.screenWidth = screenWidth;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated view goes into the field v before the ViewHolder is built because the
        // holder constructor looks up its child views through v, not its itemView parameter, so
        // these two steps must stay in this order.
        v = mInflater.inflate(R.layout.adapter_kategori_makanan, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        pos = position;
        holder.tvKatNama.setText(katNama.get(position));

        Uri imageUri = Uri.parse(katIcon.get(position));
        SimpleDraweeView img = (SimpleDraweeView) holder.itemView.findViewById(R.id.img);
        img.setImageURI(imageUri);

        // A new listener replaces the old one on each bind, so a recycled holder reports the
        // position it was last bound to.
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCardClickListener.OnCardClicked(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return katNama.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvKatNama;
        public Uri uri;
        public LinearLayout lay;


        public ViewHolder(View itemView) {
            super(itemView);
            tvKatNama = (TextView) v.findViewById(R.id.tv_nama);
            lay = (LinearLayout) v.findViewById(R.id.lay);

            // four categories per row
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) lay.getLayoutParams();
            // Integer division: a screenWidth of 1080 gives 270 pixels per cell, and 1082 still
            // gives 270, leaving the remainder unused.
            params.width = screenWidth / 4;
            lay.setLayoutParams(params);
        }
    }

    public interface OnCardClickListener {
        public void OnCardClicked(View view, int position);
    }

    OnCardClickListener onCardClickListener;

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }
}
