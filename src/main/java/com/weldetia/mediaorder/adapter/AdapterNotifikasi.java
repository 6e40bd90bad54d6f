/*
 * Lists notifications, each row a title with the date text from tgl at the same position. title
 * sets the row count, so tgl needs at least as many entries.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldetia.mediaorder.R;

import java.util.ArrayList;

public class AdapterNotifikasi extends ArrayAdapter{

    private Context context;
    private ArrayList<String> title;
    private ArrayList<String> tgl;

    public AdapterNotifikasi(Context context, ArrayList<String> title, ArrayList<String> tgl){
        super(context, R.layout.adapter_notifikasi, title);
        this.context = context;
        this.title = title;
        this.tgl = tgl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a new row, so convertView is never reused.
        View v = inflater.inflate(R.layout.adapter_notifikasi, parent, false);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setText(title.get(position));

        TextView tvTgl = (TextView) v.findViewById(R.id.tv_tgl);
        tvTgl.setText(tgl.get(position));

        return v;
    }
}
