/*
 * Callbacks the view fires for the on/off switch, the edit action and the definition toggle.
 */
package com.solvilix.biz.settings.applet.presenter;

import com.solvilix.tools.mvp.Marker;

public interface AppletSettingsListener extends Marker {

    void onSwitchChanged(boolean isChecked);

    void onEditClicked();

    void onCnDefinitionToggle();

}
