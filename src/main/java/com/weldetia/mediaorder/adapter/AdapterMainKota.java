/*
 * Lists cities from MMainKota objects by name. It inflates whichever layout id the caller passes,
 * and that layout needs a TextView with id tv.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.model.MMainKota;

import java.util.ArrayList;

public class AdapterMainKota extends BaseAdapter{

    View v;
    LayoutInflater inflater;
    ArrayList<MMainKota> m;
    Context ctx;
    /**
     * Layout resource chosen by the caller and inflated for every row.
     */
    int layout;


    public AdapterMainKota(Context ctx, int layout, ArrayList<MMainKota> m){
        this.m = m;
        this.layout = layout;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return m.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId 0 for every row, so rows can only be told apart by
        // position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call with a null parent.
        v = inflater.inflate(layout, null);
        TextView tvNama = (TextView)v.findViewById(R.id.tv);
        tvNama.setText(m.get(position).getNama());
        return v;
    }
}
