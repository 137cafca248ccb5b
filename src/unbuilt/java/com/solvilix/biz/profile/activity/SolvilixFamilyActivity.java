/*
 * Sets the family layout, wraps the window's decor view in a SolvilixFamilyViewImpl, and starts a
 * SolvilixFamilyPresenterImpl built from this activity and that view. Neither object is kept in a
 * field.
 */
package com.solvilix.biz.profile.activity;

import android.os.Bundle;

import com.solvilix.R2;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.profile.presenter.impl.SolvilixFamilyPresenterImpl;
import com.solvilix.biz.profile.view.impl.SolvilixFamilyViewImpl;

public class SolvilixFamilyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the decor view passed below already contains it.
        setContentView(R2.layout.biz_activity_solvilix_family);

        SolvilixFamilyViewImpl view = new SolvilixFamilyViewImpl(getWindow().getDecorView());
        new SolvilixFamilyPresenterImpl(this, view).start();
    }

}
