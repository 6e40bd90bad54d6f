/*
 * Shows a list of strings, one per row, in the one-line layout, built directly on BaseAdapter.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldetia.mediaorder.R;

import java.util.ArrayList;

public class AdapterSort extends BaseAdapter {

    ArrayList<String> k;
    Context ctx;
    LayoutInflater inflater;
    View v;

    /**
     * The inflater is taken once from ctx and reused for every row.
     */
    public AdapterSort(Context ctx, ArrayList<String> k){

        this.k = k;
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }
    public int getCount() {

        return k.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so callers must look up the
     * chosen string in k by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {

        // Inflating with a null parent means layout parameters on the root of adapter_one_row are
        // not applied; convertView is ignored.
        v = inflater.inflate(R.layout.adapter_one_row, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_text);

        tv.setText(k.get(position));

        return v;
    }
}
