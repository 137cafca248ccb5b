/*
 * Model of one quote as the quote endpoints return it: the text, its translation and author,
 * tracking data, an assigned date, and image and share links.
 */
package com.solvilix.api.quote.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.model.TrackObject;

import java.util.List;

public class Quote extends Model {

  public String id;
  public String content;
  public String translation;
  public String author;
  public TrackObject trackObject;

  public String assignDate;

  public String adUrl;

  public List<String> originImgUrls;
  public List<String> posterImgUrls;
  public List<String> shareImgUrls;
  public String shareUrl;
}
