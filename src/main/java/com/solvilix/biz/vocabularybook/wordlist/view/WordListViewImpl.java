/*
 * Shows a paged vocabulary list inside an existing activity layout, with a header that shows how
 * many words were added. The constructor builds the header and adapter and wires item clicks
 * either to word audio playback or to navigation to the word's source. It then attaches both to
 * the activity's LoadingRecyclerView. Later calls push data, end loading, refresh the count and
 * remove single words. removeVocabulary depends on the count last passed to updateWordCount,
 * because it decrements that stored value.
 */
package com.solvilix.biz.vocabularybook.wordlist.view;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvilix.ResourceIds;
import com.solvilix.api.vocabularybook.model.Source;
import com.solvilix.api.vocabularybook.model.Vocabulary;
import com.solvilix.api.vocabularybook.model.VocabularyInfo;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.WordAudioPlayer;
import com.solvilix.biz.router.AppRouter;
import com.solvilix.biz.vocabularybook.wordlist.adapter.VocabularyListAdapter;
import com.solvilix.biz.vocabularybook.wordlist.presenter.WordListViewListener;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WordListViewImpl extends SBMvpView<WordListViewListener> implements WordListView {

    private View headerView;
    private TextView headerText;
    private LoadingRecyclerView recyclerView;
    private VocabularyListAdapter adapter;
    /**
     * Holds the last count shown in the header. removeVocabulary decrements it, so the header
     * stays correct only if updateWordCount was first called with the full total.
     */
    private int wordCount;

    public WordListViewImpl(Activity activity) {
        super(activity);
        // The header is inflated without a parent, so its root layout parameters are not applied
        // until it is added as the list header below.
        headerView =
                LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.biz_vocabulary_list_header_view, null);
        headerText = (TextView) headerView.findViewById(ResourceIds.Id.header);
        adapter = new VocabularyListAdapter(getActivity());
        adapter.setListener(new VocabularyListAdapter.ItemClickListener() {

            @Override
            public void onSoundClick(View view, VocabularyInfo data) {
                if (data != null) {
                    Vocabulary vocabulary = data.vocabulary;
                    if (vocabulary != null) {
                        // The accent setting picks both the audio cache key and which address list
                        // plays; any type other than UK falls back to the US list.
                        AudioType audioType = BdcSettingStore.getAudioType(getActivity());
                        String wordAudioKey = WordAudioPlayer.getWordAudioKey(vocabulary.content, audioType);
                        // Nothing plays when the word has no audio addresses.
                        if (vocabulary.audioAddresses != null) {
                            if (audioType == AudioType.UK) {
                                WordAudioPlayer.playAudioList(getActivity(), vocabulary.audioAddresses.uk, wordAudioKey,
                                        view);
                            } else {
                                WordAudioPlayer.playAudioList(getActivity(), vocabulary.audioAddresses.us, wordAudioKey,
                                        view);
                            }
                        }
                    }
                }
            }

            @Override
            public void onSourceClick(View view, Source source) {
                if (source != null && source.objective != null) {
                    AppRouter router = ServiceRegistry.getInstance().get(AppRouter.class);
                    // Only READ and BOOK sources navigate. READ starts an intent built from the
                    // article and paragraph codes, and BOOK has the router open the book with its
                    // book, article and paragraph codes. Any other business code is ignored, and
                    // StringUtils.equals keeps a null businessCode from throwing.
                    if (StringUtils.equals(source.businessCode, "READ")) {
                        Intent intent = router.getIntentWithExtra(getActivity(),
                                source.objective.getArticleCode(), source.objective.getParagraphCode());
                        getActivity().startActivity(intent);
                    } else if (StringUtils.equals(source.businessCode, "BOOK")) {
                        router.openWithParams(getActivity(), source.objective.getBookCode(),
                                source.objective.getArticleCode(), source.objective.getParagraphCode());
                    }
                }
            }
        });
        // The activity's content view must already contain vocabulary_list; otherwise findViewById
        // returns null and setAdapter throws a NullPointerException.
        recyclerView = (LoadingRecyclerView) getActivity().findViewById(ResourceIds.Id.vocabulary_list);
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(headerView);
    }

    @Override
    public void hideLoading() {
        // Ending the loading state is delegated to the list's refresh call.
        recyclerView.refresh();
    }

    @Override
    public void setLoadingListener(PagedLoadPresenter loadingListener) {
        recyclerView.setListener(loadingListener);
    }

    @Override
    public void setVocabularies(List<VocabularyInfo> vocabularies) {
        adapter.setData(vocabularies);
    }

    @Override
    public void updateWordCount(int count) {
        wordCount = count;
        String head = String.valueOf(count);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("单词 ");
        // pos and end bracket just the digits so that only the number is coloured. For count 12,
        // the prefix 单词 plus a space is 3 characters long, giving pos 3 and end 5.
        int pos = ssb.length();
        ssb.append(head);
        int end = ssb.length();
        ssb.append(" 个， 已为你添加到学词宝");
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge
        // of the number.
        ssb.setSpan(new ForegroundColorSpan(getActivity().getResources()
                .getColor(ResourceIds.Color.color_2ba_green_186_green)), pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        headerText.setText(ssb);
    }

    @Override
    public void stopAudio() {
        WordAudioPlayer.stopAudio();
    }

    @Override
    public void removeVocabulary(long id) {
        if (adapter == null) {
            return;
        }
        // The entry is removed from the list that getData returns, and the adapter is then told to
        // redraw.
        List<VocabularyInfo> data = adapter.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        boolean isSuccess = false;
        // Only the first entry with a matching vocabulary id is removed. The loop breaks right
        // after remove, before the iterator advances again, so no ConcurrentModificationException
        // is raised.
        for (VocabularyInfo info : data) {
            if (info != null && info.vocabulary != null && info.vocabulary.id == id) {
                isSuccess = data.remove(info);
                break;
            }
        }
        // The count changes only on an actual removal, so a header showing 5 drops to 4. An
        // unknown id leaves both the list and the header untouched.
        if (isSuccess) {
            adapter.notifyDataSetChanged();
            wordCount--;
            updateWordCount(wordCount);
        }
    }
}
