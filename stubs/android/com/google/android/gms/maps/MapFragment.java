// Stand-in for Google Maps' MapFragment: a native Fragment whose view is a RelativeLayout holding
// the map surface (id 1) and, beside it, the my-location button (id 2, never shown: the stand-in
// map has no location layer). getMap() returns the fragment's one GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        RelativeLayout frame = new RelativeLayout(context);
        View surface = new View(context);
        surface.setId(1);
        frame.addView(surface, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        View myLocationButton = new View(context);
        myLocationButton.setId(2);
        myLocationButton.setVisibility(View.GONE);
        frame.addView(myLocationButton, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(getActivity());
        }
        return map;
    }
}
