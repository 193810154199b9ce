// Stand-in for Google Play services (play-services-maps, not served here; the real client needs the Play services app).
// A camera move made by CameraUpdateFactory; GoogleMap.moveCamera/animateCamera apply it to the current camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, float density);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
