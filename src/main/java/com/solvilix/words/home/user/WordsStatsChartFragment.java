/*
 * Shows one chart with a title and two legend entries (a name plus a color swatch each), built
 * entirely from fragment arguments. newInstance stores the ChartModel as a Serializable and the
 * ChartData as a JSON string. onCreate reads both back into fields, and onCreateView fills the
 * views from those fields. The fragment therefore needs arguments set by newInstance, or
 * getArguments returns nothing to read.
 */
package com.solvilix.words.home.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BizBase;
import com.solvilix.words.R;

public class WordsStatsChartFragment extends BizBase {

    private ChartData chartData;
    private ChartModel chartModel;

    /**
     * The parameter named chartData is the ChartModel and config is the ChartData. The bundle keys
     * "chart_model" and "chart_data" must match the ones onCreate reads.
     */
    public static WordsStatsChartFragment newInstance(ChartModel chartData, ChartData config) {
        WordsStatsChartFragment instance = new WordsStatsChartFragment();
        Bundle args = new Bundle();
        args.putSerializable("chart_model", chartData);
        args.putString("chart_data", Model.toJson(config));
        instance.setArguments(args);
        return instance;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        chartData = Model.fromJson(args.getString("chart_data"), ChartData.class);
        chartModel = (ChartModel) args.getSerializable("chart_model");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied.
        View contentView = inflater.inflate(R.layout.fragment_words_stats_chart, null);
        // 图表标题
        ((TextView) contentView.findViewById(R.id.chart_title)).setText(chartData.title);
        // 第一组图例
        ((TextView) contentView.findViewById(R.id.chart_first_mark_name)).setText(chartData.firstMarkName);
        contentView.findViewById(R.id.chart_first_mark_color).setBackgroundColor(chartData.firstMarkColor);
        // 第二组图例
        ((TextView) contentView.findViewById(R.id.chart_second_mark_name)).setText(chartData.secondMarkName);
        contentView.findViewById(R.id.chart_second_mark_color).setBackgroundColor(chartData.secondMarkColor);
        // 图表本身：1 为折线图，2 为柱状图
        WordsCharView mChart = (WordsCharView) contentView.findViewById(R.id.chart);
        // The chart type is an int code: isLineChart true becomes 1 (line chart), false becomes 2
        // (bar chart).
        mChart.setData(chartModel, chartData.isLineChart ? 1 : 2);
        return contentView;
    }

    /**
     * Round-trips through Model JSON. The color fields are passed straight to setBackgroundColor,
     * so they must be packed ARGB color ints, not resource ids.
     */
    public static class ChartData extends Model {
        /**
         * 配置信息
         */
        public boolean isLineChart;
        public String title;
        public String firstMarkName;
        public String secondMarkName;
        public int firstMarkColor;
        public int secondMarkColor;
    }
}
