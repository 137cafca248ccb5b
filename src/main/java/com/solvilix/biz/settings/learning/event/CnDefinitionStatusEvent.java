/*
 * Event carrying a new cnDefinitionStatus value, which the presenter keeps in memory and saves
 * through BdcSettingStore.
 */
package com.solvilix.biz.settings.learning.event;

import com.solvilix.biz.common.BizCore;

public class CnDefinitionStatusEvent extends BizCore {

    private boolean status;

    public CnDefinitionStatusEvent(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
