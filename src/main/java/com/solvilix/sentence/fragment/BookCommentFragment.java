/*
 * Shows the comments on a book inside BookDetailActivity, with the current user's own comment
 * first. Loading starts with the user's own comment. loadComments fetches the full list only after
 * that request returns data, or fails with a 404 data error. showComments then merges the two
 * lists, drops the server's copy of the user's comment, toggles the empty text and writes the
 * server's comment count into the activity's tab badge. A footer stays under the list until the
 * comment request ends, whether it succeeds or fails.
 */
package com.solvilix.sentence.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.activity.BookDetailActivity;
import com.solvilix.sentence.adapter.CommentAdapter;
import com.solvilix.sentence.common.SentenceBase;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.solvilix.sentence.model.UserComment;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程评论列表
 *
 * @see com.solvilix.sentence.activity.BookDetailActivity
 */
public class BookCommentFragment extends SentenceBase {

    private CommentAdapter adapter;
    private View footerView;
    private TextView emptyText;

    /**
     * Set in onAttach by a cast, so attaching to any activity that is not a BookDetailActivity
     * throws ClassCastException.
     */
    private BookDetailActivity activity;
    private ListView commentList;

    /**
     * Set only by showMyComment. It stays null when the user has not commented or that request
     * failed.
     */
    private UserComment myComment;
    /**
     * The merged list passed to the adapter. It is cleared and rebuilt on each successful load
     * that has data.
     */
    private List<UserComment> comments = new ArrayList<>();

    public static BookCommentFragment newInstance(long id) {
        BookCommentFragment fragment = new BookCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("book_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BookDetailActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SentenceResources.LayoutRes2.biz_sentence_fragment_book_comment, container, false);
        footerView = LayoutInflater.from(getActivity()).inflate(
                SentenceResources.LayoutRes2.biz_sentence_footer_book_articles, null);
        emptyText = (TextView) view.findViewById(SentenceResources.IdRes2.empty_text);
        commentList = (ListView) view.findViewById(SentenceResources.IdRes2.book_comment_list);
        adapter = new CommentAdapter(getActivity());
        // The footer is added before setAdapter so it shows while the comments load. Both outcomes
        // of loadComments remove it.
        commentList.addFooterView(footerView);
        commentList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long id = getArguments().getLong("book_id");
        loadMyComment(id);
    }

    public void loadComments(long id) {
        // loadComments runs from a callback, so the activity may already be gone and the request
        // is then skipped.
        if (!isActivityAlive()) {
            return;
        }
        BookApiClient.getInstance(getContext()).getBookComments(id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<List<UserComment>>() {
                    @Override
                    public void onSuccess(List<UserComment> result) {
                        showComments(result);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The footer is removed before error handling so it never outlives a
                        // failed request.
                        commentList.removeFooterView(footerView);
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }

                    public void showComments(List<UserComment> data) {
                        commentList.removeFooterView(footerView);
                        if (!isActivityAlive()) {
                            return;
                        }
                        // With null data only the footer is removed. The list, empty text and
                        // badge keep their previous state.
                        if (data == null) {
                            return;
                        }
                        comments.clear();
                        if (data.size() > 0) {
                            emptyText.setVisibility(View.GONE);
                            // The user's comment goes first and its server copy is skipped by id.
                            // For example, server ids 7, 3, 9 with myComment id 3 give 3 (own), 7,
                            // 9.
                            if (myComment != null) {
                                comments.add(myComment);
                                for (UserComment item : data) {
                                    if (item.id != myComment.id) {
                                        comments.add(item);
                                    }
                                }
                            } else {
                                comments.addAll(data);
                            }
                            adapter.setComments(comments);
                        } else {
                            // An empty response only shows the empty text. The adapter is not
                            // updated.
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        // The badge uses the raw server list size, not the merged list. For
                        // example, three comments on the server put 3 in the parentheses of tab 2.
                        activity.setTabBadge(2, "评论(" + data.size() + ")");
                    }
                });
    }

    /**
     * Starts the load chain. Only a result with data, or a 404 data error, leads on to
     * loadComments.
     */
    private void loadMyComment(final long id) {
        BookApiClient.getInstance(getContext()).getUserComment(id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<UserComment>() {
                    @Override
                    public void onSuccess(UserComment result) {
                        showMyComment(result);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // 404 自己未评论，可继续加载课程评论列表
                        if (!handleRespException(error)) {
                            // Any other error that handleRespException does not handle ends the
                            // chain with a toast, and the list is never loaded.
                            if (isDataError404(error)) {
                                loadComments(id);
                            } else {
                                showToast(error.getMessage());
                            }
                        }
                    }

                    public void showMyComment(UserComment data) {
                        // A null result sets nothing and does not load the list.
                        if (data != null) {
                            myComment = data;
                            loadComments(id);
                        }
                    }
                });
    }
}
