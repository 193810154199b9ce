/*
 * Holds the result of a login call, a token string and a UserProfile, and passes it between
 * Android components as a Parcelable. The Parcel constructor reads token then profile, the same
 * order writeToParcel writes them, so the two must change together.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response from the API when authenticating a user.
 */
public class ApiLogin implements Parcelable {
    private String token;
    private UserProfile user_profile;

    // ----------------------- Constructors ---------------------

    public ApiLogin() {
    }

    // ----------------------- Getters / Setters ---------------------

    public String getToken() {
        return token;
    }

    public UserProfile getUserProfile() {
        return user_profile;
    }

    // ----------------------- Parcelable Implementation ---------------------


    ApiLogin(Parcel in) {
        // The class loader lets the nested UserProfile be rebuilt, and a null profile written by
        // writeParcelable is read back as null.
        token = in.readString();
        user_profile = in.readParcelable(UserProfile.class.getClassLoader());
    }

    public static final Creator<ApiLogin> CREATOR = new Creator<ApiLogin>() {
        @Override
        public ApiLogin createFromParcel(Parcel in) {
            return new ApiLogin(in);
        }

        @Override
        public ApiLogin[] newArray(int size) {
            return new ApiLogin[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeParcelable(user_profile, flags);
    }
}
