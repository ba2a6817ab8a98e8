/*
 * Shared booking machinery: holds the sync service given at construction and wraps its database
 * controller, SQL helper, save and queue calls so subclasses use the service only through these
 * methods. On top of them it offers finish steps for a processing, either through its first
 * processingtype activation or through its per-location records, picking linkage, booking of
 * planting part items as Processingparts per index range, and get-or-create helpers for a
 * Processing and Processingpart per location. Both finish steps fill a missing end time with the
 * current UTC time and copy the end to every Processingpart of each Processing found.
 */
package com.tormetra.android.time.base.service;

import android.util.Log;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.common.util.MathUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.Processingpart;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimplePlantingpartItem;
import com.tormetra.base.pojo.simple.SimplePlantingpartItemHistory;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProcessingLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for the implementation of {@link WitimeBooker}.
 */
public abstract class WitimeBookerBase implements Booker {

	private final static String LOGTAG = WitimeBookerBase.class.getName();

	private WibaseSyncServiceBase service;

	public WitimeBookerBase(WibaseSyncServiceBase service) {
		this.service = service;
	}

	protected WibaseSyncServiceBase getSyncService(){
		return service;
	}

	protected WibaseDatabaseController getDatabaseController() {
		return service.getDatabaseController();
	}

	protected WiSQLiteOpenHelper getSqlHelper() {
		return service.getDatabaseController().getSqlHelper();
	}

	protected int syncSave(Syncable s) {
		return getSyncService().syncSaveObi(s);
	}

	/**
	 * The two flags are passed through as given; the per-location helpers below call this with
	 * true and true.
	 */
	protected int syncSave(Syncable s, boolean immediateSync, boolean checkIdAllForIdRanges) {
		return getSyncService().syncSaveObi(s, immediateSync, checkIdAllForIdRanges);
	}

	/**
	 * Used for Stock and Stockuse, which are saved in the context of their Processing.
	 */
	public int syncSave(Processing p, Syncable s) {
		return getSyncService().syncSave(p, s);
	}

	protected void insertObjectForSyncSave(Identifiable o) {
		getSyncService().insertObjectForSyncSave(o, false);
	}

	protected void insertObjectForSyncSave(Identifiable o, boolean immediate) {
		getSyncService().insertObjectForSyncSave(o, immediate);
	}

	protected void updateObjectForSyncSave(Identifiable o){
		getSyncService().updateObjectForSyncSave(o);
	}

	protected void updateObjectForSyncSave(Identifiable o, boolean immediate){
		getSyncService().updateObjectForSyncSave(o, immediate);
	}

	protected void deleteObjectForSyncSave(Identifiable o){
		getSyncService().deleteObjectForSyncSave(o);
	}

	protected void deleteObjectForSyncSave(Identifiable o, boolean immediate){
		getSyncService().deleteObjectForSyncSave(o, immediate);
	}

	/**
	 * Only the first activation counts: its processingorigin_id names the Processing, and later
	 * activations are skipped because first is cleared after the first pass. If that Processing is
	 * missing, only an error is logged and the SimpleProcessing is not marked synced.
	 */
	protected void bookProcessingsFinish(SimpleProcessing sp, List<ProcessingtypeActivation> ptas) {
		long nowUtc = DatetimeUtils.currentTimeMillisUTC();
		if(sp.getEnd() == 0) {
			// The filled end time lives on the SimpleProcessing object and is saved with it only
			// when the Processing is found.
			sp.setEnd(nowUtc);
		}
		Processing p;
		WiSQLiteOpenHelper sqlHelper = getSqlHelper();
		boolean first = true;
		for(ProcessingtypeActivation pta: ptas) {
			if(first) {
				p = sqlHelper.select(Processing.class, pta.getProcessingorigin_id());
				if(p != null) {
					p.setEnd(sp.getEnd());
					p.setEnd_locationtag_id(sp.getEnd_locationtag_id());
					p.setProcessingendtype_id(sp.getProcessingendtype_id());
					syncSave(p);

					List<Processingpart> pps = sqlHelper.select(Processingpart.class, "processing_id = ?", new String[]{"" + p.getId()});
					if (pps != null && !pps.isEmpty()) {
						for (Processingpart pp2 : pps) {
							pp2.setEnd(p.getEnd());
							syncSave(pp2);
						}
					}

					pta.setFinished(true);
					updateObjectForSyncSave(pta);

					//Mark simpleprocessing as synced
					sp.setSynced(true);
					updateObjectForSyncSave(sp);

					Log.d(LOGTAG, "SUCCESS: Processing with id " + p.getId() + " is now finished");
				} else {
					if (pta.getProcessingorigin_id() == 0) {
						Log.e(LOGTAG, "ERROR: ProcessingtypeActivation without processingorigin_id!!!");
					} else {
						Log.e(LOGTAG, "ERROR: ProcessingtypeActivation with unknown processingorigin_id!!!");
					}
				}
			}
			first = false;
		}
	}

	protected void maybeLinkToPicking(SimpleProcessing sp, Processing processing) {
		// Picking state 1 means linking is pending; setting 2 afterwards keeps the link from being
		// made twice.
		if(sp != null && processing != null && sp.getPickingstate() == 1) {
			getSyncService().linkToPicking(processing);
			sp.setPickingstate(2);
			updateObjectForSyncSave(sp);
		}
	}

	/**
	 * Every item's id serves as its index. For each one the first history row with that planting
	 * and index gets the processing end as harvest time, or a new row is inserted. The indexes are
	 * then handed to MathUtils.calcLongRanges, and one machine Processingpart with the range's min
	 * and max is saved per returned range.
	 */
	protected void bookPlantingparts(SimpleProcessing simpleProcessing, long processingId, SimplePlanting simplePlanting) {
		if(simpleProcessing != null && simplePlanting != null){
			long spId = simpleProcessing.getId();
			long spStart = simpleProcessing.getStart();
			long spEnd = simpleProcessing.getEnd();
			long plId = simplePlanting.getPlanting_id();
			long locId= simplePlanting.getLocation_id();

			List<Long> rows = new ArrayList<>();
			List<SimplePlantingpartItem> lost =
					getDatabaseController().getSimplePlantingpartItems(spId, plId);

			for(SimplePlantingpartItem s : lost){
				long idx = s.getId();
				rows.add(idx);

				SimplePlantingpartItemHistory h;
				List<SimplePlantingpartItemHistory> histories =
						getSqlHelper().select(SimplePlantingpartItemHistory.class,
								"planting_id = ? AND idx = ?",
								new String[]{plId + "", idx + ""});
				if(histories != null && !histories.isEmpty()){
					h = histories.get(0); //should only be 1
					h.setHarvestdatetime(spEnd);
					updateObjectForSyncSave(h);
				} else {
					h = new SimplePlantingpartItemHistory();
					h.setPlanting_id(plId);
					h.setIdx(idx);
					h.setHarvestdatetime(spEnd);
					insertObjectForSyncSave(h);
				}
			}

			List<MathUtils.LongRange> ranges = MathUtils.calcLongRanges(rows);
			if(ranges != null){
				Processingpart pp;
				for(MathUtils.LongRange range: ranges){
					pp = new Processingpart();
					pp.setProcessing_id(processingId);
					pp.setStart(spStart);
					pp.setEnd(spEnd);
					pp.setLocation_id(locId);
					pp.setWithmachine(true);
					pp.setIndexfrom(range.getMin());
					pp.setIndexto(range.getMax());
					syncSave(pp);
				}
			}
		}
	}

	/**
	 * With no Processing given, the per-location one is fetched or created first. An existing
	 * Processingpart for that Processing is returned unchanged, even if its location differs.
	 */
	protected Processingpart ensureProcessingpartForLocation(SimpleProcessing sp, Processing processing, long locationId) {
		Processingpart pp;
		if(processing == null) {
			processing = ensureProcessingForLocation(sp, locationId);
		}
		long pid = processing.getId();
		pp = getSqlHelper().select(Processingpart.class, "processing_id", pid + "");
		if(pp == null){
			pp = new Processingpart();
			pp.setProcessing_id(pid);
			pp.setStart(sp.getStart());
			pp.setLocation_id(locationId);
			syncSave(pp, true, true);
		}
		return pp;
	}

	/**
	 * A SimpleProcessingLocation row ties the processing and location to a Processing through
	 * processingorigin_id. It is inserted when missing, and while that id is 0 a new Processing is
	 * created and its id written back, so repeated calls for the same location return the same
	 * Processing.
	 */
	protected Processing ensureProcessingForLocation(SimpleProcessing sp, long locationId) {
		Processing p;
		WibaseDatabaseController dbc = getDatabaseController();

		SimpleProcessingLocation spl = null;
		List<SimpleProcessingLocation> spls;
		long spId = sp.getId();
		String selection3 = "processing_id = ? AND location_id = ?";
		String[] selectionArgs3 = new String[]{spId + "", locationId + ""};

		spls = dbc.getSqlHelper().select(SimpleProcessingLocation.class,
				selection3, selectionArgs3);
		if(spls != null && !spls.isEmpty()) {
			spl = spls.get(0); //should be only 1
		}

		if(spl == null){
			spl = new SimpleProcessingLocation();
			spl.setProcessing_id(spId);
			spl.setLocation_id(locationId);
			insertObjectForSyncSave(spl, true);
		}

		long pid = spl.getProcessingorigin_id();
		if(pid == 0) {
			p = new Processing();
			p.setCreator_person_id(sp.getCreator_person_id());
			p.setStart(sp.getStart());
			p.setLocation_id(locationId);
			//Profile versions below 2 still get processingtype 2
			if(getSyncService().getProfileVersionInt() < 2){
				p.setProcessingtype_id(2L);
			}
			p.setActivity_id(sp.getActivity_id());
			syncSave(p, true, true);

			spl.setProcessingorigin_id(p.getId());
			updateObjectForSyncSave(spl, true);
		} else {
			p = dbc.getSqlHelper().select(Processing.class, pid);
		}
		return p;
	}

	/**
	 * Finishes the Processing behind every SimpleProcessingLocation of the processing, one per
	 * location. Each location row is marked finished, and the SimpleProcessing is marked synced,
	 * even when its Processing cannot be found.
	 */
	protected void bookProcessingsFinishByLocations(SimpleProcessing sp) {
		WiSQLiteOpenHelper sqlHelper = getSqlHelper();
		Processing p;
		List<Processingpart> pps;
		List<SimpleProcessingLocation> pls = sqlHelper.select(SimpleProcessingLocation.class,
				"processing_id= ?", new String[]{sp.getId() + ""});

		long nowUtc = DatetimeUtils.currentTimeMillisUTC();
		if(sp.getEnd() == 0) {
			sp.setEnd(nowUtc);
		}

		for(SimpleProcessingLocation pl: pls){
			p = sqlHelper.select(Processing.class, pl.getProcessingorigin_id());
			if(p != null) {
				p.setEnd(sp.getEnd());
				p.setProcessingendtype_id(sp.getProcessingendtype_id());
				syncSave(p);

				pps = sqlHelper.select(Processingpart.class, "processing_id = ?", new String[]{"" + p.getId()});
				if (pps != null && !pps.isEmpty()) {
					for (Processingpart pp2 : pps) {
						pp2.setEnd(p.getEnd());
						syncSave(pp2);
					}
				}
			} else {
				if (pl.getProcessingorigin_id() == 0) {
					Log.e(LOGTAG, "ERROR: SimpleProcessingLocation without processingorigin_id");
				} else {
					Log.e(LOGTAG, "ERROR: SimpleProcessingLocation with unknown processingorigin_id");
				}
			}

			// Set outside the null check, so a location whose Processing is missing is still
			// marked finished.
			pl.setFinished(true);
			updateObjectForSyncSave(pl);
		}

		//Mark simpleprocessing as synced
		sp.setSynced(true);
		updateObjectForSyncSave(sp);
	}
}
