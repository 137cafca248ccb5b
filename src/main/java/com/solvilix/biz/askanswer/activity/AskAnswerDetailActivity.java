/*
 * Shows one answer and its paged comments. The answer travels in the intent as Gson JSON and is
 * parsed back in onCreate to fill the question and body. Its id then drives every comment request.
 * LoadingRecyclerView asks the PagedLoadPresenter for each page. onRefreshSuccess replaces the
 * adapter's comments, onMoreSuccess appends to them, and countItems and parseTotal give the page
 * size and the total.
 */
package com.solvilix.biz.askanswer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvilix.biz.ask.answer.sdk.AskAnswer;
import com.solvilix.biz.ask.answer.sdk.AskAnswerCommentPage;
import com.solvilix.biz.askanswer.R;
import com.solvilix.biz.askanswer.a.CommentAdapter;
import com.solvilix.biz.askanswer.http.AskAnswerRepository;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;
import rx.Subscription;

/**
 * One answer with its question and its paged comments.
 */
public class AskAnswerDetailActivity extends BizActivity {

    /**
     * Serializes the whole AskAnswer into the "answer" extra, which onCreate reads back under the
     * same key.
     */
    public static Intent createIntent(Context context, AskAnswer askAnswer) {
        return new Intent(context, AskAnswerDetailActivity.class).putExtra("answer", new Gson().toJson(askAnswer));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_ask_answer_activity_ask_answer_detail);
        // Needs the extra that createIntent sets; Gson's fromJson of a missing extra yields null.
        final AskAnswer askAnswer = new Gson().fromJson(getIntent().getStringExtra("answer"), AskAnswer.class);
        ((TextView) findViewById(R.id.question_title)).setText(askAnswer.question);
        ((TextView) findViewById(R.id.question_answer)).setText(askAnswer.body);

        // Starts out empty; the comments arrive through the presenter set below.
        final CommentAdapter adapter = new CommentAdapter(this, null);
        LoadingRecyclerView commentList = (LoadingRecyclerView) findViewById(R.id.comment_list);
        commentList.setAdapter(adapter);
        commentList.setListener(new PagedLoadPresenter<AskAnswerCommentPage>() {
            @Override
            public Observable<AskAnswerCommentPage> createRequest(int page) {
                // The page number comes from LoadingRecyclerView, and the DESTROY binding drops
                // any response that arrives after the screen is gone.
                return AskAnswerRepository.getInstance(AskAnswerDetailActivity.this)
                        .fetchCommentList(askAnswer.id, page)
                        .compose(AskAnswerDetailActivity.this.<AskAnswerCommentPage>bindUntilEvent(ActivityEvent.DESTROY));
            }

            @Override
            public void addSubscription(Subscription subscription) {
            }

            @Override
            public void onRefreshSuccess(AskAnswerCommentPage page) {
                adapter.setData(page.objects);
            }

            @Override
            public void onMoreSuccess(AskAnswerCommentPage page) {
                adapter.addData(page.objects);
            }

            @Override
            public int countItems(AskAnswerCommentPage page) {
                // Counts the comments on this page, which the list weighs against the server's
                // total from parseTotal.
                return page.objects.size();
            }

            @Override
            public int parseTotal(AskAnswerCommentPage page) {
                return page.total;
            }
        });
        // Requests the first page as soon as the views are set up.
        commentList.refresh();
    }
}
