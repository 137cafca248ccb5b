/*
 * Performs a make-up check-in as soon as it opens. onCreate reads the day count and a JSON-encoded
 * task list from the intent, then requestMakeUp shows the indicator and calls
 * apiClient.makeUpCheckin with the "date" extra and a MakeUpCallback holding this activity.
 * showCheckinResult places a CheckedInFragment for a given Checkin into R.id.panel.
 */
package com.solvilix.community.checkin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.solvilix.community.R;
import com.solvilix.community.activity.BaseActivity;
import com.solvilix.community.model.Checkin;
import com.solvilix.model.Model;

import java.util.ArrayList;
import java.util.List;

public class CheckinMakeUpActivity extends BaseActivity {
    int checkinDays = 0;
    private String category = "";
    List<Checkin.Task> tasks = new ArrayList<Checkin.Task>();

    /**
     * The category argument is stored under the "date" key, which requestMakeUp reads back as the
     * date; tasks travel as a JSON string produced by Model.toJson.
     */
    public static Intent newIntent(Context context, String category, int numCheckinDays, List<Checkin.Task> tasks) {
        Intent intent = new Intent(context, CheckinMakeUpActivity.class);
        intent.putExtra("date", category);
        intent.putExtra("numCheckinDays", numCheckinDays);
        intent.putExtra("tasks", Model.toJson(tasks));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_checkin);

        getSupportActionBar().setTitle("打卡成功");
        checkinDays = getIntent().getIntExtra("numCheckinDays", 0);
        // Rebuilds the tasks from the JSON written by newIntent.
        tasks = Model.fromJsonToList(getIntent().getStringExtra("tasks"), Checkin.Task.class);

        // Runs after checkinDays and tasks are filled, so they are ready before the request is
        // made.
        requestMakeUp();
    }

    private void requestMakeUp() {
        String date = getIntent().getStringExtra("date");
        showIndicator();
        apiClient.makeUpCheckin(this, date, category, new MakeUpCallback(this));
    }

    void showCheckinResult(Checkin checkin) {
        CheckedInFragment checkedInFragment = CheckedInFragment.newInstance(checkin);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(0);
        // replace means a later call swaps out an earlier result fragment rather than stacking a
        // second one.
        transaction.replace(R.id.panel, checkedInFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
