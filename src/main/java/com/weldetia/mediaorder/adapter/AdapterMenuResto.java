/*
 * Lists menu entries, each row a name and an image, with menuName and menuImg paired by position.
 * menuName is handed to ArrayAdapter, so its size sets the row count and menuImg needs at least as
 * many entries.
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

public class AdapterMenuResto extends ArrayAdapter {
    private Context context;
    private ArrayList<String> menuName;
    private ArrayList<String> menuImg;



    public AdapterMenuResto(Context context, ArrayList<String> menuName, ArrayList<String> menuImg){
        super(context, R.layout.adapter_menu_resto, menuName);
        this.context = context;
        this.menuName = menuName;
        this.menuImg = menuImg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row; convertView is not reused.
        View v = inflater.inflate(R.layout.adapter_menu_resto, parent, false);

        TextView tvMenuName = (TextView) v.findViewById(R.id.tv_nama_barang);
        tvMenuName.setText(menuName.get(position));

        // The image string is parsed into a URI for Fresco's SimpleDraweeView.
        Uri uri = Uri.parse(menuImg.get(position));
        SimpleDraweeView draweeView = (SimpleDraweeView)v.findViewById(R.id.imageView4);
        draweeView.setImageURI(uri);

        return v;
    }
}
