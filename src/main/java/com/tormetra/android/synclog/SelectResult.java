package com.tormetra.android.synclog;

import com.tormetra.android.synclog.poji.Syncable;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one type in a select response, and the synclogid the server reached for that type.
 */
public class SelectResult {

	private String type;
	private long synclogid;
	private List<Syncable> objects = new ArrayList<>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getSynclogid() {
		return synclogid;
	}

	public void setSynclogid(Long synclogid) {
		this.synclogid = synclogid != null ? synclogid : 0L;
	}

	public List<Syncable> getObjects() {
		return objects;
	}

	public void setObjects(List<Syncable> objects) {
		this.objects = objects != null ? objects : new ArrayList<Syncable>();
	}

	public void add(Syncable obi) {
		if (obi != null) {
			objects.add(obi);
		}
	}
}
