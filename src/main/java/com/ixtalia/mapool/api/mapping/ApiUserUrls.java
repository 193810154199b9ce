/*
 * Holds the per-user endpoint URLs returned by the API and hands them out through getters, plus
 * one derived device URL. As a Parcelable it writes twelve strings and reads them back in a fixed
 * order. Because every field is a String, moving a field in one list but not the other silently
 * swaps values instead of failing.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiUserUrls implements Parcelable {

    /**
     * Gson's default field naming, which ApiGsonFactory does not change, fills each field from the
     * JSON key of the same name, so renaming a field stops it from being filled.
     */
    private String member_url;
    private String card_registrations_url;
    private String card_url;
    private String user_credit_url;
    private String gcm_devices_url;
    private String drivers_url;
    private String orders_url;
    private String rides_as_passenger_url;
    private String driver_url;
    private String vehicles_url;
    private String rides_as_driver_url;
    private String estimation_url;

    public ApiUserUrls() {
    }

    // ------------------------------ Getter / Setters ----------------------------

    public String getMemberUrl() {
        return member_url;
    }

    public String getCardRegistrationsUrl() {
        return card_registrations_url;
    }

    public String getCardUrl() {
        return card_url;
    }

    public String getUserCreditUrl() {
        return user_credit_url;
    }

    public String getGcmDevicesUrl() {
        return gcm_devices_url;
    }

    /**
     * Appends the id and a trailing slash to the collection URL without adding a separator: a base
     * of ".../gcm_devices/" and id "abc" give ".../gcm_devices/abc/". The base must end in a slash
     * to form a valid path.
     */
    public String getGcmDeviceUrl(String deviceId) {
        return gcm_devices_url + deviceId + "/";
    }

    public String getDriversUrl() {
        return drivers_url;
    }

    public String getOrdersUrl() {
        return orders_url;
    }

    public String getRidesAsPassengerUrl() {
        return rides_as_passenger_url;
    }

    public String getDriverUrl() {
        return driver_url;
    }

    public String getVehiclesUrl() {
        return vehicles_url;
    }

    public String getRidesAsDriverUrl() {
        return rides_as_driver_url;
    }

    public String getEstimationUrl() {
        return estimation_url;
    }

    // ---------------------------- Parcelable implementation --------------------------------------

    ApiUserUrls(Parcel in) {
        // Read order mirrors writeToParcel field for field, so a new URL must go at the same
        // position in both methods.
        member_url = in.readString();
        card_registrations_url = in.readString();
        card_url = in.readString();
        user_credit_url = in.readString();
        gcm_devices_url = in.readString();
        drivers_url = in.readString();
        orders_url = in.readString();
        rides_as_passenger_url = in.readString();
        driver_url = in.readString();
        vehicles_url = in.readString();
        rides_as_driver_url = in.readString();
        estimation_url = in.readString();
    }

    public static final Creator<ApiUserUrls> CREATOR = new Creator<ApiUserUrls>() {
        @Override
        public ApiUserUrls createFromParcel(Parcel in) {
            return new ApiUserUrls(in);
        }

        @Override
        public ApiUserUrls[] newArray(int size) {
            return new ApiUserUrls[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(member_url);
        out.writeString(card_registrations_url);
        out.writeString(card_url);
        out.writeString(user_credit_url);
        out.writeString(gcm_devices_url);
        out.writeString(drivers_url);
        out.writeString(orders_url);
        out.writeString(rides_as_passenger_url);
        out.writeString(driver_url);
        out.writeString(vehicles_url);
        out.writeString(rides_as_driver_url);
        out.writeString(estimation_url);
    }
}
