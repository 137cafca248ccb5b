/*
 * Drives the screen for reading one post in an MVP setup: it receives display calls from
 * StudyRoomPostReadPresenter and forwards taps, menu picks, likes, comment sends and deletes back
 * to it. The inner PostContentView builds a header (author, title, rich-text body, update time,
 * tags) that is attached to the comment list, while the inner BottomBar owns the counters, the
 * like animation and two reply inputs whose unsent text is kept as drafts per comment id. The
 * postType field shapes the whole screen: when it is 2, the header, the overflow menu and the
 * counter bar are skipped and the repost input is shown instead. showCommentList must run before
 * bindContent's deferred scroll or any comment-posted callback, because both use the commentList
 * it sets. onCreateMenu must run before a type-2 comment input is shown or hidden, because that
 * path clears and refills the stored menu.
 */
package com.solvilix.biz.studyroom.postread.view.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.R2;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.ProfileProvider;
import com.solvilix.community.util.ImageLoader;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.misc.image.PopupMenu;
import com.solvilix.biz.misc.cview.SimpleFlowLayout;
import com.solvilix.biz.account.user.profile.activity.ProfileActivity;
import com.solvilix.biz.report.SolvilixReportActivity;
import com.solvilix.bay.biz.studyroom.common.utils.InputMethodUtils;
import com.solvilix.biz.misc.activity.PreviewPictureActivity;
import com.solvilix.bay.biz.studyroom.common.utils.StudyRoomTagViews;
import com.solvilix.biz.common.util.TimeFormatter;
import com.solvilix.bay.biz.studyroom.common.cview.ReplyViewHolder;
import com.solvilix.biz.studyroom.common.cview.TouchRelativeLayout;
import com.solvilix.biz.studyroom.common.cview.photoviewer.PhotoItem;
import com.solvilix.biz.studyroom.common.cview.photoviewer.PhotoViewer;
import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;
import com.solvilix.biz.studyroom.sdk.StudyRoomShareText;
import com.solvilix.biz.studyroom.sdk.StudyRoomShareUrls;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.bay.biz.studyroom.common.mvp.comment.view.impl.StudyRoomCommentListViewImpl;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomTagDetailActivity;
import com.solvilix.biz.studyroom.postread.presenter.StudyRoomPostReadPresenter;
import com.solvilix.biz.studyroom.postread.view.StudyRoomPostReadView;
import com.solvilix.bay.biz.studyroom.postwrite.activity.StudyRoomPostWriteActivity;
import com.solvilix.biz.studyroom.postwrite.widget.RichTextEditor;
import com.solvilix.bay.biz.studyroom.postwrite.widget.MarkdownBlock;
import com.solvilix.bay.biz.studyroom.postwrite.widget.MarkdownConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Only the Activity's already-inflated layout is read; the constructor finds its views by id, so
 * the activity must have set its content view first.
 */
public class StudyRoomPostReadViewImpl extends SBMvpView<StudyRoomPostReadPresenter> implements StudyRoomPostReadView {

    /**
     * Set only by showCommentList; the header's deferred scroll and both comment-posted callbacks
     * use it.
     */
    private StudyRoomCommentListViewImpl commentList;

    /**
     * Container that receives the comment list; any touch-down inside it toggles the bottom
     * comment input.
     */
    private TouchRelativeLayout touchLayout;

    private PostContentView postContentView;

    private BottomBar bottomBar;

    /**
     * Kept from onCreateMenu so BottomBar can clear it and inflate the cancel-reply menu while a
     * type-2 post is being replied to.
     */
    private Menu menu;

    /**
     * Owner and guest popups are both built up front; onMenuItemSelected picks one per tap by
     * comparing postAuthor with the signed-in user id.
     */
    private PopupMenu ownerMenu;

    private PopupMenu guestMenu;

    /**
     * Share text and URLs stay null until showPostContent runs for a post whose type is not 2; the
     * share dialog reads them lazily through its data provider.
     */
    private StudyRoomShareText shareText;

    private StudyRoomShareUrls shareUrls;

    private ShareDialog shareDialog;

    private PhotoViewer photoViewer;

    /**
     * Compared with the signed-in user id to choose the owner menu, so it must be non-null by the
     * time the menu is used; setPostAuthor can replace it later.
     */
    private String postAuthor;

    // 帖子类型，为 2 时不显示正文和菜单
    private int postType;

    /**
     * postType is stored before BottomBar is built, because the BottomBar constructor reads it to
     * hide the counter bar for type-2 posts.
     */
    public StudyRoomPostReadViewImpl(Activity activity, String postCreatorId, int postType){
        super(activity);
        this.postAuthor = postCreatorId;
        this.postType = postType;

        touchLayout = (TouchRelativeLayout) activity.findViewById(R2.id.ly_studyroom_post_content);
        touchLayout.setTouchDownCallback(new TouchRelativeLayout.TouchDownCallback() {
            @Override
            public void onTouchDown() {
                // bottomBar is assigned a few lines later, but the callback only runs on a later
                // touch, when the field is already set.
                bottomBar.toggleCommentInput();
            }
        });

        postContentView = new PostContentView();
        bottomBar = new BottomBar();
        shareDialog = new ShareDialog(getActivity());
        // The provider returns the fields at call time, so the dialog always shares whatever
        // showPostContent last stored, or null before that.
        shareDialog.setDataProvider(new ShareDialog.ShareDataProvider() {
            @Override
            public StudyRoomShareText getShareText() {
                return shareText;
            }

            @Override
            public StudyRoomShareUrls getShareUrls() {
                return shareUrls;
            }

            @Override
            public Activity getActivity() {
                return StudyRoomPostReadViewImpl.this.getActivity();
            }
        });
        photoViewer = new PhotoViewer(getActivity(), getActivity().getResources().getColor(R2.color.color_333_gray));
        photoViewer.setOnPhotoLongClickListener(new PhotoViewer.OnPhotoLongClickListener() {
            @Override
            public boolean onPhotoLongClick(View v, PhotoItem photoItem) {
                // Each PhotoItem built in onPhotoClick holds exactly one path, so index 0 is the
                // long-pressed picture's URL.
                getActivity().startActivity(PreviewPictureActivity.createIntent(getActivity(), android.net.Uri.parse(photoItem.getPaths().get(0)), false));
                return true;
            }
        });

        // Both menus are created once here; their item views are captured by the click listeners
        // and compared by identity.
        createOwnerMenu();
        createGuestMenu();
    }

    @Override
    protected int getIndicatorViewId() {
        return R2.id.indicator_wrapper;
    }

    @Override
    public boolean onCreateMenu(Menu menu) {
        this.menu = menu;
        // Clearing first keeps repeated calls from stacking items; for a type-2 post the menu
        // stays empty.
        this.menu.clear();
        if (postType != 2) {
            getActivity().getMenuInflater().inflate(R2.menu.biz_actionbar_studyroom_more, menu);
        }
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R2.id.more) {
            View actionView = getActivity().findViewById(R2.id.more);
            if (postType != 2) {
                // The item is handled (returns true) even for type 2, where no popup is shown.
                if (postAuthor.equals(ProfileProvider.getUserId(AppContextHolder.getContext()))) {
                    ownerMenu.showAsDropDown(actionView);
                } else {
                    guestMenu.showAsDropDown(actionView);
                }
            }
            return true;
        } else if (item.getItemId() == R2.id.biz_actionbar_studyroom_cancel_reply) {
            handleBackPressed();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back is consumed in priority order: an open photo viewer first, then a visible comment
        // input; returning false lets the activity handle it normally.
        if (photoViewer != null && photoViewer.isShowing()) {
            photoViewer.hide();
            return true;
        } else if (bottomBar.isCommentInputVisible()) {
            bottomBar.hideCommentInput();
            // Clearing the hint leaves the input with no reply target after it closes.
            bottomBar.setCommentHint(null);
            return true;
        } else {
            return false;
        }
    }

    private void createOwnerMenu() {
        ownerMenu = new PopupMenu(getActivity());
        final View shareMenuItem = ownerMenu.addTextItem(getActivity().getResources().getString(R2.string.biz_text_studyroom_menu_share));
        final View favMenuItem = ownerMenu.addTextItem(getActivity().getResources().getString(R2.string.biz_text_studyroom_menu_fav));
        final View editMenuItem = ownerMenu.addTextItem(getActivity().getResources().getString(R2.string.biz_text_studyroom_menu_edit));
        final View deleteMenuItem = ownerMenu.addTextItem(getActivity().getResources().getString(R2.string.biz_text_studyroom_menu_delete));
        ownerMenu.setItemClickListener(new PopupMenu.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // Items are matched by view identity against the views returned from addTextItem,
                // not by text or position.
                if (v == shareMenuItem) {
                    getPresenter().onShareClick();
                } else if (v == favMenuItem) {
                    getPresenter().onFavoriteClick();
                } else if (v == editMenuItem) {
                    getPresenter().onEditClick();
                } else if (v == deleteMenuItem) {
                    showDeleteDialog();
                }
            }
        });
    }

    /**
     * Only the positive button reaches the presenter; cancelling just dismisses the dialog.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R2.string.biz_text_studyroom_delete_post_title)
                .setNegativeButton(R2.string.common_text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R2.string.common_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().onDeleteConfirmed();
                        dialog.dismiss();
                    }
                })
                .show();
    }


    private void createGuestMenu() {
        guestMenu = new PopupMenu(getActivity());
        final View shareMenuItem = guestMenu.addTextItem(getActivity().getResources().getString(R2.string.biz_text_studyroom_menu_share));
        final View favMenuItem = guestMenu.addTextItem(getActivity().getResources().getString(R2.string.biz_text_studyroom_menu_fav));
        final View reportMenuItem = guestMenu.addTextItem(getActivity().getResources().getString(R2.string.biz_text_studyroom_menu_report));
        guestMenu.setItemClickListener(new PopupMenu.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (v == shareMenuItem) {
                    getPresenter().onShareClick();
                } else if (v == favMenuItem) {
                    getPresenter().onFavoriteClick();
                } else if (v == reportMenuItem) {
                    getPresenter().onReportClick();
                }
            }
        });
    }

    @Override
    public void showCommentList(StudyRoomCommentListViewImpl commentListView) {
        commentList = commentListView;
        touchLayout.addView(commentList.getContentView(),
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

        if (postType != 2) {
            commentList.addHeaderView(postContentView.getView());
        }
    }

    @Override
    public void hidePhotoViewer() {
        if (photoViewer != null && photoViewer.isShowing()) {
            photoViewer.hide();
        }
    }

    @Override
    public void showPostContent(StudyRoomPostContent content) {
        // For type 2 nothing is bound and the share fields stay null, so the share dialog would
        // get null data.
        if (postType != 2) {
            postContentView.bindContent(content);
            postContentView.bindUpdateTime(content);
            shareUrls = content.shareUrls;
            shareText = content.shareText;
        }
    }

    @Override
    public void showShareDialog() {
        shareDialog.show();
    }

    @Override
    public void showFavoriteHint() {
        showToast(getActivity().getResources().getString(R2.string.biz_text_studyroom_post_hint_favorite));
    }

    @Override
    public void openEditor(StudyRoomPostContent content) {
        // The editor is opened by post id only; the content itself is not passed along.
        getActivity().startActivity(StudyRoomPostWriteActivity.createIntentForEdit(getActivity(), content.id));
    }

    @Override
    public void showDeletedHint() {
        showToast(getActivity().getResources().getString(R2.string.biz_text_studyroom_post_hint_delete));
        // The activity is finished right after the toast, so the reader leaves the deleted post.
        getActivity().finish();
    }

    @Override
    public void openReport(String targetId) {
        getActivity().startActivity(SolvilixReportActivity.createIntent(getActivity(), targetId));
    }

    @Override
    public void openRepost(StudyRoomPost post) {
        // A post that is itself a repost sends the original post's id, so reposting a repost
        // targets the source; otherwise the post's own id is used.
        if (post.originalPost != null) {
            getActivity().startActivity(StudyRoomPostWriteActivity.createIntentForRepost(
                    getActivity(), post.originalPost.convertToPost().id));
        } else {
            getActivity().startActivity(StudyRoomPostWriteActivity.createIntentForRepost(getActivity(), post.id));
        }
    }

    @Override
    public void openTagDetail(StudyRoomTag tag) {
        getActivity().startActivity(StudyRoomTagDetailActivity.createIntent(getActivity(), tag));
    }

    @Override
    public void showCommentInputFor(String commentId) {
        bottomBar.showCommentInput(commentId);
    }

    @Override
    public void updateCounts(int repostCount, int commentCount, int likeCount) {
            // The header count is always written, while BottomBar.setCounts skips any negative
            // value.
            postContentView.setCommentCount(commentCount);
            bottomBar.setCounts(repostCount, commentCount, likeCount);
    }

    @Override
    public void setPostAuthor(String postAuthor) {
        this.postAuthor = postAuthor;
    }

    @Override
    public void setPostHeader(String nickname, CharSequence info, String avatarUrl) {
        postContentView.bindAuthor(nickname, info, avatarUrl);
    }

    @Override
    public void setReplyHint(String comment) {
        // null restores the default prompt; otherwise the hint becomes "回复:" followed by the
        // comment text, e.g. "回复:nice" for "nice".
        if (comment == null) {
            bottomBar.setCommentHint(getActivity().getResources().getString(R2.string.biz_text_studyroom_post_read_add_comment));
        } else {
            bottomBar.setCommentHint("回复:" + comment);
        }
    }

    @Override
    public void setTags(List<StudyRoomTag> tags) {
        postContentView.bindTags(tags);
    }

    @Override
    public void showLikeAnimation() {
        bottomBar.startLikeAnimation();
    }

    @Override
    public void cancelLikeAnimation() {
        bottomBar.resetLikeIcon();
    }

    @Override
    public void setLiked(boolean liked) {
        bottomBar.setLikeState(liked);
    }

    @Override
    public void openProfile(String userId) {
        getActivity().startActivity(ProfileActivity.createIntent(getActivity(), userId));
    }

    @Override
    public void focusCommentInput() {
        bottomBar.focusReplyInput();
    }

    /**
     * Header view inflated once, detached from any parent, and later attached to the comment list
     * as its header.
     */
    private class PostContentView {

        private View rootView;

        private ImageView avatarView;

        private TextView nicknameView;

        private TextView infoView;

        private TextView titleView;

        private RichTextEditor contentEditor;

        private TextView updateTimeView;

        private TextView commentCountView;

        private SimpleFlowLayout tagLayout;

        PostContentView() {
            // Inflated with a null parent because addHeaderView in showCommentList attaches it
            // later.
            rootView = LayoutInflater.from(getActivity()).inflate(R2.layout.biz_layout_post_richeditor, null);

            avatarView = (ImageView) rootView.findViewById(R2.id.iv_studyroom_post_read_useravatar);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().onAvatarClick();
                }
            });
            nicknameView = (TextView) rootView.findViewById(R2.id.tv_studyroom_list_item_nickname);
            infoView = (TextView) rootView.findViewById(R2.id.tv_studyroom_list_item_info);
            titleView = (TextView) rootView.findViewById(R2.id.tv_studyroom_post_read_title);

            contentEditor = (RichTextEditor) rootView.findViewById(R2.id.view_studyroom_rich_text_editor);
            // The rich-text editor is reused purely as a renderer here, with editing turned off.
            contentEditor.setReadOnlyMode(true);
            contentEditor.setPhotoViewListener(new RichTextEditor.OnPhotoViewListener() {
                @Override
                public void onPhotoClick(String url, List<String> allUrls) {
                    // Builds one PhotoItem per URL and opens the viewer at the tapped one; e.g.
                    // allUrls [a, b, c] with url b gives currentIndex 1. If url matches none, the
                    // index stays 0, and with duplicates the last match wins.
                    List<PhotoItem> photoItems = new ArrayList<>();
                    int currentIndex = 0;
                    for (int i = 0; i < allUrls.size(); i++) {
                        String absoluteUrl = allUrls.get(i);
                        List<String> paths = new ArrayList<>();
                        paths.add(absoluteUrl);
                        photoItems.add(new PhotoItem(paths));
                        if (StringUtils.equals(url, absoluteUrl)) {
                            currentIndex = i;
                        }
                    }
                    photoViewer.show(photoItems, currentIndex, getActivity().getWindow().getDecorView());
                }

            });

            updateTimeView = (TextView) rootView.findViewById(R2.id.tv_studyroom_post_read_update_time);
            // Hidden by default; bindUpdateTime shows it only when the post was edited.
            updateTimeView.setVisibility(View.GONE);

            commentCountView = (TextView) rootView.findViewById(R2.id.tv_studyroom_comment_number);

            tagLayout = (SimpleFlowLayout) rootView.findViewById(R2.id.layout_studyroom_post_read_tags);
            tagLayout.setFirstItemAlignmentEnable(true);
        }

        View getView() {
            return rootView;
        }

        void bindContent(StudyRoomPostContent content) {
            // The stored body is markdown; it is converted into blocks that the read-only editor
            // renders.
            List<MarkdownBlock> richTextItems = MarkdownConverter.parseMarkdown(content.content);
            contentEditor.setData(richTextItems);
            if (StringUtils.isNotEmpty(content.title)) {
                titleView.setText(content.title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setText("");
                titleView.setVisibility(View.GONE);
            }
            // The scroll is deferred to a later turn of the UI thread so the header height read
            // inside comes after the newly set content, and by then showCommentList must have set
            // commentList.
            contentEditor.post(new Runnable() {
                @Override
                public void run() {
                    //滚动到正文的底部
                    if (postType == 1) {
                        // With rootView height 1200 px and a dimension of 40 px, scrollY is -(1200
                        // - 40) = -1160 and is passed to commentList.scrollTo; other post types
                        // scroll to 0.
                        int buttomHeight = new Float(getActivity().getResources().getDimension(R2.dimen.height14)).intValue();
                        int scrollY = -(rootView.getHeight() - buttomHeight);
                        commentList.scrollTo(0, scrollY);
                    } else {
                        commentList.scrollTo(0, 0);
                    }
                }
            });
        }

        void bindUpdateTime(StudyRoomPostContent content) {
            String createdAt = content.createdAt;
            String updateAt = content.updatedAt;
            // Hidden when updatedAt is null or equal to createdAt, e.g. both the same string, so
            // only an edited post shows "last updated" plus the formatted time.
            if (StringUtils.equals(createdAt, updateAt) || updateAt == null) {
                updateTimeView.setVisibility(View.GONE);
            } else {
                CharSequence timeStr = TimeFormatter.format(updateAt);
                updateTimeView.setVisibility(View.VISIBLE);
                updateTimeView.setText(getActivity().getResources().getString(R2.string.biz_text_studyroom_post_read_last_updated) + " " + timeStr);
            }
        }

        void setCommentCount(int count) {
            // Wraps the count in full-width parentheses, e.g. 5 becomes "（5）".
            commentCountView.setText("（" + count + "）");
        }

        void bindAuthor(String nickname, CharSequence info, String avatarUrl) {
            nicknameView.setText(nickname);
            infoView.setText(info);
            // LinkMovementMethod lets clickable spans inside the info text respond to taps.
            infoView.setMovementMethod(LinkMovementMethod.getInstance());
            ImageLoader.load(getActivity(), avatarView, avatarUrl);
        }

        void bindTags(List<StudyRoomTag> tags) {
            // Old tag views are always removed; a null list leaves the row empty, while a non-null
            // list, even an empty one, still gets the leading tag icon.
            tagLayout.removeAllViews();
            if (tags != null) {
                ImageView tagIcon = new ImageView(getActivity());
                tagIcon.setImageResource(R2.drawable.biz_icon_studyroom_add_label);
                SimpleFlowLayout.FlowLayoutParams layoutParams = new SimpleFlowLayout.FlowLayoutParams(
                        SimpleFlowLayout.FlowLayoutParams.WRAP_CONTENT, SimpleFlowLayout.FlowLayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                tagLayout.addView(tagIcon, layoutParams);
                for (final StudyRoomTag tag : tags) {
                    StudyRoomTagViews.addTagView(getActivity(), tagLayout, tag, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each listener captures its own final tag, so the presenter learns
                            // which tag was tapped.
                            getPresenter().onTagClick(tag);
                        }
                    }, null);
                }
            }
        }
    }

    /**
     * Wraps the activity's bottom area: counters, comment/repost/like buttons, the like animation,
     * and two ReplyViewHolder inputs that share bottomLayout and are shown one at a time.
     */
    private class BottomBar {

        private RelativeLayout bottomLayout;

        private ReplyViewHolder commentInput;

        private ReplyViewHolder repostInput;

        private RelativeLayout utilLayout;

        private TextView repostCount;

        private TextView commentCount;

        private TextView voteCount;

        private View repostButton;

        private View commentButton;

        private View likeButton;

        private ImageView likeIcon;

        /**
         * Two phases played in sequence: 1.0→1.2 scale over 200 ms, then 1.2→0.8→1.0 over 400 ms,
         * about 600 ms in all.
         */
        private AnimatorSet likeAnimator;

        /**
         * 保存各个评论的草稿
         */
        private String defaultReply;

        /**
         * Drafts keyed by the comment being replied to; the null key is stored separately in
         * defaultReply.
         */
        private Map<String, String> replyDrafts;

        BottomBar() {
            bottomLayout = (RelativeLayout) getActivity().findViewById(R2.id.rl_studyroom_post_read_bottom);

            commentButton = getActivity().findViewById(R2.id.studyroom_post_read_comment);
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().onCommentClick();
                }
            });

            repostButton = getActivity().findViewById(R2.id.studyroom_post_repost);
            repostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().onRepostClick();
                }
            });

            likeButton = getActivity().findViewById(R2.id.studyroom_post_read_like);
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().onLikeClick();
                }
            });
            repostCount = (TextView) getActivity().findViewById(R2.id.tv_studyroom_bottom_repost_number);
            commentCount = (TextView) getActivity().findViewById(R2.id.tv_studyroom_bottom_comment_number);
            voteCount = (TextView) getActivity().findViewById(R2.id.tv_studyroom_bottom_vote_number);

            utilLayout = (RelativeLayout) getActivity().findViewById(R2.id.rl_studyroom_post_read_util);

            commentInput = new ReplyViewHolder(getActivity(), bottomLayout);
            // Hidden until showCommentInput or focusReplyInput makes it visible.
            commentInput.setBarVisibility(View.GONE);
            commentInput.setOnCommentSubmitListener(new ReplyViewHolder.ReplyListener() {
                @Override
                public void onSend(CharSequence comment) {
                    getPresenter().postComment(comment.toString(),
                            new StudyRoomPostReadPresenter.OnCommentPostedListener() {
                                @Override
                                public void onCommentPosted(StudyRoomComment comment) {
                                    // hideCommentInput saves the current text as a draft under the
                                    // input's tag; removeDraft below then drops that draft, since
                                    // the text was just sent.
                                    commentList.addComment(comment);
                                    hideCommentInput();
                                    setCommentHint(null);
                                    InputMethodUtils.hideKeyboard(getActivity(), repostInput.getInput());
                                    // Read after hideCommentInput because that method clears the
                                    // text but leaves the tag, so the id of the comment just
                                    // answered is still available.
                                    String commentId = (String) commentInput.getInput().getTag();
                                    removeDraft(commentId);
                                }
                            });
                }
            });
            commentInput.getInput().setHint(R2.string.biz_text_studyroom_post_read_add_comment);
            bottomLayout.addView(commentInput.getRootView(),
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));

            // Second input used as the always-visible reply box for type-2 posts; it lives in the
            // same bottomLayout as commentInput.
            repostInput = new ReplyViewHolder(getActivity(), bottomLayout);
            repostInput.setBarVisibility(View.GONE);
            repostInput.setOnCommentSubmitListener(new ReplyViewHolder.ReplyListener() {
                @Override
                public void onSend(CharSequence comment) {
                    getPresenter().postComment(comment.toString(), new StudyRoomPostReadPresenter.OnCommentPostedListener() {
                        @Override
                        public void onCommentPosted(StudyRoomComment comment) {
                            commentList.addComment(comment);
                            // Its text is cleared directly and its null-key draft removed, since
                            // it never goes through hideCommentInput.
                            repostInput.getInput().setText("");
                            InputMethodUtils.hideKeyboard(getActivity(), repostInput.getInput());
                            removeDraft(null);
                        }
                    });
                }
            });
            repostInput.getInput().setHint(R2.string.biz_text_studyroom_post_read_add_comment);
            bottomLayout.addView(repostInput.getRootView(),
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));

            likeIcon = (ImageView) getActivity().findViewById(R2.id.iv_studyroom_bottom_like);
            ValueAnimator likeAnimator1 = ValueAnimator.ofFloat(1.0f, 1.2f);
            likeAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    likeIcon.setScaleX(value);
                    likeIcon.setScaleY(value);
                }
            });
            likeAnimator1.setDuration(200);
            likeAnimator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs when the first phase ends, switching to the green icon at the peak of
                    // the scale-up.
                    likeIcon.setImageResource(R2.drawable.biz_icon_studyroom_like_green);
                }
            });

            ValueAnimator likeAnimator2 = ValueAnimator.ofFloat(1.2f, 0.8f, 1.0f);
            likeAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    likeIcon.setScaleX(value);
                    likeIcon.setScaleY(value);
                }
            });
            likeAnimator2.setDuration(400);

            likeAnimator = new AnimatorSet();
            likeAnimator.playSequentially(likeAnimator1, likeAnimator2);

            // For type 2 the counter bar is hidden and the repost input is shown from the start.
            if (postType == 2) {
                utilLayout.setVisibility(View.GONE);
                repostInput.setBarVisibility(View.VISIBLE);
            }

            replyDrafts = new HashMap();
        }

        /**
         * Swaps the counter bar and repost input for the comment input and opens the keyboard. The
         * input is tagged with commentId so hideCommentInput knows where to save its draft. For
         * type 2 with a null commentId, the repost text saved just above is what getDraft(null)
         * loads into the comment input.
         */
        void showCommentInput(final String commentId) {
            utilLayout.setVisibility(View.GONE);
            repostInput.setBarVisibility(View.GONE);
            repostInput.getInput().clearFocus();
            commentInput.setBarVisibility(View.VISIBLE);
            commentInput.getInput().requestFocus();
            InputMethodUtils.showKeyboard(getActivity(), commentInput.getInput());
            if (postType == 2) {
                // Uses the menu stored by onCreateMenu; the inflated menu holds the cancel-reply
                // item handled in onMenuItemSelected.
                menu.clear();
                getActivity().getMenuInflater().inflate(R2.menu.biz_actionbar_studyroom_post_read_repost, menu);
                //把repost的内容缓存起来
                saveDraft(null, repostInput.getInput().getText().toString());
            }

            String draft = getDraft(commentId);
            commentInput.getInput().setText(draft);
            commentInput.getInput().setTag(commentId);
        }

        /**
         * Reverses showCommentInput: type 2 restores the repost box with its null-key draft, other
         * types show the counter bar again.
         */
        void hideCommentInput() {
            if (postType == 2) {
                // 恢复转发的输入框
                repostInput.setBarVisibility(View.VISIBLE);
                String draft = getDraft(null);
                repostInput.getInput().setText(draft);
                repostInput.getInput().setTag(null);
            } else {
                utilLayout.setVisibility(View.VISIBLE);

            }

            commentInput.setBarVisibility(View.GONE);
            //保存当前的草稿
            String commentId = (String) commentInput.getInput().getTag();
            // The draft must be saved before the text is cleared below, or the unsent reply would
            // be lost; a null tag saves it as the default draft.
            saveDraft(commentId, commentInput.getInput().getText().toString());

            commentInput.getInput().clearFocus();
            commentInput.getInput().setText("");
            // Tells the presenter the input closed, after the draft is stored and the text
            // cleared.
            getPresenter().onCommentInputHidden();
            InputMethodUtils.hideKeyboard(getActivity(), commentInput.getInput());
            if (postType == 2) {
                // Empties the menu again, the same state onCreateMenu leaves for a type-2 post.
                menu.clear();
            }
        }

        void setCommentHint(String hint) {
            commentInput.getInput().setHint(hint);
        }

        boolean isCommentInputVisible() {
            // Visibility of the holder's root view is the single source for whether a reply is in
            // progress; back handling and toggling both rely on it.
            return commentInput.getRootView().getVisibility() == View.VISIBLE;
        }

        void setCounts(int repost, int comment, int vote) {
            // Negative counts are skipped and the previous text stays, e.g. setCounts(-1, 3, 7)
            // updates only comments and likes.
            if (repost >= 0) {
                repostCount.setText(String.valueOf(repost));
            }
            if (comment >= 0) {
                commentCount.setText(String.valueOf(comment));
            }
            if (vote >= 0) {
                voteCount.setText(String.valueOf(vote));
            }
        }

        void startLikeAnimation() {
            // Resets to the plain icon at normal scale so each run starts the same way; the first
            // phase's end listener then switches to green.
            likeIcon.setImageResource(R2.drawable.biz_icon_studyroom_like);
            likeIcon.setScaleX(1.0f);
            likeIcon.setScaleY(1.0f);
            likeAnimator.start();
        }

        void resetLikeIcon() {
            likeAnimator.cancel();
            // Setting the plain icon after cancel() matters: cancelling can still deliver the
            // first phase's end callback, which switches to the green icon.
            likeIcon.setImageResource(R2.drawable.biz_icon_studyroom_like);
            likeIcon.setScaleX(1.0f);
            likeIcon.setScaleY(1.0f);
        }

        void setLikeState(boolean isLiked) {
            if (isLiked) {
                likeIcon.setImageResource(R2.drawable.biz_icon_studyroom_like_green);
            } else {
                likeIcon.setImageResource(R2.drawable.biz_icon_studyroom_like);
            }
        }

        void focusReplyInput() {
            // 显示对应的输入框并让其获得焦点、弹出键盘
            bottomLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (postType == 2) {
                        repostInput.setBarVisibility(View.VISIBLE);
                        utilLayout.setVisibility(View.GONE);
                    } else if (postType == 1) {
                        commentInput.setBarVisibility(View.VISIBLE);
                        utilLayout.setVisibility(View.GONE);
                    }

                    if (commentInput.getRootView().getVisibility() == View.VISIBLE) {
                        commentInput.getInput().requestFocus();
                        InputMethodUtils.showKeyboard(getActivity(), commentInput.getInput());
                    } else if (repostInput.getRootView().getVisibility() == View.VISIBLE) {
                        repostInput.getInput().requestFocus();
                        InputMethodUtils.showKeyboard(getActivity(), repostInput.getInput());
                    }
                }
            });
        }

        void toggleCommentInput(){
            // A visible comment input is closed and its draft saved; otherwise only a type-2 post
            // hides the keyboard of its repost box.
            if(isCommentInputVisible()){
                hideCommentInput();
            }else{
                if(postType == 2){
                    InputMethodUtils.hideKeyboard(getActivity(), repostInput.getInput());
                }
            }
        }


        void saveDraft(String commentId, String draft){
            // A null id means the repost or default reply, kept in defaultReply; any other id goes
            // to the map, replacing an earlier draft.
            if(commentId==null){
                defaultReply = draft;
            }else{
                replyDrafts.put(commentId, draft);
            }
        }

        String getDraft(String commentId){
            // Returns null when no draft was saved, and setText(null) on the input then shows it
            // empty.
            return commentId==null?
                    defaultReply :
                    replyDrafts.get(commentId);
        }

        void removeDraft(String commentId){
            // Mirrors saveDraft: null clears defaultReply, any other id removes its map entry if
            // present.
            if(commentId==null){
                defaultReply = null;
            }else{
                replyDrafts.remove(commentId);
            }
        }
    }

}
