/*
 * Listener set for study room web pages: it adds UriWebViewListener to the inherited listener
 * classes, so study room URLs get native handling, and it turns off sharing on the first
 * ShareListener among the created listeners.
 */
package com.solvilix.bay.biz.studyroom.common.activity;

import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.biz.web.handler.ShareListener;
import com.solvilix.biz.web.handler.WebViewListener;

import java.util.List;

public class StudyRoomWebViewListener extends DefaultWebViewListener {

  protected StudyRoomWebViewListener(WebHost host) {
    super(host);
  }

  @Override protected void initListeners(List<WebViewListener> listeners) {
    //屏蔽分享
    for (WebViewListener webViewListener : listeners) {
      if (webViewListener instanceof ShareListener) {
        ((ShareListener) webViewListener).setShareEnabled(false);
        // Stops at the first ShareListener, so any later ones keep their share setting.
        break;
      }
    }
  }

  @Override protected List<Class<? extends WebViewListener>> getListenerClasses() {
    List<Class<? extends WebViewListener>> listeners = super.getListenerClasses();

    listeners.add(UriWebViewListener.class);

    return listeners;
  }
}
