/*
 * Lists reward items from MHadiah objects, one row each with name, point cost, description, stock
 * and photo. The photo is requested through Fresco with resize options, so it is decoded at a
 * reduced size rather than at full resolution.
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
import com.weldetia.mediaorder.model.MHadiah;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

public class AdapterHadiah extends ArrayAdapter{

    private Context context;

    String type;

    private ArrayList<MHadiah> h;

    public AdapterHadiah(Context context, ArrayList<MHadiah> h){
        super(context, R.layout.adapter_hadiah, h);
        this.context = context;
        this.h = h;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a new row; convertView is ignored.
        View v = inflater.inflate(R.layout.adapter_hadiah, parent, false);

        TextView tvNama = (TextView) v.findViewById(R.id.tv_nama);
        tvNama.setText(h.get(position).getNama());

        TextView tvPoint = (TextView) v.findViewById(R.id.tv_point);
        // Point and stock are prefixed with fixed labels by string concatenation.
        tvPoint.setText("Point : "+ h.get(position).getPoint());

        TextView tvDeskripsi = (TextView) v.findViewById(R.id.tv_deskripsi);
        tvDeskripsi.setText(h.get(position).getDeskripsi());

        TextView tvStok = (TextView) v.findViewById(R.id.tv_stok);
        tvStok.setText("Stok : "+ h.get(position).getStock());

        // The URI is set on the drawee first, and then the controller built below takes over with
        // the same URI and the resize options.
        Uri uri = Uri.parse(h.get(position).getFoto());
        SimpleDraweeView draweeView = (SimpleDraweeView)v.findViewById(R.id.img);
        draweeView.setImageURI(uri);

        // Fresco's ResizeOptions of 230 by 230 makes it decode the image down toward that size,
        // which keeps the memory used by each row small.
        int width = 230;
        int height = 230;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        // setOldController passes along the drawee's current controller, so Fresco can reuse it
        // rather than build everything again.
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setOldController(draweeView.getController())
                        .setImageRequest(request)
                        .build();
        draweeView.setController(controller);

        return v;
    }
}
