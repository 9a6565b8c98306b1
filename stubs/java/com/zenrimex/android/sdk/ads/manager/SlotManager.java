// Stand-in for the ad SDK's record of each ad slot's latest config.
package com.zenrimex.android.sdk.ads.manager;

import com.zenrimex.android.sdk.ads.beans.YumiResultBean;

import java.util.HashMap;
import java.util.Map;

public final class SlotManager {
    private static final Map<String, YumiResultBean> SLOTS = new HashMap<String, YumiResultBean>();

    private SlotManager() {
    }

    public static void put(String slotId, YumiResultBean config) {
        SLOTS.put(slotId, config);
    }

    public static void clearSlot(String slotId) {
        SLOTS.remove(slotId);
    }
}
