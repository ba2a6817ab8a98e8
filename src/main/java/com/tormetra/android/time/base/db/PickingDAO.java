/*
 * Links a processing to earlier harvest processings at the same location within the same pick time
 * window. maybeLinkToPicking acts only while the processing's picking state is 0 and its last
 * activated processing type counts amounts. It finds the pick times active for the location's
 * crop, queries matching statistics through getHarvestProcessingStatistics, and writes one
 * SimplePicking per match. With exactly one pick time the links are written at once with state 2.
 * With several, a pick time is chosen by the start timestamp and a dialog asks the user, storing
 * state 1 on yes or 3 on no.
 */
package com.tormetra.android.time.base.db;

import android.app.Activity;
import android.content.Context;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.time.R;
import com.tormetra.base.Utils;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.Picktime;
import com.tormetra.base.pojo.ProcessingStatistic;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimplePicking;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PickingDAO {
    public final static long UNIX_MIN_MILLIS = -2209165200000L;
    private static final String LOGTAG = com.tormetra.android.time.base.db.PickingDAO.class.getName();


    /**
     * Loads the processing by id and delegates. Returns false when the processing does not exist.
     */
    public static synchronized boolean maybeLinkToPicking(Context context, long simpleProcessingId){
        WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);

        SimpleProcessing sp = dbc.getSimpleProcessing(simpleProcessingId);
        if(sp!=null)
            return maybeLinkToPicking(context, sp);
        return false;
    }

    public static synchronized boolean maybeLinkToPicking(final Context context, final SimpleProcessing sp){
        // Returns true when links were written or a confirmation dialog was shown, so true does
        // not mean the user agreed. Returns false in every other case.
        long pickingstate = sp.getPickingstate();
        // States 1, 2 and 3 are written below once a decision is made, so a processing that has
        // been linked or refused is not handled again.
        if(pickingstate==0) {
            final WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);
            long pid = sp.getId();
            long locationId = dbc.getLocationId(pid);
            Processingtype ptype = dbc.getProcessingtypeLastActivated(pid);
            // Only processings with a positive location id and an amount-counting last activated
            // type are considered.
            if (locationId > 0 && ptype != null && ptype.isAmount()) {
                Crop crop = dbc.getCropByLocationId(locationId);
                if (crop != null) {
                    long cropId = crop.getId();
                    long pickdate = sp.getStart();
                    // The number of pick times active at the processing start decides the branch.
                    // One pick time links automatically, several ask the user, and none does
                    // nothing.
                    List<Picktime> picktimes = dbc.getPicktimesActiveAtPickdate(cropId, pickdate);
                    int picktimesSize = picktimes.size();
                    if (picktimesSize == 1) {
                        // The origin id of the last processing type activation is passed as the id
                        // to exclude from the statistics. It stays 0 when there is no activation.
                        long remoteProcessingId = 0;
                        ProcessingtypeActivation pta = dbc.getLastProcessingtypeActivation(pid);
                        if (pta != null)
                            remoteProcessingId = pta.getProcessingorigin_id();
                        final Picktime picktime = picktimes.get(0);
                        final List<ProcessingStatistic> stats = getHarvestProcessingStatistics(dbc, locationId, picktime, remoteProcessingId, sp.getStart());
                        if (stats != null && !stats.isEmpty()) {
                            // State 2 is stored for an automatic link, before the pickings are
                            // inserted.
                            sp.setPickingstate(2);
                            dbc.updateOrInsert(sp);
                            for (ProcessingStatistic stat : stats) {
                                SimplePicking simplePicking = new SimplePicking();
                                simplePicking.setProcessing_id(sp.getId());
                                simplePicking.setProcessingorigin_id(stat.getId());
                                simplePicking.setLocation_id(locationId);
                                // Each SimplePicking points to this processing and uses the
                                // matched statistic's id as its origin.
                                dbc.insertWithNextPositiveId(simplePicking);
                            }
                            // Recreating the Activity rebuilds the screen after the links are
                            // written. With a non-Activity context only the database changes.
                            if(context instanceof Activity){
                                Activity a = (Activity) context;
                                a.recreate();
                            }
                            return true;
                        }
                    } else if (picktimesSize > 1) {
                        final long capturedLocationId = locationId;
                        // With several active pick times, one is picked by the processing start
                        // timestamp. If none is returned, nothing is written and the method
                        // returns false.
                        Picktime picktime = Utils.getPicktimeByJavaUTCTimestamp(picktimes, sp.getStart());
                        if (picktime != null) {
                            long remoteProcessingId = 0;
                            ProcessingtypeActivation pta = dbc.getLastProcessingtypeActivation(pid);
                            if (pta != null)
                                remoteProcessingId = pta.getProcessingorigin_id();
                            final List<ProcessingStatistic> stats = getHarvestProcessingStatistics(dbc, capturedLocationId, picktime, remoteProcessingId, sp.getStart());
                            if (stats != null && !stats.isEmpty()) {
                                // The message is HTML, listing each distinct creator once on its
                                // own line between the prefix and suffix texts.
                                String title = context.getString(R.string.picking_linkage_title);
                                StringBuffer message = new StringBuffer();
                                message.append(context.getString(R.string.picking_linkage_message_prefix));
                                message.append(":");
                                message.append("<br><br>");
                                Collection<String> names = getUniqueNames(stats);
                                for(String name:names){
                                    message.append("- ").append(name).append("<br>");
                                }
                                message.append("<br>");
                                message.append(context.getString(R.string.picking_linkage_message_suffix));
                                // The dialog does not block. State and links are written only
                                // inside the listener, and the method returns true before the user
                                // has answered.
                                Dialog.yesNoHtml(context, title, message.toString(), new YesNoDialogListener() {
                                    @Override
                                    public void onYes() {
                                        sp.setPickingstate(1);
                                        dbc.updateOrInsert(sp);
                                        for (ProcessingStatistic stat : stats) {
                                            SimplePicking simplePicking = new SimplePicking();
                                            simplePicking.setProcessing_id(sp.getId());
                                            simplePicking.setProcessingorigin_id(stat.getId());
                                            simplePicking.setLocation_id(capturedLocationId);
                                            dbc.insertWithNextPositiveId(simplePicking);
                                        }
                                        if(context instanceof Activity){
                                            Activity a = (Activity) context;
                                            a.recreate();
                                        }
                                    }

                                    @Override
                                    public void onNo() {
                                        // State 3 records the refusal, so the processing is not
                                        // asked about again and no links are written.
                                        sp.setPickingstate(3);
                                        dbc.updateOrInsert(sp);
                                    }
                                });
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Builds an absolute UTC window from the pick time's start and end texts, anchored at the UTC
     * day of dayMillis. It then selects statistics at the location, other than notProcessingId,
     * whose start lies inside the window (both ends inclusive) and that have a positive harvest,
     * piece or weight count. Returns null when the pick time is null, either text is null or
     * empty, or parsing fails.
     */
    public static synchronized List<ProcessingStatistic> getHarvestProcessingStatistics(WibaseDatabaseController dbc, long locationId, Picktime picktime, long notProcessingId, long dayMillis){
        if(picktime!=null){
            String picktimeStarttime = picktime.getStarttimetext();
            String picktimeEndtime = picktime.getEndtimetext();
            if(picktimeStarttime!=null && !picktimeStarttime.isEmpty() &&  picktimeEndtime!=null && !picktimeEndtime.isEmpty()){
                long starttimeDayMillis;
                long endtimeDayMillis;
                try {
                    // Both texts are parsed as HH:mm:ss in UTC and added to the start of the day
                    // as offsets. If the end is earlier than the start, for example 22:00:00 to
                    // 02:00:00, the end bound lies below the start bound and the query matches
                    // nothing, because the window never crosses midnight.
                    starttimeDayMillis = DatetimeUtils.getTimestampFromString(picktimeStarttime, "HH:mm:ss", DatetimeUtils.getTimeZoneUTC());
                    WiLog.d(LOGTAG, "convertToJavaUTCTimestamp: starttimeDayMillis = "+starttimeDayMillis);
                    endtimeDayMillis = DatetimeUtils.getTimestampFromString(picktimeEndtime, "HH:mm:ss", DatetimeUtils.getTimeZoneUTC());
                    WiLog.d(LOGTAG, "convertToJavaUTCTimestamp: endtimeDayMillis = "+endtimeDayMillis);
                } catch (ParseException e) {
                    WiLog.e(LOGTAG, "getHarvestProcessingStatistics", e);
                    return null;
                }
                Calendar cal = DatetimeUtils.getCalenderUTC();
                cal.setTimeInMillis(dayMillis);
                // The window is built on the UTC day of dayMillis. For example, at midnight plus
                // 21600000 ms the window starts at 06:00 UTC on that day.
                DatetimeUtils.rollToFirstMillisecondOfDay(cal);
                long calMillis = cal.getTimeInMillis();
                long javaUTCStarttime = calMillis+starttimeDayMillis;
                long javaUTCEndtime = calMillis+endtimeDayMillis;
                WiLog.d(LOGTAG, "getHarvestProcessingStatistics: locationId = "+locationId);
                WiLog.d(LOGTAG, "getHarvestProcessingStatistics: picktimeStarttime = "+picktimeStarttime+", picktimeEndtime = "+picktimeEndtime);
                WiLog.d(LOGTAG, "getHarvestProcessingStatistics: javaUTCStarttime = "+javaUTCStarttime+", javaUTCEndtime = "+javaUTCEndtime);
                // All values are bound as string arguments. The three zeros make the count
                // condition require at least one count greater than zero.
                String whereClause = "location_id = ? AND id <> ? AND start >= ? AND start <= ?";
                whereClause+= " AND (timerecord_ptype_harvest_count > ? OR piece_count > ? OR weight_count > ?)";
                String[] whereArgs = new String[7];
                whereArgs[0] = locationId+"";
                whereArgs[1] = notProcessingId+"";
                whereArgs[2] = javaUTCStarttime+"";
                whereArgs[3] = javaUTCEndtime+"";
                whereArgs[4] = 0+"";
                whereArgs[5] = 0+"";
                whereArgs[6] = 0+"";
                List<ProcessingStatistic> stats = dbc.getSqlHelper().select(ProcessingStatistic.class, whereClause, whereArgs);
                return stats;
            }
        }

        return null;
    }

    /**
     * Keys the map by creator person id, so a person with several statistics appears only once,
     * and for a repeated id the last name seen wins. Iteration order follows the HashMap, not the
     * input list. A null list gives an empty collection.
     */
    private static synchronized Collection<String> getUniqueNames(List<ProcessingStatistic> pstats){
        Map<Long,String> m = new HashMap<>();
        if(pstats!=null){
            for(ProcessingStatistic ps:pstats){
                m.put(ps.getCreator_person_id(), ps.getCreator_person_firstname()+" "+ps.getCreator_person_lastname());
            }
        }
        return m.values();
    }

}
