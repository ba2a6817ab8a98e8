/*
 * Decides which Syncable types count as not mandatory and turns required type names into readable
 * labels. EXCLUDES is a static list filled once in the static initializer. Both isExcluded
 * overloads scan it: one compares Class objects, the other compares fully qualified names.
 * getNeededLabel maps a fixed set of fully qualified type names to localized string resources and
 * otherwise returns the name unchanged. Every method is static synchronized, so concurrent calls
 * serialize on the class.
 */
package com.tormetra.android.time.base;

import android.content.Context;

import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.time.R;
import com.tormetra.base.pojo.Activity;
import com.tormetra.base.pojo.ActivityCrop;
import com.tormetra.base.pojo.ActivityLocationtype;
import com.tormetra.base.pojo.ActivityProcessingtype;
import com.tormetra.base.pojo.Costcenter;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.CropProcessingtype;
import com.tormetra.base.pojo.CropStocktype;
import com.tormetra.base.pojo.Field;
import com.tormetra.base.pojo.Harvestperiod;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.Locationtag;
import com.tormetra.base.pojo.Locationtype;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Personlog;
import com.tormetra.base.pojo.Picktime;
import com.tormetra.base.pojo.Planting;
import com.tormetra.base.pojo.Plantingpart;
import com.tormetra.base.pojo.ProcessingStatistic;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Ratingreason;
import com.tormetra.base.pojo.ResourceLangitem;
import com.tormetra.base.pojo.Ruleprocessingtype;
import com.tormetra.base.pojo.SettingMobile;
import com.tormetra.base.pojo.Stock;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.Unit;
import com.tormetra.base.pojo.Variety;
import com.tormetra.base.pojo.VarietyStocktype;

import java.util.ArrayList;
import java.util.List;

public final class CheckInitData {

    //Objects which are not mandatory!
    public final static List<Class<? extends Syncable>> EXCLUDES = new ArrayList<>();

    static{
        EXCLUDES.clear();
        // Each class added here makes both isExcluded overloads return true for it; any Syncable
        // type not listed is reported as not excluded.
        EXCLUDES.add(TimerecordMobile.class);
        EXCLUDES.add(Stock.class);
        EXCLUDES.add(ActivityProcessingtype.class);
        EXCLUDES.add(Locationtag.class);
        EXCLUDES.add(CropProcessingtype.class);
        EXCLUDES.add(SettingMobile.class);
        EXCLUDES.add(ActivityLocationtype.class);
        EXCLUDES.add(Plantingpart.class);
        EXCLUDES.add(ResourceLangitem.class);
        EXCLUDES.add(ProcessingStatistic.class);
        EXCLUDES.add(Picktime.class);
        EXCLUDES.add(CropStocktype.class);
        EXCLUDES.add(VarietyStocktype.class);
        EXCLUDES.add(Personlog.class);
        EXCLUDES.add(Costcenter.class);
        EXCLUDES.add(ActivityCrop.class);
        EXCLUDES.add(Harvestperiod.class);
        EXCLUDES.add(Ruleprocessingtype.class);
        EXCLUDES.add(Ratingreason.class);
    }

    /**
     * A null clazz returns false. Otherwise the loop checks every entry without stopping early,
     * and a single match is enough, for example Stock.class gives true and Crop.class gives false.
     */
    public synchronized static boolean isExcluded(Class<? extends Syncable> clazz){
        boolean excluded = false;

        if(clazz != null){
            for(Class<?> _clazz : EXCLUDES){
                if(_clazz.equals(clazz)){
                    excluded = true;
                }
            }
        }

        return excluded;
    }

    //Typename must be the fully qualified class name
    public synchronized static boolean isExcluded(String typeName){
        // A null typeName skips the scan and returns false.
        boolean excluded = false;

        if(typeName != null){
            for(Class<?> clazz : EXCLUDES){
                // Matching uses Class.getName(), so only the fully qualified name matches:
                // "com.tormetra.base.pojo.Stock" gives true, while the simple name "Stock" gives
                // false.
                if(clazz.getName().equals(typeName)){
                    excluded = true;
                }
            }
        }

        return excluded;
    }

    /**
     * The label starts as the given name, so unknown names come back unchanged and null comes back
     * as null. For example, Crop's fully qualified name yields the synctype_needed_crop string,
     * while Stock's name is returned as is.
     */
    public synchronized static String getNeededLabel(Context ctx,String clazzName){
        String label = clazzName; //clazz has no label reference

        if(clazzName != null){
            // ctx is only used when a name matches, so a null ctx fails only for the listed types.
            if(clazzName.equals(Activity.class.getName())){
                label = ctx.getString(R.string.synctype_needed_activity);
            } else if(clazzName.equals(Crop.class.getName())){
                label = ctx.getString(R.string.synctype_needed_crop);
            } else if(clazzName.equals(Field.class.getName())){
                label = ctx.getString(R.string.synctype_needed_field);
            } else if(clazzName.equals(Harvestperiod.class.getName())){
                label = ctx.getString(R.string.synctype_needed_harvestperiod);
            } else if(clazzName.equals(Location.class.getName())){
                label = ctx.getString(R.string.synctype_needed_location);
            } else if(clazzName.equals(Locationtype.class.getName())){
                label = ctx.getString(R.string.synctype_needed_locationtype);
            } else if(clazzName.equals(PersonMobile.class.getName())){
                label = ctx.getString(R.string.synctype_needed_personmobile);
            } else if(clazzName.equals(Planting.class.getName())){
                label = ctx.getString(R.string.synctype_needed_planting);
            } else if(clazzName.equals(Processingtype.class.getName())){
                label = ctx.getString(R.string.synctype_needed_processingtype);
            } else if(clazzName.equals(Stocktype.class.getName())){
                label = ctx.getString(R.string.synctype_needed_stocktype);
            } else if(clazzName.equals(Unit.class.getName())){
                label = ctx.getString(R.string.synctype_needed_unit);
            } else if(clazzName.equals(Variety.class.getName())){
                label = ctx.getString(R.string.synctype_needed_variety);
            }
        }

        return label;
    }

}
