/*
 * Mutable holder for what protocol entries need when built for display: a label for an unknown
 * person, int resource ids for time record start and end icons and for piece and weight amount
 * icons, labels for piece and weight amounts, and image names for neutral, positive and negative
 * ratings. Every setter stores its value as given, with no checks.
 */
package com.tormetra.base;

/**
 * Labels, icons and image names used when protocol entries are built for display.
 */
public class ProtocolEntryResources {

    /**
     * The labels are plain Strings holding the text itself and stay null until set.
     */
    private String unknownPersonLabel;
    /**
     * The icon ids are primitive ints, so an icon that was never set is 0; 0 is never a valid
     * Android resource id, so a reader can treat it as no icon.
     */
    private int timerecordStartIconResourceId;
    private int timerecordEndIconResourceId;
    private int amountPieceIconResourceId;
    private int amountWeightIconResourceId;
    /**
     * Amount labels pair with the piece and weight icon ids above; each label is set on its own,
     * with nothing keeping the two in step.
     */
    private String amountPieceLabel;
    private String amountWeightLabel;
    /**
     * Ratings are kept as image names rather than resource ids, so an unset rating is null, not 0,
     * and whoever shows it must resolve the name first.
     */
    private String ratingNeutralImageName;
    private String ratingPositiveImageName;
    private String ratingNegativeImageName;

    public String getUnknownPersonLabel() {
        return unknownPersonLabel;
    }

    public void setUnknownPersonLabel(String unknownPersonLabel) {
        this.unknownPersonLabel = unknownPersonLabel;
    }

    public int getTimerecordStartIconResourceId() {
        return timerecordStartIconResourceId;
    }

    public void setTimerecordStartIconResourceId(int timerecordStartIconResourceId) {
        this.timerecordStartIconResourceId = timerecordStartIconResourceId;
    }

    public int getTimerecordEndIconResourceId() {
        return timerecordEndIconResourceId;
    }

    public void setTimerecordEndIconResourceId(int timerecordEndIconResourceId) {
        this.timerecordEndIconResourceId = timerecordEndIconResourceId;
    }

    public int getAmountPieceIconResourceId() {
        return amountPieceIconResourceId;
    }

    public void setAmountPieceIconResourceId(int amountPieceIconResourceId) {
        this.amountPieceIconResourceId = amountPieceIconResourceId;
    }

    public int getAmountWeightIconResourceId() {
        return amountWeightIconResourceId;
    }

    public void setAmountWeightIconResourceId(int amountWeightIconResourceId) {
        this.amountWeightIconResourceId = amountWeightIconResourceId;
    }

    public String getAmountPieceLabel() {
        return amountPieceLabel;
    }

    public void setAmountPieceLabel(String amountPieceLabel) {
        this.amountPieceLabel = amountPieceLabel;
    }

    public String getAmountWeightLabel() {
        return amountWeightLabel;
    }

    public void setAmountWeightLabel(String amountWeightLabel) {
        this.amountWeightLabel = amountWeightLabel;
    }

    public String getRatingNeutralImageName() {
        return ratingNeutralImageName;
    }

    public void setRatingNeutralImageName(String ratingNeutralImageName) {
        this.ratingNeutralImageName = ratingNeutralImageName;
    }

    public String getRatingPositiveImageName() {
        return ratingPositiveImageName;
    }

    public void setRatingPositiveImageName(String ratingPositiveImageName) {
        this.ratingPositiveImageName = ratingPositiveImageName;
    }

    public String getRatingNegativeImageName() {
        return ratingNegativeImageName;
    }

    public void setRatingNegativeImageName(String ratingNegativeImageName) {
        this.ratingNegativeImageName = ratingNegativeImageName;
    }
}
