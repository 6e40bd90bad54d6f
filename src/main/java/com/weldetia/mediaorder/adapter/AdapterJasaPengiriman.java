/*
 * Shows delivery service options, each row a name beside an icon loaded from a drawable resource.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldetia.mediaorder.R;

import java.util.ArrayList;

/**
 * namaJasa sets the count. iconJasa must hold a drawable resource id at each matching index.
 */
public class AdapterJasaPengiriman extends BaseAdapter{

    View v;
    LayoutInflater inflater;
    ArrayList<String> namaJasa;
    ArrayList<Integer> iconJasa;
    Context ctx ;

    public AdapterJasaPengiriman(Context ctx, ArrayList<String> namaJasa, ArrayList<Integer> iconJasa){
        this.namaJasa = namaJasa;
        this.iconJasa = iconJasa;
        this.ctx = ctx;
        // The inflater is created once here and reused for every row.
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return namaJasa.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every row, so callers can tell rows
        // apart only by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflated with a null parent, so the row's root layout parameters from XML are not
        // resolved against the list.
        v = inflater.inflate(R.layout.adapter_jasa_pengiriman, null);
        TextView tvNama = (TextView)v.findViewById(R.id.tv_nama);
        tvNama.setText(namaJasa.get(position));

        ImageView img = (ImageView)v.findViewById(R.id.img);
        // A missing id makes Resources throw NotFoundException.
        img.setImageDrawable(ctx.getResources().getDrawable(iconJasa.get(position)));

        return v;
    }
}
