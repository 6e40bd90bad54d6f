/*
 * Lists product categories, each row a name and an image that Fresco loads from a URI string.
 * katId goes to ArrayAdapter and sets the row count, so katNama and katPhoto must have an entry at
 * every index it reaches.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class AdapterKategoriBarang extends ArrayAdapter{

    private Context context;
    private ArrayList<String> katId;
    private ArrayList<String> katNama;
    private ArrayList<String> katPhoto;

    public AdapterKategoriBarang(Context context,ArrayList<String> katId, ArrayList<String> katNama, ArrayList<String> katPhoto){
        super(context, R.layout.adapter_kategori_barang, katId);
        this.context = context;
        this.katId = katId;
        this.katNama = katNama;
        this.katPhoto = katPhoto;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call; convertView is not reused.
        View v = inflater.inflate(R.layout.adapter_kategori_barang, parent, false);

        TextView tvKatNama = (TextView) v.findViewById(R.id.tv_nama);
        tvKatNama.setText(katNama.get(position));

        // The stored string is parsed into the URI that the SimpleDraweeView loads.
        Uri uri = Uri.parse(katPhoto.get(position));

        SimpleDraweeView draweeView = (SimpleDraweeView)v.findViewById(R.id.img);
        draweeView.setImageURI(uri);

        return v;
    }
}
