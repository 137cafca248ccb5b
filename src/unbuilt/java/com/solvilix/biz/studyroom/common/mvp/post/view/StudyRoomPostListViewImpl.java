/*
 * Shows study room posts in the base list view's recycler and turns taps into presenter calls or
 * screen launches. The PostAdapter is built and attached while the super constructor runs. The
 * constructor then connects it to adapterListener, whose callbacks forward to getPresenter(). The
 * presenter calls back to change the adapter's data, show hints and empty states, open the
 * per-post more dialog, or start the read, write, report, profile and tag screens. In the more
 * dialog, unfavorite and delete reach the presenter only after a second confirmation dialog, while
 * the other actions run as soon as the menu closes.
 */
package com.solvilix.biz.studyroom.common.mvp.post.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.solvilix.R;
import com.solvilix.biz.common.cview.loading.LoadingListener;
import com.solvilix.biz.profile.activity.ProfileActivity;
import com.solvilix.biz.report.SolvilixReportActivity;
import com.solvilix.biz.studyroom.common.util.StudyRoomUtils;
import com.solvilix.biz.studyroom.common.cview.photoviewer.PhotoItem;
import com.solvilix.biz.studyroom.common.cview.photoviewer.PhotoViewer;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomRepost;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserData;
import com.solvilix.biz.studyroom.common.mvp.EmptyState;
import com.solvilix.biz.studyroom.common.mvp.StudyRoomBaseListView;
import com.solvilix.biz.studyroom.common.mvp.post.adapter.PostAdapter;
import com.solvilix.biz.studyroom.common.mvp.post.presenter.PostPresenter;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomTagDetailActivity;
import com.solvilix.biz.studyroom.postread.activity.StudyRoomPostReadActivity;
import com.solvilix.biz.studyroom.postwrite.activity.StudyRoomPostWriteActivity;

import java.util.List;

/**
 * Post list built on StudyRoomBaseListView. Its adapter is created in setupAdapter(), which runs
 * inside the super constructor.
 */
public class StudyRoomPostListViewImpl extends StudyRoomBaseListView<PostPresenter> implements PostListView {
    /**
     * Built at the end of the constructor. onBackPressed and closeOverlays check it for null and
     * for isShowing before dismissing it, so calling either when no photo is open does nothing.
     */
    private PhotoViewer photoViewer;
    /**
     * Deliberately left without an initializer. One would overwrite the adapter assigned during
     * the super constructor with null.
     */
    private PostAdapter adapter;

    /**
     * This field is initialized only after the super constructor returns, so it is still null
     * while setupAdapter() runs.
     */
    private PostAdapter.OnPostActionListener adapterListener = new PostAdapter.OnPostActionListener() {
        @Override
        public void onPostClick(StudyRoomPost post) {
            getPresenter().onPostClick(post);
        }

        // A tap on the quoted original converts the repost to a plain post and goes straight to
        // openPost, not through onPostClick.
        @Override
        public void onOriginalPostClick(StudyRoomRepost repost) {
            getPresenter().openPost(repost.convertToPost());
        }

        @Override
        public void onTagClick(StudyRoomTag tag) {
            getPresenter().onTagClick(tag);
        }

        @Override
        public void onCommentClick(StudyRoomPost post) {
            getPresenter().onCommentClick(post);
        }

        @Override
        public void onMoreClick(StudyRoomPost post) {
            getPresenter().onMoreClick(post);
        }

        @Override
        public void onAvatarClick(StudyRoomPost post) {
            getPresenter().onAvatarClick(post);
        }

        @Override
        public void onShareClick(StudyRoomPost post) {
            getPresenter().onShareClick(post);
        }

        // A recommended post is opened the same direct way, through openPost rather than
        // onPostClick.
        @Override
        public void onRecommendClick(StudyRoomPost post) {
            getPresenter().openPost(post);
        }

        // Taps reported only by position do nothing here, because each action above carries its
        // own post, repost or tag.
        @Override
        public void onItemClick(int position) {
        }
    };

    public StudyRoomPostListViewImpl(Activity activity) {
        super(activity);

        // The adapter already exists from setupAdapter(). The listener is attached here because it
        // was still null at that point.
        adapter.setListener(adapterListener);

        photoViewer = new PhotoViewer(activity, activity.getResources().getColor(R.color.color_333_gray));
        // Long presses read the item's first URL, so every item shown in this viewer must hold at
        // least one URL, or the get(0) call throws.
        photoViewer.setOnLongClickListener(new PhotoViewer.OnPhotoLongClickListener() {
            @Override
            public boolean onLongClick(View view, PhotoItem item) {
                // Only the first URL of the photo item is used. Returning true consumes the long
                // press.
                StudyRoomUtils.onImageLongClick(getActivity(), (String) item.getUrls().get(0));
                return true;
            }
        });
    }

    @Override
    public void setupAdapter() {
        adapter = new PostAdapter(activity);
        adapter.setActivity(activity);
        // Relies on the base class having created recyclerView before it calls setupAdapter, so
        // the list has its adapter as soon as construction ends.
        recyclerView.setAdapter(adapter);
    }

    public void setLoadingListener(LoadingListener listener) {
        // Loading callbacks from the recycler view go straight to the given listener, and this
        // view keeps no reference of its own to it.
        recyclerView.setListener(listener);
    }

    public void stopRefreshing() {
        recyclerView.reset();
    }

    /**
     * The three hints share showToast, so each appears centered for a short time, with its text
     * read from resources on every call.
     */
    @Override
    public void showFavoriteHint() {
        showToast(activity.getResources().getString(R.string.biz_text_studyroom_post_hint_favorite));
    }

    @Override
    public void showUnfavoriteHint() {
        showToast(activity.getResources().getString(R.string.biz_text_studyroom_post_hint_unfavorite));
    }

    @Override
    public void showDeleteHint() {
        showToast(activity.getResources().getString(R.string.biz_text_studyroom_post_hint_delete));
    }

    /**
     * emptyView comes from the base class. This view only passes the state on here and hides it
     * again in hideEmptyState.
     */
    public void showEmptyState(EmptyState state) {
        emptyView.showEmptyState(state);
    }

    public void hideEmptyState() {
        emptyView.hideEmpty();
    }

    /**
     * The editable flag is kept in the adapter only, and this view holds no copy of it.
     */
    public void setEditable(boolean enabled) {
        adapter.setEditable(enabled);
    }

    public void clearItems() {
        adapter.clear();
    }

    @Override
    public void setPresenter(PostPresenter presenter) {
        // Adds nothing to the base behavior. Every adapter and dialog callback in this class calls
        // getPresenter(), so this must run before the user can tap a post.
        super.setPresenter(presenter);
    }

    //返回值代表是否拦截返回事件
    @Override
    public boolean onBackPressed() {
        // Returns true only when an open photo viewer was dismissed. Otherwise the back press is
        // left to the caller.
        boolean intercept = false;
        if (photoViewer != null && photoViewer.isShowing()) {
            photoViewer.dismiss();
            intercept = true;
        }

        return intercept;
    }

    @Override
    public void closeOverlays() {
        // Same dismissal as onBackPressed, but with no result for the caller.
        if (photoViewer != null && photoViewer.isShowing()) {
            photoViewer.dismiss();
        }
    }

    /**
     * setPosts passes a whole list to the adapter's setData, and appendPosts passes a further
     * batch to appendData. The list is held by the adapter, not by this view.
     */
    public void setPosts(List<StudyRoomPost> posts) {
        adapter.setData(posts);
    }

    public void appendPosts(List<StudyRoomPost> posts) {
        adapter.appendData(posts);
    }

    /**
     * Single-post changes are delegated to the adapter, which decides where a post is placed and
     * how it is matched.
     */
    @Override
    public void addPost(StudyRoomPost post) {
        adapter.addPost(post);
    }

    @Override
    public void updatePost(StudyRoomPost post) {
        adapter.updatePost(post);
    }

    @Override
    public void removePost(StudyRoomPost post) {
        adapter.removePost(post);
    }

    @Override
    public void showMoreDialog(final StudyRoomPost post, final boolean favorited, final boolean isAuthor) {
        // Inflated with no parent, so the layout root's own size is ignored. The window is sized
        // explicitly after show() instead.
        final View view = LayoutInflater.from(activity).inflate(R.layout.biz_layout_studyroom_post_more, null);
        // All five views are used below without null checks, so each id must exist in this layout.
        View favoriteButton = view.findViewById(R.id.tv_studyroom_list_more_favorite);
        View unfavoriteButton = view.findViewById(R.id.tv_studyroom_list_more_unfavorite);
        View reportButton = view.findViewById(R.id.tv_studyroom_list_more_report);
        View deleteButton = view.findViewById(R.id.tv_studyroom_list_more_delete);
        View editButton = view.findViewById(R.id.layout_studyroom_list_more_edit);

        // Type 1 hides both favorite options. Type 0 and any unknown type show exactly one of
        // favorite and unfavorite, chosen by the favorited flag.
        switch (post.postType) {
            case 1: //repost
                favoriteButton.setVisibility(View.GONE);
                unfavoriteButton.setVisibility(View.GONE);
                break;
            case 0: //post
            default:
                favoriteButton.setVisibility(favorited ? View.GONE : View.VISIBLE);
                unfavoriteButton.setVisibility(favorited ? View.VISIBLE : View.GONE);
                break;
        }
        // Authors get delete and edit, while everyone else gets report. Report and delete never
        // show together.
        reportButton.setVisibility(isAuthor ? View.GONE : View.VISIBLE);
        deleteButton.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
        editButton.setVisibility(isAuthor ? View.VISIBLE : View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        // The dialog is created before the button listeners so each listener can capture it and
        // dismiss it before acting.
        final AlertDialog dialog = builder.create();
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getPresenter().favoritePost(post);
            }
        });

        // Unfavoriting asks for confirmation first, while favoriting applies at once.
        unfavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more dialog closes before the confirmation opens, so only one dialog is on
                // screen at a time.
                dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.biz_text_studyroom_unfavorite_post_title);
                builder.setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing a button also closes the confirmation dialog by AlertDialog's
                        // default, so only the presenter call is needed here.
                        getPresenter().unfavoritePost(post);
                    }
                });
                builder.setNegativeButton(R.string.common_text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Reporting needs no confirmation. The presenter receives the post right after the
                // menu closes.
                getPresenter().reportPost(post);
            }
        });

        // Deleting also needs a second confirmation before the presenter is called.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.biz_text_studyroom_delete_post_title);
                builder.setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().deletePost(post);
                    }
                });
                builder.setNegativeButton(R.string.common_text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // For type 1 the writer opens the converted original post rather than the repost
                // itself. Types other than 0 and 1 only close the dialog.
                switch (post.postType) {
                    case 1: {
                        //repost
                        if (post.originalPost != null) {
                            // When originalPost is null, no screen starts and the tap only closes
                            // the dialog.
                            getActivity().startActivity(
                                    StudyRoomPostWriteActivity.createIntent(getActivity(), post.originalPost.convertToPost())
                            );
                        }
                        break;
                    }
                    // Case 0 is last and has no break, so control simply leaves the switch after
                    // starting the writer.
                    case 0: {
                        //post
                        getActivity().startActivity(
                                StudyRoomPostWriteActivity.createIntent(getActivity(), post)
                        );
                    }
                }
            }
        });

        dialog.show();

        // Sized after show(), exactly as in the comment dialog: decor padding plus width97.
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        int paddingLeft = decorView.getPaddingLeft();
        int paddingRight = decorView.getPaddingRight();
        // Example: with 24 px of padding on each side and width97 at 300 px, the window is 24 + 24
        // + 300 = 348 px wide. That leaves 300 px for the content, while the height wraps the
        // content.
        int w = paddingLeft + paddingRight + activity.getResources().getDimensionPixelSize(R.dimen.width97);
        dialog.getWindow().setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void openPostRead(StudyRoomPost post, boolean editable) {
        // A type 1 post without an original post is not opened, so the tap does nothing.
        if (!(post.postType == 1 && post.originalPost == null)) {
            getActivity().startActivity(StudyRoomPostReadActivity.createIntent(getActivity(), post, 0, editable));
        }
    }

    @Override
    public void openPostComments(StudyRoomPost post, boolean editable) {
        // Reposts pass 2 to the read screen and every other type passes 1, while openPostRead
        // passes 0.
        if (post.postType == 1) {
            getActivity().startActivity(StudyRoomPostReadActivity.createIntent(getActivity(), post, 2, editable));
        } else {
            getActivity().startActivity(StudyRoomPostReadActivity.createIntent(getActivity(), post, 1, editable));
        }
    }

    @Override
    public void openPostWrite(StudyRoomPost post, StudyRoomTag tag) {
        // The tag is handed to the writer together with the post, and neither is checked here.
        Intent intent = StudyRoomPostWriteActivity.createIntent(activity, post, tag);
        activity.startActivity(intent);
    }

    @Override
    public void openReport(String url) {
        // The report URL is passed to the report screen unchanged.
        activity.startActivity(SolvilixReportActivity.createIntent(activity, url));
    }

    @Override
    public void openProfile(StudyRoomUserData userData) {
        // Only the user's id is passed to the profile screen, and userData must not be null, since
        // its id is read directly.
        String id = userData.id;
        Intent intent = ProfileActivity.createIntent(activity, id);
        activity.startActivity(intent);
    }

    @Override
    public void openTagDetail(StudyRoomTag tag) {
        activity.startActivity(StudyRoomTagDetailActivity.createIntent(activity, tag));
    }

    @Override
    public void showToast(String message) {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        // The toast is centered on screen instead of using the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
