/*
 * Binds the user's wordbook screen to the activity's widgets and turns display calls into widget
 * updates. The constructor looks up each widget once and sets up two three-column grids, each with
 * its own adapter. It routes clicks to the attached WordbookMineView component and does nothing
 * while getComponent() returns null. Each list method hides its section when given null or an
 * empty list and otherwise fills it, while the open methods start other activities from the host
 * activity. The adjust-plan icon starts hidden, and only showCurrentWordbook reveals it, when the
 * wordbook has a non-blank due date.
 */
package com.solvilix.words.wordbook.mine.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.ui.cview.HorizontalProgressView;
import com.solvilix.words.R;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.wordbook.all.WordbookAllActivity;
import com.solvilix.words.wordbook.detail.WordbookDetailActivity;
import com.solvilix.words.wordbook.mine.WordbookMineAdapter;
import com.solvilix.words.wordbook.mine.WordbookMineListActivity;
import com.solvilix.words.wordbook.mine.presenter.WordbookMineView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MineWordbookViewImpl extends AbstractLoadingView<WordbookMineView> implements MineWordbookView {

    /**
     * Glide request manager bound to the activity, reused for every cover load so loads follow the
     * activity's lifecycle.
     */
    private RequestManager requestManager;

    private View activeContainer;
    private ImageView coverView;
    private TextView nameView;
    private TextView uploaderView;
    private TextView wordsCountView;
    private TextView dueDateView;
    private ImageView adjustPlanView;
    private TextView progressNumberView;
    private HorizontalProgressView progressView;

    private View myMoreView;
    private View myContainer;
    private WordbookMineAdapter myAdapter;

    private View finishMoreView;
    private View finishedContainer;
    private WordbookMineAdapter finishedAdapter;

    private View emptyContainer;

    public MineWordbookViewImpl(Activity activity) {
        super(activity);
        requestManager = Glide.with(activity);

        // Tapping the all-wordbooks entry forwards onStartLearn. Like every listener here, it
        // checks getComponent() at click time because it can be null.
        activity.findViewById(R.id.word_book_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getComponent() != null) {
                    getComponent().onStartLearn();
                }
            }
        });

        coverView = (ImageView) activity.findViewById(R.id.word_book_cover);
        progressView = (HorizontalProgressView) activity.findViewById(R.id.word_book_progress);
        nameView = (TextView) activity.findViewById(R.id.word_book_name);
        uploaderView = (TextView) activity.findViewById(R.id.word_book_uploader);
        wordsCountView = (TextView) activity.findViewById(R.id.word_book_words_cnt);
        dueDateView = (TextView) activity.findViewById(R.id.word_book_words_due_to);

        adjustPlanView = (ImageView) activity.findViewById(R.id.iv_adjust_plan);
        progressNumberView = (TextView) activity.findViewById(R.id.word_book_progress_number);

        // Stays hidden until showCurrentWordbook receives a wordbook with a non-blank due date.
        adjustPlanView.setVisibility(View.GONE);
        adjustPlanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getComponent() != null) {
                    getComponent().onAdjustPlan();
                }
            }
        });

        activeContainer = activity.findViewById(R.id.container_active);
        myContainer = activity.findViewById(R.id.container_my);
        finishedContainer = activity.findViewById(R.id.container_finished);
        emptyContainer = activity.findViewById(R.id.container_empty);

        // Tapping the current-wordbook card forwards onResetLearn to the component.
        activeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getComponent() != null) {
                    getComponent().onResetLearn();
                }
            }
        });

        RecyclerView finishedListView = (RecyclerView) activity.findViewById(R.id.word_book_finished);
        // Three columns match the three-item cap in showFinishedWordbooks, so the preview fits one
        // row.
        finishedListView.setLayoutManager(new GridLayoutManager(activity, 3));
        finishedAdapter = new WordbookMineAdapter(activity);
        finishedAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The bounds check drops positions outside the adapter's current data, such as -1,
                // before the item is cast to UserWordbook.
                if (pos >= 0 && pos < finishedAdapter.getItemCount() && getComponent() != null) {
                    getComponent().onSelectWordbook((UserWordbook) finishedAdapter.getItem(pos));
                }
            }
        });
        finishedListView.setAdapter(finishedAdapter);

        RecyclerView myListView = (RecyclerView) activity.findViewById(R.id.word_book_my_active);
        myListView.setLayoutManager(new GridLayoutManager(activity, 3));
        myAdapter = new WordbookMineAdapter(activity);
        myAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos >= 0 && pos < myAdapter.getItemCount() && getComponent() != null) {
                    getComponent().onSelectWordbook((UserWordbook) myAdapter.getItem(pos));
                }
            }
        });
        myListView.setAdapter(myAdapter);

        // The more links ask the component to filter unfinished or finished wordbooks. The list
        // methods make each link visible only when its list has more than three items.
        myMoreView = activity.findViewById(R.id.word_book_my_book_more);
        myMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getComponent() != null) {
                    getComponent().onFilterUnfinished();
                }
            }
        });

        finishMoreView = activity.findViewById(R.id.word_book_finish_more);
        finishMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getComponent() != null) {
                    getComponent().onFilterFinished();
                }
            }
        });
    }

    /**
     * 打开课本全列表
     */
    @Override
    public void openWordbookAll(final UserWordbook wordbook) {
        getActivity().startActivity(WordbookAllActivity.newIntent(getActivity(), wordbook));
    }

    /**
     * 打开详情页
     */
    @Override
    public void openWordbookDetail(UserWordbook wordbook) {
        getActivity().startActivity(WordbookDetailActivity.newIntentByWordbook(getActivity(), wordbook));
    }

    /**
     * 空课本列表显示
     */
    @Override
    public void setEmptyVisible(final boolean visible) {
        emptyContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 正在学习的课本
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void showCurrentWordbook(UserWordbook wordbook) {
        // A null wordbook hides the whole card and leaves the previous widget contents in place
        // underneath it.
        if (wordbook == null) {
            activeContainer.setVisibility(View.GONE);
            return;
        }
        activeContainer.setVisibility(View.VISIBLE);
        // Loads the large cover into coverView and shows the base image background color until it
        // arrives.
        ImageLoader.from(requestManager)
                .into(coverView)
                .load(wordbook.book.largeCoverUrl)
                .placeholder(R.color.color_base_img_bg1)
                .start();
        nameView.setText(wordbook.book.title);
        // Reads book and book.owner directly, so the wordbook passed in must carry a book with an
        // owner.
        uploaderView.setText("上传人：" + wordbook.book.owner.nickname);
        wordsCountView.setText(Integer.toString(wordbook.book.count) + " 词");

        // 进度 && 进度数字
        progressView.setProgress((int) wordbook.progress);
        // The bar and the label both use the progress cast to int, which drops any fraction: 42.9
        // shows as 42 and "42%". The doubled percent sign in the format prints a literal %.
        progressNumberView.setText(String.format("%d%%", (int) wordbook.progress));

        // 预计完成日期
        if (!StringUtils.isBlank(wordbook.dueDate)) {
            // Every hyphen in the due date becomes a dot, so a value shaped like 2-4-6 displays as
            // 2.4.6. A blank due date clears the text and hides the adjust-plan icon instead.
            dueDateView.setText("预计完成：" + wordbook.dueDate.replaceAll("-", "."));
            adjustPlanView.setVisibility(View.VISIBLE);
        } else {
            dueDateView.setText("");
            adjustPlanView.setVisibility(View.GONE);
        }
    }

    /**
     * 我的【3】
     */
    @Override
    public void showMyWordbooks(List<UserWordbook> wordbooks) {
        // Null or empty hides the section without touching the adapter, so its previous data stays
        // set.
        if (wordbooks == null || wordbooks.isEmpty()) {
            myContainer.setVisibility(View.GONE);
            return;
        }
        // A list longer than three is cut to its first three and the more link is shown. Five
        // items display three with the link, while exactly three display all three without it.
        // subList yields a view backed by the passed list.
        if (wordbooks.size() > 3) {
            wordbooks = wordbooks.subList(0, 3);
            myMoreView.setVisibility(View.VISIBLE);
        } else {
            myMoreView.setVisibility(View.GONE);
        }
        myContainer.setVisibility(View.VISIBLE);
        myAdapter.setData(wordbooks);
    }

    /**
     * 学习完成【3】
     */
    @Override
    public void showFinishedWordbooks(List<UserWordbook> wordbooks) {
        // Follows the same rules as showMyWordbooks, applied to the finished section and its more
        // link.
        if (wordbooks == null || wordbooks.isEmpty()) {
            finishedContainer.setVisibility(View.GONE);
            return;
        }
        if (wordbooks.size() > 3) {
            wordbooks = wordbooks.subList(0, 3);
            finishMoreView.setVisibility(View.VISIBLE);
        } else {
            finishMoreView.setVisibility(View.GONE);
        }
        finishedContainer.setVisibility(View.VISIBLE);
        finishedAdapter.setData(wordbooks);
    }

    /**
     * 打开课本列表
     */
    @Override
    public void openMineList(boolean finished) {
        // Passes the finished flag into WordbookMineListActivity's intent and starts it from the
        // host activity.
        getActivity().startActivity(WordbookMineListActivity.createIntent(getActivity(), finished));
    }

}
