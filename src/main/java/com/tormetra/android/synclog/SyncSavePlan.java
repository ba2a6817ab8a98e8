package com.tormetra.android.synclog;

import com.tormetra.android.common.util.ReflectionUtils;
import com.tormetra.android.synclog.poji.Syncable;

import java.util.ArrayList;
import java.util.List;

/**
 * What one save charge sends: per type the number of rows and their size index, in save
 * sequence. limitReached means rows were left for a further charge.
 */
public class SyncSavePlan {

	private final List<TypePlan> typePlans = new ArrayList<>();
	private boolean limitReached;

	public void add(String type, long count, long sizeIndex, long synclogid) {
		typePlans.add(new TypePlan(type, count, sizeIndex, synclogid));
	}

	/**
	 * Only the types with rows to send. A type that got no room in this charge (count 0) is left
	 * out, so it is never selected without a limit.
	 */
	public List<TypePlan> getTypePlans() {
		List<TypePlan> l = new ArrayList<>();
		for (TypePlan tp : typePlans) {
			if (tp.getCount() > 0) {
				l.add(tp);
			}
		}
		return l;
	}

	public boolean hasSomethingToSave() {
		for (TypePlan tp : typePlans) {
			if (tp.getCount() > 0) {
				return true;
			}
		}
		return false;
	}

	public long getSizeIndexTotal() {
		long total = 0;
		for (TypePlan tp : typePlans) {
			total += tp.getSizeIndex();
		}
		return total;
	}

	public long getCountTotal() {
		long total = 0;
		for (TypePlan tp : typePlans) {
			total += tp.getCount();
		}
		return total;
	}

	public boolean isLimitReached() {
		return limitReached;
	}

	public void setLimitReached(boolean limitReached) {
		this.limitReached = limitReached;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SyncSavePlan{limitReached=").append(limitReached)
				.append(", sizeIndexTotal=").append(getSizeIndexTotal()).append(", types=[");
		boolean first = true;
		for (TypePlan tp : typePlans) {
			if (!first) {
				sb.append(", ");
			}
			sb.append(tp.toString());
			first = false;
		}
		return sb.append("]}").toString();
	}

	public static class TypePlan {

		private final String type;
		private final long count;
		private final long sizeIndex;
		private final long synclogid;

		public TypePlan(String type, long count, long sizeIndex, long synclogid) {
			this.type = type;
			this.count = count;
			this.sizeIndex = sizeIndex;
			this.synclogid = synclogid;
		}

		public String getType() {
			return type;
		}

		public <T extends Syncable> Class<T> getTypeClass() {
			return SyncUtils.getSyncableClass(type);
		}

		public long getCount() {
			return count;
		}

		public long getSizeIndex() {
			return sizeIndex;
		}

		public long getSynclogid() {
			return synclogid;
		}

		@Override
		public String toString() {
			return (type != null ? ReflectionUtils.getClassNameWithoutPackage(type) : null) + "(count=" + count + ", sizeIndex=" + sizeIndex + ", synclogid=" + synclogid + ")";
		}
	}
}
