/*
 * Opens ExploreActivity for the first word of a synced learner's day, reports an error through the
 * report dialog, and checks the words_feedbacks row the server stores. The intent carries the
 * review id and the review's study data as JSON, both taken from the locally cached review.
 */
package com.solvilix.words.learning.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.words.R;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.learning.LearningTestSupport;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.study.cache.CachedReview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A word of today's study, opened in ExploreActivity as the summary opens it, and an error in it
 * reported through the word card's report action: the server holds the report.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ExploreFeedbackTest {

    @Test
    public void reportedWordErrorReachesTheServer() throws Exception {
        final Application app = LearningTestSupport.newLearner("felix", 2);
        final long userId = UserStore.getUserId(app);
        final List<Integer> progress = new ArrayList<>();
        LearningTestSupport.sync(app, progress, () -> progress.contains(100));
        TodayReview first = TodayReviewCache.getInstance().get(userId).get(0);
        // Wraps the cached review record with the user id and the audio setting; it supplies the
        // id, study data and word texts used below.
        CachedReview review = new CachedReview(ReviewCache.getInstance().get(userId, first.reviewId),
                userId, BdcSettingStore.getAudioType(app));

        final ExploreActivity activity = Robolectric.buildActivity(ExploreActivity.class, ExploreActivity.createIntent(app,
                review.getReviewId(), new Gson().toJson(review.getStudyData()))).setup().get();
        final String word = review.getStudyData().getConfig().getDescription();
        // Waits until the word's description is shown, so the page has loaded before the report
        // view is clicked.
        LearningTestSupport.waitFor(() -> LearningTestSupport.find(activity.getWindow().getDecorView(), word) != null);
        activity.findViewById(R.id.layout_error_report).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ListView reasons = dialog.findViewById(R.id.list_error_type);
        // Creates the list's item views, so the child at position 2 exists for the click.
        shadowOf(reasons).populateItems();
        // The choice at position 2 is the one the server must store with reason definition.
        reasons.performItemClick(reasons.getChildAt(2), 2, 2);
        dialog.findViewById(R.id.btn_sure).performClick();
        // The success message only appears once the report has been submitted, so the server row
        // is read after it.
        LearningTestSupport.waitFor(() -> LearningTestSupport.find(dialog.getWindow().getDecorView(), "提交成功，感谢你的反馈") != null);

        assertNotNull(LearningTestSupport.find(dialog.getWindow().getDecorView(), "提交成功，感谢你的反馈"));
        JsonObject feedback = LearningTestSupport.server.state.find("words_feedbacks", "kind", "vocabulary");
        // target_id must equal the word config's title, and user_id is stored as text.
        assertEquals(review.getStudyData().getConfig().getTitle(), feedback.get("target_id").getAsString());
        assertEquals("definition", feedback.get("reason").getAsString());
        assertEquals(String.valueOf(userId), feedback.get("user_id").getAsString());
    }
}
