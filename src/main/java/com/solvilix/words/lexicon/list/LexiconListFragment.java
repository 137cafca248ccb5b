/*
 * Shows one type of the user's lexicon words as a paged list that loads more as it goes. The type
 * comes from the fragment arguments and is passed to LexiconService with each page number. Whole
 * pages go into LexiconAdapter: the first page replaces the rows and later pages are appended.
 * Taps on a row play its US audio or flip its hint. Every load subscription is kept in one list so
 * that onDestroyView can cancel all loads that are still running.
 */
package com.solvilix.words.lexicon.list;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.utils.WordAudioPlayer;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsBase;
import com.solvilix.words.common.api.service.LexiconService;
import com.solvilix.words.common.cview.LoadingRecyclerView;
import com.solvilix.words.common.cview.PagedLoader;
import com.solvilix.words.common.model.LexiconPage;
import com.solvilix.words.lexicon.LexiconAdapter;

import rx.Observable;
import rx.Subscription;
import rx.internal.util.SubscriptionList;

/**
 * One tab of the lexicon: the user's words of one type (today, fresh, familiar, master, resolved),
 * page by page. A tap on the hint shows the definition, a tap on the definition hides it again.
 */
public class LexiconListFragment extends WordsBase {

    /**
     * Bundle key under which newInstance stores the lexicon type for onCreateView to read.
     */
    private static final String ARG_TYPE = "lexicon_type";

    /**
     * Holds the paged loader's subscriptions until the view is destroyed; onDestroyView then
     * replaces it with a new list.
     */
    private SubscriptionList subscriptions = new SubscriptionList();

    private LoadingRecyclerView listView;

    /**
     * Build the fragment through this method, because onCreateView reads the type from the
     * arguments that only this method sets.
     */
    public static LexiconListFragment newInstance(String type) {
        LexiconListFragment fragment = new LexiconListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lexicon_list, container, false);
        // Captured as final so the loader's fetchPage can pass the same type with every page it
        // requests.
        final String type = getArguments().getString(ARG_TYPE);
        listView = (LoadingRecyclerView) root.findViewById(R.id.lexicon_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final LexiconAdapter adapter = new LexiconAdapter(getActivity());
        adapter.setListener(new LexiconAdapter.ItemListener() {
            @Override
            public void onSoundClicked(View soundIcon, int position) {
                LexiconPage.Word word = (LexiconPage.Word) adapter.getItem(position);
                // A row with no word or no audio addresses ignores the tap and plays nothing.
                if (word != null && word.audioAddresses != null) {
                    WordAudioPlayer.playAudioList(getActivity(), word.audioAddresses.us,
                            WordAudioPlayer.getWordAudioKey(word.content, AudioType.US), soundIcon);
                }
            }

            @Override
            public void onHintToggled(int position, boolean isShowTrans) {
                LexiconPage.Word word = (LexiconPage.Word) adapter.getItem(position);
                if (word != null) {
                    // The flag is stored on the model so that a recycled row shows the same state
                    // when it is bound again; notifyItemChanged redraws only this row.
                    word.isShowTrans = isShowTrans;
                    adapter.notifyItemChanged(position);
                }
            }

            // Taps on the row itself do nothing in this tab.
            @Override
            public void onItemClick(int position) {
            }
        });
        listView.setAdapter(adapter);
        // The loader calls fetchPage with a page number, then passes the result to handleData for
        // a refresh or to appendData for a later page.
        listView.setListener(new PagedLoader<LexiconPage>() {
            @Override
            public void addSubscription(Subscription subscription) {
                subscriptions.add(subscription);
            }

            @Override
            public Observable<LexiconPage> fetchPage(int page) {
                return LexiconService.getInstance(getActivity()).fetchLexiconPage(type, page);
            }

            @Override
            public void handleData(LexiconPage data) {
                adapter.setData(data.objects);
            }

            @Override
            public void appendData(LexiconPage data) {
                adapter.addData(data.objects);
            }

            // The size of this page's objects, while countTotal reports the server's total for the
            // type.
            @Override
            public int countLoaded(LexiconPage data) {
                return data.objects.size();
            }

            @Override
            public int countTotal(LexiconPage data) {
                return data.total;
            }
        });
        // Loads the first page as soon as the view exists.
        listView.refresh();
        return root;
    }

    /**
     * Loads the tab again from its first page, as the server now holds it.
     */
    public void refresh() {
        // Works only after onCreateView has set listView; before that, listView is null.
        listView.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // In RxJava, a SubscriptionList that has been unsubscribed also unsubscribes anything
        // added to it later, so a new list is needed if the view is created again.
        subscriptions.unsubscribe();
        subscriptions = new SubscriptionList();
    }
}
