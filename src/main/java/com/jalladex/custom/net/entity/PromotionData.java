package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * A promotion page link, with the image shown for it (the advert).
 */
public class PromotionData implements Serializable {
    public String title;
    public String image_url;
    /**
     * BaseActivity shows image_url and hands the whole object to Navigator.toPromotion on tap.
     */
    public String promotion_url;
}
