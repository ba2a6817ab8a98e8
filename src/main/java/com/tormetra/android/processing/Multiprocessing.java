/*
 * A plain bean on top of IdentityBase that holds the texts for switching between processings:
 * title, description and the labels of the switch, new and finish controls. It also holds a user
 * id, user info text and the activity class used for the switch screen. It has only getters and
 * setters, with no logic and no required call order.
 */
package com.tormetra.android.processing;

import com.tormetra.android.common.pojo.IdentityBase;
import com.tormetra.android.processing.app.ProcessingSwitchActivity;

public class Multiprocessing extends IdentityBase {

    private String title;
    private String description;
    private String switchProcessingButtonLabel;
    private String newProcessingButtonLabel;
    private String finishProcessingLabel;

    /**
     * Defaults to the base ProcessingSwitchActivity until setSwitchActivityClass supplies a
     * subclass.
     */
    private Class<? extends ProcessingSwitchActivity> switchActivityClass = ProcessingSwitchActivity.class;

    /**
     * A primitive, so a value never set reads as 0 rather than null.
     */
    private long userId;
    private String userinfo;

    public Class<? extends ProcessingSwitchActivity> getSwitchActivityClass() {
        return switchActivityClass;
    }

    public void setSwitchActivityClass(Class<? extends ProcessingSwitchActivity> switchActivityClass) {
        this.switchActivityClass = switchActivityClass;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSwitchProcessingButtonLabel() {
        return switchProcessingButtonLabel;
    }

    public void setSwitchProcessingButtonLabel(String switchProcessingButtonLabel) {
        this.switchProcessingButtonLabel = switchProcessingButtonLabel;
    }

    public String getNewProcessingButtonLabel() {
        return newProcessingButtonLabel;
    }

    public void setNewProcessingButtonLabel(String newProcessingButtonLabel) {
        this.newProcessingButtonLabel = newProcessingButtonLabel;
    }

    public String getFinishProcessingLabel() {
        return finishProcessingLabel;
    }

    public void setFinishProcessingLabel(String finishProcessingLabel) {
        this.finishProcessingLabel = finishProcessingLabel;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }
}
