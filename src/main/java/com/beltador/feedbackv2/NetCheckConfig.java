/*
 * Plain holder of optional style values for the network check list, with one getter and one setter
 * per field and no checks of its own. A value is stored exactly as given, so a badly formed colour
 * text or a wrong icon path is not rejected here.
 */
package com.beltador.feedbackv2;

/**
 * Look of the network check list: colours ("#RRGGBB") and icon file paths. An empty value keeps
 * the built-in resource.
 */
public class NetCheckConfig {

    /**
     * Values for the head tip: the line and the number take colour texts, and the icon takes a
     * file path.
     */
    private String checkingHeadTipLineColor;
    private String checkingHeadTipIcon;
    private String checkingHeadTipNumberColor;
    /**
     * Title colours at three levels (super title, sub title and question title), each a single
     * "#RRGGBB" text.
     */
    private String checkingSuperTitleColor;
    private String checkingSubTitleColor;
    private String checkingQuestionTitleColor;
    /**
     * Icons for the three states of a check item, in the order check, done and wrong; each holds a
     * file path and is null until it is set.
     */
    private String checkingStateCheckIcon;
    private String checkingStateDoneIcon;
    private String checkingStateWrongIcon;

    /**
     * Every accessor below reads or writes one field directly and stores null as given; a field
     * that was never set also reads as null.
     */
    public String getCheckingHeadTipLineColor() {
        return checkingHeadTipLineColor;
    }

    public void setCheckingHeadTipLineColor(String checkingHeadTipLineColor) {
        this.checkingHeadTipLineColor = checkingHeadTipLineColor;
    }

    public String getCheckingHeadTipIcon() {
        return checkingHeadTipIcon;
    }

    public void setCheckingHeadTipIcon(String checkingHeadTipIcon) {
        this.checkingHeadTipIcon = checkingHeadTipIcon;
    }

    public String getCheckingHeadTipNumberColor() {
        return checkingHeadTipNumberColor;
    }

    public void setCheckingHeadTipNumberColor(String checkingHeadTipNumberColor) {
        this.checkingHeadTipNumberColor = checkingHeadTipNumberColor;
    }

    public String getCheckingSuperTitleColor() {
        return checkingSuperTitleColor;
    }

    public void setCheckingSuperTitleColor(String checkingSuperTitleColor) {
        this.checkingSuperTitleColor = checkingSuperTitleColor;
    }

    public String getCheckingSubTitleColor() {
        return checkingSubTitleColor;
    }

    public void setCheckingSubTitleColor(String checkingSubTitleColor) {
        this.checkingSubTitleColor = checkingSubTitleColor;
    }

    public String getCheckingQuestionTitleColor() {
        return checkingQuestionTitleColor;
    }

    public void setCheckingQuestionTitleColor(String checkingQuestionTitleColor) {
        this.checkingQuestionTitleColor = checkingQuestionTitleColor;
    }

    public String getCheckingStateCheckIcon() {
        return checkingStateCheckIcon;
    }

    public void setCheckingStateCheckIcon(String checkingStateCheckIcon) {
        this.checkingStateCheckIcon = checkingStateCheckIcon;
    }

    public String getCheckingStateDoneIcon() {
        return checkingStateDoneIcon;
    }

    public void setCheckingStateDoneIcon(String checkingStateDoneIcon) {
        this.checkingStateDoneIcon = checkingStateDoneIcon;
    }

    public String getCheckingStateWrongIcon() {
        return checkingStateWrongIcon;
    }

    public void setCheckingStateWrongIcon(String checkingStateWrongIcon) {
        this.checkingStateWrongIcon = checkingStateWrongIcon;
    }
}
