/*
 * Binder holding the DriverLocationUpdater instance so in-process clients that bind can reach the
 * service.
 */
package com.ixtalia.mapool.location;

import android.os.Binder;

public class DriverLocationBinder extends Binder {
    final DriverLocationUpdater service;
    public DriverLocationBinder(DriverLocationUpdater service) {
        this.service = service;
    }
}
