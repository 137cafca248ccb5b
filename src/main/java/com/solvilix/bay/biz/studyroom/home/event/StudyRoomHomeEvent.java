/*
 * Carries one enabled flag, which the home presenter turns into onEnabled or onDisabled on its
 * view.
 */
package com.solvilix.bay.biz.studyroom.home.event;

import com.solvilix.biz.common.BizCore;

public class StudyRoomHomeEvent extends BizCore {

  public StudyRoomHomeEvent(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean getEnabled() {
    return enabled;
  }

  private boolean enabled;
}
