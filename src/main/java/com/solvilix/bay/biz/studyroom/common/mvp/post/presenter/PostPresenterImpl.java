/*
 * Links a post list view to PostModel. The view reports user actions through the PostEventListener
 * methods, and the presenter either hands them back to the view with its edit mode and tag, or
 * runs a model request on the io thread and handles the result on the main thread. A successful
 * vote posts a PostIdEvent and a favorite change posts a PostActionEvent on the event bus, so
 * every registered presenter, this one included, reloads or updates its list. Edit mode and tag,
 * set from outside, decide which bus events add or remove posts. onCreate must run before any
 * listener call, since it sets the view.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.post.presenter;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.studyroom.common.mvp.post.event.PostActionEvent;
import com.solvilix.bay.biz.studyroom.common.mvp.post.event.PostIdEvent;
import com.solvilix.bay.biz.studyroom.common.mvp.post.model.PostModel;
import com.solvilix.bay.biz.studyroom.common.mvp.post.view.PostView;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomStructure;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostPresenterImpl extends SBMvpPresenter<PostModel, PostView>
        implements PostPresenter, PostEventListener {

    /**
     * Passed to the view with posts and menus, and decides how action 2 and action 4 events change
     * the list; false until setEditMode is called.
     */
    private boolean editMode;

    /**
     * 当前的tag
     */
    private StudyRoomTag tag;
    /**
     * Set in onCreate and cleared in onDestroy; the PostActionEvent handler checks it for null so
     * that an event arriving after destruction does nothing.
     */
    private PostView view;

    @Override
    protected void onCreate() {
        EventBusUtils.register(this);

        view = getView(PostView.class);
        // Makes this presenter the target of the view's user actions, which arrive through the
        // PostEventListener methods.
        view.setEventListener(this);

        // The callback reads the view field each time it is called, not at the moment it is
        // registered.
        addRoute(new PostPermissionCallback() {
            @Override
            public Boolean create(Void v) {
                return view.isActive();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the view is cleared stops bus handlers from reaching the view once
        // it is released.
        EventBusUtils.unregister(this);
        view.release();
        view = null;
    }

    @Override
    public void resetEditMode() {
        this.editMode = false;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void setTag(StudyRoomTag tag) {
        this.tag = tag;
    }

    @Override
    public void showPost(StudyRoomPost post) {
        // For post type 0 the post's own author counts, otherwise the author of the original post
        boolean isAuth = post.postType == 0 ?
                StringUtils.equals(UserStore.getUserIdString(AppContextHolder.getContext()), post.user.id) :
                (post.originalPost != null ? StringUtils.equals(UserStore.getUserIdString(AppContextHolder.getContext()), post.originalPost.user.id) : false);

        // StringUtils.equals is null-safe, so two null ids count as equal. Example: for a type 1
        // post whose original author is the current user but whose own author is not, isAuth is
        // true and isMine is false; a type 1 post with no original post gives isAuth false.
        boolean isMine = StringUtils.equals(UserStore.getUserIdString(AppContextHolder.getContext()), post.user.id);

        view.showPost(post, editMode, isAuth, isMine);
    }

    @Override
    public void showTag(StudyRoomTag tag) {
        view.showTag(tag);
    }

    @Override
    public void showPostInTag(StudyRoomPost post) {
        // Uses the tag from setTag, which is null if setTag was never called.
        view.showPostInTag(post, tag);
    }

    @Override
    public void updatePost(StudyRoomPost post) {
        view.updatePost(post, editMode);
    }

    @Override
    public void toggleVote(final StudyRoomPost post) {
        // The current isVoted flag picks the request. The local post is not changed, so the new
        // vote state comes from the refetch that the PostIdEvent triggers.
        if (!post.isVoted) {
            // subscribeOn runs the request on the io scheduler, and observeOn delivers the
            // callbacks on the Android main thread, where the view can be touched.
            addSubscription(getModel().vote(post.id)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement data) {
                            // Every registered presenter, this one included, receives the id and
                            // reloads the post through getPost.
                            EventBusUtils.post(new PostIdEvent(post.id));
                        }

                        @Override
                        public void onFailure(RespException error) {
                            // A failure only shows a toast; the local post was never changed, so
                            // there is nothing to undo.
                            ErrorToaster.showErrorToast(error);
                        }
                    }));
        } else {
            addSubscription(getModel().unvote(post.id)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement data) {
                            EventBusUtils.post(new PostIdEvent(post.id));
                        }

                        @Override
                        public void onFailure(RespException error) {
                            ErrorToaster.showErrorToast(error);
                        }
                    }));
        }
    }

    @Override
    public void showPostMenu(StudyRoomPost post) {
        view.showPostMenu(post, editMode);
    }

    @Override
    public void deletePost(final StudyRoomPost post) {
        addSubscription(getModel().deletePost(post.id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        // Only this presenter's view is told; no bus event is posted for a delete
                        // here.
                        PostPresenterImpl.this.view.onPostDeleted();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.showErrorToast(error);
                    }
                }));
    }

    @Override
    public void favoritePost(final StudyRoomPost post) {
        addSubscription(getModel().favorite(post.id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        PostPresenterImpl.this.view.onPostFavorited();
                        EventBusUtils.post(new PostActionEvent(4, post));
                    }

                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.showErrorToast(error);
                    }
                }));
    }

    @Override
    public void reportPost(StudyRoomPost post) {
        // The view opens the report url carried by the post; the presenter makes no request.
        view.openReport(post.reportUrl);
    }

    @Override
    public void unfavoritePost(final StudyRoomPost post) {
        addSubscription(getModel().unfavorite(post.id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        PostPresenterImpl.this.view.onPostUnfavorited();
                        // Action 4 removes the post only in listening presenters that are in edit
                        // mode; action 3 is for a deleted post.
                        EventBusUtils.post(new PostActionEvent(4, post));
                    }

                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.showErrorToast(error);
                    }
                }));
    }

    @Override
    public void openPostUser(StudyRoomPost post) {
        view.openUser(post.user);
    }

    @Override
    public void openStructure(StudyRoomStructure structure) {
        // A null structure or an objectType outside 0 to 3 is ignored. Example: objectType 2 opens
        // the object by its id, while types 0 and 3 both use redirectUrl, through openUrl and
        // openLink respectively.
        if (structure != null) {
            if (structure.objectType == 0) {
                view.openUrl(structure.redirectUrl);
            } else if (structure.objectType == 2) {
                view.openObject(structure.objectId);
            } else if (structure.objectType == 1) {
                // Inside the news app the object is opened directly, elsewhere through its redirect url
                if (StringUtils.equals(AppContextHolder.getContext().getPackageName(), "com.solvilix.news")) {
                    view.openNewsInApp(structure.objectId);
                } else {
                    view.openNewsPage(structure.redirectUrl);
                }
            } else if (structure.objectType == 3) {
                view.openLink(structure.redirectUrl);
            }
        }
    }

    /**
     * Handles each PostActionEvent on the bus, including the ones this presenter posts itself.
     */
    public void onEventMainThread(PostActionEvent event) {
        if (view == null) {
            return;
        }

        // Code 1 refreshes the post in place, 2 adds it, 3 removes it in every mode, and any other
        // code is ignored.
        switch (event.action) {
            case 1:
                view.refreshPost(event.post);
                break;
            case 2:
                // Outside edit mode, a set tag filters additions through the equality of the
                // post's tags. Example: with tag T, a post tagged [T, U] is added and one with
                // null tags is not; with no tag, every post is added. In edit mode nothing is
                // added.
                if (!editMode && tag != null) {
                    if (event.post.tags != null && event.post.tags.contains(tag)) {
                        view.addPost(event.post);
                    }
                } else if (!editMode) {
                    view.addPost(event.post);
                }
                break;
            case 3:
                view.removePost(event.post);
                break;
            case 4:
                if (editMode) {
                    view.removePost(event.post);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refetches the post by id and refreshes it in the view. This runs in every registered
     * presenter, so one vote leads to one getPost request per presenter.
     */
    public void onEventMainThread(PostIdEvent event) {
        addSubscription(getModel().getPost(event.postId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new SBRespHandler<StudyRoomPost>() {
                    @Override
                    public void onSuccess(StudyRoomPost data) {
                        // The view receives a fresh copy from the model rather than the post
                        // object the event named.
                        view.refreshPost(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.showErrorToast(error);
                    }
                })

        );
    }
}
