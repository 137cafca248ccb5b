/*
 * Lists one user's check-ins of a single type, taken from the type and user_id arguments that
 * newInstance sets. onCreateView builds the list and adapter, then fetches at once. Each answered
 * model is cast to CheckinLog and handed to CheckinLogAdapter. On success or failure, the host's
 * indicator is hidden when the host is a BaseActivity.
 */
package com.solvilix.community.checkin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvilix.biz.checkin.CheckinLogAdapter;
import com.solvilix.biz.checkin.sdk.v3.CheckinLog;
import com.solvilix.community.CommunityApi;
import com.solvilix.community.activity.BaseActivity;
import com.solvilix.http.ModelResponseHandler;

import java.util.ArrayList;
import java.util.List;

/** A user's check-ins of one kind (1 diary: all, 2 liked, 3 commented), in CheckinLogAdapter rows. */
public class TabFragment extends Fragment {

    public static TabFragment newInstance(int type, long userId) {
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putLong("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        final CheckinLogAdapter adapter = new CheckinLogAdapter(getActivity());
        list.setAdapter(adapter);
        // The fetch runs on every onCreateView, so a recreated view fetches again. Its handler
        // keeps the adapter of the view that started it.
        CommunityApi.getInstance(getActivity()).fetchCheckinList(getActivity(), getArguments().getLong("user_id"),
                getArguments().getInt("type"), new ModelResponseHandler(CheckinLog.class) {
                    @Override
                    public void onSuccess(List<Object> data) {
                        // answer() builds one CheckinLog per array item. Copying them into a typed
                        // list lets setLogs take a List<CheckinLog>.
                        List<CheckinLog> logs = new ArrayList<>();
                        for (Object log : data) {
                            logs.add((CheckinLog) log);
                        }
                        adapter.setLogs(logs);
                        hideIndicator();
                    }

                    @Override
                    public void onError(Exception e) {
                        hideIndicator();
                    }
                });
        return list;
    }

    /** The host's indicator (the check-in list's) stops once the check-ins are in. */
    private void hideIndicator() {
        // Other hosts have no indicator, so the call is skipped; a detached fragment's
        // getActivity() is null, which also fails instanceof.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideIndicator();
        }
    }
}
