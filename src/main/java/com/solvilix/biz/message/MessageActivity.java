/*
 * Hosts two tabs, private messages and system broadcasts, with scrolling turned off on the
 * TabPager, and picks the starting tab from a MessageNotify stored as JSON in the "notify" extra.
 * createIntent writes that extra and onCreate reads it back; when it is absent or blank, a default
 * MessageNotify is used.
 */
package com.solvilix.biz.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.LinearLayout;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.message.sdk.MessageNotify;
import com.solvilix.biz.misc.image.TabPager;
import com.solvilix.biz.misc.message.TextMessage;

import org.apache.commons.lang.StringUtils;

/**
 * 收件箱和通知
 */
public class MessageActivity extends BizActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_message_activity_message);
        LinearLayout container = (LinearLayout) findViewById(R.id.message_container);
        MessagePagerAdapter adapter = new MessagePagerAdapter(getSupportFragmentManager());
        TabPager pager = new TabPager(this, container, adapter, 1);
        pager.setScrollable(false);
        MessageNotify notify = new MessageNotify();
        String messageNotify = getIntent().getStringExtra("notify");
        if (StringUtils.isNotBlank(messageNotify)) {
            notify = Model.fromJson(messageNotify, MessageNotify.class);
        }
        // The user-message check runs after the broadcast check, so when both flags are set the
        // pager ends on tab 0 while both events are still posted.
        if (notify.isHasSysSms()) {
            pager.setCurrentItem(1);
            EventBusUtils.post(new TextMessage("broadcast.broadcast"));
        }
        if (notify.isHasUserSms()) {
            pager.setCurrentItem(0);
            EventBusUtils.post(new TextMessage("message.receive_message"));
        }
    }

    public static Intent createIntent(Context context, MessageNotify notify) {
        Intent i = new Intent(context, MessageActivity.class);
        i.putExtra("notify", Model.toJson(notify));
        return i;
    }


    public class MessagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Its length sets the page count, so a new tab needs both a title here and a branch in
         * getItem.
         */
        private String[] titles = {"我的短信", "系统消息"};

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes FragmentStatePagerAdapter treat every page as changed on
            // notifyDataSetChanged, so fragments are rebuilt rather than reused.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the inbox and 1 the broadcast list, matching the order of titles; any
            // other position yields null.
            if (position == 0) {
                return new MessageListFragment();
            } else if (position == 1) {
                return new BroadcastFragment();
            }
            return null;
        }
    }

}
