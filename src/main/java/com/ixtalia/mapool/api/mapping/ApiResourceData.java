/*
 * Base type for API resources identified by their url, carried through a Parcel as that one
 * string. DriverStatus and Payment call this Parcel constructor and writeToParcel before their own
 * fields, so the url leads their parcel data.
 */
package com.ixtalia.mapool.api.mapping;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ApiResourceData implements Parcelable {

    private String url;

    public ApiResourceData() {
    }

    public String getUrl() {
        return url;
    }

    public boolean compareUrlPath(String otherUrl) {
        if (url != null && otherUrl != null) {
            return Uri.parse(url).getPath().equals(Uri.parse(otherUrl).getPath());
        } else {
            return false;
        }
    }


    // ----------------------- Parcelable implementation ---------------

    ApiResourceData(Parcel in) {
        url = in.readString();
    }


    public static final Creator<ApiResourceData> CREATOR = new Creator<ApiResourceData>() {
        @Override
        public ApiResourceData createFromParcel(Parcel in) {
            return new ApiResourceData(in);
        }

        @Override
        public ApiResourceData[] newArray(int size) {
            return new ApiResourceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
