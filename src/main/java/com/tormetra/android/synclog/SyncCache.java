/*
 * Hands out ids for syncable records from three sources. Per type, it counts down negative ids and
 * counts up synclog ids, seeding each from the database and then counting in memory. Positive ids
 * come from stored id ranges. getNextId and getNextIds first call getFreeIdsCount, which reloads
 * the ranges and resets the cursor to the first range ordered by next. After ids are handed out,
 * changed ranges are written back and used-up ones deleted. updateIdRanges stores new ranges from
 * the server, then blocks id handout while it validates or deletes ranges per check.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteObjectStatement;
import com.tormetra.android.sqlite.stat.UpdateObjectStatement;
import com.tormetra.android.sqlite.stat.WriteStatement;
import com.tormetra.android.synclog.poji.Syncable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not thread safe.
 *
 * Die ID-Ranges sind in der DB persistiert. Die negativen und Synclog-Ids werden nur im Speicher gecached.
 */
public final class SyncCache {
	private static final String LOGTAG = SyncCache.class.getName();
	private static SyncCache INSTANCE = null;
	/**
	 * Each value is the id the next call for that type returns.
	 */
	private final Map<Class<? extends Syncable>, Long> nextNegativeIds = new HashMap<>();
	private final Map<Class<? extends Syncable>, Long> nextSynclogIds = new HashMap<>();
	private List<IdRange> idRanges = null;
	private IdRange currentIdRange = null;
	private int currentIdRangeIdx = 0;
	private boolean idRangesBlocked;

	/**
	 * With lock
	 * @return	The cached instance
	 */
	public static synchronized SyncCache getInstance(){
		if (INSTANCE == null){
			INSTANCE = new SyncCache();
		}
		return INSTANCE;
	}

	/**
	 * Example: the database gives -5, so this returns -5 and caches -6, and the next call returns
	 * -6. A missing or non-negative cached value forces a database read.
	 */
	public long getNextNegativeId(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type){
		Long nextId = nextNegativeIds.get(type);
		if (nextId == null || nextId >= 0){
			nextId = sqlHelper.selectNextNegativeId(type);
		}
		nextNegativeIds.put(type, nextId-1);
		return nextId;
	}

	/**
	 * Example: the stored synclogid is 41, so this returns 42 and caches 43. A missing, zero or
	 * negative cached value forces a database read.
	 */
	public long getNextSynclogId(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type){
		Long nextSynclogId = nextSynclogIds.get(type);
		if (nextSynclogId == null || nextSynclogId <= 0){
			nextSynclogId = getLastSynclogId(sqlHelper, type) + 1;
		}
		nextSynclogIds.put(type, nextSynclogId + 1);
		return nextSynclogId;
	}

	public long getLastSynclogId(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> cls){
		SyncSaveTypeConf conf = sqlHelper.select(SyncSaveTypeConf.class, "type", cls.getName());
		return conf.getSynclogid();
	}

	public long getNextId(WiSQLiteOpenHelper sqlHelper) throws IdRangesException {
		if (idRangesBlocked){
			throw new IdRangesException("id ranges blocked");
		} else if (getFreeIdsCount(sqlHelper) == 0L){
			// no valid id ranges (or no id ranges at all)
			throw new IdRangesException("id ranges insufficient");
		} else{
			// The free count check above just reloaded the ranges and set the cursor, so this
			// draws from fresh data before writing the ranges back.
			long id = getNextIdInternal();
			freshUpIdRangesInDB(sqlHelper);
			return id;
		}
	}

	/**
	 * All or nothing: if fewer than count ids are free, none are taken. The count is cast to int
	 * for the array size.
	 */
	public long[] getNextIds(WiSQLiteOpenHelper sqlHelper, long count) throws IdRangesException {
		if (idRangesBlocked){
			throw new IdRangesException("id ranges blocked");
		} else if (getFreeIdsCount(sqlHelper) < count){
			// not enough valid id ranges
			throw new IdRangesException("id ranges insufficient");
		} else{
			long[] ids = new long[(int) count];
			for (int i=0; i<ids.length; i++){
				ids[i] = getNextIdInternal();
			}
			freshUpIdRangesInDB(sqlHelper);
			return ids;
		}
	}

	/**
	 * Ranges are inclusive. For 10..12, calls return 10, 11 and 12. On 12, next stays 12, the
	 * cursor moves to the following range, and the range is later deleted because the cursor passed it.
	 */
	private long getNextIdInternal() {
		// Relies on currentIdRange being set; callers check the free count first, and that check
		// loads the ranges.
		long next = currentIdRange.getNext();
		long end = currentIdRange.getEnd();
		if (next < end){
			currentIdRange.setNext(next+1);
		}
		else if (++currentIdRangeIdx < idRanges.size()){
			currentIdRange = idRanges.get(currentIdRangeIdx);
		}
		return next;
	}

	public long getFreeIdsCount(WiSQLiteOpenHelper sqlHelper){
		return getFreeIdsCount(sqlHelper, false);
	}

	public long getFreeIdsCount(WiSQLiteOpenHelper sqlHelper, boolean includeInvalid) {
		if (includeInvalid){
			// count all ranges from the db
			List<IdRange> ranges = getAllIdRanges(sqlHelper);
			return countFreeIds(ranges);
		}
		else{
			refreshIdRangesCache(sqlHelper);
			return countFreeIds(idRanges);
		}
	}

	/**
	 * Get all ranges, no matter if valid or not.
	 */
	public List<IdRange> getAllIdRanges(WiSQLiteOpenHelper sqlHelper){
		return sqlHelper.select(IdRange.class, "next");
	}

	/**
	 * Return only valid ranges.
	 */
	public List<IdRange> getValidIdRanges(WiSQLiteOpenHelper sqlHelper) {
		String[] ss =  new String[]{"1"};
		return sqlHelper.select(IdRange.class, "valid = ?", ss, "next");
	}

	public List<IdRange> getInvalidIdRanges(WiSQLiteOpenHelper sqlHelper) {
		String[] ss =  new String[]{"0"};
		return sqlHelper.select(IdRange.class, "valid is null OR valid = ?", ss, "next");
	}


	private long countFreeIds(List<IdRange> ranges) {
		long freeIdsCnt = 0 ;
		if (ranges != null) {
			for (IdRange r: ranges) {
				// Inclusive count: next 10 and end 12 give 3, and a range with next one past end
				// adds 0.
				freeIdsCnt += (r.getEnd() - r.getNext() + 1);
			}
		}
		return freeIdsCnt;
	}

	// Important: must be refreshed, each time before working with ID-ranges
	private void refreshIdRangesCache(WiSQLiteOpenHelper sqlHelper){
		WiLog.d(LOGTAG, "refreshIdRangesCache");
		if(SyncUtils.getIdrangeInterfaceVersion(sqlHelper.getContext()) == 2){
			// if new then select only valid ones
			idRanges = getValidIdRanges(sqlHelper);
		}
		else{
			// if old interface then select all of them
			idRanges = getAllIdRanges(sqlHelper);
		}
		// refresh cache
		currentIdRange = null;
		currentIdRangeIdx = 0;
		if (idRanges != null && !idRanges.isEmpty()){
			currentIdRange = idRanges.get(currentIdRangeIdx);
		}
	}

	private void blockIdRanges(){
		WiLog.d(LOGTAG, "ID RANGES BLOCKED");
		idRangesBlocked = true;
	}
	
	private void unblockIdRanges(){
		WiLog.d(LOGTAG, "ID RANGES UNBLOCKED");
		idRangesBlocked = false;
	}

	public void updateIdRanges(WiSQLiteOpenHelper sqlHelper, List<Remoteidrange> remoteidranges, List<Clientidcheck> checks){
		if (remoteidranges != null && !remoteidranges.isEmpty()){
			for (Remoteidrange ridr : remoteidranges){
				long first = ridr.getFirst();
				long last = ridr.getLast();
				// Only ranges with positive first and last and first not above last are stored.
				// For example, 100..199 adds 100 ids. setValid is not called here; the check loop
				// below is what sets it.
				if (first > 0 && last > 0 && first <= last){
					IdRange idRange = new IdRange();
					idRange.setNext(first);
					idRange.setEnd(last);
					idRange.setRemoteId(ridr.getIdorigin());
					sqlHelper.insertWithNextPositiveId(idRange);
					WiLog.d(LOGTAG, "updateIdRanges: NEW ID-RANGE: " + idRange.toString());
				}
			}
		}

		if (checks != null && !checks.isEmpty()){
			// While blocked, getNextId and getNextIds throw instead of drawing from ranges being
			// changed; the cache is reloaded before unblocking. Without checks there is no block.
			blockIdRanges();
			for (Clientidcheck check : checks){
				IdRange idRange = null;
				Long remoteId = check.getRemoteId();
				Long last = check.getLast();
				// Looks up a range by remote id first, then falls back to a range whose end equals
				// the check's last.
				if (remoteId != null && remoteId > 0){
					String s = String.valueOf(remoteId);
					idRange = sqlHelper.select(IdRange.class, "remoteId", s);
				}
				if (idRange == null && last != null && last > 0){
					String s = String.valueOf(last);
					idRange = sqlHelper.select(IdRange.class, "end", s);
				}

				if (idRange != null){
					// The range is kept only if the check is valid and the range is well-formed;
					// in every other case it is deleted.
					if (check.isValid() && idRange.getNext() > 0 && idRange.getEnd() > 0 && idRange.getNext() <= idRange.getEnd()){
						if (remoteId != null){
							idRange.setRemoteId(remoteId);
						}
						idRange.setValid(true);
						sqlHelper.update(idRange);
						WiLog.d(LOGTAG,"updateIdRanges: ID-RANGE UPDATED: " + idRange.toString());
					}
					else{
						sqlHelper.delete(idRange);
						WiLog.d(LOGTAG,"updateIdRanges: INVALID ID-RANGE DELETED : " + idRange.toString());
					}
				}
			}
			refreshIdRangesCache(sqlHelper);
			unblockIdRanges();
		}
	}

	/**
	 * Clears only the in-memory counters, so the next calls reseed them from the database; ranges
	 * and cursor stay.
	 */
	public void clear(WiSQLiteOpenHelper sqlHelper){
		nextNegativeIds.clear();
		nextSynclogIds.clear();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	private void freshUpIdRangesInDB(WiSQLiteOpenHelper sqlHelper) {
		List<WriteStatement> stats = createFreshUpIdRangesStatements();
		// Runs executeWriteStatements only when there is at least one statement.
		if (!stats.isEmpty()) {
			sqlHelper.executeWriteStatements(stats);
		}
	}

	private List<WriteStatement> createFreshUpIdRangesStatements() {
		List<WriteStatement> stats = new ArrayList<>();
		if (idRanges != null) {
			for (int i = 0; i < idRanges.size(); i++) {
				IdRange r = idRanges.get(i);
				// If building a statement fails, the error is printed and that range gets no
				// statement.
				try {
					// Ranges before the cursor are used up, matching getNextIdInternal.
					if (i < currentIdRangeIdx || r.getNext() > r.getEnd()) {
						stats.add(new DeleteObjectStatement(r));
					} else {
						// Updating the remaining ranges persists any advanced next value.
						stats.add(new UpdateObjectStatement(r));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return stats;
	}

}
