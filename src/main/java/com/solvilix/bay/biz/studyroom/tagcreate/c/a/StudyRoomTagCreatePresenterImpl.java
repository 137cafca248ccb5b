/*
 * Keeps the selected tags for the tag screen and syncs them with the view. View callbacks arrive
 * through eventListener: a typed tag is created through the model and added, and a query triggers
 * a debounced search whose results are kept alongside the names shown. Picking a result row adds
 * that tag. Both add paths skip names already selected and stop at five tags. Network work
 * subscribes on the io scheduler and delivers on the main thread, where all list and view updates
 * happen.
 */
package com.solvilix.bay.biz.studyroom.tagcreate.c.a;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.studyroom.tagcreate.b.SelectedTagsEvent;
import com.solvilix.bay.biz.studyroom.tagcreate.c.StudyRoomTagCreateListener;
import com.solvilix.bay.biz.studyroom.tagcreate.c.StudyRoomTagCreatePresenter;
import com.solvilix.bay.biz.studyroom.tagcreate.model.StudyRoomTagCreateModel;
import com.solvilix.bay.biz.studyroom.tagcreate.view.StudyRoomTagCreateView;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.StudyRoomTagList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscription;

public class StudyRoomTagCreatePresenterImpl extends SBMvpPresenter<StudyRoomTagCreateModel, StudyRoomTagCreateView> implements StudyRoomTagCreatePresenter{

    private StudyRoomTagCreateView view;
    /**
     * Selected tags in insertion order; the add paths keep names unique, and submitTags hands this
     * same list to the event.
     */
    private List<StudyRoomTag> selectedTags = new ArrayList<>();
    private Subscription searchSubscription = null;
    /**
     * Parallel to the names last shown, so a row position from onItemSelected indexes straight
     * into it.
     */
    private List<StudyRoomTag> searchResults = new ArrayList<>();

    private StudyRoomTagCreateListener eventListener = new StudyRoomTagCreateListener() {

        @Override
        public void onTagSubmitted(String tag) {
            addTag(tag);
        }

        @Override
        public void onTagRemoved(String tag) {
            removeTag(tag);
        }

        @Override
        public void onSearchQueryChanged(String query) {
            searchTags(query);
        }

        @Override
        public void onItemSelected(int position) {
            addSearchResult(position);
        }
    };

    @Override
    protected void onAttach() {
        // Registers the listener each time the view attaches; view is null after detach.
        view = getView(StudyRoomTagCreateView.class);
        view.setEventListener(eventListener);
    }

    @Override
    protected void onDetach() {
        view = null;
    }

    @Override
    public void setTags(List<StudyRoomTag> tags) {
        // Replaces the selection without checking the five-tag limit or duplicates, and adds each
        // name to the view.
        selectedTags.clear();
        selectedTags.addAll(tags);
        for (StudyRoomTag tag : tags) {
            view.addTag(tag.name);
        }
        view.clearInput();
    }

    @Override
    public void submitTags() {
        EventBusUtils.postSticky(new SelectedTagsEvent(selectedTags));
    }

    @Override
    public void dismissTags() {
        EventBusUtils.removeSticky(new SelectedTagsEvent(selectedTags));
    }

    private void addTag(String tag) {
        // A name already selected just clears the input, with no request.
        for (StudyRoomTag t : selectedTags) {
            if (StringUtils.equals(t.name, tag)) {
                view.clearInput();
                return;
            }
        }
        view.showLoading();
        Observable<StudyRoomTag> addTag = getModel().createTag(tag);
        addSubscription(addTag.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SBRespHandler<StudyRoomTag>() {
            @Override
            public void onSuccess(StudyRoomTag data) {
                view.hideLoading();
                // The limit is checked only after createTag succeeds, so when five tags are
                // selected the request still runs but its result is dropped with a toast.
                if (selectedTags.size() >= 5) {
                    ErrorToaster.showToast("每篇文章最多只能添加5个标签");
                } else {
                    selectedTags.add(data);
                    view.addTag(data.name);
                    view.clearInput();
                }
            }

            @Override
            public void onFailure(RespException err) {
                view.hideLoading();
                ErrorToaster.showErrorToast(err);
            }
        }));
    }

    /**
     * Removes every entry with that name and does not update the view.
     */
    private void removeTag(String tag) {
        Iterator<StudyRoomTag> it = selectedTags.iterator();
        while (it.hasNext()) {
            StudyRoomTag t = it.next();
            if (StringUtils.equals(t.name, tag)) {
                it.remove();
            }
        }
    }

    private void searchTags(final String query) {
        // Cancels any pending or running search so only the latest query can deliver results.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
        if (StringUtils.isEmpty(query)) {
            view.hideSearchProgress();
            view.setSearchResults(new ArrayList<String>());
        } else {
            view.showSearchProgress();
            view.setSearchResults(new ArrayList<String>());
            // Waits 400 ms before querying: if "a", "ab" and "abc" arrive within 400 ms of each
            // other, the first two timers are cancelled and only "abc" is searched.
            searchSubscription = Observable.timer(400L, TimeUnit.MILLISECONDS).flatMap(new rx.functions.Func1<Long, Observable<StudyRoomTagList>>() {
                @Override
                public Observable<StudyRoomTagList> call(Long aLong) {
                    return getModel().searchTags(query);
                }
            }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SBRespHandler<StudyRoomTagList>() {
                @Override
                public void onSuccess(StudyRoomTagList data) {
                    // Results are replaced, not appended, to keep positions aligned with the names
                    // sent to the view.
                    searchResults.clear();
                    searchResults.addAll(data.objects);
                    List<String> objects = new ArrayList<>();
                    for (StudyRoomTag tag : data.objects) {
                        objects.add(tag.name);
                    }
                    view.setSearchResults(objects);
                    view.hideSearchProgress();
                }

                @Override
                public void onFailure(RespException err) {
                    // On failure the list is emptied too, so a later tap cannot pick a stale
                    // result.
                    searchResults.clear();
                    view.setSearchResults(new ArrayList<String>());
                    view.hideSearchProgress();
                }
            });
            addSubscription(searchSubscription);
        }
    }

    private void addSearchResult(int position) {
        // Ignores positions outside the current results, e.g. a tap after a newer search has
        // cleared them.
        if (position < 0 || searchResults.size() <= position) {
            return;
        }
        StudyRoomTag tag = searchResults.get(position);
        // A duplicate pick is ignored silently, unlike addTag, which clears the input.
        for (StudyRoomTag t : selectedTags) {
            if (StringUtils.equals(t.name, tag.name)) {
                return;
            }
        }
        if (selectedTags.size() >= 5) {
            ErrorToaster.showToast("每篇文章最多只能添加5个标签");
        } else {
            selectedTags.add(tag);
            view.addTag(tag.name);
            view.clearInput();
            // Clears the result list in the view after a successful pick; searchResults itself
            // keeps its items.
            view.setSearchResults(new ArrayList<String>());
        }
    }
}
