/*
 * Extends Rating with a passenger percentage and makes it Parcelable, appending that one int after
 * whatever Rating writes.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

public class RatingPassenger extends Rating implements Parcelable {

    //******** API DATA ********//
    private int percentage;

    //******** API DATA ********//

    //******** GETTERS ********//

    public int getPercentage() { return percentage; }

    //******** GETTERS ********//

    //******** PARCELABLE ********//

    RatingPassenger() {}

    /**
     * Rating's constructor must consume its own part of the Parcel first, so percentage is read at
     * the same position writeToParcel left it.
     */
    RatingPassenger(Parcel source) {
        super(source);
        percentage = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(percentage);
    }

    /**
     * Used by Android to rebuild single instances and arrays of this type from a Parcel.
     */
    public static final Parcelable.Creator<RatingPassenger> CREATOR = new Parcelable.Creator<RatingPassenger>() {
        public RatingPassenger createFromParcel(Parcel source) {return new RatingPassenger(source);}
        public RatingPassenger[] newArray(int n_elements) {return new RatingPassenger[n_elements];}
    };

    @Override
    public int describeContents() { return 0; }

    //******** PARCELABLE ********//
}
