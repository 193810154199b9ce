/*
 * A paged list of Ride, with nothing added to PaginatedList.
 */
package com.ixtalia.mapool.api.mapping.list;

import com.ixtalia.mapool.api.mapping.Ride;

public class PaginatedRideList extends PaginatedList<Ride> {
    PaginatedRideList() {
    }
}
