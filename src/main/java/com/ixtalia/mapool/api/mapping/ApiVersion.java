/*
 * Carries the two upgrade flags the API reports, which ApiRoot's null-safe wrappers read. Each
 * boolean goes through the Parcel as one byte, 1 for true and 0 for false.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Version of the API mapped by the application.
 */
public class ApiVersion implements Parcelable {
    private boolean force_upgrade;
    private boolean recommand_upgrade;


    public ApiVersion() {
    }

    public boolean forceUpgrade() {
        return force_upgrade;
    }

    public boolean recommandUpgrade() {
        return recommand_upgrade;
    }

    // ----------------------- Parcelable Implementation ---------------------


    ApiVersion(Parcel in) {
        // Any non-zero byte reads as true. The order, force then recommend, must match
        // writeToParcel.
        force_upgrade = in.readByte() != 0;
        recommand_upgrade = in.readByte() != 0;
    }

    public static final Creator<ApiVersion> CREATOR = new Creator<ApiVersion>() {
        @Override
        public ApiVersion createFromParcel(Parcel in) {
            return new ApiVersion(in);
        }

        @Override
        public ApiVersion[] newArray(int size) {
            return new ApiVersion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (force_upgrade ? 1 : 0));
        dest.writeByte((byte) (recommand_upgrade ? 1 : 0));
    }
}
