/*
 * Holds up to six pending items split by role: an order, a ride in progress and a ride to
 * finalize, each in a plain and an _as_driver form. Each item is a plain string from the API. The
 * class only stores, exposes and parcels them.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

public class PendingActivity implements Parcelable {

    private String order;
    private String order_as_driver;
    private String ride_in_progress;
    private String ride_in_progress_as_driver;
    private String ride_to_finalize;
    private String ride_to_finalize_as_driver;

    /**
     * Leaves all six fields null until parsing or a Parcel fills them.
     */
    public PendingActivity() {
    }

    // ---------------------------- Getter / Setter ----------------------------

    public String getOrder() {
        return order;
    }

    public String getOrderAsDriver() {
        return order_as_driver;
    }

    public String getRideInProgress() {
        return ride_in_progress;
    }

    public String getRideInProgressAsDriver() {
        return ride_in_progress_as_driver;
    }

    public String getRideToFinalize() {
        return ride_to_finalize;
    }

    public String getRideToFinalizeAsDriver() {
        return ride_to_finalize_as_driver;
    }

    // ------------------------ Parcelable Implementation ---------------------------------

    PendingActivity(Parcel in) {
        // The six strings are read in the exact order writeToParcel writes them. Because they
        // share one type, any mismatch swaps values between fields without an error.
        order = in.readString();
        order_as_driver = in.readString();
        ride_in_progress = in.readString();
        ride_in_progress_as_driver = in.readString();
        ride_to_finalize = in.readString();
        ride_to_finalize_as_driver = in.readString();
    }

    public static final Creator<PendingActivity> CREATOR = new Creator<PendingActivity>() {
        @Override
        public PendingActivity createFromParcel(Parcel in) {
            return new PendingActivity(in);
        }

        @Override
        public PendingActivity[] newArray(int size) {
            return new PendingActivity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so absent items survive the round trip as null.
        dest.writeString(order);
        dest.writeString(order_as_driver);
        dest.writeString(ride_in_progress);
        dest.writeString(ride_in_progress_as_driver);
        dest.writeString(ride_to_finalize);
        dest.writeString(ride_to_finalize_as_driver);
    }
}
