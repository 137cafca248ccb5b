package com.solvilix.biz.setup;

import com.solvilix.biz.common.BizApplication;

/** Release-only setup of the application (crash and analytics reporting): none in this build. */
public class ProductionSetup {

    public static void setup(BizApplication application) {
    }
}
