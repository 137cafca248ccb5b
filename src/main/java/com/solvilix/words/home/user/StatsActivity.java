/*
 * Shows the user's word-learning statistics as four counters and two chart fragments, a progress
 * line chart and a daily column chart. onCreate wires the views and calls loadStats, which fetches
 * StatsProgress for the current user off the main thread. On success, bindStats fills the counters
 * and builds both ChartModel fields, and only then does addChart place the fragments that read
 * them. IndicatorWrapper covers the screen while loading or after a failure, and its failure
 * action retries loadStats.
 */
package com.solvilix.words.home.user;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.BdcStatsApiService;
import com.solvilix.words.common.model.StatsProgress;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StatsActivity extends WordsActivity {

    private TextView totalWordsView;
    private TextView masteredWordsView;
    private TextView learningWordsView;
    private TextView newWordsView;
    private IndicatorWrapper indicatorWrapper;
    private ChartModel progressChartData, columnarChartData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);

        ((ScrollView)findViewById(R.id.scroll_container)).getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Any scroll of the container closes an open chart popup through
                // WordsCharView.dismissPopup.
                WordsCharView.dismissPopup();
            }
        });

        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        // A retry from the failure indicator repeats the whole request, including showing the
        // loading indicator again.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadStats();
            }
        });

        totalWordsView = (TextView) findViewById(R.id.words_stats_total_words);
        totalWordsView.setTypeface(TypefaceCache.getTypeface(this, "impact_0.otf"));

        newWordsView = (TextView) findViewById(R.id.words_stats_new_word_num);
        masteredWordsView = (TextView) findViewById(R.id.words_stats_grasp_word_num);
        learningWordsView = (TextView) findViewById(R.id.words_stats_learning_word_num);
        Typeface impact = TypefaceCache.getTypeface(this, "impact_0.otf");
        newWordsView.setTypeface(impact);
        masteredWordsView.setTypeface(impact);
        learningWordsView.setTypeface(impact);

        loadStats();
    }

    private void loadStats() {
        // Loading is shown first, so a retry replaces the failure indicator while the request
        // runs.
        showLoading();
        // The request runs on the io scheduler and results arrive on the main thread, where views
        // are changed. bindUntilEvent(DESTROY) ends the subscription when the activity is
        // destroyed, so no callback reaches a destroyed screen.
        BdcStatsApiService.getInstance(this).getBdcStatsProgress(UserStore.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<StatsProgress>() {
                    @Override
                    public void onSuccess(StatsProgress data) {
                        showProgress(data);
                    }

                    // Order matters: bindStats must build progressChartData and columnarChartData
                    // before addChart hands them to the fragments, and the content is revealed
                    // last.
                    private void showProgress(StatsProgress data) {
                        bindStats(data);
                        addChart("line_chart");
                        addChart("columnar_chart");
                        showContent();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // handleCommonError reports whether the error was handled generically.
                        // Only when it returns false is the raw message shown as a toast.
                        showError();
                        if (!handleCommonError(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Copies the four totals into the counters using %s, which prints any value type as text, then
     * turns five server series into chart points. Each series entry is a list whose element 0 is
     * the date label and element 1 the value as a decimal string. For example, an entry whose
     * second element is "12" becomes a ChartData with value 12.
     */
    private void bindStats(StatsProgress stats) {
        newWordsView.setText(String.format("%s", stats.numFresh));
        totalWordsView.setText(String.format("%s", stats.numTotal));
        masteredWordsView.setText(String.format("%s", stats.numMaster));
        learningWordsView.setText(String.format("%s", stats.numFamiliar));
        List<ChartModel.ChartData> dataCL1List = new ArrayList<>(),
                dataCL2List = new ArrayList<>(),
                dataCL3List = new ArrayList<>(),
                dataCL4List = new ArrayList<>(),
                dataCL5List = new ArrayList<>();

        // progress sets the loop length, so the other four series need at least as many entries or
        // get() throws IndexOutOfBoundsException. A non-numeric value makes parseInt throw
        // NumberFormatException. An empty progress leaves all five lists empty.
        for (int i = 0; i < stats.progress.size(); i++) {
            ChartModel.ChartData model1 = new ChartModel.ChartData();
            ChartModel.ChartData model2 = new ChartModel.ChartData();
            ChartModel.ChartData model3 = new ChartModel.ChartData();
            ChartModel.ChartData model4 = new ChartModel.ChartData();
            ChartModel.ChartData model5 = new ChartModel.ChartData();


            model1.date = stats.progress.get(i).get(0);
            model1.value = Integer.parseInt(stats.progress.get(i).get(1));
            dataCL1List.add(model1);

            model2.date = stats.numToday.get(i).get(0);
            model2.value = Integer.parseInt(stats.numToday.get(i).get(1));
            dataCL2List.add(model2);

            model3.date = stats.numRevieweds.get(i).get(0);
            model3.value = Integer.parseInt(stats.numRevieweds.get(i).get(1));
            dataCL3List.add(model3);

            model4.date = stats.numMastered.get(i).get(0);
            model4.value = Integer.parseInt(stats.numMastered.get(i).get(1));
            dataCL4List.add(model4);

            model5.date = stats.numNew.get(i).get(0);
            model5.value = Integer.parseInt(stats.numNew.get(i).get(1));
            dataCL5List.add(model5);
        }

        // Line chart: progress is the main series and numMastered the target series.
        progressChartData = new ChartModel();
        progressChartData.setData(dataCL1List);
        progressChartData.setTargetData(dataCL4List);

        // Column chart: numRevieweds is the main series, numToday the target and numNew the extra
        // series. A non-empty numToday marks it columnar.
        columnarChartData = new ChartModel();
        columnarChartData.setData(dataCL3List);
        columnarChartData.setTargetData(dataCL2List);
        columnarChartData.setExtraData(dataCL5List);
    }

    /**
     * Builds legend settings for one chart type and replaces the fragment in that chart's
     * container, tagged with the type string. Any other type string places nothing.
     */
    protected void addChart(String type) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        WordsStatsChartFragment.ChartData chartData = new WordsStatsChartFragment.ChartData();
        if ("line_chart".equals(type)) {
            chartData.title = "进步曲线";
            chartData.firstMarkName = "已掌握";
            chartData.firstMarkColor = ContextCompat.getColor(this, R.color.color_cea_green_tcea_green);
            chartData.secondMarkName = "单词总数";
            chartData.secondMarkColor = ContextCompat.getColor(this, R.color.color_efd_gray_tefd_gray);
            chartData.isLineChart = true;
            WordsStatsChartFragment statsFragment = WordsStatsChartFragment.newInstance(progressChartData, chartData);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            // commitAllowingStateLoss lets the commit go ahead even if the response arrives after
            // the activity state was saved, where commit would throw IllegalStateException. The
            // change may then be lost when the activity is restored.
            transaction.replace(R.id.line_container, statsFragment, type).commitAllowingStateLoss();
        } else if ("columnar_chart".equals(type)) {
            // Column chart legend: the first mark is new words, the second is words learned.
            chartData.title = "每日单词统计";
            chartData.firstMarkName = "新词";
            chartData.firstMarkColor = ContextCompat.getColor(this, R.color.color_fd8_orange_tfd8_orange);
            chartData.secondMarkName = "已学";
            chartData.secondMarkColor = ContextCompat.getColor(this, R.color.color_feb_orange_tfeb_orange);
            chartData.isLineChart = false;
            WordsStatsChartFragment statsFragment = WordsStatsChartFragment.newInstance(columnarChartData, chartData);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.replace(R.id.columnar_container, statsFragment, type).commitAllowingStateLoss();
        }
    }

    /**
     * Each indicator helper does nothing while indicatorWrapper is still unset.
     */
    public void showLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showLoading();
        }
    }

    private void showError() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailureIndicator();
        }
    }

    private void showContent() {
        if (indicatorWrapper != null) {
            indicatorWrapper.hideIndicator();
        }
    }
}
