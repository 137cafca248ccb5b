/*
 * Shows the user's word lists in five tabs, each a LexiconListFragment for one list key, and opens
 * on the tab given by the launching intent. The options menu opens LexiconResetActivity for a
 * result, and when that returns RESULT_OK each list fragment the manager currently holds is told
 * to refresh.
 */
package com.solvilix.words.lexicon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.solvilix.biz.misc.image.TabPager;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.lexicon.list.LexiconListFragment;

public class LexiconActivity extends WordsActivity {

    /**
     * lexicon is a tab index from 0 to 4 in LexiconPagerAdapter.getItem order; onCreate reads it
     * back under the same extra key.
     */
    public static Intent createIntent(Context context, int lexicon) {
        Intent intent = new Intent(context, LexiconActivity.class);
        intent.putExtra("lexicon_type_selected",lexicon);
        return intent;
    }

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lexicon);
        ViewGroup sliding = (ViewGroup) findViewById(R.id.lexicon_container);
        // Without the extra the screen opens on tab 0, the today list.
        int lexiconType = this.getIntent().getIntExtra("lexicon_type_selected",0);
        LexiconPagerAdapter adapter = new LexiconPagerAdapter(getSupportFragmentManager());
        TabPager tabPager=new TabPager(this,sliding, adapter,0);
        // The tab is selected only after TabPager has been built around the adapter.
        tabPager.setCurrentItem(lexiconType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_lexicon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.reset) {
            // Request code 0 is not checked in onActivityResult, which reacts to the result code
            // alone.
            startActivityForResult(new Intent(LexiconActivity.this, LexiconResetActivity.class), 0);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK comes from a done reset: every tab loads the server's lists again.
        if (resultCode == RESULT_OK) {
            // getFragments lists only fragments the manager holds now; pages
            // FragmentStatePagerAdapter has already destroyed are not refreshed here and are
            // rebuilt through getItem when shown again.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LexiconListFragment) {
                    ((LexiconListFragment) fragment).refresh();
                }
            }
        }
    }

    public class LexiconPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Titles in getItem order, read from the outer activity's resources when the adapter is
         * built; getPageTitle indexes the array directly, so a position outside 0 to 4 throws.
         */
        private String[] titles = {
          getResources().getString(R.string.text_lexicon_words_today),
          getResources().getString(R.string.text_lexicon_words_fresh),
          getResources().getString(R.string.text_lexicon_words_familiar),
          getResources().getString(R.string.text_lexicon_words_master),
          getResources().getString(R.string.text_lexicon_words_resolved)
        };

        public LexiconPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int index) {
            Fragment fragment = null;
            switch (index) {
                case 0:
                    fragment = LexiconListFragment.newInstance("today");
                    break;
                case 1:
                    fragment = LexiconListFragment.newInstance("fresh");
                    break;
                case 2:
                    fragment = LexiconListFragment.newInstance("familiar");
                    break;
                case 3:
                    fragment = LexiconListFragment.newInstance("master");
                    break;
                case 4:
                    fragment = LexiconListFragment.newInstance("resolved");
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Has to match the number of cases in getItem and the length of titles.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
