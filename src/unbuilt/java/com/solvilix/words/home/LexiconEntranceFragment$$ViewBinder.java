/*
 * Binds LexiconEntranceFragment's views from a source object: six required views are found by id
 * and cast into the target's fields, and four views get debounced click listeners that call the
 * matching target methods. The cover view is both a bound field and a click target. unbind clears
 * the six fields but leaves the listeners attached.
 */
package com.solvilix.words.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.words.R;

public class LexiconEntranceFragment$$ViewBinder<T extends LexiconEntranceFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails the bind with an exception naming the quoted field when the id is
        // absent, so every listed view must exist in the layout.
        target.mIndicatorWrapper = finder.castView((View) finder.findRequiredView(source, R.id.lexicon_entrance_indicator, "field 'mIndicatorWrapper'"), R.id.lexicon_entrance_indicator, "field 'mIndicatorWrapper'");
        target.mContainerMyWordbook = finder.castView((View) finder.findRequiredView(source, R.id.lexicon_entracne_my_wordbook_container, "field 'mContainerMyWordbook'"), R.id.lexicon_entracne_my_wordbook_container, "field 'mContainerMyWordbook'");
        target.mContainerEmptyWordbook = finder.castView((View) finder.findRequiredView(source, R.id.lexicon_entrance_empty_wordbook_container, "field 'mContainerEmptyWordbook'"), R.id.lexicon_entrance_empty_wordbook_container, "field 'mContainerEmptyWordbook'");
        target.mTvTitle = finder.castView((View) finder.findRequiredView(source, R.id.lexicon_entrance_title, "field 'mTvTitle'"), R.id.lexicon_entrance_title, "field 'mTvTitle'");
        target.mTvProgress = finder.castView((View) finder.findRequiredView(source, R.id.lexicon_entrance_progress, "field 'mTvProgress'"), R.id.lexicon_entrance_progress, "field 'mTvProgress'");
        // A single lookup supplies both the mIvWordook field and the gotoMyWordbookDetail
        // listener.
        View view = (View) finder.findRequiredView(source, R.id.lexicon_entrance_cover, "field 'mIvWordook' and method 'gotoMyWordbookDetail'");
        target.mIvWordook = finder.castView(view, R.id.lexicon_entrance_cover, "field 'mIvWordook'");
        // DebouncingOnClickListener collapses rapid repeated clicks, so a double tap calls the
        // target method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.gotoMyWordbookDetail();
            }
        });
        ((View) finder.findRequiredView(source, R.id.lexicon_entrance_my_wordbook, "method 'gotoMyWordbook'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.gotoMyWordbook();
            }
        });
        ((View) finder.findRequiredView(source, R.id.lexicon_entrance_my_word_lexicon, "method 'gotoMyLexicon'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.gotoMyLexicon();
            }
        });
        ((View) finder.findRequiredView(source, R.id.lexicon_entrance_select_wordbook, "method 'chooseWorkdbook'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.chooseWorkdbook();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the fragment's references to the unbound views.
        target.mIndicatorWrapper = null;
        target.mContainerMyWordbook = null;
        target.mContainerEmptyWordbook = null;
        target.mTvTitle = null;
        target.mTvProgress = null;
        target.mIvWordook = null;
    }
}
