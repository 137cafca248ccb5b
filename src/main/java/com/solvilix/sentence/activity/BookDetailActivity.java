/*
 * Shows one book's detail screen: a header whose price, status text and action buttons depend on
 * the loaded BookState, above a pager with three tabs. onCreate reads book_id and is_user_book
 * from the intent, builds the pager and tabs, then calls loadUserBook or loadBook. Each successful
 * load replaces bookState, rebinds the header through BookHeaderHolder.bindBook and runs every
 * registered SyncCallback. Header buttons start the try, switch, reset, delete, buy or redeem
 * actions, and the ones that change the book call notifyBookChanged. When the intent action is
 * init_book, notifyBookChanged also fetches the check-in date, opens the home screen and finishes.
 */
package com.solvilix.sentence.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonElement;
import com.solvilix.base.http.HttpUrlBuilder;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.cview.slidingtab.SlidingTabLayout;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.sentence.R;
import com.solvilix.sentence.adapter.ArticleAdapter;
import com.solvilix.sentence.article.SyncCallback;
import com.solvilix.sentence.article.SyncCallbackRegistry;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.common.SentenceBase;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.solvilix.sentence.event.ReviewCountEvent;
import com.solvilix.sentence.fragment.BookArticlesFragment;
import com.solvilix.sentence.fragment.BookCommentFragment;
import com.solvilix.sentence.fragment.BookDescriptionFragment;
import com.solvilix.sentence.fragment.PaymentFragment;
import com.solvilix.sentence.model.Book;
import com.solvilix.sentence.model.BookState;
import com.solvilix.sentence.model.UserBook;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements ArticleAdapter.IndicatorHost and SyncCallbackRegistry, so code that holds this
 * activity can ask whether indicators are hidden and can register callbacks that run after each
 * load.
 */
public class BookDetailActivity extends SentenceActivity implements ArticleAdapter.IndicatorHost,
        SyncCallbackRegistry {
    private long bookId;
    private boolean isUserBook;
    private BookPagerAdapter pagerAdapter;
    private BookHeaderHolder headerHolder;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Null until the first load succeeds; bindBook, isIndicatorHidden and the action handlers all
     * read it.
     */
    private BookState bookState;
    private RequestManager imageManager;
    /**
     * True only when the launching intent's action is "init_book"; it is set once in onCreate.
     */
    private boolean initBook;
    /**
     * Entries are never removed. Every successful load runs all of them in registration order, and
     * a listener registered twice runs twice.
     */
    private List<SyncCallback> listeners = new ArrayList<>();
    /**
     * Null until onCreateOptionsMenu runs, so every header bind checks it before changing
     * visibility.
     */
    private MenuItem deleteMenuItem;

    /**
     * Serves a fixed set of three pages. bookId and isUserBook are copied in the constructor, so
     * later changes to the activity's fields do not reach the pages.
     */
    private class BookPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles = new String[]{"目录", "简介", "评论"};
        private long bookId;
        private boolean isUserBook;

        public BookPagerAdapter(FragmentManager fm, long bookId, boolean isUserBook) {
            super(fm);
            this.bookId = bookId;
            this.isUserBook = isUserBook;
        }

        @Override
        public int getCount() {
            // Must match the length of titles, or getPageTitle would index past the end of the
            // array.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0..2 would return null; getCount keeps the pager within that
            // range.
            SentenceBase fragment = null;
            switch (position) {
                case 0:
                    // Only the article list page receives isUserBook.
                    fragment = BookArticlesFragment.newInstance(bookId, isUserBook);
                    break;
                case 1:
                    fragment = BookDescriptionFragment.newInstance(bookId);
                    break;
                case 2:
                    fragment = BookCommentFragment.newInstance(bookId);
                    break;
            }
            return fragment;
        }

    }

    /**
     * 课程的头部信息控件
     */
    private class BookHeaderHolder {
        private TextView titleView;
        private ImageView coverView;
        private TextView priceLabelView;
        private TextView priceView;
        private TextView statusView;
        private Button greenButton;
        private Button whiteButton;
        private Button exchangeButton;
        private Button learnButton;
        private LinearLayout buttonContainer;

        /**
         * Looks up every header view once, inside the book_header view passed from onCreate.
         */
        public BookHeaderHolder(View root) {
            titleView = (TextView) root.findViewById(R.id.title);
            coverView = (ImageView) root.findViewById(R.id.cover);
            priceLabelView = (TextView) root.findViewById(R.id.price_label);
            priceView = (TextView) root.findViewById(R.id.price);
            statusView = (TextView) root.findViewById(R.id.book_status);
            greenButton = (Button) root.findViewById(R.id.btn_green);
            whiteButton = (Button) root.findViewById(R.id.btn_white);
            exchangeButton = (Button) root.findViewById(R.id.btn_white_exchange);
            learnButton = (Button) root.findViewById(R.id.btn_green_learn);
            buttonContainer = (LinearLayout) root.findViewById(R.id.button_container);
        }

        /**
         * Each listener is created once per holder. The bind methods attach them to buttons, so a
         * button runs whichever listener the latest bind gave it.
         */
        private View.OnClickListener switchListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchBook();
            }
        };

        private View.OnClickListener learnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                learnAndFinish();
            }
        };

        private View.OnClickListener addBookListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBook();
            }
        };

        private View.OnClickListener redeemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the redeem web page with request code 18. onActivityResult reloads the
                // book for that code, so the header reflects a redemption.
                String url = HttpUrlBuilder.getAbsoluteUrl("/redeem_code/redeem/");
                Intent intent = new WebPageIntentBuilder(BookDetailActivity.this)
                        .setUrl(url)
                        .setHandler(DefaultWebViewListener.class).build();
                startActivityForResult(intent, 18);
            }
        };

        private View.OnClickListener buyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBuyDialog();
            }
        };

        private View.OnClickListener resetListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResetDialog();
            }
        };

        /**
         * Hides the price, the label and all four buttons, clears the status text, and hides the
         * delete item if the menu already exists. The cover and title keep their previous values
         * until the next bind overwrites them.
         */
        private void resetViews() {
            priceLabelView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            statusView.setText("");
            greenButton.setVisibility(View.GONE);
            whiteButton.setVisibility(View.GONE);
            exchangeButton.setVisibility(View.GONE);
            learnButton.setVisibility(View.GONE);
            if (deleteMenuItem != null) {
                deleteMenuItem.setVisible(false);
            }
        }

        /**
         * With a null bookState every control stays hidden. Reset runs first so that controls from
         * an earlier state do not linger. The width update runs last because it counts the buttons
         * left visible.
         */
        private void bindBook() {
            resetViews();
            if (bookState != null) {
                if (bookState.hasUserBook) {
                    bindUserBook();
                } else {
                    bindUnpurchased();
                }
                updateButtonWidth();
            }
        }

        /**
         * Sizes the button row by the number of visible buttons: 0 or 1 gives width46, 2 gives
         * width100, and 3 or more fills the parent. For example, an unpurchased book with redeem
         * enabled shows the exchange, green and white buttons, so the count is 3 and the row
         * becomes MATCH_PARENT. The cast requires the container's parent to be a RelativeLayout.
         */
        private void updateButtonWidth() {
            int count = 0;
            if (whiteButton.getVisibility() == View.VISIBLE) {
                count++;
            }
            if (exchangeButton.getVisibility() == View.VISIBLE) {
                count++;
            }
            if (learnButton.getVisibility() == View.VISIBLE) {
                count++;
            }
            if (greenButton.getVisibility() == View.VISIBLE) {
                count++;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonContainer
                    .getLayoutParams();
            if (count <= 1) {
                params.width = (int) getResources().getDimension(R.dimen.width46);
            } else if (count == 2) {
                params.width = (int) getResources().getDimension(R.dimen.width100);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            buttonContainer.setLayoutParams(params);
            buttonContainer.invalidate();
        }

        /**
         * Used for a book with no user copy: it shows the cover, title and formatted price, the
         * buy button, the white button that adds the book as a trial, and the redeem button only
         * if redeem is enabled.
         */
        private void bindUnpurchased() {
            coverView.setVisibility(View.VISIBLE);
            ImageLoader.from(imageManager).view(coverView).url(bookState.book.bigCoverUrl).load();
            titleView.setText(bookState.book.title);
            String priceText = String.format(getResources().getString(R.string.text_ph_price),
                    bookState.book.price);
            priceView.setText(priceText);
            priceView.setVisibility(View.VISIBLE);
            priceLabelView.setVisibility(View.VISIBLE);
            if (bookState.book.redeemEnabled) {
                exchangeButton.setVisibility(View.VISIBLE);
                exchangeButton.setOnClickListener(redeemListener);
            }
            greenButton.setVisibility(View.VISIBLE);
            greenButton.setText(R.string.label_buy_book);
            greenButton.setOnClickListener(buyListener);
            whiteButton.setVisibility(View.VISIBLE);
            whiteButton.setOnClickListener(addBookListener);
        }

        /**
         * Used when a user copy exists. The price and redeem controls appear only while the book
         * is not in the learning state. An added book shows the trial status, delete, buy, and
         * either learn or switch depending on state.active. Otherwise the reviewing and learning
         * checks run one after another. If both held, the learning block runs second, so its
         * status text and green button win.
         */
        private void bindUserBook() {
            coverView.setVisibility(View.VISIBLE);
            ImageLoader.from(imageManager).view(coverView).url(bookState.book.bigCoverUrl).load();
            titleView.setText(bookState.book.title);
            if (!bookState.state.isLearning()) {
                String priceText = String.format(getResources().getString(R.string.text_ph_price),
                        bookState.book.price);
                priceView.setText(priceText);
                priceView.setVisibility(View.VISIBLE);
                priceLabelView.setVisibility(View.VISIBLE);
                if (bookState.book.redeemEnabled) {
                    exchangeButton.setVisibility(View.VISIBLE);
                    exchangeButton.setOnClickListener(redeemListener);
                }
            }

            if (bookState.state.isAdded()) {
                if (deleteMenuItem != null) {
                    deleteMenuItem.setVisible(true);
                }
                // Recorded so that onCreateOptionsMenu can show the delete item when the menu is
                // built after this bind.
                deletable = true;
                statusView.setText(R.string.text_book_status_trying);
                greenButton.setVisibility(View.VISIBLE);
                greenButton.setText(R.string.label_buy_book);
                greenButton.setOnClickListener(buyListener);
                learnButton.setVisibility(View.VISIBLE);
                // An active book goes straight to learning; an inactive one must first be switched
                // to.
                if (bookState.state.active) {
                    learnButton.setText(R.string.label_learn);
                    learnButton.setOnClickListener(learnListener);
                } else {
                    learnButton.setText(R.string.label_switch);
                    learnButton.setOnClickListener(switchListener);
                }
            } else {
                if (bookState.state.isReviewing()) {
                    if (deleteMenuItem != null) {
                        deleteMenuItem.setVisible(true);
                    }
                    deletable = true;
                    statusView.setText(R.string.text_book_status_trial_end);
                    greenButton.setVisibility(View.VISIBLE);
                    greenButton.setText(R.string.label_buy_book);
                    greenButton.setOnClickListener(buyListener);
                }
                if (bookState.state.isLearning()) {
                    // A completed book offers a reset in place of learn or switch.
                    if (bookState.state.isComplete()) {
                        statusView.setText(R.string.label_learn_finished);
                        greenButton.setVisibility(View.VISIBLE);
                        greenButton.setText(R.string.label_learn_reset);
                        greenButton.setOnClickListener(resetListener);
                    } else {
                        if (bookState.state.active) {
                            greenButton.setVisibility(View.VISIBLE);
                            greenButton.setText(R.string.label_learn);
                            greenButton.setOnClickListener(learnListener);
                        } else {
                            greenButton.setVisibility(View.VISIBLE);
                            greenButton.setText(R.string.label_switch);
                            greenButton.setOnClickListener(switchListener);
                        }
                        statusView.setText(R.string.text_book_status_purchased);
                    }
                }
            }
        }
    }

    /**
     * Set true only in bindUserBook and read in onCreateOptionsMenu; it starts false.
     */
    private boolean deletable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_sentence_activity_book_detail);
        imageManager = Glide.with(this);
        // Falls back to -1 when the extra is missing, and that value is passed to the requests
        // unchanged.
        bookId = getIntent().getLongExtra("book_id", -1);
        isUserBook = getIntent().getBooleanExtra("is_user_book", false);
        pagerAdapter = new BookPagerAdapter(getSupportFragmentManager(), bookId, isUserBook);
        viewPager = (ViewPager) findViewById(R.id.viewpager_book);
        // With three pages, a limit of 2 keeps every page alive whichever page is current.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setIndicatorMode(2);
        tabLayout.setTabViewIds(R.layout.biz_sentence_menu_tab, R.id.tab_label);
        tabLayout.setIndicatiorExtraLeft(4);
        tabLayout.setIndicatiorExtraRight(4);
        tabLayout.setViewPager(viewPager);
        headerHolder = new BookHeaderHolder(findViewById(R.id.book_header));
        // The intent's action is read twice. init_book changes what happens after each change, and
        // new_comment opens the comment tab at index 2.
        initBook = "init_book".equals(getIntent().getAction());
        if ("new_comment".equals(getIntent().getAction())) {
            viewPager.setCurrentItem(2);
        }
        // The flag picks the endpoint. The user-book request returns a UserBook, the other returns
        // a Book, and BookState is built from either.
        if (isUserBook) {
            loadUserBook();
        } else {
            loadBook();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_sentence_actionbar_book_detail, menu);
        deleteMenuItem = menu.findItem(R.id.delete);
        if (deleteMenuItem != null) {
            deleteMenuItem.setVisible(deletable);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            showDeleteDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only request code 18, started by the redeem page, triggers a reload; other results are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 18) {
            if (isUserBook) {
                loadUserBook();
            } else {
                loadBook();
            }
        }
    }

    /**
     * Fetches on the io scheduler, delivers on the main thread, and unsubscribes when the activity
     * is destroyed. On failure handleCommonException gets the first chance, and if it returns
     * false the error message is shown as a toast.
     */
    public void loadUserBook() {
        showProgressDialog();
        BookApiClient.getInstance(this).getUserBook(bookId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SBRespHandler<UserBook>() {
            @Override
            public void onSuccess(UserBook userBook) {
                dismissProgressDialog();
                bookState = new BookState(userBook);
                headerHolder.bindBook();
                // Runs after the bind so that the callbacks see the new bookState.
                runListeners();
            }

            @Override
            public void onFailure(RespException error) {
                if (!handleCommonException(error)) {
                    showToast(error.getMessage());
                }
            }
        });
    }

    public void loadBook() {
        showProgressDialog();
        BookApiClient.getInstance(this).getBookDetail(bookId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SBRespHandler<Book>() {
            @Override
            public void onSuccess(Book book) {
                dismissProgressDialog();
                bookState = new BookState(book);
                headerHolder.bindBook();
                runListeners();
            }

            @Override
            public void onFailure(RespException error) {
                if (!handleCommonException(error)) {
                    showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * Requests a trial of the book. On success it marks the local state as added and rebinds
     * without fetching again, so the header switches to the trial layout.
     */
    private void addBook() {
        showProgressDialog();
        BookApiClient.getInstance(this).tryBook(bookId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SBRespHandler<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                dismissProgressDialog();
                showToast(R.string.text_added_try);
                bookState.markAsAdded();
                headerHolder.bindBook();
                notifyBookChanged();
            }

            @Override
            public void onFailure(RespException error) {
                if (!handleCommonException(error)) {
                    showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * 在学课程的时候，设置另一个课程为在学
     */
    private void switchBook() {
        showProgressDialog();
        BookApiClient.getInstance(this).switchBook(bookId).observeOn(AndroidSchedulers
                .mainThread()).subscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SBRespHandler<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                dismissProgressDialog();
                notifyBookChanged();
                if (!initBook) {
                    finish();
                }
            }

            @Override
            public void onFailure(RespException error) {
                if (!handleCommonException(error)) {
                    showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * 回到首页并学习
     */
    private void learnAndFinish() {
        openHomeNormal();
        finish();
    }


    /**
     * Only the positive button starts the reset request; the negative button has no listener and
     * just dismisses the dialog. A successful reset follows the same notify-then-finish rule as
     * switchBook.
     */
    private void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                BookApiClient.getInstance(BookDetailActivity.this).resetBook(bookId).subscribeOn(Schedulers
                        .io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new
                        SBRespHandler<JsonElement>() {
                            @Override
                            public void onSuccess(JsonElement data) {
                                showToast("该课程已被设为重学");
                                dismissProgressDialog();
                                notifyBookChanged();
                                if (!initBook) {
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(RespException error) {
                                if (!handleCommonException(error)) {
                                    showToast(error.getMessage());
                                }
                            }
                        });
            }
        };
        builder.setMessage(R.string.text_reset_book_hint)
                .setPositiveButton(R.string.text_ok, dialogListener)
                .setNegativeButton(R.string.text_review_interpret_alert_cancel, null)
                .show();
    }

    /**
     * Asks before deleting. On success it notifies the change and finishes unless this is the
     * init_book flow.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                BookApiClient.getInstance(BookDetailActivity.this).deleteBook(bookId).subscribeOn(Schedulers
                        .io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new
                        SBRespHandler<JsonElement>() {
                            @Override
                            public void onSuccess(JsonElement data) {
                                notifyBookChanged();
                                if (!initBook) {
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(RespException error) {
                                if (!handleCommonException(error)) {
                                    showToast(error.getMessage());
                                }
                            }
                        });
            }
        };
        builder.setMessage(R.string.text_delete_book_hint)
                .setPositiveButton(R.string.text_ok, dialogListener)
                .setNegativeButton(R.string.text_review_interpret_alert_cancel, null)
                .show();
    }

    /**
     * Reads bookState without a null check. It is reached only from buy buttons, which are bound
     * after a load has set bookState. The payment dialog calls back into onBookPurchased through
     * onPaid.
     */
    public void showBuyDialog() {
        PaymentFragment fragment = PaymentFragment.newInstance(bookState.bookId, bookState.book
                .price, bookState.book.title);
        fragment.setListener(new PaymentFragment.PaymentListener() {
            @Override
            public void onPaid() {
                onBookPurchased();
            }
        });

        fragment.show(getSupportFragmentManager().beginTransaction(), "dialog");
    }

    /**
     * 课程已付费触发的事件
     */
    private void onBookPurchased() {
        bookState.markAsFinished();
        headerHolder.bindBook();
        notifyBookChanged();
    }

    public static Intent createIntent(Context context, long bookId, boolean isUserBook) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("is_user_book", isUserBook);
        return intent;
    }

    /**
     * Always marks the book as a user book and opens on the comment tab.
     */
    public static Intent createNewCommentIntent(Context context, long bookId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("is_user_book", true);
        intent.setAction("new_comment");
        return intent;
    }

    /**
     * The init_book action makes each later change fetch the check-in date and open the home
     * screen.
     */
    public static Intent createInitBookIntent(Context context, long bookId, boolean isUserBook) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("is_user_book", isUserBook);
        intent.setAction("init_book");
        return intent;
    }

    /**
     * Sets result code 101 with bookState serialized as JSON under "book". Each call replaces the
     * earlier result, so the caller receives the latest state. It also posts a ReviewCountEvent
     * with the default count.
     */
    private void notifyBookChanged() {
        Intent intent = new Intent();
        intent.putExtra("book", Model.toJson(bookState));
        setResult(101, intent);
        EventBusUtils.post(new ReviewCountEvent(ReviewCountEvent.defaultCount));
        // 如果是首次初始化课程，获取签到日期后返回首页
        if (initBook) {
            initCheckin();
        }
    }

    /**
     * On success it opens the home screen with the session date and finishes. On failure this
     * screen stays open.
     */
    private void initCheckin() {
        showProgressDialog("正在初始化...");
        BookApiClient.getInstance(this).getCheckinDate().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SBRespHandler<CheckinDate>() {
            @Override
            public void onSuccess(CheckinDate checkinDate) {
                dismissProgressDialog();
                openHomeInit(checkinDate.sessionDate);
                finish();
            }

            @Override
            public void onFailure(RespException error) {
                if (!handleCommonException(error)) {
                    showToast(error.getMessage());
                }
            }
        });
    }

    @Override
    public boolean isIndicatorHidden() {
        // True only when a state is loaded, the screen was opened as a user book and the book is
        // learning. For example, a learning book opened with is_user_book false still returns
        // false.
        return bookState != null ? (isUserBook ? bookState.state.isLearning() : false) : false;
    }

    @Override
    public void registerCallback(SyncCallback listener) {
        listeners.add(listener);
    }

    public void runListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onFinished();
        }
    }

    /**
     * Replaces the title of the tab at index with number. The check on viewPager means tabLayout
     * has been set up, since onCreate assigns both.
     */
    public void setTabBadge(int index, String number) {
        if (viewPager != null) {
            tabLayout.setTabTitle(index, number);
        }
    }
}
