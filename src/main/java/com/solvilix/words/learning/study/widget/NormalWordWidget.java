/*
 * Shows one word card made of a WordWidget header, an HTML list of definitions with italic labels,
 * and an optional block of example sentences behind a toggle. bind builds both HTML strings from a
 * StudyPlanConfig and sets what is visible. The toggle's checked state is written to
 * ToggleSettings, so an open or closed choice carries over to the next word bound. Header audio
 * taps and error report taps go to an optional NormalListener. Slide-open and error report events
 * are logged through AnalyticsTracker, and onPause, onResume and onStop forward to the header's
 * audio calls.
 */
package com.solvilix.words.learning.study.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solvilix.biz.misc.cview.SlidingDeleteView;
import com.solvilix.words.R;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.learning.utils.ToggleSettings;
import com.solvilix.words.track.analytics.AnalyticsTracker;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class NormalWordWidget {

    public interface NormalListener {
        void onCardClick();
        void onErrorReported();
    }

    private final ViewGroup root;
    private Context context;
    private final WordWidget wordWidget;
    private final ToggleButton englishDefToggle;
    private final TextView chineseDefView;
    private final TextView englishDefView;
    private final View errorReportLayout;
    private NormalListener listener;
    private AnalyticsTracker tracker;
    private SlidingDeleteView slidingDelete;

    public NormalWordWidget(Context context) {
        tracker = new AnalyticsTracker(context);
        this.context = context;
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_widget_normal_word, null);

        wordWidget = new WordWidget.Builder(context)
                .setExistingView(root.findViewById(R.id.layout_widget_word_root))
                .build();
        englishDefToggle = (ToggleButton) root.findViewById(R.id.btn_en_defef);
        chineseDefView = (TextView) root.findViewById(R.id.tv_cn_defn);
        englishDefView = (TextView) root.findViewById(R.id.tv_en_defn);

        englishDefToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state the toggle already has after the click and applies it, which
                // also saves that state to ToggleSettings.
                if (v instanceof CompoundButton) {
                    setExpanded(((CompoundButton) v).isChecked());
                }
            }
        });

        wordWidget.setListener(new WordWidget.OnAudioClickListener() {
            @Override
            public void onAudioClick() {
                if(listener != null) {
                    listener.onCardClick();
                }
            }
        });

        errorReportLayout = root.findViewById(R.id.layout_error_report);
        errorReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.onClickErrorReport();
                if(listener != null) {
                    listener.onErrorReported();
                }
            }
        });

        slidingDelete = (SlidingDeleteView) root.findViewById(R.id.sliding_delete);
        slidingDelete.setOnStatusChangeListener(new SlidingDeleteView.OnStatusChangeListener() {
            @Override
            public void onStatusChanged(boolean isSlided) {
                if (isSlided) {
                    tracker.onSlideWordsOrExample("WORDS");
                }
            }
        });
    }

    /**
     * A null word leaves the previous content in place. When the examples string is blank, the
     * toggle and the example view are hidden and setExpanded is not called, so the stored setting
     * stays as it was. Otherwise the stored setting decides whether the examples start open: if
     * they were closed on the last word, this word's examples start closed too.
     */
    public void bind(StudyPlanConfig word) {
        if (word != null) {
            slidingDelete.resetSlide();
            if(wordWidget != null) {
                wordWidget.render(new WordWidget.Data(word.getDescription(), word.getCoverUrl(), word.isPinned()));
            }
            // Html.fromHtml turns the <I>, <br> and &nbsp; markup built by buildDefinitions into
            // styled text.
            chineseDefView.setText(Html.fromHtml(buildDefinitions(word)));

            String examples = buildExamples(word);
            // These visibility calls settle only the blank case; for non-blank examples,
            // setExpanded below sets the final visibility of the example view.
            englishDefToggle.setVisibility(StringUtils.isNotBlank(examples) ? View.VISIBLE : View.GONE);
            englishDefView.setVisibility(StringUtils.isNotBlank(examples) ? View.VISIBLE : View.GONE);
            englishDefView.setText(Html.fromHtml(examples));
            if (!StringUtils.isBlank(examples)) {
                boolean shouldExpand = ToggleSettings.isToggleOn();
                // 如果没有例句应该隐藏，有例句并且折叠状态开启应该展开
                setExpanded(StringUtils.isNotBlank(examples) && shouldExpand);
            }
        }
    }

    /**
     * Joins the non-blank example sentences with a blank line between them and strips vocab tags
     * from each. Skipping blank entries keeps empty gaps out. A null list, or a list whose entries
     * are all blank, gives an empty string, which bind treats as "no examples".
     */
    private String buildExamples(@NonNull StudyPlanConfig word) {
        List<String> exampleSentences = word.getExampleIds();
        StringBuilder stringBuilder = new StringBuilder();
        if (exampleSentences != null) {
            int size = exampleSentences.size();
            for (int i = 0; i < size; i++) {
                String example = exampleSentences.get(i);
                if (!StringUtils.isBlank(example)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("<br><br>");
                    }
                    stringBuilder.append(stripVocabTags(example));
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Pairs each non-blank definition with the pronunciation entry at the same index as an italic
     * prefix. For example, definitions ["run", "walk"] with pronunciations ["v."] give
     * "<I>v.</I>&nbsp;run<br>&nbsp;walk".
     */
    private String buildDefinitions(@NonNull StudyPlanConfig word) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> definitions = word.getWordIds();
        List<String> pronunciations = word.getPronunciationIds();

        if (definitions != null) {
            int size = definitions.size();
            for (int i = 0; i < size; i++) {
                String description = definitions.get(i);
                if (!StringUtils.isBlank(description)) {
                    String partOfSpeech = "";
                    // The pronunciation list may be null or shorter than the definitions. A
                    // missing entry gives an empty prefix, and italicize leaves that unchanged, so
                    // the line starts with only the non-breaking space.
                    if (pronunciations != null && pronunciations.size() > i) {
                        partOfSpeech = pronunciations.get(i);
                    }
                    // The separator goes before every item except the first, so the result has no
                    // leading or trailing <br>.
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("<br>");
                    }
                    stringBuilder.append(italicize(partOfSpeech))
                            .append("&nbsp;").append(description);
                }
            }
        }
        return stringBuilder.toString();
    }

    private String italicize(String partOfSpeech) {
        // A blank label is returned as it is, so no empty <I></I> pair is written into the HTML.
        return !StringUtils.isBlank(partOfSpeech) ? "<I>" + partOfSpeech + "</I>" : partOfSpeech;
    }

    private String stripVocabTags(String text) {
        // Replaces each <vocab>…</vocab> pair with its inner text; for example, "a
        // <vocab>run</vocab> home" becomes "a run home". The non-greedy group keeps two tagged
        // words in one sentence as two separate matches. Null or empty input gives an empty
        // string.
        return StringUtils.isEmpty(text) ? "" :
                Pattern.compile("<vocab>(.*?)</vocab>").matcher(text).replaceAll("$1");
    }

    public View getView() {
        return root;
    }

    /**
     * Keeps the toggle's checked state, the example visibility and the stored setting in step. The
     * stored setting is written on every call, including the call from bind.
     */
    private void setExpanded(boolean isExpanded) {
        englishDefToggle.setChecked(isExpanded);
        englishDefView.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        ToggleSettings.setToggleOn(isExpanded);
    }

    public void onPause() {
        if(wordWidget != null) {
            wordWidget.showAudioLoading();
        }
    }

    public void onResume() {
        if(wordWidget != null) {
            wordWidget.playAudio();
        }
    }

    public void onStop() {
        if(wordWidget != null) {
            wordWidget.stopAudio();
        }
    }

    public void setListener(NormalListener listener) {
        this.listener = listener;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden card takes no space in its parent.
     */
    public void setVisible(boolean visible) {
        if(root != null) {
            root.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
