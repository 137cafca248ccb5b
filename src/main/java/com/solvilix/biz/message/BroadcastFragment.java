/*
 * Shows the system-message tab: once the activity is created it fetches broadcasts from
 * BroadcastService on an IO thread, delivers them on the main thread, and appends them both to its
 * own list and to the adapter. Item clicks read the fragment's copy, so the two lists must grow
 * together in the same order. Tapping a row opens the first link found in that broadcast's HTML
 * content through WebUrlRouter, and a failed load shows a failure indicator whose retry calls
 * loadBroadcasts again.
 */
package com.solvilix.biz.message;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.message.http.broadcast.BroadcastService;
import com.solvilix.biz.message.sdk.broadcast.Broadcast;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BroadcastFragment extends BizBase {

    private BroadcastAdapter adapter;

    private IndicatorWrapper indicator;

    /**
     * Mirrors the adapter's rows by position; click handling indexes into this list, not the
     * adapter.
     */
    private List<Broadcast> broadcasts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_message_fragment_broadcast, container, false);
        indicator = (IndicatorWrapper) view.findViewById(R.id.indicator_wrapper);
        // A retry after a failure reruns the full load, and its results are appended to whatever
        // is already shown.
        indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadBroadcasts();
            }
        });

        ListView listView = (ListView) view.findViewById(R.id.broadcast_list);
        adapter = new BroadcastAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check ignores clicks on positions this list does not yet hold.
                if (broadcasts != null && position >= 0 && position < broadcasts.size()) {
                    final Broadcast broadcast = broadcasts.get(position);
                    if (!StringUtils.isBlank(broadcast.content)) {
                        // 打开内容中的第一个链接
                        Spanned span = Html.fromHtml(broadcast.content);
                        // Parsing the HTML turns each anchor into a URLSpan; a broadcast with
                        // plain text has none, and the tap does nothing.
                        final URLSpan[] spans = span.getSpans(0, span.length(), URLSpan.class);
                        if (spans != null && spans.length > 0) {
                            final int which = 0;
                            if (which < spans.length) {
                                final URLSpan urlSpan = spans[which];
                                // The cast assumes the host activity is a BizActivity, the type
                                // WebUrlRouter.handleUrl takes.
                                WebUrlRouter.handleUrl((BizActivity) getActivity(), urlSpan.getURL());
                            }
                        }
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadBroadcasts();
    }

    private void loadBroadcasts() {
        showLoading();
        // bindUntilEvent(DESTROY) drops the subscription when the fragment is destroyed, so no
        // callback touches its views afterwards.
        BroadcastService.getInstance(getActivity())
                .fetchBroadcasts()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<List<Broadcast>>() {
                    @Override
                    public void onSuccess(List<Broadcast> broadcasts) {
                        hideLoading();
                        // Both lists receive the same items in the same order, keeping click
                        // positions aligned with the rows.
                        BroadcastFragment.this.broadcasts.addAll(broadcasts);
                        adapter.addBroadcasts(broadcasts);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        showError();
                        // handleRespException gets the first chance at the error; the toast
                        // appears only when it returns false.
                        if (!handleRespException(e)) {
                            showToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        hideLoading();
                        showToast("登录超时，请重新登录");
                    }
                });
    }

    public void showLoading() {
        if (indicator != null) {
            indicator.showIndicator();
        }
    }

    private void hideLoading() {
        if (indicator != null) {
            indicator.hideIndicator();
        }
    }

    private void showError() {
        if (indicator != null) {
            indicator.showFailureIndicator();
        }
    }

}
