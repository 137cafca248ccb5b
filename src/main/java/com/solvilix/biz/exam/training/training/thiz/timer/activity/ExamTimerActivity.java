/*
 * Hosts an exam timer screen whose behaviour is delegated to one TimerPage chosen from the part
 * type carried in the launching intent. The two static builders write the part, and either the
 * section or a section index, as intent extras. onCreate reads them back, picks the page, sets the
 * page's layout and calls setup. Each later lifecycle callback is forwarded to that same page,
 * with bind on start and unbind on destroy.
 */
package com.solvilix.biz.exam.training.training.thiz.timer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.exam.training.R;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;
import com.solvilix.biz.exam.training.training.thiz.timer.control.DefaultTimerPage;
import com.solvilix.biz.exam.training.training.thiz.timer.control.SectionTimerPage;
import com.solvilix.biz.exam.training.training.thiz.timer.control.SimpleTimerPage;
import com.solvilix.biz.exam.training.training.thiz.timer.control.TimerPage;

public class ExamTimerActivity extends BizActivity {

    private PartMetaData partMeta;
    private SectionMetaData sectionMeta;
    /**
     * Assigned in onCreate only when partMeta is present, and then used by every later lifecycle
     * callback.
     */
    private TimerPage timerPage;

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are JSON strings written by the static builders. Only
        // createIntentWithSections writes the section extra, so a position-based launch carries no
        // section data.
        partMeta = Model.fromJson(getIntent().getStringExtra("part_meta_data"), PartMetaData.class);
        sectionMeta = Model.fromJson(getIntent().getStringExtra("section_meta_data"), SectionMetaData.class);
        if (partMeta != null) {
            setTitle(partMeta.title); //默认
            // 按题型选择计时页面
            switch (partMeta.partType) {
                case 1:
                    // Defaults to 0 when the intent has no part_position, as with a
                    // createIntentWithSections launch. When sectionBriefs is non-empty the index
                    // must lie inside it, or get throws.
                    int position = getIntent().getIntExtra("part_position", 0);
                    if (!partMeta.sectionBriefs.isEmpty()) {
                        // The section name is appended straight after the part title, with no
                        // separator.
                        setTitle(partMeta.title + partMeta.sectionBriefs.get(position).name);
                    }
                    timerPage = new SectionTimerPage(position);
                    break;
                case 2:
                    timerPage = new SimpleTimerPage();
                    break;
                // Types 3 and 4 and any unlisted value all end up with the default page.
                case 3:
                case 4:
                    timerPage = new DefaultTimerPage();
                    break;
                default:
                    timerPage = new DefaultTimerPage();
                    break;
            }
        }
        // The layout comes from the chosen page, and it is set before setup receives the activity.
        setContentView(timerPage.getLayoutId());
        timerPage.setup(this, partMeta, sectionMeta);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // bind runs on every start but unbind only on destroy, so a stop and restart calls bind
        // again with no unbind in between.
        timerPage.bind();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timerPage.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        timerPage.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        timerPage.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerPage.unbind();
    }


    /**
     * Sets no part_position, so a type-1 part launched this way opens section 0.
     */
    public static Intent createIntentWithSections(Context context, PartMetaData partMetaData, SectionMetaData sectionMetaData) {
        Intent intent = new Intent(context, ExamTimerActivity.class);
        String partJson = Model.toJson(partMetaData);
        String sectionJson = Model.toJson(sectionMetaData);
        intent.putExtra("part_meta_data", partJson);
        intent.putExtra("section_meta_data", sectionJson);
        return intent;
    }

    /**
     * 按section下标的启动方式
     *
     * @param partMetaData
     * @param position     sectionBriefs 中的下标
     */
    public static Intent createIntentWithPosition(Context context, PartMetaData partMetaData, int position) {
        Intent intent = new Intent(context, ExamTimerActivity.class);
        String partJson = Model.toJson(partMetaData);
        intent.putExtra("part_meta_data", partJson);
        intent.putExtra("part_position", position);
        return intent;
    }

}
