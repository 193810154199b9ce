/*
 * Parcelable vehicle with its type string and picture, plus checks for the car and bike types. The
 * ApiResourceData part is parcelled first, then type and picture in that order.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

public class Vehicle extends ApiResourceData implements Parcelable {

    private static final String TYPE_CAR = "car",
            TYPE_BIKE = "bike";

    //******** API DATA ********//

    // "bike", "car" or "pro"
    private String vehicle_type;

    private String vehicle_picture;

    //******** API DATA ********//

    public Vehicle() {}

    //******** GETTERS ********//

    public String getVehicleType() {
        return vehicle_type;
    }

    public String getVehiclePicture() {
        return vehicle_picture;
    }

    public boolean isCar() {
        // Calling equals on the constant keeps this false rather than throwing when vehicle_type
        // is null; the "pro" type is neither car nor bike.
        return TYPE_CAR.equals(vehicle_type);
    }

    public boolean isBike() {
        return TYPE_BIKE.equals(vehicle_type);
    }

    //******** GETTERS ********//

    //******** PARCELABLE ********//

    Vehicle(Parcel source) {
        super(source);
        vehicle_type = source.readString();
        vehicle_picture = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: parent fields, then type, then picture.
        super.writeToParcel(dest, flags);
        dest.writeString(vehicle_type);
        dest.writeString(vehicle_picture);
    }

    public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
        public Vehicle createFromParcel(Parcel source) {return new Vehicle(source);}
        public Vehicle[] newArray(int n_elements) {return new Vehicle[n_elements];}
    };

    @Override
    public int describeContents() { return 0; }

    //******** PARCELABLE ********//
}
