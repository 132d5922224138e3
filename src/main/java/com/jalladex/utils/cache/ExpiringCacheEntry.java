/*
 * Holds a cached string with times counted in whole epoch seconds. An entry expires ttlSeconds
 * (one day) after creation, and isUsable also requires the storable flag.
 */
package com.jalladex.utils.cache;

import common.Logger;

class ExpiringCacheEntry {
	private String value;
	private boolean storable;

	private int creationTime;
	private int deadline;
	private int ttlSeconds = 86400;
	private int expiryTime;

	public ExpiringCacheEntry(String value, int deadline, boolean storable) {
		this.creationTime = (int) (System.currentTimeMillis() / 1000);
		this.expiryTime = creationTime + ttlSeconds;
		// A positive deadline is stored as an absolute time. For example, creation 1000 with
		// deadline 60 gives 1060, and creation 1000 also gives an expiryTime of 87400. A zero or
		// negative deadline is stored as -1.
		this.deadline = (deadline <= 0) ? -1 : creationTime + deadline;
		this.value = value;
		this.storable = storable;
        Logger.e("CachedObject", "Leying:" + this.deadline+ "  creation:" +  creationTime);
	}

	public boolean isNotExpired() {
		return this.ttlSeconds >= 0 && this.expiryTime > (int) (System.currentTimeMillis() / 1000);
	}

	public boolean isDeadlinePassed() {
        Logger.e("isExpiredLeying", ttlSeconds +" Leying:" + this.deadline+" "+(((int) (System.currentTimeMillis() / 1000)) - this.deadline) +" expiry:" + expiryTime);
		return this.ttlSeconds >= 0 && this.deadline < (int) (System.currentTimeMillis() / 1000);
	}

	public String getValue() {
		return value;
	}

	public boolean isUsable() {
		return isNotExpired() && this.storable;
	}
}
