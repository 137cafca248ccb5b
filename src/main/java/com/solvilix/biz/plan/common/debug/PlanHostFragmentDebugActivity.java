/*
 * Debug host that shows a PlanFragment on its own inside the simple_fragment container of a plain
 * layout.
 */
package com.solvilix.biz.plan.common.debug;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.plan.PlanFragment;
import com.solvilix.biz.plan.PlanResources;

public class PlanHostFragmentDebugActivity extends BizActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PlanResources.Layouts.biz_plan_activity_debug_fragment);
        // Runs on every onCreate, including recreation, so a new PlanFragment replaces whatever
        // the container held.
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(PlanResources.Ids.simple_fragment, new PlanFragment());
        fragmentTransaction.commit();
    }
}
