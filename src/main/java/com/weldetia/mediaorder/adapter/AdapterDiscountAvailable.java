/*
 * Shows a plain list of discount texts, one row per string in the backing list.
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

public class AdapterDiscountAvailable extends ArrayAdapter {

    private Context context;
    private ArrayList<String> txt;

    public AdapterDiscountAvailable(Context context, ArrayList<String> txt) {
        super(context, R.layout.adapter_discount_available, txt);
        this.context = context;
        this.txt = txt;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.adapter_discount_available, parent, false);
        // Each call inflates a fresh row, ignoring convertView, and sets its single text view to
        // the string at this position.
        TextView tv = (TextView)rowView.findViewById(R.id.tv);
        tv.setText(txt.get(position));




        return rowView;
    }
}
