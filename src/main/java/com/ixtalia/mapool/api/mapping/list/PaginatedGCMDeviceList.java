/*
 * A paged list of GCMDevice, with nothing added to PaginatedList.
 */
package com.ixtalia.mapool.api.mapping.list;

import com.ixtalia.mapool.api.mapping.GCMDevice;

public class PaginatedGCMDeviceList extends PaginatedList<GCMDevice> {
    PaginatedGCMDeviceList() {
    }
}
