/*
 * Lists the user's books with active ones first, followed by a footer row; a QR code image opens
 * the redeem code page in a web view. The books field is the data the adapter shows, and list
 * clicks and comment clicks index straight into it. loadBooks fills it on create behind the inline
 * indicator; reloadBooks refills it behind a progress dialog after another screen returns.
 * onActivityResult uses the request and result codes to choose between a full reload and marking
 * one book as commented in place.
 */
package com.solvilix.sentence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvilix.base.http.HttpUrlBuilder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.adapter.UserBookAdapter;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.solvilix.sentence.model.UserBook;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyBookActivity extends SentenceActivity implements AdapterView.OnItemClickListener, UserBookAdapter.OnCommentClickListener {

    private ListView bookList;
    private UserBookAdapter bookAdapter;
    private View footerView;
    private ImageView footerQrCodeView;
    private IndicatorWrapper indicatorWrapper;
    private ImageView qrCodeView;
    private RelativeLayout container;
    /**
     * Ordered exactly as displayed, so a position from the list or from the adapter's comment
     * callback picks the matching book.
     */
    private List<UserBook> books = new ArrayList<UserBook>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SentenceResources.LayoutRes2.biz_sentence_activity_my_book);
        indicatorWrapper = (IndicatorWrapper) findViewById(SentenceResources.IdRes2.indicator_wrapper);
        container = (RelativeLayout) findViewById(SentenceResources.IdRes2.container);
        bookList = (ListView) findViewById(SentenceResources.IdRes2.book_list);
        bookList.setOnItemClickListener(this);
        footerView = getLayoutInflater().inflate(SentenceResources.LayoutRes2.biz_sentence_item_userbook_footer, null);
        footerQrCodeView = (ImageView) footerView.findViewById(SentenceResources.IdRes2.img_code_footer);
        qrCodeView = (ImageView) findViewById(SentenceResources.IdRes2.img_code);
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = HttpUrlBuilder.getAbsoluteUrl("/redeem_code/redeem/");
                Intent intent = new WebPageIntentBuilder(MyBookActivity.this)
                        .setUrl(url)
                        .setHandler(DefaultWebViewListener.class)
                        .build();
                // Request code 85 makes any return from the redeem page reload the list, whatever
                // its result.
                startActivityForResult(intent, 85);
            }
        });
        bookAdapter = new UserBookAdapter(this);
        // The footer is added before setAdapter, which ListView required on platform versions
        // before API 19.
        bookList.addFooterView(footerView);
        bookList.setAdapter(bookAdapter);
        loadBooks();
    }


    private void loadBooks() {
        showLoading();
        BookApiClient.getInstance(this).getUserBooks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<UserBook>>() {
                    @Override
                    public void onSuccess(List<UserBook> list) {
                        books.clear();
                        // active books are listed first
                        for (UserBook book : list) {
                            if (book.isActive) {
                                // Inserting each active book at the front reverses their order
                                // among themselves. Server order A (active), B, C (active) becomes
                                // C, A, B.
                                books.add(0, book);
                            } else {
                                books.add(book);
                            }
                        }
                        bookAdapter.setUserBooks(books);
                        hideLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The indicator is hidden on failure too, so the screen does not keep
                        // loading forever.
                        hideLoading();
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Repeats loadBooks' fetch and ordering but uses a progress dialog instead of the indicator.
     * It is called when returning from the detail, all-books or redeem screens.
     */
    private void reloadBooks() {
        showProgressDialog();
        BookApiClient.getInstance(this).getUserBooks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<UserBook>>() {
                    @Override
                    public void onSuccess(List<UserBook> list) {
                        books.clear();
                        for (UserBook book : list) {
                            if (book.isActive) {
                                books.add(0, book);
                            } else {
                                books.add(book);
                            }
                        }
                        bookAdapter.setUserBooks(books);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    // 101: book detail or book list, 85: redeem code page, 51 with result 68: new comment
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // The request and the result must both be 101. Any other result from those screens leaves
        // the list unchanged.
        if (reqCode == 101 && resCode == 101) {
            reloadBooks();
        }
        if (reqCode == 85) {
            reloadBooks();
        }
        if (reqCode == 51 && resCode == 68
                && data != null) {
            // A missing extra gives -1. The loop stops at the first matching book and updates it
            // locally without refetching; if no book matches, nothing changes.
            long bookId = data.getLongExtra("book_id", -1);
            for (UserBook userBook : books) {
                if (userBook.bookId == bookId) {
                    userBook.commented = true;
                    bookAdapter.setUserBooks(books);
                    return;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the end of books, such as the footer row that follows the last
        // book, open AllBookActivity instead of a book's detail.
        if (position < books.size() && position >= 0) {
            Intent intent = BookDetailActivity.createIntent(getApplicationContext(), books.get(position).bookInfo.id, true);
            startActivityForResult(intent, 101);
        } else {
            Intent intent = new Intent(this, AllBookActivity.class);
            startActivityForResult(intent, 101);
        }
    }

    public void showLoading() {
        indicatorWrapper.showIndicator();
    }

    public void hideLoading() {
        indicatorWrapper.hideIndicator();
    }

    @Override
    public void onCommentClick(int position) {
        // The bounds check ignores a position that no longer fits the current books list.
        if (position >= 0 && position < books.size()) {
            Intent intent = NewBookCommentActivity.newIntent(this, books.get(position).bookId);
            startActivityForResult(intent, 51);
        }
    }

}
