/*
 * View contract for the academy tab: render receives a ReactEvent carrying the ReactManager to
 * start.
 */
package com.solvilix.biz.app.sdk.home.academy.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.lib.rn.ReactManager;

public interface AcademyView extends SBMvpViewContract {

    class ReactEvent {
        public ReactManager reactData;
    }

    void render(ReactEvent event);
}
