/*
 * Plain data carrier with no logic: every getter returns its field as stored and every setter
 * overwrites it, so values such as feed-line lengths, capacitor bank losses or GPS positions
 * remain text and any parsing or comparison happens in the caller. Besides the paired fields it
 * has an id, a String state and an int type, none of them derived from the pairs. Neither equals
 * nor hashCode is overridden, so two rows with identical values are distinct keys in a set or map.
 */
package com.welvetro.hippo_10.entitv;

/**
 * One compared record that holds a source value and a current value side by side for each
 * attribute.
 */
public class DFDiffExcelInfo {

    /**
     * Only read and written through getId and setId; because equality is identity, two rows with
     * the same id are still different objects and uniqueness is up to the caller.
     */
    private String id;

    // 电力线路属性
    private String sourceFeedlineLength;
    /**
     * Each source field has a curr twin with the same suffix, and the two are set independently:
     * filling only sourceFeedlineLength leaves currFeedlineLength null, so a missing current value
     * looks the same as a row that was never completed.
     */
    private String currFeedlineLength;
    private String sourceFeedlineModel;
    private String currFeedlineModel;
    private String sourceFeedlineName;
    private String currFeedlineName;

    // 所属变电站
    private String sourceSubName;
    /**
     * Stored exactly as passed, since no setter trims, so "A" and "A " stay distinct if a caller
     * later compares the pair with equals.
     */
    private String currSubName;

    // 所属架空线
    private String sourceOutLineName;
    private String currOutLineName;

    // 上一级开关
    private String sourceSwitchName;
    private String currSwitchName;
    /**
     * Switch state is free text on both sides; no set of allowed values is enforced here, so
     * whatever the caller supplies, including null, is kept.
     */
    private String sourceSwitchState;
    private String currSwitchState;
    // 电力电容器属性
    private String sourceCapacitorbankName;
    private String currCapacitorbankName;
    /**
     * Cap, tan, clear and loss values are Strings, so "10" and "10.0" differ as text even when
     * numerically equal; callers comparing them as numbers must parse both sides first.
     */
    private String sourceCapacitorbankCap;
    private String currCapacitorbankCap;
    private String sourceCapacitorbankTan;
    private String currCapacitorbankTan;
    private String sourceCapacitorbankClear;
    private String currCapacitorbankClear;
    private String sourceCapacitorbankLoss;
    private String currCapacitorbankLoss;
    // 配电变压器属性
    private String sourceDistributiontransformerName;
    /**
     * The transformer group mirrors the capacitor bank group with name, model, type, loss and
     * clear pairs, each pair again set independently.
     */
    private String currDistributiontransformerName;
    private String sourceDistributiontransformerModel;
    private String currDistributiontransformerModel;
    private String sourceDistributiontransformerType;
    private String currDistributiontransformerType;
    private String sourceDistributiontransformerLoss;
    private String currDistributiontransformerLoss;
    private String sourceDistributiontransformerClear;
    private String currDistributiontransformerClear;


    /**
     * GPS is one String per side rather than a DoublePoint as in other entities of this package,
     * so coordinates are neither split nor parsed here.
     */
    private String sourceGPS;
    private String currGPS;

    /**
     * No method computes this from the source and current pairs; it holds whatever the caller sets
     * and stays null if never set.
     */
    private String state;
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Declared among the accessors but behaves like any other field; being a primitive int, it
     * starts at 0 instead of null.
     */
    private int type;

    /**
     * Returns 0 for a row whose type was never set, so an explicit setType(0) cannot be told apart
     * from an unset value.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSourceFeedlineLength() {
        return sourceFeedlineLength;
    }

    public void setSourceFeedlineLength(String sourceFeedlineLength) {
        this.sourceFeedlineLength = sourceFeedlineLength;
    }

    /**
     * Returns null until setCurrFeedlineLength is called, whether or not the source length was
     * set.
     */
    public String getCurrFeedlineLength() {
        return currFeedlineLength;
    }

    public void setCurrFeedlineLength(String currFeedlineLength) {
        this.currFeedlineLength = currFeedlineLength;
    }

    public String getSourceFeedlineModel() {
        return sourceFeedlineModel;
    }

    public void setSourceFeedlineModel(String sourceFeedlineModel) {
        this.sourceFeedlineModel = sourceFeedlineModel;
    }

    public String getCurrFeedlineModel() {
        return currFeedlineModel;
    }

    public void setCurrFeedlineModel(String currFeedlineModel) {
        this.currFeedlineModel = currFeedlineModel;
    }

    public String getSourceFeedlineName() {
        return sourceFeedlineName;
    }

    public void setSourceFeedlineName(String sourceFeedlineName) {
        this.sourceFeedlineName = sourceFeedlineName;
    }

    public String getCurrFeedlineName() {
        return currFeedlineName;
    }

    public void setCurrFeedlineName(String currFeedlineName) {
        this.currFeedlineName = currFeedlineName;
    }

    public String getSourceSubName() {
        return sourceSubName;
    }

    public void setSourceSubName(String sourceSubName) {
        this.sourceSubName = sourceSubName;
    }

    public String getCurrSubName() {
        return currSubName;
    }

    public void setCurrSubName(String currSubName) {
        this.currSubName = currSubName;
    }

    public String getSourceOutLineName() {
        return sourceOutLineName;
    }

    public void setSourceOutLineName(String sourceOutLineName) {
        this.sourceOutLineName = sourceOutLineName;
    }

    public String getCurrOutLineName() {
        return currOutLineName;
    }

    public void setCurrOutLineName(String currOutLineName) {
        this.currOutLineName = currOutLineName;
    }

    /**
     * Switch name and state are separate pairs, so a row may carry a changed state with unchanged
     * names or the reverse; nothing here keeps them consistent.
     */
    public String getSourceSwitchName() {
        return sourceSwitchName;
    }

    public void setSourceSwitchName(String sourceSwitchName) {
        this.sourceSwitchName = sourceSwitchName;
    }

    public String getCurrSwitchName() {
        return currSwitchName;
    }

    public void setCurrSwitchName(String currSwitchName) {
        this.currSwitchName = currSwitchName;
    }

    public String getSourceSwitchState() {
        return sourceSwitchState;
    }

    public void setSourceSwitchState(String sourceSwitchState) {
        this.sourceSwitchState = sourceSwitchState;
    }

    public String getCurrSwitchState() {
        return currSwitchState;
    }

    public void setCurrSwitchState(String currSwitchState) {
        this.currSwitchState = currSwitchState;
    }

    /**
     * The capacitor bank accessors below follow the same pattern: one getter and one setter per
     * source or curr field, with no shared state between them.
     */
    public String getSourceCapacitorbankName() {
        return sourceCapacitorbankName;
    }

    public void setSourceCapacitorbankName(String sourceCapacitorbankName) {
        this.sourceCapacitorbankName = sourceCapacitorbankName;
    }

    public String getCurrCapacitorbankName() {
        return currCapacitorbankName;
    }

    public void setCurrCapacitorbankName(String currCapacitorbankName) {
        this.currCapacitorbankName = currCapacitorbankName;
    }

    public String getSourceCapacitorbankCap() {
        return sourceCapacitorbankCap;
    }

    public void setSourceCapacitorbankCap(String sourceCapacitorbankCap) {
        this.sourceCapacitorbankCap = sourceCapacitorbankCap;
    }

    public String getCurrCapacitorbankCap() {
        return currCapacitorbankCap;
    }

    public void setCurrCapacitorbankCap(String currCapacitorbankCap) {
        this.currCapacitorbankCap = currCapacitorbankCap;
    }

    public String getSourceCapacitorbankTan() {
        return sourceCapacitorbankTan;
    }

    public void setSourceCapacitorbankTan(String sourceCapacitorbankTan) {
        this.sourceCapacitorbankTan = sourceCapacitorbankTan;
    }

    public String getCurrCapacitorbankTan() {
        return currCapacitorbankTan;
    }

    public void setCurrCapacitorbankTan(String currCapacitorbankTan) {
        this.currCapacitorbankTan = currCapacitorbankTan;
    }

    public String getSourceCapacitorbankClear() {
        return sourceCapacitorbankClear;
    }

    public void setSourceCapacitorbankClear(String sourceCapacitorbankClear) {
        this.sourceCapacitorbankClear = sourceCapacitorbankClear;
    }

    public String getCurrCapacitorbankClear() {
        return currCapacitorbankClear;
    }

    public void setCurrCapacitorbankClear(String currCapacitorbankClear) {
        this.currCapacitorbankClear = currCapacitorbankClear;
    }

    public String getSourceCapacitorbankLoss() {
        return sourceCapacitorbankLoss;
    }

    public void setSourceCapacitorbankLoss(String sourceCapacitorbankLoss) {
        this.sourceCapacitorbankLoss = sourceCapacitorbankLoss;
    }

    public String getCurrCapacitorbankLoss() {
        return currCapacitorbankLoss;
    }

    public void setCurrCapacitorbankLoss(String currCapacitorbankLoss) {
        this.currCapacitorbankLoss = currCapacitorbankLoss;
    }

    /**
     * The transformer accessors start here; like the others, each touches exactly one field, so
     * updating both sides of a pair takes two setter calls.
     */
    public String getSourceDistributiontransformerName() {
        return sourceDistributiontransformerName;
    }

    public void setSourceDistributiontransformerName(String sourceDistributiontransformerName) {
        this.sourceDistributiontransformerName = sourceDistributiontransformerName;
    }

    public String getCurrDistributiontransformerName() {
        return currDistributiontransformerName;
    }

    public void setCurrDistributiontransformerName(String currDistributiontransformerName) {
        this.currDistributiontransformerName = currDistributiontransformerName;
    }

    public String getSourceDistributiontransformerModel() {
        return sourceDistributiontransformerModel;
    }

    public void setSourceDistributiontransformerModel(String sourceDistributiontransformerModel) {
        this.sourceDistributiontransformerModel = sourceDistributiontransformerModel;
    }

    public String getCurrDistributiontransformerModel() {
        return currDistributiontransformerModel;
    }

    public void setCurrDistributiontransformerModel(String currDistributiontransformerModel) {
        this.currDistributiontransformerModel = currDistributiontransformerModel;
    }

    public String getSourceDistributiontransformerType() {
        return sourceDistributiontransformerType;
    }

    public void setSourceDistributiontransformerType(String sourceDistributiontransformerType) {
        this.sourceDistributiontransformerType = sourceDistributiontransformerType;
    }

    public String getCurrDistributiontransformerType() {
        return currDistributiontransformerType;
    }

    public void setCurrDistributiontransformerType(String currDistributiontransformerType) {
        this.currDistributiontransformerType = currDistributiontransformerType;
    }

    public String getSourceDistributiontransformerLoss() {
        return sourceDistributiontransformerLoss;
    }

    public void setSourceDistributiontransformerLoss(String sourceDistributiontransformerLoss) {
        this.sourceDistributiontransformerLoss = sourceDistributiontransformerLoss;
    }

    public String getCurrDistributiontransformerLoss() {
        return currDistributiontransformerLoss;
    }

    public void setCurrDistributiontransformerLoss(String currDistributiontransformerLoss) {
        this.currDistributiontransformerLoss = currDistributiontransformerLoss;
    }

    public String getSourceDistributiontransformerClear() {
        return sourceDistributiontransformerClear;
    }

    public void setSourceDistributiontransformerClear(String sourceDistributiontransformerClear) {
        this.sourceDistributiontransformerClear = sourceDistributiontransformerClear;
    }

    public String getCurrDistributiontransformerClear() {
        return currDistributiontransformerClear;
    }

    public void setCurrDistributiontransformerClear(String currDistributiontransformerClear) {
        this.currDistributiontransformerClear = currDistributiontransformerClear;
    }

    /**
     * Returns the source GPS text unchanged; any coordinate format is up to the caller and is not
     * checked here.
     */
    public String getSourceGPS() {
        return sourceGPS;
    }

    public void setSourceGPS(String sourceGPS) {
        this.sourceGPS = sourceGPS;
    }

    public String getCurrGPS() {
        return currGPS;
    }

    /**
     * Like every other setter, it accepts null and overwrites the field without keeping the
     * previous value.
     */
    public void setCurrGPS(String currGPS) {
        this.currGPS = currGPS;
    }
}
