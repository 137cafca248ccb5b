/*
 * Shows word-book titles in a plain text list. onCreateView inflates the layout and attaches an
 * empty adapter, then onViewCreated calls loadBooks, whose result appends titles to that adapter.
 * Subclasses replace only loadBooks to list other books. The request runs on the io scheduler,
 * delivers on the main thread and is unsubscribed when the view is destroyed, so no late result
 * reaches an adapter that belongs to an old view.
 */
package com.solvilix.words.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.SBResponse;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseFragment;
import com.solvilix.words.R;
import com.solvilix.words.common.api.WordbookApi;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.UserWordbookPage;
import com.trello.rxlifecycle.FragmentEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user's word books (WordbookActivity's first spinner entry), by title.
 */
public class WordbookFragment extends BaseFragment {

    /**
     * Recreated with each view, so titles loaded for an earlier view are not kept.
     */
    protected ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wordbook_list, container, false);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view exists, because results go to the adapter made in
        // onCreateView.
        loadBooks();
    }

    protected void loadBooks() {
        SBClient.getInstance(getActivity()).getClient().create(WordbookApi.class)
                .fetchUserWordbooks(20, 1, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SBResponse<UserWordbookPage>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SBRespHandler<SBResponse<UserWordbookPage>>() {
                    @Override
                    public void onSuccess(SBResponse<UserWordbookPage> response) {
                        // A response with null data adds nothing to the list.
                        if (response.getData() != null) {
                            for (UserWordbook userBook : response.getData().objects) {
                                // Each entry wraps a book, and only that book's title is shown.
                                adapter.add(userBook.book.title);
                            }
                        }
                    }

                    @Override
                    public void onFailure(RespException e) {
                        handleCommonException(e);
                    }
                });
    }
}
