/*
 * Holds one MediaRequest and a cursor over its candidate URLs, so the player can fall back to the
 * next URL when one fails; hasNext and nextUrl move the cursor, which starts before the first
 * entry. It also finds the item's duration on demand. The first getDuration call starts a
 * background RxJava pipeline over the URLs, and volatile fields carry the result from the io
 * thread back to the caller, which reads -1 until a value arrives. Subtitle cues are looked up in
 * the request's cue list by position.
 */
package com.solvilix.tools.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.Util;
import com.solvilix.tools.media.log.MediaLog;
import com.solvilix.tools.media.widget.subtitle.Cue;
import com.solvilix.tools.media.widget.subtitle.CueList;

import java.util.HashMap;

import rx.Subscriber;

/**
 * 支持多源播放
 */

class UrlPlaylist {

  private MediaRequest item;
  /**
   * Starts at -1 so the first nextUrl call returns the URL at index 0.
   */
  private int currentIndex = -1;

  /**
   * Load state: -1 not started, 1 loading, 0 finished, 2 failed. Only -1 starts a load, so each
   * playlist tries at most once.
   */
  private volatile int durationState = -1;
  /**
   * Stays -1 until some URL yields a duration; it is written on the io thread and read by the
   * caller's thread.
   */
  private volatile long durationMs = -1;
  private Context context;

  public UrlPlaylist(Context context, MediaRequest item) {
    this.context = context;
    this.item = item;
  }

  /**
   * With two URLs, hasNext is true at cursor -1 and 0, and false at 1.
   */
  public boolean hasNext() {
    int next = currentIndex + 1;
    return next >= 0 && next < item.getUrls().size();
  }

  /**
   * 移除后，index不需要偏移，效果和remove相同
   */
  public String nextUrl() {
    // The cursor moves even past the end, where urlAt then returns null, so callers check hasNext
    // first.
    currentIndex += 1;
    return urlAt(currentIndex);
  }

  public MediaRequest getItem() {
    return item;
  }

  /**
   * Returns the request's path, not the URL picked by nextUrl.
   */
  public String getUrl() {
    return item.getPath();
  }

  public String getCustomCacheKey() {
    return item.getFileName();
  }

  /**
   * Does not block: the first call starts the load and still returns -1. A request with no URLs
   * never loads and always returns -1.
   */
  public long getDuration() {
    if (durationState == -1 && !item.getUrls().isEmpty()) {
      MediaLog.info("fetch duration from playback task");
      loadDuration();
    }
    return durationMs;
  }

  public Cue getSubtitleAt(long pos) {
    CueList cues = item.getSubtitle();
    // Null when the request has no subtitle list or no cue covers pos.
    return cues == null? null : cues.cueAt(pos);
  }

  private String urlAt(int index) {
    return index >= 0 && index < item.getUrls().size() ? item.getUrls().get(index) : null;
  }

  /**
   * Tries URLs in list order. It skips empty strings and any scheme other than file, http or
   * https, and the first URL whose duration is not -1 wins. If none qualifies, first() signals
   * NoSuchElementException and the state becomes 2.
   */
  private void loadDuration() {
    durationState = 1;
    rx.Observable.from(item.getUrls()) //
        .filter(new rx.functions.Func1<String, Boolean>() {

          @Override
          public Boolean call(String url) {
            return !TextUtils.isEmpty(url);
          }
        }) //
        .map(new rx.functions.Func1<String, Uri>() {

          @Override
          public Uri call(String s) {
            return Uri.parse(s);
          }
        }) //
        .filter(new rx.functions.Func1<Uri, Boolean>() {

          @Override
          public Boolean call(Uri uri) {
            String scheme = uri.getScheme();
            return TextUtils.equals("file", scheme)
                || TextUtils.equals("http", scheme)
                || TextUtils.equals("https", scheme);
          }
        }) //
        .map(new rx.functions.Func1<Uri, Long>() {

          @Override
          public Long call(Uri uri) {
            // file URIs are read locally; http and https go through remoteDuration.
            return TextUtils.equals("file", uri.getScheme()) ?
                durationOf(uri) : remoteDuration(uri);
          }
        }) //
        .filter(new rx.functions.Func1<Long, Boolean>() {

          @Override
          public Boolean call(Long duration) {
            return duration != -1;
          }
        }) //
        .first() //
        .subscribeOn(rx.schedulers.Schedulers.io()) //
        .subscribe(new Subscriber<Long>() {

          @Override
          public void onCompleted() {
            // Runs after onNext has stored the value, so state 0 means durationMs is final.
            durationState = 0;
          }

          @Override
          public void onError(Throwable e) {
            durationState = 2;
          }

          @Override
          public void onNext(Long aLong) {
            durationMs = aLong;
          }
        });
  }

  private long durationOf(Uri uri) {
    // URIs that Util.isLocalFileUri rejects yield -1, which the pipeline filters out.
    if (Util.isLocalFileUri(uri)) {
      String path = uri.getPath();
      // Paths under /android_asset/ are packaged assets and not real files, so they must be opened
      // through the AssetManager.
      return path.startsWith("/android_asset/") ?
          assetDuration(uri) : metadataDuration(uri);
    }
    return -1;
  }

  private long metadataDuration(Uri uri) {
    MediaMetadataRetriever r = null;
    try {
      r = new MediaMetadataRetriever();
      r.setDataSource(uri.getPath());
      // The duration metadata is a millisecond string. A missing or non-numeric value throws,
      // which the catch turns into -1.
      return Integer.parseInt(
          r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    } catch (Throwable ignore) {
      ignore.printStackTrace();
      return -1;
    } finally {
      releaseRetriever(r);
    }
  }

  private long assetDuration(Uri uri) {
    MediaMetadataRetriever r = null;
    AssetFileDescriptor fd = null;
    try {
      String uriPath = uri.getPath();
      String path; // "/android_asset/" has 15 chars
      if (uriPath.startsWith("/android_asset/")) {
        // For example, "/android_asset/clips/a.mp4" becomes the asset name "clips/a.mp4".
        path = uriPath.substring(15);
      } else if (uriPath.startsWith("/")) {
        // durationOf only passes /android_asset/ paths, so the later branches serve other inputs.
        path = uriPath.substring(1);
      } else {
        path = uriPath;
      }
      r = new MediaMetadataRetriever();
      fd = context.getAssets().openFd(path);
      // Offset and length are needed because the descriptor can cover a slice of a larger packaged
      // file.
      r.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
      return Integer.parseInt(
          r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    } catch (Throwable ignore) {
      ignore.printStackTrace();
      return -1;
    } finally {
      // The retriever is released before its descriptor is closed.
      releaseRetriever(r);
      if (fd != null) {
        try {
          fd.close();
        } catch (Throwable ignore) {
          ignore.printStackTrace();
        }
      }
    }
  }

  private long remoteDuration(Uri uri) {
    MediaMetadataRetriever r = null;
    try {
      r = new MediaMetadataRetriever();
      // Passes an empty header map, so no extra request headers are sent.
      r.setDataSource(uri.toString(), new HashMap<>());
      return Integer.parseInt(
          r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    } catch (Throwable ignore) {
      ignore.printStackTrace();
    } finally {
      releaseRetriever(r);
    }
    return -1;
  }

  /**
   * Failures on release are only printed, so the finally blocks never replace a method's return
   * value.
   */
  private static void releaseRetriever(MediaMetadataRetriever retriever) {
    if (retriever != null) {
      try {
        retriever.release();
      } catch (Throwable ignore) {
        ignore.printStackTrace();
      }
    }
  }
}
