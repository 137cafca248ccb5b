/*
 * Shows three introduction pages from parallel image, title and description resource arrays, with
 * an indicator view bound to the pager. Opening the screen stores false under "is_first_login".
 * The choice button finishes this screen and starts the settings intent from the account SDK.
 */
package com.solvilix.sentence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.sentence.R;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.fragment.IntroductionFragment;
import com.solvilix.sentence.util.SharedPrefsHelper;
import com.solvilix.sentence.view.ViewPagerPageListener;

public class GuideActivity extends SentenceActivity {

    /**
     * The three arrays are read at the same position, so they must have equal length. getCount
     * uses only GUIDE_IMAGES.
     */
    private static final int[] GUIDE_IMAGES = {
            R.drawable.biz_sentence_ic_guide1, R.drawable.biz_sentence_ic_guide2,
            R.drawable.biz_sentence_ic_guide3
    };
    private static final int[] GUIDE_TITLES = {
            R.string.text_guide1_title, R.string.text_guide2_title, R.string.text_guide3_title
    };
    private static final int[] GUIDE_DESCRIPTIONS = {
            R.string.text_guide1_description, R.string.text_guide2_description,
            R.string.text_guide3_description
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_sentence_activity_guide);
        // No up arrow is shown on this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // 设置第一次登陆状态为 false
        SharedPrefsHelper.putBoolean(this, "is_first_login", false);
        Button btn = (Button) findViewById(R.id.choice_book);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules teardown, so the startActivity call below still runs.
                GuideActivity.this.finish();
                Intent intent = ServiceRegistry.getInstance().get(AccountSdk.class)
                        .getSettingsIntent(GuideActivity.this);
                startActivity(intent);
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        ViewPagerPageListener titles = (ViewPagerPageListener) findViewById(R
                .id.titles);
        titles.setViewPager(pager);
    }

    /**
     * FragmentPagerAdapter keeps the created fragments in the fragment manager, which suits this
     * small fixed page set.
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds each page from the same position in all three arrays.
            return IntroductionFragment.newInstance(GUIDE_IMAGES[position],
                    GUIDE_TITLES[position], GUIDE_DESCRIPTIONS[position]);
        }

        @Override
        public int getCount() {
            return GUIDE_IMAGES.length;
        }
    }
}
