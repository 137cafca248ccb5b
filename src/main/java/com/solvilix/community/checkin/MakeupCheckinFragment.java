/*
 * Lists the days that can still be made up on the bell list's make-up page. Each resume refetches
 * the bell info and feeds its makeup_logs array to CheckinMakeupAdapter, so coming back from a
 * make-up refreshes the list. The adapter calls onMakeupRequested with a day's date to open
 * CheckinMakeUpActivity.
 */
package com.solvilix.community.checkin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvilix.biz.checkin.CheckinMakeupAdapter;
import com.solvilix.biz.checkin.sdk.v3.CheckinMakeupLogs;
import com.solvilix.community.CommunityApi;
import com.solvilix.community.model.Checkin;
import com.solvilix.http.ModelResponseHandler;
import com.solvilix.model.Model;

import java.util.ArrayList;
import java.util.List;

/** The bell list's make-up page: the days that can be made up; a day's button opens CheckinMakeUpActivity. */
public class MakeupCheckinFragment extends Fragment implements CheckinMakeupAdapter.MakeupListener {

    /**
     * Created in onCreateView, which runs before onResume, so the fetch callback in onResume finds
     * it set.
     */
    private CheckinMakeupAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new CheckinMakeupAdapter(getActivity(), this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        CommunityApi.getInstance(getActivity()).fetchBellListInfo(getActivity(), new ModelResponseHandler(JsonObject.class) {
            @Override
            public void onSuccess(List<Object> data) {
                // The bell info's makeup_logs element is turned back into a JSON string and parsed
                // into CheckinMakeupLogs.Log items.
                adapter.setLogs(Model.fromJsonToList(((JsonObject) data.get(0)).get("makeup_logs").toString(),
                        CheckinMakeupLogs.Log.class));
            }

            // A failed fetch leaves the logs already shown in place, with no toast.
            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    public void onMakeupRequested(String dateStr) {
        // Opens the make-up screen for the chosen date, passing 0 and an empty task list as the
        // other arguments.
        startActivity(CheckinMakeUpActivity.newIntent(getActivity(), dateStr, 0, new ArrayList<Checkin.Task>()));
    }
}
