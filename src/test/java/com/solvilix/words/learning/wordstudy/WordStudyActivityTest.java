/*
 * Syncs a fresh learner until progress reaches 100, then sets up WordStudyActivity and waits for
 * its start_learning view to show the start label. Clicking that view must start StudyActivity,
 * which the test reads as the host's next started activity.
 */
package com.solvilix.words.learning.wordstudy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.solvilix.words.R;
import com.solvilix.words.learning.LearningTestSupport;
import com.solvilix.words.learning.study.StudyActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older study host: today's words synced, it offers the study and opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WordStudyActivityTest {

    @Test
    public void todaysWordsAreOfferedAndTheStudyOpens() throws Exception {
        Application app = LearningTestSupport.newLearner("walt", 2);
        final List<Integer> progress = new ArrayList<>();
        LearningTestSupport.sync(app, progress, () -> progress.contains(100));

        WordStudyActivity host = Robolectric.buildActivity(WordStudyActivity.class).setup().get();
        TextView start = (TextView) host.findViewById(R.id.start_learning);
        // The label is filled in after setup, so the test polls for it before the assertion and
        // the click.
        LearningTestSupport.waitFor(() -> "开始学习".equals(start.getText().toString()));
        assertEquals("开始学习", start.getText().toString());
        start.performClick();
        // Robolectric records the start intent and does not launch the activity, so the check
        // reads the component from the host's shadow.
        assertEquals(StudyActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
