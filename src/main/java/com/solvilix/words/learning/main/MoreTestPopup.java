/*
 * Builds a full-screen overlay of test choices on top of an activity's window and sends taps on it
 * to the matching test screen. The constructor inflates the layout once and adds it to the
 * window's decor view, with top padding equal to the status bar height. It registers this object
 * as the click listener for each option. show() picks which buttons appear from the saved count of
 * new words. onClick starts the chosen screen and hides the overlay by setting it to GONE rather
 * than removing it, so the same instance can be shown again; onClick, show and hide do nothing
 * once isActive() is false.
 */
package com.solvilix.words.learning.main;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.exampletest.ExampleTestEntranceActivity;

public class MoreTestPopup implements View.OnClickListener {

    /**
     * Host activity: it provides the window the overlay is attached to and the context for
     * starting screens.
     */
    private WordsActivity activity;

    /**
     * Root of the inflated overlay. Its visibility is the popup's shown or hidden state, which
     * isShowing() reads.
     */
    private View popupView;
    /**
     * Kept as fields because show() restyles both buttons on every call.
     */
    private TextView newWordsView;
    private TextView allWordsView;

    public MoreTestPopup(WordsActivity activity) {
        this.activity = activity;
        ViewGroup decorView;
        decorView = (ViewGroup) getActivity().getWindow().getDecorView();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with a null parent, so it is not attached yet and the layout root's XML layout
        // params are not applied; it is attached by hand to the decor view below.
        this.popupView = inflater.inflate(R.layout.layout_learning_test, null);
        // The decor view spans the whole window, including the status bar area, so the padding
        // pushes the overlay's content below it.
        popupView.setPadding(0, getStatusBarHeight(), 0, 0);
        decorView.addView(this.popupView);

        // Lookups go through the decor view, which now holds the overlay, so the ids must be found
        // inside the inflated layout.
        ImageView goHomeView = (ImageView) decorView.findViewById(R.id.more_test_go_home);
        TextView allWordsButton = (TextView) decorView.findViewById(R.id.learning_test_all_words);

        newWordsView = (TextView) decorView.findViewById(R.id.learning_test_new_words);
        allWordsView = (TextView) decorView.findViewById(R.id.learning_test_all_words);
        TextView exampleView = (TextView) decorView.findViewById(R.id.learning_test_example_sentences);
        TextView vocabularyView = (TextView) decorView.findViewById(R.id.learning_test_vocabulary_tv);

        goHomeView.setOnClickListener(this);
        allWordsButton.setOnClickListener(this);
        newWordsView.setOnClickListener(this);
        allWordsView.setOnClickListener(this);
        exampleView.setOnClickListener(this);
        vocabularyView.setOnClickListener(this);
    }

    /**
     * Reads the platform's status_bar_height dimension by name. getIdentifier returns 0 when the
     * name is not found, and then no padding is applied.
     */
    private int getStatusBarHeight() {
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getActivity().getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps once the host is null or finishing, so no screen is started from a dying
        // activity.
        if (!isActive()) {
            return;
        }
        switch (v.getId()) {
            case R.id.learning_test_new_words:
                getActivity().startActivity(ReviewActivity.newReviewIntent(getActivity()));
                // The overlay is hidden only after the new screen is started, and stays attached
                // for reuse.
                this.popupView.setVisibility(View.GONE);
                break;
            case R.id.learning_test_all_words:
                getActivity().startActivity(ReviewActivity.newSpecialReviewIntent(getActivity()));
                this.popupView.setVisibility(View.GONE);
                break;
            case R.id.learning_test_example_sentences:
                getActivity().startActivity(new Intent(getActivity(), ExampleTestEntranceActivity.class));
                this.popupView.setVisibility(View.GONE);
                break;
            case R.id.learning_test_vocabulary_tv:
                Intent intent = new WebPageIntentBuilder(getActivity())
                        .setHandler(DefaultWebViewListener.class)
                        .setUrl("https://www.vocab-learning.example/bdc/mobile/vocabtest#/test?test_type=1")
                        .build();
                getActivity().startActivity(intent);
                popupView.setVisibility(View.GONE);
                break;
            case R.id.more_test_go_home:
                // The home screen is addressed by its class name string. FLAG_ACTIVITY_CLEAR_TOP
                // brings an existing instance forward and finishes the activities above it in the
                // task.
                Intent homeIntent = new Intent().setClassName(getActivity(), "com.solvilix.words.home.thiz.HomeActivity");
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(homeIntent);
                this.hide();
                break;
            default:
                break;
        }
    }

    public void show() {
        if (!isActive()) {
            return;
        }
        // When numNew is zero or negative, the new-words button is removed and the all-words
        // button takes the single-button background. Otherwise the two buttons get the left and
        // right backgrounds.
        if (StatsPrefs.getStats(getActivity()).numNew <= 0) {
            newWordsView.setVisibility(View.GONE);
            allWordsView.setBackgroundResource(R.drawable.selector_btn_more_test_bg);
        } else {
            newWordsView.setVisibility(View.VISIBLE);
            newWordsView.setBackgroundResource(R.drawable.selector_btn_more_test_bg_left);
            allWordsView.setBackgroundResource(R.drawable.selector_btn_more_test_bg_right);
        }
        this.popupView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (isActive()) {
            this.popupView.setVisibility(View.GONE);
        }
    }

    private boolean isActive() {
        return activity != null && !activity.isFinishing();
    }

    private WordsActivity getActivity() {
        return activity;
    }

    /**
     * This is not guarded by isActive(). It is false after any branch that set the overlay to
     * GONE.
     */
    public boolean isShowing() {
        return popupView.getVisibility() == View.VISIBLE;
    }
}
