/*
 * Explore page of the review screen: it inflates its layout into the given container, shows the
 * current sentence as coloured hint words with its translation and audio, and hosts a two-tab
 * pager holding an analysis panel and a sentence-making panel. All data comes from the presenter
 * passed to setPresenter; two forwarding objects relay the panels' requests to it. start fills the
 * tip, words, translation and panels and may autoplay audio, while stop clears them and hides the
 * page, so a presenter must be set before start. Tapping a hint word searches for it and tapping
 * the answer dismisses the search.
 */
package com.solvilix.sentence.review.explore.ui;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.cview.StickyNavLayout;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.misc.cview.slidingtab.SlidingTabLayout;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.content.AnswerViewManager;
import com.solvilix.sentence.content.SentenceContent;
import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.ExampleData;
import com.solvilix.sentence.model.IdTextHolder;
import com.solvilix.sentence.model.ReviewItem;
import com.solvilix.sentence.model.Sentence;
import com.solvilix.sentence.parts.BlankText;
import com.solvilix.sentence.parts.PlainText;
import com.solvilix.sentence.parts.TextItem;
import com.solvilix.sentence.parts.TextValue;
import com.solvilix.sentence.review.explore.AnalysisView;
import com.solvilix.sentence.review.explore.ExploreView;
import com.solvilix.sentence.review.explore.MakeView;
import com.solvilix.words.misc.cview.JustifyFlowLayout;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Listens to its own pager's page changes and to the next button's clicks.
 */
public class ExploreFragmentView extends BaseView
        implements ViewPager.OnPageChangeListener, View.OnClickListener, ExploreView {

    /**
     * start, onClick, bindContent and renderContent use this without a null check, so setPresenter
     * must run before any of them.
     */
    private Presenter presenter;
    private StickyNavLayout stickyLayout;

    private ViewPager viewPager;
    private View root;

    /**
     * Answer widget fetched from the presenter on each bind; its listeners are reattached after
     * each reset.
     */
    private AnswerViewManager contentView;

    private TextView translationText;
    private ImageButton soundButton;
    private JustifyFlowLayout contentLayout;
    private TextView tipText;
    private LinearLayout tipContainer;
    private Button nextButton;
    private ExplorePagerAdapter pagerAdapter;

    private SlidingTabLayout tabLayout;
    private AnalysisView analysisView;
    private MakeView makeView;

    /**
     * Last value from setQuery; start shows the finished tip only when this equals "INTERPRET".
     */
    private String query = null;

    /**
     * Handed to the analysis panel; it reads the presenter at call time, so a presenter set after
     * construction is still seen, and returns null while none is set.
     */
    private AnalysisView.Presenter analysisSource = new AnalysisView.Presenter() {

        @Override
        public List<IdTextHolder> getSentences() {
            return presenter != null ? presenter.getExampleSentences() : null;
        }

        @Override
        public List<Sentence.Note> getNotes() {
            return presenter != null ? presenter.getNotes() : null;
        }

    };

    /**
     * Same forwarding for the making panel; save and finish calls are silently dropped while no
     * presenter is set.
     */
    private MakeView.Presenter makeSource = new MakeView.Presenter() {

        @Override
        public List<IdTextHolder> getSentences() {
            return presenter != null ? presenter.getExampleSentences() : null;
        }

        @Override
        public List<ExampleData> getWords() {
            return presenter != null ? presenter.getWords() : null;
        }

        @Override
        public void finishMaking() {
            if (presenter != null) {
                presenter.finishMaking();
            }
        }

        @Override
        public void saveSentence(ExampleData word, List<IdTextHolder> examples) {
            if (presenter != null) {
                presenter.saveSentence(word, examples);
            }
        }

        @Override
        public List<ExampleData> getSavedWords() {
            return presenter != null ? presenter.getSavedWords() : null;
        }

    };

    public ExploreFragmentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attach false and then added by hand, so the page is in the container from
        // construction onward.
        root = inflater.inflate(SentenceResources.layout.biz_sentence_fragment_explore, container, false);
        container.addView(root);
        stickyLayout = ((StickyNavLayout) root.findViewById(SentenceResources.id.widget_container));
        pagerAdapter = new ExplorePagerAdapter();
        viewPager = ((ViewPager) root.findViewById(SentenceResources.id.container));
        // A limit of 3 exceeds the two pages, so switching tabs never makes the pager destroy the
        // other panel's view.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = ((SlidingTabLayout) root.findViewById(SentenceResources.id.sliding_tabs));
        tabLayout.setIndicatorMode(2);
        tabLayout.setIndicatiorExtraRight(4);
        tabLayout.setIndicatiorExtraLeft(4);
        tabLayout.setTabViewIds(SentenceResources.layout.biz_sentence_menu_tab, SentenceResources.id.tab_label);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(this);
        tipText = ((TextView) root.findViewById(SentenceResources.id.tip));
        tipContainer = ((LinearLayout) root.findViewById(SentenceResources.id.tip_container));
        // Without LinkMovementMethod the clickable span set in start would not receive taps.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        contentLayout = (JustifyFlowLayout) root.findViewById(SentenceResources.id.content);
        translationText = ((TextView) root.findViewById(SentenceResources.id.translation));
        // init others
        nextButton = ((Button) root.findViewById(SentenceResources.id.next));
        nextButton.setOnClickListener(this);
        soundButton = ((ImageButton) root.findViewById(SentenceResources.id.sound));
        soundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound();
            }

        });
        // Panels are built once and reused; the adapter adds each panel's view to the pager only
        // when it has no parent yet.
        analysisView = new PhrasePanel(inflater, viewPager);
        analysisView.setPresenter(analysisSource);
        makeView = new ExamplePanel(inflater, viewPager);
        makeView.setPresenter(makeSource);
    }

    /**
     * The tip is chosen first. bindContent then resets the answer widget and attaches listeners,
     * and renderContent resets it again before building the word views. Translation and audio
     * follow, and both panels refresh last.
     */
    @Override
    public void start() {
        root.setVisibility(View.VISIBLE);
        MiscUtils.hideKeyboard(root.getContext(), contentLayout);
        // fail takes precedence: a counter at 7 shows the fail hint even when the query is
        // "INTERPRET".
        boolean fail = false;
        boolean finished = false;

        if (presenter != null) {
            ReviewItem session = presenter.getCurrentItem();
            if (session != null && session.getCounter() != null) {
                // Only a current counter value of exactly 7 selects the fail hint; any other
                // value, or a missing item or counter, does not.
                if (session.getCounter().getCurrent() == 7) {
                    fail = true;
                }
                // finished needs both a counter and the query "INTERPRET"; with no counter the tip
                // stays hidden even for that query.
                if ("INTERPRET".equals(query)) {
                    finished = true;
                }
            }

        }
        if (presenter != null && fail) {
            tipContainer.setVisibility(View.VISIBLE);
            String text = getString(root.getContext(), SentenceResources.string.text_review_explore_fail_hint);
            SpannableString ss = new SpannableString(text);
            tipText.setText(ss, TextView.BufferType.SPANNABLE);
        } else if (finished) {
            tipContainer.setVisibility(View.VISIBLE);
            String text = getString(root.getContext(), SentenceResources.string.text_tip_review_finished);
            SpannableString ss = new SpannableString(text);
            // Characters 11 through 14 (end 15 is exclusive) become a red, non-underlined link
            // that starts the test; a string shorter than 15 characters makes setSpan throw.
            ss.setSpan(new TestLinkSpan(), 11, 15, 0);
            tipText.setText(ss, TextView.BufferType.SPANNABLE);
        } else {
            tipContainer.setVisibility(View.GONE);
        }

        bindContent();
        renderContent();
        translationText.setText(presenter.getSentence().getTranslation());
        // The sound button is enabled and the audio plays at once only for a checked sentence;
        // otherwise the button is disabled.
        if (presenter.getSentence().isChecked()) {
            soundButton.setEnabled(true);
            playSound();
        } else {
            soundButton.setEnabled(false);
        }
        analysisView.refresh();
        makeView.refresh();
    }

    /**
     * reset runs before hiding, so the next start begins on the first tab with empty panels and no
     * translation.
     */
    @Override
    public void stop() {
        reset();
        root.setVisibility(View.GONE);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onClick(View v) {
        // Only the next button is registered here; the sound button has its own listener.
        if (v.getId() == SentenceResources.id.next) {
            presenter.moveNext();
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showExample(Example sentence) {
        if (makeView != null) {
            makeView.showExample(sentence);
        }
    }

    @Override
    public void showSentence(Example sentence) {
        if (makeView != null) {
            makeView.showSentence(sentence);
        }
    }

    @Override
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Any page selection sets the next button back to a fixed label.
     */
    @Override
    public void onPageSelected(int position) {
        nextButton.setText("下一句");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A hint tap trims the hint's text, searches for it, hides the cursor on editable hints and
     * closes the keyboard; an answer tap only dismisses the search.
     */
    private void bindContent() {
        contentView = presenter.getContent();
        contentView.reset();
        contentView.setHintClickListener(new AnswerViewManager.OnHintClickListener() {
            @Override
            public void onHintClick(TextView hint) {
                // trim strips leading and trailing whitespace and control characters, e.g. " run "
                // searches for "run".
                String input = StringUtils.trim(hint.getText().toString());
                presenter.search(input);
                if (hint instanceof EditText) {
                    hint.setCursorVisible(false);
                }
                MiscUtils.hideKeyboard(root.getContext(), hint);
            }
        });
        contentView.setAnswerClickListener(new AnswerViewManager.OnAnswerClickListener() {
            @Override
            public void onAnswerClick(View view) {
                presenter.dismissSearch();
            }
        });
    }

    /**
     * Drawn red without underline; a tap starts the test.
     */
    private class TestLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            startTest();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.RED);
        }

    }

    /**
     * Rebuilds the word views from the current sentence's items on each start. Each non-blank item
     * becomes a hint view aligned to the bottom, coloured green for plain text and the secondary
     * text colour otherwise. Example: items word, blank, word give two views, the first with wider
     * spacing; a leading blank changes nothing because no view exists yet.
     */
    private void renderContent() {
        contentLayout.removeAllViews();
        AnswerViewManager contentManager = presenter.getContent();
        contentManager.reset();
        TextView view = null;
        for (TextItem item : SentenceContent.create(presenter.getSentence())
                .getItems()) {
            log(item.toString());
            if (item instanceof BlankText) {
                // a blank widens the spacing after the preceding word
                if (view != null) {
                    // This cast holds because every view added below gets JustifyLayoutParams.
                    JustifyFlowLayout.JustifyLayoutParams layoutParams = (JustifyFlowLayout.JustifyLayoutParams) view
                            .getLayoutParams();
                    layoutParams.horizontalSpacing = contentManager.getSpaceWidth();
                }
            } else {
                // Every non-blank item is cast to TextValue, so the sentence must yield only
                // BlankText or TextValue items, or a ClassCastException is thrown.
                view = contentManager.createHintView((TextValue) item);
                if (item instanceof PlainText) {
                    view.setTextColor(contentLayout.getResources().getColor(SentenceResources.color.color_298_green));
                } else {
                    view.setTextColor(contentLayout.getResources().getColor(SentenceResources.color.color_base_text2));
                }
                JustifyFlowLayout.JustifyLayoutParams lp = new JustifyFlowLayout.JustifyLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM;
                contentLayout.addView(view, lp);
            }
        }

    }

    /**
     * Submits a false result, swaps the tip to the test message and refreshes the stats; does
     * nothing while no presenter is set.
     */
    private void startTest() {
        if (presenter != null) {
            presenter.submitResult(false);
            tipContainer.setVisibility(View.VISIBLE);
            tipText.setText(SentenceResources.string.text_tip_review_test);
            presenter.refreshStat();
        }
    }

    /**
     * The sound button goes to the player together with the sentence's audio URL.
     */
    private void playSound() {
        if (presenter != null) {
            presenter.getPlayer().playCachedFile(presenter.getSentence().getAudioUrl(),
                    soundButton);
        }
    }

    /**
     * Returns the sticky layout to its start and the pager to the first tab, clears both panels
     * and the translation, then invalidates the root so it redraws.
     */
    private void reset() {
        if (stickyLayout != null) {
            stickyLayout.reset();
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
        if (makeView != null) {
            makeView.clear();
        }
        if (analysisView != null) {
            analysisView.clear();
        }
        if (translationText != null) {
            translationText.setText("");
        }
        root.invalidate();
    }

    /**
     * Fixed two-page adapter: page 0 holds the analysis panel and page 1 the making panel, with
     * titles picked by index.
     */
    private class ExplorePagerAdapter extends PagerAdapter {

        private String titles[] = {"解析", "造句"};

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 and 1 would overflow the array; getCount keeps the pager within
            // them.
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild both pages on every notifyDataSetChanged.
            return POSITION_NONE;
        }

        /**
         * Returns the panel's existing view instead of inflating one. It is added only when it has
         * no parent, since adding a view that is already attached throws. Any other position
         * returns null.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = null;
            switch (position) {
                case 0: {
                    view = analysisView.getView();
                    if (view.getParent() == null) {
                        container.addView(view);
                    }
                }
                break;
                case 1: {
                    view = makeView.getView();
                    if (view.getParent() == null) {
                        container.addView(view);
                    }
                }
                break;
                default:
                    break;
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the reused panel view; instantiateItem adds it again when the page comes
            // back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
