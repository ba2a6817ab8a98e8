/*
 * Collects id switches into one list per Syncable class. The LinkedHashMap keeps classes in the
 * order of their first add, and each list keeps its add order.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.synclog.poji.Syncable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The id switches applied in one run, grouped by type (handed to SyncService.onIdsSwitched).
 */
public class IdSwitches {

	private final Map<Class<? extends Syncable>, List<IdSwitch>> idSwitches = new LinkedHashMap<>();

	public <T extends Syncable> void addIdSwitch(Class<T> type, IdSwitch idSwitch) {
		List<IdSwitch> l = idSwitches.get(type);
		if (l == null) {
			l = new ArrayList<>();
			idSwitches.put(type, l);
		}
		l.add(idSwitch);
	}

	public Map<Class<? extends Syncable>, List<IdSwitch>> getIdSwitches() {
		// Returns the live map, not a copy, so callers that change it change this object.
		return idSwitches;
	}

	public List<IdSwitch> getIdSwitches(Class<? extends Syncable> type) {
		// Returns null, not an empty list, for a class with no switch.
		return idSwitches.get(type);
	}

	public boolean isEmpty() {
		return idSwitches.isEmpty();
	}

	/**
	 * Counts switches, not types: two types with 3 and 2 switches give 5.
	 */
	public int size() {
		int n = 0;
		for (List<IdSwitch> l : idSwitches.values()) {
			n += l.size();
		}
		return n;
	}
}
