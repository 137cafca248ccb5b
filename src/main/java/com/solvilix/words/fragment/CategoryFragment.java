/*
 * Overrides the parent's loadBooks so the same list shows the books of one category instead of the
 * user's books. The request runs on the io scheduler, delivers on the main thread and is dropped
 * when the fragment's view is destroyed.
 */
package com.solvilix.words.fragment;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.SBResponse;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.words.common.api.WordbookApi;
import com.solvilix.words.common.model.Wordbook;
import com.solvilix.words.common.model.WordbookPage;
import com.trello.rxlifecycle.FragmentEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The word books of the category in the "category_id" argument (WordbookActivity's spinner), by
 * title.
 */
public class CategoryFragment extends WordbookFragment {

    @Override
    protected void loadBooks() {
        // Bundle.getLong gives 0 when the arguments hold no "category_id" key.
        SBClient.getInstance(getActivity()).getClient().create(WordbookApi.class)
                .fetchWordbooks(getArguments().getLong("category_id"), 1, 20, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SBResponse<WordbookPage>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SBRespHandler<SBResponse<WordbookPage>>() {
                    @Override
                    public void onSuccess(SBResponse<WordbookPage> response) {
                        // A response with null data leaves the list unchanged; otherwise titles
                        // are appended to whatever the adapter already holds.
                        if (response.getData() != null) {
                            for (Wordbook book : response.getData().objects) {
                                adapter.add(book.title);
                            }
                        }
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // Failures go to the inherited handleCommonException, and no retry is
                        // made.
                        handleCommonException(e);
                    }
                });
    }
}
