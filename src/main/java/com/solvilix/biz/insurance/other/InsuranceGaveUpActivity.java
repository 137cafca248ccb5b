/*
 * Confirms giving up a purchased insurance plan. The request is sent only after the user types
 * exactly "我要放弃" in the input. On success it posts InsuranceRefreshEvent, which
 * InsuranceListActivity handles by refreshing, and then closes.
 */
package com.solvilix.biz.insurance.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonElement;
import com.solvilix.R2;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.api.impl.InsuranceApi;
import com.solvilix.biz.common.cview.SBTextInputView;
import com.solvilix.biz.common.utils.EventBusUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 保险：已购买保险，确认放弃页面
 *
 */
public class InsuranceGaveUpActivity extends BaseActivity {

    /** 已购买的保险ID **/
    private String insuranceId;

    /**
     * Text field whose content must match the confirmation phrase before the give-up request is
     * sent.
     */
    private SBTextInputView inputView;

    public static Intent newIntent(Context context, String insuranceId){
        Intent intent = new Intent(context, InsuranceGaveUpActivity.class);
        intent.putExtra("insurance_id", insuranceId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.biz_activity_insurance_plan_gave_up);

        inputView = (SBTextInputView)findViewById(R2.id.insurance_plan_gave_up_input);
        Button giveUpButton = (Button)findViewById(R2.id.insurance_plan_gave_up_btn);
        // The listener reads insuranceId when clicked, so setting the field after wiring the
        // button is fine.
        giveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is exact and case-sensitive, with no trimming, so surrounding
                // spaces make it fail.
                if(StringUtils.equals(inputView.getText().toString(), "我要放弃")){
                    giveUp(insuranceId);
                }else{
                    showToast("请在输入框中填写“我要放弃”后，才可以确认放弃");
                }
            }
        });

        insuranceId = getIntent().getStringExtra("insurance_id");
        // Without an id there is nothing to give up, so the screen closes at once.
        if(StringUtils.isBlank(insuranceId)){
            finish();
        }
    }

    private void giveUp(String insuranceId){
        showProgressDialog();
        // The request is bound until DESTROY, so handleResult never runs on a destroyed activity.
        InsuranceApi.getInstance(this)
                .giveUp(insuranceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<JsonElement>bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        handleResult(jsonElement);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // Errors that the common handler does not take are shown as a toast, and
                        // the screen stays open.
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * The response body is not read; any success counts as given up, and a refresh is broadcast
     * before the screen closes.
     */
    private void handleResult(JsonElement json){
        showToast("已放弃该保险计划");
        EventBusUtils.post(new InsuranceRefreshEvent());
        finish();
    }
}
