/*
 * First page of the driver registration pager. It only inflates a fixed layout and has no fields
 * or logic of its own.
 */
package com.ixtalia.mapool.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtalia.mapool.R;

public class RegisterDriverHomeFragment extends Fragment {

    // Required empty public constructor
    public RegisterDriverHomeFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; true would add it twice.
        return inflater.inflate(R.layout.register_driver_home_fragment,
                container, false);
    }

}
