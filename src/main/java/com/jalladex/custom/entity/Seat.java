package com.jalladex.custom.entity;

import java.io.Serializable;

/**
 * One cell of the seat map, filled from a seat_data row
 * [sitid, type, status, ordinate_vertical, ordinate_horizontal, sitname, relation_sit, priority].
 * Status "0" is free, "1" sold, "2" not for sale, "-1" no seat; type "0" is a plain seat, "1" a
 * couple seat (its partner's sitid in relation_sit), "2" a motion seat; a priority above 0 marks
 * the best area, higher being better.
 */
public class Seat implements Serializable {

    /**
     * Statuses and types are compared as strings, exactly as served.
     */
    public static final String STATUS_NONE = "-1";
    public static final String STATUS_FREE = "0";
    public static final String STATUS_SOLD = "1";
    public static final String STATUS_LOCKED = "2";

    public static final String TYPE_NORMAL = "0";
    public static final String TYPE_COUPLE = "1";
    public static final String TYPE_MOTION = "2";

    private String sitid;
    private String type;
    private String status;
    /**
     * The row; SeatMapData.max_x is the largest of these.
     */
    private String ordinate_vertical;
    /**
     * The column; SeatMapData.max_y is the largest of these.
     */
    private String ordinate_horizontal;
    private String sitname;
    /**
     * Only meaningful for couple seats: the partner's sitid.
     */
    private String relation_sit;
    /**
     * 0 or below is outside the best area.
     */
    private int priority;

    public String getSitid() {
        return sitid;
    }

    public void setSitid(String sitid) {
        this.sitid = sitid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrdinate_vertical() {
        return ordinate_vertical;
    }

    public void setOrdinate_vertical(String ordinate_vertical) {
        this.ordinate_vertical = ordinate_vertical;
    }

    public String getOrdinate_horizontal() {
        return ordinate_horizontal;
    }

    public void setOrdinate_horizontal(String ordinate_horizontal) {
        this.ordinate_horizontal = ordinate_horizontal;
    }

    public String getSitname() {
        return sitname;
    }

    public void setSitname(String sitname) {
        this.sitname = sitname;
    }

    public String getRelation_sit() {
        return relation_sit;
    }

    public void setRelation_sit(String relation_sit) {
        this.relation_sit = relation_sit;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Only "0" counts as free; sold, not for sale, no seat and a null status are all not free.
     */
    public boolean isFree() {
        return STATUS_FREE.equals(status);
    }
}
