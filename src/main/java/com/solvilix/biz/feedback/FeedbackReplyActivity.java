/*
 * Shows one feedback thread in a web view and lets the user reply with text and optional images.
 * The thread is fetched by id and flattened into a list of replies. That list is serialized to
 * JSON and handed to a script in a bundled HTML page once the page has loaded. The page then
 * signals through a special URL that hides the progress dialog and reveals the view. Replies pass
 * through ImageUploader first when images are attached, then go to FeedbackService, and the sent
 * text is rendered alone with the hint flag set. ImageUploader is reset on a fresh start and
 * released on destroy unless instance state was just saved.
 */
package com.solvilix.biz.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solvilix.R2;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.ProfileProvider;
import com.solvilix.biz.common.cview.CommonWebView;
import com.solvilix.biz.common.utils.ImageUploader;
import com.solvilix.biz.common.util.TimeFormatter;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.feedback.http.FeedbackService;
import com.solvilix.util.DeviceUtils;
import com.solvilix.biz.common.model.FeedbackReply;
import com.solvilix.biz.misc.activity.PictureListActivity;
import com.solvilix.biz.misc.widget.ReplyFooter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Suppresses the lint warning for enabling JavaScript, which the page needs so renderFeedback can
 * call its convert function.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FeedbackReplyActivity extends BaseActivity implements ImageUploader.ImageUploadListener, ReplyFooter.ReplyFooterListener {

    /** webview */
    private CommonWebView webView;

    /** footer bar */
    private ReplyFooter footer;

    /** 反馈的 id */
    private long replyId;

    /** 用户名 */
    private String username;

    /**
     * Set when instance state is saved and cleared again in onResume; onDestroy releases
     * ImageUploader only while it is false, so selected images are kept across a destroy that
     * follows a state save.
     */
    private boolean stateSaved = false;

    /** 反馈回复的 json */
    private String replyJson;

    /** 反馈回复列表 */
    private List<FeedbackReply.Reply> replies = new ArrayList<>();

    /**
     * The id becomes replyId; a status of 2 makes onCreate hide the reply footer, and any other
     * value shows it.
     */
    public static Intent createIntent(Context context, long id, int status) {
        Intent intent = new Intent(context, FeedbackReplyActivity.class);
        intent.putExtra("reply_id", id);
        intent.putExtra("status", status);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R2.layout.biz_activity_feedback_reply);
        webView = (CommonWebView) this.findViewById(R2.id.html);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on, since renderFeedback drives the page through a javascript: URL.
        settings.setJavaScriptEnabled(true);

        // The client starts rendering once the page finishes loading and intercepts every
        // navigation.
        webView.setWebViewClient(new ReplyWebViewClient());

        footer = new ReplyFooter(this, (ViewGroup) findViewById(R2.id.footer));
        footer.setHint("回复管理员：");
        footer.setListener(this);

        username = ProfileProvider.getUser(this).username;

        Intent intent = getIntent();
        // A missing id leaves -1, which is still passed to the fetch.
        replyId = intent.getLongExtra("reply_id", -1);
        if (intent.getIntExtra("status", 0) != 2) {
            footer.show();
        } else {
            footer.hide();
        }

        // On recreation the non-blank draft text is restored and the footer re-reads the images
        // ImageUploader still holds; on a fresh start the uploader's state is reset by init.
        if (savedInstanceState != null) {
            String content = savedInstanceState.getString("content");
            if (StringUtils.isNotBlank(content)) {
                footer.setContent(content);
            }
            footer.refreshImages();
        } else {
            ImageUploader.init();
        }
        loadFeedback();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // pictures were picked in the picture list
        if (resultCode == 34 && requestCode == 32) {
            // Request code 32 matches the one used by onPickImageClicked, and only result code 34
            // triggers a refresh of the footer's image previews.
            footer.refreshImages();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-blank draft text is saved, matching the isNotBlank check when onCreate restores
        // it.
        String content = footer.getContent();
        if (StringUtils.isNotBlank(content)) {
            outState.putString("content", content);
        }
        stateSaved = true;
    }

    @Override
    protected void onDestroy() {
        // The web view is detached from its parent before it is destroyed; any exception here is
        // printed and teardown continues.
        if (webView != null) {
            try {
                ViewGroup parent = (ViewGroup)webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!stateSaved) {
            ImageUploader.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Clearing the flag here means an onDestroy that follows with no new save will release the
        // uploader.
        stateSaved = false;
        // show or hide is called again to match the footer's current visibility, so its existing
        // state is re-applied on every resume.
        if (footer.getView().getVisibility() == View.VISIBLE) {
            footer.show();
        } else {
            footer.hide();
        }
        super.onResume();
    }

    private void loadFeedback() {
        // This dialog is closed by the page's render-finished signal, not by the success callback.
        showProgressDialog();
        FeedbackService.getInstance(this)
                .fetchFeedback(replyId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<FeedbackReply>bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<FeedbackReply>() {
                    @Override
                    public void onSuccess(FeedbackReply reply) {
                        showFeedback(reply.feedback);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Errors that handleCommonException does not take are shown as a toast
                        // with their message.
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void showFeedback(FeedbackReply.FeedbackMeta meta) {
        // The original feedback becomes the first entry, labelled as the user's own and timed by
        // its report time.
        FeedbackReply.Reply reply = new FeedbackReply.Reply();
        reply.content = meta.content;
        reply.replierName = "我";
        reply.replyTime = TimeFormatter.format(meta.reportTime);

        replies.add(reply);
        if (meta.feedbackReplies != null) {
            for (FeedbackReply.Reply r : meta.feedbackReplies) {
                // Server replies from the current username get the same self label, and every
                // reply time is reformatted in place before being added.
                if (StringUtils.equals(r.replierName, username)) {
                    r.replierName = "我";
                }
                r.replyTime = TimeFormatter.format(r.replyTime);
                replies.add(r);
            }
        }

        Gson gson = new Gson();
        // The JSON is only stored here; it reaches the page in onPageFinished after the asset
        // below loads.
        replyJson = gson.toJson(replies);

        webView.loadUrl("file:///android_asset/feedback/feedback.html");
    }

    private void renderFeedback(boolean showHint) {
        // Does nothing until replyJson exists.
        if (StringUtils.isNotBlank(replyJson)) {
            boolean isTablet = DeviceUtils.isTablet();
            // hand the replies to the page's script for rendering
            StringBuilder builder = new StringBuilder("javascript:convert(");
            // Percent signs are escaped because a javascript: URL is URL-decoded before it runs,
            // so a literal 50% in a reply is written as 50%25 and reaches the script as 50%; the
            // finished call reads convert([...],false,true) after a page load on a tablet.
            builder.append(replyJson.replace("%", "%25")).append(",");
            builder.append(showHint).append(",");
            builder.append(isTablet).append(")");
            webView.loadUrl(builder.toString());
        }
    }

    private class ReplyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every finished load renders the full list without the hint.
            renderFeedback(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // the page signals through this url that rendering is done
            if (url.startsWith("shanbayfeedback://renderfinish")) {
                // This signal closes the progress dialog and makes the web view visible.
                dismissProgressDialog();
                view.setVisibility(View.VISIBLE);
            } else if (!WebUrlRouter.handleUrl(FeedbackReplyActivity.this, url)
                    && (url.startsWith("http://") || url.startsWith("https://"))) {
                // Other http or https links that WebUrlRouter does not handle open in an external
                // viewer, and a failure to start one is ignored; any remaining URL is dropped.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
            // Returning true keeps the web view from navigating itself, so the bundled page stays
            // loaded.
            return true;
        }
    }

    private void showSentReply(String sendText) {
        // The sent reply is labelled with the self string resource and stamped with the current
        // time.
        FeedbackReply.Reply reply = new FeedbackReply.Reply();
        reply.content = sendText;
        reply.replierName = this.getString(R2.string.biz_text_sms_me);
        reply.replyTime = TimeFormatter.format(new Date());

        // The list is replaced rather than extended, so the page is given only the new reply, with
        // the hint flag set to true.
        replies.clear();
        replies.add(reply);
        replyJson = new Gson().toJson(replies);

        renderFeedback(true);
    }

    @Override
    public void onSubmitClicked() {
        // Content is trimmed first, so whitespace-only input is rejected with a toast.
        String content = StringUtils.trim(footer.getContent());
        if (StringUtils.isBlank(content)) {
            showToast(R2.string.biz_text_content_empty);
            return;
        }

        // Without images the reply is sent at once; otherwise the upload runs and sendReply is
        // reached through onImagesUploaded.
        if (ImageUploader.hasNoImages()) {
            sendReply(null);
        } else {
            showProgressDialog();
            ImageUploader.upload(this);
        }
    }

    public void sendReply(List<String> images) {
        // The text is read from the footer again here because this can run after an asynchronous
        // upload.
        String content = StringUtils.trim(footer.getContent());
        final StringBuilder builder = new StringBuilder(content);
        // Each uploaded URL is appended as a Markdown image after a blank line, using the current
        // time in milliseconds as alt text; for text hi and one URL u the body becomes hi, two
        // newlines, then ![millis](u).
        if (images != null) {
            for (String url : images) {
                builder.append("\n\n![" + System.currentTimeMillis() + "](" + url + ")");
            }
        }

        showProgressDialog();
        FeedbackService.getInstance(this)
                .replyFeedback(String.valueOf(replyId), builder.toString())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<JsonElement>bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement response) {
                        // On success the sent body is rendered, the draft is cleared and the
                        // uploader is reset for the next reply.
                        showSentReply(builder.toString());
                        footer.clearContent();
                        ImageUploader.init();
                        dismissProgressDialog();
                        showToast("发送成功");
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onPickImageClicked() {
        Intent intent = PictureListActivity.createIntent(this, PictureListActivity.MODE_PAPER);
        // Request code 32 is the value onActivityResult checks before refreshing images.
        startActivityForResult(intent, 32);
    }

    @Override
    public void onImagesUploaded(List<String> images) {
        sendReply(images);
    }

    @Override
    public void onImagesUploadFailed() {
        // A failed upload only closes the dialog and shows a toast; nothing is sent and the draft
        // stays.
        dismissProgressDialog();
        showToast("上传图片失败");
    }
}
