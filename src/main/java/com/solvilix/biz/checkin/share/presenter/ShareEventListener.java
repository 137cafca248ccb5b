/*
 * Callbacks the share view raises to its presenter: page selection, the page view for each pager
 * position, and one callback per share button.
 */
package com.solvilix.biz.checkin.share.presenter;

import android.view.View;

import com.solvilix.tools.mvp.Marker;

public interface ShareEventListener extends Marker {

  void onPageSelected(int position);

  View getTabView(int position);

  void onMomentsClick();

  void onWechatClick();

  void onWeiboClick();

  void onQzoneClick();
}
