/*
 * Shows one instruction image through Glide and gives the single button an InstructClickListener
 * built with this activity.
 */
package com.solvilix.words.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvilix.words.R;

public class InsuranceInstructActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_instruct);
        ImageView image = (ImageView) findViewById(R.id.instruct_image);
        // noAnimation() turns off Glide's transition, so the image appears at once instead of
        // fading in when it is ready.
        Glide.with(this).load(R.drawable.bg_insurance_instruct).apply(RequestOptions.noAnimation()).into(image);

        Button goInsurance = (Button)findViewById(R.id.go_insurance);
        goInsurance.setOnClickListener(new InstructClickListener(this));
    }
}
