/*
 * Renders the check-in's tasks as a vertical column of text rows built in code, followed by a
 * refresh button. newInstance stores the Checkin as JSON in the fragment arguments, and
 * onCreateView parses it back, so the data survives the fragment being recreated from its
 * arguments. The host activity receives the refresh tap through CheckinPromptListener, which is
 * bound in onAttach.
 */
package com.solvilix.biz.checkin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.BizBase;
import com.solvilix.community.model.Checkin;
import com.solvilix.model.App;

/** 打卡提示: the day's tasks still to do before the check-in, each with its tip, and a reload. */
public class CheckinPromptFragment extends BizBase {

    private CheckinPromptListener listener;

    public static CheckinPromptFragment newInstance(Checkin checkin) {
        CheckinPromptFragment fragment = new CheckinPromptFragment();
        Bundle args = new Bundle();
        args.putString("checkin", Checkin.toJson(checkin));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CheckinPromptListener; any other host makes this cast
        // throw ClassCastException.
        listener = (CheckinPromptListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This reads the key "checkin" that newInstance wrote, so the fragment must be created
        // through newInstance.
        Checkin checkin = Checkin.fromJson(getArguments().getString("checkin"), Checkin.class);
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        // When tasks is null, the panel shows only the refresh button.
        if (checkin.tasks != null) {
            for (Checkin.Task task : checkin.tasks) {
                TextView row = new TextView(getActivity());
                // A finished task named Read with tip Go shows "Read ✓" and then "Go" on a second
                // line; a null tip adds no second line.
                row.setText(task.taskNameCn + (task.finished ? " ✓" : "") + (task.tip == null ? "" : "\n" + task.tip));
                panel.addView(row);
            }
        }
        Button retry = new Button(getActivity());
        retry.setText("刷新");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry();
            }
        });
        panel.addView(retry);
        return panel;
    }

    public interface CheckinPromptListener {
        void onRetry();

        void onAppClick(App app);
    }
}
