/*
 * Carries a ride price estimate: vehicle type, start and destination as coordinates and addresses,
 * and the distance, duration and amount results. Callers fill the trip fields through the setters,
 * and clearEstimation drops only the three results, so the same object can be reused for a new
 * request. The whole object can be passed through a Parcel, with the write and read sides kept in
 * matching field order.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class RideEstimation extends ApiResourceData implements Parcelable {

    //******** API DATA ********//

    private String vehicle_type;

    private Date created_at;

    private LatLng from_location;

    private String from_address;

    private LatLng destination;

    private String destination_address;

    private int distance;

    private int duration;

    private int amount;

    //******** API DATA ********//

    public RideEstimation()
    {

    }

    public void setDestination(LatLng destination)
    {
        this.destination = destination;
    }

    public void setDestinationAddress(String address)
    {
        this.destination_address = address;
    }


    /**
     * Leaves vehicle type, locations, addresses and created_at intact; only the numeric results go
     * back to 0.
     */
    public void clearEstimation()
    {
        this.amount = 0;
        this.duration = 0;
        this.distance = 0;
    }

    //******** PARCELABLE ********//

    RideEstimation(Parcel source) {
        super(source);
        vehicle_type = source.readString();
        // created_at is stored as epoch milliseconds with 0 standing for null, so a missing date
        // round-trips as null, and a Date of exactly epoch 0 would also come back as null.
        long tmp_date = source.readLong();
        created_at = tmp_date != 0 ? new Date(tmp_date) : null;
        // LatLng is itself Parcelable; the class loader lets the framework instantiate it, and a
        // null written by writeParcelable reads back as null.
        from_location = source.readParcelable(LatLng.class.getClassLoader());
        from_address = source.readString();
        destination = source.readParcelable(LatLng.class.getClassLoader());
        destination_address = source.readString();
        distance = source.readInt();
        duration = source.readInt();
        amount = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(vehicle_type);
        // Must mirror the constructor's read order field for field; adding a field here without
        // reading it there shifts every later value.
        dest.writeLong(created_at != null ? created_at.getTime() : 0);
        dest.writeParcelable(from_location, flags);
        dest.writeString(from_address);
        dest.writeParcelable(destination, flags);
        dest.writeString(destination_address);
        dest.writeInt(distance);
        dest.writeInt(duration);
        dest.writeInt(amount);
    }

    public static final Parcelable.Creator<RideEstimation> CREATOR = new Parcelable.Creator<RideEstimation>() {
        public RideEstimation createFromParcel(Parcel source) {return new RideEstimation(source);}
        public RideEstimation[] newArray(int n_elements) {return new RideEstimation[n_elements];}
    };

    @Override
    public int describeContents() { return 0; }

    //******** PARCELABLE ********//

    //******** GETTERS ********//

    public String getVehicleType() {
        return vehicle_type;
    }

    public void setVehicleType(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public Date getCreatedAt()  {
        return created_at;
    }

    public LatLng getFromLocation() {
        return from_location;
    }

    public void setFromLocation(LatLng from_location) {
        this.from_location = from_location;
    }

    public String getFromAddress() {
        return from_address;
    }

    public void setFromAddress(String from_address) {
        this.from_address = from_address;
    }

    public LatLng getDestination() {
        return destination;
    }

    public String getDestinationAddress() {
        return destination_address;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmount() {
        return amount;
    }


    //******** GETTERS ********//
}
