/*
 * Keeps only the config id and the channel id of the values it is built with; both are read back
 * through getters.
 */
package com.zenrimex.android.sdk.ads.beans;

/**
 * What every provider of a slot's round shares: the config it came with, the slot, the channel
 * and the app version.
 */
public class YumiGlobalBean {

	private final String configID;
	private final String channelID;

	public YumiGlobalBean(YumiResultBean config, String slotID, String channelID, String versionName) {
		// A null config gives an empty configID rather than a NullPointerException.
		this.configID = config == null ? "" : config.getConfigID();
		this.channelID = channelID;
	}

	public String getConfigID() {
		return configID;
	}

	public String getChannelID() {
		return channelID;
	}
}
