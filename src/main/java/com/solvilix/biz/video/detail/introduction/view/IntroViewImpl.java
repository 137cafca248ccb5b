/*
 * Builds the intro tab UI: a header with title, description, comment count and a subtitle link
 * sits atop a paged comment list, with an input box in the comment container. Clicks and row
 * actions go to the event listener or the adapter listener set by the presenter, and the
 * presenter's paging loader drives the list. The input box's natural height is measured once in
 * the constructor and used by updateInputMargin to place it from the screen height.
 */
package com.solvilix.biz.video.detail.introduction.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.video.R;
import com.solvilix.biz.video.detail.comment.WriteCommentActivity;
import com.solvilix.biz.video.detail.comment.adapter.CommentAdapter;
import com.solvilix.biz.video.detail.introduction.presenter.IntroEventListener;
import com.solvilix.biz.video.misc.SubtitleDetail;
import com.solvilix.biz.video.misc.activity.SubtitleDetailActivity;
import com.solvilix.biz.video.sdk.VideoWordComment;
import com.solvilix.biz.video.sdk.VideoWordCommentPage;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class IntroViewImpl extends SBMvpView<IntroEventListener> implements View.OnClickListener,
        IntroView {

    private CommentAdapter commentAdapter;

    private View emptyView;
    private LoadingRecyclerView commentList;

    private TextView titleView;
    private TextView commentCountView;
    private TextView descriptionView;


    private View commentContainer;
    private View inputContainer;
    private FrameLayout.LayoutParams inputLayoutParams;
    /**
     * Natural height of the input box, measured in the constructor; -1 only before that.
     */
    private int inputHeight = -1;

    /**
     * Reused by updateInputMargin to read the display size without a new allocation each time.
     */
    private Point screenSize = new Point();
    private Display display;

    public IntroViewImpl(Activity activity) {
        super(activity);
        // Header views are inflated without a parent and added to the list as its header.
        View headerView = activity.getLayoutInflater().inflate(R.layout.biz_video_item_video_detail_intro_header_view, null);
        descriptionView = (TextView) headerView.findViewById(R.id.video_detail_description);
        titleView = (TextView) headerView.findViewById(R.id.video_profile_title);
        commentCountView = (TextView) headerView.findViewById(R.id.tv_comment_num);

        View subtitle = headerView.findViewById(R.id.video_detail_show_subtitle_detail);
        subtitle.setOnClickListener(this);

        commentAdapter = new CommentAdapter(activity);

        commentContainer = activity.getLayoutInflater().inflate(R.layout.biz_video_layout_video_comment, null);
        commentList = (LoadingRecyclerView) commentContainer.findViewById(R.id.comment_list);
        inputContainer = commentContainer.findViewById(R.id.input_comment_container);
        commentContainer.findViewById(R.id.input_comment_box).setOnClickListener(this);

        emptyView = commentContainer.findViewById(R.id.empty_comment);

        commentList.addHeaderView(headerView);
        // Pull-to-refresh is off; the first load comes from startLoading calling refresh.
        commentList.setRefreshEnabled(false);
        commentList.setAdapter(commentAdapter);

        // Layout params reused for every topMargin update of the input box.
        inputLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Measured with unspecified specs before any layout so its wanted height is known for the
        // margin sum.
        inputContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputHeight = inputContainer.getMeasuredHeight();
        display = getActivity().getWindowManager().getDefaultDisplay();
    }

    @Override
    public View getCommentContainer() {
        return commentContainer;
    }

    @Override
    public void setHeader(IntroHeader header) {
        titleView.setText(header.title);
        descriptionView.setText(header.description);
    }

    @Override
    public void openSubtitleDetail(SubtitleDetail subtitleDetail, ArrayList<String> lines) {
        Intent intent = SubtitleDetailActivity.newIntent(getActivity(), subtitleDetail, lines);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Dispatch by view id; the listener is set by the presenter, hence the null checks.
        if (vId == R.id.video_detail_show_subtitle_detail) {
            notifySubtitleClick();
        } else if (vId == R.id.input_comment_box) {
            if (getEventListener() != null) {
                getEventListener().onWriteComment();
            }
        }

    }

    private void notifySubtitleClick() {
        if (getEventListener() != null) {
            getEventListener().onSubtitleClick();
        }
    }

    private void updateEmptyView() {
        // The empty view follows the adapter's item count: visible at zero, gone otherwise.
        emptyView.setVisibility(commentAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openWriteComment(String videoId, String comment, boolean isVideo) {
        // createIntent takes comment, videoId, isVideo in that order, unlike this method's
        // parameters.
        getActivity().startActivity(WriteCommentActivity.createIntent(getActivity(), comment, videoId, isVideo));
    }

    @Override
    public void updateInputMargin(int newHeight, int totalScrollRange, int offset) {
        display.getSize(screenSize);
        // Top margin is screen height minus newHeight, totalScrollRange, the input height and
        // offset; e.g. 1920 - 600 - 300 - 120 - (-100) gives 1000.
        int margin = screenSize.y - newHeight - totalScrollRange - finishRefresh() - offset;
        inputLayoutParams.topMargin = margin;
        inputContainer.setLayoutParams(inputLayoutParams);
    }

    /**
     * Returns the measured input height used in the margin sum.
     */
    public int finishRefresh() {
        return inputHeight;
    }

    @Override
    public void stopLoading() {
        commentList.success();
    }

    @Override
    public void setPageListener(PagedLoadPresenter<VideoWordCommentPage> listener) {
        commentList.setListener(listener);
    }

    @Override
    public void refreshCommentAt(int position) {
        // Redraws one row and rechecks the empty view.
        commentAdapter.notifyItemChanged(position);
        updateEmptyView();
    }

    @Override
    public void setCommentListener(CommentAdapter.CommentListener listener) {
        commentAdapter.setListener(listener);
    }

    @Override
    public void startLoading() {
        commentList.refresh();
    }

    @Override
    public void showComments(List<VideoWordComment> comments, boolean addComment) {
        // Data is replaced as a whole, then the empty view and the input box visibility follow.
        commentAdapter.setData(comments);
        updateEmptyView();
        inputContainer.setVisibility(addComment ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setCommentCount(String commentCount) {
        commentCountView.setText(commentCount);
    }

    @Override
    public void showMoreMenu(View anchor, final VideoWordComment comment, final int position) {

        // A fresh menu view and popup are built on each call.
        View root = getActivity().getLayoutInflater().inflate(R.layout.biz_video_layout_video_detail_more_menu, null);

        final PopupWindow popupWindow = new PopupWindow(root, FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set together with outside-touch so that touching outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), (Bitmap) null));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Placed at the anchor's screen x and one anchor height above its top, e.g. an anchor at
        // (40, 800) with height 60 gives (40, 740).
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - anchor.getMeasuredHeight());

        root.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report: the comment's reportUrl is URL-encoded as UTF-8 into a query parameter
                // and opened in the in-app web page with DefaultWebViewListener; the encoding
                // exception is only printed.
                popupWindow.dismiss();
                String checkReasonUrl;
                try {
                    checkReasonUrl = "https://www.learning-site.example/web/report?report_url=" + URLEncoder.encode(comment.reportUrl, "UTF-8");
                    Intent intent = new WebPageIntentBuilder(getActivity()).setUrl(checkReasonUrl).setHandler(
                            DefaultWebViewListener.class).build();
                    getActivity().startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        TextView dislike = (TextView) root.findViewById(R.id.like_or_dislike);
        // Label and color show whether the comment is already disliked; both choices call
        // onDislike, and the presenter toggles the state.
        if (comment.isVotedDown) {
            dislike.setText("已不喜欢");
            dislike.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_base_text3));
            dislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (getEventListener() != null) {
                        getEventListener().onDislike(comment, position);
                    }
                }
            });

        } else {
            dislike.setText("不喜欢");
            dislike.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_base_text2));
            dislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (getEventListener() != null) {
                        getEventListener().onDislike(comment, position);
                    }
                }
            });
        }
    }
}
