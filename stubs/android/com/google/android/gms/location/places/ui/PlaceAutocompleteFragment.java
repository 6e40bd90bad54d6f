// Stand-in for Google Play services' PlaceAutocompleteFragment: a native Fragment whose view is a
// single search field (the EditText itself is getView()). Its search action looks the typed text
// up with the device's android.location.Geocoder and hands the first answer to the
// PlaceSelectionListener as a Place, or calls onError when there is none.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class PlaceAutocompleteFragment extends Fragment {
    private EditText searchField;
    private CharSequence hint;
    private CharSequence text;
    private AutocompleteFilter filter;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is a bare EditText, while the real fragment shows a search icon and a clear
        // button and opens an autocomplete overlay when it is tapped.
        searchField = new EditText(inflater.getContext());
        searchField.setInputType(InputType.TYPE_CLASS_TEXT);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setHint(hint);
        searchField.setText(text);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                    return false;
                }
                search(v.getText().toString());
                return true;
            }
        });
        return searchField;
    }

    /**
     * The filter is only stored: search never reads it, whereas the real fragment applies it to
     * the predictions it offers.
     */
    public void setFilter(AutocompleteFilter filter) {
        this.filter = filter;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (searchField != null) {
            searchField.setHint(hint);
        }
    }

    public void setText(CharSequence text) {
        this.text = text;
        if (searchField != null) {
            searchField.setText(text);
        }
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void search(final String query) {
        Geocoder geocoder = new Geocoder(getActivity());
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer(query, addresses, null);
                }

                @Override
                public void onError(String errorMessage) {
                    answer(query, null, errorMessage);
                }
            });
        } else {
            try {
                answer(query, geocoder.getFromLocationName(query, 1), null);
            } catch (IOException e) {
                answer(query, null, e.getMessage());
            }
        }
    }

    // The geocoder may answer on another thread; the listener is always told on the main thread.
    private void answer(final String query, final List<Address> addresses, final String errorMessage) {
        Runnable tell = new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (addresses == null || addresses.isEmpty()) {
                    listener.onError(new Status(errorMessage != null ? errorMessage
                            : "No place found for \"" + query + "\""));
                    return;
                }
                Address found = addresses.get(0);
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                    if (lines.length() > 0) {
                        lines.append(", ");
                    }
                    lines.append(found.getAddressLine(i));
                }
                CharSequence address = lines.length() > 0 ? lines.toString()
                        : found.getFeatureName() != null ? found.getFeatureName() : query;
                listener.onPlaceSelected(new Place(
                        new LatLng(found.getLatitude(), found.getLongitude()), address));
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tell.run();
        } else {
            new Handler(Looper.getMainLooper()).post(tell);
        }
    }
}
