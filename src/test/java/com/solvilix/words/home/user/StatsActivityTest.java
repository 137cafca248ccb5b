package com.solvilix.words.home.user;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.exam.ExamScreens.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvilix.biz.CommunityUser;
import com.solvilix.words.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The words statistics from the mine tab: the counts of the signed-in user's words as the server
 * holds them (alice's active book has 3 of its 6 words learned), adding up to the book's words, and
 * both charts.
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
    }

    private static String count(StatsActivity stats, int id) {
        return ((TextView) stats.findViewById(id)).getText().toString();
    }
}
