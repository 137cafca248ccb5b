/*
 * Drives the applet settings screen. The constructor looks up a switch row, two definition rows
 * with check marks and a recharge row in the activity's layout, and makes each row a click target
 * for this view. bindData pushes presenter data into these widgets, and onClick turns taps into
 * AppletSettingsListener callbacks. The only widget state read back is the check mark visibility
 * and the switch state. openAppletMain, finishRefresh and openAppletThird each ask AppletService
 * for a purchase intent and start it on the host activity.
 */
package com.solvilix.biz.settings.applet.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.solvilix.ResourceIds;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.market.applet.sdk.AppletService;
import com.solvilix.biz.settings.applet.presenter.AppletSettingsListener;

public class AppletSettingsSettingsViewImpl extends SBMvpView<AppletSettingsListener>
        implements View.OnClickListener, IAppletSettingsView {

    private SwitchCompat appletSwitch;
    private View enDefinitionChecked;
    private View cnEnDefinitionChecked;
    private View enDefinitionContainer;
    private View cnEnDefinitionContainer;
    private View rechargeContainer;

    public AppletSettingsSettingsViewImpl(Activity activity) {
        super(activity);
        appletSwitch = (SwitchCompat) activity.findViewById(
                ResourceIds.Id.applet_setting_switch);
        // The whole container row takes the tap, not the switch itself; onClick works out the
        // requested state from the switch's current value.
        activity.findViewById(ResourceIds.Id.applet_setting_switch_container).
                setOnClickListener(this);

        enDefinitionChecked = activity.findViewById(ResourceIds.Id.en_definition_checked);
        cnEnDefinitionChecked = activity.findViewById(ResourceIds.Id.cn_en_definition_checked);

        enDefinitionContainer = activity.findViewById(ResourceIds.Id.en_definition_container);
        cnEnDefinitionContainer = activity.findViewById(ResourceIds.Id.cn_en_definition_container);
        enDefinitionContainer.setOnClickListener(this);
        cnEnDefinitionContainer.setOnClickListener(this);

        rechargeContainer = activity.findViewById(ResourceIds.Id.recharge_container);
        rechargeContainer = activity.findViewById(ResourceIds.Id.recharge_container);
        rechargeContainer.setOnClickListener(this);

    }

    /**
     * Applies one full snapshot: switch state, recharge row visibility and definition row status,
     * in that order.
     */
    @Override
    public void bindData(Data data) {
        appletSwitch.setChecked(data.isSwitchOpened);
        rechargeContainer.setVisibility(data.isRechargeVisiable? View.VISIBLE : View.GONE);
        updateDefinitionStatus(data.definitionStatus);
    }

    /**
     * Status 1 hides both definition rows. Status 2 shows both rows with the English row checked,
     * and status 3 shows both with the cn-en row checked. Any other value leaves every row and
     * check mark as it was.
     */
    private void updateDefinitionStatus(int status) {
        if(status == 1) {
            enDefinitionContainer.setVisibility(View.GONE);
            cnEnDefinitionContainer.setVisibility(View.GONE);
        } else if (status == 3) {
            enDefinitionContainer.setVisibility(View.VISIBLE);
            cnEnDefinitionContainer.setVisibility(View.VISIBLE);
            enDefinitionChecked.setVisibility(View.GONE);
            cnEnDefinitionChecked.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            enDefinitionContainer.setVisibility(View.VISIBLE);
            cnEnDefinitionContainer.setVisibility(View.VISIBLE);
            enDefinitionChecked.setVisibility(View.VISIBLE);
            cnEnDefinitionChecked.setVisibility(View.GONE);
        }
    }


    @Override
    public void openAppletMain() {
        // Builds the intent through createAffixesPurchaseIntent with true as the flag, then starts
        // it from the view's activity.
        Intent intent = ServiceRegistry.getInstance().get(AppletService.class).createAffixesPurchaseIntent(getActivity(),true);
        getActivity().startActivity(intent);
    }

    @Override
    public void finishRefresh() {
        // Despite its name, this starts the intent from createCollinsPurchaseIntent, again with
        // true as the flag.
        Intent intent = ServiceRegistry.getInstance().get(AppletService.class).createCollinsPurchaseIntent(getActivity(),true);
        getActivity().startActivity(intent);

    }

    @Override
    public void openAppletThird() {
        // Starts the intent from createRootsPurchaseIntent with true as the flag.
        Intent intent = ServiceRegistry.getInstance().get(AppletService.class).createRootsPurchaseIntent(getActivity(),true);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // A definition row toggles the flag only while the other row is checked, so tapping the
        // checked row keeps it.
        if (v.getId() == ResourceIds.Id.en_definition_container) {
            if (cnEnDefinitionChecked.getVisibility() == View.VISIBLE) {
                getEventListener().onCnDefinitionToggle();
            }
        } else if (v.getId() == ResourceIds.Id.cn_en_definition_container) {
            if (enDefinitionChecked.getVisibility() == View.VISIBLE) {
                getEventListener().onCnDefinitionToggle();
            }
        } else if (v.getId() == ResourceIds.Id.recharge_container) {
            getEventListener().onEditClicked();
        } else if (v.getId() == ResourceIds.Id.applet_setting_switch_container) {
            // Passes the inverse of the switch's current state. The switch is not flipped here; it
            // only changes when bindData runs again.
            getEventListener().onSwitchChanged(!appletSwitch.isChecked());
        }
    }

}
