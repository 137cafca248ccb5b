/*
 * Carries an updated post's id; UriWebViewListener forwards it to the page as an updatePost script
 * call.
 */
package com.solvilix.bay.biz.studyroom.common.activity;

import com.solvilix.biz.common.BizCore;

public class PostUpdateEvent extends BizCore {
  private String postId;

  public String getPostId() {
    return postId;
  }

  public PostUpdateEvent(String postId) {
    this.postId = postId;
  }
}
