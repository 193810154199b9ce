/*
 * Maps the API root response, holding an optional ApiVersion and UserProfile, and exposes the
 * version's upgrade flags through null-safe wrappers. Both nested objects go through a Parcel with
 * writeParcelable and readParcelable in the same order, version first.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Root object of the API.<br/>
 * This object contains data related to the API itself like the current API version.
 */
public class ApiRoot implements Parcelable {
    private ApiVersion version;
    private UserProfile user_profile;

    // ------------------------------- Constructor -------------------------

    public ApiRoot() {

    }

    public ApiVersion getVersion() {
        return version;
    }

    /**
     * A missing version counts as no upgrade needed, so callers need not null-check getVersion()
     * first; recommandUpgrade below follows the same rule.
     */
    public boolean forceUpgrade() {
        if (version != null) {
            return version.forceUpgrade();
        }

        return false;
    }

    public boolean recommandUpgrade() {
        if (version != null) {
            return version.recommandUpgrade();
        }

        return false;
    }

    public UserProfile getUserProfile() {
        return user_profile;
    }

    // ----------------------------- Parcelable Implementation -------------------------

    ApiRoot(Parcel in) {
        // Each nested object is read with its own class loader, and a null written by
        // writeParcelable reads back as null, so an absent version survives the round trip.
        version = in.readParcelable(ApiVersion.class.getClassLoader());
        user_profile = in.readParcelable(UserProfile.class.getClassLoader());
    }

    public static final Creator<ApiRoot> CREATOR = new Creator<ApiRoot>() {
        @Override
        public ApiRoot createFromParcel(Parcel in) {
            return new ApiRoot(in);
        }

        @Override
        public ApiRoot[] newArray(int size) {
            return new ApiRoot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(version, flags);
        dest.writeParcelable(user_profile, flags);
    }
}
