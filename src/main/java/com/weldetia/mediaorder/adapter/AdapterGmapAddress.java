/*
 * Shows place suggestions, one row per map, with the map's "value" entry as the title and its
 * "description" entry beneath it.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldetia.mediaorder.R;

import java.util.HashMap;
import java.util.List;

public class AdapterGmapAddress extends ArrayAdapter {

    private Context context;
    /**
     * Each map is expected to hold "value" and "description" keys; HashMap.get returns null for a
     * missing key.
     */
    private List<HashMap<String, String>> map;

    public AdapterGmapAddress(Context context, List<HashMap<String, String>> map){
        super(context, R.layout.adapter_gmap_address, map);
        this.context = context;
        this.map = map;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.adapter_gmap_address, parent, false);

        TextView txtName = (TextView) rowView.findViewById(R.id.tv_name);
        txtName.setText(map.get(position).get("value"));

        TextView txtDesc = (TextView) rowView.findViewById(R.id.tv_desc);
        txtDesc.setText(map.get(position).get("description"));


        return rowView;
    }
}
