/*
 * Loads stock-use statistics for one processing and renders them as text sections for display or
 * print. Both getters load the SimpleProcessing by id, ask the database controller for a summed or
 * a detailed StockuseStatistic, and pass it through mergeWithPicking, which adds the counts from
 * the processing statistics that StatisticDAO returns for picking. Each heading and content pair
 * then renders one section from that statistic: overview, packaging, location or person. Headings
 * carry <b> and <u> tags, content lines get a bullet through bullet(), and lines are separated by
 * the platform line separator. All methods are static synchronized, so calls serialize on the
 * class.
 */
package com.tormetra.android.time.base;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.tormetra.android.time.R;
import com.tormetra.android.time.base.db.StatisticDAO;
import com.tormetra.android.time.base.db.WitimeDB;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.ProcessingStatistic;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.StocktypeStatistic;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.StockuseLocationStatistic;
import com.tormetra.base.pojo.simple.StockusePersonStatistic;
import com.tormetra.base.pojo.simple.StockuseStatistic;
import com.tormetra.base.pojo.simple.StockuseStocktypeStatistic;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.List;

public final class StockuseStatisticUtils {

    /**
     * Returns null when the id is not positive or no processing has that id. The weighing flag
     * does not reach the summed database query; it only controls how picking data is merged.
     */
    public static synchronized StockuseStatistic getStockuseStatisticSummed(Context ctx,
                                                                            long simpleProcessingId,
                                                                            boolean weighing) {
        if(simpleProcessingId > 0) {
            WibaseDatabaseController db = Utils.getDatabaseController(ctx);
            SimpleProcessing sp = db.getSimpleProcessing(simpleProcessingId);
            if(sp != null) {
                StockuseStatistic stat = db.getSummedStockuseStatistic(sp);
                // mergeWithPicking changes stat in place and returns the same object, so the
                // reassignment keeps the reference unchanged.
                stat = mergeWithPicking(ctx, simpleProcessingId, stat, weighing);
                return stat;
            }
        }

        return null;
    }

    public static synchronized StockuseStatistic getStockuseStatistic(Context ctx,
                                                                      long simpleProcessingId,
                                                                      boolean weighing) {
        if(simpleProcessingId > 0) {
            WibaseDatabaseController db = Utils.getDatabaseController(ctx);
            SimpleProcessing sp = db.getSimpleProcessing(simpleProcessingId);
            if(sp != null) {
                // Unlike the summed variant, the detailed query also receives the protocol entry
                // resources and the weighing flag.
                StockuseStatistic stat = db.getStockuseStatistic(sp,
                        Utils.getProtocolEntryResources(ctx),
                        weighing);
                stat = mergeWithPicking(ctx, simpleProcessingId, stat, weighing);
                return stat;
            }
        }

        return null;
    }

    /**
     * Adds picking statistics into stat and returns it. stat is dereferenced without a null check,
     * so it must be non-null whenever any picking statistics exist. With none, stat is returned
     * untouched, even if it is null.
     */
    public static synchronized StockuseStatistic mergeWithPicking(
            Context ctx,
            long simpleProcessingId,
            StockuseStatistic stat,
            boolean weighing) {

        List<ProcessingStatistic> pStats = StatisticDAO.getProcessingStatisticsInPicking(ctx, simpleProcessingId, true);

        if (pStats != null && !pStats.isEmpty()) {
            WibaseDatabaseController db = WitimeDB.getDatabaseController(ctx);

            for (ProcessingStatistic pStat : pStats) {
                // In weighing mode the amount counts weighings and the weight sum is added;
                // otherwise only the piece count is added. For example, weight_count 3 and
                // weight_sum 12.5 add 3 to the amount and 12.5 kg to the weight.
                if (weighing) {
                    stat.addAmount(pStat.getWeight_count());
                    stat.addWeight(pStat.getWeight_sum());
                } else {
                    stat.addAmount(pStat.getPiece_count());
                }
                List<StocktypeStatistic> stStats = pStat.getStocktype_statistic();
                if (stStats != null && !stStats.isEmpty()) {
                    for (StocktypeStatistic stStat : stStats) {
                        long stocktypeId = stStat.getStocktype_id();
                        Stocktype stocktype = db.getStocktype(stocktypeId);
                        // The stocktype id as a string is the key, for example 42 becomes "42", so
                        // the same stocktype in different picking statistics is addressed by the
                        // same key.
                        String key = "" + stocktypeId;
                        // The looked-up stocktype is used without a null check, so every stocktype
                        // id in the picking data must resolve in the database.
                        String name = stocktype.getDescription();
                        if (weighing) {
                            stat.addStocktypeAmount(key, name, stStat.getWeight_count());
                            stat.addStocktypeWeight(key, name, stStat.getWeight_sum());
                        } else {
                            stat.addStocktypeAmount(key, name, stStat.getPiece_count());
                        }
                    }
                }
            }
        }

        return stat;
    }

    /**
     * Builds one underlined, bold line from resource strings: piece, then " (weight)" only when
     * weighing, then " - overview".
     */
    public static synchronized String createOverviewHeading(Context ctx, boolean HTML_weighing) {
        StringBuffer sb = new StringBuffer();
        sb.append("<b><u>");
        sb.append(ctx.getString(R.string.piece));
        if(HTML_weighing) {
            sb.append(Constants.SPACE);
            sb.append("(");
            sb.append(ctx.getString(R.string.weight));
            sb.append(")");
        }
        sb.append(Constants.SPACE);
        sb.append("-");
        sb.append(Constants.SPACE);
        sb.append(ctx.getString(R.string.overview));
        sb.append("</u></b>");

        return sb.toString();
    }

    public static synchronized String createOverviewContent(Context ctx,
                                                            StockuseStatistic stat,
                                                            boolean HTML_weighing) {

        // Uses print formatting, so the line is bold and ends with a line separator.
        return createOverviewContent(ctx, stat, HTML_weighing,true);
    }

    /**
     * A null stat renders as amount 0 and weight 0.0 instead of failing. With amount 12, weight
     * 3.456, weighing and forPrint, the result is "<b>" + total + ": 12  (3.5 kg)</b>" + EOL. The
     * double space comes from the space after the amount plus the space before the parenthesis.
     */
    public static synchronized String createOverviewContent(Context ctx,
                                                            StockuseStatistic stat,
                                                            boolean HTML_weighing,
                                                            boolean forPrint) {
        long amount = 0;
        if(stat != null) {
            amount = stat.getTotalAmount();
        }

        StringBuffer sb = new StringBuffer();
        // The bold tags and the trailing line separator are added only in print mode; otherwise
        // the line is bare.
        if(forPrint) {
            sb.append("<b>");
        }
        sb.append(ctx.getString(R.string.total));
        sb.append(":");
        sb.append(Constants.SPACE);
        sb.append(amount);
        sb.append(Constants.SPACE);
        if(HTML_weighing) {
            double weight = 0;
            if(stat != null) {
                weight = stat.getTotalWeight();
            }
            sb.append(Constants.SPACE);
            sb.append("(");
            sb.append(new DecimalFormat(Constants.WEIGHT_FORMAT_PATTERN_SHORT).format(weight));
            sb.append(Constants.SPACE);
            sb.append(Constants.KG);
            sb.append(")");
        }
        if(forPrint) {
            sb.append("</b>");
            sb.append(Constants.EOL);
        }

        return sb.toString();
    }

    public static synchronized String createPackagingHeading(Context ctx) {
        StringBuffer sb = new StringBuffer();
        sb.append("<u>");
        sb.append(ctx.getString(R.string.sum_by_packaging));
        sb.append(":");
        sb.append("</u>");

        return sb.toString();
    }

    /**
     * Writes one bulleted line per stocktype as "name: amount", with the weight to one decimal
     * when weighing. Lines are separated by EOL and one trailing EOL follows the last. A null stat
     * or no stocktypes yields an empty string.
     */
    public static synchronized String createPackagingContent(Context ctx,
                                                             StockuseStatistic stat,
                                                             boolean HTML_weighing) {
        StringBuffer sb = new StringBuffer();
        if(stat != null) {
            Collection<StockuseStocktypeStatistic> typeStats = stat.getStocktypeStatistics();
            if(typeStats != null && !typeStats.isEmpty()) {
                boolean first = true;
                for(StockuseStocktypeStatistic typeStat : typeStats) {
                    if(!first) {
                        sb.append(Constants.EOL);
                    }
                    StringBuffer sb_element = new StringBuffer();
                    sb_element.append(typeStat.getName());
                    sb_element.append(":");
                    sb_element.append(Constants.SPACE);
                    sb_element.append(typeStat.getTotalAmount());
                    sb_element.append(Constants.SPACE);
                    if(HTML_weighing) {
                        sb_element.append(Constants.SPACE);
                        sb_element.append("(");
                        sb_element.append(new DecimalFormat(Constants.WEIGHT_FORMAT_PATTERN_SHORT).format(typeStat.getTotalWeight()));
                        sb_element.append(Constants.SPACE);
                        sb_element.append(Constants.KG);
                        sb_element.append(")");
                    }
                    // bullet returns a Spanned, and appending it to the StringBuffer keeps only
                    // its plain text. The bullet reference therefore arrives as the decoded
                    // character, and any formatting is dropped.
                    sb.append(bullet(sb_element.toString()));
                    first = false;
                }
                sb.append(Constants.EOL);
            }
        }

        return sb.toString();
    }

    public static synchronized String createLocationHeading(Context ctx) {
        StringBuffer sb = new StringBuffer();
        sb.append("<u>");
        sb.append(ctx.getString(R.string.sum_by_field));
        sb.append(":");
        sb.append("</u>");

        return sb.toString();
    }

    /**
     * For each location it writes the name line, then a bulleted total in pieces, then one
     * bulleted line per stocktype. Weights use three decimals here, not the one decimal of the
     * overview and packaging sections. Locations are separated by a blank line.
     */
    public static synchronized String createLocationContent(Context ctx,
                                                            StockuseStatistic stat,
                                                            boolean HTML_weighing) {
        StringBuffer sb = new StringBuffer();
        if(stat != null) {
            Collection<StockuseLocationStatistic> locStats = stat.getLocationStatistics();
            if(locStats != null && !locStats.isEmpty()) {
                boolean first = true;
                for(StockuseLocationStatistic locStat : locStats) {
                    if(!first) {
                        sb.append(Constants.EOL);
                        sb.append(Constants.EOL);
                    }
                    sb.append(locStat.getName());
                    sb.append(":");
                    sb.append(Constants.EOL);

                    StringBuffer sb_total = new StringBuffer();
                    sb_total.append(ctx.getString(R.string.total));
                    sb_total.append(":");
                    sb_total.append(Constants.SPACE);
                    sb_total.append(locStat.getTotalAmount());
                    sb_total.append(Constants.SPACE);
                    sb_total.append(ctx.getString(R.string.piece));
                    if(HTML_weighing) {
                        sb_total.append(Constants.SPACE);
                        sb_total.append("(");
                        sb_total.append(new DecimalFormat(Constants.WEIGHT_FORMAT_PATTERN).format(locStat.getTotalWeight()));
                        sb_total.append(Constants.SPACE);
                        sb_total.append(Constants.KG);
                        sb_total.append(")");
                    }
                    sb.append(bullet(sb_total.toString()));
                    sb.append(Constants.EOL);

                    Collection<StockuseStocktypeStatistic> typeStats = locStat.getStocktypeStatistics();
                    if (typeStats != null && !typeStats.isEmpty()) {
                        boolean firstType = true;
                        for (StockuseStocktypeStatistic typeStat : typeStats) {
                            // Stocktype lines are joined by a single EOL and the last one has
                            // none; the next location's double EOL supplies the break and the
                            // blank line.
                            if(!firstType) {
                                sb.append(Constants.EOL);
                            }
                            StringBuffer sb_element = new StringBuffer();
                            sb_element.append(typeStat.getName());
                            sb_element.append(":");
                            sb_element.append(Constants.SPACE);
                            sb_element.append(typeStat.getTotalAmount());
                            sb_element.append(Constants.SPACE);
                            sb_element.append(ctx.getString(R.string.piece));
                            if (HTML_weighing) {
                                sb_element.append(Constants.SPACE);
                                sb_element.append("(");
                                sb_element.append(new DecimalFormat(Constants.WEIGHT_FORMAT_PATTERN).format(typeStat.getTotalWeight()));
                                sb_element.append(Constants.SPACE);
                                sb_element.append(Constants.KG);
                                sb_element.append(")");
                            }
                            sb.append(bullet(sb_element.toString()));
                            firstType = false;
                        }
                    }
                    first = false;
                }
            }
            // This EOL is appended for any non-null stat, even with no locations, so the result is
            // empty only when stat is null.
            sb.append(Constants.EOL);
        }

        return sb.toString();
    }

    public static synchronized String createPersonsHeading(Context ctx) {
        StringBuffer sb = new StringBuffer();
        sb.append("<u>");
        sb.append(ctx.getString(R.string.sum_by_person));
        sb.append(":");
        sb.append("</u>");

        return sb.toString();
    }

    /**
     * Same layout and separator rules as createLocationContent, but grouped by person: name line,
     * bulleted piece total, then bulleted stocktype lines, with weights to three decimals.
     */
    public static synchronized String createPersonsContent(Context ctx,
                                                           StockuseStatistic stat,
                                                           boolean HTML_weighing) {
        StringBuffer sb = new StringBuffer();
        if(stat != null) {
            Collection<StockusePersonStatistic> personStats= stat.getPersonStatistics();
            if(personStats != null && !personStats.isEmpty()) {
                boolean first = true;
                for(StockusePersonStatistic personStat : personStats) {
                    if(!first) {
                        sb.append(Constants.EOL);
                        sb.append(Constants.EOL);
                    }
                    sb.append(personStat.getName());
                    sb.append(":");
                    sb.append(Constants.EOL);

                    StringBuffer sb_total = new StringBuffer();
                    sb_total.append(ctx.getString(R.string.total));
                    sb_total.append(":");
                    sb_total.append(Constants.SPACE);
                    sb_total.append(personStat.getTotalAmount());
                    sb_total.append(Constants.SPACE);
                    sb_total.append(ctx.getString(R.string.piece));
                    if(HTML_weighing) {
                        sb_total.append(Constants.SPACE);
                        sb_total.append("(");
                        sb_total.append(new DecimalFormat(Constants.WEIGHT_FORMAT_PATTERN).format(personStat.getTotalWeight()));
                        sb_total.append(Constants.SPACE);
                        sb_total.append(Constants.KG);
                        sb_total.append(")");
                    }
                    sb.append(bullet(sb_total.toString()));
                    sb.append(Constants.EOL);

                    Collection<StockuseStocktypeStatistic> typeStats = personStat.getStocktypeStatistics();
                    if (typeStats != null && !typeStats.isEmpty()) {
                        boolean firstType = true;
                        for (StockuseStocktypeStatistic typeStat : typeStats) {
                            if(!firstType) {
                                sb.append(Constants.EOL);
                            }
                            StringBuffer sb_element = new StringBuffer();
                            sb_element.append(typeStat.getName());
                            sb_element.append(":");
                            sb_element.append(Constants.SPACE);
                            sb_element.append(typeStat.getTotalAmount());
                            sb_element.append(Constants.SPACE);
                            sb_element.append(ctx.getString(R.string.piece));
                            if (HTML_weighing) {
                                sb_element.append(Constants.SPACE);
                                sb_element.append("(");
                                sb_element.append(new DecimalFormat(Constants.WEIGHT_FORMAT_PATTERN).format(typeStat.getTotalWeight()));
                                sb_element.append(Constants.SPACE);
                                sb_element.append(Constants.KG);
                                sb_element.append(")");
                            }
                            sb.append(bullet(sb_element.toString()));
                            firstType = false;
                        }
                    }
                    first = false;
                }
            }
            // As in the location section, any non-null stat ends with one EOL even when there are
            // no persons.
            sb.append(Constants.EOL);
        }

        return sb.toString();
    }

    /**
     * Prefixes the bullet character reference and a space, then parses the result as HTML, so
     * markup or entities inside str are interpreted as well.
     */
    private static synchronized Spanned bullet(CharSequence str) {
        return Html.fromHtml(Constants.BULLET + " " + str);
    }

}
