/*
 * Fetches a book's detail and shows its description, converted from Markdown to HTML and then to
 * styled text. onActivityCreated reads the book id from the arguments and calls loadBook. loadBook
 * shows the loading indicator and hides the progress text once the request ends.
 */
package com.solvilix.sentence.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.utils.MarkdownRenderer;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.common.SentenceBase;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.solvilix.sentence.model.Book;
import com.trello.rxlifecycle.FragmentEvent;

import org.apache.commons.lang.StringUtils;

public class BookDescriptionFragment extends SentenceBase {

    private TextView progressText;
    private TextView descriptionText;

    public static BookDescriptionFragment newInstance(long id) {
        BookDescriptionFragment fragment = new BookDescriptionFragment();
        Bundle args = new Bundle();
        args.putLong("book_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SentenceResources.LayoutRes2.biz_sentence_fragment_book_description, container, false);
        progressText = (TextView) view.findViewById(SentenceResources.IdRes2.progress);
        descriptionText = (TextView) view.findViewById(SentenceResources.IdRes2.desp_content);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long id = getArguments().getLong("book_id");
        loadBook(id);
    }

    /**
     * On success showBook hides the progress text, renders the description and then calls
     * dismissLoading. On failure only the progress text is hidden, and a toast shows the error
     * when handleRespException returns false.
     */
    public void loadBook(long id) {
        showLoading();
        BookApiClient.getInstance(getContext()).getBookDetail(id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<Book>() {
                    @Override
                    public void onSuccess(Book result) {
                        showBook(result);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        progressText.setVisibility(View.GONE);
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }

                    public void showBook(Book data) {
                        progressText.setVisibility(View.GONE);
                        showDescription(data.description);
                        dismissLoading();
                    }
                });
    }

    /**
     * Each step may throw. If either one does, the raw text is shown instead, unless it is null or
     * blank, in which case the view keeps its previous text.
     */
    public void showDescription(String text) {
        try {
            String htmlText = MarkdownRenderer.toHtml(text);
            descriptionText.setText(Html.fromHtml(htmlText));
        } catch (Exception e) {
            // fall back to the raw text
            if (StringUtils.isNotBlank(text)) {
                descriptionText.setText(text);
            }
        }
    }
}
