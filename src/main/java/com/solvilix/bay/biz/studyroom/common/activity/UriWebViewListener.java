/*
 * Intercepts study room URLs loaded in a web page and turns them into native actions: opening the
 * post editor to create, repost or edit, opening a user profile, or finishing the activity.
 * shouldOverrideUrl asks each handler in turn and stops at the first that matches. attachWebView
 * stores the web view and registers for event bus events, which onDestroy unregisters; the two
 * event methods then update a post through script or reload the page. The post id read from the
 * launching intent is reported back when the page quits.
 */
package com.solvilix.bay.biz.studyroom.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solvilix.bay.biz.studyroom.common.mvp.post.event.PostIdEvent;
import com.solvilix.bay.biz.studyroom.postwrite.activity.StudyRoomPostWriteActivity;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.core.IWebView;
import com.solvilix.biz.web.handler.WebViewListenerAdapter;
import com.solvilix.bay.lib.core.ServiceRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriWebViewListener extends WebViewListenerAdapter {

  private Activity activity;
  /**
   * Tried in insertion order; each handler searches for its path anywhere in the URL, and the
   * first match ends the search.
   */
  private List<UriHandler> handlers = new ArrayList<>();
  private IWebView webView;
  /**
   * Read from the launching intent's post_id extra; stays null when there is no intent or no
   * extra, and then QuitHandler posts no event.
   */
  private String postId;

  protected UriWebViewListener(WebHost host) {
    super(host);

    activity = host.getActivity();
    handlers.add(new CreateHandler());
    handlers.add(new RepostHandler());
    handlers.add(new EditHandler());
    handlers.add(new ProfileHandler());
    handlers.add(new QuitHandler());

    Intent intent = host.getIntent();
    if (intent != null) {
      postId = intent.getStringExtra("post_id");
    }
  }

  @Override public void attachWebView(IWebView webView) {
    this.webView = webView;
    // Registration happens here rather than in the constructor, so the event methods below only
    // run after webView has been set.
    EventBusUtils.register(this);
  }

  @Override public void onDestroy() {
    EventBusUtils.unregister(this);
    super.onDestroy();
  }

  /**
   * Returns false when no handler's path occurs in the URL, leaving the load to the web view.
   */
  @Override public boolean shouldOverrideUrl(String url) {
    for (UriHandler handler : handlers) {
      if (handler.handleUri(url)) {
        return true;
      }
    }
    return false;
  }

  public void onEventMainThread(PostUpdateEvent event) {
    String postId = event.getPostId();
    // For postId 42 the script is updatePost('42').
    String js = String.format(Locale.US, "updatePost('%s')", postId);
    webView.executeJs(js);
  }

  public void onEventMainThread(StudyRoomRefreshEvent event) {
    webView.reload();
  }

  private class CreateHandler implements UriHandler {

    private final String path = "/webview/studyroom/create";
    /**
     * The plain path is used with find(), so it matches anywhere in the URL; a URL ending in
     * /webview/studyroom/create?roomId=7 matches and roomId 7 is read.
     */
    private final Pattern pattern = Pattern.compile(path);

    @Override public boolean handleUri(String uri) {
      Matcher matcher = pattern.matcher(uri);
      if (matcher.find()) {
        // A missing roomId query parameter yields null, which is passed to the editor intent as
        // is.
        String roomId = Uri.parse(uri).getQueryParameter("roomId");
        Intent makePostIntent = StudyRoomPostWriteActivity.createIntent(activity, roomId);
        activity.startActivity(makePostIntent);
        return true;
      }
      return false;
    }
  }

  private class RepostHandler implements UriHandler {

    private final String path = "/webview/studyroom/repost";
    private final Pattern pattern = Pattern.compile(path);

    @Override public boolean handleUri(String uri) {
      Matcher matcher = pattern.matcher(uri);
      if (matcher.find()) {
        String postId = Uri.parse(uri).getQueryParameter("postId");
        Intent repostIntent = StudyRoomPostWriteActivity.createIntentForRepost(activity, postId);
        activity.startActivity(repostIntent);
        return true;
      }
      return false;
    }
  }

  private class EditHandler implements UriHandler {

    private final String path = "/webview/studyroom/edit";
    private final Pattern pattern = Pattern.compile(path);

    @Override public boolean handleUri(String uri) {
      Matcher matcher = pattern.matcher(uri);
      if (matcher.find()) {
        String postId = Uri.parse(uri).getQueryParameter("postId");
        Intent eidtIntent = StudyRoomPostWriteActivity.createIntentForEdit(activity, postId);
        activity.startActivity(eidtIntent);
        return true;
      }
      return false;
    }
  }

  private class ProfileHandler implements UriHandler {

    private final String path = "/webview/studyroom/profile";
    private final Pattern pattern = Pattern.compile(path);

    @Override public boolean handleUri(String uri) {
      Matcher matcher = pattern.matcher(uri);
      if (matcher.find()) {
        String userId = Uri.parse(uri).getQueryParameter("userId");
        // The profile intent comes from the AccountSdk service looked up in the registry each time
        // a profile URL is handled.
        Intent intent = ServiceRegistry.getInstance()
            .get(AccountSdk.class)
            .getUserProfileIntent(activity, userId);
        activity.startActivity(intent);
        return true;
      }
      return false;
    }
  }

  private class QuitHandler implements UriHandler {

    private final String path = "/webview/studyroom/quit";
    private final Pattern pattern = Pattern.compile(path);

    @Override public boolean handleUri(String uri) {
      Matcher matcher = pattern.matcher(uri);
      if (matcher.find()) {
        // The post id is broadcast only when the intent supplied a non-empty one; the activity
        // finishes either way.
        if (!TextUtils.isEmpty(postId)) {
          EventBusUtils.post(new PostIdEvent(postId));
        }

        activity.finish();
        return true;
      }
      return false;
    }
  }

  /**
   * Returns true when the handler took the URL, which stops the search in shouldOverrideUrl.
   */
  public interface UriHandler {
    boolean handleUri(String uri);
  }
}
