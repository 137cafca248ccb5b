/*
 * Shows a paged list of footprint articles. onCreate wires a LoadMoreListener, a load-more footer
 * and the adapter to the list, then requests page 1. Each load fetches the page at pageIndex off
 * the main thread and appends the result on the main thread. The shared articles list is both the
 * adapter's data and the lookup for clicks and event updates, so each change to it is followed by
 * adapter.setData. Between onCreate and onDestroy, favor and comment events bump the counters of
 * matching articles.
 */
package com.solvilix.biz.footprint.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvilix.R2;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.api.service.ArticleApi;
import com.solvilix.biz.common.cview.LoadMoreListener;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.model.FootprintArticlePage;
import com.solvilix.biz.footprint.adapter.FootprintAdapter;
import com.solvilix.biz.misc.event.CommentAddedEvent;
import com.solvilix.biz.misc.event.FavorEvent;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class FootprintActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Next page to request; it starts at 1 and advances after each successful response, even an
     * empty one.
     */
    private int pageIndex = 1;
    private ListView listView;
    private FootprintAdapter adapter;
    private View footerView;
    private LoadMoreListener scrollListener;

    /**
     * All loaded pages in order. No header view is added to the list, so list positions index
     * straight into this list.
     */
    private List<FootprintArticlePage.Article> articles = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R2.layout.biz_activity_footprint);

        listView = (ListView) findViewById(R2.id.footprint_list);
        adapter = new FootprintAdapter(this);

        // Inflated once and reused; addFooter and removeFooter attach and detach this same view as
        // loading starts and ends.
        footerView = LayoutInflater.from(this)
                .inflate(R2.layout.biz_common_item_load_more, null);
        // The footer is shown just before a page is requested and removed when loading finishes or
        // no pages remain.
        scrollListener = new LoadMoreListener() {
            @Override
            protected void onLoadMore() {
                addFooter();
                loadArticles();
            }

            @Override
            protected void onLoadFinished() {
                removeFooter();
            }

            @Override
            protected void onNoMore() {
                removeFooter();
            }
        };

        listView.setOnScrollListener(scrollListener);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views to appear.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The initial load of page 1 runs with the footer already attached, so the footer shows
        // during this request.
        loadArticles();

        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusUtils.unregister(this);
    }

    private void loadArticles() {
        // The request runs on the io scheduler and delivers on the main thread. It is unsubscribed
        // on DESTROY, so the handlers do not run against a destroyed activity.
        ArticleApi.getInstance(this)
                .fetchFootprintArticles(pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<FootprintArticlePage>() {

                    @Override
                    public void onSuccess(FootprintArticlePage data) {
                        handlePage(data);
                    }

                    public void handlePage(FootprintArticlePage page) {
                        // The index advances before the empty check; after pages 1 and 2 load,
                        // pageIndex is 3.
                        pageIndex++;
                        // A null or empty article list marks the listener as having no more pages,
                        // instead of calling finishLoading.
                        if (page.articles != null && !page.articles.isEmpty()) {
                            articles.addAll(page.articles);
                            adapter.setData(articles);
                            scrollListener.finishLoading();
                        } else {
                            scrollListener.markNoMore();
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // pageIndex is left unchanged, so the next load asks for the same page
                        // again. handleCommonException deals with shared error cases, and the
                        // message is toasted only when it returns false.
                        scrollListener.finishLoading();
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void removeFooter() {
        // The footer count check keeps add and remove from attaching or detaching the footer
        // twice.
        if (listView.getFooterViewsCount() > 0 && footerView != null) {
            listView.removeFooterView(footerView);
        }
    }

    private void addFooter() {
        if (listView.getFooterViewsCount() < 1 && footerView != null) {
            listView.addFooterView(footerView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The bounds check keeps a click on the footer, whose position equals articles.size(),
        // from indexing past the list.
        if (position >= 0 && position < articles.size()) {
            startActivity(FootprintDetailsActivity.newIntentForId(this, articles.get(position).id));
        }
    }


    /**
     * The event bus calls this on the main thread. Each article with the matching id gets one more
     * favor, and the adapter is refreshed even if none matched.
     */
    public void onEventMainThread(FavorEvent e) {
        for (FootprintArticlePage.Article article : articles) {
            if (article.id == e.getArticleId()) {
                article.numFavor++;
            }
        }
        adapter.setData(articles);
    }

    /**
     * FootprintCommentActivity posts this after a successful reply, so the comment count shown
     * here stays in step with the comment screen.
     */
    public void onEventMainThread(CommentAddedEvent e) {
        for (FootprintArticlePage.Article article : articles) {
            if (article.id == e.getArticleId()) {
                article.numComments++;
            }
        }
        adapter.setData(articles);
    }


}
