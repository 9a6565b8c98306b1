/*
 * Holds one statistics event. Only rid and the success flag have setters here, and toString joins
 * all nine fields with commas.
 */
package com.zenrimex.android.sdk.ads.beans;

public class StatisticsBean {
	
	private String adType;
	private String action;
	private String result;
	private String pid;
	private String providerID;
	private String rid;
    private String eventTime;
	private int groupId;
	private int hasReportSuccess;
	

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setHasReportSuccess(int hasReportSuccess) {
		this.hasReportSuccess = hasReportSuccess;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
        // The order differs from the field declarations, since rid comes before providerID. Unset
        // strings print as null and unset ints as 0.
        sb.append(adType).append(",")
                .append(action).append(",")
                .append(result).append(",")
                .append(pid).append(",")
                .append(rid).append(",")
                .append(providerID).append(",")
                .append(eventTime).append(",")
                .append(groupId).append(",")
                .append(hasReportSuccess);
        return sb.toString();
	}
}
