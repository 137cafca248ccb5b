/*
 * Plain data holder for one video program, with sameAs comparing two programs by content.
 * Instances of different runtime classes never match, and videoUrls, the vocab fields, trackObject
 * and shareContent play no part in the comparison.
 */
package com.solvilix.biz.video.sdk;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.solvilix.biz.model.ShareContent;
import com.solvilix.biz.model.TrackObject;

import java.util.List;
import java.util.Map;

@Keep
public class Program {
  public String id;
  public String titleCn;
  public String titleEn;
  public String videoKey;
  public String imageKey;
  public String description;
  public List<String> videoUrls;
  public List<String> imageUrls;
  public Map<String, Map<String, Integer>> vocabVector;
  public List<String> vocabIds;

  public String subtitleContent;

  public TrackObject trackObject;

  public ShareContent shareContent;

  public boolean sameAs(Program that) {
    if (this == that) {
      return true;
    }
    if (that == null || getClass() != that.getClass()) {
      return false;
    }
    // TextUtils.equals treats two null strings as equal, and the list check below does the same
    // for two null imageUrls lists.
    return TextUtils.equals(id, that.id)
        && TextUtils.equals(titleCn, that.titleCn)
        && TextUtils.equals(titleEn, that.titleEn)
        && TextUtils.equals(videoKey, that.videoKey)
        && TextUtils.equals(imageKey, that.imageKey)
        && TextUtils.equals(description, that.description)
        && TextUtils.equals(subtitleContent, that.subtitleContent)
        && (imageUrls != null ? imageUrls.equals(that.imageUrls) : that.imageUrls == null);
  }
}
