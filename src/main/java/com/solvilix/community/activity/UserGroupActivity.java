/*
 * Shows a user's groups. The current user gets MyGroupFragment and the title "我的小组", while anyone
 * else gets GroupFragment for the given team and an empty title. Optional notification info
 * arrives as JSON and only sets hasNotice. When the header fragment reports a group action, the
 * screen swaps to MyGroupFragment without the notice. Every activity result is forwarded to all
 * attached fragments.
 */
package com.solvilix.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solvilix.base.BaseFragment;
import com.solvilix.community.R;
import com.solvilix.community.fragment.GroupFragment;
import com.solvilix.community.fragment.GroupHeaderFragment;
import com.solvilix.community.fragment.MyGroupFragment;
import com.solvilix.community.model.GroupNotifyInfo;
import com.solvilix.model.Model;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 小组
 */
public class UserGroupActivity extends BaseActivity implements GroupHeaderFragment.GroupCallback {

    /**
     * The notify info is serialized with Model.toJson and decoded again in onCreate.
     */
    public static Intent createIntent(Context context, long teamId, boolean isCurrentUser, GroupNotifyInfo notifyInfo) {
        Intent intent = new Intent(context, UserGroupActivity.class);
        intent.putExtra("team_id", teamId);
        intent.putExtra("is_current_user", isCurrentUser);
        intent.putExtra("notify_info", Model.toJson(notifyInfo));
        return intent;
    }

    /**
     * Without notify_info, hasNotice stays false.
     */
    public static Intent createIntent(Context context, long teamId, boolean isCurrentUser) {
        Intent intent = new Intent(context, UserGroupActivity.class);
        intent.putExtra("team_id", teamId);
        intent.putExtra("is_current_user", isCurrentUser);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.biz_activity_group_user);

        // Falls back to -1 when the extra is missing.
        long teamId = getIntent().getLongExtra("team_id", -1);
        boolean isCurrentUser = getIntent().getBooleanExtra("is_current_user", false);
        String notifyJson = getIntent().getStringExtra("notify_info");

        boolean hasNotice = false;
        // Blank JSON, or JSON that decodes to null, leaves hasNotice false.
        if (StringUtils.isNotBlank(notifyJson)) {
            GroupNotifyInfo notifyInfo = Model.fromJson(notifyJson, GroupNotifyInfo.class);
            if (notifyInfo != null) {
                hasNotice = notifyInfo.hasNotice();
            }
        }

        showTitle(isCurrentUser);
        showFragment(teamId, isCurrentUser, hasNotice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends each result to every fragment, because the fragment manager may not route it to
        // them; getFragments can return null.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onGroupAction() {
        // Skips the transaction if the activity is already finishing.
        if (!isFinishing()) {
            // The group action always shows the current user's groups, without the notice.
            MyGroupFragment fragment = MyGroupFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment).commit();
            showTitle(true);
        }
    }

    private void showTitle(boolean isCurrentUser) {
        if (isCurrentUser) {
            getSupportActionBar().setTitle("我的小组");
        } else {
            getSupportActionBar().setTitle("");
        }
    }

    private void showFragment(long teamId, boolean isCurrentUser, boolean hasNotice) {
        BaseFragment fragment;
        if (isCurrentUser) {
            fragment = MyGroupFragment.newInstance(hasNotice);
        } else {
            fragment = GroupFragment.newInstance(teamId, hasNotice);
        }
        // Replaces whatever is in R.id.root, so only one group fragment is shown at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment).commit();
    }
}
