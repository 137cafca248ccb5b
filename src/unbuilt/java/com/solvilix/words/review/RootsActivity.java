/*
 * Shows one word root. Its Chinese meaning and text come from a JSON extra, and example words for
 * it are loaded from the local review repository on an AsyncTask and listed below. Each listed
 * word has an add button. Clicks go to RepresentativeClickListener, which holds this activity and
 * reaches the private handler through the static onAddClicked bridge. That handler shows a
 * progress dialog and asks the API client to add the vocabulary.
 */
package com.solvilix.words.review;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.community.utils.FontUtils;
import com.solvilix.model.Model;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.WordbookApi;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.activity.LoginActivity;
import com.solvilix.words.helper.ReviewRepository;
import com.solvilix.words.model.RootsContent;
import com.solvilix.words.model.RootsRepresentative;

import java.util.ArrayList;
import java.util.List;

public class RootsActivity extends BaseActivity {
    public static final String EXTRA_REVIEW_ID = "review_id";
    public static final String EXTRA_ROOTS_DATA_INDEX = "roots_data_index";
    public static final String EXTRA_ROOTS_CONTENT = "roots_content";

    /**
     * -1 marks a missing extra. The loader then skips the repository and shows an empty list.
     */
    long reviewId;
    int dataIndex;
    ReviewRepository repository;
    private LinearLayout representativeList;
    private IndicatorWrapper indicator;

    private View.OnClickListener clickListener = new RepresentativeClickListener(this);

    // Lets the click listener reach the private handler.
    static void onAddClicked(RootsActivity activity, View view, long vocabularyId) {
        activity.onAddClicked(view, vocabularyId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roots);

        reviewId = getIntent().getLongExtra(EXTRA_REVIEW_ID, -1L);
        dataIndex = getIntent().getIntExtra(EXTRA_ROOTS_DATA_INDEX, -1);
        RootsContent content = Model.fromJson(getIntent().getStringExtra(EXTRA_ROOTS_CONTENT),
                RootsContent.class);
        // When parsing yields null, the activity finishes before any view is looked up or filled.
        if (content == null) {
            finish();
            return;
        }

        indicator = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        TextView meaningCn = (TextView) findViewById(R.id.meaning_cn);
        TextView rootsContent = (TextView) findViewById(R.id.roots_content);
        representativeList = (LinearLayout) findViewById(R.id.representative_list);
        meaningCn.setText(content.getMeaningCn().trim());
        rootsContent.setText(content.getContent());

        repository = new ReviewRepository(this);
        // The string argument is not read by the task.
        new LoadRepresentativesTask().execute("");
    }

    private void showRepresentatives(List<RootsRepresentative> data) {
        View itemView;
        TextView wordView;
        TextView noteView;
        ImageButton addBtn;
        Typeface regularTypeface = FontUtils.getTypeface(this, "NotoSans-Regular.ttf");
        // Rows are appended to whatever the list already holds. A null or empty list adds nothing.
        if (data != null && data.size() > 0) {
            for (RootsRepresentative item : data) {
                RepresentativeViewHolder holder = new RepresentativeViewHolder();
                // Inflated against the list with attachToRoot false, so layout params come from
                // the parent, then added explicitly at the end of the loop.
                itemView = getLayoutInflater().inflate(R.layout.representative_item,
                        representativeList, false);
                holder.wordView = wordView = (TextView) itemView.findViewById(R.id.word);
                holder.noteView = noteView = (TextView) itemView.findViewById(R.id.note);
                holder.addButton = addBtn = (ImageButton) itemView.findViewById(R.id.btn_add);
                wordView.setTypeface(regularTypeface);
                noteView.setTypeface(regularTypeface);
                wordView.setText(item.getWord());
                String note = item.getNote();
                // A null or empty note falls back to the trimmed definition.
                if (note == null || note.length() == 0) {
                    noteView.setText(item.getDefinition().trim());
                } else {
                    noteView.setText(note.trim());
                }
                // The selected state shows words already learned. The item is stored as the button
                // tag so that the one shared listener can tell which word was tapped.
                addBtn.setSelected(item.isHasLearned());
                addBtn.setTag(item);
                addBtn.setOnClickListener(clickListener);
                representativeList.addView(itemView);
            }
        }
    }

    /**
     * The dialog is shown before the request starts. AddVocabularyListener receives this activity,
     * the pressed button and the id.
     */
    private void onAddClicked(final View addButton, long vocabularyId) {
        showProgressDialog();
        ((WordbookApi) apiClient).addVocabulary(this,
                vocabularyId, new AddVocabularyListener(this, addButton, vocabularyId));
    }

    /**
     * Starts login in a cleared task, so the screens on the back stack are dropped.
     */
    final void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * content must be RootsContent JSON, as parsed in onCreate. The receiving side reads the ids
     * as -1 when they are absent.
     */
    public static Intent createIntent(Context context,
                                      long reviewId, int index, String content) {
        Intent intent = new Intent(context, RootsActivity.class);
        intent.putExtra(EXTRA_REVIEW_ID, reviewId);
        intent.putExtra(EXTRA_ROOTS_DATA_INDEX, index);
        intent.putExtra(EXTRA_ROOTS_CONTENT, content);
        return intent;
    }

    private class LoadRepresentativesTask extends AsyncTask<String, Void, List<RootsRepresentative>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            indicator.showIndicator();
        }

        @Override
        protected List<RootsRepresentative> doInBackground(String... cs) {
            List<RootsRepresentative> data = new ArrayList<>();
            if (-1L != reviewId && -1 != dataIndex) {
                data = repository.getRepresentatives(reviewId, dataIndex);
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<RootsRepresentative> rootsRepresentatives) {
            showLoaded(rootsRepresentatives);
        }

        /**
         * Runs on the main thread by way of onPostExecute, so it can hide the indicator and
         * inflate rows directly.
         */
        protected void showLoaded(List<RootsRepresentative> data) {
            super.onPostExecute(data);
            indicator.hideIndicator();
            showRepresentatives(data);
        }
    }

    private final class RepresentativeViewHolder {
        private TextView wordView;
        private TextView noteView;
        private ImageButton addButton;
    }
}
