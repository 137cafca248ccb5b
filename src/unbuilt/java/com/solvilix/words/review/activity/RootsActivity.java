/*
 * Shows one word root whose content arrives as JSON in the launching intent, then fills a list
 * with its representative words. An AsyncTask reads those words from VocabularyRepository using
 * the review id and root index carried in the same intent. createIntent builds that intent with
 * the three extras that onCreate reads back. Every row's add button shares one click listener.
 * addRepresentativeToNotes calls the API and keeps progress showing until
 * AddRepresentativeCallback answers, and login sends the user to LoginActivity in a fresh task.
 */
package com.solvilix.words.review.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.community.utils.FontHelper;
import com.solvilix.model.Model;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.WordsApi;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.activity.LoginActivity;
import com.solvilix.words.helper.VocabularyRepository;
import com.solvilix.words.model.RootsContent;
import com.solvilix.words.model.RootsRepresentative;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one root's meaning and content, then lists its representative words, which are loaded off
 * the main thread.
 */
public class RootsActivity extends BaseActivity {

    /**
     * These three keys link createIntent to onCreate. If only one side is renamed, the value is
     * lost: reviewId or rootsIndex falls back to -1, or the content is null and the screen
     * finishes.
     */
    public static final String EXTRA_REVIEW_ID = "review_id";
    public static final String EXTRA_ROOTS_INDEX = "roots_data_index";
    public static final String EXTRA_ROOTS_CONTENT = "roots_content";
    /**
     * reviewId and rootsIndex are set once in onCreate before the task starts, and are then read
     * by LoadRepresentativesTask on its background thread.
     */
    long reviewId;
    int rootsIndex;
    /**
     * This is only created when the content parses, so it stays null on the finish path, where no
     * task runs.
     */
    VocabularyRepository rootsRepository;
    private LinearLayout representativeList;
    private IndicatorWrapper indicatorWrapper;
    /**
     * This is built once with the activity, so every row added by showRepresentatives uses this
     * same listener instance.
     */
    private View.OnClickListener itemClickListener = new RepresentativeClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roots);

        // -1 marks a missing extra. The loader then returns an empty list instead of querying.
        reviewId = getIntent().getLongExtra(EXTRA_REVIEW_ID, -1L);
        rootsIndex = getIntent().getIntExtra(EXTRA_ROOTS_INDEX, -1);
        String json = getIntent().getStringExtra(EXTRA_ROOTS_CONTENT);
        RootsContent rootsContent = Model.fromJson(json, RootsContent.class);
        // Missing or unparsable content closes the screen before any view or loader is set up.
        if (rootsContent == null) {
            // finish() does not return from onCreate, so the view and loader setup is skipped only
            // because it sits in the else branch.
            finish();
        } else {
            indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
            TextView meaningView = (TextView) findViewById(R.id.meaning_cn);
            TextView contentView = (TextView) findViewById(R.id.roots_content);
            representativeList = (LinearLayout) findViewById(R.id.representative_list);

            // The meaning must be non-null because it is trimmed here, while the content text is
            // shown untouched.
            meaningView.setText(rootsContent.getMeaningCn().trim());
            contentView.setText(rootsContent.getContent());

            rootsRepository = new VocabularyRepository(this);
            // doInBackground ignores this argument and reads reviewId, rootsIndex and
            // rootsRepository instead, so all three must be assigned before this call.
            new LoadRepresentativesTask().execute("");
        }
    }

    /**
     * json must be RootsContent JSON that Model.fromJson can read back, otherwise onCreate
     * finishes at once. reviewId and index choose which representatives the repository returns.
     */
    public static Intent createIntent(Context context, long reviewId, int index, String json) {
        Intent intent = new Intent(context, RootsActivity.class);
        intent.putExtra(EXTRA_REVIEW_ID, reviewId);
        intent.putExtra(EXTRA_ROOTS_INDEX, index);
        intent.putExtra(EXTRA_ROOTS_CONTENT, json);
        return intent;
    }

    /**
     * A null or empty list adds no rows. The note falls back to the trimmed definition when it is
     * null or empty.
     */
    private void showRepresentatives(List<RootsRepresentative> list) {
        RepresentativeViewHolder holder;
        View itemView;
        // The typeface is fetched once per call and applied to both text views of every row.
        Typeface typeface = FontHelper.getTypeface(this, "NotoSans-Regular.ttf");
        if (list != null && list.size() > 0) {
            for (RootsRepresentative representative : list) {
                holder = new RepresentativeViewHolder();
                // Passing the list as parent with attachToRoot false lets the row's layout params
                // resolve against it. The row is only attached later, by addView at the end of the
                // loop.
                itemView = getLayoutInflater().inflate(R.layout.representative_item, representativeList, false);
                holder.wordView = (TextView) itemView.findViewById(R.id.word);
                holder.noteView = (TextView) itemView.findViewById(R.id.note);
                holder.addButton = (ImageButton) itemView.findViewById(R.id.btn_add);
                holder.wordView.setTypeface(typeface);
                holder.noteView.setTypeface(typeface);
                holder.wordView.setText(representative.getWord());
                String note = representative.getNote();
                if (note == null || note.length() == 0) {
                    // For example, a note of "" shows the trimmed definition, so the definition
                    // must be non-null in that case; a note of "  root  " shows "root".
                    holder.noteView.setText(representative.getDefinition().trim());
                } else {
                    holder.noteView.setText(note.trim());
                }
                // Selected means already learned. The tag carries the representative for the
                // shared click listener.
                holder.addButton.setSelected(representative.isHasLearned());
                holder.addButton.setTag(representative);
                holder.addButton.setOnClickListener(itemClickListener);
                representativeList.addView(itemView);
            }
        }
    }

    /**
     * The same representativeId goes to the API call and to the callback, along with the clicked
     * view.
     */
    private void addRepresentativeToNotes(View view, long representativeId) {
        // Progress stays up until AddRepresentativeCallback responds.
        showProgress();
        ((WordsApi) apiClient).addRepresentative(this, representativeId, new AddRepresentativeCallback(this, view, representativeId));
    }

    final void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task keeps Back from returning to this screen after login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The task runs once per successful onCreate. The indicator goes up on the main thread before
     * the query, and rows are added on the main thread in onPostExecute.
     */
    private class LoadRepresentativesTask extends AsyncTask<String, Void, List<RootsRepresentative>> {
        private LoadRepresentativesTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            indicatorWrapper.show();
        }

        @Override
        protected List<RootsRepresentative> doInBackground(String... args) {
            List<RootsRepresentative> list = new ArrayList<>();
            // Either marker value stops the load early. For example, a launch without
            // EXTRA_ROOTS_INDEX leaves rootsIndex at -1 and yields an empty list, so the
            // repository is never queried.
            if (-1L == reviewId || -1 == rootsIndex) {
                return list;
            }
            // showRepresentatives accepts a null result as well as an empty one, adding no rows
            // either way.
            return rootsRepository.fetchRepresentatives(reviewId, rootsIndex);
        }

        @Override
        protected void onPostExecute(List<RootsRepresentative> list) {
            super.onPostExecute(list);
            // The indicator is hidden even when the result is empty.
            indicatorWrapper.hide();
            showRepresentatives(list);
        }
    }

    /**
     * A holder only lives while its row is being filled; it is not kept on the row view
     * afterwards.
     */
    private final class RepresentativeViewHolder {
        private TextView wordView;
        private TextView noteView;
        private ImageButton addButton;

        private RepresentativeViewHolder() {
        }
    }
}
