/*
 * Shows chat messages in a list, one row per entry of the content list, with each row's side
 * picked from the type list at the same position. Rows typed admin, mitra or vendor put their text
 * in the admin view, and every other type puts it in the user view.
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

import java.util.ArrayList;

public class AdapterChat extends ArrayAdapter {


    Context context;
    ArrayList<String> content;
    /**
     * Read by position alongside content, which backs the adapter and sets the row count, so it
     * needs at least as many entries as content or getView throws on the later rows.
     */
    ArrayList<String> type;


    public AdapterChat(Context context,  ArrayList<String> content,ArrayList<String> type) {
        super(context, R.layout.adapter_chat, content);
        this.context = context;
        this.content = content;
        this.type = type;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so both sides start
        // visible and one is then hidden.
        View rowView = inflater.inflate(R.layout.adapter_chat, parent, false);

        LinearLayout layUser = (LinearLayout) rowView.findViewById(R.id.layout3);
        LinearLayout layAdmin = (LinearLayout) rowView.findViewById(R.id.layout4);

        TextView tvUser =(TextView)rowView.findViewById(R.id.tv_content_user);
        TextView tvAdmin =(TextView)rowView.findViewById(R.id.tv_content_admin);

        if (type.get(position).equals("admin")||type.get(position).equals("mitra")||type.get(position).equals("vendor")){
            layUser.setVisibility(View.GONE);
            tvUser.setVisibility(View.GONE);
            tvAdmin.setText(content.get(position));
        }
        else {
            layAdmin.setVisibility(View.GONE);
            tvAdmin.setVisibility(View.GONE);
            tvUser.setText(content.get(position));
        }


        return rowView;
    }
}
