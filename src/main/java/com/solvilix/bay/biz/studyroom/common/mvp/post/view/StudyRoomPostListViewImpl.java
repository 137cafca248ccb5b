/*
 * Shows study-room posts in the base list's recycler through a StudyRoomPostAdapter. Each row
 * action goes either to the event listener (the presenter) or straight to an activity start. The
 * presenter answers through the PostView methods, which edit the adapter's data, show toasts or
 * start activities from getActivity(). Paging goes through a LoadingPresenter installed as the
 * recycler's listener, and the empty state through emptyView. Posts, objects and links open in web
 * pages built by WebPageIntentBuilder, with one handler for posts and another for all other pages.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.post.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.solvilix.bay.biz.studyroom.R;
import com.solvilix.bay.biz.studyroom.common.activity.StudyRoomWebViewListener;
import com.solvilix.bay.biz.studyroom.common.mvp.EmptyInfo;
import com.solvilix.bay.biz.studyroom.common.mvp.StudyRoomBaseListView;
import com.solvilix.bay.biz.studyroom.common.mvp.post.adapter.StudyRoomPostAdapter;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostEventListener;
import com.solvilix.bay.biz.studyroom.postwrite.activity.StudyRoomPostWriteActivity;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.cview.loading.LoadingPresenter;
import com.solvilix.biz.report.SolvilixReportActivity;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomRepost;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;
import com.solvilix.biz.studyroom.sdk.StudyRoomStructure;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserData;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;

import java.util.List;
import java.util.Locale;

/**
 * A paged list of study-room posts (the home's feed, a user's posts, a tag's posts). Its rows'
 * taps go to PostPresenterImpl; a post opens as the study room's web page, as the SDK opens it.
 */
public class StudyRoomPostListViewImpl extends StudyRoomBaseListView<PostEventListener> implements PostView {

    /**
     * Created in initViews and given no field initializer. If initViews runs from the base
     * constructor, an initializer here would run after super(activity) returns and would reset the
     * adapter.
     */
    private StudyRoomPostAdapter adapter;
    /**
     * Kept only so setHeaderVisible can show or hide it; null until setHeaderView is called.
     */
    private View headerView;

    public StudyRoomPostListViewImpl(Activity activity) {
        super(activity);
        // The adapter must already exist here, set by initViews, or this call throws a
        // NullPointerException. Each callback reads getEventListener() at tap time, so a listener
        // attached after construction still receives the taps.
        adapter.setListener(new StudyRoomPostAdapter.PostActionListener() {
            @Override
            public void onLikeClick(StudyRoomPost post) {
                // The presenter gets the post itself, not a target state, and decides from it
                // whether to vote or unvote.
                getEventListener().toggleVote(post);
            }

            @Override
            public void onCommentClick(StudyRoomPost post) {
                // Comment taps and row taps both open the post through the presenter.
                getEventListener().showPost(post);
            }

            @Override
            public void onRepostButtonClick(StudyRoomPost post) {
                // Reposting skips the presenter and opens the writer with only the post id.
                getActivity().startActivity(StudyRoomPostWriteActivity.createIntentForRepost(getActivity(), post.id));
            }

            @Override
            public void onAvatarClick(StudyRoomPost post) {
                getEventListener().openPostUser(post);
            }

            @Override
            public void onPostMoreClick(StudyRoomPost post) {
                getEventListener().showPostMenu(post);
            }

            @Override
            public void onRepostItemClick(StudyRoomRepost repost) {
                // A repost inside a row is turned into a post first, so the presenter handles it
                // like any other post.
                getEventListener().showPost(repost.convertToPost());
            }

            @Override
            public void onTagClick(StudyRoomTag tag) {
                getEventListener().showTag(tag);
            }

            @Override
            public void onPostClick(StudyRoomPost post) {
                getEventListener().showPost(post);
            }

            @Override
            public void onStructureClick(StudyRoomStructure content) {
                getEventListener().openStructure(content);
            }

            // Taps by row position do nothing; rows act only through the specific callbacks above.
            @Override
            public void onItemClick(int position) {
            }
        });
    }

    @Override
    public void initViews() {
        // This also binds the adapter to the recycler, so it must run before anything uses the
        // adapter.
        adapter = new StudyRoomPostAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    public View getContentView() {
        // getContentView and getListView return the same root view. Only one of them can be
        // placed, since an Android view can have only one parent.
        return getRootView();
    }

    /** The list with its empty state, for a screen to place. */
    public View getListView() {
        return getRootView();
    }

    public void setPagedLoader(LoadingPresenter loader) {
        // The loader becomes the recycler's listener; setLoadPresenter and setLoader below are
        // aliases of this method.
        recyclerView.setListener(loader);
    }

    public void setLoadPresenter(LoadingPresenter loader) {
        setPagedLoader(loader);
    }

    public void setLoader(LoadingPresenter loader) {
        setPagedLoader(loader);
    }

    public void refresh() {
        recyclerView.refresh();
    }

    public void resetLoadState() {
        // Only hides the empty view; the posts in the adapter stay as they are.
        emptyView.hide();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Calling this twice adds a second header while headerView keeps only the latest, so
        // setHeaderVisible then affects only that one.
        addHeaderView(headerView);
    }

    public void setHeaderVisible(boolean visible) {
        if (headerView != null) {
            // GONE frees the header's space in the list, unlike INVISIBLE. Before setHeaderView is
            // called, this method does nothing.
            headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPosts(List<StudyRoomPost> posts) {
        // setPosts replaces the adapter's data, addPosts and appendPosts add to it, and clearPosts
        // and clear empty it.
        adapter.setData(posts);
    }

    public void addPosts(List<StudyRoomPost> posts) {
        adapter.addData(posts);
    }

    public void appendPosts(List<StudyRoomPost> posts) {
        addPosts(posts);
    }

    public void clearPosts() {
        adapter.clearPosts();
    }

    public void clear() {
        clearPosts();
    }

    public void showEmpty(EmptyInfo info) {
        // showEmpty and setEmptyView show the same info; hideEmpty and resetLoadState both hide
        // it.
        emptyView.showInfo(info);
    }

    public void setEmptyView(EmptyInfo info) {
        showEmpty(info);
    }

    public void hideEmpty() {
        emptyView.hide();
    }

    private void openPage(String url) {
        // Generic pages use DefaultWebViewListener. Only showPost uses StudyRoomWebViewListener
        // and the post_id extra.
        getActivity().startActivity(new WebPageIntentBuilder(getActivity()).setUrl(url).setHandler(DefaultWebViewListener.class).build());
    }

    /** Asked on a back press (PostPermissionCallback): the list has nothing open to close. */
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void release() {
        // Empties the adapter; setPosts can fill the list again afterwards.
        adapter.clearPosts();
    }

    @Override
    public void showPost(StudyRoomPost post, boolean editMode, boolean isAuthor, boolean isMine) {
        // For post id 123 the %s becomes 123, giving a path ending in posts/123?quit=true.
        // Locale.US keeps the formatting independent of the device's locale.
        String url = String.format(Locale.US, "https://www.studyapp.example/studyroom/posts/%s?quit=true", post.id);
        // The post id also goes along as the post_id extra, besides its place in the URL.
        getActivity().startActivity(new WebPageIntentBuilder(getActivity())
                .setUrl(url)
                .putExtra("post_id", post.id)
                .setHandler(StudyRoomWebViewListener.class)
                .build());
    }

    @Override
    public void showTag(StudyRoomTag tag) {
        // The tag page's intent comes from the StudyRoomService in the service registry and is
        // built from the tag id alone.
        getActivity().startActivity(ServiceRegistry.getInstance().get(StudyRoomService.class)
                .createTagIntent(getActivity(), tag.id));
    }

    @Override
    public void showPostInTag(StudyRoomPost post, StudyRoomTag tag) {
        // Opens the same page as showPost, with all three flags false.
        showPost(post, false, false, false);
    }

    @Override
    public void showPostMenu(final StudyRoomPost post, boolean editMode) {
        // Ownership is decided here from the signed-in user, not from editMode. A post without a
        // user or a user id counts as someone else's.
        final boolean mine = post.user != null && post.user.id != null && isMine(post.user.id);
        // Item order matters: the click handler below reads index 0 as edit or favourite, and any
        // other index as delete or report.
        String[] items = mine ? new String[]{activity.getString(R.string.biz_studyroom_text_post_edit),
                activity.getString(R.string.biz_studyroom_text_post_delete)}
                : new String[]{activity.getString(R.string.biz_studyroom_text_post_favorite),
                activity.getString(R.string.biz_studyroom_text_post_report)};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On the user's own post, which 0 opens the edit screen and which 1 asks the
                // presenter to delete. On another user's post, 0 favourites and 1 reports.
                if (mine && which == 0) {
                    getActivity().startActivity(StudyRoomPostWriteActivity.createIntentForEdit(getActivity(), post.id));
                } else if (mine) {
                    getEventListener().deletePost(post);
                } else if (which == 0) {
                    getEventListener().favoritePost(post);
                } else {
                    getEventListener().reportPost(post);
                }
            }
        }).show();
    }

    private boolean isMine(String userId) {
        // Matches either stored form of the current user's id: the string form, or the numeric id
        // turned into text. For id 42, a post user id of "42" matches through either form.
        return userId.equals(com.solvilix.biz.common.UserStore.getUserIdOrEmpty(activity))
                || userId.equals(String.valueOf(com.solvilix.biz.common.UserStore.getUserId(activity)));
    }

    @Override
    public void updatePost(StudyRoomPost post, boolean editMode) {
        // updatePost and refreshPost both replace the post in the adapter with the given one.
        adapter.replacePost(post);
    }

    @Override
    public void refreshPost(StudyRoomPost post) {
        adapter.replacePost(post);
    }

    @Override
    public void addPost(StudyRoomPost post) {
        // New posts go to the top of the list.
        adapter.prependPost(post);
    }

    @Override
    public void removePost(StudyRoomPost post) {
        adapter.removePost(post);
    }

    @Override
    public void onPostDeleted() {
        // The three toasts only confirm results the presenter reports and change no list data;
        // removePost takes a post off the list.
        showToast(activity.getString(R.string.biz_text_studyroom_post_hint_delete));
    }

    @Override
    public void onPostFavorited() {
        showToast(activity.getString(R.string.biz_text_studyroom_post_hint_favorite));
    }

    @Override
    public void onPostUnfavorited() {
        showToast(activity.getString(R.string.biz_text_studyroom_post_hint_unfavorite));
    }

    @Override
    public void openReport(String reportUrl) {
        // The report page opens at the URL the presenter supplies.
        getActivity().startActivity(SolvilixReportActivity.createIntent(getActivity(), reportUrl));
    }

    @Override
    public void openUser(StudyRoomUserData user) {
        // The profile intent comes from the AccountSdk in the service registry and is keyed by the
        // user's id, so a null user throws here.
        getActivity().startActivity(ServiceRegistry.getInstance().get(AccountSdk.class)
                .getUserProfileIntent(getActivity(), user.id));
    }

    @Override
    public void openUrl(String url) {
        // openUrl, openNewsPage and openLink all open their URL as a generic page through
        // openPage.
        openPage(url);
    }

    @Override
    public void openObject(String objectId) {
        // Uses the same post path as showPost, but without ?quit=true or the post_id extra, and
        // through the generic page handler.
        openPage(String.format(Locale.US, "https://www.studyapp.example/studyroom/posts/%s", objectId));
    }

    @Override
    public void openNewsInApp(String objectId) {
        // News objects open as study-room post pages through openObject.
        openObject(objectId);
    }

    @Override
    public void openNewsPage(String url) {
        openPage(url);
    }

    @Override
    public void openLink(String url) {
        openPage(url);
    }
}
