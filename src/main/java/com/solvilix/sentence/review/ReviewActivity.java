/*
 * Runs the review screen and hands its work to a ReviewPresenter, which is built with a
 * ReviewPanelPresenter as its coordinator. The review starts from a runnable posted to the panel
 * view. Lifecycle events reset, pause and release the presenter. The audio and check-in hooks
 * inherited from ReviewBaseActivity are answered by the presenter as well. getReviewIntent builds
 * the launching intent with its review type.
 */
package com.solvilix.sentence.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.solvilix.sentence.R2;
import com.solvilix.sentence.review.explore.ReviewCoordinator;
import com.solvilix.sentence.review.explore.ui.ReviewPanelPresenter;
import com.solvilix.sentence.review.presenter.ReviewView;
import com.solvilix.sentence.review.presenter.ReviewPresenter;

public class ReviewActivity extends ReviewBaseActivity {
    /**
     * review presenter delegate
     */
    private ReviewView reviewPresenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.biz_sentence_activity_review);

        // setup panel views
        ReviewCoordinator panelCoordinator = new ReviewPanelPresenter(this);

        // setup review presenter
        ReviewPresenter presenter = new ReviewPresenter(this, panelCoordinator, this);
        reviewPresenter = presenter;

        // coordinator setup
        View panelView = findViewById(R2.id.panel);
        panelCoordinator.release();
        // Posting queues startReview on the main thread, so it runs only after onCreate has
        // returned rather than during it.
        panelView.post(new Runnable() {
            @Override
            public void run() {
                reviewPresenter.startReview();
            }
        });
    }

    @Override protected void onStart() {
        super.onStart();
    }

    /**
     * Each resume resets the presenter's timer, and each pause pauses it.
     */
    @Override protected void onResume() {
        super.onResume();
        if (reviewPresenter != null) {
            reviewPresenter.resetTimer();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if (reviewPresenter != null) reviewPresenter.pauseTimer();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (reviewPresenter != null) {
            reviewPresenter.release();
        }
    }

    /**
     * Playing a file is forwarded to the presenter.
     */
    @Override protected void playFile(String filePath) {
        reviewPresenter.playSound(filePath);
    }

    /**
     * After a successful check-in, the only action is stopping the presenter's sound.
     */
    @Override protected void onCheckinSuccess() {
        reviewPresenter.stopSound();
    }

    /**
     * Returns the presenter's playback position as reported by getPlaybackPosition.
     */
    @Override protected int getAudioDuration() {
        return reviewPresenter.getPlaybackPosition();
    }

    /**
     * Returns whether the presenter is currently playing.
     */
    @Override public boolean isLastItem() {
        return reviewPresenter.isPlaying();
    }

    /**
     * super is not called, so back never closes the activity directly; it goes to the presenter's
     * handleBack instead.
     */
    @Override public void onBackPressed() {
        hideFeedbackTip();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The toolbar home button is treated like back and consumed; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            hideFeedbackTip();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void hideFeedbackTip() {
        if (reviewPresenter != null) {
            reviewPresenter.handleBack();
        }
    }

    /**
     * The type is stored under the extra key review_type; FinishReviewActivity passes 2 when
     * reviewing again.
     */
    public static Intent getReviewIntent(Context context, int type) {
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra("review_type", type);
        return intent;
    }

}
