/*
 * First page of the vehicle registration pager, holding the vehicle type, model and year inputs.
 * getVehicleFormData turns the current inputs into a map of API field names to values, which the
 * owning registration fragment reads. That map can be built only after onCreateView has bound the
 * views.
 */
package com.ixtalia.mapool.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixtalia.mapool.R;

import java.util.HashMap;

public class VehicleFormFragment extends Fragment {

    /**
     * Package-visible view references, set in onCreateView, so they are null before the view
     * exists.
     */
    EditText modelEdit;
    EditText yearEdit;
    Spinner typeSpinner;

    // Required empty public constructor
    public VehicleFormFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.register_vehicle_home_fragment,
                container, false);

        typeSpinner = (Spinner) rootView.findViewById(R.id.vehicle_type);
        modelEdit = (EditText) rootView.findViewById(R.id.vehicle_model);
        yearEdit = (EditText) rootView.findViewById(R.id.vehicle_year);

        return rootView;
    }


    /**
     * Builds a new map on each call from the current text of the model and year fields. Empty
     * fields give empty strings, not missing keys.
     */
    public HashMap<String, String> getVehicleFormData() {
        HashMap<String, String> formData = new HashMap<String, String>();

        formData.put("vehicle_type", "bike");
        formData.put("vehicle_model", modelEdit.getText().toString());
        formData.put("year", yearEdit.getText().toString());
        return formData;
    }

}
