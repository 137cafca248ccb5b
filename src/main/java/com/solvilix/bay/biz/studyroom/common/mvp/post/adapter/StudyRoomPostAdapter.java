/*
 * Renders a list of study-room posts in a RecyclerView, one row layout for every item. bindPost
 * fills a recycled PostViewHolder by post type: type 0 shows the post's own content, type 1 shows
 * a repost wrapping the original post or a deletion notice. Content is drawn either by a
 * single-image holder (title, digest and at least one image all present) or by a multi-image
 * holder that sizes its cells from pixel values computed in initDimensions, so that method should
 * have run before rows with images are bound. Row clicks are resolved to the current item at click
 * time and passed to the listener, cast to PostActionListener. The data-changing methods edit the
 * shared data list and then call notifyDataSetChanged.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.post.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.bay.biz.studyroom.StudyRoomResources;
import com.solvilix.bay.biz.studyroom.common.utils.PostTextUtils;
import com.solvilix.bay.biz.studyroom.common.utils.StudyRoomTagViews;
import com.solvilix.biz.common.cview.DayNightImageView;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.misc.cview.SimpleFlowLayout;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostImageUrl;
import com.solvilix.biz.studyroom.sdk.StudyRoomRepost;
import com.solvilix.biz.studyroom.sdk.StudyRoomStructure;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 学习圈动态列表
 */
public class StudyRoomPostAdapter extends BaseRecyclerAdapter {

    /**
     * Glide request manager for the adapter's context; every image load and clear, including those
     * in the nested holders, goes through it.
     */
    private RequestManager requestManager;

    /**
     * Pixel gap between grid cells; like the other size fields it stays 0 until initDimensions has
     * run.
     */
    private int imageGap;
    private int sidePadding;
    /**
     * Extra width taken out of the grid for reposted content; it comes from the same resource as
     * sidePadding.
     */
    private int columnGap;

    /**
     * Square cell size for a post's own image grid; narrowImageWidth is used when the content
     * being drawn belongs to a repost (postType 1).
     */
    private int wideImageWidth;
    private int narrowImageWidth;
    private int halfScreenWidth;    //单图时的最大宽
    private int thirdScreenHeight;  //单图时的最大高

    /**
     * Dimension resource ids resolved to pixels in initDimensions; the medium and large ids point
     * to the same resource.
     */
    private final int marginSmallRes = StudyRoomResources.dimen.margin3;
    private final int marginMediumRes = StudyRoomResources.dimen.margin10;
    private final int marginLargeRes = StudyRoomResources.dimen.margin10;
    /**
     * Only row 0 reads this flag; every later row always shows its divider.
     */
    private boolean showTopLine = false; //第一条 post 是否显示分隔线
    private boolean hideStructure = false; //是否隐藏结构信息

    /**
     * Glide.with(context) ties image requests to the lifecycle of the context given here.
     */
    public StudyRoomPostAdapter(Context context) {
        super(context);
        requestManager = com.bumptech.glide.Glide.with(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout.
        return createPostViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PostViewHolder instances.
        final PostViewHolder postHolder = (PostViewHolder) holder;
        bindPost(postHolder, position);
    }

    /**
     * 创建 Post ViewHolder
     */
    public PostViewHolder createPostViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the root's layout params are resolved.
        View itemView = LayoutInflater.from(context).inflate(
                StudyRoomResources.layout.biz_studyroom_item_studyroom_list, parent, false);
        return new PostViewHolder(itemView);
    }

    /**
     * Holders are recycled, so each step sets visibility and content explicitly rather than
     * relying on XML defaults. Order matters: the type-specific content first, then structure info
     * (which may remove items from post.tags), then the tag row built from whatever tags remain,
     * then counters and like state.
     */
    public void bindPost(PostViewHolder holder, int position) {
        final StudyRoomPost post = (StudyRoomPost) this.getItem(position);

        // A null item returns early, leaving whatever the holder showed for its previous item.
        if (post == null) {
            return;
        }

        if (position == 0) {
            holder.topLine.setVisibility(showTopLine ? View.VISIBLE : View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }

        // A post with status 0 shows the not-visible notice and its separator; any other status
        // hides both.
        if (post.status == 0) {
            holder.noSeeLayout.setVisibility(View.VISIBLE);
            holder.noSeeLine.setVisibility(View.VISIBLE);
        } else {
            holder.noSeeLayout.setVisibility(View.GONE);
            holder.noSeeLine.setVisibility(View.GONE);
        }

        if (post.user != null && post.user.avatar != null) {
            ImageLoader.from(requestManager).
                    into(holder.avatarView).
                    load(post.user.avatar).
                    circleCrop().
                    start();
        } else {
            // Clearing the pending Glide request stops a load started for an earlier post from
            // arriving later in this recycled view; the drawable is then emptied.
            requestManager.clear(holder.avatarView);
            holder.avatarView.setImageDrawable(null);
        }

        if (post.user != null && post.user.nickname != null) {
            holder.nicknameView.setText(post.user.nickname);
        } else {
            holder.nicknameView.setText("");
        }

        CharSequence infoText = PostTextUtils.buildPostInfo(
                post.updatedAt,
                post.source,
                true);
        holder.infoView.setText(infoText);
        // LinkMovementMethod lets clickable spans inside the info text receive taps.
        holder.infoView.setMovementMethod(LinkMovementMethod.getInstance());

        // Own post: the repost views are emptied and hidden first. The horizontal single-image
        // layout is chosen only when title and digest are both non-empty and imagesUrls has at
        // least one entry, using that first entry's urls; otherwise the vertical grid is used.
        // imagesUrls must be non-null because isEmpty is called on it.
        if (post.postType == 0) {
            holder.repoVerticalHolder.hide();
            holder.repoHorizontalHolder.hide();
            holder.repostContainer.setVisibility(View.GONE);
            holder.repoContentView.setText("");
            holder.repoNameView.setText("");
            if (StringUtils.isNotEmpty(post.title)
                    && StringUtils.isNotEmpty(post.digest)
                    && !post.imagesUrls.isEmpty()) {
                holder.originalVerticalHolder.hide();
                holder.originalHorizontalHolder.bind(
                        post.title,
                        post.digest,
                        post.imagesUrls.get(0).urls,
                        StudyRoomResources.drawable.biz_studyroom_bg_studyroom_image_placeholder_w);
            } else {
                // post.postType is 0 in this branch, so the grid uses wideImageWidth.
                holder.originalVerticalHolder.bind(
                        post.title,
                        post.digest,
                        post.imagesUrls,
                        post.postType,
                        StudyRoomResources.drawable.biz_studyroom_bg_studyroom_image_placeholder_w);
                holder.originalHorizontalHolder.hide();
            }
        }

        // Repost: the post's own digest becomes the repost comment and the original post is drawn
        // inside the repost container.
        if (post.postType == 1) {
            holder.originalVerticalHolder.hide();
            holder.originalHorizontalHolder.hide();
            holder.repostContainer.setVisibility(View.VISIBLE);
            holder.repoContentView.setText(post.digest);
            // The name gets a trailing ": " so it reads as a prefix to the repost text; it is
            // empty when the original post or its user is missing.
            holder.repoNameView.setText((post.originalPost != null && post.originalPost.user != null) ? (post.originalPost.user.nickname + ": ") : "");
            // Set on every bind because the listener captures this post's originalPost, which can
            // be null.
            holder.repoNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PostActionListener) getListener()).onRepostItemClick(post.originalPost);
                }
            });
            // Same single-versus-grid rule as for own posts, applied to the original post, with
            // the repost placeholder resource; postType is 1 here, so the grid uses
            // narrowImageWidth.
            if (post.originalPost != null) {
                if (StringUtils.isNotEmpty(post.originalPost.title)
                        && StringUtils.isNotEmpty(post.originalPost.digest)
                        && !post.originalPost.imagesUrls.isEmpty()) {
                    holder.repoVerticalHolder.hide();
                    holder.repoHorizontalHolder.bind(
                            post.originalPost.title,
                            post.originalPost.digest,
                            post.originalPost.imagesUrls.get(0).urls,
                            StudyRoomResources.drawable.biz_studyroom_bg_studyroom_image_placeholder_d);
                } else {
                    holder.repoVerticalHolder.bind(
                            post.originalPost.title,
                            post.originalPost.digest,
                            post.originalPost.imagesUrls,
                            post.postType,
                            StudyRoomResources.drawable.biz_studyroom_bg_studyroom_image_placeholder_d);
                    holder.repoHorizontalHolder.hide();
                }
            } else {
                // A missing original post is shown as a deletion notice in the vertical holder.
                holder.repoVerticalHolder.showDeleted();
                holder.repoHorizontalHolder.hide();
            }
        }

        // hideStructure suppresses the block for every row even when the post carries structure
        // info.
        if (post.structuralContent != null && !hideStructure) {
            holder.structureLayout.setVisibility(View.VISIBLE);
            holder.structureContent.setText(post.structuralContent.content);
            holder.structureTitle.setText(post.structuralContent.title);
            if (StringUtils.isBlank(post.structuralContent.imageUrl)) {
                holder.structureImage.setVisibility(View.GONE);
            } else {
                holder.structureImage.setVisibility(View.VISIBLE);
                ImageLoader.from(requestManager).into(holder.structureImage).load(post.structuralContent.imageUrl).start();
            }
            /**
             * 如果被引用的标签 ID 等于结构信息对象的 ID，则 tags 里不显示这个标签。
             */
            if (post.structuralContent.objectType == 2 && post.tags != null && !post.tags.isEmpty()) {
                // This removes items from the post's own tags list, so the change persists across
                // later binds, and it must run before the tag row below is built.
                Iterator<StudyRoomTag> it = post.tags.iterator();
                while (it.hasNext()) {
                    if (StringUtils.equals(it.next().id, post.structuralContent.objectId)) {
                        it.remove();
                    }
                }
            }
        } else {
            holder.structureLayout.setVisibility(View.GONE);
        }

        // Tag views are added on every bind, so old ones are removed first or they would pile up
        // on recycled rows.
        holder.tagsLayout.removeAllViews();
        if (post.tags != null && !post.tags.isEmpty()) {
            holder.tagsLayout.setVisibility(View.VISIBLE);
            // A fresh add-label icon is inserted as the first child ahead of the tags and centred
            // vertically.
            DayNightImageView addButtonView = new DayNightImageView(context);
            addButtonView.setImageResource(StudyRoomResources.drawable.biz_studyroom_icon_studyroom_add_label);
            SimpleFlowLayout.FlowLayoutParams params = new SimpleFlowLayout.FlowLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            holder.tagsLayout.addView(addButtonView, params);
            // tag is final so each click listener reports its own tag.
            for (final StudyRoomTag tag : post.tags) {
                StudyRoomTagViews.addTagView(context, holder.tagsLayout, tag, false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((PostActionListener) getListener()).onTagClick(tag);
                            }
                        },
                        null
                );
            }
        } else {
            holder.tagsLayout.setVisibility(View.GONE);
        }

        holder.repostCountView.setText(Integer.toString(post.numRepost));
        if (post.postType == 1) {//转发的帖子隐藏转发按钮
            holder.repostLayout.setVisibility(View.GONE);
        } else {
            holder.repostLayout.setVisibility(View.VISIBLE);
        }
        holder.commentCountView.setText(Integer.toString(post.numComment));
        holder.likeCountView.setText(Integer.toString(post.numVote));
        // The like animation is cancelled before the icon is set. Cancelling still calls the first
        // phase's end listener, which sets the green icon; the isVoted check that follows then
        // overwrites it with the right one. Scale is reset to 1 so a row recycled mid-animation
        // does not stay enlarged.
        holder.likeAnimator.cancel();
        holder.likeIconView.setScaleX(1.0f);
        holder.likeIconView.setScaleY(1.0f);
        if (post.isVoted) {
            holder.likeIconView.setImageResource(StudyRoomResources.drawable.biz_studyroom_icon_studyroom_like_green);
        } else {
            holder.likeIconView.setImageResource(StudyRoomResources.drawable.biz_studyroom_icon_studyroom_like);
        }
    }

    /**
     * Looks up all row views once and wires click listeners once. Each listener reads the current
     * item through getBoundPosition at click time, so the listeners stay valid after the holder is
     * rebound to another post.
     */
    public class PostViewHolder extends ViewHolder {

        private View itemView;
        private View topLine;
        private View noSeeLayout;
        private View noSeeLine;
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView infoView;
        /**
         * Of each original/repost pair, bindPost makes at most one of the single-image and
         * multi-image holders visible.
         */
        private SingleImageHolder originalHorizontalHolder;
        private MultiImageHolder originalVerticalHolder;
        private SingleImageHolder repoHorizontalHolder;
        private MultiImageHolder repoVerticalHolder;
        private View repostContainer;
        private TextView repoContentView;
        private TextView repoNameView;
        private View structureLayout;
        private ImageView structureImage;
        private TextView structureTitle;
        private TextView structureContent;
        private SimpleFlowLayout tagsLayout;
        private View repostLayout;
        private TextView repostCountView;
        private View commentLayout;
        private TextView commentCountView;
        private View likeLayout;
        private TextView likeCountView;
        private ImageView likeIconView;
        /**
         * Two-phase like animation built once per holder and reused for every bound post.
         */
        private AnimatorSet likeAnimator;

        public PostViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PostActionListener) getListener()).onPostClick(
                            (StudyRoomPost) getItem(getBoundPosition()));
                }
            });

            topLine = itemView.findViewById(StudyRoomResources.id.view_studyroom_post_list_line);

            noSeeLayout = itemView.findViewById(StudyRoomResources.id.layout_studyroom_post_list_no_see);
            // Hidden until bindPost decides from the post's status.
            noSeeLayout.setVisibility(View.GONE);
            noSeeLine = itemView.findViewById(StudyRoomResources.id.studyroom_post_list_no_see_line);
            noSeeLine.setVisibility(View.GONE);

            avatarView = (ImageView) itemView.findViewById(StudyRoomResources.id.iv_studyroom_post_list_avatar);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PostActionListener) getListener()).onAvatarClick((StudyRoomPost) getItem(getBoundPosition()));
                }
            });
            nicknameView = (TextView) itemView.findViewById(StudyRoomResources.id.tv_studyroom_post_list_nickname);
            infoView = (TextView) itemView.findViewById(StudyRoomResources.id.tv_studyroom_post_list_info);
            itemView.findViewById(StudyRoomResources.id.layout_studyroom_post_list_more).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((PostActionListener) getListener()).onPostMoreClick(
                                    (StudyRoomPost) getItem(getBoundPosition()));
                        }
                    }
            );

            originalVerticalHolder = new MultiImageHolder(
                    itemView.findViewById(StudyRoomResources.id.layout_studyroom_post_list_original_post_vertical));

            originalHorizontalHolder = new SingleImageHolder(
                    itemView.findViewById(StudyRoomResources.id.layout_studyroom_post_list_original_post_horizontal));

            repoVerticalHolder = new MultiImageHolder(
                    itemView.findViewById(StudyRoomResources.id.layout_studyroom_post_list_repo_vertical));

            repoHorizontalHolder = new SingleImageHolder(
                    itemView.findViewById(StudyRoomResources.id.layout_studyroom_post_list_repo_horizontal));

            repoContentView = (TextView) itemView.findViewById(StudyRoomResources.id.tv_studyroom_post_list_repo_content);
            repoNameView = (TextView) itemView.findViewById(StudyRoomResources.id.tv_studyroom_post_list_repo_name);
            repostContainer = itemView.findViewById(StudyRoomResources.id.layout_studyroom_post_list_repost_container);

            structureLayout = itemView.findViewById(StudyRoomResources.id.layout_studyroom_post_list_structure);
            structureImage = (ImageView) itemView.findViewById(StudyRoomResources.id.studyroom_post_structure_image);
            structureTitle = (TextView) itemView.findViewById(StudyRoomResources.id.studyroom_post_structure_title);
            structureContent = (TextView) itemView.findViewById(StudyRoomResources.id.studyroom_post_structure_content);
            structureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing when no listener is set; the other handlers in this holder cast
                    // getListener() without a check.
                    if (getListener() != null) {
                        ((PostActionListener) getListener()).onStructureClick(
                                ((StudyRoomPost) getItem(getBoundPosition())).structuralContent);
                    }
                }
            });

            tagsLayout = (SimpleFlowLayout) itemView.findViewById(StudyRoomResources.id.layout_studyroom_post_list_tags);
            tagsLayout.setFirstItemAlignmentEnable(true);
            repostLayout = itemView.findViewById(StudyRoomResources.id.layout_studyroom_post_list_repost);
            repostCountView = (TextView) itemView.findViewById(StudyRoomResources.id.tv_studyroom_post_list_repost);
            commentLayout = itemView.findViewById(StudyRoomResources.id.layout_studyroom_post_list_comment);
            commentCountView = (TextView) itemView.findViewById(StudyRoomResources.id.tv_studyroom_post_list_comment);
            likeLayout = itemView.findViewById(StudyRoomResources.id.layout_studyroom_post_list_like);
            likeCountView = (TextView) itemView.findViewById(StudyRoomResources.id.tv_studyroom_post_list_like);
            likeIconView = (ImageView) itemView.findViewById(StudyRoomResources.id.iv_studyroom_post_list_like);
            repostLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PostActionListener) getListener()).onRepostButtonClick(
                            (StudyRoomPost) getItem(getBoundPosition()));
                }
            });
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PostActionListener) getListener()).onCommentClick(
                            (StudyRoomPost) getItem(getBoundPosition()));
                }
            });
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The animation is chosen from isVoted before the listener is told. This
                    // handler changes neither isVoted nor numVote, so the icon stays as the
                    // animation leaves it until the row is bound again.
                    final StudyRoomPost post = (StudyRoomPost) getItem(getBoundPosition());
                    if (post.isVoted) {
                        cancelLikeAnimation();
                    } else {
                        playLikeAnimation();
                    }
                    ((PostActionListener) getListener()).onLikeClick(post);
                }
            });

            initLikeAnimator();
        }

        /**
         * Phase one scales the icon from 1.0 to 1.2 over 200 ms and switches to the green icon
         * when it ends; phase two goes 1.2 to 0.8 to 1.0 over 400 ms. playSequentially runs them
         * back to back, 600 ms in all.
         */
        private void initLikeAnimator() {
            ValueAnimator bigScale = ValueAnimator.ofFloat(1.0f, 1.2f);
            bigScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    likeIconView.setScaleX(value);
                    likeIconView.setScaleY(value);
                }
            });
            bigScale.setDuration(200);
            bigScale.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    likeIconView.setImageResource(StudyRoomResources.drawable.biz_studyroom_icon_studyroom_like_green);
                }
            });
            ValueAnimator smallScale = ValueAnimator.ofFloat(1.2f, 0.8f, 1.0f);
            smallScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    likeIconView.setScaleX(value);
                    likeIconView.setScaleY(value);
                }
            });
            smallScale.setDuration(400);

            likeAnimator = new AnimatorSet();

            likeAnimator.playSequentially(bigScale, smallScale);
        }

        /**
         * Starts from the plain icon at scale 1, so the switch to green happens at the peak of the
         * scale-up.
         */
        private void playLikeAnimation() {
            likeIconView.setImageResource(StudyRoomResources.drawable.biz_studyroom_icon_studyroom_like);
            likeIconView.setScaleX(1.0f);
            likeIconView.setScaleY(1.0f);
            likeAnimator.start();
        }

        /**
         * Cancelling fires the green-icon end listener, so the plain icon and scale are set after
         * the cancel to undo it.
         */
        private void cancelLikeAnimation() {
            likeAnimator.cancel();
            likeIconView.setImageResource(StudyRoomResources.drawable.biz_studyroom_icon_studyroom_like);
            likeIconView.setScaleX(1.0f);
            likeIconView.setScaleY(1.0f);
        }

    }

    /**
     * 单图
     */
    private class SingleImageHolder {

        private View rootView;
        private TextView titleView;
        private TextView contentView;
        private ImageView imageView;

        /**
         * Holds one title, text and image layout; both instances look up the same child ids inside
         * their own root view.
         */
        public SingleImageHolder(View view) {
            this.rootView = view;
            this.titleView = (TextView) view.findViewById(StudyRoomResources.id.tv_studyroom_post_list_content_title);
            this.contentView = (TextView) view.findViewById(StudyRoomResources.id.tv_studyroom_post_list_content_text);
            this.imageView = (ImageView) view.findViewById(StudyRoomResources.id.tv_studyroom_post_list_content_image_single);
        }

        void hide() {
            rootView.setVisibility(View.GONE);
        }

        /**
         * The image is loaded from the url list with full disk caching, which in Glide keeps both
         * the source data and the transformed result.
         */
        void bind(String title,
                  String text,
                  List<String> imageUrls,
                  int placeholder) {
            rootView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            contentView.setText(text);
            ImageLoader.from(requestManager).
                    into(imageView).
                    urls(imageUrls).
                    placeholder(placeholder).
                    diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).
                    start();
        }
    }

    /**
     * 多图
     */
    private class MultiImageHolder {

        private View rootView;
        private TextView titleView;
        private TextView contentView;
        private View imageContainer;
        private ImageView firstImage;
        private ImageView secondImage;
        private ImageView thirdImage;
        private ImageView fourthImage;


        /**
         * The four image views are found by id inside this holder's root; bind uses the first only
         * for a single image and the other three for a grid.
         */
        MultiImageHolder(View view) {
            this.rootView = view;
            this.titleView = (TextView) view.findViewById(StudyRoomResources.id.tv_studyroom_post_list_content_title);
            this.contentView = (TextView) view.findViewById(StudyRoomResources.id.tv_studyroom_post_list_content_text);
            this.imageContainer = view.findViewById(StudyRoomResources.id.layout_studyroom_post_list_content_image);
            this.firstImage = (ImageView) view.findViewById(StudyRoomResources.id.layout_studyroom_post_list_content_image_0);
            this.secondImage = (ImageView) view.findViewById(StudyRoomResources.id.layout_studyroom_post_list_content_image_1);
            this.thirdImage = (ImageView) view.findViewById(StudyRoomResources.id.layout_studyroom_post_list_content_image_2);
            this.fourthImage = (ImageView) view.findViewById(StudyRoomResources.id.layout_studyroom_post_list_content_image_3);
        }

        void hide() {
            rootView.setVisibility(View.GONE);
        }

        /**
         * postType picks the cell size: 1 uses narrowImageWidth, any other value wideImageWidth.
         * Blank title or text hides its view rather than leaving an empty line.
         */
        void bind(String title,
                  String text,
                  List<StudyRoomPostImageUrl> imageUrls,
                  int postType,
                  int placeholder) {
            int imageWidth = (postType == 1) ? narrowImageWidth : wideImageWidth;
            rootView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
            titleView.setVisibility(StringUtils.isNotBlank(title) ? View.VISIBLE : View.GONE);
            this.contentView.setText(text);
            this.contentView.setVisibility(StringUtils.isNotBlank(text) ? View.VISIBLE : View.GONE);

            // All four cells are hidden first so only those chosen below are shown; an empty list
            // also hides the container.
            firstImage.setVisibility(View.GONE);
            secondImage.setVisibility(View.GONE);
            thirdImage.setVisibility(View.GONE);
            fourthImage.setVisibility(View.GONE);
            if (imageUrls.isEmpty()) {
                imageContainer.setVisibility(View.GONE);
            } else {
                imageContainer.setVisibility(View.VISIBLE);
            }
            // A single image keeps its aspect ratio. Landscape (width > height) gets width
            // halfScreenWidth: on a 1080-pixel-wide screen an 800x600 image becomes 540 wide and
            // 600*540/800 = 405 high. With both dimensions zero the division gives NaN, which
            // casts to 0.
            if (imageUrls.size() == 1) {
                firstImage.setVisibility(View.VISIBLE);
                int width = imageUrls.get(0).width, height = imageUrls.get(0).height;
                if (width > height) {
                    int imgW = halfScreenWidth;
                    int imgH = (int) ((float) (height * halfScreenWidth) / width);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstImage.getLayoutParams();
                    params.width = imgW;
                    params.height = imgH;
                    firstImage.setLayoutParams(params);
                } else {
                    // Portrait or square: here imgW holds the height (thirdScreenHeight) and imgH
                    // the width. With a 1920-pixel-high screen and a 600x900 image, the height is
                    // 640 and the width is (int)(600*640/900.0) = 426.
                    int imgW = thirdScreenHeight;
                    int imgH = (int) ((float) (width * thirdScreenHeight) / height);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstImage.getLayoutParams();
                    params.width = imgH;
                    params.height = imgW;
                    firstImage.setLayoutParams(params);
                }
                ImageLoader.from(requestManager).
                        into(firstImage).
                        urls(imageUrls.get(0).urls).
                        placeholder(placeholder).
                        diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).
                        start();
            } else {
                // Grid case: the list is empty or has two or more entries. Entries 0, 1 and 2 go
                // to the second, third and fourth views; firstImage stays hidden and entries past
                // the third are not shown, so 5 urls show 3 cells. Only the leftmost cell gets no
                // left margin; the cell width calculation reserves two imageGap widths for the
                // other two.
                if (imageUrls.size() > 2) {
                    fourthImage.setVisibility(View.VISIBLE);
                    ImageLoader.from(requestManager).
                            into(fourthImage).
                            urls(imageUrls.get(2).urls).
                            placeholder(placeholder).
                            diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).
                            start();
                    setImageSize(fourthImage, imageWidth, imageGap);
                } else {
                    fourthImage.setVisibility(View.GONE);
                }
                if (imageUrls.size() > 1) {
                    thirdImage.setVisibility(View.VISIBLE);
                    ImageLoader.from(requestManager).
                            into(thirdImage).
                            urls(imageUrls.get(1).urls).
                            placeholder(placeholder).
                            diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).
                            start();
                    setImageSize(thirdImage, imageWidth, imageGap);
                } else {
                    thirdImage.setVisibility(View.GONE);
                }
                if (imageUrls.size() > 0) {
                    secondImage.setVisibility(View.VISIBLE);
                    ImageLoader.from(requestManager).
                            into(secondImage).
                            urls(imageUrls.get(0).urls).
                            placeholder(placeholder).
                            diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).
                            start();
                    setImageSize(secondImage, imageWidth, 0);
                } else {
                    secondImage.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Shows a grey deletion message as the content text and hides the title, all image cells
         * and the image container.
         */
        void showDeleted() {
            SpanTextBuilder builder = new SpanTextBuilder("");
            builder.append("该文章已被作者删除");
            builder.setColor(context.getResources().getColor(StudyRoomResources.color.biz_studyroom_color_aaaaaa_gray));
            rootView.setVisibility(View.VISIBLE);
            titleView.setText("");
            titleView.setVisibility(View.GONE);
            contentView.setText(builder.build());
            contentView.setVisibility(View.VISIBLE);
            firstImage.setVisibility(View.GONE);
            secondImage.setVisibility(View.GONE);
            thirdImage.setVisibility(View.GONE);
            fourthImage.setVisibility(View.GONE);
            imageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData(List list) {
        // A null list is ignored and the current rows stay as they are; otherwise the contents are
        // replaced.
        if (list == null) return;
        data.clear();
        data.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public void addData(List list) {
        if (list == null) return;
        final int PSIZE = list.size();
        for (int i = 0; i < PSIZE; i++) {
            StudyRoomPost post = (StudyRoomPost) list.get(i);
            if (!data.contains(post))
                data.add(post);
        }
        this.notifyDataSetChanged();
    }

    public void clearPosts() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Matches by id with StringUtils.equals and replaces every matching entry; nothing is added
     * when no id matches, and the list is refreshed either way. post must be non-null.
     */
    public void replacePost(StudyRoomPost post) {
        final int SIZE = data.size();
        for (int i = 0; i < SIZE; i++) {
            StudyRoomPost item = (StudyRoomPost) data.get(i);
            if (StringUtils.equals(item.id, post.id))
                data.set(i, post);
        }
        notifyDataSetChanged();
    }

    /**
     * The post is inserted at position 0 only when no equal entry exists, and the list is
     * refreshed only in that case.
     */
    public void prependPost(StudyRoomPost post) {
        if (data != null && !data.contains(post)) {
            data.add(0, post);
            this.notifyDataSetChanged();
        }
    }

    public void removePost(StudyRoomPost post) {
        if (data != null) {
            data.remove(post);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Does not refresh the list; the new value applies when row 0 is next bound.
     */
    public void setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
    }

    /**
     * Does not refresh the list; rows already on screen keep their structure block until rebound.
     */
    public void setHideStructure(boolean hideStructure) {
        this.hideStructure = hideStructure;
    }

    /**
     * Makes the cell square at the given size; the left margin spaces it from the previous cell.
     */
    private void setImageSize(ImageView imageView, int size, int leftMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = size;
        params.height = size;
        params.leftMargin = leftMargin;
        imageView.setLayoutParams(params);
    }

    /**
     * Work is posted with runOnUiThread, which runs immediately when called on the UI thread and
     * is queued otherwise; until it runs all size fields are 0. Resources and the window manager
     * come from the adapter's context, and the activity supplies only the thread.
     */
    public void initDimensions(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageGap = context.getResources().getDimensionPixelSize(marginSmallRes);

                sidePadding = context.getResources().getDimensionPixelSize(marginLargeRes);
                columnGap = context.getResources().getDimensionPixelSize(marginMediumRes);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Point size = new Point();
                Display display = wm.getDefaultDisplay();
                display.getSize(size);
                int width = size.x;
                // Three cells and two gaps fill the width less the side padding on both sides.
                // With width 1080, padding 30 and gap 9: (1080 - 60 - 18) / 3 = 334; subtracting a
                // column gap of 30 as well gives (1080 - 60 - 18 - 30) / 3 = 324.
                wideImageWidth = (width - sidePadding * 2 - imageGap * 2) / 3;
                narrowImageWidth = (width - sidePadding * 2 - imageGap * 2 - columnGap) / 3;

                halfScreenWidth = size.x / 2;
                thirdScreenHeight = size.y / 3;
            }
        });
    }


    /**
     * The adapter's listener is cast to this type in every row handler, so the listener given to
     * the adapter has to implement it for clicks to be delivered.
     */
    public interface PostActionListener extends OnItemClickListener {

        void onLikeClick(StudyRoomPost post);

        void onCommentClick(StudyRoomPost post);

        void onRepostButtonClick(StudyRoomPost post);

        void onAvatarClick(StudyRoomPost post);

        void onPostMoreClick(StudyRoomPost post);

        void onRepostItemClick(StudyRoomRepost repost);

        void onTagClick(StudyRoomTag tag);

        void onPostClick(StudyRoomPost post);

        void onStructureClick(StudyRoomStructure content);
    }

}
