/*
 * Splits a config's provider list into consecutive groups and walks them one at a time for a
 * round. The constructor starts a new group whenever a provider's group id differs from the
 * previous provider's, and collects the providers whose isHeaderBid is 1 as ready providers.
 * current starts at -1, so getNextGroup must be called before getCurrentGroup returns anything.
 * removeProvider drops a provider from every group and from the ready list.
 */
package com.zenrimex.android.sdk.ads.interstitial;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.beans.YumiResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The provider groups of one round, in the config's order (a group is a run of providers with
 * one group id): the group requested now, the providers of the groups requested so far, and the
 * round's header-bid providers, whose material is ready with the config.
 */
public final class ProviderFrequency {

	private final List<List<YumiProviderBean>> groups = new ArrayList<List<YumiProviderBean>>();
	private final List<YumiProviderBean> readyProviders = new ArrayList<YumiProviderBean>();
	private int current = -1;

	public ProviderFrequency(YumiResultBean config) {
		List<YumiProviderBean> group = null;
		for (YumiProviderBean provider : config.getProviders()) {
			// Only adjacent providers with the same id are merged: group ids 1, 1, 2, 1 give three
			// groups, [1, 1], [2] and [1], not two.
			if (group == null || group.get(0).getGroupId() != provider.getGroupId()) {
				group = new ArrayList<YumiProviderBean>();
				groups.add(group);
			}
			group.add(provider);
			// A header-bid provider stays in its group as well, so it appears both there and in
			// the ready list.
			if (provider.getIsHeaderBid() == 1) {
				readyProviders.add(provider);
			}
		}
	}

	/** Moves on to the next group and returns a copy of it; empty once every group was requested. */
	public List<YumiProviderBean> getNextGroup() {
		// current stops at groups.size(), one past the last group. With two groups, the calls
		// return group 0, then group 1, then an empty list on every later call.
		if (current < groups.size()) {
			current++;
		}
		// Returns a copy, so a caller that removes answered providers from it leaves the round's
		// groups intact.
		return new ArrayList<YumiProviderBean>(getCurrentGroup());
	}

	public List<YumiProviderBean> getCurrentGroup() {
		// Before the first getNextGroup (current is -1) and after the last group, a new empty list
		// is returned.
		return current >= 0 && current < groups.size() ? groups.get(current) : new ArrayList<YumiProviderBean>();
	}

	public boolean isCurrentGroupEmpty() {
		return getCurrentGroup().isEmpty();
	}

	/** The providers of every group requested so far, the current one included, in order. */
	public List<YumiProviderBean> getOldProviders() {
		List<YumiProviderBean> providers = new ArrayList<YumiProviderBean>();
		// After the end, current equals groups.size(); the i < groups.size() bound keeps the loop
		// inside the list.
		for (int i = 0; i <= current && i < groups.size(); i++) {
			providers.addAll(groups.get(i));
		}
		return providers;
	}

	public List<YumiProviderBean> getReadyProviders() {
		return readyProviders;
	}

	/** Drops a provider whose layer cannot be made. */
	public void removeProvider(YumiProviderBean provider) {
		for (List<YumiProviderBean> group : groups) {
			// remove drops the first match in each group by identity, since YumiProviderBean does
			// not override equals. A group left empty this way stays in the list, and getNextGroup
			// then returns an empty list for it, just as it does after the last group.
			group.remove(provider);
		}
		readyProviders.remove(provider);
	}
}
