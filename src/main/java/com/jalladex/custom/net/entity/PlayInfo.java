package com.jalladex.custom.net.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One film of a cinema's schedule: its days ("yyyy-MM-dd", in order) and the shows of each day.
 */
public class PlayInfo implements Serializable {
    public String movie_id;
    public String movie_name;
    public String movie_desc;
    public String movie_img_url;
    /**
     * "1" when the film has a promotion.
     */
    public String promotion_type;
    public List<String> days;
    /**
     * Keyed by the dates in days; get returns null for a day with no entry.
     */
    public Map<String, List<ShowInfo>> shows;
}
