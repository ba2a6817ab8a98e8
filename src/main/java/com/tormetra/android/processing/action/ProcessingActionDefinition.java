/*
 * Configuration for one step action: which ProcessingAction class to use, plus the settings that
 * the actions read. The data actions use dataBrokerClass with dataApplyKey or dataDeleteKey.
 * NavigationAction uses navigationStepIndex or formerNavigationStep.
 */
package com.tormetra.android.processing.action;

import com.tormetra.android.processing.ProcessingDataBroker;

public class ProcessingActionDefinition {


    //storage actions
    private Class<? extends ProcessingDataBroker> dataBrokerClass;
    private String dataRetrieveKey;
    /**
     * A null or empty value makes ApplyDataProcessingAction a no-op.
     */
    private String dataApplyKey;
    /**
     * A null or empty value makes DeleteDataProcessingAction a no-op.
     */
    private String dataDeleteKey;
    // >>> navigation actions >>>
    private int navigationStepIndex;
    /**
     * When true, NavigationAction ignores navigationStepIndex and asks the processing for its
     * former step index. navigationStepIndex is 0 when never set.
     */
    private boolean formerNavigationStep = false;
    // <<< navigation actions <<<

	private Class<? extends ProcessingAction> actionClass;

    public Class<? extends ProcessingAction> getActionClass() {
        return actionClass;
    }

    public void setActionClass(Class<? extends ProcessingAction> actionClass) {
        this.actionClass = actionClass;
    }

    public String getDataApplyKey() {
        return dataApplyKey;
    }

    public void setDataApplyKey(String dataApplyKey) {
        this.dataApplyKey = dataApplyKey;
    }

    /**
     * Null means the data actions fall back to the processing's broker class.
     */
    public Class<? extends ProcessingDataBroker> getDataBrokerClass() {
        return dataBrokerClass;
    }

    public void setDataBrokerClass(Class<? extends ProcessingDataBroker> dataBrokerClass) {
        this.dataBrokerClass = dataBrokerClass;
    }

    public String getDataDeleteKey() {
        return dataDeleteKey;
    }

    public void setDataDeleteKey(String dataDeleteKey) {
        this.dataDeleteKey = dataDeleteKey;
    }

    public String getDataRetrieveKey() {
        return dataRetrieveKey;
    }

    public void setDataRetrieveKey(String dataRetrieveKey) {
        this.dataRetrieveKey = dataRetrieveKey;
    }

    public int getNavigationStepIndex() {
        return navigationStepIndex;
    }

    public void setNavigationStepIndex(int navigationStepIndex) {
        this.navigationStepIndex = navigationStepIndex;
    }

    public boolean isFormerNavigationStep() {
        return formerNavigationStep;
    }

    public void setFormerNavigationStep(boolean formerNavigationStep) {
        this.formerNavigationStep = formerNavigationStep;
    }

}
