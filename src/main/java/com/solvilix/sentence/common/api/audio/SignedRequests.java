/*
 * Hands an audio URL and op string to AudioApiService together with AudioStorage's audio
 * directory, and returns its Observable of String.
 */
package com.solvilix.sentence.common.api.audio;

import com.solvilix.biz.common.api.client.AudioApiService;
import com.solvilix.sentence.AudioStorage;

import rx.Observable;

public class SignedRequests {

  private static SignedRequests instance;

  public SignedRequests() {
  }

  public static synchronized SignedRequests getInstance() {
    if (instance == null) {
      instance = new SignedRequests();
    }
    return instance;
  }

  public Observable<String> requestSigned(final String urlStr, final String op) {
    // The directory is read again on every call, not cached.
    String path = AudioStorage.getAudioDir();

    return AudioApiService.getInstance().loadAudio(urlStr, op, path);
  }
}
