/*
 * Shows a paged list of scene examples for one vocabulary item and lets the user vote on them or
 * open a detail screen. onCreate wires the adapter callbacks and hands listListener to the
 * LoadingRecyclerView. Refresh and load-more requests go through fetchExamples and land in
 * appendExamples, which keeps examples and loadedIds in step so each id appears once. Vote and
 * cancel requests update the same list and notify the adapter on the main thread. Event-bus
 * registration in onCreate, paired with unregistration in onDestroy, lets vote results posted
 * elsewhere patch matching rows.
 */
package com.solvilix.words.learning.scene.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.SceneExampleCommentService;
import com.solvilix.words.common.model.SceneExample;
import com.solvilix.words.common.model.SceneExamplePage;
import com.solvilix.words.learning.scene.common.event.SceneExampleListCloseEvent;
import com.solvilix.words.learning.scene.common.event.SceneExampleVoteResult;
import com.solvilix.words.learning.scene.detail.SceneExampleDetailActivity;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SceneExampleListActivity extends WordsActivity {
    /**
     * Holds the page-load subscriptions that listListener hands over, so onDestroy can clear them.
     * Vote requests are not added here, because bindUntilEvent ends them instead.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Ids already present in examples, checked by appendExamples to drop repeats, so the two
     * collections must always be cleared or edited together.
     */
    private Set<String> loadedIds = new HashSet<>();
    /**
     * The single list passed to the adapter; each change here is followed by setData or a notify
     * call.
     */
    private List<SceneExample> examples = new ArrayList<>();

    private SceneExampleAdapter adapter;

    private CardView cardView;

    private long vocabId;

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(com.solvilix.words.R.id.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.solvilix.words.R.layout.activity_scene_example_list);

        // Falls back to -1 when the extra is missing; newIntent writes both keys read here.
        vocabId = getIntent().getLongExtra("vocab_id", -1);
        String content = getIntent().getStringExtra("vocab_content");

        adapter = new SceneExampleAdapter(this);
        adapter.setListener(new SceneExampleAdapter.Listener() {
            @Override
            public void onVoteDown(SceneExample example, int position) {
                voteExample(example, false, position);
            }

            @Override
            public void onVoteUp(SceneExample example, int position) {
                // Up-vote acts as a toggle: a second tap on an already up-voted example cancels
                // the vote, while a down-vote is always sent as a new vote.
                if (example.isVotedUp) {
                    cancelVote(example, position);
                } else {
                    voteExample(example, true, position);
                }
            }

            @Override
            public void onExampleClick(SceneExample sceneExample) {
                // Row and comment taps open the same detail screen and differ only in the final
                // flag, false here and true in onCommentClick. A null example shows a toast
                // instead.
                if (sceneExample != null) {
                    startActivity(SceneExampleDetailActivity.createIntent(SceneExampleListActivity.this, sceneExample, false));
                } else {
                    SceneExampleListActivity.this.showToast("参数有误");
                }
            }

            @Override
            public void onCommentClick(int position,SceneExample sceneExample) {
                if (sceneExample != null) {
                    startActivity(SceneExampleDetailActivity.createIntent(SceneExampleListActivity.this, sceneExample, true));
                } else {
                    SceneExampleListActivity.this.showToast("参数有误");
                }
            }
        });
        LoadingRecyclerView loadingRecyclerView = (LoadingRecyclerView) findViewById(com.solvilix.words.R.id.scene_example_list);
        loadingRecyclerView.setListener(listListener);
        loadingRecyclerView.setAdapter(adapter);
        // With no item animator, the notifyItemChanged calls after a vote redraw the row without a
        // change animation.
        loadingRecyclerView.getView().setItemAnimator(null);
        // Starts the first load, whose result arrives in onRefreshSuccess.
        loadingRecyclerView.refresh();

        TextView textView = (TextView) findViewById(com.solvilix.words.R.id.scene_example_tv_vocab);
        textView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Bold.otf"));
        textView.setText(content);

        cardView = (CardView) findViewById(com.solvilix.words.R.id.scene_example_card_view);
        loadingRecyclerView.setOnScrollChangeCallback(new LoadingRecyclerView.OnScrollChangeCallback() {
            @Override
            public void onScrollChanged(int scrollY) {
                // Elevation follows the scroll offset, capped at 10.
                int y = scrollY > 0 ? scrollY : 0;
                // Worked values: scrollY -5 gives 0, 4 gives 4, and 25 gives 10.
                int elevation = y < 10 ? y : 10;
                cardView.setCardElevation(elevation);
            }
        });

        // Lets onEventMainThread receive SceneExampleVoteResult; it must stay paired with the
        // unregister call in onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes pending page loads so their results are not delivered after the screen is
        // gone.
        subscriptions.clear();
        EventBusUtils.unregister(this);
    }

    /**
     * Bridges LoadingRecyclerView paging to this screen: parseTotal and countItems report page
     * sizes back to the loader, and createRequest receives the offset the loader asks for.
     */
    private PagedLoadPresenter<SceneExamplePage> listListener = new PagedLoadPresenter<SceneExamplePage>() {
        @Override
        public int parseTotal(SceneExamplePage page) {
            return page.total;
        }

        @Override
        public int countItems(SceneExamplePage page) {
            return page.objects.size();
        }

        @Override
        public void onMoreSuccess(SceneExamplePage page) {
            SceneExampleListActivity.this.appendExamples(page.objects);
        }

        @Override
        public void onRefreshSuccess(SceneExamplePage page) {
            SceneExampleListActivity.this.clearExamples();
            // Pushing the emptied list before appending means an empty refresh still clears the
            // screen, since appendExamples returns early without calling setData when a page has
            // no items.
            adapter.setData(examples);
            SceneExampleListActivity.this.appendExamples(page.objects);
        }

        @Override
        public void addSubscription(Subscription subscription) {
            SceneExampleListActivity.this.subscriptions.add(subscription);
        }

        @Override
        public rx.Observable<SceneExamplePage> createRequest(int i) {
            return fetchExamples(i);
        }
    };

    /**
     * Requests one page for vocabId starting at offset; the page size is left to the service.
     */
    public rx.Observable<SceneExamplePage> fetchExamples(int offset) {
        return SceneExampleCommentService.getInstance(com.solvilix.base.android.AppContextHolder.getContext())
                .fetchSceneExamples(vocabId, offset);
    }

    /**
     * Skips ids already loaded, so overlapping pages add each example only once. For example, with
     * loaded ids {a} and incoming [a, b], only b is added. Null or empty input returns without
     * touching the adapter.
     */
    public void appendExamples(List<SceneExample> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (SceneExample sentence : list) {
            if (loadedIds.contains(sentence.id)) {
                continue;
            }
            loadedIds.add(sentence.id);
            examples.add(sentence);
        }
        adapter.setData(examples);
    }

    /**
     * Does not update the adapter; onRefreshSuccess calls setData right after this.
     */
    public void clearExamples() {
        examples.clear();
        loadedIds.clear();
    }

    /**
     * Sends an up- or down-vote and patches local state on success. position is the adapter row
     * captured when the tap happened.
     */
    private void voteExample(SceneExample example, boolean voteUp, int position) {
        SceneExampleCommentService
                .getInstance(this)
                .vote(example.id, voteUp)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        onVoteSuccess((JsonElement) data);
                    }

                    public void onVoteSuccess(JsonElement jsonResult) {
                        // An up-vote clears any down-vote flag, raises the count by one, and
                        // redraws just that row.
                        if (voteUp) {
                            example.isVotedUp = true;
                            example.isVotedDown = false;
                            example.numVoteUp++;
                            adapter.notifyItemChanged(position);
                        } else {
                            // A down-vote takes the example out of the list.
                            int index = examples.indexOf(example);
                            // indexOf relies on SceneExample equality; a -1 result skips the
                            // removal, but setData still runs. Dropping the id from loadedIds lets
                            // a later page add the example again.
                            if (index >= 0) {
                                SceneExample sceneExample = examples.get(index);
                                if (sceneExample != null) {
                                    loadedIds.remove(sceneExample.id);
                                }
                                examples.remove(index);
                            }
                            adapter.setData(examples);
                            SceneExampleListActivity.this.showToast("操作成功");
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // handleRespException gets the first chance at the error, and the message
                        // toast shows only when it returns false.
                        if (!SceneExampleListActivity.this.handleRespException(error)) {
                            SceneExampleListActivity.this.showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Undoes an up-vote. On success it clears the flag and lowers the count by one, for example 5
     * becomes 4, then redraws the row at position.
     */
    private void cancelVote(SceneExample example, int position) {
        SceneExampleCommentService
                .getInstance(this)
                .cancelVoteUp(example.id)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        onCancelSuccess((JsonElement) data);
                    }

                    public void onCancelSuccess(JsonElement jsonResult) {
                        example.isVotedUp = false;
                        example.numVoteUp--;
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!SceneExampleListActivity.this.handleRespException(error)) {
                            SceneExampleListActivity.this.showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Builds the launch intent with the two extras that onCreate reads.
     */
    public static Intent newIntent(Context context, long vocabId, String vocabContent) {
        Intent intent = new Intent(context, SceneExampleListActivity.class);
        intent.putExtra("vocab_content", vocabContent);
        intent.putExtra("vocab_id", vocabId);
        return intent;
    }

    /**
     * Syncs a vote made elsewhere into this list by matching ids with TextUtils.equals. A
     * down-voted example is removed; otherwise both flags and both counts are copied and the whole
     * list is redrawn. Only the first match is handled, and a removed id stays in loadedIds, so
     * later pages skip it.
     */
    public void onEventMainThread(SceneExampleVoteResult result) {
        SceneExample eventSceneExample = result.getExample();
        if (null == eventSceneExample) return;
        for (int i = 0; i < examples.size(); i++) {
            SceneExample sceneExample = examples.get(i);
            if (sceneExample != null && TextUtils.equals(sceneExample.id, eventSceneExample.id)) {
                if (eventSceneExample.isVotedDown) {
                    examples.remove(i);
                    adapter.setData(examples);
                } else {
                    sceneExample.isVotedDown = eventSceneExample.isVotedDown;
                    sceneExample.isVotedUp = eventSceneExample.isVotedUp;
                    sceneExample.numVoteUp = eventSceneExample.numVoteUp;
                    sceneExample.numComment = eventSceneExample.numComment;
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Posts the close event before super handles the back press.
        EventBusUtils.post(new SceneExampleListCloseEvent());
        super.onBackPressed();
    }
}
