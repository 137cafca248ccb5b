/*
 * Shows a finished check-in as one text view: the number of days checked in and, when there is
 * one, the user's note on a second line. The Checkin travels in the fragment arguments as JSON, so
 * a recreated fragment can rebuild it.
 */
package com.solvilix.community.checkin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.biz.common.BizBase;
import com.solvilix.community.model.Checkin;

/** The panel of a check-in that is made: the days checked in so far and the note. */
public class CheckedInFragment extends BizBase {

    public static CheckedInFragment newInstance(Checkin checkin) {
        CheckedInFragment fragment = new CheckedInFragment();
        Bundle args = new Bundle();
        // Stored under the key checkin, which onCreateView reads back with the same key.
        args.putString("checkin", Checkin.toJson(checkin));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Checkin checkin = Checkin.fromJson(getArguments().getString("checkin"), Checkin.class);
        TextView text = new TextView(getActivity());
        // For example, numCheckinDays 12 with a null note gives 已打卡 12 天 and no second line.
        text.setText("已打卡 " + checkin.numCheckinDays + " 天" + (checkin.userNote == null ? "" : "\n" + checkin.userNote));
        return text;
    }
}
