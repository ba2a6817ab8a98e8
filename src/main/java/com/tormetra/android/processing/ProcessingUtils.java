/*
 * Acts as a static front end to the processing framework. On first use it creates one
 * ProcessingFactory and one ProcessingRegistry from class names in string resources, then builds
 * Processing objects, fills them with initial data through a data broker, registers them and
 * launches their control activity with intent extras. Activities started that way read back extras
 * such as PROCESSING_ID, the step index and class names, and use them to look up the registered
 * processing, its active step or substep, and freshly reflected brokers, validators, listeners and
 * wrappers. Most methods are static synchronized, so they share one class-wide lock over the
 * factory and registry fields. A processing must be registered before lookups by id can find it,
 * and abortProcessing and finishProcessing remove it again.
 */
package com.tormetra.android.processing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.SingleChoiceDialogListener;
import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.poji.IdentifiableWrapper;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.processing.action.FinishProcessingAction;
import com.tormetra.android.processing.action.ProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.eval.VisibilityEvaluator;
import com.tormetra.android.processing.exception.NotInvokableException;
import com.tormetra.android.processing.factory.ProcessingFactory;
import com.tormetra.android.processing.factory.ProcessingtypeDefinition;
import com.tormetra.android.processing.poji.ProcessableWrapper;
import com.tormetra.android.processing.registry.ProcessingRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ProcessingUtils {

    private static final String LOGTAG = ProcessingUtils.class.getName();

    /**
     * Set lazily by getFactory on its first successful creation and then reused for every later
     * call. Each getFactory call overwrites its context with the caller's context.
     */
    private static ProcessingFactory FACTORY;
    /**
     * Set lazily by getRegistry and shared the same way as FACTORY. It holds every processing that
     * is registered until abort or finish unregisters it.
     */
    private static ProcessingRegistry REGISTRY;

    /**
     * Builds a processing of the given type and prepares it without starting any activity.
     * initializeProcessing runs before register because the data broker may assign the id there,
     * and the registry should see the final id.
     */
    public synchronized static Processing createProcessing(Activity activity, String type) {
        Processing p = getFactory(activity).create(type);
        initializeProcessing(activity, p);
        getRegistry(activity).register(p);
        return p;
    }

    /**
     * Creates the processing from its type name and hands it to the overload that initializes,
     * registers and launches it.
     */
    public synchronized static Processing startProcessing(Activity activity, String type) {
        Processing p = getFactory(activity).create(type);
        return startProcessing(activity, p);
    }

    /**
     * The launched control activity finds the processing through getProcessing, which reads
     * PROCESSING_ID and looks it up in the registry. Registering before startActivity is what lets
     * that lookup succeed.
     */
    public synchronized static Processing startProcessing(Activity activity, Processing processing) {
        // p anzeigen und initialisieren
        initializeProcessing(activity, processing);
        getRegistry(activity).register(processing);
        Intent intent = new Intent(activity, processing.getControlActivityClass());
        intent.putExtra("PROCESSING_ID", processing.getId());
        activity.startActivity(intent);
        return processing;
    }

    /**
     * Picks the processing type to start. An empty or null type list does nothing, exactly one
     * type starts at once, and two or more open a single-choice dialog. For example, with three
     * types the dialog lists their three descriptions in factory order.
     */
    public synchronized static void startProcessing(final Activity activity) {
        List<ProcessingtypeDefinition> ptypes = getProcessingtypesPossible(activity);
        if (ptypes != null && !ptypes.isEmpty()) {
            if (ptypes.size() == 1) {
                ProcessingUtils.startProcessing(activity, ptypes.get(0).getName());
            } else {
                String title = activity.getString(R.string.processing_switching_choice_title);
                CharSequence[] ptypeDescriptions = new CharSequence[ptypes.size()];
                for (int i = 0; i < ptypes.size(); i++) {
                    ptypeDescriptions[i] = ptypes.get(i).getDescription();
                }
                Dialog.singleChoice(activity, title, ptypeDescriptions, new SingleChoiceDialogListener() {
                    @Override
                    public void onChoice(CharSequence ptypeDescription) {
                        // The chosen description is matched back to a type by equals on the
                        // description text. If two types share a description, each match starts
                        // its own processing, so descriptions need to be unique per type.
                        for (ProcessingtypeDefinition ptype : ptypes) {
                            if (ptype.getDescription().equals(ptypeDescription)) {
                                ProcessingUtils.startProcessing(activity, ptype.getName());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Initial data is stored only when init data exists and the processing's broker class can be
     * instantiated. In that case broker.initialize supplies the id, and every init entry is then
     * applied under its map key for that id. Afterwards every step and nested substep is reset to
     * incomplete, with the "no data yet" summary. Without init data or a broker, the processing
     * keeps whatever id the factory gave it.
     */
    private synchronized static void initializeProcessing(Context context, Processing processing) {
        Map<String, Object> initData = processing.getInitData();
        if (initData != null) {
            ProcessingDataBroker dataBroker = createDataBroker(processing.getDataBrokerClass());
            if (dataBroker != null) {
                long pid = dataBroker.initialize(context, processing);
                // The id has to be set before the loop below, because applyData is called with
                // processing.getId().
                processing.setId(pid);
                for (String key : initData.keySet()) {
                    Object data = initData.get(key);
                    dataBroker.applyData(context, processing.getId(), key, data);
                }
            }
        }
        if (context != null && processing != null) {
            Resources res = context.getResources();
            String summary = res.getString(R.string.no_data_yet);
            for (ProcessingStep step : processing.getSteps()) {
                initializeProcessingStep(step, summary);
            }
        }
    }

    /**
     * Recurses through the substep map, so the depth follows the nesting of substeps. Every step
     * in the tree gets the same summary string.
     */
    private synchronized static void initializeProcessingStep(ProcessingStep step, String summary) {
        step.setComplete(false);
        step.setSummary(summary);
        for (ProcessingStep substep : step.getSubsteps().values()) {
            initializeProcessingStep(substep, summary);
        }
    }

    /**
     * Index 0 adds no step-index extra, so the control activity decides itself where to continue.
     */
    public synchronized static void proceedProcessing(Activity activity, Processing processing) {
        proceedProcessing(activity, processing, 0);
    }

    /**
     * The step's sequence number serves as the index. A null step falls back to 0, which means no
     * specific step.
     */
    public synchronized static void proceedProcessing(Activity activity, Processing processing, ProcessingStep step) {
        int stepIndex = 0;
        if (step != null) {
            stepIndex = step.getSequence();
        }
        proceedProcessing(activity, processing, stepIndex);
    }

    /**
     * Launches the control activity in proceed mode for an already registered processing.
     */
    public synchronized static void proceedProcessing(Activity activity, Processing processing, int stepIndex) {
        // p anzeigen - die Ctrl-Activity soll an der angegebenen ProcessingStep weitermachen
        Log.d(LOGTAG, "proceedProcessing with pid" + processing.getId());
        Intent intent = new Intent(activity, processing.getControlActivityClass());
        intent.putExtra("PROCESSING_ID", processing.getId());
        intent.putExtra("PROCESSING_PROCEED", true);
        // Only positive indices are passed on. For example, 3 adds
        // PROCESSING_PROCEED_STEP_INDEX=3, while 0 or a negative value leaves the extra out.
        if (stepIndex > 0) {
            intent.putExtra("PROCESSING_PROCEED_STEP_INDEX", stepIndex);
        }
        activity.startActivity(intent);
    }

    /**
     * Re-evaluates each step against stored data. A step's own broker class wins over the
     * processing's broker class, and a step is skipped when no broker or no validator can be
     * instantiated. The data is fetched with the step's validator key and no parameters, and the
     * validator receives it together with the context's resources to judge the step.
     */
    public synchronized static void validateProcessing(Context context, Processing processing) {
        if (processing != null) {
            for (ProcessingStep step : processing.getSteps()) {
                Class<? extends ProcessingDataBroker> brokerClass = step.getDataBrokerClass();
                if (brokerClass == null) {
                    brokerClass = processing.getDataBrokerClass();
                }
                ProcessingDataBroker dataBroker = createDataBroker(brokerClass);
                ProcessingStepValidator validator = createProcessingStepValidator(step.getValidatorClass());
                if (dataBroker != null && validator != null) {
                    Object data = dataBroker.retrieveData(context, processing.getId(), step.getValidatorDataRetrieveKey(), null, null);
                    validator.validate(context, processing, step, context.getResources(), data);
                }
            }
        }
    }

    /**
     * Undoes data only for steps that report isCancelAllowed, working in step order. For each such
     * step it retrieves data using the cancellation key and the parallel parameter key and value
     * arrays, lets the cancellation object turn it into the data to write, and applies that result
     * under the cancellation apply key. Steps without a broker or a cancellation class are left
     * alone.
     */
    public synchronized static void cancelProcessing(Activity activity, Processing processing) {
        if (processing != null) {
            for (ProcessingStep step : processing.getSteps()) {
                if (step.isCancelAllowed()) {
                    Class<? extends ProcessingDataBroker> brokerClass = step.getDataBrokerClass();
                    if (brokerClass == null) {
                        brokerClass = processing.getDataBrokerClass();
                    }
                    ProcessingDataBroker dataBroker = createDataBroker(brokerClass);
                    ProcessingStepCancellation cancellation = createProcessingStepCancellation(step.getCancellationClass());
                    if (dataBroker != null && cancellation != null) {
                        String retrieveKey = step.getCancellationDataRetrieveKey();
                        String[] retrieveParams = step.getCancellationDataRetrieveParamKeys();
                        String[] retrieveValues = step.getCancellationDataRetrieveParamValues();
                        Object data = dataBroker.retrieveData(activity, processing.getId(), retrieveKey, retrieveParams, retrieveValues);
                        Object applyData = cancellation.cancel(step, data);
                        String applyKey = step.getCancellationDataApplyKey();
                        dataBroker.applyData(activity, processing.getId(), applyKey, applyData);
                    }
                }
            }
        }
    }

    /**
     * The processing is unregistered even when no broker can be created, so it disappears from the
     * active list either way.
     */
    public static void abortProcessing(Activity activity, Processing processing, Map<String, Object> params) {
        ProcessingDataBroker dataBroker = createDataBroker(processing.getDataBrokerClass());
        if (dataBroker != null) {
            dataBroker.abort(activity, processing.getId(), params);
        }
        getRegistry(activity).unregister(processing);
    }

    /**
     * Works like abortProcessing but calls the broker's finish instead of abort, then unregisters
     * the processing.
     */
    public static void finishProcessing(Activity activity, Processing processing, Map<String, Object> params) {
        ProcessingDataBroker dataBroker = createDataBroker(processing.getDataBrokerClass());
        if (dataBroker != null) {
            dataBroker.finish(activity, processing.getId(), params);
        }
        getRegistry(activity).unregister(processing);
    }

    /**
     * Rebuilds a processing for a stored id from a fresh factory instance and validates its steps
     * so their completion reflects the current stored data. Unlike the other overload, it copies
     * no user fields and does not register the result.
     */
    public synchronized static Processing reinitializeProcessing(Context context, long processingId, String type) {
        Log.d(LOGTAG, "reinitializeProcessing from db: pid=" + processingId);
        Processing p = getFactory(context).create(type);
        p.setId(processingId);
        // Steps in "aktueller" Situation validieren
        validateProcessing(context, p);
        return p;
    }

    /**
     * Replaces a processing with a fresh instance of the same type. The fresh instance takes over
     * the id, user id, user info and current step index, is validated against stored data, and is
     * then registered. The result is null when factory or processing is null, or when the factory
     * cannot create the type.
     */
    public synchronized static Processing reinitializeProcessing(
            Context context, ProcessingFactory factory, Processing processing) {
        if (factory != null && processing != null) {
            Processing processingReinitialized = factory.create(processing.getType());
            if (processingReinitialized != null) {
                processingReinitialized.setId(processing.getId());
                processingReinitialized.setUserId(processing.getUserId());
                processingReinitialized.setUserinfo(processing.getUserinfo());
                processingReinitialized.setStepIndex(processing.getStepIndex());
                Log.d(LOGTAG, "reinitializeProcessing: pid=" + processingReinitialized.getId()
                    + ", stepIdx=" + processingReinitialized.getStepIndex());
                // Steps in "aktueller" Situation validieren
                validateProcessing(context, processingReinitialized);
                getRegistry(context).register(processingReinitialized);
                return processingReinitialized;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Bei aktiver Auto-Navigation zur ersten nicht erledigten Step springen.
     */
    public synchronized static boolean maybeGoToFirstIncompleteStep(Context context, Processing processing) {
        // Returns true only when auto-navigation is enabled and an incomplete step was found and
        // started.
        if (processing != null && processing.isAutoNavigateToFirstIncompleteStep()) {
            ProcessingStep step = getFirstIncompleteStep(processing);
            if (step != null) {
                processing.startStep(context, step);
                return true;
            }
        }
        return false;
    }

    /**
     * Wenn beim "Abschliessen des Vorgangs" Pflichtfelder nicht gefuellt -> zur ersten ungefuellten Step springen.
     */
    public synchronized static boolean maybeGoToFirstIncompleteStepForFinish(Activity context, Processing processing) {
        // Uses the finish-specific rule to find an incomplete step. When a control activity is
        // already attached, the step is started directly. Otherwise the control activity is
        // launched in proceed mode at the step's sequence number.
        if (processing != null) {
            ProcessingStep step = getFirstIncompleteStepForFinish(processing);
            if (step != null) {
                if (processing.isControlActivitySet()) {
                    processing.startStep(context, step);
                } else {
                    ProcessingUtils.proceedProcessing(context, processing, step);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bei aktiver Auto-Navigation zur ersten sichtbaren Step springen.
     */
    public synchronized static boolean maybeGoToFirstVisibleStep(Context context, Processing processing) {
        // Returns true only when the processing enables this navigation and some step is visible
        // in the overview.
        if (processing != null && processing.isAutoNavigateToFirstVisibleStep()) {
            ProcessingStep step = getFirstVisibleStep(processing);
            if (step != null) {
                processing.startStep(context, step);
                return true;
            }
        }
        return false;
    }

    /**
     * Scans steps in getSteps order. Steps that allow cancellation are treated as not blocking
     * here, so the first step that is both incomplete and not cancellable is returned. It returns
     * null when there is none.
     */
    public synchronized static ProcessingStep getFirstIncompleteStep(Processing processing) {
        if (processing != null) {
            for (ProcessingStep step : processing.getSteps()) {
                if (!step.isComplete() && !step.isCancelAllowed()) {
                    return step;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as getFirstIncompleteStep, but whether a step may be skipped is decided by
     * isCancelAllowedForFinishProcessing.
     */
    public synchronized static ProcessingStep getFirstIncompleteStepForFinish(Processing processing) {
        if (processing != null) {
            for (ProcessingStep step : processing.getSteps()) {
                if (!step.isComplete() && !step.isCancelAllowedForFinishProcessing()) {
                    return step;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first step not flagged as hidden in the overview, or null when all are hidden or
     * there are no steps.
     */
    public synchronized static ProcessingStep getFirstVisibleStep(Processing processing) {
        if (processing != null) {
            for (ProcessingStep step : processing.getSteps()) {
                if (!step.isHideInOverview()) {
                    return step;
                }
            }
        }
        return null;
    }

    /**
     * A step counts as needed unless its evaluator marks it optional and then reports that the
     * optional step is not needed. If the evaluator cannot be created, the step stays needed. For
     * example, optional=true and optionalNeeded=false returns false, while optional=false returns
     * true without asking isOptionalNeeded.
     */
    public synchronized static boolean isNeededStep(Context context, Processing processing, ProcessingStep step) {
        if (processing != null && step != null) {
            ProcessingStepEvaluator evaluator = createProcessingStepEvaluator(step);
            if (evaluator != null && evaluator.isOptional(context, processing, step)) {
                return evaluator.isOptionalNeeded(context, processing, step);
            }
        }
        return true;
    }

    /**
     * Creates a new evaluator on every call. It uses DefaultProcessingStepEvaluator when the step
     * is null or names no class, and returns null after logging if reflection fails.
     */
    public synchronized static ProcessingStepEvaluator createProcessingStepEvaluator(ProcessingStep step) {
        Class<? extends ProcessingStepEvaluator> evaluatorClass = null;
        if (step != null) {
            evaluatorClass = step.getEvaluatorClass();
        }
        if (evaluatorClass == null) {
            evaluatorClass = DefaultProcessingStepEvaluator.class;
        }
        try {
            return evaluatorClass.newInstance();
        } catch (Exception e) {
            Log.e(LOGTAG, "createProcessingStepEvaluator", e);
            return null;
        }
    }

    /**
     * The checker may return the given step or another one for the caller to use, or throw
     * NotInvokableException. When no checker can be created, the step is returned unchanged.
     */
    public synchronized static ProcessingStep checkInvocation(
            Context context, Processing processing, ProcessingStep step) throws NotInvokableException {
        ProcessingStepInvocationChecker checker = createProcessingStepInvocationChecker(step);
        if (checker != null) {
            return checker.check(context, processing, step);
        } else {
            return step;
        }
    }

    /**
     * Follows the same pattern as createProcessingStepEvaluator, with
     * DefaultProcessingStepInvocationChecker as the fallback.
     */
    public synchronized static ProcessingStepInvocationChecker createProcessingStepInvocationChecker(ProcessingStep step) {
        Class<? extends ProcessingStepInvocationChecker> checkerClass = null;
        if (step != null) {
            checkerClass = step.getInvocationCheckerClass();
        }
        if (checkerClass == null) {
            checkerClass = DefaultProcessingStepInvocationChecker.class;
        }
        try {
            return checkerClass.newInstance();
        } catch (Exception e) {
            Log.e(LOGTAG, "createProcessingStepInvocationChecker", e);
            return null;
        }
    }

    /**
     * A missing PROCESSING_ID reads as 0, and any id that is not positive yields null without
     * asking the registry.
     */
    public synchronized static Processing getProcessing(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            long pid = intent.getLongExtra("PROCESSING_ID", 0);
            if (pid > 0) {
                return getProcessingById(activity, pid);
            }
        }
        return null;
    }

    public synchronized static Processing getProcessingById(Context context, long pid) {
        return getRegistry(context).getProcessing(pid);
    }

    /**
     * Ids the registry does not know are skipped, so the list can be shorter than the array. The
     * remaining entries keep the array's order, and an empty array gives an empty list.
     */
    public synchronized static List<Processing> getProcessingsByIds(Context context, long[] pids) {
        List<Processing> processings = new ArrayList<>();
        if (pids.length > 0) {
            for(int i = 0; i < pids.length; i++) {
                Processing processing = getProcessingById(context, pids[i]);
                if (processing != null) {
                    processings.add(processing);
                }
            }
        }
        return processings;
    }

    /**
     * Returns 0 when the extra is missing, which callers treat as "no step".
     */
    public synchronized static int getActiveProcessingStepIndex(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            return intent.getIntExtra("PROCESSING_STEP_INDEX", 0);
        }
        return 0;
    }

    /**
     * The value is a chain of substep actions joined by "-", decoded by
     * getActiveProcessingSubstep.
     */
    public synchronized static String getActiveProcessingSubstepAction(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            return intent.getStringExtra("PROCESSING_STEP_SUBSTEP_ACTION");
        } else {
            return null;
        }
    }

    /**
     * @return null wenn intent nicht auf eine Step zeigt
     */
    public synchronized static ProcessingStep getActiveProcessingStep(Activity activity) {
        Processing p = getProcessing(activity);
        if (p != null) {
            int idx = getActiveProcessingStepIndex(activity);
            if (idx > 0) {
                return p.getStep(idx);
            }
        }
        return null;
    }

    /**
     * @return null wenn intent nicht auf eine Substep zeigt
     */
    public synchronized static ProcessingStep getActiveProcessingSubstep(Activity activity) {
        ProcessingStep step = getActiveProcessingStep(activity);
        if (step != null) {
            String actionChain = getActiveProcessingSubstepAction(activity);
            if (actionChain != null) {
                String[] actions = actionChain.split("-");
                for (String action : actions) {
                    step = step.getSubstep(action);
                }
                return step;
            }
        }
        return null;
    }

    /**
     * Resolves the broker class from the intent's PROCESSING_DATA_BROKER_CLASS extra and returns a
     * new instance, or null.
     */
    public synchronized static ProcessingDataBroker createDataBroker(Activity activity) {
        return createDataBroker(ProcessingUtils.getDataBrokerClass(activity));
    }

    /**
     * Returns a new broker per call. It gives null for a null class or when instantiation fails,
     * and the failure is only logged.
     */
    public synchronized static ProcessingDataBroker createDataBroker(Class<? extends ProcessingDataBroker> dataBrokerClass) {
        if (dataBrokerClass != null) {
            try {
                return dataBrokerClass.newInstance();
            } catch (Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
        return null;
    }

    /**
     * Loads the class named in the extra. The generic cast is not checked at runtime, so it only
     * proves the class exists.
     */
    public synchronized static Class<? extends ProcessingDataBroker> getDataBrokerClass(Activity activity) {
        String databrokerClass = activity.getIntent().getStringExtra("PROCESSING_DATA_BROKER_CLASS");
        if (databrokerClass != null) {
            try {
                return (Class<? extends ProcessingDataBroker>)Class.forName(databrokerClass);
            } catch (Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
        return null;
    }

    /**
     * Fetches data described entirely by intent extras: the processing id, the retrieve key and
     * the parallel parameter name and value arrays. It returns null when there is no intent or
     * broker, or when the id is not positive.
     */
    public synchronized static Object retrieveData(Activity activity, ProcessingDataBroker dataBroker) {
        Intent intent = activity.getIntent();
        if (intent != null && dataBroker != null) {
            long pid = intent.getLongExtra("PROCESSING_ID", 0);
            if (pid > 0) {
                String key = intent.getStringExtra("PROCESSING_DATA_RETRIEVE_KEY");
                String[] paramNames = intent.getStringArrayExtra("PROCESSING_DATA_RETRIEVE_PARAM_KEYS");
                String[] paramValues = intent.getStringArrayExtra("PROCESSING_DATA_RETRIEVE_PARAM_VALUES");
                return dataBroker.retrieveData(activity, pid, key, paramNames, paramValues);
            }
        }
        return null;
    }

    /**
     * Wraps data for the UI with the wrapper class named in the intent, giving every wrapper the
     * activity as its context. A single Identifiable becomes one wrapper and other non-list values
     * pass through unchanged. A List keeps only its Identifiable elements, so [A, "x", B] becomes
     * a new list of two wrappers.
     */
    public synchronized static Object wrap(Activity activity, Object data) {
        Class<? extends IdentifiableWrapper> wrapperClass = ProcessingUtils.getWrapperClass(activity);
        if (data != null) {
            if (data instanceof Identifiable) {
                Identifiable i = (Identifiable)data;
                IdentifiableWrapper wrapper = ProcessingUtils.getWrapper(activity, wrapperClass);
                wrapper.setObject(i);
                return wrapper;
            } else if (data instanceof List) {
                List<IdentifiableWrapper> wl = new ArrayList<IdentifiableWrapper>();
                List<?> l = (List<?>) data;
                for (Object o : l) {
                    if (o instanceof Identifiable) {
                        Identifiable i = (Identifiable)o;
                        IdentifiableWrapper w = ProcessingUtils.getWrapper(activity, wrapperClass);
                        w.setObject(i);
                        wl.add(w);
                    }
                }
                return wl;
            } else {
                return data;
            }
        }
        return data;
    }

    /**
     * Reverses wrap. A wrapper yields its inner object, a List yields a new list of the inner
     * objects of its wrapper elements (dropping everything else), and any other value, including
     * null, is returned as is.
     */
    public synchronized static Object unwrap(Object data) {
        if (data != null) {
            if (data instanceof IdentifiableWrapper) {
                IdentifiableWrapper w = (IdentifiableWrapper)data;
                return w.getObject();
            } else if (data instanceof List) {
                List<Identifiable> ol = new ArrayList<Identifiable>();
                List<?> l = (List<?>) data;
                for (Object o : l) {
                    if (o instanceof IdentifiableWrapper) {
                        IdentifiableWrapper w = (IdentifiableWrapper)o;
                        ol.add(w.getObject());
                    }
                }
                return ol;
            } else {
                return data;
            }
        } else {
            return data;
        }
    }

    /**
     * Loads the wrapper class from PROCESSING_DATA_WRAPPER_CLASS, returning null when the extra is
     * absent or the class cannot be loaded.
     */
    public synchronized static Class<? extends IdentifiableWrapper> getWrapperClass(Activity activity) {
        String wrapperClass = activity.getIntent().getStringExtra("PROCESSING_DATA_WRAPPER_CLASS");
        if (wrapperClass != null) {
            try {
                return (Class<? extends IdentifiableWrapper>)Class.forName(wrapperClass);
            } catch (Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
        return null;
    }

    /**
     * Each call returns a new wrapper with the given context already set, or null on a null class
     * or a reflection failure.
     */
    public synchronized static IdentifiableWrapper getWrapper(Context context, Class<? extends IdentifiableWrapper> wrapperClass) {
        if (wrapperClass != null) {
            try {
                IdentifiableWrapper wrapper = wrapperClass.newInstance();
                wrapper.setContext(context);
                return wrapper;
            } catch (Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
        return null;
    }

    /**
     * Instantiates the listener class named in the intent, returning null when there is none or
     * creation fails.
     */
    public synchronized static ProcessingStepListener getProcessingStepListener(Activity activity) {
        Class<? extends ProcessingStepListener> cls = ProcessingUtils.getProcessingStepListenerClass(activity);
        if (cls != null) {
            try {
                return cls.newInstance();
            } catch (Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
        return null;
    }

    /**
     * Reads PROCESSING_STEP_LISTENER_CLASS and loads that class, returning null on absence or
     * failure.
     */
    public synchronized static Class<? extends ProcessingStepListener> getProcessingStepListenerClass(Activity activity) {
        String listenerClass = activity.getIntent().getStringExtra("PROCESSING_STEP_LISTENER_CLASS");
        if (listenerClass != null) {
            try {
                return (Class<? extends ProcessingStepListener>)Class.forName(listenerClass);
            } catch (Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
        return null;
    }

    /**
     * Combines the intent lookup with createProcessingStepValidator, so either step failing yields
     * null.
     */
    public synchronized static ProcessingStepValidator getProcessingStepValidator(Activity activity) {
        Class<? extends ProcessingStepValidator> cls = ProcessingUtils.getProcessingStepValidatorClass(activity);
        return createProcessingStepValidator(cls);
    }

    /**
     * Returns a new validator per call. validateProcessing relies on null here to skip steps that
     * have no validator.
     */
    public synchronized static ProcessingStepValidator createProcessingStepValidator(Class<? extends ProcessingStepValidator> cls) {
        if (cls != null) {
            try {
                return cls.newInstance();
            } catch (Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
        return null;
    }

    /**
     * Reads PROCESSING_STEP_VALIDATOR_CLASS and loads that class, returning null on absence or
     * failure.
     */
    public synchronized static Class<? extends ProcessingStepValidator> getProcessingStepValidatorClass(Activity activity) {
        String listenerClass = activity.getIntent().getStringExtra("PROCESSING_STEP_VALIDATOR_CLASS");
        if (listenerClass != null) {
            try {
                return (Class<? extends ProcessingStepValidator>)Class.forName(listenerClass);
            } catch (Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
        return null;
    }

    /**
     * Returns null for a null class, which cancelProcessing treats as "nothing to cancel" for that
     * step.
     */
    public synchronized static ProcessingStepCancellation createProcessingStepCancellation(Class<? extends ProcessingStepCancellation> cls) {
        if (cls != null) {
            try {
                return cls.newInstance();
            } catch (Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
        return null;
    }

    /**
     * Creates the action class from the definition, returning null when the definition or its
     * class is missing or instantiation fails.
     */
    public synchronized static ProcessingAction getProcessingAction(ProcessingActionDefinition definition) {
        if (definition != null) {
            Class<? extends ProcessingAction> actionClass = definition.getActionClass();
            if (actionClass != null) {
                try {
                    return actionClass.newInstance();
                } catch (Exception e) {
                    Log.e(LOGTAG, "", e);
                }
            }
        }
        return null;
    }

    /**
     * Creates the finish action class configured on the processing, with the same null rules as
     * getProcessingAction.
     */
    public synchronized static FinishProcessingAction getFinishProcessingAction(Processing processing) {
        if (processing != null) {
            Class<? extends FinishProcessingAction> actionClass = processing.getFinishProcessingActionClass();
            if (actionClass != null) {
                try {
                    return actionClass.newInstance();
                } catch (Exception e) {
                    Log.e(LOGTAG, "", e);
                }
            }
        }
        return null;
    }

    /**
     * Types come straight from the shared factory, in the order it lists them.
     * startProcessing(Activity) relies on that order for its choice dialog.
     */
    public synchronized static List<ProcessingtypeDefinition> getProcessingtypesPossible(Context context) {
        return getFactory(context).getTypes();
    }

    public synchronized static List<String> getProcessingtypeNamesPossible(Context context) {
        return getFactory(context).getTypeNames();
    }

    /**
     * The factory is asked for a new multiprocessing object on every call.
     */
    public synchronized static Multiprocessing getMultiprocessing(Context context) {
        return getFactory(context).createMultiprocessing();
    }

    /**
     * Opens the switch activity with no extra data.
     */
    public synchronized static void proceedMultiprocessing(Context context) {
        switchProcessing(context);
    }

    public synchronized static void switchProcessing(Context context) {
        switchProcessing(context, null);
    }

    /**
     * The target activity class comes from the multiprocessing object, and any given extras are
     * copied into the intent before it starts.
     */
    public synchronized static void switchProcessing(Context context, Bundle extras) {
        Multiprocessing multiprocessing = ProcessingUtils.getMultiprocessing(context);
        Intent intent = new Intent(context, multiprocessing.getSwitchActivityClass());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    public synchronized static List<Processing> getProcessingsActive(Context context) {
        return getRegistry(context).getProcessings();
    }

    /**
     * False for both a null list and an empty list from the registry.
     */
    public synchronized static boolean areProcessingsActive(Context context) {
        List<Processing> processingsActive = getProcessingsActive(context);
        return processingsActive != null && !processingsActive.isEmpty();
    }

    /**
     * The locale-adjusted context replaces the given one for every later call, so validators and
     * the shared factory and registry work with resources in the active locale. Processings the
     * factory cannot recreate are left out of the returned list.
     */
    public synchronized static List<Processing> reinitializeProcessingsActive(Context context) {
        context = LocaleUtils.setActiveLocale(context);
        List<Processing> processingsReinitialized = new ArrayList<>();
        List<Processing> processings = ProcessingUtils.getProcessingsActive(context);
        if (processings != null) {
            ProcessingFactory factory = ProcessingUtils.getFactory(context);
            for (Processing p : processings) {
                Processing pReInit = ProcessingUtils.reinitializeProcessing(context, factory, p);
                if (pReInit != null) {
                    processingsReinitialized.add(pReInit);
                }
            }
        }
        return processingsReinitialized;
    }

    /**
     * The summarizer is created anew for each call.
     */
    public synchronized static ProcessableWrapper summarizeForSwitch(Activity context, Processing processing) {
        ProcessableSummarizer summarizer = createSwitchSummarizer(processing);
        return summarizer.summarize(context, processing);
    }

    /**
     * Any failure, including a processing that names no summarizer class, falls back to
     * DefaultProcessableSummarizer, and the failure is logged only at debug level.
     */
    private synchronized static ProcessableSummarizer createSwitchSummarizer(Processing processing) {
        try {
            return ((Class<? extends ProcessableSummarizer>) processing.getSwitchSummarizerClass()).newInstance();
        } catch (Exception e) {
            Log.d(LOGTAG, "", e);
            // Failsafe: default nutzen
            return new DefaultProcessableSummarizer();
        }
    }

    /**
     * Creates the factory once, from the class named in the processing_factoryClass string
     * resource. Each call then points the factory at the caller's context, so it always holds the
     * most recent caller's context.
     */
    public synchronized static ProcessingFactory getFactory(Context context) {
        if (FACTORY == null) {
            Class<? extends ProcessingFactory> factoryClass = getFactoryClass(context);
            if (factoryClass != null) {
                try {
                    FACTORY = factoryClass.newInstance();
                } catch (Exception e) {
                    Log.e(LOGTAG, "CANNOT CREATE ProcessingFactory", e);
                }
            }
        }
        FACTORY.setContext(context);
        return FACTORY;
    }

    /**
     * Returns null for any failure, such as a missing resource or a class that cannot be loaded.
     */
    private synchronized static Class<? extends ProcessingFactory> getFactoryClass(Context context) {
        try {
            return (Class<? extends ProcessingFactory>) Class.forName(context.getString(R.string.processing_factoryClass));
        } catch (Exception e) {
            Log.e(LOGTAG, "NO COMPATIBLE ProcessingFactory CLASS DEFINED IN model.xml", e);
            return null;
        }
    }

    /**
     * Creates the registry lazily once from the processing_registryClass resource and rebinds its
     * context on every call, like getFactory.
     */
    private synchronized static ProcessingRegistry getRegistry(Context context) {
        if (REGISTRY == null) {
            Class<? extends ProcessingRegistry> registryClass = getRegistryClass(context);
            if (registryClass != null) {
                try {
                    REGISTRY = registryClass.newInstance();
                } catch (Exception e) {
                    Log.e(LOGTAG, "CANNOT CREATE ProcessingRegistry", e);
                }
            }
        }
        REGISTRY.setContext(context);
        return REGISTRY;
    }

    /**
     * Returns null when the configured registry class cannot be resolved. Unlike getFactoryClass,
     * it logs without the exception.
     */
    private synchronized static Class<? extends ProcessingRegistry> getRegistryClass(Context context) {
        try {
            return (Class<? extends ProcessingRegistry>)Class.forName(context.getString(R.string.processing_registryClass));
        } catch (Exception e) {
            Log.e(LOGTAG, "NO COMPATIBLE ProcessingRegistry CLASS DEFINED IN model.xml");
            return null;
        }
    }


    /**
     * A null class throws inside the try block, so it also produces null rather than an escaping
     * exception.
     */
    public synchronized static VisibilityEvaluator createVisibilityEvaluator(Class<? extends VisibilityEvaluator> cls) {
        try {
            return cls.newInstance();
        } catch (Exception e) {
            Log.e(LOGTAG, "", e);
        }
        return null;
    }
}
