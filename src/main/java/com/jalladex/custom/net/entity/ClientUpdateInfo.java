package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * The "update" member of the start-up reply.
 */
public class ClientUpdateInfo implements Serializable {
    public String version;
    public String desc;
    public String download_url;
    /**
     * "0" no update, "1" optional update, "2" mandatory update.
     */
    public String update_type;
    public boolean isNeedWarning = true;

    public boolean isUpdate() {
        // A null or unknown update_type counts as no update.
        return "1".equals(update_type) || "2".equals(update_type);
    }

    public boolean isOptionalUpdate() {
        // Only "1"; a true isUpdate with a false here means mandatory.
        return "1".equals(update_type);
    }
}
