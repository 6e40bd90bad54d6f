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

/**
 * Home grid of main categories. icon and title are parallel lists; title sets the cell count. The
 * cell is the same icon-and-name cell as the goods categories.
 */
public class AdapterMainMenu extends ArrayAdapter{

    private Context context;
    private ArrayList<String> icon;
    private ArrayList<String> title;

    public AdapterMainMenu(Context context, ArrayList<String> icon, ArrayList<String> title){
        super(context, R.layout.adapter_kategori_barang, title);
        this.context = context;
        this.icon = icon;
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.adapter_kategori_barang, parent, false);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_nama);
        tvTitle.setText(title.get(position));

        // The icon is the image URL made by Helper.convertImgURL.
        Uri uri = Uri.parse(icon.get(position));

        SimpleDraweeView draweeView = (SimpleDraweeView)v.findViewById(R.id.img);
        draweeView.setImageURI(uri);

        return v;
    }
}
