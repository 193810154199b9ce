/*
 * Holds the signed-in user's member record, optional driver record, user endpoint URLs and pending
 * activity, and derives onboarding states from them. Each predicate checks for null parts first,
 * so it returns false rather than throwing while data is incomplete. The profile is passed between
 * components as a Parcelable whose four parts are written and read in the same fixed order.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The signed-in user: member, optional driver, the user's endpoint URLs and pending activity.
 * The state predicates are computed from this data. Also stored as plain-Gson JSON by AuthManager.
 */
public class UserProfile implements Parcelable {
    /**
     * These field names map directly to the JSON keys.
     */
    private Member member;
    private Driver driver;
    private ApiUserUrls api_urls;
    private PendingActivity pending_activity;

    public UserProfile() {
    }

    // ----------------------- Getters / Setters ---------------------

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    /**
     * Null while the user is not a driver.
     */
    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public ApiUserUrls getApiUrls() {
        return api_urls;
    }

    public PendingActivity getPendingActivity() {
        return pending_activity;
    }

    // ----------------------- State ---------------------

    /**
     * Registration is done once the member has the details the registration form requires: first
     * and last name, birth date, e-mail and a profile picture.
     */
    public boolean isMemberRegistrationDone() {
        // For example a member with every other detail but no profile picture is not registered; a
        // null member is never registered.
        return member != null
                && !TextUtils.isEmpty(member.getFirstName())
                && !TextUtils.isEmpty(member.getLastName())
                && !TextUtils.isEmpty(member.getBirthDate())
                && !TextUtils.isEmpty(member.getEmail())
                && !TextUtils.isEmpty(member.getProfilePicture());
    }

    /**
     * The profile is set up once the member has the e-mail and phone number that the profile
     * form asks for.
     */
    public boolean isProfileSetup() {
        // Independent of registration: a member with an e-mail and a phone number counts as set up
        // even without names or a picture.
        return member != null
                && !TextUtils.isEmpty(member.getEmail())
                && !TextUtils.isEmpty(member.getPhoneNumber());
    }

    /**
     * Payment is set up once the user has a card (card_url is null without one).
     */
    public boolean isPaymentSetUp() {
        return api_urls != null && api_urls.getCardUrl() != null;
    }

    public boolean isDriver() {
        return driver != null;
    }

    public boolean isDriverWithVehicle() {
        // Short-circuit order matters: the driver is null-checked before getActiveVehicle is
        // called on it.
        return driver != null && driver.getActiveVehicle() != null;
    }

    /**
     * A driver may drive once activated and with an active vehicle.
     */
    public boolean isDriverReadyToDrive() {
        // isDriverWithVehicle runs first and has already proved driver non-null, so
        // driver.isActive() is never reached with a null driver.
        return isDriverWithVehicle() && driver.isActive();
    }

    /**
     * True when the given driver is this user's own driver (same URL path).
     */
    public boolean isCurrentDriver(Driver other) {
        // False when either side is null; otherwise the match is decided by compareUrlPath on this
        // user's driver with the other driver's URL.
        return driver != null && other != null && driver.compareUrlPath(other.getUrl());
    }

    // ----------------------- Parcelable Implementation ---------------------

    UserProfile(Parcel in) {
        // Fields must be read in the order writeToParcel writes them.
        member = in.readParcelable(Member.class.getClassLoader());
        // Each part comes back null when it was null at write time.
        driver = in.readParcelable(Driver.class.getClassLoader());
        api_urls = in.readParcelable(ApiUserUrls.class.getClassLoader());
        pending_activity = in.readParcelable(PendingActivity.class.getClassLoader());
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must also be made in the Parcel constructor.
        dest.writeParcelable(member, flags);
        // driver is null for a user who is not a driver; writeParcelable records that, so the
        // constructor reads null back.
        dest.writeParcelable(driver, flags);
        dest.writeParcelable(api_urls, flags);
        dest.writeParcelable(pending_activity, flags);
    }
}
