/*
 * Parcelable average rating and count of positive ratings, filled by Gson from JSON and written to
 * parcels as a float followed by an int.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rating summary of a member or driver. Field names are the JSON keys.
 */
public class Rating implements Parcelable {

    //******** API DATA ********//
    private float average_rating;

    private int nb_positive_rating;

    //******** API DATA ********//

    //******** GETTERS ********//

    public float getAverageRating() { return average_rating; }

    public int getNbPositiveRating() { return nb_positive_rating; }

    //******** GETTERS ********//

    //******** PARCELABLE ********//

    Rating() {}

    /**
     * Read in the order writeToParcel writes; subclasses read their own fields after this.
     */
    Rating(Parcel source) {
        average_rating = source.readFloat();
        nb_positive_rating = source.readInt();
    }

    /**
     * Subclasses call this first and then write their own fields, matching the read order of the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(average_rating);
        dest.writeInt(nb_positive_rating);
    }

    /**
     * Always builds a plain Rating, so a subclass that is unparcelled needs its own CREATOR to
     * keep its extra fields.
     */
    public static final Parcelable.Creator<Rating> CREATOR = new Parcelable.Creator<Rating>() {
        public Rating createFromParcel(Parcel source) {return new Rating(source);}
        public Rating[] newArray(int n_elements) {return new Rating[n_elements];}
    };

    @Override
    public int describeContents() { return 0; }

    //******** PARCELABLE ********//
}
