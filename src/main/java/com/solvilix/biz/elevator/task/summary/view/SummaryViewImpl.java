/*
 * Android view for the word summary. It inflates a layout whose RecyclerView shows an optional
 * text header followed by one row per word, through a MultiTypeAdapter with one binder per item
 * type. Row callbacks from VocabularyBinder resolve the tapped position in items and then play the
 * word's audio, report a word tap, or mark the word added and report the action to the presenter's
 * listener. The presenter later calls back with updateLearningId or updateAddState for the same
 * position, so items must keep the positions the adapter was given.
 */
package com.solvilix.biz.elevator.task.summary.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.AudioAddresses;
import com.solvilix.biz.common.model.Pronunciations;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.StorageUtils;
import com.solvilix.biz.common.utils.WordAudioPlayer;
import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.sdk.VocabularyInfo;
import com.solvilix.biz.elevator.task.listen.player.TaskPlayer;
import com.solvilix.biz.elevator.task.summary.adapter.DescriptionBinder;
import com.solvilix.biz.elevator.task.summary.adapter.DescriptionItem;
import com.solvilix.biz.elevator.task.summary.adapter.SummaryItem;
import com.solvilix.biz.elevator.task.summary.adapter.VocabularyBinder;
import com.solvilix.biz.elevator.task.summary.adapter.VocabularyItem;
import com.solvilix.biz.elevator.task.summary.decoration.SummaryDividerDecoration;
import com.solvilix.biz.elevator.task.summary.presenter.SummaryEventListener;
import com.solvilix.biz.elevator.task.summary.data.VocabularyWrapper;
import com.solvilix.biz.elevator.tracking.ElevatorTraceLogger;
import com.solvilix.biz.misc.image.AnimationSwitcher;
import com.solvilix.biz.vocabularybook.worddetail.activity.VocabularyDetailActivity;
import com.solvilix.tools.media.MediaRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SummaryViewImpl extends SBMvpView<SummaryEventListener> implements SummaryView {

    /**
     * Switches the tapped play button between a static image and an animation during playback.
     */
    private AnimationSwitcher audioButton;

    private View rootView;
    private RecyclerView recyclerView;

    /**
     * Rows by adapter position: an optional DescriptionItem first, then one VocabularyItem per
     * word; every row callback indexes into this list.
     */
    private List<SummaryItem> items;

    private String sourceId;

    private MultiTypeAdapter adapter;
    private VocabularyBinder wordItemBinder;
    private DescriptionBinder summaryItemBinder;

    private TaskPlayer audioPlayer;
    private File audioDir;
    /**
     * Recorded by showVocabularies and reused when updateLearningId rebuilds a row.
     */
    public boolean autoAdd;

    public SummaryViewImpl(Activity activity) {
        super(activity);
        audioButton = new AnimationSwitcher(activity,
                R.drawable.biz_elevator_icon_summary_play_audio,
                R.drawable.biz_elevator_icon_summary_pronounce_play_01);
        rootView = LayoutInflater.from(activity).inflate(R.layout.biz_elevator_layout_summary_view, null);
        audioPlayer = new TaskPlayer(activity);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.vocabulary_list);
        recyclerView.addItemDecoration(new SummaryDividerDecoration(activity, LinearLayoutManager.VERTICAL));
        items = new ArrayList<>();
        adapter = new MultiTypeAdapter();
        wordItemBinder = new VocabularyBinder(new VocabularyBinder.VocabularyCallback() {
            @Override
            public void onPlayClick(int position, ImageView button) {
                playAudio(position, button);
            }

            @Override
            public void onItemClick(int position) {
               SummaryViewImpl.this.onItemClick(position);
            }

            @Override
            public void onAddClick(int position, TextView textView) {
                markAdded(position, textView);
            }
        });
        summaryItemBinder = new DescriptionBinder();
        adapter = new MultiTypeAdapter();
        // Each item class maps to its binder, so the adapter picks the row layout by the item's
        // class.
        adapter.register(DescriptionItem.class, summaryItemBinder);
        adapter.register(VocabularyItem.class, wordItemBinder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Audio directory: app-specific external storage under Elevator when available, otherwise
        // Elevator under internal files, with an Audio subfolder created inside either.
        audioDir = activity.getExternalFilesDir("Elevator");
        if (audioDir == null) {
            audioDir = activity.getFilesDir();
            if (audioDir != null) {
                audioDir = new File(audioDir, "Elevator");
            }
        }
        if (audioDir != null && !audioDir.exists()) {
            audioDir.mkdirs();
        }
        audioDir = new File(audioDir, "Audio");
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
    }

    private void markAdded(int position, TextView textView) {
        // Positions outside items, header rows and rows without a wrapper are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        SummaryItem summaryItem = items.get(position);
        if (!(summaryItem instanceof VocabularyItem)) {
            return;
        }
        VocabularyWrapper wrapper = ((VocabularyItem) summaryItem).vocabulary;
        if (wrapper == null) {
            return;
        }
        // The button switches to the already-added state at once and stops taking clicks, before
        // the request is even sent; the presenter's reply may later rebind the row.
        textView.setClickable(false);
        textView.setBackground(null);
        textView.setTextColor(getActivity().getResources().getColor(R.color.color_base_text2));
        textView.setCompoundDrawables(null, null, null, null);
        textView.setText(R.string.biz_elevator_label_add_already);
        ElevatorTraceLogger.traceAddToWords(getActivity(), sourceId);
        if (getEventListener() != null) {
            // The listener removes the word when it already has a learning id, and adds it by
            // search id when the learning id is -1.
            getEventListener().onItemAction(wrapper.learningId, wrapper.searchId, position);
        }
    }

    @Override
    public void updateLearningId(long learningId, int position) {
        // -1 means the add failed: the row is rebound from its unchanged item, redrawing over the
        // already-added look that markAdded set directly on the TextView.
        if (learningId == -1) {
            adapter.notifyItemChanged(position);
        } else {
            SummaryItem summaryItem = items.get(position);
            if (!(summaryItem instanceof VocabularyItem)) {
                return;
            }
            VocabularyWrapper wrapper = ((VocabularyItem) summaryItem).vocabulary;
            if (wrapper == null) {
                return;
            }
            wrapper.learningId = learningId;
            // The row item is replaced with one carrying the new learning id, without notifying
            // the adapter, so the visible row keeps its already-added look until it is next bound.
            VocabularyItem item = new VocabularyItem(wrapper, autoAdd);
            items.set(position, item);
        }
    }

    @Override
    public void updateAddState(boolean flag, int position) {
        if (!flag) {
            // Only a failed removal, flag false, rebinds the row; success leaves it unchanged.
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public void releasePlayer() {
        audioPlayer.release();
    }

    @Override
    public void setLoading(boolean flag) {

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void showVocabularies(String summary, List<VocabularyWrapper> wordList, boolean autoAdd) {
        // An empty result leaves the previous rows and the list's visibility untouched.
        if (wordList.isEmpty()) {
            return;
        }
        this.autoAdd = autoAdd;
        recyclerView.setVisibility(View.VISIBLE);
        items.clear();
        // With a header, word positions shift by one: summary text plus 3 words gives 4 items,
        // with the words at positions 1 to 3.
        if (!TextUtils.isEmpty(summary)) {
            DescriptionItem itemHeader = new DescriptionItem(summary);
            items.add(itemHeader);
        }
        for (final VocabularyWrapper wrapper : wordList) {
            VocabularyItem item = new VocabularyItem(wrapper, autoAdd);
            items.add(item);
        }
        // The adapter is given this same items list, and positions reported by the binder
        // callbacks are looked up in it.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openVocabularyDetail(String id) {
        // The id is the word's text passed on from onItemClick, opened as a search in the
        // vocabulary detail screen.
        getActivity().startActivity(VocabularyDetailActivity.createIntentForSearch(getActivity(), id, "VOCABULARY"));
    }

    @Override
    public void hideList() {
        // INVISIBLE keeps the list's layout space, unlike GONE.
        recyclerView.setVisibility(View.INVISIBLE);
    }


    private void playAudio(int position, ImageView button) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        SummaryItem summaryItem = items.get(position);
        if (!(summaryItem instanceof VocabularyItem)
                || ((VocabularyItem) summaryItem).vocabulary == null) {
            return;
        }
        VocabularyInfo vocabularyInfo = ((VocabularyItem) summaryItem).vocabulary.vocabularyInfo;
        if (vocabularyInfo == null) {
            return;
        }
        AudioType audioType = BdcSettingStore.getAudioType(getActivity());
        // A Search is filled from the vocabulary's audio and pronunciation fields so that its
        // getAudioUrls and the word audio key can be reused for the chosen accent.
        Search search = new Search();
        search.audioName = vocabularyInfo.audioName;
        AudioAddresses audioAddresses = new AudioAddresses();
        audioAddresses.us = vocabularyInfo.audioAddresses.us;
        audioAddresses.uk = vocabularyInfo.audioAddresses.uk;
        search.audioAddresses = audioAddresses;
        Pronunciations pronunciations = new Pronunciations();
        pronunciations.uk = vocabularyInfo.pronunciations.uk;
        pronunciations.us = vocabularyInfo.pronunciations.us;
        search.pronunciations = pronunciations;

        List<String> urls = search.getAudioUrls(audioType);
        // No URLs for the chosen audio type means nothing is played.
        if (urls == null) {
            return;
        }
        // The audio file sits in a public directory under a name built from the word's audio key
        // and the audio type, and the request pairs that file with the download URLs.
        String id = WordAudioPlayer.getWordAudioKey(search.audioName, audioType);
        String file = StorageUtils.getPublicDirectory(getActivity(), 1);
        File audioFile = new File(file, id);
        MediaRequest.Builder builder = new MediaRequest.Builder();
        MediaRequest request = builder.setFile(audioFile).addUrls(urls).build();
        audioButton.setTarget(button);
        // The player listener is replaced on every play, so only the most recently tapped button
        // follows the playback callbacks.
        audioPlayer.setListener(new TaskPlayer.PlayerListener() {
            @Override
            public void onCompleted(MediaRequest mediaSource) {
                audioButton.startAnimation();
            }

            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onPrepared() {
                audioButton.showStaticImage();
            }

            @Override
            public void onStarted() {
                audioButton.showStaticImage();
            }

            @Override
            public void onError(Throwable e) {
                audioButton.showStaticImage();
            }
        });
        audioPlayer.play(request);
    }


    private void onItemClick(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        SummaryItem summaryItem = items.get(position);
        if (!(summaryItem instanceof VocabularyItem) || getEventListener() == null
                || VocabularyItem.class.cast(summaryItem).vocabulary == null
                || VocabularyItem.class.cast(summaryItem).vocabulary.vocabularyInfo == null) {
            return;
        }
        // The word's text, not a numeric id, is passed on as the id.
        getEventListener().onWordClick(((VocabularyItem) summaryItem).vocabulary.vocabularyInfo.content);
    }

}
