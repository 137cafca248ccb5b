/*
 * Hosts three home tabs in a TabPager, backed by a FragmentStatePagerAdapter on the child fragment
 * manager: LearningFragment, HomeCourseFragment and PlanFragment. The session date from the
 * arguments is passed to the first tab only on a first creation. When the fragment is restored
 * from saved state the date is reset. The fragment stays registered with the event bus from
 * onCreate to onDestroy.
 */
package com.solvilix.sentence.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.image.TabPager;
import com.solvilix.biz.plan.PlanFragment;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.common.SentenceBase;

public class HomeFragment extends SentenceBase {
    private String sessionDate = "";
    /**
     * Set in onAttach by a cast, so attaching to any activity that is not a SentenceActivity
     * throws ClassCastException. It is used as the TabPager's context.
     */
    private SentenceActivity activity;
    private TabPager tabs;

    public static HomeFragment newInstance(String sessionDate) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("session_date", sessionDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments sessionDate keeps its field initializer.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (savedInstanceState != null) {
                // restored instance: clear the session date
                sessionDate = "";
            } else {
                // getString returns null when the key is absent, and that null is passed on to
                // LearningFragment.
                sessionDate = bundle.getString("session_date");
            }
        }
        EventBusUtils.register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SentenceActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SentenceResources.LayoutRes2.biz_sentence_fragment_home, container, false);
        ViewGroup tabContainer = (ViewGroup) view.findViewById(SentenceResources.IdRes2.home_fragment_container);

        // Child fragment manager, so the tab fragments belong to this fragment and are restored
        // with it.
        HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager(), sessionDate);
        tabs = new TabPager(activity, tabContainer, adapter, 1);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    class HomePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The order here must match the cases in getItem. getCount comes from this array's length,
         * so a title with no matching case makes getItem return null.
         */
        private String[] titles = new String[]{
                "炼句",
                "课程",
                "计划"
        };
        private String sessionDate;

        public HomePagerAdapter(FragmentManager fm, String sessionDate) {
            super(fm);
            this.sessionDate = sessionDate;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * The state adapter calls this only when it needs a new page, and each call builds a fresh
         * fragment. Only position 0 receives the session date.
         */
        @Override
        public Fragment getItem(int position) {
            BizBase fragment = null;
            switch (position) {
                case 0:
                    fragment = LearningFragment.newInstance(sessionDate);
                    break;
                case 1:
                    fragment = new HomeCourseFragment();
                    break;
                case 2:
                    fragment = new PlanFragment();
                    break;
            }
            return fragment;
        }
    }
}
