/*
 * Shows one forum thread inside a WebView and handles replying to it, editing it and sharing it.
 * Pages of posts come from api.getTopicPage with the current page and order. renderMode either
 * loads the bundled thread.html, whose onPageFinished then pushes topicJson into it through
 * renderContent, or pushes the content straight away. The page reports back through custom-scheme
 * URLs. A renderfinish URL clears loadingMore, which lets the next page load. Site URLs carry post
 * or team ids that are resolved against the cached topicDetails. The reply box, the per-target
 * drafts and the image upload share replyPostId and the ReplyManager state, and that state is kept
 * across activity recreation.
 */
package com.solvilix.biz.forum.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.solvilix.biz.common.cview.CommonWebView;
import com.solvilix.community.R;
import com.solvilix.community.popup.SharePopup;
import com.solvilix.biz.group.GroupNavigator;
import com.solvilix.community.helper.ReplyManager;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.common.model.ChannelShareUrl;
import com.solvilix.biz.group.sdk.forum.TopicDetail;
import com.solvilix.biz.group.sdk.forum.TopicDetailPage;
import com.solvilix.biz.sns.QZoneSharer;
import com.solvilix.biz.sns.WeiboSharer;
import com.solvilix.biz.sns.WechatSharer;
import com.solvilix.community.view.ReplyBox;
import com.solvilix.biz.common.cview.CustomScrollView;
import com.solvilix.biz.forum.cview.Pull2RefreshView;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.misc.activity.PictureListActivity;
import com.solvilix.community.activity.BaseActivity;
import com.solvilix.community.activity.UserProfileActivity;
import com.solvilix.account.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Implements the reply box, upload, scroll and pull-to-refresh callbacks itself, so all of them
 * act on the same fields below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TopicDetailActivity extends BaseActivity implements ReplyManager.Callback, ReplyBox.ReplyListener, CustomScrollView.ScrollListener,
        Pull2RefreshView.RefreshListener {

    /**
     * Each request code has a separate value so that onActivityResult can tell an edited post from
     * a picture pick.
     */
    private static final int REQUEST_EDIT_REPLY = 1;
    private static final int REQUEST_PICK_PICTURE = 2;

    private CommonWebView webView;

    ReplyBox replyView;
    //回帖对象
    long replyPostId = -1;
    /**
     * Holds the visibility saved in onSaveInstanceState; onResume reads it to decide whether to
     * show or hide the reply box.
     */
    private int lastReplyViewState = View.GONE;
    private Pull2RefreshView refreshView;
    private LinearLayout loadMoreView;

    /**
     * Starts as true, so neither scrolling nor pull-to-refresh starts a request until
     * onRenderFinished clears it after the first render.
     */
    boolean loadingMore = true; //正在加载更多
    private boolean reverse = false; //按时间倒序排列
    /**
     * Set only by setNoMoreData and never cleared in this class, so once set it stops both the
     * scroll loads and the refresh loads.
     */
    boolean noMoreData = false; //无更多数据

    /**
     * Set in onSaveInstanceState and cleared in onResume; onDestroy keeps the ReplyManager state
     * only while it is true, so a recreated instance can pick that state up.
     */
    private boolean stateSaved = false; //是否已保存实例状态

    private long currentUserId; //当前登陆用户
    private long threadId; //帖子id
    /**
     * A JSON array that is spliced verbatim into the javascript: call; after an edit it is rebuilt
     * from topicDetails.
     */
    String topicJson; //帖子内容
    String topicTitle; //帖子标题

    /**
     * Stays null until it is assigned; every share action checks it through ensureShareReady
     * first.
     */
    ChannelShareUrl shareUrl; //分享链接
    private SharePopup sharePopup; //分享

    Set<Long> fetchedIds = new HashSet<>();
    /**
     * Keyed by reply target id; because replyPostId starts at -1, text typed before any post was
     * quoted is stored under -1.
     */
    Map<Long, String> replyDrafts = new HashMap<>(); //各回复对象的草稿
    /**
     * Searched by post id with a linear scan in which the first match wins, for the edit, quote,
     * profile and team links.
     */
    List<TopicDetail> topicDetails = new ArrayList<>(); //缓存帖子(用于编辑修改)

    /**
     * 帖子跳转
     */
    public static Intent createIntent(Context context, long threadId, String title) {
        // Delegates with normal (oldest first) order.
        return createIntent(context, threadId, title, false);
    }

    /**
     * 帖子跳转
     * @param reverse 是否按时间倒序排列
     */
    public static Intent createIntent(Context context, long threadId, String title, boolean reverse) {
        // These extra keys must match the keys read in onCreate.
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("thread_id", threadId);
        intent.putExtra("title", title);
        intent.putExtra("reverse", reverse);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.biz_activity_topic_detail);

        //设置标题
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        CustomScrollView scrollView = (CustomScrollView) findViewById(R.id.scroll);
        scrollView.setScrollViewListener(this);

        // Read before the refresh view is configured, because the setRefreshEnabled call below
        // depends on it.
        reverse = getIntent().getBooleanExtra("reverse", false);

        //设置下拉刷新等控件
        refreshView = (Pull2RefreshView) findViewById(R.id.refresh_root);
        refreshView.setRefreshListener(this);
        // Pull-to-refresh is enabled only in reverse order; in normal order, more posts load when
        // the scroll view reaches its bottom.
        refreshView.setRefreshEnabled(reverse);

        //WebView设置
        webView = (CommonWebView) findViewById(R.id.html);
        // JavaScript is required, because content is delivered by loading javascript:convert(...)
        // URLs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new TopicWebViewClient());

        //加载更多
        loadMoreView = (LinearLayout) findViewById(R.id.item_load_more);

        //回帖
        replyView = new ReplyBox(this, (ViewGroup)findViewById(R.id.reply_frame));
        replyView.setListener(this);

        //当前登录用户
        currentUserId = UserUtils.getUserId(this);

        // Falls back to -1 when the extra is missing.
        threadId = getIntent().getLongExtra("thread_id", -1);
        // On recreation, the reply target, the box visibility and the typed text are restored, and
        // ReplyManager is left as it is instead of reset.
        if (savedInstanceState != null) {
            //恢复回帖状态
            lastReplyViewState = savedInstanceState.getInt("last_reply_view_state", View.GONE);
            replyPostId = savedInstanceState.getLong("reply_post_id", -1);

            // Clears the box first, so that the restored text replaces whatever the box already
            // held.
            replyView.clear();
            String content = savedInstanceState.getString("content");
            if (StringUtils.isNotBlank(content)) {
                replyView.setText(content);
            }
        } else {
            // A fresh start discards any reply state left in the shared ReplyManager.
            ReplyManager.reset();
        }

        //分享
        sharePopup = new TopicSharePopup(this, this, true);

        // Runs last, after every view and the share popup exist, because the response handling
        // uses them.
        loadTopicPage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_actionbar_topic_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            showSharePopup();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSharePopup() {
        if (sharePopup != null) {
            sharePopup.show(findViewById(R.id.share));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_EDIT_REPLY:
                //更新帖子
                if (resultCode == 1) {
                    String content = data.getStringExtra("result");
                    long postId = data.getLongExtra("id", -1);

                    //更新内存以便显示
                    for (TopicDetail detail : topicDetails) {
                        if (detail.id == postId) {
                            detail.body = content;
                            break;
                        }
                    }
                    topicJson = new Gson().toJson(topicDetails);
                    renderContent(false, isReverse());
                }
                break;
            case REQUEST_PICK_PICTURE:
                // Result code 34 from the picture screen empties the reply box.
                if (resultCode == 34) {
                    replyView.clear();
                }
                break;
            default:
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //保存回帖框中的文字
        String content = replyView.getText();
        // Blank text is not saved, and onCreate restores the text only if it is not blank either.
        if (StringUtils.isNotBlank(content)) {
            outState.putString("content", content);
        }
        //保存回复的帖子
        outState.putLong("reply_post_id", replyPostId);
        // Saves the current visibility, which comes back as lastReplyViewState.
        outState.putInt("last_reply_view_state", replyView.getVisibility());
        stateSaved = true;
    }

    @Override
    protected void onResume() {
        stateSaved = false;
        // Calls show only when the box is not visible now and was not visible when state was
        // saved; in every other case it calls hide.
        if (replyView.getVisibility() != View.VISIBLE && lastReplyViewState != View.VISIBLE) {
            replyView.show();
        } else {
            replyView.hide();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A saved state means the activity is expected to be recreated, so the ReplyManager data
        // is kept for the new instance.
        if (!stateSaved) {
            ReplyManager.clear();
        }

        if (webView != null) {
            try {
                // Detaches the WebView from its parent before destroying it.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
    }

    final void shareToQzone() {
        if (ensureShareReady()) {
            // The same text is used as both the title and the summary of the QZone share.
            String shareText = "示例社区：" + topicTitle;
            QZoneSharer.getInstance().share(this, shareText, shareText, shareUrl.qzone);
        }
    }

    void shareToWechat(boolean timeline) {
        if (ensureShareReady()) {
            String shareText = "示例社区：" + topicTitle;
            WechatSharer.getInstance().shareWebPage(this, shareText, shareText, shareUrl.wechat, timeline);
        }
    }

    final void shareToWeibo() {
        if (ensureShareReady()) {
            // Weibo gets a hashtag prefix in front of the title instead of the colon form.
            WeiboSharer.share(this, "#示例社区# " + topicTitle, shareUrl.weibo);
        }
    }

    final void copyLink() {
        if (ensureShareReady()) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The link is trimmed before it is copied.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", shareUrl.solvilix.trim()));
            showToast("链接已复制到剪贴板!");
        }
    }

    /**
     * Returns false and shows a toast while shareUrl is still null.
     */
    private boolean ensureShareReady() {
        if (shareUrl == null) {
            showToast("正在加载帖子，请稍后");
            return false;
        }

        return true;
    }

    private void loadTopicPage() {
        // Requests the current page in the current order; the response is parsed as
        // TopicDetailPage.
        api.getTopicPage(this, threadId, page, isReverse(), new TopicPageCallback(this, TopicDetailPage.class));
    }

    final boolean isReverse() {
        return reverse;
    }

    /**
     * Hides the load-more row completely (GONE) and turns off pull-to-refresh, which ends paging
     * in both orders.
     */
    final void setNoMoreData() {
        noMoreData = true;
        loadMoreView.setVisibility(View.GONE);
        refreshView.setRefreshEnabled(false);
    }

    /**
     * Runs when the page navigates to the renderfinish URL. It clears loadingMore so that the next
     * page can load, keeps the load-more row's space (INVISIBLE), stops the refresh spinner and
     * reveals the WebView.
     */
    private void onRenderFinished() {
        loadingMore = false;
        loadMoreView.setVisibility(View.INVISIBLE);
        refreshView.finishRefresh();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Mode 1 loads the template, and its onPageFinished then renders with initData false; any
     * other mode renders at once with initData true.
     */
    void renderMode(int mode) {
        if (mode == 1) {
            webView.loadUrl("file:///android_asset/community/thread.html");
        } else {
            renderContent(true, isReverse());
        }
    }

    /**
     * Builds "javascript:convert(topicJson,initData,userId,reverse,offline)". For example, user 42
     * with normal order online gives "javascript:convert([...],true,42,false,false)". topicJson is
     * inserted with its % escaped, as the javascript: URL is percent-decoded, so it must be a valid
     * JSON literal; a null field is written as null.
     */
    private void renderContent(boolean initData, boolean reverse) {
        // Sent as the last convert argument, so the page knows whether the device is offline.
        boolean networkUnavailable = !MiscUtils.isNetworkAvailable(this);

        StringBuilder builder = new StringBuilder("javascript:convert(");
        builder.append(String.valueOf(topicJson).replace("%", "%25")).append(",");
        builder.append(initData).append(",");
        builder.append(currentUserId).append(",");
        builder.append(reverse).append(",");
        builder.append(networkUnavailable).append(")");
        webView.loadUrl(builder.toString());
    }

    private class TopicWebViewClient extends WebViewClient {

        /**
         * The page navigates to these prefixes to talk to the activity; nothing with these
         * prefixes is ever loaded.
         */
        private String renderFinishPrefix = "examplecommunity://renderfinish";
        private String siteUrlPrefix = "examplecommunity://www.vendor.example";

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page load pushes the current topicJson into the page.
            renderContent(false, isReverse());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every branch returns true, so the WebView itself never navigates. Unrouted http(s)
            // links open in an external viewer, and other schemes are dropped.
            if (url.startsWith(renderFinishPrefix)) {
                onRenderFinished();
            } else if (url.startsWith(siteUrlPrefix)) {
                // Strips the prefix, so a URL ending in /post/12/edit/ reaches handleUrl as
                // "/post/12/edit/".
                handleUrl(url.substring(siteUrlPrefix.length()));
            } else {
                if (WebUrlRouter.handleUrl(TopicDetailActivity.this, url)) {
                    return true;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Any failure to start the viewer, such as no app handling the URL, is
                    // ignored.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
            return true;
        }
    }

    /**
     * Each pattern captures one run of digits; find() matches anywhere in the path.
     */
    private Pattern authorPostPattern = Pattern.compile("/author/post/([0-9]+)/");
    private Pattern replyPattern = Pattern.compile("/post/([0-9]+)/reply/");
    private Pattern postToPattern = Pattern.compile("/post_to/post/([0-9]+)/");
    private Pattern editPattern = Pattern.compile("/post/([0-9]+)/edit/");
    private Pattern teamPattern = Pattern.compile("/team/detail/([0-9]+)/");

    /**
     * Tries the edit, reply, team, author and post_to patterns in that order, and the first match
     * wins. For example, "/post/12/edit/" calls editReply(12). A path that matches none of them is
     * ignored.
     */
    private void handleUrl(String url) {
        Matcher matcher = editPattern.matcher(url);
        if (matcher.find()) {
            long postId = Long.valueOf(matcher.group(1));
            editReply(postId);
            return;
        }

        Matcher replyMatcher = replyPattern.matcher(url);
        if (replyMatcher.find()) {
            long postId = Long.valueOf(replyMatcher.group(1));
            quoteReply(postId);
            return;
        }

        Matcher teamMatcher = teamPattern.matcher(url);
        if (teamMatcher.find()) {
            long postId = Long.valueOf(teamMatcher.group(1));
            openTeam(postId);
            return;
        }

        Matcher authorMatcher = authorPostPattern.matcher(url);
        if (authorMatcher.find()) {
            long postId = Long.valueOf(authorMatcher.group(1));
            openAuthorProfile(postId);
            return;
        }

        Matcher postToMatcher = postToPattern.matcher(url);
        if (postToMatcher.find()) {
            long postId = Long.valueOf(postToMatcher.group(1));
            openPostToProfile(postId);
            return;
        }
    }

    /**
     * Opens the editor only for a post found in topicDetails, passing its current body; an unknown
     * id does nothing.
     */
    private void editReply(long postId) {
        for (TopicDetail reply : topicDetails) {
            if (reply.id == postId) {
                startActivityForResult(EditReplyActivity.createIntent(this, postId, reply.body), REQUEST_EDIT_REPLY);
                break;
            }
        }
    }

    /**
     * Always hides the box first; an id not found in topicDetails changes nothing else.
     */
    private void quoteReply(long postId) {
        replyView.hide();
        for (TopicDetail reply : topicDetails) {
            if (reply.id == postId) {
            replyView.setHint("回复 " + reply.author.nickname + ":");

                //保存当前回复框中的内容(将被覆盖)
                if (replyPostId != postId) {
                    String oldContent = StringUtils.trim(replyView.getText());
                    replyDrafts.put(replyPostId, oldContent);
                    replyPostId = postId;

                    //显示当前回复框的草稿
                    String draft = replyDrafts.get(postId);
                    replyView.setText(draft);
                    if(StringUtils.isNotBlank(draft)) {
                        replyView.setCursorPosition(draft.length());
                    }
                }
                break;
            }
        }
    }

    /**
     * Matches the id against each post's team id and skips posts that have no team; the first
     * match opens that team.
     */
    private void openTeam(long postId) {
        for (TopicDetail detail : topicDetails) {
            if (detail.team == null) {
                continue;
            }

            if (detail.team.id == postId) {
                GroupNavigator.openTeam(this, detail.team.id);
                break;
            }
        }
    }

    /**
     * Opens the profile of the post's author; createIntent sends the current user to their own
     * profile screen.
     */
    private void openAuthorProfile(long postId) {
        for (TopicDetail reply : topicDetails) {
            if (reply.id == postId) {
                startActivity(UserProfileActivity.createIntent(this, reply.author.avatar, reply.author.nickname, reply.author.username, reply.author.id));
                break;
            }
        }
    }

    /**
     * Like openAuthorProfile, but for the post's post_to user.
     */
    private void openPostToProfile(long postId) {
        for (TopicDetail reply : topicDetails) {
            if (reply.id == postId) {
                startActivity(UserProfileActivity.createIntent(this, reply.post_to.avatar, reply.post_to.nickname, reply.post_to.username, reply.post_to.id));
                break;
            }
        }
    }

    /**
     * Trims the body and appends each image as a Markdown image in its own paragraph, with the
     * current millis as alt text. For example, "hi" plus URL u gives "hi\n\n![<millis>](u)".
     */
    private void submitReply(List<String> images) {
        String body = StringUtils.trim(replyView.getText());

        StringBuilder builder = new StringBuilder(body);
        if (images != null) {
            for (String url : images) {
                builder.append("\n\n");
                builder.append("![" + System.currentTimeMillis() + "](" + url + ")");
            }
        }

        showProgress();
        // Posts to the current reply target; the response is parsed as TopicDetail.
        api.postReply(this, replyPostId, builder.toString(), new TopicReplyCallback(this, TopicDetail.class));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts only on a finger-down while the reply box is visible.
        if (event.getAction() == MotionEvent.ACTION_DOWN && replyView.getVisibility() == View.VISIBLE) {
            //在回帖框之外点击时隐藏输入键盘
            float x = event.getX();
            float y = event.getY();
            int[] location = new int[] {0, 0};
            View inputView = replyView.getInputView();
            // The bounds of the input view are taken in window coordinates.
            inputView.getLocationInWindow(location);
            int startX = location[0];
            int startY = location[1];
            int endX = startX + inputView.getWidth();
            int endY = startY + inputView.getHeight();

            // The comparisons are strict, so a touch exactly on an edge counts as outside. For
            // example, with the box at x 0..400, a touch at x=400 hides the keyboard.
            boolean inside = x > startX && x < endX && y > startY && y < endY;
            if (!inside) {
                MiscUtils.hideKeyboard(this, inputView);
                // The box is re-shown only when it holds no text.
                if (StringUtils.isBlank(replyView.getText())) {
                    replyView.show();
                }
            }
        }
        // The event is always passed on, so the touch still reaches the views below.
        return super.dispatchTouchEvent(event);
    }

    /**
     * The page index sent with each loadTopicPage request.
     */
    int page = 1;

    @Override
    public void onScrolled(CustomScrollView who, int l, int t, int oldl, int oldt) {
        // The last child's bottom minus the visible bottom; zero means the view is scrolled
        // exactly to the end. For example, bottom 2000, height 800 and scrollY 1200 give 0.
        View view = who.getChildAt(who.getChildCount() - 1);
        int diffY = (view.getBottom() - (who.getHeight() + who.getScrollY()));
        // Applies only to normal order, and only when no load is running and more data remains.
        if (!isReverse() && diffY == 0 && !noMoreData && !loadingMore) {
            loadingMore = true;
            // The row is shown during the load and made invisible again in onRenderFinished.
            loadMoreView.setVisibility(View.VISIBLE);
            loadTopicPage();
        }
    }

    @Override
    public void onRefresh(Pull2RefreshView view) {
        // Uses the same guards as scrolling, so the two triggers cannot start overlapping loads.
        if (!noMoreData && !loadingMore) {
            loadingMore = true;
            loadTopicPage();
        }
    }

    @Override
    public void onReplyClick() {
        // When ReplyManager allows direct submission, blank text is rejected with a toast.
        // Otherwise the images are uploaded first, and submitReply runs from onUploadSuccess.
        if (ReplyManager.canSubmitDirectly() && StringUtils.isBlank(replyView.getText())) {
            showToast(R.string.biz_text_reply_content_empty);
        } else {
            replyView.show();

            if (ReplyManager.canSubmitDirectly()) {
                submitReply(null);
            } else {
                //上传图片，并在成功上传后提交回帖
                showProgress();
                // Passes this as both the context and the upload callback.
                ReplyManager.uploadImages(this, this);
            }
        }
    }

    @Override
    public void onPickPicture() {
        Intent intent = PictureListActivity.createIntent(this, PictureListActivity.MODE_PAPER);
        startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }

    @Override
    public void onUploadSuccess(List<String> urls) {
        // The uploaded URLs are appended to the body as images.
        submitReply(urls);
    }

    @Override
    public void onUploadFailed() {
        // Ends the progress shown in onReplyClick; the text in the box is left as it is.
        hideProgress();
        showToast("上传图片失败");
    }
}
