/*
 * Maps string keys to the classes that retrieve data (subtypes of WitimeDataRetrieverBase) and the
 * classes that apply changes (subtypes of WitimeDataApplierBase), and declares the string
 * constants used for those and related keys. The static initializer fills the public maps
 * RETRIEVER and APPLIER once, when the class is first initialized, pairing each constant of
 * RetrieveKeys with one retriever class and each constant of ApplyKeys with one applier class. A
 * caller looks up a key string and gets back a Class object; nothing in this class creates
 * instances or runs them. RetrieveParamKeys, DeleteKeys and TransientKeys only declare strings and
 * add nothing to either map. Lookups compare whole strings by equality, so the string a caller
 * passes must match a constant's value character for character.
 */
package com.tormetra.android.time.base.broker;

import com.tormetra.android.time.base.broker.apply.ActivateProcessingtypeApplier;
import com.tormetra.android.time.base.broker.apply.ActivateProcessingtypeByRulesApplier;
import com.tormetra.android.time.base.broker.apply.ActivityIdApplier;
import com.tormetra.android.time.base.broker.apply.CropWithLocationtypeApplier;
import com.tormetra.android.time.base.broker.apply.CropsApplier;
import com.tormetra.android.time.base.broker.apply.EndlocationtagApplier;
import com.tormetra.android.time.base.broker.apply.LocationByTagApplier;
import com.tormetra.android.time.base.broker.apply.LocationWithLocationtypeApplier;
import com.tormetra.android.time.base.broker.apply.LocationsApplier;
import com.tormetra.android.time.base.broker.apply.LocationtypeIdApplier;
import com.tormetra.android.time.base.broker.apply.LocationtypesApplier;
import com.tormetra.android.time.base.broker.apply.PlantingRowsApplier;
import com.tormetra.android.time.base.broker.apply.PlantingsApplier;
import com.tormetra.android.time.base.broker.apply.PresenceAmountChangeLocationApplier;
import com.tormetra.android.time.base.broker.apply.PresenceAmountCorrectApplier;
import com.tormetra.android.time.base.broker.apply.PresenceAmountEditAmountApplier;
import com.tormetra.android.time.base.broker.apply.PresenceAmountEditApplier;
import com.tormetra.android.time.base.broker.apply.PresenceAmountPieceChangeStocktypeApplier;
import com.tormetra.android.time.base.broker.apply.PresenceAmountPieceInitApplier;
import com.tormetra.android.time.base.broker.apply.PresenceAmountPieceSaveApplier;
import com.tormetra.android.time.base.broker.apply.PresenceAmountRateApplier;
import com.tormetra.android.time.base.broker.apply.PresenceAmountWeightChangeStocktypeApplier;
import com.tormetra.android.time.base.broker.apply.PresenceAmountWeightInitApplier;
import com.tormetra.android.time.base.broker.apply.PresenceAmountWeightSaveApplier;
import com.tormetra.android.time.base.broker.apply.PresenceProcessingtypeChangeApplier;
import com.tormetra.android.time.base.broker.apply.PresencesLocationChangeApplier;
import com.tormetra.android.time.base.broker.apply.PresencesProcessingtypeChangeApplier;
import com.tormetra.android.time.base.broker.apply.PresencesWorkbreakApplier;
import com.tormetra.android.time.base.broker.apply.PresencesWorkcontinueApplier;
import com.tormetra.android.time.base.broker.apply.PresencesWorkendApplier;
import com.tormetra.android.time.base.broker.apply.StocktransferApplier;
import com.tormetra.android.time.base.broker.apply.StocktransferConfirmApplier;
import com.tormetra.android.time.base.broker.apply.StocktypesPieceAndWeightApplier;
import com.tormetra.android.time.base.broker.apply.StocktypesPieceApplier;
import com.tormetra.android.time.base.broker.apply.StocktypesWeightApplier;
import com.tormetra.android.time.base.broker.apply.TimerecordApplier;
import com.tormetra.android.time.base.broker.apply.TimerecordInMultiprocessingApplier;
import com.tormetra.android.time.base.broker.apply.TimerecordTransientApplier;
import com.tormetra.android.time.base.broker.apply.TimerecordTransientCorrectApplier;
import com.tormetra.android.time.base.broker.apply.TimerecordTransientSaveApplier;
import com.tormetra.android.time.base.broker.apply.UserIdApplier;
import com.tormetra.android.time.base.broker.apply.WitimeDataApplierBase;
import com.tormetra.android.time.base.broker.retrieve.ActiveCntInPickingRetriever;
import com.tormetra.android.time.base.broker.retrieve.ActivePlantingLocationRetriever;
import com.tormetra.android.time.base.broker.retrieve.ActivePlantingRetriever;
import com.tormetra.android.time.base.broker.retrieve.ActiveProcessingtypeRetriever;
import com.tormetra.android.time.base.broker.retrieve.ActiveStocktypePieceRetriever;
import com.tormetra.android.time.base.broker.retrieve.ActiveStocktypeWeightRetriever;
import com.tormetra.android.time.base.broker.retrieve.CropsByActivityRetriever;
import com.tormetra.android.time.base.broker.retrieve.CropsOfProcessingRetriever;
import com.tormetra.android.time.base.broker.retrieve.CropsRetriever;
import com.tormetra.android.time.base.broker.retrieve.FieldLocationsOfProcessingRetriever;
import com.tormetra.android.time.base.broker.retrieve.LastPresenceAmountPieceRetriever;
import com.tormetra.android.time.base.broker.retrieve.LastPresenceAmountWeightRetriever;
import com.tormetra.android.time.base.broker.retrieve.LocationsByLocationtypesRetriever;
import com.tormetra.android.time.base.broker.retrieve.LocationsByLocationtypesUseRuleprocessingtypesRetriever;
import com.tormetra.android.time.base.broker.retrieve.LocationsByParentRetriever;
import com.tormetra.android.time.base.broker.retrieve.LocationsOfProcessingRetriever;
import com.tormetra.android.time.base.broker.retrieve.LocationtagRetriever;
import com.tormetra.android.time.base.broker.retrieve.LocationtypesOfProcessingRetriever;
import com.tormetra.android.time.base.broker.retrieve.LocationtypesRetriever;
import com.tormetra.android.time.base.broker.retrieve.PersonMobileByTagRetriever;
import com.tormetra.android.time.base.broker.retrieve.PlantingLocationsOfProcessingRetriever;
import com.tormetra.android.time.base.broker.retrieve.PlantingrowsRetriever;
import com.tormetra.android.time.base.broker.retrieve.PresenceAmountPieceCountRetriever;
import com.tormetra.android.time.base.broker.retrieve.PresenceAmountWeightCountRetriever;
import com.tormetra.android.time.base.broker.retrieve.PresenceAmountWeightSumRetriever;
import com.tormetra.android.time.base.broker.retrieve.PresenceInProcessingLocationRetriever;
import com.tormetra.android.time.base.broker.retrieve.PresenceRetriever;
import com.tormetra.android.time.base.broker.retrieve.PresenceTransientRetriever;
import com.tormetra.android.time.base.broker.retrieve.PresencesCountRetriever;
import com.tormetra.android.time.base.broker.retrieve.PresencesRetriever;
import com.tormetra.android.time.base.broker.retrieve.ProcessingstatisticsOfPickingRetriever;
import com.tormetra.android.time.base.broker.retrieve.ProcessingtypesByRulesRetriever;
import com.tormetra.android.time.base.broker.retrieve.ProcessingtypesForChangeByRulesRetriever;
import com.tormetra.android.time.base.broker.retrieve.ProcessingtypesRetriever;
import com.tormetra.android.time.base.broker.retrieve.ProtocolEntriesForAmountPieceRetriever;
import com.tormetra.android.time.base.broker.retrieve.ProtocolEntriesForAmountWeightRetriever;
import com.tormetra.android.time.base.broker.retrieve.ProtocolEntriesForTimerecordsRetriever;
import com.tormetra.android.time.base.broker.retrieve.RatingreasonsRetriever;
import com.tormetra.android.time.base.broker.retrieve.StocktransfersRetriever;
import com.tormetra.android.time.base.broker.retrieve.StocktypeStatisticPieceRetriever;
import com.tormetra.android.time.base.broker.retrieve.StocktypeStatisticWeightRetriever;
import com.tormetra.android.time.base.broker.retrieve.StocktypesByLocationRetriever;
import com.tormetra.android.time.base.broker.retrieve.WitimeDataRetrieverBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Declared final so it cannot be subclassed; every member is static, so code reaches the maps and
 * the nested key classes through the class name and never needs an instance.
 */
public final class BrokerConstants {

    /**
     * Holds one entry for every constant in RetrieveKeys, and no two of those constants share a
     * value, so no put in the static initializer overwrites another. A key with no entry makes get
     * return null, so a caller must expect null for an unknown or misspelled key; for example
     * "locationTag" misses, while "locationtag" yields LocationtagRetriever. Because this plain
     * HashMap is filled inside the static initializer, JVM class initialization makes those
     * entries visible to every thread that uses the class afterwards; that guarantee does not
     * cover any later writes.
     */
    public static final Map<String, Class<? extends WitimeDataRetrieverBase>> RETRIEVER = new HashMap();
    /**
     * Holds one entry for every constant in ApplyKeys, keyed by the constant's value. It is a
     * separate map from RETRIEVER, so a string that is a key in both, such as "crops" or
     * "locationtypes", resolves to CropsRetriever or LocationtypesRetriever there and to
     * CropsApplier or LocationtypesApplier here without any clash.
     */
    public static final Map<String, Class<? extends WitimeDataApplierBase>> APPLIER = new HashMap();

    /**
     * Keys of RETRIEVER. The values are compile-time constants, which Java copies into every class
     * that references them, so changing a value also requires recompiling the callers or they keep
     * sending the old string. Some values carry a "processing." or "picking." prefix and others
     * none; the prefix is part of the key, so "crops" and "processing.crops" are two separate
     * entries, bound to CropsRetriever and CropsOfProcessingRetriever.
     */
    public static final class RetrieveKeys {
        /**
         * Resolves to LocationtagRetriever; the value is all lower case, and HashMap matching is
         * case-sensitive.
         */
        public static final String LOCATIONTAG = "locationtag";
        public static final String LOCATIONTYPES = "locationtypes";
        /**
         * Only the value "locationsByLocationtypes" takes part in the lookup; the field name,
         * spelled with LOCATIONSTYPES, is what Java code has to reference, and it resolves to
         * LocationsByLocationtypesRetriever.
         */
        public static final String LOCATIONS_BY_LOCATIONSTYPES = "locationsByLocationtypes";
        /**
         * This value begins with the whole of the previous key, but a HashMap does no prefix
         * matching, so it is an entry of its own, bound to
         * LocationsByLocationtypesUseRuleprocessingtypesRetriever.
         */
        public static final String LOCATIONS_BY_LOCATIONSTYPES_USERULEPROCESSINGTYPES = "locationsByLocationtypesUseRuleprocessingtypes";
        public static final String LOCATIONS_BY_PARENT = "locationsByParent";
        public static final String CROPS = "crops";
        /**
         * Unlike its camel-case neighbours, this value uses underscores; only "crops_by_activity"
         * finds CropsByActivityRetriever, and "cropsByActivity" returns null.
         */
        public static final String CROPS_BY_ACTIVITY = "crops_by_activity";
        public static final String STOCKTYPES_BY_LOCATION = "stocktypesByLocation";
        /**
         * First of the "processing." keys; its value differs from CROPS only by that prefix, and
         * it resolves to CropsOfProcessingRetriever rather than CropsRetriever.
         */
        public static final String CROPS_OF_PROCESSING = "processing.crops";
        public static final String ACTIVE_PLANTING = "processing.activePlanting";
        public static final String ACTIVE_PLANTING_LOCATION = "processing.activePlantingLocation";
        /**
         * The value is "processing.locationstypes", with an s after "locations", while the field
         * reads LOCATIONTYPES; a caller that writes the string by hand must use the value as it
         * stands to reach LocationtypesOfProcessingRetriever.
         */
        public static final String LOCATIONTYPES_OF_PROCESSING = "processing.locationstypes";
        /**
         * The value ends in the singular "location" although the field is plural; the lookup needs
         * "processing.location" exactly and yields LocationsOfProcessingRetriever.
         */
        public static final String LOCATIONS_OF_PROCESSING = "processing.location";
        public static final String FIELD_LOCATIONS_OF_PROCESSING = "processing.fieldLocation";
        public static final String PLANTING_LOCATIONS_OF_PROCESSING = "processing.plantingLocation";
        /**
         * Piece and weight each have a separate key here and in the next constant, resolving to
         * ActiveStocktypePieceRetriever and ActiveStocktypeWeightRetriever respectively.
         */
        public static final String ACTIVE_STOCKTYPE_PIECE = "processing.activeStocktypePiece";
        public static final String ACTIVE_STOCKTYPE_WEIGHT = "processing.activeStocktypeWeight";
        public static final String PERSONMOBILE_BY_TAG = "personMobileByTag";
        /**
         * "processing.presences" and the next value, "processing.presences.count", are unrelated
         * entries; the extra dotted segment does not nest one under the other, and they resolve to
         * PresencesRetriever and PresencesCountRetriever.
         */
        public static final String PRESENCES = "processing.presences";
        public static final String PRESENCES_COUNT = "processing.presences.count";
        /**
         * This value and the next two share the start "processing.presence" but are distinct keys,
         * resolving to PresenceRetriever, PresenceInProcessingLocationRetriever and
         * PresenceTransientRetriever in that order.
         */
        public static final String PRESENCE = "processing.presenceByTagOrBarcode";
        public static final String PRESENCE_IN_PROCESSING_LOCATION = "processing.presenceInProcessingLocationByTagOrBarcode";
        /**
         * The declaration has two spaces before the equals sign; that does not affect the value,
         * which is "processing.presenceByTagOrBarcodeTransient".
         */
        public static final String PRESENCE_TRANSIENT  = "processing.presenceByTagOrBarcodeTransient";
        /**
         * The count keys use the dotted form "presenceamount.piece" and "presenceamount.weight",
         * while the two lastWithSum keys below use "presenceamountPiece" and
         * "presenceamountWeight"; each form must be passed exactly as written.
         */
        public static final String PRESENCEAMOUNT_PIECE_COUNT = "processing.presenceamount.piece.count";
        public static final String PRESENCEAMOUNT_WEIGHT_COUNT = "processing.presenceamount.weight.count";
        /**
         * Weight has both a count key and a sum key, while piece has only the count key above;
         * this one resolves to PresenceAmountWeightSumRetriever.
         */
        public static final String PRESENCEAMOUNT_WEIGHT_SUM = "processing.presenceamount.weight.sum";
        /**
         * Resolves to LastPresenceAmountPieceRetriever; the next constant is the weight form and
         * resolves to LastPresenceAmountWeightRetriever.
         */
        public static final String LAST_PRESENCEAMOUNT_PIECE = "processing.presenceamountPiece.lastWithSum";
        public static final String LAST_PRESENCEAMOUNT_WEIGHT = "processing.presenceamountWeight.lastWithSum";
        /**
         * Uses the "picking." prefix, as does ACTIVE_CNT_IN_PICKING, and resolves to
         * ProcessingstatisticsOfPickingRetriever.
         */
        public static final String PROCESSINGSTATISTICS_OF_PICKING = "picking.processingstatistics";
        public static final String PROCESSINGTYPES = "processing.processingtypes";
        /**
         * This value and the next differ only by "ForChange" and resolve to
         * ProcessingtypesByRulesRetriever and ProcessingtypesForChangeByRulesRetriever, so
         * choosing the wrong string yields the wrong class instead of null.
         */
        public static final String PROCESSINGTYPES_BY_RULES = "processing.processingtypesByRules";
        public static final String PROCESSINGTYPES_FOR_CHANGE_BY_RULES = "processing.processingtypesForChangeByRules";
        /**
         * The value puts "Active" last ("processingtypeActive") while the field puts it first; the
         * lookup uses the value and yields ActiveProcessingtypeRetriever.
         */
        public static final String ACTIVE_PROCESSINGTYPE = "processing.processingtypeActive";
        /**
         * The three protocol-entry keys end in Timerecords, AmountPiece and AmountWeight and
         * resolve to the three matching ProtocolEntriesFor retriever classes.
         */
        public static final String PROTOCOL_ENTRIES_FOR_TIMERECORDS = "processing.protocolEntriesForTimerecords";
        public static final String PROTOCOL_ENTRIES_FOR_AMOUNT_PIECE = "processing.protocolEntriesForAmountPiece";
        public static final String PROTOCOL_ENTRIES_FOR_AMOUNT_WEIGHT = "processing.protocolEntriesForAmountWeight";
        public static final String STOCKTRANSFERS = "processing.stocktransfers";
        /**
         * Resolves to PlantingrowsRetriever; its value, "processing.plantingrows", differs from
         * ApplyKeys.PLANTINGROWS, so the two maps are reached with different strings for these
         * entries.
         */
        public static final String PLANTINGROWS = "processing.plantingrows";
        public static final String ACTIVE_CNT_IN_PICKING = "picking.activeCount";
        /**
         * Has no prefix, like the next constant; they resolve to StocktypeStatisticPieceRetriever
         * and StocktypeStatisticWeightRetriever.
         */
        public static final String STOCKTYPE_STATISTIC_PIECE = "stocktypeStatisticPiece";
        public static final String STOCKTYPE_STATISTIC_WEIGHT = "stocktypeStatisticWeight";
        /**
         * Last key registered in RETRIEVER; the applier entries follow it in the static
         * initializer.
         */
        public static final String RATINGREASONS = "ratingreasons";

    }

    /**
     * Strings only: none of these is a key in RETRIEVER or APPLIER, and none equals any
     * RetrieveKeys value, so passing one of them as a retrieve key makes the lookup return null.
     */
    public static final class RetrieveParamKeys {
        public static final String TAG = "tag";
        public static final String BARCODE = "barcode";
        /**
         * The value uses an underscore ("locationtype_ids") while the other values here are camel
         * case or single words, so it must be written exactly as it stands.
         */
        public static final String LOCATIONTYPE_IDS = "locationtype_ids";
        public static final String NOT_IN_IDS = "notInIds";
        public static final String PRESENT_ONLY = "presentOnly";
        public static final String IN_BREAK = "inBreak";
        /**
         * The string "multiprocessing" also occurs inside the ApplyKeys value
         * "timerecordInMultiprocessing", but lookups compare whole strings, so the two never match
         * each other.
         */
        public static final String MULTIPROCESSING = "multiprocessing";
    }

    /**
     * Keys of APPLIER; each constant here has exactly one entry there, and no two constants share
     * a value, so every put in the static initializer adds a new entry. Like RetrieveKeys, these
     * are compile-time constants copied into callers.
     */
    public static final class ApplyKeys {
        /**
         * Resolves to UserIdApplier; like the other lookups, it is case-sensitive, so "userID"
         * returns null.
         */
        public static final String USER_ID = "userId";
        public static final String ACTIVITY_ID = "activityId";
        /**
         * Resolves to LocationByTagApplier; ENDLOCATIONTAG below is a different key, resolving to
         * EndlocationtagApplier.
         */
        public static final String LOCATION_BY_TAG = "locationByTag";
        public static final String ENDLOCATIONTAG = "endlocationtag";
        /**
         * Same value as RetrieveKeys.LOCATIONTYPES, yet each map resolves it to its own class,
         * since the maps are separate.
         */
        public static final String LOCATIONTYPES = "locationtypes";
        /**
         * Singular "locationtypeId" resolves to LocationtypeIdApplier, distinct from the plural
         * "locationtypes" entry above.
         */
        public static final String LOCATIONTYPE_ID = "locationtypeId";
        public static final String LOCATIONS = "locations";
        public static final String LOCATION_WITH_LOCATIONTYPE = "locationWithLocationtype";
        public static final String CROPS = "crops";
        public static final String CROP_WITH_LOCATIONTYPE = "cropWithLocationtype";
        public static final String PLANTINGS = "plantings";
        /**
         * The piece, weight and combined keys are three separate entries, resolving to
         * StocktypesPieceApplier, StocktypesWeightApplier and StocktypesPieceAndWeightApplier; the
         * combined key is not resolved by looking up the other two.
         */
        public static final String STOCKTYPES_PIECE = "stocktypesPiece";
        public static final String STOCKTYPES_WEIGHT = "stocktypesWeight";
        public static final String STOCKTYPES_PIECE_AND_WEIGHT = "stocktypesPieceAndWeight";
        public static final String ACTIVATE_PROCESSINGTYPE = "activateProcessingtype";
        public static final String ACTIVATE_PROCESSINGTYPE_BY_RULES = "activateProcessingtypeByRules";
        /**
         * The singular "presence" form here and the plural "presences" form on the next constant
         * resolve to PresenceProcessingtypeChangeApplier and PresencesProcessingtypeChangeApplier,
         * so one missing letter selects a different class.
         */
        public static final String PRESENCE_PROCESSINGTYPE_CHANGE = "presenceProcessingtypeChange";
        public static final String PRESENCES_PROCESSINGTYPE_CHANGE = "presencesProcessingtypeChange";
        /**
         * Resolves to PresencesWorkbreakApplier; the work-continue, location-change and work-end
         * keys that follow each resolve to their own Presences applier class.
         */
        public static final String PRESENCES_WORKBREAK = "presencesWorkbreak";
        public static final String PRESENCES_WORKCONTINUE = "presencesWorkcontinue";
        public static final String PRESENCES_LOCATION_CHANGE = "presencesLocationChange";
        public static final String PRESENCES_WORKEND = "presencesWorkend";
        /**
         * The value is "timerecordByTagOrBarcode" even though the field is just TIMERECORD; the
         * next constant appends "Transient" and resolves to TimerecordTransientApplier instead of
         * TimerecordApplier.
         */
        public static final String TIMERECORD = "timerecordByTagOrBarcode";
        public static final String TIMERECORD_TRANSIENT = "timerecordByTagOrBarcodeTransient";
        public static final String TIMERECORD_IN_MULTIPROCESSING = "timerecordInMultiprocessing";
        /**
         * The save and correct keys resolve to TimerecordTransientSaveApplier and
         * TimerecordTransientCorrectApplier, separate entries from TIMERECORD_TRANSIENT.
         */
        public static final String TIMERECORD_TRANSIENT_SAVE = "timerecordTransientSave";
        public static final String TIMERECORD_TRANSIENT_CORRECT = "timerecordTransientCorrect";
        /**
         * Init and save each exist in a piece and a weight form, four keys in all, resolving to
         * PresenceAmountPieceInitApplier, PresenceAmountWeightInitApplier,
         * PresenceAmountPieceSaveApplier and PresenceAmountWeightSaveApplier.
         */
        public static final String PRESENCEAMOUNT_PIECE_INIT = "presenceAmountPieceInit";
        public static final String PRESENCEAMOUNT_WEIGHT_INIT = "presenceAmountWeightInit";
        public static final String PRESENCEAMOUNT_PIECE_SAVE = "presenceAmountPieceSave";
        public static final String PRESENCEAMOUNT_WEIGHT_SAVE = "presenceAmountWeightSave";
        /**
         * Rate, correct, edit, edit-amount and change-location have one key each and no piece or
         * weight form; they resolve to the PresenceAmount applier of the same name.
         */
        public static final String PRESENCEAMOUNT_RATE = "presenceAmountRate";
        public static final String PRESENCEAMOUNT_CORRECT = "presenceAmountCorrect";
        public static final String PRESENCEAMOUNT_EDIT = "presenceAmountEdit";
        public static final String PRESENCEAMOUNT_EDIT_AMOUNT = "presenceAmountEditAmount";
        public static final String PRESENCEAMOUNT_CHANGE_LOCATION = "presenceAmountChangeLocation";
        /**
         * Stocktype change comes in a piece and a weight form, resolving to
         * PresenceAmountPieceChangeStocktypeApplier and
         * PresenceAmountWeightChangeStocktypeApplier.
         */
        public static final String PRESENCEAMOUNT_PIECE_CHANGE_STOCKTYPE = "presenceAmountPieceChangeStocktype";
        public static final String PRESENCEAMOUNT_WEIGHT_CHANGE_STOCKTYPE = "presenceAmountWeightChangeStocktype";
        /**
         * Same value as DeleteKeys.STOCKTRANSFER; here it resolves to StocktransferApplier, and
         * since DeleteKeys adds nothing to either map, the equal strings do not clash in this
         * class.
         */
        public static final String STOCKTRANSFER = "stocktransfer";
        public static final String STOCKTRANSFER_CONFIRM = "stocktransferConfirm";
        /**
         * The value is "plantingsrows", while RetrieveKeys.PLANTINGROWS is
         * "processing.plantingrows"; only the exact string here finds PlantingRowsApplier in
         * APPLIER.
         */
        public static final String PLANTINGROWS = "plantingsrows";
    }
    /**
     * Strings only: neither RETRIEVER nor APPLIER gets an entry from these constants.
     */
    public static final class DeleteKeys {
        public static final String STOCKTRANSFER = "stocktransfer";
        /**
         * Differs from STOCKTRANSFER only by the "Unfinished" suffix, and since matching is on the
         * whole string, the two values are always distinct keys.
         */
        public static final String STOCKTRANSFER_UNFINISHED = "stocktransferUnfinished";
    }

    /**
     * Strings only, added to neither map; all of them start with "transient.", and no RetrieveKeys
     * or ApplyKeys value does, so none of these strings can equal a key in RETRIEVER or APPLIER.
     */
    public static final class TransientKeys {
        public static final String STOCKTYPE = "transient.stocktype";
        public static final String PROCESSINGTYPE = "transient.processingtype";
        /**
         * Like the other values in this class, the string is case-sensitive, so
         * "transient.endlocationtagCalled" must keep its capital C.
         */
        public static final String ENDLOCATIONTAG_CALLED = "transient.endlocationtagCalled";
        public static final String LAST_START_TIMERECORDRAW = "transient.lastStartTimerecordRaw";
        /**
         * Longest of these keys; like the rest it is a compile-time constant, so callers are bound
         * to this exact string when they are compiled.
         */
        public static final String PRESENCEAMOUNT_IDS_STOCKTYPE_CHANGE = "transient.presenceAmountIdsStocktypeChange";
    }


    static {

        // locationtag
        RETRIEVER.put(RetrieveKeys.LOCATIONTAG, LocationtagRetriever.class);

        // locationtypes
        RETRIEVER.put(RetrieveKeys.LOCATIONTYPES, LocationtypesRetriever.class);

        // locationsByLocationtypes
        RETRIEVER.put(RetrieveKeys.LOCATIONS_BY_LOCATIONSTYPES, LocationsByLocationtypesRetriever.class);

        // locationsByLocationtypesUseRuleprocessingtypes
        RETRIEVER.put(RetrieveKeys.LOCATIONS_BY_LOCATIONSTYPES_USERULEPROCESSINGTYPES, LocationsByLocationtypesUseRuleprocessingtypesRetriever.class);

        // locationsByParent
        RETRIEVER.put(RetrieveKeys.LOCATIONS_BY_PARENT, LocationsByParentRetriever.class);
        // crops
        RETRIEVER.put(RetrieveKeys.CROPS, CropsRetriever.class);

        // crops_by_activity
        RETRIEVER.put(RetrieveKeys.CROPS_BY_ACTIVITY, CropsByActivityRetriever.class);

        // stocktypesByLocation
        RETRIEVER.put(RetrieveKeys.STOCKTYPES_BY_LOCATION, StocktypesByLocationRetriever.class);
        // processing.crops
        RETRIEVER.put(RetrieveKeys.CROPS_OF_PROCESSING, CropsOfProcessingRetriever.class);

        // processing.activePlanting
        RETRIEVER.put(RetrieveKeys.ACTIVE_PLANTING, ActivePlantingRetriever.class);

        // processing.activePlantingLocation
        RETRIEVER.put(RetrieveKeys.ACTIVE_PLANTING_LOCATION, ActivePlantingLocationRetriever.class);

        // processing.locationstypes
        RETRIEVER.put(RetrieveKeys.LOCATIONTYPES_OF_PROCESSING, LocationtypesOfProcessingRetriever.class);

        // processing.location
        RETRIEVER.put(RetrieveKeys.LOCATIONS_OF_PROCESSING, LocationsOfProcessingRetriever.class);

        // processing.fieldLocation
        RETRIEVER.put(RetrieveKeys.FIELD_LOCATIONS_OF_PROCESSING, FieldLocationsOfProcessingRetriever.class);

        // processing.plantingLocation
        RETRIEVER.put(RetrieveKeys.PLANTING_LOCATIONS_OF_PROCESSING, PlantingLocationsOfProcessingRetriever.class);

        // processing.activeStocktypePiece
        RETRIEVER.put(RetrieveKeys.ACTIVE_STOCKTYPE_PIECE, ActiveStocktypePieceRetriever.class);

        // processing.activeStocktypeWeight
        RETRIEVER.put(RetrieveKeys.ACTIVE_STOCKTYPE_WEIGHT, ActiveStocktypeWeightRetriever.class);

        // personMobileByTag
        RETRIEVER.put(RetrieveKeys.PERSONMOBILE_BY_TAG, PersonMobileByTagRetriever.class);

        // Presences
        RETRIEVER.put(RetrieveKeys.PRESENCES, PresencesRetriever.class);

        // processing.presences.count
        RETRIEVER.put(RetrieveKeys.PRESENCES_COUNT, PresencesCountRetriever.class);

        // processing.presenceByTagOrBarcode
        RETRIEVER.put(RetrieveKeys.PRESENCE, PresenceRetriever.class);

        // processing.presenceInProcessingLocationByTagOrBarcode
        RETRIEVER.put(RetrieveKeys.PRESENCE_IN_PROCESSING_LOCATION, PresenceInProcessingLocationRetriever.class);

        // processing.presenceByTagOrBarcodeTransient
        RETRIEVER.put(RetrieveKeys.PRESENCE_TRANSIENT, PresenceTransientRetriever.class);

        // processing.presenceamount.piece.count
        RETRIEVER.put(RetrieveKeys.PRESENCEAMOUNT_PIECE_COUNT, PresenceAmountPieceCountRetriever.class);

        // processing.presenceamount.weight.count
        RETRIEVER.put(RetrieveKeys.PRESENCEAMOUNT_WEIGHT_COUNT, PresenceAmountWeightCountRetriever.class);

        // processing.presenceamount.weight.sum
        RETRIEVER.put(RetrieveKeys.PRESENCEAMOUNT_WEIGHT_SUM, PresenceAmountWeightSumRetriever.class);

        // processing.presenceamountPiece.lastWithSum
        RETRIEVER.put(RetrieveKeys.LAST_PRESENCEAMOUNT_PIECE, LastPresenceAmountPieceRetriever.class);

        // processing.presenceamountWeight.lastWithSum
        RETRIEVER.put(RetrieveKeys.LAST_PRESENCEAMOUNT_WEIGHT, LastPresenceAmountWeightRetriever.class);

        // picking.processingstatistics
        RETRIEVER.put(RetrieveKeys.PROCESSINGSTATISTICS_OF_PICKING, ProcessingstatisticsOfPickingRetriever.class);

        // processing.processingtypes
        RETRIEVER.put(RetrieveKeys.PROCESSINGTYPES, ProcessingtypesRetriever.class);

        // processing.processingtypesByRules
        RETRIEVER.put(RetrieveKeys.PROCESSINGTYPES_BY_RULES, ProcessingtypesByRulesRetriever.class);

        // processing.processingtypesForChangeByRules
        RETRIEVER.put(RetrieveKeys.PROCESSINGTYPES_FOR_CHANGE_BY_RULES, ProcessingtypesForChangeByRulesRetriever.class);

        // processing.processingtypeActive
        RETRIEVER.put(RetrieveKeys.ACTIVE_PROCESSINGTYPE, ActiveProcessingtypeRetriever.class);

        // processing.protocolEntriesForTimerecords
        RETRIEVER.put(RetrieveKeys.PROTOCOL_ENTRIES_FOR_TIMERECORDS, ProtocolEntriesForTimerecordsRetriever.class);

        // processing.protocolEntriesForAmountPiece
        RETRIEVER.put(RetrieveKeys.PROTOCOL_ENTRIES_FOR_AMOUNT_PIECE, ProtocolEntriesForAmountPieceRetriever.class);

        // processing.protocolEntriesForAmountWeight
        RETRIEVER.put(RetrieveKeys.PROTOCOL_ENTRIES_FOR_AMOUNT_WEIGHT, ProtocolEntriesForAmountWeightRetriever.class);

        //stocktransfers
        RETRIEVER.put(RetrieveKeys.STOCKTRANSFERS, StocktransfersRetriever.class);

        // plantingrows
        RETRIEVER.put(RetrieveKeys.PLANTINGROWS, PlantingrowsRetriever.class);

        // active cnt in picking
        RETRIEVER.put(RetrieveKeys.ACTIVE_CNT_IN_PICKING, ActiveCntInPickingRetriever.class);


        // stocktypeStatistics
        RETRIEVER.put(RetrieveKeys.STOCKTYPE_STATISTIC_PIECE, StocktypeStatisticPieceRetriever.class);

        // stocktypeStatistics
        RETRIEVER.put(RetrieveKeys.STOCKTYPE_STATISTIC_WEIGHT, StocktypeStatisticWeightRetriever.class);

        // ratingreasons
        RETRIEVER.put(RetrieveKeys.RATINGREASONS, RatingreasonsRetriever.class);


        // userId
        APPLIER.put(ApplyKeys.USER_ID, UserIdApplier.class);

        // activityId
        APPLIER.put(ApplyKeys.ACTIVITY_ID, ActivityIdApplier.class);

        // locationByTag
        APPLIER.put(ApplyKeys.LOCATION_BY_TAG, LocationByTagApplier.class);

        // endlocationtag
        APPLIER.put(ApplyKeys.ENDLOCATIONTAG, EndlocationtagApplier.class);

        // locationtypes
        APPLIER.put(ApplyKeys.LOCATIONTYPES, LocationtypesApplier.class);

        // locationtypeId
        APPLIER.put(ApplyKeys.LOCATIONTYPE_ID, LocationtypeIdApplier.class);

        // locations
        APPLIER.put(ApplyKeys.LOCATIONS, LocationsApplier.class);

        // locationWithLocationtype
        APPLIER.put(ApplyKeys.LOCATION_WITH_LOCATIONTYPE, LocationWithLocationtypeApplier.class);

        // crops
        APPLIER.put(ApplyKeys.CROPS, CropsApplier.class);

        // cropWithLocationtype
        APPLIER.put(ApplyKeys.CROP_WITH_LOCATIONTYPE, CropWithLocationtypeApplier.class);

        // plantings
        APPLIER.put(ApplyKeys.PLANTINGS, PlantingsApplier.class);

        // stocktypesPiece
        APPLIER.put(ApplyKeys.STOCKTYPES_PIECE, StocktypesPieceApplier.class);

        // stocktypesWeight
        APPLIER.put(ApplyKeys.STOCKTYPES_WEIGHT, StocktypesWeightApplier.class);

        // stocktypesPieceAndWeight
        APPLIER.put(ApplyKeys.STOCKTYPES_PIECE_AND_WEIGHT, StocktypesPieceAndWeightApplier.class);

        // activateProcessingtype
        APPLIER.put(ApplyKeys.ACTIVATE_PROCESSINGTYPE, ActivateProcessingtypeApplier.class);

        // ActivateProcessingtypeByRules
        APPLIER.put(ApplyKeys.ACTIVATE_PROCESSINGTYPE_BY_RULES, ActivateProcessingtypeByRulesApplier.class);

        // presenceProcessingtypeChange
        APPLIER.put(ApplyKeys.PRESENCE_PROCESSINGTYPE_CHANGE, PresenceProcessingtypeChangeApplier.class);

        // presencesProcessingtypeChange
        APPLIER.put(ApplyKeys.PRESENCES_PROCESSINGTYPE_CHANGE, PresencesProcessingtypeChangeApplier.class);

        // presencesWorkbreak
        APPLIER.put(ApplyKeys.PRESENCES_WORKBREAK, PresencesWorkbreakApplier.class);

        // presencesWorkcontinue
        APPLIER.put(ApplyKeys.PRESENCES_WORKCONTINUE, PresencesWorkcontinueApplier.class);

        // presencesLocationChange
        APPLIER.put(ApplyKeys.PRESENCES_LOCATION_CHANGE, PresencesLocationChangeApplier.class);

        // presencesWorkend
        APPLIER.put(ApplyKeys.PRESENCES_WORKEND, PresencesWorkendApplier.class);

        // timerecordByTagOrBarcode
        APPLIER.put(ApplyKeys.TIMERECORD, TimerecordApplier.class);

        // timerecordByTagOrBarcodeTransient
        APPLIER.put(ApplyKeys.TIMERECORD_TRANSIENT, TimerecordTransientApplier.class);

        // timerecordInMultiprocessing
        APPLIER.put(ApplyKeys.TIMERECORD_IN_MULTIPROCESSING, TimerecordInMultiprocessingApplier.class);

        // timerecordTransientSave
        APPLIER.put(ApplyKeys.TIMERECORD_TRANSIENT_SAVE, TimerecordTransientSaveApplier.class);

        // timerecordTransientCorrect
        APPLIER.put(ApplyKeys.TIMERECORD_TRANSIENT_CORRECT, TimerecordTransientCorrectApplier.class);

        // presenceAmountPieceInit
        APPLIER.put(ApplyKeys.PRESENCEAMOUNT_PIECE_INIT, PresenceAmountPieceInitApplier.class);

        // presenceAmountWeightInit
        APPLIER.put(ApplyKeys.PRESENCEAMOUNT_WEIGHT_INIT, PresenceAmountWeightInitApplier.class);

        // presenceAmountPieceSave
        APPLIER.put(ApplyKeys.PRESENCEAMOUNT_PIECE_SAVE, PresenceAmountPieceSaveApplier.class);

        // presenceAmountWeightSave
        APPLIER.put(ApplyKeys.PRESENCEAMOUNT_WEIGHT_SAVE, PresenceAmountWeightSaveApplier.class);

        // presenceAmountRate
        APPLIER.put(ApplyKeys.PRESENCEAMOUNT_RATE, PresenceAmountRateApplier.class);

        // presenceAmountCorrect
        APPLIER.put(ApplyKeys.PRESENCEAMOUNT_CORRECT, PresenceAmountCorrectApplier.class);

        // presenceAmountEdit
        APPLIER.put(ApplyKeys.PRESENCEAMOUNT_EDIT, PresenceAmountEditApplier.class);

        // presenceAmountEditAmount
        APPLIER.put(ApplyKeys.PRESENCEAMOUNT_EDIT_AMOUNT, PresenceAmountEditAmountApplier.class);

        // presenceAmountChangeLocation
        APPLIER.put(ApplyKeys.PRESENCEAMOUNT_CHANGE_LOCATION, PresenceAmountChangeLocationApplier.class);

        // presenceAmountPieceChangeStocktype
        APPLIER.put(ApplyKeys.PRESENCEAMOUNT_PIECE_CHANGE_STOCKTYPE, PresenceAmountPieceChangeStocktypeApplier.class);

        // presenceAmountWeightChangeStocktype
        APPLIER.put(ApplyKeys.PRESENCEAMOUNT_WEIGHT_CHANGE_STOCKTYPE, PresenceAmountWeightChangeStocktypeApplier.class);

        // stocktransfer
        APPLIER.put(ApplyKeys.STOCKTRANSFER, StocktransferApplier.class);

        // stocktransfer confirmed
        APPLIER.put(ApplyKeys.STOCKTRANSFER_CONFIRM, StocktransferConfirmApplier.class);

        // plantingsrows
        APPLIER.put(ApplyKeys.PLANTINGROWS, PlantingRowsApplier.class);
    }
}
