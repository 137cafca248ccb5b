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
 * holds them (alice's active book has 3 words learned) and both charts.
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
        CommunityUser.texts(stats); // lays the screen out as it is shown
        for (int container : new int[] {R.id.line_container, R.id.columnar_container}) {
            assertNotNull(stats.getSupportFragmentManager().findFragmentById(container));
            View chart = stats.getSupportFragmentManager().findFragmentById(container).getView().findViewById(R.id.chart);
            assertTrue(chart.isShown() && chart.getHeight() > 0);
        }
    }
}
