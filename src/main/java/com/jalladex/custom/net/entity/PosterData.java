/*
 * Holds two poster links as strings: a small one and the full one.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

public class PosterData implements Serializable {
    public String small_poster_url;
    public String poster_url;
}
