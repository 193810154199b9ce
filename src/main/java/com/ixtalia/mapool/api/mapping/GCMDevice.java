/*
 * Describes a registered device resource: its id, name, creation and update dates and active flag,
 * all read-only once parsed.
 */
package com.ixtalia.mapool.api.mapping;

import java.util.Date;

public class GCMDevice extends ApiResourceData {

    private Date created_at;
    private Date updated_at;
    private String device_id;
    private String name;
    /**
     * Filled from the is_active key and exposed as isActive().
     */
    private boolean is_active;

    public GCMDevice() {}

    public Date getCreatedAt() {
        return created_at;
    }

    public Date getUpdatedAt() {
        return updated_at;
    }

    public String getDeviceId() {
        return device_id;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return is_active;
    }
}
