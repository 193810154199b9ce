// Stand-in for Google Play services (play-services-maps, not served here; the real client needs the Play services app).
// Options for SupportMapFragment.newInstance; the camera becomes the map's first camera, the
// gesture and control switches are only kept (nothing is drawn).
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Keeps the camera and the gesture and control switches, and carries them through a Parcel for
 * SupportMapFragment's arguments. Only the camera can be read back; unlike the real class, which
 * has a getter for each switch, this one has none for them.
 */
public final class GoogleMapOptions implements Parcelable {
    private CameraPosition camera;
    private Boolean zoomControlsEnabled;
    private Boolean compassEnabled;
    private Boolean scrollGesturesEnabled;
    private Boolean zoomGesturesEnabled;
    private Boolean tiltGesturesEnabled;
    private Boolean rotateGesturesEnabled;

    public GoogleMapOptions() {
    }

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
        return this;
    }

    public GoogleMapOptions scrollGesturesEnabled(boolean enabled) {
        this.scrollGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions zoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        this.tiltGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(camera, flags);
        // writeValue accepts null, so a switch never set is still null after createFromParcel. The
        // write order here must match the read order in CREATOR field for field, or the values
        // land in the wrong fields.
        dest.writeValue(zoomControlsEnabled);
        dest.writeValue(compassEnabled);
        dest.writeValue(scrollGesturesEnabled);
        dest.writeValue(zoomGesturesEnabled);
        dest.writeValue(tiltGesturesEnabled);
        dest.writeValue(rotateGesturesEnabled);
    }

    public static final Parcelable.Creator<GoogleMapOptions> CREATOR = new Parcelable.Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel in) {
            ClassLoader loader = GoogleMapOptions.class.getClassLoader();
            GoogleMapOptions options = new GoogleMapOptions();
            options.camera = in.readParcelable(loader);
            options.zoomControlsEnabled = (Boolean) in.readValue(loader);
            options.compassEnabled = (Boolean) in.readValue(loader);
            options.scrollGesturesEnabled = (Boolean) in.readValue(loader);
            options.zoomGesturesEnabled = (Boolean) in.readValue(loader);
            options.tiltGesturesEnabled = (Boolean) in.readValue(loader);
            options.rotateGesturesEnabled = (Boolean) in.readValue(loader);
            return options;
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };
}
