/*
 * Home tab for the user's courses. It reloads the user's books each time it becomes visible, on a
 * failure-indicator retry, and when a ReviewCountEvent with the default count arrives. It shows
 * either one book's card, with cover, title and finished-article progress, or a choose-course
 * prompt when the list is empty. loadBooks resets activeBook, stores the response in userBooks and
 * picks the first active book, and refreshView then clears the card and picks a layout. Clicks
 * open the all-books, my-books, book-detail or help pages, or slide the help panel over the card.
 * Event-bus registration lasts from onCreateView to onDestroyView.
 */
package com.solvilix.sentence.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.CircleProgressBar;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.activity.AllBookActivity;
import com.solvilix.sentence.activity.BookDetailActivity;
import com.solvilix.sentence.activity.MyBookActivity;
import com.solvilix.sentence.common.SentenceBase;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.solvilix.sentence.event.ReviewCountEvent;
import com.solvilix.sentence.model.UserBook;
import com.solvilix.sentence.util.AnimationHelper;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class HomeCourseFragment extends SentenceBase implements View.OnClickListener {

    private UserBook activeBook; //当前正在学习的课程
    private View learnLayout;//正在学习布局
    private View chooseLayout;//选择课程布局
    private ImageView coverImage;//封面
    private TextView bookTitle;//标题
    private CircleProgressBar progressBar;//进度
    private TextView progressText;//进度文字
    private View helpLayout;//帮助布局
    private ImageView studyingIcon;//Icon-正在学习
    /**
     * The full list from the last successful load. Its first entry is the fallback when no book is
     * active.
     */
    private List<UserBook> userBooks = new ArrayList<>();
    private IndicatorWrapper indicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SentenceResources.LayoutRes2.biz_sentence_fragment_home_course,container,false);

        learnLayout = view.findViewById(SentenceResources.IdRes2.layout_home_course_learn);
        chooseLayout = view.findViewById(SentenceResources.IdRes2.layout_home_course_choose);
        helpLayout = view.findViewById(SentenceResources.IdRes2.layout_home_course_learn_help);

        coverImage = (ImageView) view.findViewById(SentenceResources.IdRes2.image_home_course_cover );
        coverImage.setOnClickListener(this);

        bookTitle = (TextView) view.findViewById(SentenceResources.IdRes2.text_home_course_book_title);
        progressBar = (CircleProgressBar) view.findViewById(SentenceResources.IdRes2.pb_home_course_book);
        progressText = (TextView) view.findViewById(SentenceResources.IdRes2.tv_home_course_boob_progress_indicator);
        studyingIcon = (ImageView) view.findViewById(SentenceResources.IdRes2.iv_home_course_studying);

        view.findViewById(SentenceResources.IdRes2.btn_home_course_my_lesson).setOnClickListener(this);
        view.findViewById(SentenceResources.IdRes2.btn_home_course_all_lesson).setOnClickListener(this);
        view.findViewById(SentenceResources.IdRes2.btn_choose_course).setOnClickListener(this);
        view.findViewById(SentenceResources.IdRes2.btn_home_course_help_container).setOnClickListener(this);
        view.findViewById(SentenceResources.IdRes2.btn_home_course_help_close_container).setOnClickListener(this);
        view.findViewById(SentenceResources.IdRes2.btn_home_course_help_more).setOnClickListener(this);

        indicator = (IndicatorWrapper) view.findViewById(SentenceResources.IdRes2.indicator_wrapper);
        // The failure indicator's retry runs the whole load again.
        indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadBooks();
            }
        });
        // Paired with the unregister call in onDestroyView, so each view lifetime registers once.
        EventBusUtils.register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading on every switch to this page keeps the progress current after the user studies
        // in other tabs.
        if (isVisibleToUser) {
            loadBooks();
        }
    }

    private void loadBooks() {
        // activeBook is cleared before the request so a book that is no longer active is not kept.
        // If the request fails it stays null, while userBooks keeps the previous list.
        activeBook = null;
        BookApiClient.getInstance(getContext()).getUserBooks()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<List<UserBook>>() {
                    @Override
                    public void onSuccess (List<UserBook>result){
                        showBooks(result);
                    }

                    @Override
                    public void onFailure (RespException error){
                        showLoadFailure();
                    }

                    public void showBooks (List<UserBook> data) {
                        userBooks.clear();
                        userBooks.addAll(data);
                        // Only the first active book is taken. For example, with books A
                        // (inactive), B (active) and C (active), activeBook becomes B.
                        for (UserBook book : data) {
                            if (book.isActive) {
                                activeBook = book;
                                break;
                            }
                        }
                        refreshView();
                    }
                });
    }

    /**
     * 刷新UI
     */
    private void refreshView() {
        // Every field is reset and both layouts are hidden first, so nothing from the previous
        // book stays on screen.
        bookTitle.setText("");
        progressText.setText("");
        coverImage.setImageDrawable(null);

        learnLayout.setVisibility(View.GONE);
        chooseLayout.setVisibility(View.GONE);
        studyingIcon.setVisibility(View.GONE);

        // The choose prompt shows only when the list is empty. Any loaded book shows the card,
        // even when none is active.
        if (activeBook == null && userBooks.size() <= 0) {
            showChooseCourse();
        } else {
            showActiveBook();
        }
    }

    /**
     * 显示正在学习的课程
     */
    private void showActiveBook() {
        learnLayout.setVisibility(View.VISIBLE);
        UserBook userBook;
        if (activeBook != null) {
            userBook = activeBook;
            studyingIcon.setVisibility(View.VISIBLE);
        } else if (userBooks.size() > 0) {//取列表中的第一本
            userBook = userBooks.get(0);
            studyingIcon.setVisibility(View.GONE);
        } else {
            return;
        }
        ImageLoader.from(this).target(coverImage).url(userBook.bookInfo.bigCoverUrl).start();
        bookTitle.setText(userBook.bookInfo.title);
        int finishedArticles = userBook.numFinishedArticles;

        // The counts are shown as finished/total, and the circle's maximum is the article count.
        // For example, 3 of 12 articles shows "3/12" and fills the circle to 3 of 12.
        progressText.setText(String.format("%s/%s", finishedArticles, userBook.bookInfo.numArticles));
        progressBar.setMax(userBook.bookInfo.numArticles);
        progressBar.setProgress(finishedArticles);
    }

    /**
     * 显示选择课程
     */
    private void showChooseCourse(){
        chooseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 页面加载失败
     */
    private void showLoadFailure(){
        if (indicator != null) {
            indicator.showFailure();
        }
    }

    @Override
    public void onClick(View v) {
        if (isActivityAlive()) {//Activity已经被销毁，没有响应的必要
            int id = v.getId();
            //选择课程
            if (id == SentenceResources.IdRes2.btn_choose_course) {
                openAllBooks();
            } else if (id == SentenceResources.IdRes2.btn_home_course_all_lesson) {//全部课程
                openAllBookActivity();
            } else if (id == SentenceResources.IdRes2.btn_home_course_my_lesson) {//我的课程
                openMyBooks();
            } else if (id == SentenceResources.IdRes2.btn_home_course_help_container) {//显示帮助文档
                showHelp();
            } else if (id == SentenceResources.IdRes2.btn_home_course_help_close_container) {//关闭帮助文档
                hideHelp();
            } else if (id == SentenceResources.IdRes2.btn_home_course_help_more) {//前往帮助网页
                openHelpPage();
            } else if (id == SentenceResources.IdRes2.image_home_course_cover) {//打开课程详情页
                openBookDetail();
            }
        }
    }

    /**
     * 打开课程详情页
     */
    private void openBookDetail(){
        // Picks the same book as showActiveBook and updates the studying icon the same way. The
        // detail page is started with request code 101, and onActivityResult only calls the
        // superclass.
        UserBook userBook;
        if (activeBook != null) {
            userBook = activeBook;
            studyingIcon.setVisibility(View.VISIBLE);
        } else if (userBooks.size() > 0) {
            userBook = userBooks.get(0);
            studyingIcon.setVisibility(View.GONE);
        }else{
            return;
        }
        startActivityForResult(BookDetailActivity.createIntent(getContext(), userBook.bookInfo.id, true), 101);
    }

    /**
     * 打开全部课程页面
     */
    private void openAllBooks() {
        Intent intent = AllBookActivity.newIntent(getActivity());
        getActivity().startActivity(intent);
    }

    /**
     * 打开我的课程页面
     * */
    private void openMyBooks(){
        Intent intent =new Intent(getActivity(), MyBookActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 打开全部课程页面
     * */
    private void openAllBookActivity() {
        Intent intent = new Intent(getActivity(), AllBookActivity.class);
        startActivity(intent);
    }

    /**
     * 打开帮助界面
     */
    private void showHelp(){
        // The panel is only shown when it is not already visible. It is made visible and brought
        // to front before it slides up from learnLayout's height to 0 over 300 ms.
        if (helpLayout.getVisibility() != View.VISIBLE) {
            helpLayout.setVisibility(View.VISIBLE);
            helpLayout.bringToFront();
            AnimationHelper.animateTranslationY(helpLayout, learnLayout.getHeight(), 0, 300);
        }
    }

    /**
     * 关闭帮助界面
     */
    private void hideHelp(){
        // The panel slides down by learnLayout's height over 300 ms. It is hidden only in
        // onAnimationEnd, so it stays drawn while it moves. INVISIBLE keeps its layout space.
        helpLayout.bringToFront();
        AnimationHelper.animateTranslationY(helpLayout, 0, learnLayout.getHeight(), 300, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                helpLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 打开帮助网页
     */
    private void openHelpPage(){
        // The help page opens in the app's web page screen with the default web view handler.
        Intent intent = new WebPageIntentBuilder(getActivity())
                .setUrl("https://www.sentence-app.example/web/help/category")
                .setHandler(DefaultWebViewListener.class)
                .build();
        getActivity().startActivity(intent);
    }

    /**
     * The event bus delivers this on the main thread. Other counts leave the shown data unchanged.
     */
    public void onEventMainThread(ReviewCountEvent event) {
        //数目等于默认值时，重新拉取数据
        if (event.getCount() == ReviewCountEvent.defaultCount) {
            loadBooks();
        }
    }
}
