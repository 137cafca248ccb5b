/*
 * Shows one footprint article in a web view, fetched either by an id from the launching intent or
 * as the latest article when opened from a notification, with a bottom bar for liking, commenting
 * and sharing. After the fetch, bindArticle fills the bar counts and loads a local HTML template.
 * When the page finishes, ArticleWebViewClient injects the article JSON through renderArticle, and
 * the page signals completion by navigating to a render-finish URL, which hides the loading view.
 * The article field is shared by all these steps and stays null until a fetch succeeds, so every
 * user action checks it first. An event-bus subscription keeps the comment count current while the
 * screen is open.
 */
package com.solvilix.biz.footprint.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.R;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.api.service.ArticleApi;
import com.solvilix.biz.common.cview.CustomScrollView;
import com.solvilix.biz.common.cview.webview.X5ProgressBarWebView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.common.utils.NightModeUtils;
import com.solvilix.biz.common.model.FootprintArticlePage;
import com.solvilix.biz.log.EventLogger;
import com.solvilix.biz.misc.event.CommentAddedEvent;
import com.solvilix.biz.misc.event.FavorEvent;
import com.solvilix.biz.misc.event.PageEvent;
import com.solvilix.biz.misc.share.ShareHelper;
import com.solvilix.biz.sns.QzoneShare;
import com.solvilix.biz.sns.WeiboSharer;
import com.solvilix.biz.sns.WechatSharer;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

/**
 * 足迹文章详情页
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class FootprintDetailsActivity extends BaseActivity {

    /**
     * Read from the "id" extra, then replaced by the id of whichever article the server returns,
     * so the latest-article path also has a real id for liking, commenting and logging.
     */
    private long articleId;
    /**
     * True selects the latest-article fetch in onCreate and changes back navigation.
     */
    private boolean hasNotify;
    /**
     * Null until a fetch succeeds; like, comment, share, copy and the comment-count handler all do
     * nothing while it is null.
     */
    private FootprintArticlePage.Article article;
    private X5ProgressBarWebView webView;
    private View loadingView;
    private TextView likeButton;
    private TextView commentButton;
    /**
     * Container that the scroll listener slides off and back on screen through its translationY.
     */
    private RelativeLayout bottomContainer;
    private ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_footprint_details);

        // Defaults to 0 when the extra is absent, as it is for intents built by
        // newIntentForNotify.
        articleId = getIntent().getLongExtra("id", 0);
        hasNotify = getIntent().getBooleanExtra("has_notify", false);
        loadingView = findViewById(R.id.loading);
        webView = (X5ProgressBarWebView) findViewById(R.id.html);
        // JavaScript must be on because the article is rendered by calling the page's
        // renderArticle function from renderArticle2.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ArticleWebViewClient());
        CustomScrollView scrollView = (CustomScrollView) findViewById(R.id.scroll);
        scrollView.setScrollViewListener(scrollListener);
        View bottomView = findViewById(R.id.bottom);
        likeButton = (TextView) bottomView.findViewById(R.id.like);
        commentButton = (TextView) bottomView.findViewById(R.id.comment);
        bottomContainer = (RelativeLayout) findViewById(R.id.bottom_container);

        // The helper's menu callbacks map to the share methods below; "more" copies the share link
        // instead of opening another target.
        shareHelper = new ShareHelper(this, true) {
            @Override
            public void onWeiboClick() {
                shareToWeibo();
            }

            @Override
            public void onWechatClick() {
                shareToWechat(false);
            }

            @Override
            public void onWechatMomentsClick() {
                shareToWechat(true);
            }

            @Override
            public void onQzoneClick() {
                shareToQzone();
            }

            @Override
            public void onMoreClick() {
                copyLink();
            }
        };

        // A notification launch posts PageEvent(10) and fetches the latest article instead of the
        // one named by articleId.
        if (hasNotify) {
            EventBusUtils.post(new PageEvent(10));
            loadLatestArticle();
        } else {
            loadArticle();
        }
        // Registration lets onEventMainThread receive CommentAddedEvent, which is posted when a
        // comment is sent.
        EventBusUtils.register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_actionbar_footprint_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_share) {
            // The helper pops up anchored to the share action's view.
            if (shareHelper != null) {
                shareHelper.show(findViewById(R.id.action_share));
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        // The web view is detached from its parent and its children removed before destroy; any
        // exception in this teardown is printed and super.onDestroy still runs.
        if (webView != null) {
            try {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
        // Unregistering pairs with the register call at the end of onCreate.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onBackPressed() {
        // With a notification launch, back opens FootprintActivity and finishes this screen;
        // otherwise back behaves normally.
        if (hasNotify) {
            startActivity(new Intent(this, FootprintActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds "prefix + number" with only the number coloured. Type 0 is the not-yet-liked prefix,
     * 1 the comment prefix and 2 the liked prefix; any other type leaves the prefix blank and
     * returns empty text.
     */
    private Spannable buildCountText(int type, int number) {
        SpannableString text = new SpannableString("");
        String prefix = "";

        switch (type) {
            case 0:
                prefix = getResources().getString(R.string.biz_text_choineses_favore);
                break;
            case 1:
                prefix = getResources().getString(R.string.biz_text_choineses_comment);
                break;
            case 2:
                prefix = getResources().getString(R.string.biz_text_choineses_favored);
                break;
        }

        if (StringUtils.isNotBlank(prefix)) {
            String content = prefix + number;
            text = new SpannableString(content);
            int color = getResources().getColor(R.color.color_298_green_186_green);
            // The span starts at the end of the prefix, so a 3-character prefix and number 12 give
            // content of length 5 and colour only positions 3 to 5.
            text.setSpan(new ForegroundColorSpan(color), prefix.length(), content.length(),
                    SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return text;
    }

    private void loadArticle() {
        // Fetches on the io scheduler and delivers on the main thread; the subscription is dropped
        // on DESTROY, so callbacks never touch views of a destroyed activity.
        ArticleApi.getInstance(this).
                fetchArticle(articleId).
                subscribeOn(Schedulers.io()).
                observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                compose(this.bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY)).
                subscribe(new SBRespHandler<FootprintArticlePage.Article>() {
                    @Override
                    public void onSuccess(FootprintArticlePage.Article response) {
                        onArticleLoaded(response);
                    }

                    // Stores the article and its server id before bindArticle, because bindArticle
                    // and the later render step both read these fields.
                    public void onArticleLoaded(FootprintArticlePage.Article article) {
                        FootprintDetailsActivity.this.article = article;
                        FootprintDetailsActivity.this.articleId = article.id;
                        bindArticle();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // On failure the loading view is hidden and the web view is not shown; the
                        // message is toasted only if the common handler did not deal with the
                        // error.
                        loadingView.setVisibility(View.GONE);
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void loadLatestArticle() {
        // Same pipeline as loadArticle but takes no id; articleId is set from the response.
        ArticleApi.getInstance(this).
                fetchLatestArticle().
                subscribeOn(Schedulers.io()).
                observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                compose(this.bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY)).
                subscribe(new SBRespHandler<FootprintArticlePage.Article>() {
                    @Override
                    public void onSuccess(FootprintArticlePage.Article response) {
                        onArticleLoaded(response);
                    }

                    public void onArticleLoaded(FootprintArticlePage.Article article) {
                        FootprintDetailsActivity.this.article = article;
                        FootprintDetailsActivity.this.articleId = article.id;
                        bindArticle();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        loadingView.setVisibility(View.GONE);
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void bindArticle() {

        // Type 1 gives the comment prefix followed by the comment count.
        commentButton.setText(buildCountText(1, article.numComments));

        // A liked article gets the pressed icon and the liked prefix; otherwise the icon from the
        // layout stays.
        if (article.favored) {
            Drawable favored = getResources().getDrawable(R.drawable.biz_icon_foot_like_press);
            likeButton.setCompoundDrawablesWithIntrinsicBounds(null, favored, null, null);
            likeButton.setText(buildCountText(2, article.numFavor));
        } else {
            likeButton.setText(buildCountText(0, article.numFavor));
        }
        // Loads the static template; the article is injected only after this page finishes, in
        // ArticleWebViewClient.onPageFinished.
        webView.loadUrl("file:///android_asset/community/article.html");

        // Logs a view event keyed by this class's canonical name and the article id.
        EventLogger.log(getClass().getCanonicalName(), "view", String.valueOf(articleId));
    }

    public void like(View view) {
        // Liking is one-way: nothing happens before the article loads or once it is already liked.
        if (article != null && !article.favored) {
            showProgressDialog();
            ArticleApi.getInstance(this).favorArticle(articleId).
                    subscribeOn(Schedulers.io()).
                    observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                    subscribe(new SBRespHandler<JsonElement>() {

                        @Override
                        public void onSuccess(JsonElement response) {
                            onLiked(response);
                        }

                        public void onLiked(JsonElement response) {
                            dismissProgressDialog();
                            article.favored = true;
                            Drawable favored = getResources().getDrawable(R.drawable.biz_icon_foot_like_press);
                            likeButton.setCompoundDrawablesWithIntrinsicBounds(null, favored, null, null);
                            // Pre-increment updates the stored count first, so a count of 7 is
                            // shown as 8 together with the liked prefix.
                            likeButton.setText(buildCountText(2, ++article.numFavor));
                            // Tells other screens that this article was liked.
                            EventBusUtils.post(new FavorEvent(articleId));
                        }

                        @Override
                        public void onFailure(RespException error) {
                            if (!handleCommonException(error)) {
                                showToast(error.getMessage());
                            }
                        }
                    });
        }
    }

    public void comment(View view) {
        if (article != null) {
            // With existing comments the list screen opens; with none, the compose screen opens
            // directly.
            if (article.numComments > 0) {
                startActivity(FootprintCommentActivity.newIntent(this, articleId));
            } else {
                startActivity(FootprintNewCommentActivity.newIntent(this, articleId));
            }
        }
    }

    private void shareToQzone() {
        if (article != null && StringUtils.isNotBlank(article.title)) {
            // Adds a fixed prefix to the title and removes one exact literal prefix string; the
            // summary is the same text as the title.
            String title = String.format("海螺精选：%s", article.title).replace("Quora精选：", "");
            String summary = title;
            QzoneShare.getInstance().share(this, title, summary, article.shareUrls.qzone);
        }
    }

    private void shareToWechat(boolean timeline) {
        if (article != null && StringUtils.isNotBlank(article.title)) {
            // replaceAll treats the pattern as a regex with an optional trailing colon, so it also
            // strips that prefix when the colon is missing.
            String title = String.format("海螺精选：%s", article.title).replaceAll("Quora精选：?", "");
            String summary = title;
            WechatSharer.getInstance().shareWebPage(this, title, summary, article.shareUrls.wechat, timeline);
        }
    }

    private void shareToWeibo() {
        if (article != null && StringUtils.isNotBlank(article.title)) {
            String title = String.format("海螺精选：%s", article.title).replace("Quora精选：", "");
            // The share carries only the title and the share URL, with no separate summary.
            WeiboSharer.share(this, title, article.shareUrls.weibo);
        }
    }

    private void copyLink() {
        if (article != null) {

            // Copies the trimmed share URL as plain text with the label "text", then toasts a
            // confirmation.
            String url = StringUtils.trim(article.shareUrls.solvilix);
            ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("text", url));
            showToast("链接已复制到剪贴板!");
        }
    }


    /**
     * Hides the bottom bar after 350 px of total downward scrolling and shows it again after 350
     * px of upward scrolling or on reaching the top. Downward and upward distances are summed in
     * separate counters that do not cancel each other, and both reset after any trigger.
     */
    private CustomScrollView.ScrollListener scrollListener = new CustomScrollView.ScrollListener() {

        private int scrollDownDistance;
        private int scrollUpDistance;
        ObjectAnimator currentAnimator;

        boolean shown = true;

        @Override
        public void onScrolled(CustomScrollView scrollView, int x, int y, int oldX, int oldY) {
            // Positive when the content moves down the page; zero or negative movement adds to the
            // upward counter, which therefore only goes down.
            int distance = y - oldY;

            if (distance > 0) {
                scrollDownDistance += distance;
            } else {
                scrollUpDistance += distance;
            }

            // Reaching the top always shows the bar, whatever the counters hold.
            if (y <= 0) {
                show();
                resetCounters();
            } else if (scrollUpDistance <= -350) {
                show();
                resetCounters();
            } else if (scrollDownDistance >= 350) {
                hide();
                resetCounters();
            }
        }

        void show() {
            if (!shown) {
                // Ending the running animation jumps it to its final value, so a reversed
                // animation starts from a settled position.
                if (currentAnimator != null) {
                    currentAnimator.end();
                }

                // Animates back to a translation of 0, the bar's laid-out position.
                ObjectAnimator animator = ObjectAnimator.ofFloat(bottomContainer,
                        View.TRANSLATION_Y, 0);

                animator.setInterpolator(
                        AnimationUtils.loadInterpolator(getApplicationContext(),
                                android.R.interpolator.accelerate_cubic));
                animator.setDuration(350);
                animator.start();
                currentAnimator = animator;
                shown = true;
            }
        }

        void hide() {
            if (shown) {
                if (currentAnimator != null) {
                    currentAnimator.end();
                }

                // Translating by the bar's own height moves it just below its laid-out position,
                // out of view at the bottom.
                ObjectAnimator animator = ObjectAnimator.ofFloat(bottomContainer,
                        View.TRANSLATION_Y, bottomContainer.getHeight());

                animator.setInterpolator(
                        AnimationUtils.loadInterpolator(getApplicationContext(),
                                android.R.interpolator.decelerate_cubic));
                animator.setDuration(350);
                animator.start();
                currentAnimator = animator;
                shown = false;
            }
        }

        private void resetCounters() {
            scrollDownDistance = 0;
            scrollUpDistance = 0;
        }
    };


    /**
     * Called through the event-bus registration; pre-increment stores and displays the new count,
     * so 4 comments show as 5.
     */
    public void onEventMainThread(CommentAddedEvent event) {
        if (article != null) {
            commentButton.setText(buildCountText(1, ++article.numComments));
        }
    }


    /**
     * 根据文章id打开文章
     *
     * @param context 上下文
     * @param id      文章id
     * @return intent
     */
    public static Intent newIntentForId(Context context, long id) {
        Intent intent = new Intent(context, FootprintDetailsActivity.class);
        // The "id" key is the one onCreate reads; has_notify stays false, so this intent fetches
        // by id.
        intent.putExtra("id", id);
        return intent;
    }


    /**
     * 从通知栏打开文章
     */
    public static Intent newIntentForNotify(Context context, boolean hasNotify) {
        Intent intent = new Intent(context, FootprintDetailsActivity.class);
        // Only the flag is set, so passing false leads to a fetch by id 0.
        intent.putExtra("has_notify", hasNotify);
        return intent;
    }

    /**
     * Drives the second stage of rendering and routes every link clicked inside the page.
     */
    private class ArticleWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Once the template page finishes loading, the article data can be handed to its
            // script.
            renderArticle2();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The page signals that rendering is done by navigating to this custom URL, and only
            // then is the web view made visible.
            if (url.startsWith("shanbaycommunity://" + "renderfinish")) {
                loadingView.setVisibility(View.GONE);
                FootprintDetailsActivity.this.webView.setVisibility(View.VISIBLE);
            } else if (!WebUrlRouter.handleUrl(FootprintDetailsActivity.this, url)) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
            // Returning true for every URL keeps the web view on the template page.
            return true;
        }

        private void renderArticle2() {
            Boolean night = NightModeUtils.isNightMode();
            // Each % in the JSON is written as %25 so that the URL decoding applied to a
            // javascript: URL gives back the literal percent sign; the night flag is passed as the
            // literal true or false.
            String script = "javascript:renderArticle({data}, {night})"
                    .replace("{data}", Model.toJson(article).replace("%", "%25"))
                    .replace("{night}", night.toString());
            webView.loadUrl(script);
        }
    }
}
