/*
 * Debug screen with four buttons: three only rewrite a text label with a fixed string, and the
 * fourth opens PlanHostFragmentDebugActivity. The three label buttons change no other state, and
 * nothing here is saved across recreation. After a restart the label shows whatever the layout
 * defines.
 */
package com.solvilix.biz.plan.common.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvilix.biz.plan.PlanResources;

public class PlanDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PlanResources.Layouts.biz_plan_activity_debug);
        // Declared final so the three anonymous click listeners below can capture it and all write
        // into the same TextView.
        final TextView infoView = (TextView) findViewById(PlanResources.Ids.tv_plan_debug_info);
        // Only the label text changes; no plan setting, preference or other screen is touched.
        findViewById(PlanResources.Ids.btn_plan_debug_switch_to_sentnece).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoView.setText("现在是 炼句");
            }
        });
        findViewById(PlanResources.Ids.btn_plan_debug_switch_to_listen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoView.setText("现在是 听力");
            }
        });
        findViewById(PlanResources.Ids.btn_plan_debug_switch_to_reader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoView.setText("现在是 阅读");
            }
        });
        findViewById(PlanResources.Ids.btn_plan_debug_open_plan_host_fragment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the fragment host with no extras, so it always shows a default
                // PlanFragment.
                Intent intent = new Intent(PlanDebugActivity.this, PlanHostFragmentDebugActivity.class);
                startActivity(intent);

            }
        });
    }
}
