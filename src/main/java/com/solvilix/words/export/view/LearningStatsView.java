/*
 * Shows four word counts (new, today, remaining and learned) read from saved stats, and keeps them
 * current. The constructor finds the number and container views in the inflated layout, sets one
 * typeface on all four numbers, and fills them once. While the view is attached to a window, a
 * local broadcast receiver for the "sync_stat" action re-reads the stats on each broadcast.
 * Tapping the learned-words container opens the stats screen through the presenter that
 * createClickListener builds. The constructor uses view and presenter right after super(context),
 * so both must already be set when it returns.
 */
package com.solvilix.words.export.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.bizframework.Exported;
import com.solvilix.bizframework.view.AbstractBizView;
import com.solvilix.bizframework.view.ViewPresenter;
import com.solvilix.words.R;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.home.user.StatsActivity;

@Exported
public class LearningStatsView extends AbstractBizView {

    private TextView newWordsText;
    private TextView todayWordsText;
    private TextView remainWordsText;
    private TextView learnedWordsText;

    private View newWordsContainer;
    private View todayWordsContainer;
    private View remainWordsContainer;
    private View learnedWordsContainer;

    /**
     * Delivered only "sync_stat" intents through registerStatsReceiver; on each one it re-reads
     * the stored stats and redraws.
     */
    private BroadcastReceiver statsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateStats();
        }
    };

    @Override
    protected View createView() {
        // The null parent with attachToRoot false returns the inflated root unattached, so the
        // caller decides where it goes.
        return LayoutInflater.from(context).inflate(R.layout.layout_home_main_learning_stats_new, null, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        // The click handler later casts presenter to StatsClickListener, so any override of
        // createClickListener keeps that cast valid.
        return createClickListener();
    }

    public LearningStatsView(Context context) {
        super(context);
        newWordsText = (TextView) view.findViewById(R.id.home_main_learning_stats_new_words);
        todayWordsText = (TextView) view.findViewById(R.id.home_main_learning_stats_today_words);
        remainWordsText = (TextView) view.findViewById(R.id.home_main_learning_stats_remain_words);
        learnedWordsText = (TextView) view.findViewById(R.id.home_main_learning_stats_learned_words);

        newWordsContainer = view.findViewById(R.id.home_main_learning_stats_new_words_container);
        todayWordsContainer = view.findViewById(R.id.home_main_learning_stats_today_words_container);
        remainWordsContainer = view.findViewById(R.id.home_main_learning_stats_remain_words_container);
        learnedWordsContainer = view.findViewById(R.id.home_main_learning_stats_learned_words_container);

        // One cached typeface is shared by all four number fields.
        Typeface typeface = TypefaceCache.getTypeface(this.context, "impact_0.otf");
        newWordsText.setTypeface(typeface);
        todayWordsText.setTypeface(typeface);
        remainWordsText.setTypeface(typeface);
        learnedWordsText.setTypeface(typeface);

        // Only the learned-words block is clickable; the other three only display numbers.
        learnedWordsContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((StatsClickListener) presenter).openStats();
            }
        });
        // Fills the numbers now, because the receiver is not registered until attach and would
        // miss earlier broadcasts.
        updateStats();
        // Registering on attach and unregistering on detach pairs the two calls, so broadcasts
        // update the view only while it is on screen.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                registerStatsReceiver();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(statsReceiver);
            }
        });

    }

    protected StatsClickListener createClickListener() {
        return new StatsClickHandler();
    }

    /**
     * Returns without touching any view when no stats are stored. Otherwise each count is shown as
     * text, or, if negative, cleared and hidden.
     */
    private void updateStats() {
        Stats stats = StatsPrefs.getStats(AppContextHolder.getContext());
        if (stats != null) {
            StatsCounts statsCounts = new StatsCounts();
            statsCounts.newCount = stats.numNew;
            statsCounts.todayCount = stats.numToday;
            // Remaining is derived, not stored: numToday 30 and numPassed 12 give 18, while
            // numPassed 35 gives -5 and hides that block.
            statsCounts.remainCount = (stats.numToday - stats.numPassed);
            statsCounts.learnedCount = stats.numTotal;

            if (statsCounts.newCount < 0) {
                newWordsText.setText("");
                // INVISIBLE rather than GONE keeps the block's space, so the other blocks do not
                // shift.
                newWordsContainer.setVisibility(View.INVISIBLE);
            } else {
                newWordsText.setText(String.valueOf(statsCounts.newCount));
                newWordsContainer.setVisibility(View.VISIBLE);
            }

            if (statsCounts.todayCount < 0) {
                todayWordsText.setText("");
                todayWordsContainer.setVisibility(View.INVISIBLE);
            } else {
                todayWordsText.setText(String.valueOf(statsCounts.todayCount));
                todayWordsContainer.setVisibility(View.VISIBLE);
            }
            if (statsCounts.remainCount < 0) {
                remainWordsText.setText("");
                remainWordsContainer.setVisibility(View.INVISIBLE);
            } else {
                remainWordsText.setText(String.valueOf(statsCounts.remainCount));
                remainWordsContainer.setVisibility(View.VISIBLE);
            }
            if (statsCounts.learnedCount < 0) {
                learnedWordsText.setText("");
                learnedWordsContainer.setVisibility(View.INVISIBLE);
            } else {
                learnedWordsText.setText(String.valueOf(statsCounts.learnedCount));
                learnedWordsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void registerStatsReceiver() {
        // The receiver reacts to this action string only.
        IntentFilter intentFilter = new IntentFilter("sync_stat");
        LocalBroadcastManager.getInstance(context).registerReceiver(statsReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        updateStats();
    }

    /**
     * Every field starts at -1, the value updateStats treats as hidden, though it assigns all four
     * before reading them.
     */
    class StatsCounts {
        public int newCount = -1;
        public int todayCount = -1;
        public int remainCount = -1;
        public int learnedCount = -1;
    }

    private class StatsClickHandler implements StatsClickListener {

        @Override
        public void openStats() {
            // Starts the stats screen from the context this view was built with.
            context.startActivity(new Intent(context, StatsActivity.class));
        }
    }

    /**
     * Presenter contract for the stats view; the learned-words click calls openStats on it.
     */
    public interface StatsClickListener extends ViewPresenter {
        void openStats();
    }
}
