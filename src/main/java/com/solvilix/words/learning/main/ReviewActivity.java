/*
 * Hosts a word review session that ReviewPresenter drives over a ReviewViewImpl. Through
 * TracerHolder the presenter tells the activity whether the easy and search toolbar items should
 * show. Those calls can come before the menu exists, so the wanted states are stored and applied
 * in onCreateOptionsMenu. Sync progress arrives as local broadcasts and is drawn by a DownloadView
 * in the toolbar. Event-bus messages drive the presenter (next word, answer, audio, notes) and the
 * search widget, and some of them set pending flags that make onResume go home. Taps outside the
 * text-entry areas hide the keyboard.
 */
package com.solvilix.words.learning.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget;
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.misc.message.StatusMessage;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.learning.main.items.QuestionList;
import com.solvilix.words.learning.main.items.QuizOptions;
import com.solvilix.words.learning.main.items.QuizState;
import com.solvilix.words.learning.main.items.QuizText;
import com.solvilix.words.learning.main.cview.DownloadView;
import com.solvilix.words.learning.main.presenter.ReviewPresenter;
import com.solvilix.words.learning.main.view.impl.ReviewViewImpl;
import com.solvilix.words.learning.note.event.NoteEvent;
import com.solvilix.words.learning.sync.service.receiver.ReviewServiceReceiver;
import com.solvilix.words.learning.utils.WordsSequenceTracer;

public class ReviewActivity extends WordsActivity {

    /**
     * Position of the last ACTION_DOWN, kept so that ACTION_UP can tell a tap from a drag.
     */
    private float downX;
    private float downY;
    private ReviewPresenter presenter;
    private WordSearchingWidget searchWidget;

    /**
     * Becomes true once onCreateOptionsMenu runs; until then easyItem, searchItem, downloadItem
     * and downloadView are null, so code that touches them checks this flag.
     */
    private boolean menuCreated = false;
    /**
     * These flags are set by StatusMessage events, and if any of them is true the next onResume
     * calls home().
     */
    private boolean pendingLaunchReview = false;
    private boolean pendingLaunchStudy = false;
    private boolean pendingLaunchSummary = false;
    private DownloadView downloadView;
    /**
     * Registered for the sync_progress action in onCreate and unregistered in onDestroy.
     */
    private ReviewServiceReceiver syncReceiver = new ReviewServiceReceiver();
    private ReviewServiceReceiver.ProgressListener syncProgressListener = new ReviewServiceReceiver.ProgressListener() {

        @Override
        public void onProgress(int progress) {
            // Progress that arrives before the menu exists is dropped rather than stored, since
            // there is no view to draw it in.
            if (!menuCreated) {
                return;
            }
            // The first progress update reveals both the action view and its menu item, which
            // start hidden.
            if (downloadView != null && downloadView.getVisibility() != View.VISIBLE) {
                downloadView.setVisibility(View.VISIBLE);
                downloadItem.setVisible(true);
            }
            if (downloadView != null) {
                downloadView.setProgress(progress);
            }
            // Only an exact value of 100 schedules the hide: 99 keeps the view shown, while 100
            // hides the item and view 2000 ms later.
            if (progress == 100) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadItem.setVisible(false);
                        downloadView.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        }
    };

    private MenuItem downloadItem;
    private MenuItem searchItem;
    private MenuItem easyItem;
    /**
     * Wanted visibility of the easy and search items, kept so that onCreateOptionsMenu can apply
     * presenter calls made earlier; easy starts visible and search starts hidden.
     */
    private boolean easyVisible = true;
    private boolean searchVisible;
    private WordsSequenceTracer tracer;

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        EventBusUtils.register(this);
        // Created before the holder is set, so TracerHolder.getTracer returns this instance.
        tracer = new WordsSequenceTracer(this);
        searchWidget = new WordSearchingWidget.Builder(this)
                .setPresenter(new WordSearchPresenter())
                .setListener(new WordSearchingWidget.Listener() {
                    @Override
                    public void onShow(View view) {
                    }

                    @Override
                    public void onHide(View view) {
                    }

                    @Override
                    public void onDismiss(View view) {
                        // Closing the search widget posts a QuestionList event on the event bus.
                        EventBusUtils.post(new QuestionList());
                    }
                }).build();
        syncReceiver.setListener(syncProgressListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sync_progress");
        //注册本地广播
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, intentFilter);

        // Defaults to 1 when the intent has no review_type; newReviewIntent sets 2 and
        // newSpecialReviewIntent sets 3, and the value goes to showProgress.
        int reviewType = getIntent().getIntExtra("review_type", 1);
        ReviewViewImpl view = new ReviewViewImpl(this, findViewById(R.id.root));
        presenter = new ReviewPresenter();
        presenter.setTracerHolder(new ReviewPresenter.TracerHolder() {
            @Override
            public void setTracerVisible(boolean visible) {
                easyVisible = visible;
                if (menuCreated) {
                    easyItem.setVisible(visible);
                }
            }

            @Override
            public WordsSequenceTracer getTracer() {
                return tracer;
            }

            @Override
            public void setTracerEnabled(boolean enabled) {
                searchVisible = enabled;
                if (menuCreated) {
                    searchItem.setVisible(enabled);
                }
            }
        });
        // The holder is set before start, so any visibility calls the presenter makes from then on
        // are recorded in easyVisible and searchVisible.
        presenter.attachPlugin(view);
        presenter.start();
        presenter.showProgress(reviewType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_review, menu);
        // From here the stored visibility flags are applied to the freshly found items.
        menuCreated = true;
        easyItem = menu.findItem(R.id.easy);
        easyItem.setVisible(easyVisible);
        searchItem = menu.findItem(R.id.search);
        searchItem.setVisible(searchVisible);
        downloadItem = menu.findItem(R.id.download);
        // The download item and its view start hidden and appear only when the sync listener
        // receives progress.
        downloadItem.setVisible(false);
        // The action view is inflated from download_item, and its root is a LinearLayout that
        // holds the DownloadView.
        MenuItemCompat.setActionView(downloadItem, R.layout.download_item);
        LinearLayout view = (LinearLayout) MenuItemCompat.getActionView(downloadItem);
        downloadView = (DownloadView) view.findViewById(R.id.download_view);
        downloadView.setVisibility(View.GONE);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.search:
                presenter.showReview();
                break;
            case R.id.easy:
                presenter.showLoading();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search widget. Once the presenter reports completion, it does
        // nothing here. Otherwise it shows a saving message and calls refreshWordView.
        // super.onBackPressed is not called in this method.
        if (dismissSearchWidget()) {
        } else if (presenter.isCompleted()) {
        } else {
            showLoadingMessage("正在保存数据...");
            presenter.refreshWordView();
        }
    }

    /**
     * Returns true only when it actually hid the widget, which lets onBackPressed treat the press
     * as consumed.
     */
    private boolean dismissSearchWidget() {
        if (searchWidget != null && !searchWidget.isHidden()) {
            searchWidget.hide();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any pending launch flag set by a StatusMessage makes resume go to home().
        if (pendingLaunchReview || pendingLaunchStudy || pendingLaunchSummary) {
            home();
        } else {
            pendingLaunchReview = false;
            pendingLaunchStudy = false;
            pendingLaunchSummary = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and undoes both registrations made in onCreate.
        presenter.destroy();
        EventBusUtils.unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float lastX = ev.getX();
        float lastY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX;
                downY = lastY;
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up within 5 px of the down on both axes, strictly. Down at (100,
                // 200) and up at (103, 198) differ by 3 and 2, so it counts as a tap, while a move
                // of exactly 5 px does not.
                if (Math.abs(lastX - downX) < 5.0f && Math.abs(lastY - downY) < 5.0f) {
                    View root = findViewById(R.id.root);
                    View searchPlate = findViewById(R.id.search_plate);
                    View spellContainer = findViewById(R.id.spell_container);
                    View btnHintContainer = findViewById(R.id.btn_hint_container);
                    // The keyboard stays up only when the tap lands in the search plate, the spell
                    // container or the hint container; a view missing from the layout never
                    // contains the point.
                    if (!isInsideView(lastX, lastY, searchPlate) && !isInsideView(lastX, lastY, spellContainer) && !isInsideView(lastX, lastY, btnHintContainer)) {
                        MiscUtils.hideKeyboard(ReviewActivity.this, root);
                    }
                }
                break;
        }
        // The event always continues to the superclass, so child views still receive every touch.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isInsideView(float lastX, float lastY, View targetView) {
        //判断点击点是否在view内
        if (targetView != null) {
            int[] coord = getViewRect(targetView);
            // Bounds are strict, so a point on an edge counts as outside: rect {10, 50, 110, 90}
            // contains (60, 70) but not (10, 70).
            return lastX > coord[0] && lastX < coord[2] && lastY > coord[1] && lastY < coord[3];
        }
        return false;
    }

    /**
     * Returns {left, top, right, bottom} in window coordinates; a view at (10, 50) that is 100
     * wide and 40 high gives {10, 50, 110, 90}.
     */
    private int[] getViewRect(View targetView) {
        int[] rect = new int[]{0, 0, 0, 0};
        int[] location = new int[]{0, 0};
        targetView.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + targetView.getWidth();
        int bottom = top + targetView.getHeight();
        rect[0] = left;
        rect[1] = top;
        rect[2] = right;
        rect[3] = bottom;
        return rect;
    }

    public static Intent newReviewIntent(Context context) {
        Intent newIntent = new Intent(context, ReviewActivity.class);
        newIntent.putExtra("review_type", 2);
        return newIntent;
    }

    public static Intent newSpecialReviewIntent(Context context) {
        Intent newIntent = new Intent(context, ReviewActivity.class);
        newIntent.putExtra("review_type", 3);
        return newIntent;
    }

    public void onEventMainThread(StatusMessage message) {
        // Checks run in this order and only the first matching state acts; the code-5 states only
        // set the pending flags that onResume handles.
        if (message.isState2Code4()) {
            presenter.showNextWord();
        } else if (message.isState3Code4()) {
            presenter.showAnswer();
        }else  if(message.isState1Code4()){
            presenter.playAudio();
        }else if(message.isState1Code5()){
            pendingLaunchReview = true;
        }else if(message.isState2Code5()){
            pendingLaunchStudy = true;
        }else if(message.isState3Code5()){
            pendingLaunchSummary = true;
        }
    }

    public void onEventMainThread(QuizText event) {
        // Text from a QuizText event is looked up in the search widget.
        if (searchWidget != null) {
            searchWidget.searchWord(event.getText());
        }
    }

    public void onEventMainThread(QuizOptions event) {
        if (presenter != null) {
            presenter.hideAnswer();
        }
    }

    public void onEventMainThread(QuizState event) {
        // Any QuizState event closes the search widget if it is showing.
        dismissSearchWidget();
    }

    public void onEventMainThread(NoteEvent event) {
        // Null events, or events arriving while there is no presenter, are ignored; otherwise the
        // note is converted with toNoteContent(true) before the presenter shows it.
        if (event != null) {
            if (presenter != null) {
                NoteContent content = event.getNote().toNoteContent(true);
                presenter.showNoteContent(content);
            }
        }
    }
}
