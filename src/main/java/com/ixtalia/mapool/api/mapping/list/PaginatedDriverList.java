/*
 * Holds a page of drivers together with the service types offered. Each type pairs a vehicle type
 * string with a PriceList.
 */
package com.ixtalia.mapool.api.mapping.list;

import com.ixtalia.mapool.api.mapping.Driver;
import com.ixtalia.mapool.api.mapping.PriceList;

import java.util.List;

public class PaginatedDriverList extends PaginatedList<Driver> {
    PaginatedDriverList() {
    }

    private List<PaginatedDriverList.ServiceType> available_types;

    public List<PaginatedDriverList.ServiceType> getAvailableTypes() {
        return available_types;
    }

    /**
     * Being a non-static inner class, each ServiceType instance is tied to an enclosing
     * PaginatedDriverList.
     */
    public class ServiceType {
        ServiceType() {
        }

        private String vehicle_type;

        public String getVehicleType() {
            return vehicle_type;
        }

        private PriceList price_list;

        public PriceList getPriceList() {
            return price_list;
        }
    }
}
