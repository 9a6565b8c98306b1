/*
 * Holds one provider's settings as plain values read through getters. The constructor sets the id,
 * name, group and timeout; no method of this class sets the other fields, so they keep their
 * initial values here, and only the global bean can be set after construction.
 */
package com.zenrimex.android.sdk.ads.beans;

/**
 * One ad network of a slot's config: its ids and keys, its group in the round and how long the
 * group waits for it.
 */
public class YumiProviderBean {

	private String providerID;
	private String providerName;
	/**
	 * These strings start empty rather than null, so a provider that has none of them set still
	 * yields empty values, not null, for example when appendRecord copies the version and key id
	 * into a record.
	 */
	private String providerVersion = "";
	private String keyID = "";
	private String key1 = "";
	private String key2 = "";
	private String lurl = "";
	private String materialEtime = "";
	private int groupId;
	/**
	 * Only the value 1 marks a header-bid provider, because ProviderFrequency compares against
	 * exactly 1; any other value counts as not header-bid.
	 */
	private int isHeaderBid;
	private int outTime;
	/**
	 * Starts at -1, which is neither the 0 that turns reloading off nor a positive interval.
	 */
	private int autoRefreshInterval = -1;
	private YumiGlobalBean global;

	/**
	 * @param outTime
	 *            milliseconds the provider's group waits for an answer
	 */
	public YumiProviderBean(String providerID, String providerName, int groupId, int outTime) {
		this.providerID = providerID;
		this.providerName = providerName;
		this.groupId = groupId;
		this.outTime = outTime;
	}

	public String getProviderID() {
		return providerID;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getProviderVersion() {
		return providerVersion;
	}

	public String getKeyID() {
		return keyID;
	}

	public String getKey1() {
		return key1;
	}

	public String getKey2() {
		return key2;
	}

	/** The loss notice URL of a header-bid provider. */
	public String getLurl() {
		return lurl;
	}

	/** Seconds the header-bid material stays valid; empty for the default. */
	public String getMaterialEtime() {
		return materialEtime;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getIsHeaderBid() {
		return isHeaderBid;
	}

	public int getOutTime() {
		return outTime;
	}

	/** Banner reload interval; 0 turns reloading off. */
	public int getAutoRefreshInterval() {
		return autoRefreshInterval;
	}

	public YumiGlobalBean getGlobal() {
		return global;
	}

	public void setGlobal(YumiGlobalBean global) {
		this.global = global;
	}
}
