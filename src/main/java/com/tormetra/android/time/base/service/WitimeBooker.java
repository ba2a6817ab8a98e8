/*
 * Turns a captured SimpleProcessing into synced booking records. book looks up the processing's
 * location and its processingtype activations, then bookSimpleProcessing creates or updates the
 * Processing and its Processingpart, copies unbooked stock transfers, and books scans and
 * weighings as Stock and Stockuse rows. Once the processing has an end time or is aborted, the
 * base class's finish step closes it. The booked flags on SimpleStocktransfer and SimpleAmount
 * rows are set as each row is handled, and the queries read only unbooked rows, so a later call
 * books only new or re-edited input.
 */
package com.tormetra.android.time.base.service;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.Processingpart;
import com.tormetra.base.pojo.ProcessingpartStockuse;
import com.tormetra.base.pojo.Stock;
import com.tormetra.base.pojo.Stocktransfer;
import com.tormetra.base.pojo.Stockuse;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleAmount;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleStocktransfer;
import com.tormetra.base.pojo.simple.StocktypeActivation;
import com.tormetra.base.pojo.simple.StockuseWithUnknownPerson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WitimeBooker extends WitimeBookerBase {

	public WitimeBooker(WibaseSyncServiceBase service) {
		super(service);
	}

	@Override
	public void book(SimpleProcessing sp) {
		// Without a location nothing is booked, not even the finish step.
		SimpleLocation sLoc = getSimpleLocation(sp);
		if (sLoc != null) {
			List<ProcessingtypeActivation> ptas = getDatabaseController().getProcessingtypeActivations(sp.getId(), false);
			// After this call the list is never null or empty, because an empty or null list is
			// replaced by one new activation.
			ptas = maybeAddDummyProcessingtypeActivation(sp, ptas);
			if (ptas != null && !ptas.isEmpty()) {
				bookSimpleProcessing(sp, ptas, sLoc);
				// An aborted processing with end 0 still gets finished; bookProcessingsFinish then
				// fills its end with the current UTC time.
				if (sp.getEnd() > 0 || sp.isAborted()) {
					bookProcessingsFinish(sp, ptas);
				}
			}
		}
	}

	/**
	 * The placeholder activation starts at the processing start and uses processingtype 2, marked
	 * as pause. Its processingorigin_id stays 0, so bookProcessing inserts a new Processing for
	 * it.
	 */
	private List<ProcessingtypeActivation> maybeAddDummyProcessingtypeActivation(SimpleProcessing sp, List<ProcessingtypeActivation> ptas) {
		if(ptas == null || ptas.isEmpty()){
			ProcessingtypeActivation pta = new ProcessingtypeActivation();
			pta.setProcessing_id(sp.getId());
			pta.setActivefrom(sp.getStart());
			pta.setProcessingtype_id(2L); //pause...
			getSqlHelper().insertWithNextNegativeId(pta);
			ptas = new ArrayList<>();
			ptas.add(pta);
		}
		return ptas;
	}

	/**
	 * The Processing comes first because every later step uses it. Edited amounts are reset to
	 * unbooked before the stockuse passes so this same run books them again. Counted scans
	 * (weighing false) are booked before weighings.
	 */
	private void bookSimpleProcessing(SimpleProcessing sp, List<ProcessingtypeActivation> ptas, SimpleLocation sLoc) {
		Processing p = bookProcessing(sp, ptas, sLoc);
		maybeLinkToPicking(sp, p);
		Processingpart pp = bookProcessingpart(sp, p, sLoc);
		bookStocktransfers(sp, p);
		markEditedSimpleAmountsAsUnbooked(sp);
		bookStockuses(sp, p, pp, false);
		bookStockuses(sp, p, pp, true);
	}

	private SimpleLocation getSimpleLocation(SimpleProcessing sp) {
		List<SimpleLocation> simpleLocations = getDatabaseController().getSimpleLocationsBySimpleProcessingId(sp.getId());
		if(simpleLocations != null && !simpleLocations.isEmpty()) {
			// Only the first location is used; any others are ignored.
			return simpleLocations.get(0); //should be only 1
		} else {
			return null;
		}
	}

	/**
	 * The first activation decides which Processing is reused: its processingorigin_id points at
	 * the Processing booked by an earlier call. If that id is 0 or the row is gone, a new
	 * Processing is inserted. Every activation is then pointed at the Processing, so the next call
	 * and bookProcessingsFinish find it.
	 */
	private Processing bookProcessing(SimpleProcessing sp, List<ProcessingtypeActivation> ptas, SimpleLocation sLoc) {
		Processing p = null;

		ProcessingtypeActivation firstPta = ptas.get(0);
		long locationId = 0;
		if(sLoc != null) {
			locationId = sLoc.getLocation_id();
		}

		if(firstPta.getProcessingorigin_id() != 0 ) {
			p = getSqlHelper().select(Processing.class, firstPta.getProcessingorigin_id());
		}

		if (p == null) {
			//Insert Processing
			p = new Processing();
			p.setCreator_person_id(sp.getCreator_person_id());
			p.setStart(sp.getStart());
			p.setStart_locationtag_id(sp.getStart_locationtag_id());
			if(locationId > 0) {
				p.setLocation_id(locationId);
			}
			p.setActivity_id(sp.getActivity_id());
			syncSave(p);
		} else {
			//Update Processing
			boolean edited = false;
			// An existing Processing only has its start tag and location refreshed, and it is
			// saved only when one of them changed.
			if(p.getStart_locationtag_id() != sp.getStart_locationtag_id()) {
				p.setStart_locationtag_id(sp.getStart_locationtag_id());
				edited = true;
			}
			if(locationId > 0 && locationId != p.getLocation_id()) {
				p.setLocation_id(locationId);
				edited = true;
			}
			if(edited) {
				syncSave(p);
			}
		}

		for(ProcessingtypeActivation pta : ptas) {
			pta.setProcessingorigin_id(p.getId());
			updateObjectForSyncSave(pta);
		}
		return p;
	}

	private Processingpart bookProcessingpart(SimpleProcessing sp, Processing processing, SimpleLocation sLoc) {
		Processingpart pp = null;
		long locationId = 0;
		if(sLoc != null) {
			locationId = sLoc.getLocation_id();
		}

		WiSQLiteOpenHelper sqlHelper = getSqlHelper();
		// A processing has one Processingpart here, found by processing_id. A new one starts at
		// the processing start.
		pp = sqlHelper.select(Processingpart.class, "processing_id", processing.getId() + "");
		if (pp == null) {
			//Insert Processingpart
			pp = new Processingpart();
			pp.setProcessing_id(processing.getId());
			pp.setStart(processing.getStart());
			if(locationId > 0) {
				pp.setLocation_id(locationId);
			}
			syncSave(pp);
		} else {
			boolean edited = false;
			// A location id of 0 means no location is known, so it never overwrites a stored
			// location.
			if(locationId > 0 && locationId != pp.getLocation_id()) {
				pp.setLocation_id(locationId);
				edited = true;
			}
			if(edited) {
				syncSave(pp);
			}
		}
		return pp;
	}

	private void bookStocktransfers(SimpleProcessing sp, Processing processing) {
		// Each unbooked transfer becomes a new Stocktransfer on the processing and is then flagged
		// booked, so it is not copied again.
		List<SimpleStocktransfer> ssts = getDatabaseController().getSimpleStocktransfersUnbooked(sp.getId());
		if(ssts != null && !ssts.isEmpty()) {
			Stocktransfer st;
			for(SimpleStocktransfer sst : ssts) {
				st = new Stocktransfer();
				st.setProcessing_id(processing.getId());
				st.setPerson_id(sst.getPerson_id());
				st.setCollecttime(sst.getCollecttime());
				st.setAmount(sst.getAmount());
				st.setStocktype_id(sst.getStocktype_id());
				syncSave(st);

				sst.setBooked(true);
				updateObjectForSyncSave(sst);
			}
		}
	}

	/**
	 * Amounts that were booked and later edited get both flags cleared so bookStockuses picks them
	 * up again. Their stockorigin_id is kept, so that pass updates the existing Stock and Stockuse
	 * instead of inserting new ones. The change is written straight through the SQL helper, not
	 * queued for sync.
	 */
	private void markEditedSimpleAmountsAsUnbooked(SimpleProcessing sp) {
		WibaseDatabaseController dbc = getDatabaseController();

		String selectionSimpleAmountEdited = "processing_id = ? AND booked = ? AND edited = ?";
		String[] selectionArgsSimpleAmountEdited = new String[] {sp.getId() + "", "1", "1"};
		List<SimpleAmount> sams = dbc.getSqlHelper().select(SimpleAmount.class, selectionSimpleAmountEdited, selectionArgsSimpleAmountEdited);
		if(sams != null ) {
			for(SimpleAmount sam: sams) {
				sam.setBooked(false);
				sam.setEdited(false);
				dbc.getSqlHelper().update(sam);
			}
		}
	}

	/**
	 * Scale and SimpleAmounts (barcode-scans).
	 */
	private void bookStockuses(SimpleProcessing sp, Processing processing, Processingpart processingpart, boolean weighing) {

		WibaseDatabaseController dbc = getDatabaseController();

		//Upper scantime bound for the last activation
		long currentTimeMillisUTC = DatetimeUtils.currentTimeMillisUTC();

		// Each activation owns the scans from its activefrom up to the next activation's
		// activefrom (exclusive); the last one runs up to now. Activations at 1000 and 5000 with
		// now at 9000 give the windows [1000, 5000) and [5000, 9000).
		List<StocktypeActivation> stocktypeActivations = dbc.getStocktypeActivations(sp.getId(), weighing);
		if (stocktypeActivations != null && !stocktypeActivations.isEmpty()) {

			String selectionSimpleAmount = "scantime >= ? AND scantime < ? AND processing_id = ? AND weighing = ? AND booked = ?";
			List<SimpleAmount> sams;

			String weighingS = weighing ? "1" : "0";
			String notBooked = "0";

			int idx = 1;
			int size = stocktypeActivations.size();

			for (StocktypeActivation pieceSta : stocktypeActivations){
				long pStart = pieceSta.getActivefrom();
				long pEnd = currentTimeMillisUTC;

				// idx always points at the activation after the current one; it starts at 1 and
				// grows after each query.
				if(size > idx) {
					StocktypeActivation staEnd = stocktypeActivations.get(idx);
					pEnd = staEnd.getActivefrom();
				}
				String[] selectionArgsSimpleAmount = new String[] { pStart + "", pEnd  + "", sp.getId() + "", weighingS, notBooked };
				sams = dbc.getSqlHelper().select(SimpleAmount.class, selectionSimpleAmount, selectionArgsSimpleAmount);
				idx++;

				if (sams != null) {
					// Person id 0 stands for an unknown person and forms its own group.
					Map<Long, List<SimpleAmount>> idGroups = BookerUtils.groupByPersonId(sams);
					for (Long personId : idGroups.keySet()) {
						List<SimpleAmount> tagSams = idGroups.get(personId);
						for (SimpleAmount sam : tagSams) {

							// Amounts that are not bookable are skipped and keep booked = 0.
							if (BookerUtils.isSimpleAmountBookable(sam, weighing)) {

								boolean insert = true;

								long sid = sam.getStockorigin_id();
								// A non-zero stockorigin_id means an earlier run booked this
								// amount. If its Stock and Stockuse both still exist they are
								// updated in place; otherwise a new pair is inserted.
								if (sid != 0) {

									Stock exS = dbc.getSqlHelper().select(Stock.class, sid);
									Stockuse exSu = dbc.getStockuseByStockId(sid);

									if (exS != null && exSu != null) {
										insert = false;

										//Update stock
										exS.setStocktype_id(pieceSta.getStocktype_id()); //stocktype_id can have changed
										syncSave(processing, exS);
										//Update stockuse
										exSu.setScantag(sam.getTag());
										exSu.setScanbarcode(sam.getBarcode());
										exSu.setPerson_id(sam.getPerson_id());

										if (weighing) {
											double tara = sam.getWeighingtara();
											double weight = sam.getWeight();
											double weightNetto = 0;
											//Tara is taken off the absolute weight, also for negative weights
											if(weight < 0) {
												// Tara shrinks the absolute weight: a weight of -10
												// with tara 2 gives -8, a weight of 10 gives 8.
												weightNetto = weight + tara;
											} else {
												weightNetto = weight - tara;
											}
											exSu.setAmount(weightNetto);
											exSu.setTara(tara);
										} else {
											exSu.setAmount(sam.getAmount());
										}
										exSu.setRating(sam.getRating());
										exSu.setRatingreason_id(sam.getRatingreason_id());
										syncSave(processing, exSu);
									}
								}

								if (insert) {

									Stock s = new Stock();
									s.setStocktype_id(pieceSta.getStocktype_id());
									syncSave(processing, s);
									long sid1 = s.getId();

									Stockuse su = new Stockuse();
									su.setStock_id(sid1);
									su.setStockusetype_id(1); //intake...
									su.setRating(sam.getRating());
									su.setRatingreason_id(sam.getRatingreason_id());
									su.setScantime(sam.getScantime());
									// Here the group key is used; the update branch above takes
									// the person id from the amount itself.
									su.setPerson_id(personId); //is 0 if person is unknown
									String tag = sam.getTag();
									if (tag != null && !tag.isEmpty()) {
										su.setScantag(tag);
									}
									String barcode = sam.getBarcode();
									if (barcode != null && !barcode.isEmpty()) {
										su.setScanbarcode(barcode);
									}

									if (weighing) {
										double tara = sam.getWeighingtara();
										double weight = sam.getWeight();
										double weightNetto = 0;
										//Tara is taken off the absolute weight, also for negative weights
										if(weight < 0) {
											weightNetto = weight + tara;
										} else {
											weightNetto = weight - tara;
										}
										su.setAmount(weightNetto);
										su.setTara(tara);
										// Weighings are booked in unit 3 (kg), counted scans in
										// unit 4 (pieces).
										su.setUnit_id(3L); //[kg]
									} else {
										su.setAmount(sam.getAmount());
										su.setUnit_id(4L); //[Stk.]
									}
									syncSave(processing, su);
									long suid = su.getId();

									// A stockuse without a person is also recorded with its
									// amount, tag and barcode, and that record is synced
									// immediately.
									if (personId == 0) {
										StockuseWithUnknownPerson suup = new StockuseWithUnknownPerson();
										suup.setProcessing_id(sp.getId());
										suup.setStockuse_id(suid);
										suup.setSimpleamount_id(sam.getId());
										suup.setTag(su.getScantag());
										suup.setBarcode(su.getScanbarcode());
										insertObjectForSyncSave(suup, true); //immediate sync
									}

									// Only new stockuses are linked to the Processingpart; updated
									// ones keep their earlier link.
									ProcessingpartStockuse ppsu = new ProcessingpartStockuse();
									ppsu.setProcessingpart_id(processingpart.getId());
									ppsu.setStockuse_id(suid);
									syncSave(ppsu);

									// Remembering the stock lets a later edit of this amount
									// update the same Stock and Stockuse.
									sam.setStockorigin_id(sid1);
								}

								sam.setBooked(true);
								updateObjectForSyncSave(sam);
							}
						}
					}
				}
			}
		}
	}
}
