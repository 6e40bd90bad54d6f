/*
 * Lists provinces by name and marks the row whose id equals the registered province id in Const.
 * The id list sets the row count, and the name list is indexed in parallel, so it must cover every
 * id position.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;

import java.util.ArrayList;

public class AdapterCityProv extends ArrayAdapter {


    private Context context;
    private ArrayList<String> nama;
    private ArrayList<String> id;

    public AdapterCityProv(Context context, ArrayList<String> id,ArrayList<String> nama) {
        super(context, R.layout.adapter_city_prov, id);
        this.context = context;
        this.nama = nama;
        this.id = id;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.adapter_city_prov, parent, false);
        TextView tvNama = (TextView)rowView.findViewById(R.id.tv_nama);

        tvNama.setText(nama.get(position));
        // The match is checked against Const.registerProvinceId each time a row is built. Only the
        // matching row gets the base-colour background and white text, and other rows start from
        // the plain inflated layout.
        if (id.get(position).equals(Const.registerProvinceId)){
            LinearLayout lay = (LinearLayout)rowView.findViewById(R.id.adapter);
            lay.setBackgroundResource(R.color.baseColor);
            tvNama.setTextColor(rowView.getResources().getColor(R.color.white));
        }

        return rowView;
    }
}
