package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldetia.mediaorder.R;

import java.util.ArrayList;

/**
 * bankName sets the count. bankIcon must hold a drawable resource id at each matching index.
 */
public class AdapterJasaPengiriman extends BaseAdapter{

    View v;
    LayoutInflater inflater;
    ArrayList<String> bankName;
    ArrayList<Integer> bankIcon;
    Context ctx ;

    public AdapterJasaPengiriman(Context ctx, ArrayList<String> bankName, ArrayList<Integer> bankIcon){
        this.bankName = bankName;
        this.bankIcon = bankIcon;
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return bankName.size();
    }

    /**
     * Always null, like getItemId's 0. Callers must read the lists by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflated with no parent, so the layout params of the root element in the XML are not
        // applied.
        v = inflater.inflate(R.layout.adapter_jasa_pengiriman, null);
        TextView tvNama = (TextView)v.findViewById(R.id.tv_nama);
        tvNama.setText(bankName.get(position));

        ImageView img = (ImageView)v.findViewById(R.id.img);
        img.setImageDrawable(ctx.getResources().getDrawable(bankIcon.get(position)));

        return v;
    }
}
