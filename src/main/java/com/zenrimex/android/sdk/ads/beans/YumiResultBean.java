/*
 * Carries one slot's config. The config id, reward count and provider list are fixed at
 * construction; no method here sets the report ids, switches or local flag, so they keep their
 * initial values. ProviderFrequency splits getProviders into groups by runs of equal group id, so
 * the order of this list decides the order in which groups are requested.
 */
package com.zenrimex.android.sdk.ads.beans;

import java.util.List;

/**
 * A slot's config as the ad server answers it: the ids reports carry, the switches of the slot
 * and its providers, in group order.
 */
public class YumiResultBean {

	private final String configID;
	private final int incentived;
	/**
	 * The list is stored as given, not copied, so later changes the caller makes to it show up
	 * here; ProviderFrequency reads it in its constructor.
	 */
	private final List<YumiProviderBean> providers;
	private String appID = "";
	private String cpID = "";
	private String devID = "";
	private String trans = "";
	private String logUrl = "";
	private int configType;
	private int requestType;
	private int doubleConfirm;
	/**
	 * Starts false, so a slot keeps requesting unless the flag is set.
	 */
	private boolean stopRequest;
	private boolean isLocalConfig;

	public YumiResultBean(String configID, int incentived, List<YumiProviderBean> providers) {
		this.configID = configID;
		this.incentived = incentived;
		this.providers = providers;
	}

	/** The providers of every group, each group's in a row. */
	public List<YumiProviderBean> getProviders() {
		return providers;
	}

	public String getConfigID() {
		return configID;
	}

	/** Rewards a day for media. */
	public int getIncentived() {
		return incentived;
	}

	public String getAppID() {
		return appID;
	}

	public String getCpID() {
		return cpID;
	}

	public String getDevID() {
		return devID;
	}

	public String getTrans() {
		return trans;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public int getConfigType() {
		return configType;
	}

	public int getRequestType() {
		return requestType;
	}

	public int getDoubleConfirm() {
		return doubleConfirm;
	}

	/** True when the server asks the slot to stop requesting ads. */
	public boolean isStopRequest() {
		return stopRequest;
	}

	/** True when the config was read from the device rather than sent by the server. */
	public boolean getIsLocalConfig() {
		return isLocalConfig;
	}
}
