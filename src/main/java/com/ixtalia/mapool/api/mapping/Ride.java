/*
 * Parcelable ride between a driver and a passenger: creation time, payment, both feedbacks, pickup
 * and destination as address text and map coordinates, and progress and cancellation flags. Data
 * comes from the API, and getEndUrl derives the URL for ending the ride from the resource URL.
 * Parcelling writes the ApiResourceData part first, then the creation time as epoch milliseconds,
 * then nested Parcelables, strings and two flag bytes, all read back in the same order.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class Ride extends ApiResourceData implements Parcelable {

    //******** API DATA ********//

    private Date created_at;

    private Driver driver;

    private Member passenger;

    private Payment payment;

    // the passenger rates the driver in feedback_as_driver, the driver rates the passenger in
    // feedback_as_passenger; only their url is sent
    private Feedback feedback_as_driver, feedback_as_passenger;

    //gps
    private String from_address;

    private LatLng from_location;

    private LatLng destination;

    private String destination_address;

    private boolean is_in_progress;

    private boolean is_cancelled;

    //******** API DATA ********//

    private static final String END_URL_PATH = "end/";

    public Ride() {}

    /**
     * The end action path appended to the resource URL, as RideOrder does for its actions; null
     * when the ride has no URL.
     */
    public String getEndUrl() {
        String current_url = getUrl();
        // Plain concatenation: a URL ending in "rides/12/" gives "rides/12/end/"; without a
        // trailing slash the text would be glued onto the last segment.
        return current_url != null ? current_url+END_URL_PATH : current_url;
    }

    //******** GETTERS ********//

    public Date getCreatedAt() {
        return created_at;
    }

    public Driver getDriver() {
        return driver;
    }

    public Member getPassenger() {
        return passenger;
    }

    public Payment getPayment() {
        return payment;
    }

    public Feedback getFeedbackAsDriver() {
        return feedback_as_driver;
    }

    public Feedback getFeedbackAsPassenger() {
        return feedback_as_passenger;
    }

    public String getFromAddress() {
        return from_address;
    }

    public LatLng getFromLocation() {
        return from_location;
    }

    /**
     * The only setter; every other field keeps the values that came from the API or the parcel.
     */
    public void setFromLocation(LatLng from_location) {
        this.from_location = from_location;
    }

    public LatLng getDestination() {
        return destination;
    }

    public String getDestinationAddress() {
        return destination_address;
    }

    public boolean isInProgress() {
        return is_in_progress;
    }

    public boolean isCancelled() {
        return is_cancelled;
    }

    //******** GETTERS ********//

    //******** PARCELABLE ********//

    Ride(Parcel source) {
        super(source);
        // 0 stands for a null date, as in RideOrder.
        long tmp_date = source.readLong();
        created_at = tmp_date != 0 ? new Date(tmp_date) : null;
        // Each nested object is read with its own class loader and comes back null when the writer
        // had none.
        driver = source.readParcelable(Driver.class.getClassLoader());
        passenger = source.readParcelable(Member.class.getClassLoader());
        payment = source.readParcelable(Payment.class.getClassLoader());
        feedback_as_driver = source.readParcelable(Feedback.class.getClassLoader());
        feedback_as_passenger = source.readParcelable(Feedback.class.getClassLoader());
        from_address = source.readString();
        from_location = source.readParcelable(LatLng.class.getClassLoader());
        destination = source.readParcelable(LatLng.class.getClassLoader());
        destination_address = source.readString();
        // Booleans travel as one byte each; any non-zero byte reads as true, matching the 1 or 0
        // written in writeToParcel.
        is_in_progress = source.readByte() != 0;
        is_cancelled = source.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(created_at != null ? created_at.getTime() : 0);
        dest.writeParcelable(driver, flags);
        dest.writeParcelable(passenger, flags);
        dest.writeParcelable(payment, flags);
        dest.writeParcelable(feedback_as_driver, flags);
        dest.writeParcelable(feedback_as_passenger, flags);
        dest.writeString(from_address);
        // LatLng is itself Parcelable, so coordinates travel with their class name and may be
        // null.
        dest.writeParcelable(from_location, flags);
        dest.writeParcelable(destination, flags);
        dest.writeString(destination_address);
        dest.writeByte((byte) (is_in_progress ? 1 : 0));
        dest.writeByte((byte) (is_cancelled ? 1 : 0));
    }

    /**
     * Android calls this to rebuild a Ride from a parcel, and newArray for typed arrays of rides.
     */
    public static final Parcelable.Creator<Ride> CREATOR = new Parcelable.Creator<Ride>() {
        public Ride createFromParcel(Parcel source) {return new Ride(source);}
        public Ride[] newArray(int n_elements) {return new Ride[n_elements];}
    };

    @Override
    public int describeContents() { return 0; }

    //******** PARCELABLE ********//
}
