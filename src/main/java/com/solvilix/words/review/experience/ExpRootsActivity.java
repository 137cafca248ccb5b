/*
 * Shows one word root with its meaning, its content text and a list of representative words, and
 * lets the user mark words to add. The caller passes three strings built by createIntent. onCreate
 * stops early if any of them is blank; otherwise it decodes the word list, and showRepresentatives
 * inflates one row per word. Clicks on a row's add button collect vocabulary ids. When at least
 * one was picked, finish returns them as a long array under EXTRA_ROOTS_MODIFIED.
 */
package com.solvilix.words.review.experience;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.model.Model;
import com.solvilix.words.R;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.model.Roots;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class ExpRootsActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_ROOTS = 33;
    public static final String EXTRA_ROOTS_MODIFIED = "roots_modified";
    public static final int ROOTS_MAX_COUNT = 20;
    private TextView meaningText;
    private TextView contentText;
    private LinearLayout representativeList;
    private List<Roots.Representative> representatives;
    /**
     * Ids picked during this visit, in click order. An already selected button adds nothing, so
     * each row adds at most once.
     */
    private List<Long> selectedVocabularyIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roots);
        String rootsJsonStr = getIntent().getStringExtra("roots_data");
        String meaning = getIntent().getStringExtra("cn_mean");
        String content = getIntent().getStringExtra("content");
        // If any extra is blank, the screen keeps no content: representatives stays null and no
        // views are bound. finish still works because the id list starts empty.
        if (StringUtils.isBlank(rootsJsonStr) || StringUtils.isBlank(content)
                || StringUtils.isBlank(meaning)) {
            return;
        }
        representatives = Model.fromJsonToList(rootsJsonStr, Roots.Representative.class);
        meaningText = (TextView) findViewById(R.id.meaning_cn);
        contentText = (TextView) findViewById(R.id.roots_content);
        representativeList = (LinearLayout) findViewById(R.id.representative_list);
        // The layout is shared with the learning roots screen, whose list waits behind a loading
        // indicator; here the words come with the intent.
        ((IndicatorWrapper) findViewById(R.id.indicator_wrapper)).hideIndicator();

        meaningText.setText(meaning);
        contentText.setText(content);
        showRepresentatives();
    }

    private void showRepresentatives() {
        int representativesCount = representatives.size();
        RepresentativeViewHolder representativeViewHolder = null;
        Roots.Representative representative;
        View infoView;
        // The font is fetched once and applied to both text views of every row.
        Typeface typeface = TypefaceCache.getTypeface(this, "NotoSans-Regular.ttf");
        for (int i = 0; i < representativesCount; i++) {
            representativeViewHolder = new RepresentativeViewHolder();
            representative = representatives.get(i);
            // Inflating with the parent but with attachToRoot set to false gives the row the
            // list's layout params. The row is attached by addView below.
            infoView = getLayoutInflater().inflate(R.layout.representative_item,
                    representativeList, false);
            representativeViewHolder.wordView = (TextView) infoView.findViewById(R.id.word);
            representativeViewHolder.noteView = (TextView) infoView.findViewById(R.id.note);
            representativeViewHolder.addButton = (ImageButton) infoView.findViewById(R.id.btn_add);
            representativeViewHolder.wordView.setTypeface(typeface);
            representativeViewHolder.noteView.setTypeface(typeface);

            representativeViewHolder.wordView.setText(representative.word);
            String note = representative.note;
            // A blank note falls back to the trimmed definition.
            if (StringUtils.isBlank(note)) {
                representativeViewHolder.noteView.setText(representative.definition.trim());
            } else {
                representativeViewHolder.noteView.setText(note.trim());
            }
            // Words already learned start selected, which makes onClick ignore their button.
            representativeViewHolder.addButton.setSelected(representative.hasLearned);
            // The vocabulary id is carried in the tag, so onClick can read it back without the
            // holder.
            representativeViewHolder.addButton.setTag(representative.vocabularyId);
            representativeViewHolder.addButton.setOnClickListener(this);
            representativeList.addView(infoView);
        }
    }

    @Override
    public void onClick(View view) {
        // Only a button with an Integer tag that is not yet selected counts. Selecting it at once
        // stops a second click from adding the id again. The tag goes through toString so that
        // Long.valueOf receives its decimal text.
        if (view.getTag() instanceof Integer && !view.isSelected()) {
            view.setSelected(true);
            selectedVocabularyIds.add(Long.valueOf(view.getTag().toString()));
        }
    }

    @Override
    public void finish() {
        // The result is set only when something was picked. Otherwise the caller gets any result
        // set earlier, which by default is RESULT_CANCELED with no data.
        if (selectedVocabularyIds.size() > 0) {
            Intent data = new Intent();
            data.putExtra(EXTRA_ROOTS_MODIFIED,
                    ArrayUtils.toPrimitive(
                            selectedVocabularyIds.toArray(new Long[selectedVocabularyIds.size()])));
            // REQUEST_ROOTS is used here as the result code, so a caller compares resultCode
            // against it.
            setResult(REQUEST_ROOTS, data);
        }
        super.finish();
    }

    public static Intent createIntent(Context context, String rootsData, String meaning,
                                      String content) {
        Intent intent = new Intent(context, ExpRootsActivity.class);
        intent.putExtra("roots_data", rootsData);
        intent.putExtra("cn_mean", meaning);
        intent.putExtra("content", content);
        return intent;
    }

    /**
     * Plain holder for one row's three views. A new one is made per row and is not kept.
     */
    private final class RepresentativeViewHolder {
        TextView wordView;
        TextView noteView;
        ImageButton addButton;
    }
}
