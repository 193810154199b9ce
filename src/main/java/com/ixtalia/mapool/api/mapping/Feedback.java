/*
 * Parcelable model of one rating and comment, filled from API JSON and passed between Android
 * components. The ApiResourceData part is written and read first through super, then rating,
 * comment and the creation time as epoch milliseconds, so the writer and the Parcel constructor
 * must keep the same field order.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A rating with a comment, left by one side of a ride. Inside a Ride only its url is sent.
 */
public class Feedback extends ApiResourceData implements Parcelable {

    //******** API DATA ********//

    private float rating;

    private String comment;

    private Date created_at;

    //******** API DATA ********//

    public Feedback() {}

    //******** GETTERS ********//

    public float getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    public Date getCreatedAt() {
        return created_at;
    }

    //******** GETTERS ********//

    //******** PARCELABLE ********//

    Feedback(Parcel source) {
        super(source);
        rating = source.readFloat();
        comment = source.readString();
        // 0 stands for a null date, as in RideOrder.
        long tmp_date = source.readLong();
        created_at = tmp_date != 0 ? new Date(tmp_date) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(rating);
        dest.writeString(comment);
        // A null date is written as 0, which the Parcel constructor turns back into null.
        dest.writeLong(created_at != null ? created_at.getTime() : 0);
    }

    /**
     * Android uses this to rebuild a Feedback, including when Ride reads its two feedback fields.
     */
    public static final Parcelable.Creator<Feedback> CREATOR = new Parcelable.Creator<Feedback>() {
        public Feedback createFromParcel(Parcel source) {return new Feedback(source);}
        public Feedback[] newArray(int n_elements) {return new Feedback[n_elements];}
    };

    @Override
    public int describeContents() { return 0; }

    //******** PARCELABLE ********//
}
