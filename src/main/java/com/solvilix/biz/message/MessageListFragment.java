/*
 * Shows short-message conversations as a list that pages on scroll and supports swipe-to-delete,
 * or a blank view when there are none. Pages come from MessageApi on the IO scheduler and are
 * delivered on the main thread; the subscription is dropped once the fragment is destroyed. Each
 * result goes into the fragment's messages list, which updateListVisibility copies into
 * MessageListAdapter. Scrolling near the end fetches the next page through
 * EndlessAbsListScrollListener and shows a footer row while it loads. Writing a new message
 * restarts the list from page 1, and a user reported from a reply screen loses their conversations
 * from the list. A swipe removal deletes the row locally first and then on the server.
 */
package com.solvilix.biz.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.cview.EndlessAbsListScrollListener;
import com.solvilix.biz.message.http.MessageApi;
import com.solvilix.biz.message.sdk.Message;
import com.solvilix.biz.message.sdk.ShortMessagePage;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 私信列表页面
 *
 */
public class MessageListFragment extends BizBase implements View.OnClickListener,
        AdapterView.OnItemClickListener, MessageListAdapter.OnMessageRemoveListener {

    private View blankView;
    private View loadMoreView;
    private ProgressBar progressBar;
    private MessageListAdapter adapter;
    private EndlessAbsListScrollListener scrollListener;
    private ListViewCompat listView;
    /**
     * Source of truth for the rows; the adapter receives a copy each time updateListVisibility
     * shows the list.
     */
    private List<Message> messages = new ArrayList<>();

    /**
     * Page number requested by the next loadNextPage call. It starts at 1, goes up by one after
     * each successful page and is reset to 2 by reloadMessages.
     */
    private int nextPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_message_fragment_short_message, container, false);
        blankView = view.findViewById(R.id.short_message_blank);
        view.findViewById(R.id.short_message).setOnClickListener(this);

        loadMoreView = inflater.inflate(R.layout.biz_message_common_item_load_more, null);
        // onLoadMore shows the footer and fetches the next page; onLoadFinished and onPaused
        // remove the footer. showNoMore pauses the listener when a page comes back empty, and
        // reloadMessages resumes it.
        scrollListener = new EndlessAbsListScrollListener() {
            @Override
            protected void onLoadMore() {
                addLoadMoreView();
                loadNextPage();
            }

            @Override
            protected void onLoadFinished() {
                // 下一页数据加载完之后
                removeLoadMoreView();
            }

            @Override
            protected void onPaused() {
                removeLoadMoreView();
            }
        };

        adapter = new MessageListAdapter(getActivity(), this);
        listView = (ListViewCompat) view.findViewById(R.id.short_message_list);
        // The footer is added up front, so the first page loads with the loading row already at
        // the bottom.
        listView.addFooterView(loadMoreView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page loads here, once the views exist, while nextPage is still 1.
        loadNextPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.biz_message_actionbar_message, menu);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.biz_message_actionbar_loading_item, null);
        // The loading menu item uses a custom progress bar as its action view; it starts hidden
        // and is shown only while reloadMessages runs.
        MenuItemCompat.setActionView(menu.findItem(R.id.loading), layout);
        progressBar = (ProgressBar) layout.findViewById(R.id.progress);
        hideProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.write_message) {
            // 新建私信
            startActivityForResult(ShortMessageNewActivity.createIntent(getActivity()), 34);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends the page numbered nextPage. An empty page pauses endless scrolling and a non-empty
     * one only ends the current load; in both cases nextPage advances, so after pages 1 and 2 it
     * is 3. A failure ends the load without advancing, so the next attempt asks for the same page.
     */
    private void loadNextPage() {
        MessageApi.getInstance(getActivity())
                .fetchShortMessages(nextPage)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<ShortMessagePage>() {
                    @Override
                    public void onSuccess(ShortMessagePage data) {
                        handlePage(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        finishLoadMore();
                        // The error is toasted only when handleRespException returns false.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }

                    public void handlePage(ShortMessagePage page) {
                        if (page.messages.isEmpty()) {
                            showNoMore();
                        } else {
                            finishLoadMore();
                        }
                        nextPage++;
                        messages.addAll(page.messages);
                        updateListVisibility();
                    }
                });
    }

    /**
     * Replaces the whole list with page 1 and shows the action-bar spinner meanwhile. On success
     * it resumes endless scrolling, which an earlier empty page may have paused, and sets nextPage
     * to 2 because page 1 is already loaded.
     */
    private void reloadMessages() {
        showProgress();
        MessageApi.getInstance(getActivity())
                .fetchShortMessages(1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<ShortMessagePage>() {
                    @Override
                    public void onSuccess(ShortMessagePage data) {
                        handlePage(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        hideProgress();
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }

                    public void handlePage(ShortMessagePage page) {
                        hideProgress();
                        startLoadMore();
                        finishLoadMore();
                        nextPage = 2;
                        messages.clear();
                        messages.addAll(page.messages);
                        updateListVisibility();
                    }
                });
    }

    /**
     * With at least one message, copies the list into the adapter and shows it. With none, it
     * hides the list, shows the blank view and leaves the adapter's rows as they were.
     */
    private void updateListVisibility() {
        if (!messages.isEmpty()) {
            adapter.setMessages(messages);
            // Registers the adapter again as the swipe-removal receiver each time the list is
            // shown.
            listView.setSlideViewRemoveListener(adapter);
            listView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            blankView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Null for the footer row or any position past the data, which makes the click do nothing.
        Message message = adapter.getMessage(position);
        if (message != null) {
            // Clears the unread flag on every local entry with this id, tells the server and
            // refreshes the adapter, so the row shows the read colour before the reply screen
            // opens.
            for (Message msg : messages) {
                if (msg.id == message.id) {
                    msg.isNew = false;
                }
            }
            markMessageRead(message.id);
            // 更新MessageList数据
            adapter.setMessages(messages);
            // 跳转新的Activity
            startActivityForResult(ShortMessageReplyActivity.createIntent(getActivity(), message.subject,
                    message.id, message.participant.username, message.participant.id), 17);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 18 from the reply screen carries the reported user's id under report_userid, with
        // -1 used when the extra is absent. The loop removes every conversation with that
        // participant through the iterator, which allows removal while iterating.
        if (requestCode == 17 && resultCode == 18) {
            long participantId = data.getLongExtra("report_userid", -1L);
            if (messages != null) {
                Iterator<Message> iterator = messages.iterator();
                while (iterator.hasNext()) {
                    Message msg = iterator.next();
                    if (msg.participant.id == participantId) {
                        iterator.remove();
                    }
                }
                updateListVisibility();
            }
        } else if (requestCode == 34 && resultCode == Activity.RESULT_OK) {
            reloadMessages();
        }
    }

    /**
     * Sends the read mark on the IO scheduler and does nothing with the response.
     */
    private void markMessageRead(long messageId) {
        MessageApi.getInstance(getActivity())
                .readShortMessage(messageId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new SBRespHandler<JsonElement>() {
                });
    }

    @Override
    public void onClick(View view) {
        // 新建私信
        startActivityForResult(ShortMessageNewActivity.createIntent(getActivity()), 34);
    }

    @Override
    public void onItemRemove(int position) {
        // The position comes from the adapter, whose rows are a copy of messages; a position out
        // of range is ignored. The row is removed and the list refreshed before the server call,
        // so the screen does not wait for it. Only a successful delete is reported, with a toast.
        if (position >= 0 && position < messages.size()) {
            final Message message = messages.get(position);
            messages.remove(position);
            updateListVisibility();
            logLifecycle("delete short message: " + position + "-" + messages.size());

            MessageApi.getInstance(getActivity())
                    .deleteShortMessage(message.id)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement response) {
                            handleDeleteResult(response);
                        }

                        public void handleDeleteResult(JsonElement data) {
                            showToast("删除成功！");
                        }
                    });
        }
    }

    /**
     * Removes the footer only when one is present, so calls made when nothing is loading do
     * nothing.
     */
    private void removeLoadMoreView() {
        if (listView.getFooterViewsCount() > 0 && loadMoreView != null) {
            listView.removeFooterView(loadMoreView);
        }
    }

    /**
     * Adds the footer only when none is present, so there is never more than one loading row.
     */
    private void addLoadMoreView() {
        if (listView.getFooterViewsCount() < 1 && loadMoreView != null) {
            listView.addFooterView(loadMoreView);
        }
    }

    /**
     * Called when a page comes back empty; the paging helpers below check that the listener exists
     * and then call pause, finishLoading or resume on it.
     */
    private void showNoMore() {
        if (scrollListener != null) {
            scrollListener.pause();
        }
    }

    private void finishLoadMore() {
        if (scrollListener != null) {
            scrollListener.finishLoading();
        }
    }

    private void startLoadMore() {
        if (scrollListener != null) {
            scrollListener.resume();
        }
    }

    /**
     * progressBar exists only after onCreateOptionsMenu, hence the null checks in both progress
     * helpers.
     */
    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
