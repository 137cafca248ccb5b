/*
 * Lets the user enter a self-assessed score for one section and send it to the server. The section
 * metadata arrives as JSON in the intent, and the page title comes from the part title. Input is
 * limited to two decimal places as it is typed; on submit it must be non-blank, must not start
 * with a dot and must lie between 0 and 15. A successful save posts a StringListModel with the
 * section id so that listening screens reload, and then the activity closes. A second control
 * opens the section's scoring standard page when it has a URL.
 */
package com.solvilix.biz.exam.training.training.thiz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.common.api.ExamTrainingApiManager;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;
import com.solvilix.biz.exam.training.common.event.StringListModel;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

public class ExamGradeActivity extends BizActivity implements View.OnClickListener {

    private EditText gradeInput;
    private TextView standardText;
    private Button submitButton;

    private SectionMetaData sectionMeta;

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(Resources2.Ids.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.Layout2.biz_exam_training_layout_check_grade);
        setTitle(String.format(Locale.US, "%s估分",
                getIntent().getStringExtra("key_part_title")));

        // Reverses the JSON written by newIntent; the null checks later in this class guard
        // against a missing or partial result.
        sectionMeta = Model.fromJson(getIntent().getStringExtra("key_section_meta_data"),
                SectionMetaData.class);
        initViews();
        setupGradeInputWatcher();
    }

    private void setupGradeInputWatcher() {
        gradeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Changing s here fires this watcher again, and the second pass finds at most two
            // decimals and stops. For example, "12.345" has the dot at index 2 and 3 digits after
            // it, so delete(5, 6) removes the third decimal and leaves "12.34". A dot at index 0
            // is not trimmed here; submit rejects it instead.
            @Override
            public void afterTextChanged(Editable s) {
                String graStr = s.toString();
                int pointIndex = graStr.indexOf(".");
                //有小数点，最多只能有2位小数
                if(pointIndex>0 && graStr.length()-pointIndex-1>2){
                    s.delete(pointIndex+3, pointIndex+4);
                }
            }
        });
    }

    private void initViews() {
        gradeInput = (EditText) findViewById(Resources2.Ids.check_grade_et_grade_input);
        standardText = (TextView) findViewById(Resources2.Ids.check_grade_tv_grade_standard);
        standardText.setOnClickListener(this);
        submitButton = (Button) findViewById(Resources2.Ids.check_grade_btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==Resources2.Ids.check_grade_btn_submit){
            submit();
        }else if(id==Resources2.Ids.check_grade_tv_grade_standard){
            // With no standard URL the control hides itself on the first tap.
            if(sectionMeta==null || sectionMeta.section==null ||
                    StringUtils.isBlank(sectionMeta.section.standardUrl)){
                standardText.setVisibility(View.GONE);
                return;
            }
            standardText.setVisibility(View.VISIBLE);
            Intent intent = new WebPageIntentBuilder(this)
                    .setUrl(sectionMeta.section.standardUrl)
                    .setHandler(DefaultWebViewListener.class)
                    .build();
            startActivity(intent);
        }
    }

    /**
     * Accepts a range of 0 to 15 inclusive, e.g. "15" and "0.5" pass while "15.01" and ".5" show
     * the "请输入正确分数" toast.
     */
    private void submit(){
        String scoreStr = gradeInput.getText().toString().trim();
        if(!StringUtils.isBlank(scoreStr)
                && !StringUtils.startsWith(scoreStr, ".")){
            float score = Float.valueOf(scoreStr);
            if(score < 0 || score > 15){
                showToast("请输入正确分数");
            }else{
                submitScore(Float.valueOf(scoreStr));
            }
        }else {
            showToast("请输入正确分数");
        }
    }

    /**
     * Without a section there is no id to submit to, so it returns before any loading is shown.
     */
    private void submitScore(float score){
        if(sectionMeta==null || sectionMeta.section==null){
            return;
        }
        showLoading();
        Map<String, Float> queryMap = new HashMap<>();
        queryMap.put("score", score);
        ExamTrainingApiManager.getInstance(this)
                .syncSectionGrade(sectionMeta.section.id, queryMap)
                .compose(this.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        handleSubmitSuccess(jsonElement);
                    }

                    // Posting the section id as a StringListModel makes ExamEntranceActivity
                    // reload the exam, so the updated progress shows when this screen finishes.
                    public void handleSubmitSuccess(JsonElement jsonElement){
                        dismissLoading();
                        List<String> sectionIdList = new ArrayList<>();
                        sectionIdList.add(sectionMeta.section.id);
                        EventBusUtils.post(new StringListModel(sectionIdList));
                        finish();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // The inherited handler gets the first chance at the error; only an
                        // unhandled error shows its message as a toast.
                        if (!handleRespException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * The metadata is serialized to JSON here and parsed back in onCreate under the same key.
     */
    public static Intent newIntent(Context context,
                                   String parTitle,
                                   SectionMetaData sectionMetaData){
        Intent intent = new Intent(context, ExamGradeActivity.class);
        intent.putExtra("key_part_title", parTitle);
        intent.putExtra("key_section_meta_data", Model.toJson(sectionMetaData));
        return intent;
    }
}
