/*
 * API model of a driver that can be passed between Android components as a Parcelable and placed
 * on a clustered map as a ClusterItem. Its map position is taken from the nested DriverStatus, so
 * a driver without a status has no position. When parcelled, the ApiResourceData base writes its
 * fields first and this class writes its own after them. The package-private Parcel constructor
 * reads them back in exactly that order, so adding a field means changing both in step. Only
 * member and active_vehicle have setters; the other fields are read-only after construction or
 * unparcelling.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A driver is shown on the map as a cluster item, at its status' current position.
 */
public class Driver extends ApiResourceData implements Parcelable, ClusterItem {

    //******** API DATA ********//

    private Member member;

    /**
     * May be null, which isActiveVehicleACar allows for.
     */
    private Vehicle active_vehicle;

    /**
     * Supplies the map position; when it is null, getPosition returns null.
     */
    private DriverStatus driver_status;

    /**
     * The driver's rating; no setter, so it is set only by unparcelling or field mapping.
     */
    private Rating rating_as_driver;

    private String feedbacks_as_driver_url;

    // distance to the searched position in metres, only in driver lists
    private float distance;

    // set once the driver is allowed to drive
    private boolean is_active;

    //******** API DATA ********//

    public Driver() {}

    //******** GETTERS ********//

    public Member getMember() {
        return member;
    }

    /**
     * Replaces the member; null is accepted and round-trips through the parcel as null.
     */
    public void setMember(Member member) {
        this.member = member;
    }

    public Vehicle getActiveVehicle() {
        return active_vehicle;
    }

    /**
     * Replaces the active vehicle, which changes the result of isActiveVehicleACar at once.
     */
    public void setActiveVehicle(Vehicle vehicle) {
        this.active_vehicle = vehicle;
    }

    /**
     * False without an active vehicle.
     */
    public boolean isActiveVehicleACar() {
        return active_vehicle != null && active_vehicle.isCar();
    }

    public DriverStatus getDriverStatus() {
        return driver_status;
    }

    public Rating getRatingAsDriver() {
        return rating_as_driver;
    }

    /**
     * URL of the feedback list about this driver.
     */
    public String getFeedbacksAsDriverUrl() {
        return feedbacks_as_driver_url;
    }

    /**
     * 0 when never set, since a float field defaults to 0.
     */
    public float getDistance() {
        return distance;
    }

    /**
     * False by default until set.
     */
    public boolean isActive() {
        return is_active;
    }

    /**
     * The status' current position, or null without a status.
     */
    @Override
    public LatLng getPosition() {
        return driver_status != null ? driver_status.getCurrentPosition() : null;
    }

    /**
     * No marker title or snippet: DriverClusterRenderer sets the marker's title itself.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        // No snippet either, for the same reason as getTitle.
        return null;
    }

    //******** GETTERS ********//

    //******** PARCELABLE ********//

    Driver(Parcel source) {
        // The base class reads its part of the parcel first, to match super.writeToParcel.
        super(source);
        // Each nested object is read with its own class's loader so Android can find that class's
        // CREATOR; a null written earlier comes back as null.
        member = source.readParcelable(Member.class.getClassLoader());
        active_vehicle = source.readParcelable(Vehicle.class.getClassLoader());
        driver_status = source.readParcelable(DriverStatus.class.getClassLoader());
        rating_as_driver = source.readParcelable(Rating.class.getClassLoader());
        feedbacks_as_driver_url = source.readString();
        // Read as the float written by writeFloat, at the same position.
        distance = source.readFloat();
        // The boolean travels as one byte, where 0 is false and any other value is true.
        is_active = source.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(member, flags);
        dest.writeParcelable(active_vehicle, flags);
        dest.writeParcelable(driver_status, flags);
        dest.writeParcelable(rating_as_driver, flags);
        dest.writeString(feedbacks_as_driver_url);
        dest.writeFloat(distance);
        // Written as 1 or 0; the Parcel constructor's != 0 test turns it back into a boolean.
        dest.writeByte((byte) (is_active ? 1 : 0));
    }

    /**
     * Android looks up this static field to rebuild Driver objects from a Parcel; it relies on the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Driver> CREATOR = new Parcelable.Creator<Driver>() {
        public Driver createFromParcel(Parcel source) {return new Driver(source);}
        // Returns an array of n_elements entries, all null.
        public Driver[] newArray(int n_elements) {return new Driver[n_elements];}
    };

    /**
     * 0 means the parcelled contents carry no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    //******** PARCELABLE ********//
}
