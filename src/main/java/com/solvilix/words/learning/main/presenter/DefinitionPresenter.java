/*
 * Presents one learning record as a word-detail preview: bindWord fills a progress view with the
 * record's review counters and fills a WordInfoView with text, audio items and notes taken from
 * the record's bundle. onStart must run before bindWord, because it resolves the view and its
 * progress plugin. It also installs a CardView2 callback object whose methods fetch example audio,
 * open note screens and mark the preview guide as seen. The audioType field is written while audio
 * items are built in showContent and read later when showCard picks US or UK example audio, so
 * binding a record affects later card display. The presenter registers on the event bus in onStart
 * and unregisters in onDestroy.
 */
package com.solvilix.words.learning.main.presenter;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.common.model.LearningRecord;
import com.solvilix.words.common.model.NoteContentGroup;
import com.solvilix.words.common.model.ReviewCounter;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.common.model.WordEntry;
import com.solvilix.words.common.model.WordEntryList;
import com.solvilix.words.common.storage.AudioFileNames;
import com.solvilix.words.learning.main.items.QuestionList;
import com.solvilix.words.learning.main.model.PreviewSettings;
import com.solvilix.words.learning.main.model.impl.PreviewSettingsImpl;
import com.solvilix.words.learning.main.view2.LearningCardView;
import com.solvilix.words.learning.main.contract.CardView2;
import com.solvilix.words.learning.main.view.ProgressView;
import com.solvilix.words.learning.main.view.WordInfoView;
import com.solvilix.words.learning.main.view.WordInfoView.WordInfoData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The model is a PreviewSettings; getModel() supplies the example lookups and the preview-guided
 * flag used below.
 */
public class DefinitionPresenter extends AbstractView<PreviewSettings> implements LearningCardView {

    private WordInfoView view;

    private ProgressView counterView;

    private Listener listener;

    /**
     * Record last passed to bindWord; hideCard and nextCard read it from the card callbacks, so
     * they rely on a record having been bound.
     */
    private LearningRecord word;

    /**
     * Audio type of the last entry built with audio in buildAudioItem; it stays null until such an
     * entry is built, and showCard then takes the UK list because null is not US.
     */
    private AudioType audioType;

    @Override
    protected PreviewSettings createModel() {
        return new PreviewSettingsImpl();
    }

    @Override
    protected void onStart() {
        // The view and counterView are resolved only here, and bindWord and setLoading dereference
        // them, so onStart has to run first.
        this.view = getPlugin(WordInfoView.class);
        this.counterView = view.getPlugin(ProgressView.class);
        this.view.setComponent(new CardView2() {
            @Override
            public void clearCards() {
                // Reports onAnswerWrong and then onRecognize to the presenter's Listener; nothing
                // happens when no listener is set.
                if (listener != null) {
                    listener.onAnswerWrong();
                    listener.onRecognize();
                }
            }

            @Override
            public void showCard(final WordInfoView.WordInfoData.WordInfoItem word,
                                 final CardListener listener) {
                // Here word and listener are the parameters, which shadow the presenter's record
                // and Listener fields.
                if (word == null) {
                    return;
                }
                // The example lookup runs on the io scheduler and delivers on the main thread, and
                // addSubscription ties it to the presenter's subscriptions.
                addSubscription(getModel().getExamples(word.id)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<List<Example>>() {
                            @Override
                            public void onSuccess(List<Example> data) {
                                if (data == null || data.isEmpty()) {
                                    return;
                                }
                                // Only the first example is used: its US URL list is taken when
                                // audioType is US, otherwise the UK list, so a null or MUTE
                                // audioType yields the UK URLs.
                                Example example = data.get(0);
                                List<String> urlList = new ArrayList<>();
                                if (audioType == AudioType.US) {
                                    urlList.addAll(example.audioAddresses.us);
                                } else {
                                    urlList.addAll(example.audioAddresses.uk);
                                }
                                if (listener != null) {
                                    // The item's sentences are replaced with the example audio
                                    // URLs before the card listener is told to show it.
                                    word.sentences = urlList;
                                    listener.onCardShow(word);
                                }
                            }

                            @Override
                            public void onFailure(RespException error) {
                                // When the lookup fails, the card listener gets onCardHide for the
                                // same item.
                                if (listener != null) {
                                    listener.onCardHide(word);
                                }
                            }
                        }));
            }

            @Override
            public void hideCard() {
                // Opens note creation with the bound record's creation time and the plan id from
                // its config.
                view.openNoteCreate(word.getCreatedAt(), word.getBundle().getConfig().getPlanId());
            }

            @Override
            public void nextCard() {
                long createTime = word.getCreatedAt();
                // Notes and config are serialised to JSON separately, and each falls back to an
                // empty string when the bundle or that part is null.
                String notesJson = word != null && word.getBundle() != null && word.getBundle().getNotes() != null ?
                        Model.toJson(word.getBundle().getNotes()) : "";
                String contentJson = word != null && word.getBundle() != null && word.getBundle().getConfig() != null ?
                        Model.toJson(word.getBundle().getConfig()) : "";
                view.openNoteDetail(createTime, notesJson, contentJson);
            }

            @Override
            public void finishCards() {
                // Sets the flag that showContent reads through isPreviewGuided, so later previews
                // hide the example guide.
                getModel().markPreviewGuided();
            }
        });
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        if (this.view != null) {
            // Stops any playing audio before the view reference is dropped.
            view.stopAudio();
        }
        this.view = null;

        EventBusUtils.unregister(this);
    }

    /**
     * A null record is ignored and leaves the previous record bound. Counters are shown before
     * content, and the view is made visible last through setLoading(true).
     */
    public void bindWord(LearningRecord word, boolean isFirstLearn, boolean isTest) {
        if (word == null) {
            return;
        }

        this.word = word;

        showCounters(word.getCounter());
        showContent(word, isFirstLearn, isTest);

        setLoading(true);
    }

    public void setLoading(boolean loading) {
        // Passes the flag straight to the view's visibility, so true shows the view.
        view.setVisible(loading);
    }

    private void showCounters(ReviewCounter data) {
        if (data != null) {
            // Copies the five counters into ProgressData2 in max, read, listen, write, speak
            // order; a null counter leaves the progress view untouched.
            ProgressView.ProgressData2 progress = new ProgressView.ProgressData2(data.getMaxCount(),
                    data.getReadCount(),
                    data.getListenCount(),
                    data.getWriteCount(),
                    data.getSpeakCount());
            counterView.showProgress(progress);
        }
    }

    private void showContent(LearningRecord word, boolean isFirstLearn, boolean isTest) {
        if (word == null) {
            return;
        }
        WordDetailBundle bundle = word.getBundle();
        if (bundle == null) {
            return;
        }

        // Fields not set below keep their defaults, so a bundle without config, entries or notes
        // still produces a preview.
        WordInfoData wordInfoData = new WordInfoData();
        if (bundle.getConfig() != null) {
            StudyPlanConfig config = bundle.getConfig();
            wordInfoData.word = config.getDescription();
            wordInfoData.pron = config.getCoverUrl();
            wordInfoData.audioUrl = config.getIconUrl();
            // In test mode auto-play is disabled, and isCollins simply follows isFirstLearn.
            wordInfoData.disableAutoPlay = isTest;
            wordInfoData.isCollins = isFirstLearn;

            // On a first learn, pos and definition come from the first definition id and the first
            // example id; otherwise they come from the first pronunciation id and the first word
            // id. An empty list leaves its field unset.
            if (isFirstLearn) {
                if (config.getDefinitionIds().size() > 0) {
                    wordInfoData.pos = config.getDefinitionIds().get(0);
                }
                if (config.getExampleIds().size() > 0) {
                    wordInfoData.definition = config.getExampleIds().get(0);
                }
            } else {
                if (config.getPronunciationIds().size() > 0) {
                    wordInfoData.pos = config.getPronunciationIds().get(0);
                }
                if (config.getWordIds().size() > 0) {
                    wordInfoData.definition = config.getWordIds().get(0);
                }
            }
        }
        if (bundle.getEntries() != null) {
            WordEntryList entryList = bundle.getEntries();
            // Entry 0 becomes the normal item and entry 1 the collins item; with only one entry,
            // collinsItem is null.
            wordInfoData.normalItem = buildAudioItem(0, entryList);
            wordInfoData.collinsItem = buildAudioItem(1, entryList);
        }
        if (bundle.getNotes() != null) {
            NoteContentGroup noteContentGroup = bundle.getNotes();
            // Primary note 0 is preferred. Only when it is missing are secondary notes 0 and 1
            // used as the normal and collins notes, so collinsNotes is set only on that fallback
            // path.
            wordInfoData.normalNotes = buildNoteItem(0, noteContentGroup);
            if (wordInfoData.normalNotes == null) {
                wordInfoData.normalNotes = buildCommentItem(0, noteContentGroup);
                wordInfoData.collinsNotes = buildCommentItem(1, noteContentGroup);
            }
        }
        // The example guide stays visible until finishCards has marked the preview as guided.
        view.setExampleGuideVisible(!getModel().isPreviewGuided());
        view.showPreview(wordInfoData);
    }

    private WordInfoData.WordInfoItem buildAudioItem(int index, WordEntryList entryList) {
        // A missing entry list or an out-of-range index returns null instead of throwing; for
        // example, index 1 with a single entry gives null.
        if (entryList.getEntries() == null || index < 0 || index >= entryList.getEntries().size()) {
            return null;
        }
        WordEntry entry = entryList.getEntries().get(index);
        if (entry == null) {
            return null;
        }
        // A WordInfoItem is an inner-class instance and needs an enclosing WordInfoData, so a
        // throwaway one is created.
        WordInfoData.WordInfoItem item = new WordInfoData().new WordInfoItem();
        item.text = entry.getWord();
        item.meaning = entry.getMeaning();

        // An entry counts as having audio only when it has a non-blank audio name and at least one
        // URL; otherwise text and meaning are returned with hasAudio false, and audioType is left
        // unchanged.
        if (entry.getAudioAddr() == null || StringUtils.isBlank(entry.getAudioAddr().audioName)
                || entry.getAudioAddr().audioUrlList == null
                || entry.getAudioAddr().audioUrlList.size() <= 0) {
            item.hasAudio = false;
            return item;
        }

        item.hasAudio = true;
        // Each call that reaches this point overwrites the shared audioType, so after showContent
        // it holds entry 1's type if that entry has audio, and entry 0's otherwise.
        audioType = entry.getAudioAddr() == null ? AudioType.MUTE : entry.getAudioAddr().audioType;
        // The file name is derived from the audio name and the type, and the entry's URL list is
        // passed on as the item's sentences.
        item.audioFileName = AudioFileNames.getAudioFileNameForType(entry.getAudioAddr().audioName, audioType);
        item.sentences = entry.getAudioAddr().audioUrlList;
        return item;
    }

    private WordInfoData.WordInfoSection buildNoteItem(int index, NoteContentGroup noteContentGroup) {
        // Uses the same bounds and null checks as buildAudioItem, applied to the primary notes.
        if (noteContentGroup.getPrimaryNotes() == null
                || index < 0 || index >= noteContentGroup.getPrimaryNotes().size()) {
            return null;
        }
        NoteContent content = noteContentGroup.getPrimaryNotes().get(index);
        if (content == null) {
            return null;
        }
        WordInfoData.WordInfoSection item = new WordInfoData().new WordInfoSection();
        item.text = content.getContent();
        item.author = content.getNickName();
        return item;
    }

    private WordInfoData.WordInfoSection buildCommentItem(int index, NoteContentGroup noteContentGroup) {
        // Mirrors buildNoteItem but reads the secondary notes.
        if (noteContentGroup.getSecondaryNotes() == null
                || index < 0 || index >= noteContentGroup.getSecondaryNotes().size()) {
            return null;
        }
        NoteContent content = noteContentGroup.getSecondaryNotes().get(index);
        if (content == null) {
            return null;
        }
        WordInfoData.WordInfoSection item = new WordInfoData().new WordInfoSection();
        item.text = content.getContent();
        item.author = content.getNickName();
        return item;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onEventMainThread(QuestionList questionList) {
        // Handler for a posted QuestionList; the event's content is not read, and its only effect
        // is to dismiss the view's search.
        view.dismissSearch();
    }

    /**
     * Receives the two calls made from clearCards.
     */
    public interface Listener {

        void onAnswerWrong();

        void onRecognize();
    }
}
