/*
 * Shows a book's articles in a list, under a header line that gives the book's article and
 * sentence counts. The book id and the user-book flag come from the fragment arguments.
 * onActivityCreated calls loadUserBook or loadBook, and when that detail request succeeds and
 * fills the header it calls loadArticles, so the articles are fetched only after the book detail.
 * The fetched articles go to the adapter and to a local list, which the click listener reads to
 * open the chosen article. Each request runs on the io scheduler, delivers on the main thread and
 * is unsubscribed when the fragment is destroyed.
 */
package com.solvilix.sentence.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.activity.ArticleSentencesActivity;
import com.solvilix.sentence.adapter.ArticleAdapter;
import com.solvilix.sentence.common.SentenceBase;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.solvilix.sentence.model.Article;
import com.solvilix.sentence.model.Book;
import com.solvilix.sentence.model.UserBook;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class BookArticlesFragment extends SentenceBase {

    private ListView articleList;
    private TextView loadingText;
    private View header;

    private ArticleAdapter adapter;

    private long bookId;
    private boolean isUserBook;
    /**
     * Holds the loaded articles in the same order as the adapter. Row i of the list maps to index
     * i - 1 here, because the header takes row 0.
     */
    private List<Article> articles = new ArrayList<>();

    /**
     * Stores the id and flag under the keys that onActivityCreated reads back. onActivityCreated
     * calls getArguments without a null check, so the fragment must be created through this
     * factory.
     */
    public static BookArticlesFragment newInstance(long id, boolean isUserBook) {
        BookArticlesFragment fragment = new BookArticlesFragment();
        Bundle args = new Bundle();
        args.putLong("book_id", id);
        args.putBoolean("is_user_book", isUserBook);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SentenceResources.LayoutRes2.biz_sentence_fragment_book_articles, container, false);
        // The header is inflated with no parent so it can be passed to addHeaderView. It stays
        // invisible until the articles arrive, so the counts never show beside the loading text.
        header = LayoutInflater.from(getActivity()).inflate(SentenceResources.LayoutRes2.biz_sentence_header_book_articles, null);
        header.setVisibility(View.INVISIBLE);
        loadingText = (TextView) view.findViewById(SentenceResources.IdRes2.loading);
        articleList = (ListView) view.findViewById(SentenceResources.IdRes2.articles);
        // The header is added before setAdapter, which older Android versions require for list
        // header views.
        articleList.addHeaderView(header);

        adapter = new ArticleAdapter(getActivity());
        articleList.setAdapter(adapter);
        articleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Clicks on row 0, the header, are ignored. For example, a click on the third row
                // (i = 2) opens articles.get(1). The bounds check also drops clicks that arrive
                // before the articles have loaded.
                if (i != 0) {
                    int position = i - 1;
                    if (position >= 0 && position < articles.size()) {
                        Article article = articles.get(position);
                        // The book id, article id, added flag and title are passed on to the
                        // sentence screen for that article.
                        ArticleSentencesActivity.start(getActivity(), bookId, article.articleId, article.isAdded, article.articleTitle);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bookId is set here, before any request starts, and the click listener reads it later.
        bookId = getArguments().getLong("book_id");
        isUserBook = getArguments().getBoolean("is_user_book");
        // A user book comes from the user-book endpoint, whose counts sit in the nested bookInfo.
        // Any other book uses the plain detail endpoint.
        if (isUserBook) {
            loadUserBook(bookId);
        } else {
            loadBook(bookId);
        }
    }

    /**
     * id is final because the success callback passes it on to loadArticles once the header is
     * filled.
     */
    public void loadUserBook(final long id) {
        BookApiClient.getInstance(getContext()).getUserBook(id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<UserBook>() {
                    @Override
                    public void onSuccess(UserBook result) {
                        showUserBookInfo(result);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // On failure the loading text is hidden and loadArticles is never called,
                        // so the header stays invisible and the list stays empty.
                        // handleRespException gets the error first, and the message is toasted
                        // only when it returns false.
                        loadingText.setVisibility(View.GONE);
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }

                    public void showUserBookInfo(UserBook userBook) {
                        // When the activity is gone the header is not touched and the articles are
                        // not requested.
                        if (!isActivityAlive()) {
                            return;
                        }
                        TextView articleInfo = (TextView) header.findViewById(SentenceResources.IdRes2.book_articles_info);
                        // The resource string takes the article count and then the sentence count,
                        // and the result is parsed as HTML so its markup shows as styling.
                        articleInfo.setText(
                                Html.fromHtml(
                                        getResources().getString(
                                                SentenceResources.StringRes.text_book_articles_info,
                                                userBook.bookInfo.numArticles,
                                                userBook.bookInfo.numSentences
                                        )
                                ),
                                TextView.BufferType.SPANNABLE
                        );
                        loadArticles(id);
                    }
                });
    }

    /**
     * Same flow as loadUserBook, except that the counts are read directly from Book.
     */
    public void loadBook(final long id) {
        BookApiClient.getInstance(getContext()).getBookDetail(id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<Book>() {
                    @Override
                    public void onSuccess(Book result) {
                        showBookInfo(result);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        loadingText.setVisibility(View.GONE);
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }

                    public void showBookInfo(Book book) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        TextView articleInfo = (TextView) header.findViewById(SentenceResources.IdRes2.book_articles_info);
                        articleInfo.setText(
                                Html.fromHtml(
                                        getResources().getString(
                                                SentenceResources.StringRes.text_book_articles_info,
                                                book.numArticles,
                                                book.numSentences
                                        )
                                ),
                                TextView.BufferType.SPANNABLE
                        );
                        loadArticles(id);
                    }
                });
    }

    /**
     * Called only after a successful detail load. On success it swaps the loading text for the
     * header and the list.
     */
    public void loadArticles(long id) {
        BookApiClient.getInstance(getContext()).getBookArticles(id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<List<Article>>() {
                    @Override
                    public void onSuccess(List<Article> result) {
                        showArticles(result);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        loadingText.setVisibility(View.GONE);
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }

                    public void showArticles(List<Article> data) {
                        loadingText.setVisibility(View.GONE);
                        header.setVisibility(View.VISIBLE);
                        // Both the local list and the adapter receive the same data, so click
                        // positions index the articles the adapter shows.
                        articles.addAll(data);
                        adapter.setArticles(data);
                    }
                });
    }
}
