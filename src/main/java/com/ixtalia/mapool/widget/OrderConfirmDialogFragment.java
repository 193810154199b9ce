/*
 * Dialog asking the user to confirm ordering a driver. newInstance packs the driver, meeting
 * location and vehicle type into the arguments and records the listener as the target fragment.
 * onAttach resolves the listener from that target or from the host activity. onCreateDialog fills
 * a custom layout from the arguments and wires confirm and cancel handlers, which read the
 * listener field and dismiss this fragment.
 */
package com.ixtalia.mapool.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.api.mapping.Driver;

public class OrderConfirmDialogFragment extends DialogFragment {

    /**
     * Package-visible so ConfirmClickListener can call it; it is set in onAttach, before the
     * dialog is created.
     */
    DriverConfirmListener confirmListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Object target = getTargetFragment();
        if (target == null) target = activity;
        // A listener is required: if neither the target nor the activity implements the interface,
        // attachment fails.
        if (!(target instanceof DriverConfirmListener)) {
            throw new ClassCastException(target.getClass().getName() +
                    " must implement " + DriverConfirmListener.class.getName());
        }
        confirmListener = (DriverConfirmListener) target;
    }

    public static OrderConfirmDialogFragment newInstance(Driver requestedDriver,
                                                         String meetingLocation,
                                                         String vehicleType,
                                                         DriverConfirmListener confirmListener) {
        OrderConfirmDialogFragment dialogFragment = new OrderConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("requested_driver", requestedDriver);
        bundle.putString("meeting_location", meetingLocation);
        bundle.putString("vehicle_type", vehicleType);
        // The cast requires the listener to be a Fragment. A null listener leaves no target, so
        // onAttach falls back to the activity.
        dialogFragment.setTargetFragment((Fragment) confirmListener, 0);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The no-title feature has to be requested before setContentView adds content to the
        // window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_order_dialog_layout);

        TextView driverNameTextView = (TextView) dialog.findViewById(R.id.order_dialog_driver_name);
        TextView meetingLocationTv = (TextView) dialog.findViewById(R.id.order_dialog_meeting_location);
        TextView vehicleTypeTv = (TextView) dialog.findViewById(R.id.order_dialog_vehicle_type);
        TextView confirmOrderTv = (TextView) dialog.findViewById(R.id.dialog_order_confirm_order_tv);
        TextView cancelOrderTv = (TextView) dialog.findViewById(R.id.dialog_order_cancel_order_tv);

        final Driver driver = getArguments().getParcelable("requested_driver");
        String meetingLocation = getArguments().getString("meeting_location");
        String vehicleType = getArguments().getString("vehicle_type");
        if (driver != null) {
            driverNameTextView.setText(driver.getMember().getFirstName());
        } else {
            // With no driver the name row is hidden, but the confirm button still passes the null
            // driver on.
            dialog.findViewById(R.id.order_dialog_driver_name_row).setVisibility(View.GONE);
        }
        // An empty vehicle type hides its row. With a driver and its vehicle, the vehicle's bike or
        // car flag replaces the passed text with the localized label.
        if (!TextUtils.isEmpty(vehicleType)) {
            if (driver != null && driver.getActiveVehicle() != null) {
                if (driver.getActiveVehicle().isBike()) {
                    vehicleType = getString(R.string.vehicle_spinner_bike);
                } else if (driver.getActiveVehicle().isCar()) {
                    vehicleType = getString(R.string.vehicle_spinner_car);
                }
            }
            vehicleTypeTv.setText(vehicleType);
        } else {
            dialog.findViewById(R.id.order_dialog_vehicle_type_row).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(meetingLocation)) {
            // An empty location keeps the view's layout text, and its row stays visible.
            meetingLocationTv.setText(meetingLocation);
        }

        confirmOrderTv.setOnClickListener(new ConfirmClickListener(this, driver));

        cancelOrderTv.setOnClickListener(new CancelClickListener(this));

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because of the dismiss on pause, the dialog never survives its host leaving the
        // foreground or being recreated.
        dismiss();
    }
}
