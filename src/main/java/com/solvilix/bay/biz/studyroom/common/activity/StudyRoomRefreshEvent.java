/*
 * Marker event with no data; UriWebViewListener reloads its web view when it receives one.
 */
package com.solvilix.bay.biz.studyroom.common.activity;

import com.solvilix.biz.common.BizCore;

public class StudyRoomRefreshEvent extends BizCore {
  // 刷新 StudyRoom 小站

}
