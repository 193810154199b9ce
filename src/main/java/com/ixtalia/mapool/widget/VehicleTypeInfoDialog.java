/*
 * Shows a dialog describing a vehicle type: its service label, an icon, which equipment list
 * applies, and either fixed prices or a not-fixed-payment notice. newInstance packs the inputs
 * into the fragment arguments, and onCreateDialog reads them back and toggles view visibility. A
 * dismiss control closes the dialog through DismissClickListener, and the dialog is also dismissed
 * whenever the fragment pauses.
 */
package com.ixtalia.mapool.widget;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalia.mapool.ClusterIconFactory;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.api.mapping.PriceList;
import com.ixtalia.mapool.util.AppInfo;

import java.text.NumberFormat;

public class VehicleTypeInfoDialog extends DialogFragment
{
    /**
     * Values travel in the arguments bundle so a recreated fragment sees the same data;
     * priceList may be null.
     */
    public static VehicleTypeInfoDialog newInstance(String vehicleType, String serviceLabel, PriceList priceList)
    {
        VehicleTypeInfoDialog dialogFragment = new VehicleTypeInfoDialog();

        Bundle args = new Bundle();
        args.putString("vehicle_type", vehicleType);
        args.putString("service_label", serviceLabel);
        // The price list is stored under the key "requested_driver", and onCreateDialog must read
        // it back with the same key.
        args.putParcelable("requested_driver", priceList);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The arguments bundle is read without a null check, so this fragment relies on being
        // created through newInstance.
        String vehicleType = getArguments().getString("vehicle_type");
        String serviceLabel = getArguments().getString("service_label");
        PriceList priceList = getArguments().getParcelable("requested_driver");

        Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialog);

        dialog.setContentView(R.layout.dialog_vehicle_type_info);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        ImageView vehicleIcon = (ImageView) dialog.findViewById(R.id.vehicle_icon);

        View standardEquipmentView = dialog.findViewById(R.id.service_info_standard_equipment);
        View premiumEquipmentView = dialog.findViewById(R.id.service_info_premium_equipment);

        View priceListView = dialog.findViewById(R.id.service_info_pricelist);

        View notFixedPaymentView = dialog.findViewById(R.id.service_info_not_fixed_payment);

        View dismissView = dialog.findViewById(R.id.dialog_dismiss);

        title.setText(serviceLabel);

        // With a null or empty type, the icon view keeps whatever image the layout gives it.
        if (!TextUtils.isEmpty(vehicleType))
        {
            Bitmap clusterIconBitmap = new ClusterIconFactory(getActivity()).getIconForType(vehicleType);
            vehicleIcon.setImageBitmap(clusterIconBitmap);
        }

        // Only the vehicle type "pro" shows premium equipment; a null price list or any other type
        // shows standard.
        if ((priceList != null) && "pro".equals(priceList.getVehicleType()))
        {
            standardEquipmentView.setVisibility(View.GONE);
            premiumEquipmentView.setVisibility(View.VISIBLE);
        }
        else
        // standard
        {
            standardEquipmentView.setVisibility(View.VISIBLE);
            premiumEquipmentView.setVisibility(View.GONE);
        }

        // A null price list is treated as not fixed price.
        if ((priceList != null) && priceList.isFixedPrice())
        {
            priceListView.setVisibility(View.VISIBLE);
            notFixedPaymentView.setVisibility(View.GONE);

            TextView pricelistMin = (TextView) dialog.findViewById(R.id.pricelist_min);
            TextView pricelistPerKm = (TextView) dialog.findViewById(R.id.pricelist_per_km);
            TextView pricelistPickUp = (TextView) dialog.findViewById(R.id.pricelist_pick_up);

            NumberFormat nf = AppInfo.getPriceFormat();
            nf.setMaximumFractionDigits(1);

            // Costs are integer hundredths, cast to double before dividing so the fraction is not
            // lost to integer division. For example, 1250 is shown as 12.5, and 1275 is rounded to
            // one fraction digit.
            pricelistMin.setText(nf.format(((double) priceList.getMinCost()) / 100));
            pricelistPickUp.setText(nf.format(((double) priceList.getPickUpCost()) / 100));
            pricelistPerKm.setText(nf.format(((double) priceList.getCostPerKm()) / 100));
        }
        else
        {
            priceListView.setVisibility(View.GONE);
            notFixedPaymentView.setVisibility(View.VISIBLE);
        }

        dismissView.setOnClickListener(new DismissClickListener(this));

        return dialog;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Dismissing on pause means the dialog does not outlive the activity leaving the
        // foreground, including a configuration change.
        dismiss();
    }
}
