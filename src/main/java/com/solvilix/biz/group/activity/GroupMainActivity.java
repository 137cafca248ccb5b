/*
 * Builds the groups' main page from three parts. A recommendation banner is created in code and
 * placed in its container. A search bar opens when the search entry is tapped. AllGroupFragment is
 * added into the list area. The recommended groups are requested on every creation, and the banner
 * receives them on the main thread once they arrive.
 */
package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.group.cview.GroupRecommendBanner;
import com.solvilix.biz.group.dialog.GroupSearchBar;
import com.solvilix.biz.group.fragment.AllGroupFragment;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.group.Group;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The groups' main page, opened for a user in no group: the recommended groups' banner, the
 * search bar and the groups' ranking.
 */
public class GroupMainActivity extends BizActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, GroupMainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_group_activity_main);
        // The banner is created before the request starts, so the success callback can fill it
        // directly.
        final GroupRecommendBanner banner = new GroupRecommendBanner(this);
        ((ViewGroup) findViewById(R.id.banner_container)).addView(banner);
        final GroupSearchBar searchBar = new GroupSearchBar(this);
        findViewById(R.id.search_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped entry view is the one handed to the bar.
                searchBar.showView(v);
            }
        });
        // After recreation the fragment manager brings the earlier AllGroupFragment back, so it is
        // added only on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.group_list, new AllGroupFragment()).commit();
        }
        // This request runs on every creation, including after a configuration change, because the
        // banner is a new view each time and starts empty.
        GroupApi.getInstance(this).recommendedGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Group>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<Group>>() {
                    @Override
                    public void onSuccess(List<Group> groups) {
                        banner.setGroups(groups);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // When the error is not handled, a toast reports it and the banner keeps
                        // no groups.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }
}
