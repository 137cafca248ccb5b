/*
 * Serializable chart input holding a main series, an extra series and a target series of
 * date/value points. Setting a non-empty target series marks the model as columnar.
 */
package com.solvilix.words.home.user;

import java.io.Serializable;
import java.util.List;

public class ChartModel implements Serializable {
    /**
     * 图表数据
     */
    private List<ChartData> data;

    /**
     * 额外数据
     */
    private List<ChartData> extraData;

    private boolean isColumnarStatus = false;

    private List<ChartData> targetData;

    public List<ChartData> getData() {
        return data;
    }

    public void setData(List<ChartData> data) {
        this.data = data;
    }

    public List<ChartData> getExtraData() {
        return extraData;
    }

    public void setExtraData(List<ChartData> extraData) {
        this.extraData = extraData;
    }

    public List<ChartData> getTargetData() {
        return targetData;
    }

    public void setTargetData(List<ChartData> targetData) {
        // The flag only ever turns on: a later null or empty list still leaves it true.
        if (targetData != null && targetData.size() > 0) {
            isColumnarStatus = true;
        }
        this.targetData = targetData;
    }

    public boolean isColumnarStatus() {
        return isColumnarStatus;
    }

    /**
     * One chart point: a date label string and an integer value.
     */
    public static class ChartData implements Serializable {
        public String date;
        public int value;
    }
}
