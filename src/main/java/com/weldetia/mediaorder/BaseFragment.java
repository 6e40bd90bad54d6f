/*
 * Base for fragments that stores their host, cast to MainNavigationDrawerActivity in onCreate, in
 * the public activity field.
 */
package com.weldetia.mediaorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment{
    public MainNavigationDrawerActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainNavigationDrawerActivity) getActivity();
    }
}
