package com.solvilix.words.home.user;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.exam.ExamScreens.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.biz.CommunityUser;
import com.solvilix.words.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The words statistics from the mine tab: the counts of the signed-in user's words as the server
 * holds them (alice's active book has 3 of its 6 words learned), adding up to the book's words, and
 * both charts, the progress chart's 单词总数 line at the total.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class StatsActivityTest {

    @Test
    public void showsTheUsersWordCountsAndCharts() throws Exception {
        Application app = logIn("alice");

        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, new Intent(app, StatsActivity.class)).setup().get();
        TextView mastered = (TextView) stats.findViewById(R.id.words_stats_grasp_word_num);
        await(() -> mastered.getText().length() > 0);
        assertEquals("3", mastered.getText().toString());
        // the four counts sort the same words: mastered, being learned and new add up to the total
        assertEquals("6", count(stats, R.id.words_stats_total_words));
        assertEquals(6, Integer.parseInt(count(stats, R.id.words_stats_grasp_word_num))
                + Integer.parseInt(count(stats, R.id.words_stats_learning_word_num))
                + Integer.parseInt(count(stats, R.id.words_stats_new_word_num)));
        CommunityUser.texts(stats); // lays the screen out as it is shown
        for (int container : new int[] {R.id.line_container, R.id.columnar_container}) {
            assertNotNull(stats.getSupportFragmentManager().findFragmentById(container));
            View chart = stats.getSupportFragmentManager().findFragmentById(container).getView().findViewById(R.id.chart);
            assertTrue(chart.isShown() && chart.getHeight() > 0);
        }
        // the gray 单词总数 line stands above the 已掌握 one: a tap on its top point (today's) shows the total
        assertEquals("6", topPointsBubble(stats.getSupportFragmentManager().findFragmentById(R.id.line_container).getView().findViewById(R.id.chart)));
    }

    /** Taps the chart row by row from its top until a point's bubble shows, and reads the bubble. */
    private static String topPointsBubble(View chart) {
        ViewGroup root = (ViewGroup) chart.getRootView();
        for (int y = 0; y < chart.getHeight(); y += 4) {
            for (int x = 0; x < chart.getWidth(); x += 4) {
                chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                View last = root.getChildAt(root.getChildCount() - 1);
                if (last.getClass().getSimpleName().equals("PopupBubbleView")) {
                    return ReflectionHelpers.getField(last, "text");
                }
            }
        }
        return null;
    }

    private static String count(StatsActivity stats, int id) {
        return ((TextView) stats.findViewById(id)).getText().toString();
    }
}
