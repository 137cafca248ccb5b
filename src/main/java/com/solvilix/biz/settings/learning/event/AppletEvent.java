/*
 * Event carrying an updated Applet. The presenter replaces its cached entry that has the same code
 * name.
 */
package com.solvilix.biz.settings.learning.event;

import com.solvilix.biz.common.BizCore;
import com.solvilix.biz.market.applet.sdk.Applet;

public class AppletEvent extends BizCore {

    private Applet applet;

    public AppletEvent(Applet applet) {
        this.applet = applet;
    }

    public Applet getApplet() {
        return applet;
    }
}
