/*
 * Builds the study explore screen for one word and relays user actions to an ExploreListener
 * presenter. The constructor inflates one layout and looks up fixed containers. The word card,
 * root list, affix, example and note widgets are each created on their first show call, and each
 * widget's view is appended to its own container. The dueItemIds list mirrors the rows in the due
 * message container, so each row is added once and the area is emptied when only its divider is
 * left. showSummary drops the widget references and unregisters from the event bus; clearContent
 * registers with the event bus so that one ActivityMessage can be handled.
 */
package com.solvilix.words.learning.study.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.ViewAnimUtils;
import com.solvilix.biz.misc.message.ActivityMessage;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.words.R;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.solvilix.words.common.model.AffixesData;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.TextPair;
import com.solvilix.words.common.model.WordBranch;
import com.solvilix.words.home.user.WordsMarketActivity;
import com.solvilix.words.learning.main.AffixesActivity;
import com.solvilix.words.learning.main.RootsActivity;
import com.solvilix.words.learning.movie.list.MovieExampleListActivity;
import com.solvilix.words.learning.note.NoteDetailActivity;
import com.solvilix.words.learning.note.NoteModifyActivity;
import com.solvilix.words.learning.study.presenter.listener.ExploreListener;
import com.solvilix.words.learning.study.view.IExploreView;
import com.solvilix.words.learning.study.widget.AffixesWidget;
import com.solvilix.words.learning.study.widget.CollinsWordWidget;
import com.solvilix.words.learning.study.widget.NormalWordWidget;
import com.solvilix.words.learning.study.widget.StudyControlWidget;
import com.solvilix.words.learning.study.widget.card.WordCardList;
import com.solvilix.words.learning.study.widget.example.ExampleListWidget;
import com.solvilix.words.learning.study.widget.note.NoteWidget;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Serves both as the view the presenter drives and as the click listener for the two layout views
 * wired in the constructor.
 */
public class ExploreViewImpl extends SBMvpView<ExploreListener> implements View.OnClickListener, IExploreView {
    /**
     * Root of the inflated layout. getContentView returns it, setLocked writes its visibility and
     * isReviewing reads that visibility.
     */
    private final View rootView;

    private final NestedScrollView wordScrollView;

    private final ViewGroup exploreContainer;
    private final ViewGroup controlContainer;
    private final ViewGroup wordContainer;
    /**
     * Holds an orange divider followed by one row per due code, kept in step with dueItemIds.
     */
    private final ViewGroup dueMsgContainer;
    private final ViewGroup rootContainer;
    private final ViewGroup affixContainer;
    private final ViewGroup exampleContainer;
    private final ViewGroup noteContainer;

    /**
     * Click target whose listener showRetry sets and showExplanation clears; setShowAnswer
     * controls whether it is shown.
     */
    private final View noLongerView;
    private final TextView repealInfoText;
    private final View repealView;

    /**
     * Not final because showSummary sets it to null; setStudyMode checks for that.
     */
    private StudyControlWidget studyControlWidget;

    private NormalWordWidget wordWidget;
    private CollinsWordWidget detailWidget;
    private ExampleListWidget exampleWidget;
    private AffixesWidget affixWidget;
    private WordCardList rootsWidget;
    private NoteWidget noteWidget;

    /**
     * Codes of the rows in dueMsgContainer, in the order they were added, with the value 1
     * standing for the divider that is always added first.
     */
    private List<Integer> dueItemIds;
    private final View errorReportGuide;
    private final View sureView;

    private AnalyticsTracker learningData;

    /**
     * Field lookups must finish before setupListeners runs, because it wires sureView and
     * studyControlWidget.
     */
    public ExploreViewImpl(Activity activity) {
        super(activity);

        learningData = new AnalyticsTracker(activity);

        // Inflated with no parent, so whoever hosts this view takes it from getContentView and
        // attaches it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_study_explore, null);

        wordScrollView = (NestedScrollView) rootView.findViewById(R.id.study_explore_word_scrollview);

        exploreContainer = (ViewGroup) rootView.findViewById(R.id.study_explore_container);

        controlContainer = (ViewGroup) rootView.findViewById(R.id.study_explore_container_control);
        wordContainer = (ViewGroup) rootView.findViewById(R.id.study_explore_word_container);

        dueMsgContainer = (ViewGroup) rootView.findViewById(R.id.study_explore_due_msg_container);

        rootContainer = (ViewGroup) rootView.findViewById(R.id.study_explore_root_container);
        affixContainer = (ViewGroup) rootView.findViewById(R.id.study_explore_affix_container);
        exampleContainer = (ViewGroup) rootView.findViewById(R.id.study_explore_example_container);
        noteContainer = (ViewGroup) rootView.findViewById(R.id.study_explore_note_container);

        // The extension layout and noLongerView share this class's onClick, which tells them apart
        // by view id.
        rootView.findViewById(R.id.study_explore_layout_extension).setOnClickListener(this);
        noLongerView = rootView.findViewById(R.id.study_explore_no_longer);
        noLongerView.setOnClickListener(this);
        repealInfoText = (TextView) rootView.findViewById(R.id.study_explore_tv_repeal_info);
        repealView = rootView.findViewById(R.id.study_explore_tv_repeal);

        studyControlWidget = new StudyControlWidget(activity, controlContainer);

        // From API 21 the control bar gets a shadow through elevation; older versions get a shaped
        // background drawable instead.
        if (isElevationSupported()) {
            ViewCompat.setElevation(controlContainer, getActivity().getResources().getDimensionPixelOffset(R.dimen.height10));
        } else {
            controlContainer.setBackgroundResource(R.drawable.bg_word_study_repeal_shape);
        }

        // The list is empty after construction, and setDueType reads an empty list as meaning the
        // divider has not been added yet.
        if (dueItemIds == null) {
            dueItemIds = new ArrayList<>();
        }
        dueItemIds.clear();

        errorReportGuide = rootView.findViewById(R.id.words_error_report_guide_root);
        // Consumes clicks so they do not reach the views below the guide
        errorReportGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        sureView = rootView.findViewById(R.id.iv_sure);

        setupListeners();
    }

    private void setupListeners() {
        studyControlWidget.setListener(new StudyControlWidget.ControlClickAdapter() {
            @Override
            public void onGreenClick() {
                // Every callback here skips the call when getEventListener() returns null, so events arriving
                // before then are dropped.
                if (getEventListener() != null) {
                    getEventListener().onStart();
                }
            }
        });

        // The confirm icon in the layout asks the presenter to collapse through onCollapse.
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getEventListener() != null) {
                    getEventListener().onCollapse();
                }
            }
        });
    }

    @Override
    public void setRefreshing(boolean active) {
        // Shows the container that holds the WordCardList from showExamples when true, and removes
        // it from layout when false.
        rootContainer.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        // Shows or removes the container filled by showAffixes.
        affixContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisible(boolean visible) {
        // Shows or removes the container filled by setAudioState.
        exampleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCurrentTime(final long id) {
        // Opens AffixesActivity for the given id; no view state changes here.
        getActivity().startActivity(AffixesActivity.newIntent(getActivity(), id));
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void setStudyMode(int mode) {
        // The summary-mastered mode hides the control bar and any other mode shows it.
        // setVisibility is only called when the bar is not already visible.
        if (mode == StudyControlWidget.STUDY_MODE_SUMMARY_MASTERED) {
            controlContainer.setVisibility(View.GONE);
        } else {
            if (controlContainer.getVisibility() != View.VISIBLE) {
                controlContainer.setVisibility(View.VISIBLE);
            }
        }
        // studyControlWidget is null after showSummary, so from then on only the bar's visibility
        // follows the mode.
        if (studyControlWidget != null) {
            studyControlWidget.setMode(mode);
        }
    }

    @Override
    public void setLocked(boolean locked) {
        if (rootView != null) {
            // INVISIBLE rather than GONE keeps the hidden root's layout space. isReviewing is true
            // only while this call has left the root VISIBLE.
            rootView.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private boolean isElevationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void showRetry() {
        // Undoes showExplanation. It shows repealView, attaches the click listener to noLongerView
        // again and scrolls the word pane back to its top.
        repealInfoText.setText("今天不再安排学习");
        repealView.setVisibility(View.VISIBLE);
        noLongerView.setOnClickListener(this);
        wordScrollView.scrollTo(0, 0);
    }

    @Override
    public void showWordDetail(StudyPlanConfig vocabularyData, int collinsRank, boolean switched) {
        Log.e("word", "ExploreViewImpl renderWordWidget: vocabularyData:" + (vocabularyData == null? "null" : vocabularyData));
        // Ranks 1 and 2 use CollinsWordWidget, and any other rank uses NormalWordWidget. Each is
        // built once, added to wordContainer and reused, while the other is hidden so that only
        // one card shows. Example: rank 2 shows detailWidget and binds with the flag false, rank 1
        // binds with the flag true, and rank 0 shows wordWidget.
        if (collinsRank == 1 || collinsRank == 2) {
            if (detailWidget == null) {
                detailWidget = new CollinsWordWidget(getActivity());
                detailWidget.setListener(new CollinsWordWidget.CollinsListener() {
                    @Override
                    public void onCardClick() {
                        if (getEventListener() != null) {
                            getEventListener().onFinish();
                        }
                    }

                    @Override
                    public void onCollapsed() {
                        // Collapsing the card shortens the content, so the scroll view is sent
                        // back to its top.
                        wordScrollView.fullScroll(View.FOCUS_UP);
                    }

                    @Override
                    public void onExampleSelected(int position, int sentence) {
                        if (getEventListener() != null) {
                            getEventListener().onItemSelected(position, sentence);
                        }
                    }

                    @Override
                    public void onErrorReported() {
                        if (getEventListener() != null) {
                            getEventListener().onExpand();
                        }
                    }
                });
                View view = detailWidget.getView();
                // A null view is not added, but the widget is still kept and bound below.
                if (view != null) {
                    wordContainer.addView(view);
                }
            }
            if (wordWidget != null) {
                wordWidget.setVisible(false);
            }
            detailWidget.setVisible(true);
            detailWidget.bind(vocabularyData, collinsRank == 1, switched);
        } else {
            if (wordWidget == null) {
                wordWidget = new NormalWordWidget(getActivity());
                wordWidget.setListener(new NormalWordWidget.NormalListener() {
                    @Override
                    public void onCardClick() {
                        if (getEventListener() != null) {
                            getEventListener().onFinish();
                        }
                    }

                    @Override
                    public void onErrorReported() {
                        if (getEventListener() != null) {
                            getEventListener().onExpand();
                        }
                    }
                });
                View view = wordWidget.getView();
                if (view != null) {
                    wordContainer.addView(view);
                }
            }
            if (detailWidget != null) {
                detailWidget.setVisible(false);
            }
            wordWidget.setVisible(true);
            wordWidget.bind(vocabularyData);
        }
    }

    @Override
    public void showExamples(List<TextPair> examples) {
        // This list goes into rootContainer, not exampleContainer. It is built once, and each call
        // replaces its words.
        if (rootsWidget == null) {
            rootsWidget = new WordCardList(getActivity());
            rootsWidget.setListener(new WordCardList.CardListListener() {
                @Override
                public void onMoreClick() {
                    if (getEventListener() != null) {
                        getEventListener().onSkip();
                    }
                }

                @Override
                public void onItemClick(int id) {
                    if (getEventListener() != null) {
                        getEventListener().onLevelChanged(id);
                    }
                }
            });
            View view = rootsWidget.getView();
            if (view != null) {
                rootContainer.addView(view);
            }
        }
        rootsWidget.showWords(examples);
    }

    @Override
    public void showAffixes(final long id, String word, AffixesData affixesData) {
        if (affixWidget == null) {
            affixWidget = new AffixesWidget(getActivity());
            View view = affixWidget.getView();
            if (view != null) {
                affixContainer.addView(view);
            }
        }

        // Set on every call, not only at creation, because the listener captures this call's id
        // and has to report the latest word.
        affixWidget.setListener(new AffixesWidget.AffixesListener() {
            @Override
            public void onMoreClick() {
                if (getEventListener() != null) {
                    getEventListener().onTimeChanged(id);
                }
            }
        });
        // Starts empty, so the widget is still bound when there is no affix data.
        String wordBranch = "";
        // Picks the first branch word that is not blank and differs from word, and only when the
        // tree's root node has children. Example: word "act" with branches "", "act", "action"
        // binds "action"; if every branch is blank or equal to word, the value stays empty.
        if (affixesData != null && !affixesData.getWordTree().isChildEmpty(affixesData.getWordTree().getRootNode())) {
            List<WordBranch.BranchItem> wordBranches = affixesData.getWordbranch().getWordbranchList();
            int size = wordBranches.size();
            for (int i = 0; i < size; i++) {
                WordBranch.BranchItem branchItem = wordBranches.get(i);
                String item = branchItem.branchWord;
                if (StringUtils.isNotBlank(item) && !StringUtils.equals(item, word)) {
                    wordBranch = item;
                    break;
                }
            }
        }
        affixWidget.bind(word, wordBranch);
    }

    @Override
    public void setAudioState(ExampleListWidget.ExampleData data) {
        // Builds the example list in exampleContainer on the first call. setProgress,
        // setPageIndex, setLevel and showNextWord act on this widget and do nothing before it
        // exists.
        if (exampleWidget == null) {
            exampleWidget = new ExampleListWidget(getActivity());
            exampleWidget.setListener(new ExampleListWidget.ExampleListener() {
                @Override
                public void onPlayRequested(int page) {
                    if (getEventListener() != null) {
                        getEventListener().onPageChanged(page);
                    }
                }

                @Override
                public void onErrorReport(int position) {
                    if (getEventListener() != null) {
                        getEventListener().onItemClick(position);
                    }
                }

                @Override
                public void onWordClicked(String word) {
                    if (getEventListener() != null) {
                        getEventListener().onSearch(word);
                    }
                }

                @Override
                public void onMoreClick() {
                    if (getEventListener() != null) {
                        getEventListener().onComplete();
                    }
                }
            });
            View view = exampleWidget.getView();
            if (view != null) {
                exampleContainer.addView(view);
            }
        }
        // Each call hands the widget the new data.
        exampleWidget.setData(data);
    }

    @Override
    public void showNotes(List<NoteContent> myNotes, List<NoteContent> hotNotes) {
        // Builds the note widget once in noteContainer, and each call replaces both note lists.
        if (noteWidget == null) {
            noteWidget = new NoteWidget(getActivity());
            noteWidget.setListener(new NoteWidget.NoteListener() {
                @Override
                public void onMoreClick() {
                    if (getEventListener() != null) {
                        getEventListener().onRefresh();
                    }
                }

                @Override
                public void onHideRecommended(boolean visible) {
                    if (getEventListener() != null) {
                        getEventListener().onToggle(visible);
                    }
                }

                // The relay maps the widget's delete callback to onNoteSaved and its collect
                // callback to onNoteDeleted, so both sides must change together.
                @Override
                public void onNoteDeleted(NoteContent note) {
                    if (getEventListener() != null) {
                        getEventListener().onNoteSaved(note);
                    }
                }

                @Override
                public void onNoteCollected(NoteContent noteContent) {
                    if (getEventListener() != null) {
                        getEventListener().onNoteDeleted(noteContent);
                    }
                }

                @Override
                public void onNoteEdited(NoteContent noteContent) {
                    if (getEventListener() != null) {
                        getEventListener().onNoteEdited(noteContent);
                    }
                }
            });
            View view = noteWidget.getView();
            if (view != null) {
                noteContainer.addView(view);
            }
        }
        noteWidget.setNotes(myNotes, hotNotes);
    }

    @Override
    public void showEmpty() {
        // Pauses whichever word widgets exist. showCompletion stops them and resetAudio resumes
        // them in the same way, and a hidden widget receives the call as well.
        if (detailWidget != null) {
            detailWidget.onPause();
        }
        if (wordWidget != null) {
            wordWidget.onPause();
        }
    }

    @Override
    public void setProgress(int progress) {
        if (exampleWidget != null) {
            // The value is passed on as the audio loading indicator. Before setAudioState has
            // created the widget, the call is dropped.
            exampleWidget.showAudioLoading(progress);
        }
    }

    @Override
    public void setPageIndex(int page) {
        if (exampleWidget != null) {
            // Stops the example audio for the given page.
            exampleWidget.stopAudio(page);
        }
    }

    @Override
    public void showCompletion() {
        if (detailWidget != null) {
            detailWidget.onStop();
        }
        if (wordWidget != null) {
            wordWidget.onStop();
        }
    }

    @Override
    public void resetAudio() {
        if (detailWidget != null) {
            detailWidget.onResume();
        }
        if (wordWidget != null) {
            wordWidget.onResume();
        }
    }

    @Override
    public void setLevel(int position) {
        if (exampleWidget != null) {
            // Starts the example audio at the given position.
            exampleWidget.playAudio(position);
        }
    }

    @Override
    public void showHint(long id, String wordText, String ptText) {
        // Opens the note detail screen for this word.
        getActivity().startActivity(NoteDetailActivity.createIntent(getActivity(), id, wordText, ptText));
    }

    @Override
    public void finishRefresh() {
        if (noteWidget != null) {
            // Forwards the call to the note widget as a title tap.
            noteWidget.onTitleTapped();
        }
    }

    @Override
    public void removeNote(NoteContent note) {
        if (noteWidget != null) {
            noteWidget.removeNote(note);
        }
    }

    @Override
    public void showMeaning() {
        if (noteWidget != null) {
            noteWidget.refresh();
        }
    }

    @Override
    public void addNote(NoteContent note) {
        if (noteWidget != null) {
            noteWidget.markCollected(note);
        }
    }

    @Override
    public void updateNote(long id, NoteContent content) {
        // Opens the note editor with the content to change.
        getActivity().startActivity(NoteModifyActivity.createIntent(getActivity(), id, content));
    }

    @Override
    public void showAnswer(int id, long questionId, String text) {
        // Passes questionId first and id second to RootsActivity.
        getActivity().startActivity(RootsActivity.newIntent(getActivity(), questionId, id, text));
    }

    @Override
    public void setScore(int type) {
        // Codes 17, 18, 19 and 20 each open their own web page, and these are the same codes
        // createDueItem has messages for. Any other code builds the intent builder but starts
        // nothing.
        WebPageIntentBuilder builder = new WebPageIntentBuilder(getActivity())
                .setHandler(DefaultWebViewListener.class);

        switch (type) {
            case 17:
                builder.setUrl("https://www.vocab-app.example/bdc/mobile/market/applet/roots");
                getActivity().startActivity(builder.build());
                break;
            case 20:
                builder.setUrl("https://www.vocab-app.example/bdc/mobile/market/applet/affixes");
                getActivity().startActivity(builder.build());
                break;
            case 18:
                builder.setUrl("https://www.vocab-app.example/track/s/cf654/1813edca1/");
                getActivity().startActivity(builder.build());
                break;
            case 19:
                builder.setUrl("https://www.vocab-app.example/track/s/cf654/cb723db1f/");
                getActivity().startActivity(builder.build());
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Shows or removes the container filled by showNotes.
        noteContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShowAnswer(boolean visible) {
        if (noLongerView != null) {
            noLongerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void clearContent() {
        // Records the tap, opens WordsMarketActivity and then registers with the event bus, so
        // that a later ActivityMessage reaches onEventMainThread.
        learningData.onClickExtensionPackageEntry();
        getActivity().startActivity(new Intent(getActivity(), WordsMarketActivity.class));
        registerEventBus();
    }

    @Override
    public void showNextWord() {
        if (exampleWidget != null) {
            // Clears the selected example item, if the example widget exists.
            exampleWidget.clearItemSelection();
        }
    }

    @Override
    public boolean isReviewing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showExplanation() {
        repealView.setVisibility(View.GONE);
        // With the listener removed, taps on noLongerView no longer reach onPause until showRetry
        // attaches it again.
        noLongerView.setOnClickListener(null);
        repealInfoText.setText("稍后将继续安排这个单词的学习");
    }

    @Override
    public void editNote(NoteContent modifiedContent) {
        if (noteWidget != null) {
            noteWidget.updateNote(modifiedContent);
        }
    }

    @Override
    public void setElapsedTime(int index, long elapsed) {
        if (detailWidget != null) {
            // The cast keeps only the low 32 bits, so elapsed values above Integer.MAX_VALUE wrap
            // around.
            detailWidget.updateItem(index, (int) elapsed);
        }
    }

    @Override
    public void showSummary() {
        // Drops every widget reference, empties dueItemIds and unregisters from the event bus.
        // Views already added to the containers are left in place, and a later show call builds a
        // new widget and appends its view.
        wordWidget = null;
        detailWidget = null;
        noteWidget = null;
        dueItemIds.clear();
        exampleWidget = null;
        affixWidget = null;
        rootsWidget = null;
        studyControlWidget = null;
        EventBusUtils.unregister(this);
    }

    @Override
    public void setDuration(int duration) {
        // Removes one due code, and clears the whole area once only the divider is left. Example:
        // with ids [1, 17, 18], setDuration(17) leaves [1, 18]; setDuration(18) then leaves [1],
        // so the list and the container are emptied and the next setDueType adds a fresh divider.
        if (dueItemIds.contains(duration)) {
            // The Integer cast selects List.remove(Object). Without it, remove(int) would treat
            // the code as an index.
            dueItemIds.remove((Integer) duration);
        }
        // Only the divider is left, so drop the whole due message area
        if (dueItemIds.size() == 1 && dueMsgContainer != null) {
            dueItemIds.clear();
            dueMsgContainer.removeAllViews();
        }
    }

    @Override
    public void showSentence(long id, String contentEn, String contentCn) {
        // Only the English and Chinese text are passed on; id is not used.
        getActivity().startActivity(MovieExampleListActivity.createIntent(getActivity(), contentEn, contentCn));
    }

    @Override
    public void setDueType(int type) {
        // Adds the divider before the first row and one row per distinct code. Example: calling
        // setDueType(17) twice on an empty list adds the divider and one row, leaving [1, 17].
        if (dueItemIds.isEmpty()) {
            dueMsgContainer.addView(createDivider());
            dueItemIds.add(1);//divider
        }
        if (!dueItemIds.contains(type)) {
            dueMsgContainer.addView(createDueItem(type));
            dueItemIds.add(type);
        }
    }

    @Override
    public void scrollToTop() {
        // Shows the error report guide overlay; showSpinner hides it again.
        errorReportGuide.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSpinner() {
        errorReportGuide.setVisibility(View.GONE);
    }

    public View createDueItem(final int duration) {
        // Inflates one due row with no parent, because the caller adds it to dueMsgContainer.
        final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_widget_study_due_item, null);
        TextView dueType = (TextView) itemView.findViewById(R.id.tv_due_msg);
        final View iconClose = itemView.findViewById(R.id.iv_close);
        String dueMsg = "";
        // Only codes 17 to 20 get a message. Any other code leaves the message empty, so the row
        // is created GONE but is still returned and added.
        switch (duration) {
            case 17:
                dueMsg = "你的智慧词根到期啦_(:з」∠)_";
                break;
            case 18:
                dueMsg = "你的柯林斯词典到期啦_(:з」∠)_";
                break;
            case 19:
                dueMsg = "你的牛津英汉词典到期啦_(:з」∠)_";
                break;
            case 20:
                dueMsg = "你的派生联想到期啦_(:з」∠)_";
                break;
        }
        itemView.setVisibility(StringUtils.isNotBlank(dueMsg) ? View.VISIBLE : View.GONE);
        dueType.setText(dueMsg);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row relays its code through onModeChanged.
                if (getEventListener() != null) {
                    getEventListener().onModeChanged(duration);
                }
            }
        });
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates from the current measured height down to 0, with a duration argument of
                // 200. The row collapses but is not removed, and this handler does not touch
                // dueItemIds; setDuration does that.
                int height = itemView.getHeight();
                ViewAnimUtils.animateHeight(itemView, height, 0.0F, 200);
                if (getEventListener() != null) {
                    getEventListener().onScoreChanged(duration);
                }
            }
        });
        return itemView;
    }

    @Override
    public void onClick(View v) {
        // Both ids are registered in the constructor. noLongerView reaches this only while its
        // listener is attached.
        switch (v.getId()) {
            case R.id.study_explore_no_longer:
                if (getEventListener() != null) {
                    getEventListener().onPause();
                }
                break;
            case R.id.study_explore_layout_extension:
                if (getEventListener() != null) {
                    getEventListener().onNext();
                }
                break;
            default:
                break;
        }
    }

    public View createDivider() {
        // A full-width, 1 pixel high orange line placed above the due rows.
        View view = new View(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundResource(R.color.color_fea_orange);
        return view;
    }

    private void registerEventBus() {
        EventBusUtils.register(this);
    }

    /**
     * Handles only the first ActivityMessage after clearContent, because it unregisters itself
     * right away. It then records the event and calls onPrevious on the presenter.
     */
    public void onEventMainThread(ActivityMessage message){
        learningData.onGetNewExtensionPackageAvailable();
        EventBusUtils.unregister(this);
        if (getEventListener() != null) {
            getEventListener().onPrevious();
        }
    }
}
