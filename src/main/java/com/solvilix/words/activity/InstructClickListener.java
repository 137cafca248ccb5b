package com.solvilix.words.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solvilix.biz.insurance.other.InsuranceCategoryActivity;

/**
 * The insurance instructions' button: opens the study insurance's categories, where one is bought.
 */
class InstructClickListener implements View.OnClickListener {

    private final Activity activity;

    InstructClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, InsuranceCategoryActivity.class));
    }
}
