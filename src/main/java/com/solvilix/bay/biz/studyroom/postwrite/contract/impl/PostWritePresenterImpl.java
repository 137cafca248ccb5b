/*
 * Runs a post editor screen in one of the integer modes 1 to 5. On load it fills the view from a
 * local draft, from supplied or fetched post content, or from a supplied or fetched post. On
 * submit it sends the view's blocks and tag ids to the model call that matches the mode. Network
 * and parsing work runs in Rx chains that work on the io scheduler, return to the Android main
 * thread to update the view, and are registered with addSubscription. Load and submit share the
 * tag list, the image map built while loading, the loaded post or content, and the draft id;
 * onBindView must run before onLoad or submit, since both use the view it stores.
 */
package com.solvilix.bay.biz.studyroom.postwrite.contract.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.studyroom.common.activity.PostUpdateEvent;
import com.solvilix.bay.biz.studyroom.common.activity.StudyRoomRefreshEvent;
import com.solvilix.bay.biz.studyroom.common.mvp.post.event.PostActionEvent;
import com.solvilix.bay.biz.studyroom.common.mvp.post.event.PostContentEvent;
import com.solvilix.bay.biz.studyroom.common.mvp.post.event.PostIdEvent;
import com.solvilix.bay.biz.studyroom.home.event.StudyRoomHomeEvent;
import com.solvilix.bay.biz.studyroom.postwrite.contract.PostWriteActions;
import com.solvilix.bay.biz.studyroom.postwrite.contract.PostWriteCallback;
import com.solvilix.bay.biz.studyroom.postwrite.contract.PostWritePresenter;
import com.solvilix.bay.biz.studyroom.postwrite.model.PostWriteModel;
import com.solvilix.bay.biz.studyroom.postwrite.view.PostWriteView;
import com.solvilix.bay.biz.studyroom.postwrite.widget.MarkdownBlock;
import com.solvilix.bay.biz.studyroom.postwrite.widget.MarkdownConverter;
import com.solvilix.bay.biz.studyroom.tagcreate.b.SelectedTagsEvent;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Func4;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * Acts both as the view's event listener, through PostWriteActions, and as the lifecycle
 * presenter; the two roles share the fields below.
 */
public class PostWritePresenterImpl extends SBMvpPresenter<PostWriteModel, PostWriteView>
        implements PostWriteActions, PostWritePresenter {

    /**
     * Set in onBindView and set to null in onUnbindView; the load paths, submit and the tag event
     * all call it, so they need a bound view.
     */
    private PostWriteView view;
    /**
     * Values 1 to 5 choose the load path in onLoad and the request in submit; any other value
     * loads and submits nothing, and mode 3 also turns setProgressVisible into a no-op.
     */
    private int mode;
    /**
     * Post shown in modes 3 and 4; in mode 4 fetchPost replaces it with the fetched post, and
     * submit in modes 3 and 4 sends its id to editPost.
     */
    private StudyRoomPost post;
    /**
     * Content being edited, given by the constructor or replaced when the fetch in mode 2 or 5
     * maps its result; its id is what updatePost receives.
     */
    private StudyRoomPostContent postContent;
    /**
     * Kept free of duplicates by addTag and addTags, which compare with contains; submit sends the
     * ids in this list's order.
     */
    private List<StudyRoomTag> tags = new ArrayList<>();
    /**
     * Filled from MarkdownConverter.downloadImages while edit content loads, cleared first on each
     * load, and handed to replaceImageUrls before updatePost in modes 2 and 5.
     */
    private HashMap<String, String> uploadedImages = new HashMap<>();
    /**
     * Id of the post content fetched in modes 4 and 5.
     */
    private String contentId;
    /**
     * A non-empty value makes mode 1 publish through publishPostWithDraft; loading only overwrites
     * it with non-empty ids, and it is saved with the draft and the instance state.
     */
    private String draftId;

    public PostWritePresenterImpl(int mode, StudyRoomPost post, StudyRoomPostContent postContent,
                                  StudyRoomTag tag, String contentId, String draftId) {
        this.mode = mode;
        this.post = post;
        this.postContent = postContent;
        this.contentId = contentId;
        this.draftId = draftId;
        // A null tag is ignored, so callers may pass none; a given tag starts the list, but
        // restoreState clears it when a saved bundle is applied.
        this.addTag(tag);
    }

    @Override
    public void onLoad(Bundle savedInstanceState) {
        // Example: mode 4 fetches by contentId and shows the result as a post, while mode 5
        // fetches by the same id into editable blocks and a title.
        switch (mode) {
            case 1:
                loadNewPost(savedInstanceState);
                break;
            case 2:
                loadEditPost(savedInstanceState);
                break;
            case 3:
                showPostPreview();
                break;
            case 4:
                fetchPost();
                break;
            case 5:
                fetchPostContent();
                break;
        }
    }

    @Override
    public void onSave(Bundle outState) {
        // Reads the live title and content from the view, so a bound view is required; the
        // presenter's current tags and draft id are written into outState alongside them through
        // the model.
        String title = view.getTitle();
        String content =  view.getContent();
        getModel().saveDraft(outState, title, content, tags, draftId);

    }

    /**
     * Mode 1: loads the local draft (content, tags, title, id) and shows it, unless a saved bundle
     * exists, in which case the bundle wins and the loaded draft is discarded.
     */
    private void loadNewPost(final Bundle savedInstanceState) {
        view.showLoading();
        view.setProgressVisible(true);

        // The four zip sources are built with just(), so the model reads run here on the calling
        // thread while the chain is assembled; only the markdown parse and the combiner run on the
        // io scheduler.
        addSubscription(rx.Observable.zip(
                // Convert markdown text to post blocks.
                rx.Observable.just(getModel().loadDraftContent(null)).flatMap(new rx.functions.Func1<String, rx.Observable<List<MarkdownBlock>>>() {
                    @Override
                    public rx.Observable<List<MarkdownBlock>> call(String markdown) {
                        // Parses the draft markdown into editor blocks; an exception here reaches
                        // onError, which shows an empty block list.
                        List<MarkdownBlock> blocks = MarkdownConverter.parseMarkdown(markdown);
                        return rx.Observable.<List<MarkdownBlock>>just(blocks);
                    }
                }),

                rx.Observable.<List<StudyRoomTag>>just(getModel().loadDraftTags(null)),
                rx.Observable.just(getModel().getDraftTitle()),
                rx.Observable.just(getModel().getDraftId()),
                new Func4<List<MarkdownBlock>, List<StudyRoomTag>, String, String, LoadResult>() {
                    @Override
                    public LoadResult call(List<MarkdownBlock> blocks, List<StudyRoomTag> tags, String title, String draftIdd) {
                        LoadResult result = new LoadResult();
                        result.items = blocks;
                        result.tags = tags;
                        result.title = title;

                        // An empty stored draft id keeps the id given to the constructor instead
                        // of clearing it.
                        if (!TextUtils.isEmpty(draftIdd)) {
                            draftId = draftIdd;
                        }

                        return result;
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<LoadResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On any error the editor falls back to an empty block list and the title
                        // is left untouched.
                        view.dismissLoading();
                        view.setContentBlocks(new ArrayList<MarkdownBlock>());
                        view.notifyContentChanged();
                    }

                    @Override
                    public void onNext(LoadResult loadResult) {
                        showLoaded(loadResult);

                    }

                    private void showLoaded(LoadResult loadResult) {
                        view.dismissLoading();

                        // Example: with a non-null bundle, restoreState fills blocks, tags, title
                        // and draft id from it, and the draft just loaded is ignored.
                        if (savedInstanceState != null) {
                            restoreState(savedInstanceState);
                        } else {
                            List<MarkdownBlock> blocks = loadResult.items;
                            view.setContentBlocks(blocks);

                            List<StudyRoomTag> tags = loadResult.tags;
                            // Merged, not replaced: the constructor's tag stays, and draft tags
                            // already present are skipped.
                            addTags(tags);
                            view.notifyContentChanged();

                            String title  = loadResult.title;
                            view.setTitle(title);
                        }
                    }
                }));
    }

    /**
     * Mode 2: edits the postContent already held, parsed on io, or, when only post is known,
     * fetches its content by post.id; with both null only the progress visibility changes.
     */
    private void loadEditPost(final Bundle savedInstanceState) {
        view.setProgressVisible(true);
        if (postContent != null) {
            view.showLoading();
            addSubscription(rx.Observable.just(postContent)
                    .map(new rx.functions.Func1<StudyRoomPostContent, PostContentResult>() {
                        @Override
                        public PostContentResult call(StudyRoomPostContent postContent) {
                            List<MarkdownBlock> markdownBlocks =
                                    MarkdownConverter.parseMarkdown(postContent.content);

                            // Cleared before refilling so a repeated load keeps no image entries
                            // from earlier content.
                            uploadedImages.clear();
                            uploadedImages.putAll(MarkdownConverter.downloadImages(
                                    AppContextHolder.getContext(), markdownBlocks));

                            if (postContent.tags != null) {
                                addTags(postContent.tags);
                            }
                            PostContentResult contentResult = new PostContentResult();
                            contentResult.items = markdownBlocks;
                            contentResult.title = postContent.title;
                            return contentResult;

                        }
                    }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<PostContentResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            view.dismissLoading();
                            view.setBlocks(new ArrayList<MarkdownBlock>());
                            view.notifyContentChanged();

                        }

                        @Override
                        public void onNext(PostContentResult postContentResult) {
                            showContent(postContentResult);
                        }

                        private void showContent(PostContentResult postContentResult) {
                            view.dismissLoading();
                            // As in loadNewPost, a saved bundle overrides the parsed content.
                            if (savedInstanceState != null) {
                                restoreState(savedInstanceState);
                            } else {
                                List<MarkdownBlock> blocks = postContentResult.items;
                                view.setBlocks(blocks);
                                view.notifyContentChanged();
                                view.setTitle(postContentResult.title);
                            }
                        }
                    }));
        } else if (post != null) {
            view.showLoading();
            // Retry from the failure UI reruns this whole method with the same bundle.
            view.setFailureListener(new SBMvpViewContract.FailureListener() {
                @Override
                public void onRetry() {
                    loadEditPost(savedInstanceState);
                }
            });
            addSubscription(getModel().fetchPostContent(post.id)
                    .map(new rx.functions.Func1<StudyRoomPostContent, PostContentResult>() {
                        @Override
                        public PostContentResult call(StudyRoomPostContent postContent) {
                            // Stored so submit in mode 2 can call updatePost with this content's
                            // id.
                            PostWritePresenterImpl.this.postContent = postContent;
                            List<MarkdownBlock> markdownBlocks =
                                    MarkdownConverter.parseMarkdown(postContent.content);

                            uploadedImages.clear();
                            uploadedImages.putAll(MarkdownConverter.downloadImages(
                                    AppContextHolder.getContext(), markdownBlocks));
                            // addTags ignores a null list, so no null check is needed here.
                            addTags(postContent.tags);

                            PostContentResult contentResult = new PostContentResult();
                            contentResult.items = markdownBlocks;
                            contentResult.title = postContent.title;
                            return contentResult;

                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<PostContentResult>() {
                        @Override
                        public void onFailure(RespException error) {
                            // SBRespHandler reports errors as RespException; the editor falls back
                            // to empty blocks and a toast shows the error.
                            view.dismissLoading();
                            view.setBlocks(new ArrayList<MarkdownBlock>());
                            view.notifyContentChanged();
                            ErrorToaster.showErrorToast(error);
                        }

                        @Override
                        public void onSuccess(PostContentResult postContentResult) {
                            showContent(postContentResult);
                        }

                        // This path does not consult the saved bundle; the fetched content is
                        // always shown.
                        private void showContent(PostContentResult postContentResult) {
                            view.dismissLoading();
                            view.setBlocks(postContentResult.items);
                            view.notifyContentChanged();
                            view.setTitle(postContentResult.title);
                        }
                    }));
        }
    }

    /**
     * Mode 3 sends no request: it shows the post given to the constructor.
     */
    private void showPostPreview() {
        view.setPost(post);
        view.notifyContentChanged();
    }

    /**
     * Rebuilds editor state from a bundle written by onSave: the content is reparsed into blocks,
     * the tags replace the current list, the title is set, and a non-empty saved draft id replaces
     * the current one.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            PostWriteModel.SavedState state = getModel().readState(savedInstanceState);

            List<MarkdownBlock> blocks = MarkdownConverter.parseMarkdown(state.content);
            view.setContentBlocks(blocks);

            List<StudyRoomTag> tags = state.tags;
            // Clearing first makes the bundle's tags authoritative, dropping the constructor's tag
            // unless the bundle also holds it.
            this.tags.clear();
            addTags(tags);
            view.notifyContentChanged();
            view.setTitle(state.title);

            if (!TextUtils.isEmpty(state.draftId)) {
                draftId = state.draftId;
            }
        }
    }

    /**
     * Mode 4: fetches content by contentId, shows it converted to a post and keeps that post for
     * submit; on failure the indicator stops and the retry listener can call this again.
     */
    private void fetchPost() {
        view.setFailureListener(new SBMvpViewContract.FailureListener() {
            @Override
            public void onRetry() {
                fetchPost();
            }
        });
        view.startIndicator();
        addSubscription(getModel().fetchPostContent(contentId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SBRespHandler<StudyRoomPostContent>() {
                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.showErrorToast(error);
                        view.stopIndicator();
                    }

                    @Override
                    public void onSuccess(StudyRoomPostContent postContent) {
                        showPost(postContent);
                    }

                    private void showPost(StudyRoomPostContent postContent) {
                        view.hideIndicator();
                        view.setPost(postContent.convertToPost());
                        view.notifyContentChanged();
                        post = postContent.convertToPost();
                    }
                }));
    }

    /**
     * Mode 5: like the fetch in loadEditPost, but keyed by contentId and using the indicator
     * instead of the loading view; the map step runs on io and stores postContent, the image map
     * and the tags.
     */
    private void fetchPostContent() {
        view.setFailureListener(new SBMvpViewContract.FailureListener() {
            @Override
            public void onRetry() {
                fetchPostContent();
            }
        });
        view.startIndicator();
        view.setProgressVisible(true);
        addSubscription(getModel().fetchPostContent(contentId)
                .map(new rx.functions.Func1<StudyRoomPostContent, PostContentResult>() {
                    @Override
                    public PostContentResult call(StudyRoomPostContent postContent) {
                        PostWritePresenterImpl.this.postContent = postContent;
                        List<MarkdownBlock> markdownBlocks =
                                MarkdownConverter.parseMarkdown(postContent.content);

                        uploadedImages.clear();
                        uploadedImages.putAll(MarkdownConverter.downloadImages(
                                AppContextHolder.getContext(), markdownBlocks));
                        addTags(postContent.tags);

                        PostContentResult contentResult = new PostContentResult();
                        contentResult.items = markdownBlocks;
                        contentResult.title = postContent.title;
                        return contentResult;

                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<PostContentResult>() {
                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.showErrorToast(error);
                        view.stopIndicator();
                    }

                    @Override
                    public void onSuccess(PostContentResult postContentResult) {
                        showContent(postContentResult);
                    }

                    private void showContent(PostContentResult postContentResult) {
                        view.hideIndicator();
                        view.setBlocks(postContentResult.items);
                        view.notifyContentChanged();
                        view.setTitle(postContentResult.title);
                    }
                }));
    }

    @Override
    protected void onBindView() {
        // Registering here lets EventBus deliver SelectedTagsEvent to onEventMainThread while the
        // view is bound.
        EventBusUtils.register(this);

        view = getView(PostWriteView.class);
        if (view != null) {
            // The view reports user actions back through this presenter's PostWriteActions
            // methods.
            view.setEventListener(this);
        }
        view.attach();

    }

    @Override
    protected void onUnbindView() {
        // Unregisters from the bus so tag events stop arriving once the view is gone.
        EventBusUtils.unregister(this);
        view.detach();
        view = null;
    }

    @Override
    public boolean onBackPressed() {
        // Returns the view's edited flag unchanged; this presenter does not act on it.
        return view.isEdited();
    }

    @Override
    public void openTagSelector() {
        view.showTagSelector(tags);
    }

    @Override
    public void submit(final List<MarkdownBlock> blocks) {
        // Tag ids are collected before the mode switch, so all three request branches send the
        // same ids.
        List<String> tagIds = new ArrayList<>();
        for (StudyRoomTag tag : tags) {
            tagIds.add(tag.id);
        }

        // Each mode maps to one request: 1 calls publishPost or publishPostWithDraft, 2 and 5 call
        // updatePost, and 3 and 4 call editPost; any other mode sends nothing.
        switch (this.mode) {
            case 1:
                view.showLoadingMessage("正在发送");

                rx.Observable<StudyRoomPostContent> observable;
                // Example: a draftId of "d1" restored from a draft makes this call
                // publishPostWithDraft with that id; an empty id uses publishPost.
                if (TextUtils.isEmpty(draftId)) {
                    observable = getModel().publishPost(view.getTitle(), blocks, tagIds);
                } else {
                    observable = getModel().publishPostWithDraft(view.getTitle(), blocks, tagIds, draftId);
                }
                addSubscription(observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SBRespHandler<StudyRoomPostContent>() {
                            @Override
                            public void onFailure(RespException error) {
                                // On failure only the loading message closes, so the editor and
                                // its content stay as they were and the user can send again.
                                view.dismissLoading();
                                ErrorToaster.showErrorToast(error);
                            }

                            @Override
                            public void onSuccess(StudyRoomPostContent postContent) {
                                onSubmitted(postContent);
                            }

                            private void onSubmitted(StudyRoomPostContent postContent) {
                                // Clear draft.
                                if (PostWritePresenterImpl.this.mode == 1) {
                                    getModel().clearTitle(null);
                                    getModel().clearContent(null);
                                    getModel().clearTags();
                                    getModel().clearDraftId();
                                }

                                // Action code 2 is also sent after editPost, while updatePost
                                // sends 1.
                                EventBusUtils.post(new PostActionEvent(
                                        2,
                                        postContent.convertToPost()));

                                // Example: status 0 or 50 sets the flag to true and status 10 sets
                                // it to false; the flag travels in StudyRoomHomeEvent.
                                boolean inThreePlacesDay;
                                if (postContent.status == 0 || postContent.status == 50)
                                    inThreePlacesDay = true;
                                else inThreePlacesDay = false;

                                EventBusUtils.post(new StudyRoomHomeEvent(inThreePlacesDay));
                                EventBusUtils.post(new StudyRoomRefreshEvent());
                                view.dismissLoading();
                                view.finish();
                            }
                        }));
                break;
            case 2:
            case 5:
                view.showLoadingMessage("正在发送");
                // Receives the same blocks list that updatePost is then given, together with the
                // image map gathered while loading.
                MarkdownConverter.replaceImageUrls(blocks, uploadedImages);
                // postContent must be set by now, either by the constructor or by the fetch in
                // loadEditPost or fetchPostContent.
                addSubscription(getModel().updatePost(postContent.id, view.getTitle(), blocks, tagIds)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SBRespHandler<StudyRoomPostContent>() {
                            @Override
                            public void onFailure(RespException error) {
                                view.dismissLoading();
                                ErrorToaster.showErrorToast(error);
                            }

                            @Override
                            public void onSuccess(StudyRoomPostContent postContent) {
                                onSubmitted(postContent);
                            }

                            private void onSubmitted(StudyRoomPostContent postContent) {
                                EventBusUtils.post(new PostActionEvent(
                                        1,
                                        postContent.convertToPost()));
                                EventBusUtils.post(new PostContentEvent(postContent));
                                // The parameter shadows the field, so the outer postContent is
                                // named explicitly; the event carries the id loaded for editing,
                                // not one read from the response.
                                EventBusUtils.post(new PostUpdateEvent(PostWritePresenterImpl.this.postContent.id));
                                view.dismissLoading();
                                view.showToast("发 送 成 功");
                                view.finish();
                            }
                        }));
                break;
            case 3:
            case 4:
                view.showLoadingMessage("正在发送");
                // editPost takes only the post id, blocks and tag ids; the view's title is not
                // sent in these modes.
                addSubscription(getModel().editPost(post.id, blocks, tagIds)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SBRespHandler<StudyRoomPostContent>() {
                            @Override
                            public void onFailure(RespException error) {
                                view.dismissLoading();
                                ErrorToaster.showErrorToast(error);
                            }

                            @Override
                            public void onSuccess(StudyRoomPostContent postContent) {
                                onSubmitted(postContent);
                            }

                            private void onSubmitted(StudyRoomPostContent postContent) {
                                EventBusUtils.post(new PostActionEvent(
                                        2,
                                        postContent.convertToPost()));
                                // Both events carry the id of the post held by the presenter.
                                EventBusUtils.post(new PostIdEvent(PostWritePresenterImpl.this.post.id));
                                EventBusUtils.post(new PostUpdateEvent(PostWritePresenterImpl.this.post.id));
                                view.dismissLoading();
                                view.showToast("发 送 成 功");
                                view.finish();
                            }
                        }));
        }
    }

    @Override
    public void refreshView() {
        // Only the view is reset; presenter fields such as tags and draftId keep their values.
        view.resetInput();
    }

    @Override
    public void restoreDraft(final String title, final String content) {
        // Stores the given title and content but the presenter's current tags, since there is no
        // tags parameter.
        getModel().restoreTitle(null, title);
        getModel().restoreTags(null, tags);
        getModel().restoreContent(content);

        // An empty draftId leaves any stored id as it is rather than clearing it.
        if (!TextUtils.isEmpty(draftId)) {
            getModel().restoreDraftId(draftId);
        }
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public List<StudyRoomTag> getTags() {
        // Returns the live list, so a caller's changes affect what submit sends.
        return tags;
    }

    @Override
    public void clearDraft() {
        getModel().clearTitle(null);
        getModel().clearContent(null);
        getModel().clearTags();
        getModel().clearDraftId();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Progress is not forwarded in mode 3; otherwise the PostWriteCallback presenter from
        // getPresenter receives the flag through create.
        if (mode != 3) {
            PostWriteCallback callback = getPresenter(PostWriteCallback.class);
            callback.create(visible);
        }
    }

    /**
     * Ignores null and duplicates, judged by the tag's equals through contains.
     */
    private void addTag(StudyRoomTag tag) {
        if (tag != null) {
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
        }
    }

    /**
     * Merges into this.tags, skipping a null or empty input and any tag already present; the
     * parameter shadows the field.
     */
    private void addTags(List<StudyRoomTag> tags) {
        if (tags != null && !tags.isEmpty()) {
            for (StudyRoomTag tag : tags) {
                if (!this.tags.contains(tag)) {
                    this.tags.add(tag);
                }
            }
        }
    }

    /**
     * EventBus calls this on the main thread because of its method name; the selection replaces
     * the whole list rather than merging into it.
     */
    public void onEventMainThread(SelectedTagsEvent event) {
        this.tags.clear();
        this.tags.addAll(event.getTags());
        view.notifyContentChanged();

        // Removing the sticky event keeps it from being delivered again to later registrations.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Carries the zipped draft parts to the main thread; the draft id is handled inside the
     * combiner instead.
     */
    private class LoadResult {
        String title;
        List<StudyRoomTag> tags;
        List<MarkdownBlock> items;
    }

    /**
     * Result of parsing edit content; tags are merged straight into the field during the map step,
     * so only the title and blocks travel here.
     */
    private class PostContentResult {
        String title;
        List<MarkdownBlock> items;
    }

}
