/*
 * Shows the example test result screen. On creation it requests the result from WordbookApi behind
 * a loading indicator, and the indicator wrapper's failure handling calls onRetry to request it
 * again. The system back key and the toolbar home button both go through goBack. The study-again
 * button reopens the test entrance and closes this screen.
 */
package com.solvilix.words.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.WordbookApi;

public class ExampleTestFinishedActivity extends BaseActivity implements View.OnClickListener, IndicatorWrapper.OnHandleFailureListener {

    IndicatorWrapper indicatorWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_test_finished);
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator);
        indicatorWrapper.setOnHandleFailureListener(this);
        findViewById(R.id.study_again).setOnClickListener(this);
        loadResult();
    }

    @Override
    public void onRetry() {
        loadResult();
    }

    private void loadResult() {
        indicatorWrapper.showIndicator();
        ((WordbookApi)api).getExampleTestResult(this, new ResultCallback(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is routed through onBackPressed, so it takes the same goBack path as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.study_again) {
            startActivity(new Intent(this, ExampleTestEntranceActivity.class));
            finish();
        }
    }
}
