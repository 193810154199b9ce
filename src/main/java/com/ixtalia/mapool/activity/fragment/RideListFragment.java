/*
 * List fragment that shows rides through a RideListAdapter created in onCreate; replaceRides swaps
 * the whole contents.
 */
package com.ixtalia.mapool.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.ixtalia.mapool.adapter.RideListAdapter;
import com.ixtalia.mapool.api.mapping.Ride;

import java.util.ArrayList;
import java.util.List;

public class RideListFragment extends ListFragment {

    private ArrayAdapter<Ride> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new RideListAdapter(getActivity(), new ArrayList<Ride>());
        setListAdapter(adapter);
    }

    /**
     * Only valid after onCreate has built the adapter; an empty list leaves the view empty, and a
     * null list throws.
     */
    public void replaceRides(List<Ride> rides) {
        adapter.clear();
        for (Ride ride : rides)
            adapter.add(ride);
    }

}
