/*
 * Shows a live room's message history as a paged list that grows downward. onCreate reads the room
 * id, maps each view-type code to a renderer class, hands loadListener to the list and calls
 * refresh to start the first fetch. Each request is keyed by the id of the last message received,
 * not by the offset the list passes in. Both refresh and load-more results go through
 * appendMessages, which drops already-seen ids and turns the rest into MessageItems via
 * MessageFactory. Request subscriptions gather in one CompositeSubscription that onDestroy
 * cancels, along with the event bus registration made in onCreate.
 */
package com.solvilix.biz.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.live.R;
import com.solvilix.biz.live.audio.AudioPlayer;
import com.solvilix.biz.live.cview.LiveMessageMenu;
import com.solvilix.biz.live.http.LiveApi;
import com.solvilix.biz.live.messages.MessageAdapter;
import com.solvilix.biz.live.message.adapter.AudioMessageAdapter;
import com.solvilix.biz.live.message.adapter.ImageMessageAdapter;
import com.solvilix.biz.live.message.adapter.TextMessageAdapter;
import com.solvilix.biz.live.message.model.MessageFactory;
import com.solvilix.biz.live.message.model.MessageItem;
import com.solvilix.biz.live.sdk.HistoryLiveMessagePage;
import com.solvilix.biz.live.sdk.LiveMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LiveRecordActivity extends BizActivity {

    private String roomId;
    private String userId;

    private LoadingRecyclerView messageList;
    private LiveMessageMenu messageMenu;

    private MessageAdapter adapter;
    /**
     * Paging cursor sent to fetchHistory. It is null until a non-empty page arrives, then holds
     * that page's last message id. Nothing here resets it, so a later refresh asks for messages
     * after the current cursor.
     */
    private String lastMessageId;

    /**
     * Ids of every message already handed to the factory during this activity's life, so a message
     * that comes back in two pages is shown once.
     */
    private Set<String> seenMessageIds = new HashSet<>();

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_live_activity_live_record);

        setTitle("课堂记录");

        userId = UserStore.getUserIdOrEmpty(this);
        roomId = getIntent().getStringExtra("room_id");

        // Codes follow MessageFactory: odd for messages from others, even for the current user's
        // own. 23 and 24, which the factory gives unsupported messages, get no renderer here.
        adapter = new MessageAdapter();
        adapter.registerRenderer(17, TextMessageAdapter.class);
        adapter.registerRenderer(19, AudioMessageAdapter.class);
        adapter.registerRenderer(21, ImageMessageAdapter.class);
        adapter.registerRenderer(18, TextMessageAdapter.class);
        adapter.registerRenderer(20, AudioMessageAdapter.class);
        adapter.registerRenderer(22, ImageMessageAdapter.class);
        adapter.setListener(new MessageAdapter.MessageAdapterListener() {
            @Override
            public void onReachEnd() {
                // no require
            }

            @Override
            public void onSendText(String text) {
                // The listener is installed before messageMenu is created below, so a callback
                // that arrives first finds it null and does nothing.
                if (messageMenu != null) {
                    messageMenu.send(text);
                }
            }
        });

        messageMenu = new LiveMessageMenu(this);

        messageList = (LoadingRecyclerView) findViewById(R.id.message_list);
        messageList.setAdapter(adapter);

        messageList.setListener(loadListener);
        // The listener must be set first, because refresh fetches through
        // loadListener.createRequest.
        messageList.refresh();

        EventBusUtils.register(this);
    }

    private PagedLoadPresenter<HistoryLiveMessagePage> loadListener
            = new PagedLoadPresenter<HistoryLiveMessagePage>() {
        @Override
        public int parseTotal(HistoryLiveMessagePage response) {
            return totalOf(response);
        }

        @Override
        public int countItems(HistoryLiveMessagePage response) {
            return sizeOf(response);
        }

        @Override
        public void onMoreSuccess(HistoryLiveMessagePage response) {
            onLoadedMore(response);
        }

        @Override
        public void onRefreshSuccess(HistoryLiveMessagePage response) {
            onRefreshed(response);
        }

        @Override
        public void addSubscription(Subscription subscription) {
            subscriptions.add(subscription);
        }

        @Override
        public Observable<HistoryLiveMessagePage> createRequest(int offset) {
            return LiveApi.from(LiveRecordActivity.this)
                    .fetchHistory(roomId, lastMessageId)
                    .doOnNext(new Action1<HistoryLiveMessagePage>() {
                        @Override
                        public void call(HistoryLiveMessagePage page) {
                            updateLastMessageId(page);
                        }

                        // Example: a page with message ids a, b, c sets lastMessageId to c. An
                        // empty page leaves the cursor as it was, so the next request repeats it.
                        public void updateLastMessageId(HistoryLiveMessagePage page) {
                            if (!page.objects.isEmpty()) {
                                int size = page.objects.size();
                                lastMessageId = page.objects.get(size - 1).msg.id;
                            }
                        }
                    });
        }

        public void onRefreshed(HistoryLiveMessagePage page) {
            appendMessages(page.objects);
        }

        public void onLoadedMore(HistoryLiveMessagePage page) {
            appendMessages(page.objects);
        }

        public int sizeOf(HistoryLiveMessagePage response) {
            return response.objects.size();
        }

        public int totalOf(HistoryLiveMessagePage response) {
            return response.total;
        }
    };

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_base);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open message menu first, and only leaves the screen when no menu is
        // showing.
        if (messageMenu != null && messageMenu.isShowing()) {
            messageMenu.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the shared player when the screen is no longer visible, so history audio does not
        // keep playing behind other screens.
        if (AudioPlayer.getInstance() != null) {
            AudioPlayer.getInstance().stop();
        }
    }

    @Override
    protected void onDestroy() {
        // In-flight history requests are cancelled before the activity is torn down, so their
        // callbacks cannot touch the adapter afterwards.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Example: seenMessageIds holds {a}, and messages a, b arrive. Only b is recorded and
     * converted, and the adapter receives one item. An empty or null list, or one where every id
     * was already seen, leaves the adapter untouched.
     */
    private void appendMessages(List<LiveMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            List<MessageItem> messageItems = new ArrayList<>();
            for (LiveMessage message : messages) {
                // 跳过已添加过的消息
                if (!seenMessageIds.contains(message.msg.id)) {
                    seenMessageIds.add(message.msg.id);
                    MessageItem messageItem = MessageFactory.create(message, userId);
                    if (messageItem != null) {
                        messageItems.add(messageItem);
                    }
                }
            }
            if (!messageItems.isEmpty()) {
                adapter.appendMessages(messageItems);
            }
        }
    }

    /**
     * Builds the launch intent. The room id goes under the same "room_id" key that onCreate reads.
     */
    public static Intent newIntent(Context context, String roomId) {
        Intent intent = new Intent(context, LiveRecordActivity.class);
        intent.putExtra("room_id", roomId);
        return intent;
    }

}
