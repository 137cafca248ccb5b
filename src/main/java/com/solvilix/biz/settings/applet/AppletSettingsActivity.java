/*
 * Settings screen for one applet. The caller passes the applet as JSON along with the
 * Chinese-English definition flag. onCreate decodes both, titles the screen by codeName, and wires
 * a presenter to its view and model. The presenter gets its view and model and is created before
 * it receives the applet, because setApplet binds data to the view at once. onDestroy releases the
 * presenter.
 */
package com.solvilix.biz.settings.applet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.ResourceIds;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.settings.applet.presenter.AppletSettingsContract;
import com.solvilix.biz.settings.applet.presenter.AppletSettingsPresenter;
import com.solvilix.biz.settings.applet.model.AppletModelImpl;
import com.solvilix.biz.settings.applet.view.AppletSettingsSettingsViewImpl;

public class AppletSettingsActivity extends BizActivity {

    private AppletSettingsPresenter presenter;

    /**
     * Serializes the applet with Model.toJson so it travels as a string extra under applet_data,
     * which onCreate decodes.
     */
    public static Intent createIntent(Context context, Applet applet, boolean cnDefinitionStatus) {
        Intent intent = new Intent(context, AppletSettingsActivity.class);
        intent.putExtra("applet_data", Model.toJson(applet));
        intent.putExtra("cn_definition_status", cnDefinitionStatus);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.biz_activity_applet_setting);
        Applet applet = Model.fromJson(getIntent().getStringExtra("applet_data"), Applet.class);
        boolean cnDefinitionStatus = getIntent().getBooleanExtra("cn_definition_status", false);
        if (getSupportActionBar() != null) {
            // Titles are set only when an action bar exists. A codeName outside these four keeps
            // the default title; a null codeName would throw, since switching on a null String
            // does.
            switch (applet.codeName) {
                case "roots":
                    setTitle("智慧词根");
                    break;
                case "affixes":
                    setTitle("派生联想");
                    break;
                case "collins":
                    setTitle("柯林斯词典");
                    break;
                case "oxford":
                    setTitle("牛津英汉词典");
                    break;
            }
        }
        presenter = new AppletSettingsPresenter();
        presenter.setView(new AppletSettingsSettingsViewImpl(this));
        presenter.setModel(new AppletModelImpl());
        presenter.create();
        presenter.setApplet(applet, cnDefinitionStatus);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
