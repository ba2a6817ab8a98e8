/*
 * Registers this app's stored and synchronized types on top of a licence-aware base configurator.
 * Each of the four overrides takes the list returned by the matching method of
 * DefaultLicenceSyncAppConfigurator, appends this app's fixed entries and returns that same list.
 * The four lists are the classes kept in the local model, single-column indexes over some of their
 * columns, the Syncable types in the select list and the Syncable types in the save list. Every
 * class appended to the index, select or save list is also appended by getModelClasses, so those
 * three lists only name classes that the model list also names.
 */
package com.tormetra.android.time.base;

import com.tormetra.android.log.pojo.Log;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.sqlite.params.ModelIndexParam;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.base.DefaultLicenceSyncAppConfigurator;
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
import com.tormetra.base.pojo.Personlog;
import com.tormetra.base.pojo.Picktime;
import com.tormetra.base.pojo.Planting;
import com.tormetra.base.pojo.Plantingpart;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.ProcessingStatistic;
import com.tormetra.base.pojo.Processingpart;
import com.tormetra.base.pojo.ProcessingpartStockuse;
import com.tormetra.base.pojo.Processingprotocol;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Ratingreason;
import com.tormetra.base.pojo.ResourceLangitem;
import com.tormetra.base.pojo.Ruleprocessingtype;
import com.tormetra.base.pojo.SettingMobile;
import com.tormetra.base.pojo.Stock;
import com.tormetra.base.pojo.Stockprotocol;
import com.tormetra.base.pojo.Stocktransfer;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.StocktypeStatistic;
import com.tormetra.base.pojo.Stockuse;
import com.tormetra.base.pojo.Stockuseprotocol;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.Timerecordprotocol;
import com.tormetra.base.pojo.Unit;
import com.tormetra.base.pojo.Variety;
import com.tormetra.base.pojo.VarietyStocktype;
import com.tormetra.base.pojo.simple.GlobalStocktypeActivation;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleAmount;
import com.tormetra.base.pojo.simple.SimpleBarcodeScan;
import com.tormetra.base.pojo.simple.SimpleBreak;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleField;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationChange;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimplePicking;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimplePlantingpartItem;
import com.tormetra.base.pojo.simple.SimplePlantingpartItemHistory;
import com.tormetra.base.pojo.simple.SimplePresenceCheck;
import com.tormetra.base.pojo.simple.SimplePresenceLocationChange;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProcessingEvent;
import com.tormetra.base.pojo.simple.SimpleProcessingLocation;
import com.tormetra.base.pojo.simple.SimpleProcessingpart;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.SimpleStatistic;
import com.tormetra.base.pojo.simple.SimpleStocktransfer;
import com.tormetra.base.pojo.simple.SimpleStocktype;
import com.tormetra.base.pojo.simple.StocktypeActivation;
import com.tormetra.base.pojo.simple.StockuseWithUnknownPerson;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.pojo.simple.TimerecordRawStatus;

import java.util.List;

/**
 * Holds no fields; what each override returns depends only on the parent's list and the literal
 * entries appended below.
 */
public class SyncAppConfigurator extends DefaultLicenceSyncAppConfigurator {

    /**
     * Lists the model classes: the parent's entries, then 69 classes appended in the order written
     * here. This is the widest of the four lists and includes many classes found in neither sync
     * list, such as SessionContext, Log and TimerecordRaw.
     */
    @Override
    public List<Class<?>> getModelClasses() {
        // Appends to the list the parent returns instead of building a new one, so the parent's
        // own model classes stay in the result ahead of these.
        List<Class<?>>ret = super.getModelClasses();
        // SessionContext and Log come from outside the base pojo packages; every other entry comes
        // from com.tormetra.base.pojo or its simple subpackage.
        ret.add(SessionContext.class);
        ret.add(Costcenter.class);
        ret.add(Crop.class);
        ret.add(Variety.class);
        ret.add(Location.class);
        ret.add(Field.class);
        ret.add(Planting.class);
        ret.add(Plantingpart.class);
        ret.add(Harvestperiod.class);
        ret.add(Processingtype.class);
        ret.add(Activity.class);
        ret.add(ActivityCrop.class);
        ret.add(ActivityProcessingtype.class);
        ret.add(Unit.class);
        ret.add(Stocktype.class);
        ret.add(Stock.class);
        ret.add(Stockuse.class);
        ret.add(ProcessingpartStockuse.class);
        ret.add(CropStocktype.class);
        ret.add(VarietyStocktype.class);
        // TimerecordRaw, TimerecordRawStatus and all Simple* classes appended here are kept in the
        // local model only: none of them is added to the select or save list below.
        ret.add(TimerecordRaw.class);
        ret.add(TimerecordRawStatus.class);
        ret.add(TimerecordMobile.class);
        ret.add(SimpleProcessing.class);
        ret.add(SimpleCrop.class);
        ret.add(SimpleField.class);
        ret.add(SimplePlanting.class);
        ret.add(SimplePlantingpartItem.class);
        ret.add(SimpleProcessingpart.class);
        ret.add(ProcessingtypeActivation.class);
        ret.add(SimpleAmount.class);
        ret.add(SimpleBreak.class);
        ret.add(SimpleStocktype.class);
        ret.add(StocktypeActivation.class);
        ret.add(GlobalStocktypeActivation.class);
        // Processing and Processingpart are in the save list but not in the select list.
        ret.add(Processing.class);
        ret.add(Processingpart.class);
        ret.add(SimplePlantingpartItemHistory.class);
        ret.add(StockuseWithUnknownPerson.class);
        ret.add(SimpleStatistic.class);
        ret.add(SimpleProtocolEntry.class);
        ret.add(ResourceLangitem.class);
        ret.add(Stocktransfer.class);
        ret.add(SimpleStocktransfer.class);
        ret.add(Locationtag.class);
        ret.add(CropProcessingtype.class);
        ret.add(SettingMobile.class);
        ret.add(Locationtype.class);
        ret.add(ActivityLocationtype.class);
        ret.add(SimpleLocationtype.class);
        ret.add(SimpleLocation.class);
        ret.add(SimpleProcessingLocation.class);
        // Each of these four protocol classes is in the save list and is indexed on
        // operation_processing_id below.
        ret.add(Processingprotocol.class);
        ret.add(Timerecordprotocol.class);
        ret.add(Stockprotocol.class);
        ret.add(Stockuseprotocol.class);
        ret.add(ProcessingStatistic.class);
        ret.add(StocktypeStatistic.class);
        ret.add(SimplePresenceCheck.class);
        ret.add(SimpleLocationChange.class);
        ret.add(SimplePresenceLocationChange.class);
        ret.add(Picktime.class);
        ret.add(SimplePicking.class);
        ret.add(SimpleProcessingEvent.class);
        ret.add(Personlog.class);
        ret.add(SimpleBarcodeScan.class);
        ret.add(Ruleprocessingtype.class);
        ret.add(Ratingreason.class);
        ret.add(Log.class);

        return ret;
    }

    /**
     * Declares secondary indexes through the inherited createModelIndexParam. Each call names one
     * class and a one-element column array, so every index appended here covers a single column. A
     * class looked up by several columns gets several entries; TimerecordRaw, for example, gets
     * five: tag, person_id, barcode, timerecordmobile_id and processing_id.
     */
    @Override
    public List<ModelIndexParam> getModelIndexes() {
        // As in getModelClasses, the parent's indexes are kept and these are appended after them.
        List<ModelIndexParam>ret = super.getModelIndexes();
        // The column names are plain strings, so the compiler does not check them against the
        // fields of the class they are paired with.
        ret.add(createModelIndexParam(Locationtag.class, new String[]{"tag"}));
        ret.add(createModelIndexParam(Personlog.class, new String[]{"person_id"}));
        ret.add(createModelIndexParam(Personlog.class, new String[]{"logtype_id"}));
        ret.add(createModelIndexParam(Processingpart.class, new String[]{"processing_id"}));
        ret.add(createModelIndexParam(ProcessingpartStockuse.class, new String[]{"processingpart_id"}));
        ret.add(createModelIndexParam(ProcessingpartStockuse.class, new String[]{"stockuse_id"}));
        ret.add(createModelIndexParam(Processingprotocol.class, new String[]{"operation_processing_id"}));
        ret.add(createModelIndexParam(Processingprotocol.class, new String[]{"processing_id"}));
        ret.add(createModelIndexParam(ProcessingtypeActivation.class, new String[]{"processingorigin_id"}));
        ret.add(createModelIndexParam(SimpleAmount.class, new String[]{"tag"}));
        ret.add(createModelIndexParam(SimpleAmount.class, new String[]{"person_id"}));
        ret.add(createModelIndexParam(SimpleAmount.class, new String[]{"barcode"}));
        ret.add(createModelIndexParam(SimpleAmount.class, new String[]{"location_id"}));
        ret.add(createModelIndexParam(SimpleAmount.class, new String[]{"stockorigin_id"}));
        ret.add(createModelIndexParam(SimpleBreak.class, new String[]{"tag"}));
        ret.add(createModelIndexParam(SimpleBreak.class, new String[]{"person_id"}));
        ret.add(createModelIndexParam(SimpleBreak.class, new String[]{"barcode"}));
        ret.add(createModelIndexParam(SimpleProcessingLocation.class, new String[]{"processingorigin_id"}));
        // SimpleProtocolEntry has the most indexes in this list, seven: tag, person_id, barcode,
        // name, processing_id, type and processingtype_id.
        ret.add(createModelIndexParam(SimpleProtocolEntry.class, new String[]{"tag"}));
        ret.add(createModelIndexParam(SimpleProtocolEntry.class, new String[]{"person_id"}));
        ret.add(createModelIndexParam(SimpleProtocolEntry.class, new String[]{"barcode"}));
        ret.add(createModelIndexParam(SimpleProtocolEntry.class, new String[]{"name"}));
        ret.add(createModelIndexParam(SimpleProtocolEntry.class, new String[]{"processing_id"}));
        ret.add(createModelIndexParam(SimpleProtocolEntry.class, new String[]{"type"}));
        ret.add(createModelIndexParam(SimpleProtocolEntry.class, new String[]{"processingtype_id"}));
        ret.add(createModelIndexParam(Stock.class, new String[]{"stocktype_id"}));
        ret.add(createModelIndexParam(Stockprotocol.class, new String[]{"operation_processing_id"}));
        ret.add(createModelIndexParam(Stockprotocol.class, new String[]{"stock_id"}));
        ret.add(createModelIndexParam(Stocktransfer.class, new String[]{"processing_id"}));
        ret.add(createModelIndexParam(StocktypeStatistic.class, new String[]{"processing_id"}));
        ret.add(createModelIndexParam(StocktypeStatistic.class, new String[]{"stocktype_id"}));
        ret.add(createModelIndexParam(Stockuse.class, new String[]{"stock_id"}));
        ret.add(createModelIndexParam(Stockuse.class, new String[]{"parent_id"}));
        ret.add(createModelIndexParam(Stockuseprotocol.class, new String[]{"operation_processing_id"}));
        ret.add(createModelIndexParam(Stockuseprotocol.class, new String[]{"stock_id"}));
        ret.add(createModelIndexParam(Stockuseprotocol.class, new String[]{"stockuse_id"}));
        ret.add(createModelIndexParam(StockuseWithUnknownPerson.class, new String[]{"stockuse_id"}));
        // These are three separate indexes on person_id, processing_id and endprocessing_id; none
        // of the entries here declares a combined index over two of them.
        ret.add(createModelIndexParam(TimerecordMobile.class, new String[]{"person_id"}));
        ret.add(createModelIndexParam(TimerecordMobile.class, new String[]{"processing_id"}));
        ret.add(createModelIndexParam(TimerecordMobile.class, new String[]{"endprocessing_id"}));
        ret.add(createModelIndexParam(Timerecordprotocol.class, new String[]{"timerecord_id"}));
        ret.add(createModelIndexParam(Timerecordprotocol.class, new String[]{"pre_timerecord_id"}));
        ret.add(createModelIndexParam(Timerecordprotocol.class, new String[]{"post_timerecord_id"}));
        ret.add(createModelIndexParam(Timerecordprotocol.class, new String[]{"operation_processing_id"}));
        ret.add(createModelIndexParam(Timerecordprotocol.class, new String[]{"processing_id"}));
        ret.add(createModelIndexParam(TimerecordRaw.class, new String[]{"tag"}));
        ret.add(createModelIndexParam(TimerecordRaw.class, new String[]{"person_id"}));
        ret.add(createModelIndexParam(TimerecordRaw.class, new String[]{"barcode"}));
        ret.add(createModelIndexParam(TimerecordRaw.class, new String[]{"timerecordmobile_id"}));
        ret.add(createModelIndexParam(TimerecordRaw.class, new String[]{"processing_id"}));
        ret.add(createModelIndexParam(SimpleBarcodeScan.class, new String[]{"barcode"}));
        ret.add(createModelIndexParam(SimpleBarcodeScan.class, new String[]{"scantime"}));
        ret.add(createModelIndexParam(Ratingreason.class, new String[]{"crop_id"}));
        // Log is indexed only on its created column.
        ret.add(createModelIndexParam(Log.class, new String[]{"created"}));
        return ret;
    }

    /**
     * Lists the Syncable types in the select list: 28 classes appended after the parent's entries.
     * The Class<? extends Syncable> element type makes the compiler reject any class that does not
     * implement Syncable.
     */
    @Override
    public List<Class<? extends Syncable>> getSyncSelectTypes() {
        List<Class<? extends Syncable>>ret = super.getSyncSelectTypes();
        // TimerecordMobile is the only class appended both here and in getSyncSaveTypes; every
        // other class in this list is absent from the save list.
        ret.add(TimerecordMobile.class);
        ret.add(Costcenter.class);
        ret.add(Crop.class);
        ret.add(Variety.class);
        ret.add(Location.class);
        ret.add(Field.class);
        ret.add(Planting.class);
        ret.add(Plantingpart.class);
        ret.add(Harvestperiod.class);
        ret.add(Processingtype.class);
        ret.add(Unit.class);
        ret.add(Stocktype.class);
        ret.add(CropStocktype.class);
        ret.add(VarietyStocktype.class);
        ret.add(Activity.class);
        ret.add(ActivityCrop.class);
        ret.add(ActivityProcessingtype.class);
        ret.add(ResourceLangitem.class);
        ret.add(Locationtag.class);
        ret.add(CropProcessingtype.class);
        ret.add(SettingMobile.class);
        ret.add(Locationtype.class);
        ret.add(ActivityLocationtype.class);
        ret.add(ProcessingStatistic.class);
        ret.add(Picktime.class);
        ret.add(Personlog.class);
        ret.add(Ruleprocessingtype.class);
        ret.add(Ratingreason.class);
        return ret;
    }

    /**
     * Lists the Syncable types in the save list: 11 classes appended after the parent's entries.
     * They cover processings and their parts, mobile time records, stocks, stock uses and their
     * links to processing parts, stock transfers, and the four protocol classes.
     */
    @Override
    public List<Class<? extends Syncable>> getSyncSaveTypes() {
        List<Class<? extends Syncable>> ret = super.getSyncSaveTypes();
        ret.add(Processing.class);
        ret.add(Processingpart.class);
        ret.add(TimerecordMobile.class);
        ret.add(Stock.class);
        ret.add(Stockuse.class);
        ret.add(ProcessingpartStockuse.class);
        ret.add(Stocktransfer.class);
        ret.add(Processingprotocol.class);
        ret.add(Timerecordprotocol.class);
        ret.add(Stockprotocol.class);
        ret.add(Stockuseprotocol.class);
        // Returns the parent's list object with the additions in place.
        return ret;
    }

}
