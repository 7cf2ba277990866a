/*
 * Groups the three parts of a goals result: a history object, the per-measure unit labels and the
 * per-measure standard value lists; each getter returns the stored object, and each is null until
 * set.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Goals data Entity
 */
public class GoalsDataEntity {
    private GoalHistoryEntity history;
    private GoalUnitsEntity units;
    private GoalStandardsEntity standards;

    public GoalHistoryEntity getHistory() {
        return history;
    }

    public void setHistory(GoalHistoryEntity history) {
        this.history = history;
    }

    public GoalUnitsEntity getUnits() {
        return units;
    }

    public void setUnits(GoalUnitsEntity units) {
        this.units = units;
    }

    public GoalStandardsEntity getStandards() {
        return standards;
    }

    public void setStandards(GoalStandardsEntity standards) {
        this.standards = standards;
    }

}
