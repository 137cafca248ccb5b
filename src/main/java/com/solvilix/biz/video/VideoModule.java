/*
 * Registers a new VideoSdkImpl in the component registry under the VideoSdkService interface. A
 * null registry is skipped even though the parameter is marked @NonNull.
 */
package com.solvilix.biz.video;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.video.sdk.VideoSdkService;

public class VideoModule {
  public void register(@NonNull ComponentRegistry registry) {
    if (registry != null) {
      registry.register(VideoSdkService.class, new VideoSdkImpl());
    }
  }
}
