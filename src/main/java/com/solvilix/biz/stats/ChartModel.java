/*
 * Serializable chart data: a main series and an optional target series of date and value points,
 * with a flag that marks the chart as columnar once a non-empty target series is set.
 */
package com.solvilix.biz.stats;

import java.io.Serializable;
import java.util.List;

public class ChartModel implements Serializable {

    private List<ChartData> data;
    private List<ChartData> targetData;

    private boolean isColumnarStatus = false;

    public List<ChartData> getData() {
        return data;
    }

    public void setData(List<ChartData> data) {
        this.data = data;
    }

    public List<ChartData> getTargetData() {
        return targetData;
    }

    /**
     * The flag only moves from false to true; a later null or empty list leaves it unchanged.
     */
    public void setTargetData(List<ChartData> targetData) {
        if (targetData != null && targetData.size() > 0) {
            isColumnarStatus = true;
        }
        this.targetData = targetData;
    }

    public boolean isColumnarStatus() {
        return isColumnarStatus;
    }

    public static class ChartData implements Serializable {
        public String date;
        public int value;
    }
}
