/*
 * Lists service hours as text rows. A type of "food" makes the text white and hides the row's
 * image; any other type keeps the layout as it is.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldetia.mediaorder.R;

import java.util.ArrayList;

public class AdapterJamPelayanan extends ArrayAdapter {
    private Context context;
    private ArrayList<String> nama;

    /**
     * getView calls type.equals, so this must be non-null.
     */
    String type;

    public AdapterJamPelayanan(Context context, ArrayList<String> nama,String type){
        super(context, R.layout.adapter_jam_pelayanan, nama);
        this.context = context;
        this.nama = nama;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row, so no colour or visibility carries over from an earlier
        // row.
        View v = inflater.inflate(R.layout.adapter_jam_pelayanan, parent, false);

        TextView tvNama = (TextView) v.findViewById(R.id.tv);
        tvNama.setText(nama.get(position));

        // Only the exact, case-sensitive "food" changes the row's look.
        if (type.equals("food")){
            tvNama.setTextColor(getContext().getResources().getColor(R.color.white));
            ImageView img = (ImageView) v.findViewById(R.id.imageView18);
            img.setVisibility(View.GONE);
        }

        return v;
    }
}
