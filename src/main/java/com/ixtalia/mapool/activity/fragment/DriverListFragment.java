/*
 * Shows drivers in a single-choice list and opens a driver's detail screen when a row is tapped.
 * The adapter is built in onActivityCreated, so showDrivers and scrollToDriver need that step to
 * have run first. showDrivers replaces the whole list and clears the checked row, while
 * scrollToDriver moves to one listed driver and checks it.
 */
package com.ixtalia.mapool.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.activity.DriverDetailActivity;
import com.ixtalia.mapool.adapter.DriverListAdapter;
import com.ixtalia.mapool.adapter.DriverSelectionListener;
import com.ixtalia.mapool.api.mapping.Driver;

import java.util.ArrayList;
import java.util.List;

public class DriverListFragment extends ListFragment {

    private DriverListAdapter driverAdapter;
    private DriverSelectionListener driverSelectionListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        driverAdapter = new DriverListAdapter(getActivity(),
                new ArrayList<Driver>(),
                serviceLocator.getImageLoader(),
                serviceLocator.getMarkerIcons());

        // Only a listener set before onActivityCreated reaches the adapter; one set later is
        // stored but not passed on.
        if (driverSelectionListener != null) {
            driverAdapter.setSelectionListener(driverSelectionListener);
        }

        setListAdapter(driverAdapter);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    public void setDriverSelectionListener(DriverSelectionListener driverSelectionListener) {
        this.driverSelectionListener = driverSelectionListener;
    }

    public void showDrivers(List<Driver> drivers) {
        driverAdapter.clear();

        for (Driver driver : drivers) {
            driverAdapter.add(driver);
        }

        // The ListView is touched only while the fragment has a view, because getListView throws
        // without one.
        if (getView() != null) {
            ListView lv = getListView();
            lv.clearChoices();
            lv.setSelectionAfterHeaderView();
        }
    }

    public void scrollToDriver(Driver driver) {
        // getPosition returns -1 for a driver not in the adapter, so such a driver is ignored.
        int index = driverAdapter.getPosition(driver);
        if (index >= 0 && getView() != null) {
            ListView lv = getListView();
            lv.smoothScrollToPosition(index);
            lv.setItemChecked(index, true);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Driver driver = driverAdapter.getItem(position);
        DriverDetailActivity.start(getActivity(), driver);
    }
}
