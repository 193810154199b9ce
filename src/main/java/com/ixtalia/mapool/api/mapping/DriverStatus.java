/*
 * Tracks a driver's live state as an API resource: position, free seats and whether a passenger is
 * aboard. Position and seat count can also be changed locally through setters. For parceling,
 * ApiResourceData first writes and reads the url, then these five fields follow in a fixed order.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class DriverStatus extends ApiResourceData implements Parcelable {

    private String driver;
    private Date updated_at;
    /**
     * When parsed with the Gson from ApiGsonFactory, LatLngTypeAdapter fills this from a
     * "Point(lng lat)" string.
     */
    private LatLng current_position;
    private int nb_available_seats;
    private boolean has_passenger;

    public DriverStatus() {}

    // ------------------------- Getter / Setters -----------------------

    public String getDriver() {
        return driver;
    }

    public Date getUpdatedAt() {
        return updated_at;
    }

    public LatLng getCurrentPosition() {
        return current_position;
    }

    public void setCurrentPosition(LatLng currentLocation) {
        this.current_position = currentLocation;
    }

    public int getNbAvailableSeats() {
        return nb_available_seats;
    }

    public void setNbAvailableSeats(int nbAvailableSeats) {
        this.nb_available_seats = nbAvailableSeats;
    }

    public boolean hasPassenger() {
        return has_passenger;
    }

    // ----------------------- Parcelable Implementation ------------------------------


    DriverStatus(Parcel in) {
        // Must come first to read the url that super.writeToParcel wrote first.
        super(in);

        driver = in.readString();
        // A null updated_at is written as 0, so after a round trip it becomes the epoch Date
        // rather than null.
        updated_at = new Date(in.readLong());
        current_position = in.readParcelable(LatLng.class.getClassLoader());
        nb_available_seats = in.readInt();
        has_passenger = in.readByte() != 0;
    }

    public static final Creator<DriverStatus> CREATOR = new Creator<DriverStatus>() {
        @Override
        public DriverStatus createFromParcel(Parcel in) {
            return new DriverStatus(in);
        }

        @Override
        public DriverStatus[] newArray(int size) {
            return new DriverStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(driver);
        dest.writeLong(updated_at != null ? updated_at.getTime() : 0);
        dest.writeParcelable(current_position, flags);
        dest.writeInt(nb_available_seats);
        dest.writeByte((byte) (has_passenger ? 1 : 0));
    }
}
