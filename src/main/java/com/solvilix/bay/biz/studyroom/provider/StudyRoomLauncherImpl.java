/*
 * Implements the study-room launcher behind the ARouter path "/studyroom/launcher", so other
 * modules can open study-room screens without depending on them. Each method builds one Intent and
 * starts it on the given Context. The user-post, follow-list and tag screens are native
 * activities. A post is opened as a web page with a study-room web listener attached.
 */
package com.solvilix.bay.biz.studyroom.provider;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solvilix.bay.biz.studyroom.common.activity.StudyRoomWebViewListener;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomTagDetailActivity;
import com.solvilix.bay.biz.studyroom.followlist.activity.StudyRoomFollowListActivity;
import com.solvilix.bay.biz.studyroom.userpost.activity.StudyRoomUserPostActivity;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.router.studyroom.StudyRoomLauncher;

import java.util.Locale;

@Route(path = "/studyroom/launcher")
public class StudyRoomLauncherImpl implements StudyRoomLauncher {


  /**
   * Does nothing, so no setup is needed before the start methods are called.
   */
  @Override
  public void init(Context context) {

  }

  @Override
  public void startStudyRoomUserPostActivity(Context context, String partnerId, String userId) {
    // Copies the Intent built by createIntent into a new Intent before starting it.
    context.startActivity(
            new Intent(StudyRoomUserPostActivity.createIntent(context, partnerId, userId)));
  }

  @Override
  public void startStudyRoomFollowerListActivity(Context context, String userId) {
    // The follower and following methods differ only in the number passed: 1 here and 2 in the
    // following-list method.
    context.startActivity(StudyRoomFollowListActivity.newIntent(context, 1, userId));
  }

  @Override
  public void startStudyRoomFollowingListActivity(Context context, String userId) {
    context.startActivity(StudyRoomFollowListActivity.newIntent(context, 2, userId));
  }

  @Override
  public void startStudyRoomPostReadActivity(Context context, String postId) {
    // Locale.US keeps the formatting the same on every device locale. postId is inserted as given,
    // so postId "42" gives ".../studyroom/posts/42?quit=true".
    String url = String.format(Locale.US, "https://www.solvilix.com/studyroom/posts/%s?quit=true",
            postId);
    // The post id is also passed as the "post_id" extra, and StudyRoomWebViewListener is set as
    // the page handler.
    context.startActivity(new WebPageIntentBuilder(context)
            .setUrl(url)
            .putExtra("post_id", postId)
            .setHandler(StudyRoomWebViewListener.class)
            .build());
  }

  @Override
  public void startStudyRoomTagDetailActivity(Context context, String tag) {
    context.startActivity(StudyRoomTagDetailActivity.createIntentById(context, tag));
  }
}
