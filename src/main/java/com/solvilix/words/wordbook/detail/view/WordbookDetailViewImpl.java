/*
 * Renders the wordbook detail screen into views looked up from the activity, so the activity's
 * layout must be set before construction. A plain wordbook gets a price-labelled action button and
 * no progress. A user's copy is drawn in one of three states: finished, active or inactive. Each
 * state sets the visibility of the progress bar, the plan row and the action button explicitly, so
 * a redraw in another state leaves nothing stale. currentWordbook records the book last bound, and
 * it is what the switch button and navigateToReset act on. Plan and reset clicks go to the
 * attached component, while switching goes straight to a WordbookSwitcher.
 */
package com.solvilix.words.wordbook.detail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.cview.ExpandableTextView;
import com.solvilix.ui.cview.HorizontalProgressView;
import com.solvilix.words.R;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.Wordbook;
import com.solvilix.words.wordbook.WordbookSwitcher;
import com.solvilix.words.wordbook.mine.WordbookMineActivity;
import com.solvilix.words.wordbook.other.WordbookResetActivity;
import com.solvilix.words.wordbook.wordlist.WordListActivity;
import com.solvilix.words.wordbook.detail.presenter.WordbookDetailActionListener;

import java.util.List;

public class WordbookDetailViewImpl extends AbstractLoadingView<WordbookDetailActionListener>
        implements WordbookDetailView {

    private RequestManager glideRequestManager;

    private ImageView coverView;

    private TextView uploaderView;
    private TextView nameView;
    private TextView wordsCountView;

    private TextView dueDateView;
    private ImageView adjustPlanView;
    private ViewGroup planProgressLayout;

    private Button actionButton;
    /**
     * Performs the switch to currentWordbook itself rather than through the component.
     */
    private WordbookSwitcher actionHelper;

    private ExpandableTextView introView;

    private View progressContainer;
    private TextView progressNumberView;
    private HorizontalProgressView progressBar;

    private LinearLayout catalogContainer;

    /**
     * The book last bound by bindWordbook or showUserWordbook. Clicks read it when tapped, so a
     * button always acts on the latest bind.
     */
    private Wordbook currentWordbook;

    public WordbookDetailViewImpl(Activity activity) {
        super(activity);

        // Glide requests made through this manager follow this activity's lifecycle.
        glideRequestManager = Glide.with(activity);
        actionHelper = new WordbookSwitcher(activity);

        coverView = (ImageView) activity.findViewById(R.id.word_book_cover);

        nameView = (TextView) activity.findViewById(R.id.word_book_name);
        uploaderView = (TextView) activity.findViewById(R.id.word_book_uploader);
        wordsCountView = (TextView) activity.findViewById(R.id.word_book_words_cnt);

        planProgressLayout = (ViewGroup) activity.findViewById(R.id.layout_plan_progress);
        dueDateView = (TextView) activity.findViewById(R.id.word_book_words_due_to);
        adjustPlanView = (ImageView) activity.findViewById(R.id.iv_adjust_plan);
        actionButton = (Button) activity.findViewById(R.id.word_book_words_action);

        introView = (ExpandableTextView) activity.findViewById(R.id.word_book_detail_intro);

        progressContainer = activity.findViewById(R.id.word_book_progress_container);
        progressBar = (HorizontalProgressView) activity.findViewById(R.id.word_book_progress);
        catalogContainer = (LinearLayout) activity.findViewById(R.id.word_book_detail_catalog_container);

        progressNumberView = (TextView) activity.findViewById(R.id.word_book_progress_number);
    }

    @Override
    protected int getIndicatorViewId() {
        // Layout id the loading base class is given for its indicator.
        return R.id.word_book_detail_indicator_wrapper;
    }

    @Override
    public void showWordbook(Wordbook wordbook) {
        // A null book leaves the screen as it was.
        if (wordbook != null) {
            bindWordbook(wordbook);
            introView.setContent(wordbook.description);
            bindCatalog(wordbook.wordlists);
        }
    }

    @Override
    public void showUserWordbook(UserWordbook wordbook, List<Wordbook.WordbookList> catalogs) {
        // Nothing is drawn when the user copy is null or has no lists; the screen keeps whatever
        // it showed before.
        if (wordbook != null && catalogs != null && catalogs.size() > 0) {
            this.currentWordbook = wordbook.book;
            // isFinished is checked before isActive, so a copy flagged both finished and active
            // gets the finished layout with the reset button.
            if (wordbook.isFinished) {
                bindFinishedWordbook(wordbook);
            } else if (wordbook.isActive) {
                bindActiveWordbook(wordbook);
            } else {
                bindInactiveWordbook(wordbook);
            }
            introView.setContent(wordbook.book.description);
            bindCatalog(catalogs);
        }
    }

    private void bindWordbook(Wordbook wordbook) {
        if (wordbook != null) {
            this.currentWordbook = wordbook;

            ImageLoader.from(glideRequestManager)
                    .into(coverView)
                    .load(wordbook.largeCoverUrl)
                    .placeholder(R.color.color_base_img_bg1)
                    .show();

            nameView.setText(wordbook.title);
            uploaderView.setText("上传人：" + wordbook.owner.nickname);
            // The count gets a fixed suffix, e.g. 1200 becomes "1200 词".
            wordsCountView.setText(Integer.toString(wordbook.count) + " 词");

            // A plain book has no user progress or plan, so both rows are hidden and only the
            // action button shows.
            progressContainer.setVisibility(View.GONE);

            planProgressLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);

            // A price of 0 gets the free label; any other price is prefixed to the paid label,
            // e.g. 30 gives "30贝壳收藏".
            if (wordbook.price == 0) {
                actionButton.setText("免费收藏");
            } else {
                actionButton.setText(wordbook.price + "贝壳收藏");
            }
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap only switches once a component is attached; the switch itself is
                    // done by actionHelper on currentWordbook.
                    if (getComponent() != null) {
                        actionHelper.switchWordbook(currentWordbook);
                    }
                }
            });
        }
    }

    @SuppressLint("DefaultLocale")
    private void bindActiveWordbook(UserWordbook wordbook) {
        // Also rejects copies not flagged active, so a call in another state changes nothing.
        if (wordbook != null && wordbook.isActive) {
            ImageLoader.from(glideRequestManager)
                    .into(coverView)
                    .load(wordbook.book.largeCoverUrl)
                    .placeholder(R.color.color_base_img_bg1)
                    .show();

            nameView.setText(wordbook.book.title);
            uploaderView.setText("上传人：" + wordbook.book.owner.nickname);
            wordsCountView.setText(Integer.toString(wordbook.book.count) + " 词");

            progressContainer.setVisibility(View.VISIBLE);
            // Progress is cast to int, dropping any fraction: 42.7 draws the bar at 42, and the
            // format prints "42%", where %% yields a literal percent sign.
            progressBar.setProgress((int) wordbook.progress);
            progressNumberView.setText(String.format("%d%%", (int) wordbook.progress));

            // Active copies show the due-date plan row instead of an action button.
            planProgressLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);

            // Every hyphen in the due date becomes a dot before the prefix is added, e.g. "a-b-c"
            // shows as "a.b.c".
            dueDateView.setText("预计完成：" + wordbook.dueDate.replaceAll("-", "."));
            // The adjust icon reaches the presenter through onAdjustPlanClick, which opens the
            // plan screen. The presenter's QuotaEvent handler later redraws this row with the new
            // due date.
            adjustPlanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getComponent() != null) {
                        getComponent().onAdjustPlanClick();
                    }
                }
            });
        }
    }

    @SuppressLint("DefaultLocale")
    private void bindInactiveWordbook(UserWordbook wordbook) {
        // There is no state check here because it is the fallback branch of showUserWordbook.
        if (wordbook != null) {
            ImageLoader.from(glideRequestManager)
                    .into(coverView)
                    .load(wordbook.book.largeCoverUrl)
                    .placeholder(R.color.color_base_img_bg1)
                    .show();

            nameView.setText(wordbook.book.title);
            uploaderView.setText("上传人：" + wordbook.book.owner.nickname);
            wordsCountView.setText(Integer.toString(wordbook.book.count) + " 词");

            // Inactive copies keep their progress visible but hide the plan row, offering a switch
            // button instead.
            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setProgress((int) wordbook.progress);
            progressNumberView.setText(String.format("%d%%", (int) wordbook.progress));

            planProgressLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText("切换单词书");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionHelper.switchWordbook(currentWordbook);
                }
            });
        }
    }

    private void bindFinishedWordbook(UserWordbook wordbook) {
        if (wordbook != null && wordbook.isFinished) {
            ImageLoader.from(glideRequestManager)
                    .into(coverView)
                    .load(wordbook.book.largeCoverUrl)
                    .placeholder(R.color.color_base_img_bg1)
                    .show();

            nameView.setText(wordbook.book.title);
            uploaderView.setText("上传人：" + wordbook.book.owner.nickname);
            wordsCountView.setText(Integer.toString(wordbook.book.count) + " 词");

            progressContainer.setVisibility(View.VISIBLE);

            // 已经完成的单词书进度固定显示为 100%
            progressBar.setProgress(100);
            progressNumberView.setText("100%");

            planProgressLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            // This button asks the component for a reset, which the presenter routes back to
            // navigateToReset.
            actionButton.setText("再背一遍");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getComponent() != null) {
                        getComponent().onResetClick();
                    }
                }
            });
        }
    }

    @Override
    public void navigateToMine() {
        Intent intent = new Intent(getActivity(), WordbookMineActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a WordbookMineActivity is already in the task it is
        // brought forward and the activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    @Override
    public void navigateToReset() {
        // Uses currentWordbook's id, so some book must have been bound before reset is tapped.
        getActivity().startActivity(WordbookResetActivity.createIntent(getActivity(), currentWordbook.id));
    }

    private void bindCatalog(List<Wordbook.WordbookList> catalogs) {
        // Each call replaces catalogContainer's rows with one row per list.
        if (catalogs != null && catalogs.size() > 0) {
            catalogContainer.removeAllViews();
            for (Wordbook.WordbookList catalog : catalogs) {
                // Inflating with attachToRoot false gives the row the container's layout params
                // without adding it; addView below attaches it.
                View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_word_book_detail_catalog, catalogContainer, false);

                TextView nameTextView = (TextView) view.findViewById(R.id.word_book_detail_catalog_name);
                TextView countTextView = (TextView) view.findViewById(R.id.word_book_detail_catalog_work_cnt);

                // The list id rides on the row's tag, so the click reads it back at tap time and
                // opens that list's word screen.
                view.setTag(catalog.id);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long listId = (long) v.getTag();

                        getActivity().startActivity(
                                WordListActivity.createIntent(
                                        getActivity(),
                                        listId
                                )
                        );
                    }
                });

                nameTextView.setText(catalog.name);
                // The count gets a fixed suffix ending in an arrow, e.g. 50 shows as "50 词  >".
                countTextView.setText(catalog.numVocabularies + " 词  >");
                catalogContainer.addView(view);
            }
        }
    }
}
