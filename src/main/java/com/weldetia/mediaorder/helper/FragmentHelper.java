/*
 * Swaps a fragment into one of three containers, picked by a pager name, and pops named back-stack
 * entries. Before each swap, toPage cancels every request in the inherited activity's Volley
 * queue, so no pending response is delivered after the switch. It then passes the fragment's
 * simple class name to DBHelper, sets the bundle as arguments, and commits a replace tagged
 * "FRAGMENT", optionally added to the back stack under that same name. Entries added that way can
 * later be cleared with removeAllFragmentFromBackstack("FRAGMENT").
 */
package com.weldetia.mediaorder.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;

public class FragmentHelper extends BaseFragment {

    /**
     * Replaces whatever is in the chosen container with fragment. The bundle becomes that
     * fragment's arguments.
     */
    public void toPage(FragmentManager fm,Bundle bundle, Fragment fragment, String pagerName, boolean addToStack) {


        // Default container. Only "pager_riwayat" and "search" pick other containers, and
        // pagerName must not be null because equals is called on it.
        int id = R.id.main_container_new;

        if (pagerName.equals("pager_riwayat")) {
            id = R.id.riwayat_container;
        } else if (pagerName.equals("search")) {
            id = R.id.container_search;
        }

        try {
            // The filter returns true for every request, so the whole queue is cancelled. Any
            // exception from the cancel is ignored and navigation goes on.
            activity.volleyRequestQuee.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        } catch (Exception e) {

        }

        DBHelper.setClassName(fragment.getClass().getSimpleName());
        Log.i("trace",fragment.getClass().getSimpleName());

        try {

            fragment.setArguments(bundle);


            FragmentTransaction transaction = fm.beginTransaction();
            // A fragment whose simple class name is "Cart" is swapped in without the custom enter
            // and exit animation.
            if (!fragment.getClass().getSimpleName().equals("Cart")) {
                transaction.setCustomAnimations(R.anim.fragment_anim_enter,
                        R.anim.fragment_anim_exit);
            }
            transaction.replace(id, fragment, "FRAGMENT");

            if (addToStack) {
                transaction.addToBackStack("FRAGMENT");
            }
            transaction.commit();

        } catch (NullPointerException e) {
            Log.i("trace fm",e.getMessage());
        }
    }

    /**
     * POP_BACK_STACK_INCLUSIVE pops the entry with this name and every entry above it.
     */
    public void removeAllFragmentFromBackstack(FragmentManager fm, String fragmentName) {
        fm.popBackStack(fragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

}
