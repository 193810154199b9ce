/*
 * Callback that receives the driver confirmed in the order dialog, which may be null.
 */
package com.ixtalia.mapool.widget;

import com.ixtalia.mapool.api.mapping.Driver;

public interface DriverConfirmListener {
    void onDriverConfirmed(Driver hiredDriver);
}
