/*
 * Binds word-detail data to the activity's layout and turns clicks into WordDetailEventListener
 * calls. The constructor looks up all widgets, so the activity's content view must already be set.
 * The show methods fill the screen, and showVocabularyInfo or showSearchResult also set
 * currentWord and audioAddresses. The delete dialog, the audio player and the bolding in source
 * items read those two fields later. Sources are filtered and trimmed off the main thread, then
 * inflated back on it, and rows are appended to the source and example containers.
 */
package com.solvilix.biz.vocabularybook.worddetail.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilix.R;
import com.solvilix.api.vocabularybook.model.Source;
import com.solvilix.api.vocabularybook.model.Vocabulary;
import com.solvilix.api.vocabularybook.model.VocabularyInfo;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.common.utils.WordAudioPlayer;
import com.solvilix.biz.router.AppRouter;
import com.solvilix.biz.vocabularybook.util.SpanUtils;
import com.solvilix.biz.vocabularybook.worddetail.presenter.WordDetailEventListener;
import com.solvilix.biz.vocabularybook.wordlist.activity.VocabularyListActivity;
import com.solvilix.util.DateUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 生词详情
 * <p/>
 */
public class VocabularyDetailViewImpl extends SBMvpView<WordDetailEventListener> implements View.OnClickListener,
        VocabularyDetailView {

    /**
     * Set by bindVocabulary or bindSearch. While it is null, playSound plays nothing.
     */
    private Vocabulary.AudioAddresses audioAddresses;

    private TextView wordText;
    private TextView pronText;
    private ImageView soundButton;
    private TextView definitionText;

    private LinearLayout sourceSection;
    private LinearLayout exampleSection;

    private LinearLayout sourceContainer;
    private LinearLayout exampleContainer;

    private TextView addButton;
    private LinearLayout addedContainer;
    private LinearLayout forgetContainer;
    private TextView forgetButton;
    private TextView wordBookButton;

    /**
     * The word text used for the delete message, the audio cache key and the bolding in sources.
     * It is null until word or search data has arrived.
     */
    private String currentWord;
    /**
     * Re-read from the background on each sound click, because the delayed reset in onClick
     * replaces the background with a new drawable.
     */
    private AnimationDrawable soundAnimation;
    /**
     * Set only by inflateMenu, so it stays null in search mode, where the activity skips
     * inflation.
     */
    private MenuItem deleteMenuItem;

    @Override
    protected int getIndicatorViewId() {
        return R.id.vocab_detail_indicator_wrapper;
    }

    public VocabularyDetailViewImpl(Activity activity) {
        super(activity);

        wordText = (TextView) activity.findViewById(R.id.word);
        pronText = (TextView) activity.findViewById(R.id.pron);
        // This would throw if the layout lacked R.id.pron, which is why the content view must be
        // set before construction.
        pronText.setTypeface(TypefaceCache.getTypeface(activity, "segoeui.otf"));
        soundButton = (ImageView) activity.findViewById(R.id.sound);
        definitionText = (TextView) activity.findViewById(R.id.definition);

        sourceSection = (LinearLayout) activity.findViewById(R.id.ll_source);
        exampleSection = (LinearLayout) activity.findViewById(R.id.ll_example);

        sourceContainer = (LinearLayout) activity.findViewById(R.id.source_container);
        exampleContainer = (LinearLayout) activity.findViewById(R.id.example_container);

        addButton = (TextView) activity.findViewById(R.id.tv_word_add);
        addedContainer = (LinearLayout) activity.findViewById(R.id.added_container);
        forgetContainer = (LinearLayout) activity.findViewById(R.id.forget_container);
        forgetButton = (TextView) activity.findViewById(R.id.forget);
        wordBookButton = (TextView) activity.findViewById(R.id.word_book);

        soundButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        wordBookButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);

        // Casting here assumes the sound button's background is an animation-list drawable.
        soundAnimation = (AnimationDrawable) soundButton.getBackground();
    }

    @Override
    public boolean handleMenuItem(MenuItem item) {
        // Only the delete item is consumed. Returning false for others leaves them to the
        // activity's default handling.
        boolean consumed = false;
        if (item.getItemId() == R.id.delete) {
            showDeleteDialog(currentWord);
            consumed = true;
        }
        return consumed;
    }

    @Override
    public boolean inflateMenu(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.biz_actionbar_vocabulary_book_detail, menu);
        deleteMenuItem = menu.findItem(R.id.delete);
        return true;
    }

    @Override
    public void showVocabularyInfo(VocabularyInfo vocabularyInfo) {
        // currentWord is set before filterAndShowSources, so the bolding in source items sees the
        // word.
        if (vocabularyInfo != null) {
            currentWord = vocabularyInfo.vocabulary.content;
            bindVocabulary(vocabularyInfo.vocabulary);
            filterAndShowSources(vocabularyInfo.objects);
        }
    }

    @Override
    public void showSearchResult(Search search) {
        if (search != null) {
            // Search results carry no sources, so the source section is hidden outright.
            setSourceVisible(false);
            currentWord = search.content;
            bindSearch(search);
        }
    }

    @Override
    public void showExamples(List<Example> examples) {
        // A null or empty list hides the section. Otherwise rows are appended and nothing is
        // cleared, so a second call adds the same examples again.
        if (examples == null || examples.isEmpty()) {
            setExampleVisible(false);
        } else {
            for (Example example : examples) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.biz_vocabulary_book_detail_example_item, null);
                TextView contentText = (TextView) view.findViewById(R.id.example_sentence);
                TextView translationText = (TextView) view.findViewById(R.id.example_def);

                // The annotation text may mark the word with <vocab> tags, which toHtmlSentence
                // turns into bold.
                contentText.setText(toHtmlSentence(example.annotation));
                translationText.setText(example.translation);

                exampleContainer.addView(view);
            }
        }
    }

    @Override
    public void showAddButton(boolean show) {
        if (show) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAddedVisible(boolean visible) {
        if (visible) {
            addedContainer.setVisibility(View.VISIBLE);
        } else {
            addedContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setForgetVisible(boolean visible) {
        if (visible) {
            forgetContainer.setVisibility(View.VISIBLE);
        } else {
            forgetContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSourceVisible(boolean visible) {
        if (visible) {
            sourceSection.setVisibility(View.VISIBLE);
        } else {
            sourceSection.setVisibility(View.GONE);
        }
    }

    /**
     * Not part of VocabularyDetailView. In this class it is only called when there are no
     * examples.
     */
    public void setExampleVisible(boolean visible) {
        if (visible) {
            exampleSection.setVisibility(View.VISIBLE);
        } else {
            exampleSection.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish2() {
        getActivity().finish();
    }

    @Override
    public void openVocabularyList() {
        getActivity().startActivity(VocabularyListActivity.newIntent(getActivity()));
    }

    @Override
    public void finishRefresh() {
        // Stops any word audio that is playing. Nothing else is reset.
        WordAudioPlayer.stopAudio();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sound) {
            // The Handler is created on the main thread, so the reset runs there. It waits for one
            // full pass of the frames and then restores a fresh animation drawable, ready for the
            // next click.
            soundAnimation = (AnimationDrawable) soundButton.getBackground();
            soundAnimation.start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundButton.setBackground(null);
                    soundButton.setBackgroundResource(R.drawable.biz_anim_word_sound);
                }
            }, getAnimationDuration());
            playSound(v);
        } else if (v.getId() == R.id.tv_word_add) {
            // Add, forget and word-book clicks go to the event listener. Only the word-book click
            // passes the view itself.
            getEventListener().onAddWord();
        } else if (v.getId() == R.id.forget) {
            getEventListener().onAddWordAgain();
        } else if (v.getId() == R.id.word_book) {
            getEventListener().onClick(v);
        }
    }

    private Spanned toHtmlSentence(String sentence) {
        // A null or empty annotation shows a placeholder instead.
        if (StringUtils.isEmpty(sentence)) {
            return Html.fromHtml("______");
        }
        // The reluctant group matches each tag pair separately. For example, "a <vocab>x</vocab> b
        // <vocab>y</vocab>" gives two bold spans, x and y, with spaces around each, not one span
        // across " b ".
        String regex = "<vocab>(.*?)</vocab>";
        return Html.fromHtml(Pattern.compile(regex).matcher(sentence)
                .replaceAll("<font> <strong> $1 </strong> </font> "));
    }

    private void showDeleteDialog(String word) {
        // String concatenation turns a null word into "null" in the message.
        String text = "" + word + " 从";
        text += "生词本";
        text += "删除吗？";
        new AlertDialog.Builder(getActivity()).setMessage(text)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button notifies the listener. The negative button has
                        // no listener and just dismisses the dialog.
                        getEventListener().onDelete();
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();

    }

    private void bindVocabulary(Vocabulary vocabulary) {
        audioAddresses = vocabulary.audioAddresses;
        wordText.setText(vocabulary.content);
        // The pronunciation text is only replaced when a US pronunciation exists. Otherwise it
        // keeps whatever text it had before.
        if (StringUtils.isNotBlank(vocabulary.pronunciations.us)) {
            pronText.setText("/" + vocabulary.pronunciations.us + "/");
        }
        // A blank audioName hides the sound button. Nothing in this class shows it again.
        if (StringUtils.isBlank(vocabulary.audioName)) {
            soundButton.setVisibility(View.GONE);
        }
        definitionText.setText(formatDefinitions(vocabulary.definitions.cn));
    }

    private void bindSearch(Search search) {
        // The search's US and UK addresses are copied into a Vocabulary.AudioAddresses, so
        // playSound reads one type whichever path bound the word.
        Vocabulary.AudioAddresses audioAddresses = new Vocabulary.AudioAddresses();
        audioAddresses.uk = search.audioAddresses.uk;
        audioAddresses.us = search.audioAddresses.us;
        this.audioAddresses = audioAddresses;
        wordText.setText(search.content);
        if (StringUtils.isNotBlank(search.pronunciations.us)) {
            pronText.setText("/" + search.pronunciations.us + "/");
        }
        // Unlike bindVocabulary, this leaves the sound button's visibility untouched.
        definitionText.setText(formatSearchDefinitions(search.definitions.cn));
    }

    /**
     * Each line is pos followed directly by defn, lines are joined with newlines, and there is no
     * trailing newline. For example, [("n.","书"),("v.","预订")] gives "n.书\nv.预订". A null or empty
     * list gives "".
     */
    private String formatDefinitions(List<Vocabulary.Definition> definitions) {
        String defStr = "";
        if (definitions != null && !definitions.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < definitions.size(); i++) {
                Vocabulary.Definition definition = definitions.get(i);
                builder.append(definition.pos);
                builder.append(definition.defn);
                if (i != definitions.size() - 1) {
                    builder.append("\n");
                }

            }
            defStr = builder.toString();
        }
        return defStr;
    }

    /**
     * Uses the same formatting as formatDefinitions, for search definitions.
     */
    private String formatSearchDefinitions(List<Search.Definition> definitions) {
        String defStr = "";
        if (definitions != null && !definitions.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < definitions.size(); i++) {
                Search.Definition definition = definitions.get(i);
                builder.append(definition.pos);
                builder.append(definition.defn);
                if (i != definitions.size() - 1) {
                    builder.append("\n");
                }

            }
            defStr = builder.toString();
        }
        return defStr;
    }

    private void showSources(List<Source> sources) {
        if (sources != null && !sources.isEmpty()) {
            for (final Source source : sources) {
                // Null entries are skipped. Callers pass lists already filtered by
                // filterAndShowSources.
                if (source != null) {
                    View sourceItem = LayoutInflater.from(getActivity()).inflate(R.layout.biz_vocabulary_book_detail_source_item, null);
                    TextView sourceName = (TextView) sourceItem.findViewById(R.id.source_name);
                    TextView sourceText = (TextView) sourceItem.findViewById(R.id.source_content);
                    TextView dateText = (TextView) sourceItem.findViewById(R.id.date);
                    dateText.setText(DateUtils.formatRelativeDate(source.createdAt, DateUtils.microsFormat));

                    sourceText.setText(SpanUtils.boldMatches(source.sourceContent, currentWord));
                    sourceName.setText(SpanUtils.appendArrow(getActivity(), "" + source.sourceName));
                    sourceName.setOnClickListener(new View.OnClickListener() {//来源点击
                        @Override
                        public void onClick(View v) {
                            // Without an objective there are no codes to navigate with, so the
                            // click goes no further.
                            if (source.objective == null) {
                                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            AppRouter router = ServiceRegistry.getInstance().get(AppRouter.class);
                            // READ sources open an intent built from the article and paragraph
                            // codes. BOOK sources open with the book, article and paragraph codes.
                            // Any other businessCode does nothing.
                            if (StringUtils.equals(source.businessCode, "READ")) {//文章来源
                                Intent intent = router.getIntentWithExtra(getActivity(), source.objective.getArticleCode(),
                                        source.objective.getParagraphCode());
                                getActivity().startActivity(intent);
                            } else if (StringUtils.equals(source.businessCode, "BOOK")) {//背单词来源
                                router.openWithParams(getActivity(), source.objective.getBookCode(),
                                        source.objective.getArticleCode(), source.objective.getParagraphCode());
                            }
                        }
                    });
                    sourceContainer.addView(sourceItem);
                }
            }
        }
        // The rendered child count is checked, not the list size. A list of only null entries
        // still hides the section, and a non-empty container adds top spacing above the examples.
        if (sourceContainer.getChildCount() <= 0) {
            setSourceVisible(false);
        } else {
            setMargins2(exampleSection, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.margin4), 0, 0);
        }
    }

    private void setMargins2(View view, int left, int top, int right, int bottom) {
        // Layout params without margin support leave the view unchanged. requestLayout makes the
        // new margins take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    // keeps at most three sources with a name and content, then shows them on the main thread
    private void filterAndShowSources(List<Source> sources) {
        // sources must not be null here, because isEmpty is called directly.
        if (!sources.isEmpty()) {
            Observable.from(sources).filter(new Func1<Source, Boolean>() {
                @Override
                public Boolean call(Source source) {
                    return source != null && !StringUtils.isBlank(source.sourceName) &&
                            !StringUtils.isBlank(source.sourceContent);
                }
            }).take(3).toList()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Source>>() {
                @Override
                public void call(List<Source> sources) {
                    showSources(sources);
                }
            });
        }
    }

    private void playSound(View v) {
        // The UK setting picks the UK addresses, and any other audio type plays the US ones. The
        // key combines currentWord with the audio type.
        AudioType audioType = BdcSettingStore.getAudioType(getActivity());
        String key = WordAudioPlayer.getWordAudioKey(currentWord, audioType);
        if (audioAddresses != null) {
            if (audioType == AudioType.UK) {
                WordAudioPlayer.playAudioList(getActivity(), audioAddresses.uk, key, v);
            } else {
                WordAudioPlayer.playAudioList(getActivity(), audioAddresses.us, key, v);
            }
        }
    }

    private int getAnimationDuration() {
        // Adds up the per-frame durations. For example, four frames of 150 ms give 600 ms, and an
        // animation with no frames gives 0, so the reset is posted with no delay.
        int duration = 0;
        for (int i = 0; i < soundAnimation.getNumberOfFrames(); i++) {
            duration += soundAnimation.getDuration(i);
        }
        return duration;
    }
}
