/*
 * Represents an order placed for a ride: timestamps, the driver, a member, the linked Ride,
 * passenger and luggage counts, pick-up and destination points, and acceptance and cancellation
 * state. Action URLs for accepting, declining, cancelling and starting are built by appending a
 * fixed path segment to the resource URL that getUrl from ApiResourceData returns. The object
 * crosses Parcels with nested Driver, Member and Ride objects written as Parcelables between the
 * dates and the counts.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class RideOrder extends ApiResourceData implements Parcelable {

    //******** API DATA ********//

    //dates
    private Date created_at, updated_at, pickup_at;

    //driver info
    private Driver driver;

    private Member by_member;

    //this Ride Order is linked to a Ride
    private Ride ride;

    //counts
    private int nb_passenger, nb_luggage;

    //gps
    private String from_address;

    private LatLng from_location;

    private LatLng destination;

    private String destination_address;

    //is driver has accepted ride order?
    private Boolean is_accepted;

    //is this ride order cancelled ?
    private boolean is_cancelled;

    //******** API DATA ********//

    private static final String ACCEPT_URL_PATH = "accept/",
            DECLINE_URL_PATH = "decline/",
            CANCEL_URL_PATH = "cancel/",
            START_URL_PATH = "start/";

    public RideOrder() {}

    /**
     * Appends the segment directly, so any separator must already end the base URL: a base of
     * orders/5/ gives orders/5/accept/. With no base URL the result is null, not a broken path.
     */
    public String getAcceptUrl() {
        String current_url = getUrl();
        return current_url != null ? current_url+ACCEPT_URL_PATH : current_url;
    }

    public String getDeclineUrl() {
        String current_url = getUrl();
        return current_url != null ? current_url+DECLINE_URL_PATH : current_url;
    }

    public String getCancelUrl() {
        String current_url = getUrl();
        return current_url != null ? current_url+CANCEL_URL_PATH : current_url;
    }

    public String getStartUrl()
    {
        String current_url = getUrl();
        return current_url != null ? current_url+START_URL_PATH : current_url;
    }

    //******** GETTERS ********//

    public Date getCreatedAt() {
        return created_at;
    }

    public Date getUpdatedAt() {
        return updated_at;
    }

    public Date getPickupAt() {
        return pickup_at;
    }

    public Driver getDriver() {
        return driver;
    }

    public Member getByMember() { return by_member; }

    public Ride getRide() {
        return ride;
    }

    public int getNbPassenger() {
        return nb_passenger;
    }

    public int getNbLuggage() {
        return nb_luggage;
    }

    public String getFromAddress() {
        return from_address;
    }

    public LatLng getFromLocation() {
        return from_location;
    }

    public void setFromLocation(LatLng from_location) {
        this.from_location = from_location;
    }

    public LatLng getDestination() {
        return destination;
    }

    public String getDestinationAddress() {
        return destination_address;
    }



    /**
     * Returns a Boolean rather than a boolean, so callers must handle null, which the parcel code
     * keeps distinct from false.
     */
    public Boolean isAccepted() {
        return is_accepted;
    }

    public boolean isCancelled() {
        return is_cancelled;
    }

    //******** GETTERS ********//

    //******** PARCELABLE ********//

    RideOrder(Parcel source) {
        super(source);
        // Three dates are read as epoch milliseconds in created, updated, pick-up order, each 0
        // decoding to null; this order must match writeToParcel.
        long tmp_date = source.readLong();
        created_at = tmp_date != 0 ? new Date(tmp_date) : null;
        tmp_date = source.readLong();
        updated_at = tmp_date != 0 ? new Date(tmp_date) : null;
        tmp_date = source.readLong();
        pickup_at = tmp_date != 0 ? new Date(tmp_date) : null;
        // Nested objects are read with their own class loaders; a null written on the other side
        // comes back as null.
        driver = source.readParcelable(Driver.class.getClassLoader());
        by_member = source.readParcelable(Member.class.getClassLoader());
        ride = source.readParcelable(Ride.class.getClassLoader());
        nb_passenger = source.readInt();
        nb_luggage = source.readInt();
        from_address = source.readString();
        from_location = source.readParcelable(LatLng.class.getClassLoader());
        destination = source.readParcelable(LatLng.class.getClassLoader());
        destination_address = source.readString();
        // readValue is used because is_accepted may be null; it returns an Object that must be
        // cast back to Boolean.
        is_accepted = (Boolean) source.readValue(Boolean.class.getClassLoader());
        is_cancelled = source.readByte() != 0;
    }

    /**
     * The order here is the wire format: dates, nested objects, counts, addresses and points, then
     * the two flags; the Parcel constructor reads in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(created_at != null ? created_at.getTime() : 0);
        dest.writeLong(updated_at != null ? updated_at.getTime() : 0);
        dest.writeLong(pickup_at != null ? pickup_at.getTime() : 0);
        dest.writeParcelable(driver, flags);
        dest.writeParcelable(by_member, flags);
        dest.writeParcelable(ride, flags);
        dest.writeInt(nb_passenger);
        dest.writeInt(nb_luggage);
        dest.writeString(from_address);
        dest.writeParcelable(from_location, flags);
        dest.writeParcelable(destination, flags);
        dest.writeString(destination_address);
        // writeValue records a type marker along with the value, which lets a null Boolean survive
        // the round trip.
        dest.writeValue(is_accepted);
        dest.writeByte((byte) (is_cancelled ? 1 : 0));
    }

    public static final Parcelable.Creator<RideOrder> CREATOR = new Parcelable.Creator<RideOrder>() {
        public RideOrder createFromParcel(Parcel source) {return new RideOrder(source);}
        public RideOrder[] newArray(int n_elements) {return new RideOrder[n_elements];}
    };

    @Override
    public int describeContents() { return 0; }

    //******** PARCELABLE ********//


}
