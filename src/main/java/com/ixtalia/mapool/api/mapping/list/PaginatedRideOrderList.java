/*
 * A paged list of RideOrder, with nothing added to PaginatedList.
 */
package com.ixtalia.mapool.api.mapping.list;

import com.ixtalia.mapool.api.mapping.RideOrder;

public class PaginatedRideOrderList extends PaginatedList<RideOrder> {
    PaginatedRideOrderList() {
    }
}
