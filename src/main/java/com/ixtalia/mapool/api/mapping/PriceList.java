/*
 * Holds one vehicle type's pricing as read-only values (a fixed-price flag plus pick-up, minimum,
 * per-minute, per-kilometre and maximum-per-kilometre costs) and moves them between Android
 * components as a Parcel, writing the superclass state first and then its own fields.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceList extends ApiResourceData {

    private String vehicle_type;

    private boolean is_fixed_price;

    private int pick_up_cost;

    private int min_cost;

    private int cost_per_min;

    private int cost_per_km;

    private int max_cost_per_km;

    //******** GETTERS ********//

    public String getVehicleType() { return vehicle_type; }

    public boolean isFixedPrice() { return is_fixed_price; }

    public int getPickUpCost() { return pick_up_cost; }

    public int getMinCost() { return min_cost; }

    public int getCostPerMin() { return cost_per_min; }

    public int getCostPerKm() { return cost_per_km; }

    public int getMaxCostPerKm() { return max_cost_per_km; }

    //******** GETTERS ********//

    //******** PARCELABLE ********//

    PriceList() {}

    /**
     * Reads in exactly the order writeToParcel writes, superclass first; min_cost comes before
     * pick_up_cost on both sides, unlike the field declarations, so any reordering must change
     * both methods together.
     */
    PriceList(Parcel source) {
        super(source);
        vehicle_type = source.readString();
        // The flag travels as one byte: 1 for true, 0 for false.
        is_fixed_price = source.readByte() != 0;
        min_cost = source.readInt();
        pick_up_cost = source.readInt();
        cost_per_min = source.readInt();
        cost_per_km = source.readInt();
        max_cost_per_km = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(vehicle_type);
        dest.writeByte((byte) (is_fixed_price ? 1 : 0));
        dest.writeInt(min_cost);
        dest.writeInt(pick_up_cost);
        dest.writeInt(cost_per_min);
        dest.writeInt(cost_per_km);
        dest.writeInt(max_cost_per_km);
    }

    public static final Parcelable.Creator<PriceList> CREATOR = new Parcelable.Creator<PriceList>() {
        public PriceList createFromParcel(Parcel source) {return new PriceList(source);}
        public PriceList[] newArray(int n_elements) {return new PriceList[n_elements];}
    };

    @Override
    public int describeContents() { return 0; }

    //******** PARCELABLE ********//
}
