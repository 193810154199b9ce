/*
 * Parcelable profile of a ride member as sent by the API, with the rating and feedback list about
 * them as a passenger. The name helpers build display strings from the first and last name and
 * skip parts that are null or empty. Parcelling writes the ApiResourceData part first through
 * super, then every field in a fixed order that the Parcel constructor reads back, with the
 * passenger rating nested as its own Parcelable.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Member extends ApiResourceData implements Parcelable {

    //******** API DATA ********//

    private String username;

    private String email;

    private String first_name, last_name;

    private String phone_number;

    // "yyyy-MM-dd", kept as the API sends it
    private String birth_date;

    // may be relative to the API host, see ApiUrls.toAbsoluteUrl
    private String profile_picture;

    private String status_message;

    private RatingPassenger rating_as_passenger;

    private String feedbacks_as_passenger_url;

    // number of trees planted through this member's rides
    private int tree_count;

    //******** API DATA ********//

    public Member() {}

    //******** GETTERS ********//

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    /**
     * First and last name joined by a space; a missing part is left out, so a member without
     * names gives "".
     */
    public String getFullName() {
        // Worked cases: first "Jane" and last null gives "Jane"; first "" and last "Doe" gives
        // "Doe", with no leading space because the builder is still empty when the last name is
        // added.
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(first_name)) {
            name.append(first_name);
        }
        if (!TextUtils.isEmpty(last_name)) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(last_name);
        }
        return name.toString();
    }

    /**
     * The name shown to strangers: the first name and the initial of the last name, e.g.
     * "Jane D.".
     */
    public String getPublicName() {
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(first_name)) {
            name.append(first_name);
        }
        if (!TextUtils.isEmpty(last_name)) {
            if (name.length() > 0) {
                name.append(' ');
            }
            // Only the first character is kept, and the isEmpty check above guarantees it exists.
            // With no first name, last name "Doe" gives "D." alone.
            name.append(last_name.charAt(0)).append('.');
        }
        return name.toString();
    }

    public String getPhoneNumber() {
        return phone_number;
    }

    public String getBirthDate() {
        return birth_date;
    }

    public String getProfilePicture() {
        return profile_picture;
    }

    public String getStatusMessage() {
        return status_message;
    }

    public RatingPassenger getRatingAsPassenger() {
        return rating_as_passenger;
    }

    /**
     * URL of the feedback list about this member as a passenger.
     */
    public String getFeedbacksAsPassengerUrl() {
        return feedbacks_as_passenger_url;
    }

    public int getTreeCount() {
        return tree_count;
    }

    //******** GETTERS ********//

    //******** PARCELABLE ********//

    Member(Parcel source) {
        // Reads in exactly the order writeToParcel writes; two swapped string reads would silently
        // put values in the wrong fields.
        super(source);
        username = source.readString();
        email = source.readString();
        first_name = source.readString();
        last_name = source.readString();
        phone_number = source.readString();
        birth_date = source.readString();
        profile_picture = source.readString();
        status_message = source.readString();
        // Null when the writer had no rating, since writeParcelable marks a null value and
        // readParcelable returns null for it.
        rating_as_passenger = source.readParcelable(RatingPassenger.class.getClassLoader());
        feedbacks_as_passenger_url = source.readString();
        tree_count = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(phone_number);
        dest.writeString(birth_date);
        dest.writeString(profile_picture);
        dest.writeString(status_message);
        // Writes the nested rating with its class name so readParcelable can find its CREATOR; a
        // null rating is written as a null marker.
        dest.writeParcelable(rating_as_passenger, flags);
        dest.writeString(feedbacks_as_passenger_url);
        dest.writeInt(tree_count);
    }

    public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {
        public Member createFromParcel(Parcel source) {return new Member(source);}
        public Member[] newArray(int n_elements) {return new Member[n_elements];}
    };

    @Override
    public int describeContents() { return 0; }

    //******** PARCELABLE ********//
}
