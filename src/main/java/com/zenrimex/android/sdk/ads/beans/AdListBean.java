/*
 * An immutable record of one ad event: what happened, its result, and the provider and slot it
 * involved. toString turns it into one line. The nine-argument constructor sets groupId to 0.
 */
package com.zenrimex.android.sdk.ads.beans;

/**
 * One event of a merged report: what happened (action and result) to which provider of a slot.
 */
public class AdListBean {

	private final String adType;
	private final String action;
	private final int result;
	private final String source;
	private final String pid;
	private final String providerID;
	private final String providerVersion;
	private final String keyID;
	private final int groupId;
	private final String errorMsg;

	public AdListBean(String adType, String action, int result, String source, String pid, String providerID,
			String providerVersion, String keyID, String errorMsg) {
		// Delegates with groupId 0, so events without a group print 0 in that column.
		this(adType, action, result, source, pid, providerID, providerVersion, keyID, 0, errorMsg);
	}

	public AdListBean(String adType, String action, int result, String source, String pid, String providerID,
			String providerVersion, String keyID, int groupId, String errorMsg) {
		this.adType = adType;
		this.action = action;
		this.result = result;
		this.source = source;
		this.pid = pid;
		this.providerID = providerID;
		this.providerVersion = providerVersion;
		this.keyID = keyID;
		this.groupId = groupId;
		this.errorMsg = errorMsg;
	}

	@Override
	public String toString() {
		// Fields are joined by commas in declaration order with no quoting, and a null prints as
		// "null". Example: "banner", "show", 1 and so on print as "banner,show,1,...".
		return adType + "," + action + "," + result + "," + source + "," + pid + "," + providerID + ","
				+ providerVersion + "," + keyID + "," + groupId + "," + errorMsg;
	}
}
