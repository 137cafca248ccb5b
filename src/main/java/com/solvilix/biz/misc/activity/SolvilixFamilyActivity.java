/*
 * Sets the biz_activity_solvilix_family layout and wraps the window's decor view in a
 * FamilyAppView. It then builds a FamilyAppPresenter over that view with this activity and
 * refreshes it once at creation. Neither object is kept in a field.
 */
package com.solvilix.biz.misc.activity;

import android.os.Bundle;

import com.solvilix.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.misc.family.FamilyAppPresenter;
import com.solvilix.biz.misc.view.FamilyAppView;

public class SolvilixFamilyActivity extends BizActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_solvilix_family);
        FamilyAppView familyAppView = new FamilyAppView(getWindow().getDecorView());
        FamilyAppPresenter familyAppPresenter = new FamilyAppPresenter(this, familyAppView);
        familyAppPresenter.refresh();
    }

}
