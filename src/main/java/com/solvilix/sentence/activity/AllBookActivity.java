/*
 * Shows the books the user has not yet added and opens a book's detail screen when one is tapped.
 * Loading runs as two chained requests: the user's own books are fetched first into userBookIds,
 * then the full book list is fetched and filtered against that set into books. That filtered list
 * backs the adapter and decides whether the empty view or the list is shown. The two intent flags
 * change navigation: from_sign_up blocks back and home, and either flag makes a successful detail
 * result close this screen instead of pruning the list. Both requests are bound to the activity
 * lifecycle and dropped on destroy.
 */
package com.solvilix.sentence.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.sentence.R;
import com.solvilix.sentence.adapter.BookAdapter;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.solvilix.sentence.model.Book;
import com.solvilix.sentence.model.BookState;
import com.solvilix.sentence.model.UserBook;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 书列表页面
 */
public class AllBookActivity extends SentenceActivity implements AdapterView.OnItemClickListener {
    private IndicatorWrapper indicatorWrapper;
    private LinearLayout emptyView;
    private ListView bookListView;
    /**
     * Ids of books the user already owns; filled before loadBooks runs so the filter sees the
     * whole set.
     */
    private Set<Long> userBookIds = new HashSet<>();
    private BookAdapter adapter;
    /**
     * Books shown in the list, in server order minus owned ones; onItemClick uses the tapped
     * position as a direct index into it, so it has to match what the adapter shows.
     */
    private List<Book> books = new ArrayList<>();
    /**
     * Set from the from_sign_up extra; while true the user cannot leave with back or home and has
     * to pick a book.
     */
    private boolean fromSignUp = false;
    /**
     * Set from the choose_first_book extra, which newIntent always sets; it switches taps to the
     * initial-book detail intent and makes a successful result finish this screen.
     */
    private boolean chooseFirstBook = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_sentence_activity_all_book);
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        emptyView = (LinearLayout) findViewById(R.id.empty_course_list);
        bookListView = (ListView) findViewById(R.id.book_list);
        bookListView.setOnItemClickListener(this);
        adapter = new BookAdapter(this);
        bookListView.setAdapter(adapter);

        fromSignUp = getIntent().getBooleanExtra("from_sign_up", false);
        chooseFirstBook = getIntent().getBooleanExtra("choose_first_book", false);
        // Starts the owned-books request, which in turn triggers loadBooks; the loading indicator
        // stays up across both requests.
        onCheckinSuccess();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        // Only the toolbar home button is intercepted, and only in the sign-up flow; returning
        // true stops the base class from navigating up.
        if (item.getItemId() == android.R.id.home && fromSignUp) {
            showToast("请选择一门课程");
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onBackPressed() {
        if (fromSignUp) {
            showToast("请选择一门课程");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * First step of loading: collects owned book ids, then chains loadBooks. Failures that
     * handleRespException does not take over hide the loader and show the server message, and
     * loadBooks is not reached.
     */
    private void onCheckinSuccess() {
        showLoading();
        BookApiClient.getInstance(this).getUserBooks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<UserBook>>() {
                    @Override
                    public void onSuccess(List<UserBook> userBooks) {
                        handleUserBooks(userBooks);
                    }

                    private void handleUserBooks(List<UserBook> userBooks) {
                        // Cleared before refilling so a repeated load does not keep ids from an
                        // earlier response; a null or empty response leaves the set empty and
                        // every book is shown.
                        userBookIds.clear();
                        if (userBooks != null && userBooks.size() > 0) {
                            for (UserBook userBook : userBooks) {
                                userBookIds.add(userBook.bookId);
                            }
                        }

                        loadBooks();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (!handleRespException(e)) {
                            dismissLoading();
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    private void loadBooks() {
        BookApiClient.getInstance(this).getAllBooks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<Book>>() {
                    @Override
                    public void onSuccess(List<Book> data) {
                        handleBooks(data);
                    }

                    private void handleBooks(List<Book> data) {
                        // A null or empty response leaves books and the views untouched, so
                        // whatever list was there stays on screen; the loader is hidden either
                        // way.
                        if (data != null && data.size() > 0) {
                            books.clear();
                            for (Book book : data) {
                                // Example: owned ids {3, 7} and a response of books 1, 3, 5, 7
                                // leaves books as [1, 5].
                                if (!userBookIds.contains(book.id)) {
                                    books.add(book);
                                }
                            }
                            updateBookList(books);
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (!handleRespException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code onItemClick uses, and only a result code of 101 is acted on; any
        // other pair is ignored.
        if (requestCode == 101 && resultCode == 101) {
            // In the sign-up or first-book flow a successful pick ends the flow, so this screen
            // closes.
            if (fromSignUp || chooseFirstBook) {
                finish();
            } else {
                // The detail screen returns the chosen book as BookState JSON; the first entry
                // with that id is removed so the just-added book drops off the list.
                String json = data.getStringExtra("book");
                if (json != null && books != null) {
                    BookState state = Model.fromJson(json, BookState.class);
                    Iterator<Book> it = books.iterator();
                    while (it.hasNext()) {
                        if (it.next().id == state.bookId) {
                            it.remove();
                            break;
                        }
                    }
                    updateBookList(books);
                }
                // Passes the same result code up so the screen that opened this one can react to
                // the addition.
                setResult(101);
            }
        }
    }

    /**
     * Chooses between the empty view and the list by the books field, not the argument; the
     * argument only gates the update on being non-null.
     */
    private void updateBookList(List<Book> data) {
        if (data != null) {
            if (books.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                bookListView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                bookListView.setVisibility(View.VISIBLE);
                adapter.setBooks(books);
            }
        }
    }

    /**
     * 查看详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores a position outside books, such as a click arriving after the list shrank.
        if (books != null && position < books.size() && position >= 0) {
            Book bk = books.get(position);
            if (!chooseFirstBook && !fromSignUp) {
                startActivityForResult(BookDetailActivity.createIntent(this, bk.id, false), 101);
            } else {
                startActivityForResult(BookDetailActivity.createInitBookIntent(this, bk.id, false), 101);
            }
        }
    }

    /**
     * Always sets choose_first_book, so this factory starts the first-book flow; from_sign_up
     * stays false unless a caller adds it.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, AllBookActivity.class);
        intent.putExtra("choose_first_book", true);
        return intent;
    }

    /**
     * Loading state goes through the indicator wrapper found in onCreate, so these overrides only
     * work after the layout is set.
     */
    @Override
    public void showLoading() {
        indicatorWrapper.showLoading();
    }

    @Override
    public void dismissLoading() {
        indicatorWrapper.hideLoading();
    }
}
