/*
 * Supplies the four pages of the vehicle registration pager: the vehicle form, then the picture
 * slots for the vehicle, its registration and its insurance. All four fragments are owned by
 * RegisterVehicleFragment, so their state lives there and not in the adapter.
 */
package com.ixtalia.mapool.activity.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class VehiclePagerAdapter extends FragmentPagerAdapter {

    final RegisterVehicleFragment fragment;

    public VehiclePagerAdapter(RegisterVehicleFragment registerVehicleFragment, FragmentManager fm) {
        super(fm);
        this.fragment = registerVehicleFragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; a position with no case returns null.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Each page hands back the fragment instance held by RegisterVehicleFragment, so
                // the form data and pictures read later come from these same instances.
                fragment = this.fragment.vehicleForm;
                break;
            case 1:
                fragment = this.fragment.vehiclePictureSlot;
                break;
            case 2:
                fragment = this.fragment.registrationPictureSlot;
                break;
            case 3:
                fragment = this.fragment.insurancePictureSlot;
                break;
        }
        return fragment;
    }
}
