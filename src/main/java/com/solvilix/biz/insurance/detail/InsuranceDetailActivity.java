/*
 * Shows one insurance by its exam name and offers a give-up button that opens
 * InsuranceGaveUpActivity for the same insurance id. newIntent builds the intent and sets the two
 * extras that onCreate reads.
 */
package com.solvilix.biz.insurance.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.insurance.other.InsuranceGaveUpActivity;

/** One insurance the user holds: its exam, and giving it up. */
public class InsuranceDetailActivity extends BaseActivity {

    public static Intent newIntent(Context context, String insuranceId, String examName) {
        Intent intent = new Intent(context, InsuranceDetailActivity.class);
        intent.putExtra("insurance_id", insuranceId);
        intent.putExtra("exam_name", examName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_insurance_detail);
        final String insuranceId = getIntent().getStringExtra("insurance_id");
        ((TextView) findViewById(R.id.insurance_detail_name)).setText(getIntent().getStringExtra("exam_name") + "考试保险");
        findViewById(R.id.insurance_detail_give_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // insuranceId is read once in onCreate and captured here, so every tap passes the
                // same id.
                startActivity(InsuranceGaveUpActivity.newIntent(InsuranceDetailActivity.this, insuranceId));
            }
        });
    }
}
