/*
 * Runs the word-study screen: it builds a word-search widget and a StudyPresenter with model,
 * view, host and audio player. It then registers tasks, later looked up by class with getTask,
 * that finish the screen, set the easy and search menu items, change the title or trigger a back
 * press. Menu states are cached in easyState and searchState because the options menu may not
 * exist yet when a task runs, and onCreateOptionsMenu replays them. The activity handles
 * NoteAction events from onCreate to onDestroy, while an inner listener handles search-widget
 * actions only between onResume and onPause.
 */
package com.solvilix.words.learning.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget;
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.image.TraceHelper;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.learning.study.model.impl.StudyModelImpl;
import com.solvilix.words.learning.study.presenter.action.ExploreAction;
import com.solvilix.words.learning.study.presenter.action.NoteAction;
import com.solvilix.words.learning.study.presenter.action.RecognitionAction;
import com.solvilix.words.learning.study.presenter.action.SpellAudioAction;
import com.solvilix.words.learning.study.presenter.explore.StudyPresenter;
import com.solvilix.words.learning.study.presenter.task.RefreshTask;
import com.solvilix.words.learning.study.presenter.task.SearchTask;
import com.solvilix.words.learning.study.presenter.task.SelectItemTask;
import com.solvilix.words.learning.study.presenter.task.SetPositionTask;
import com.solvilix.words.learning.study.presenter.task.SkipTask;
import com.solvilix.words.learning.study.view.impl.StudyViewImpl;
import com.solvilix.words.network.NetworkUtils;
import com.solvilix.words.search.thiz.SearchWordActivity;

public class StudyActivity extends WordsActivity {

    private StudyPresenter presenter;

    private MenuItem easyMenuItem, searchMenuItem;

    private AudioPlayer player;
    private WordSearchingWidget searchWidget;

    /**
     * With these defaults the easy item starts shown and enabled and the search item shown, unless
     * a task changes them before the menu is built.
     */
    private int easyState = 2;
    private int searchState = 1;
    private WordSearchingWidgetEventListener eventListener = new WordSearchingWidgetEventListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The trace records whether the study session started online or offline.
        TraceHelper.traceEvent("words_study_online_mode", NetworkUtils.isNetworkConnected(this) ? "online" : "offline");
        setContentView(R.layout.activity_study);
        searchWidget = new WordSearchingWidget.Builder(this)
                .presenter(new WordSearchPresenter())
                .listener(new WordSearchingWidget.Listener() {
                    @Override
                    public void onShow(View v) {

                    }

                    @Override
                    public void onHide(View v) {

                    }

                    @Override
                    public void onExplore(View v) {
                        EventBusUtils.post(new ExploreAction());
                    }
                }).build();
        player = AudioPlayer.getInstance(this);
        presenter = new StudyPresenter(this);
        presenter.setModel(new StudyModelImpl(this));
        presenter.setView(new StudyViewImpl(this));
        presenter.setHost(getMvpHost());
        presenter.setAudioPlayer(player);

        // Tasks are registered before presenter.create() and restoreState, so they already exist
        // during those calls.
        addTask(new RefreshTask() {
            @Override
            public Void create(Void unused) {
                finish();
                return null;
            }
        });

        // 1: hidden, 2: shown and enabled, 3: shown but disabled
        addTask(new SetPositionTask() {
            @Override
            public Void create(Integer state) {
                // The state is stored even while the menu is null; e.g. a 3 sent before the menu
                // exists is cached, then replayed in onCreateOptionsMenu to show the item
                // disabled. Values other than 1, 2 or 3 are stored but leave the item as it was.
                easyState = state;
                if (easyMenuItem != null) {
                    if (state == 1) {
                        easyMenuItem.setVisible(false);
                    } else if (state == 2) {
                        easyMenuItem.setVisible(true);
                        easyMenuItem.setEnabled(true);
                    } else if (state == 3) {
                        easyMenuItem.setVisible(true);
                        easyMenuItem.setEnabled(false);
                    }
                }
                return null;
            }
        });

        // 1: shown, 2: hidden
        addTask(new SelectItemTask() {
            @Override
            public Void create(Integer integer) {
                // As with the easy item, the value is cached for replay, and values other than 1
                // and 2 leave visibility unchanged.
                searchState = integer;
                if (searchMenuItem != null) {
                    if (integer == 1) {
                        searchMenuItem.setVisible(true);
                    } else if (integer == 2) {
                        searchMenuItem.setVisible(false);
                    }
                }
                return null;
            }
        });
        addTask(new SearchTask() {
            @Override
            public Void create(String title) {
                StudyActivity.this.setTitle(title);
                return null;
            }
        });
        addTask(new SkipTask() {
            @Override
            public Void create(Void aVoid) {
                // Goes through this class's onBackPressed, so the search widget or note loading
                // handles it rather than the screen closing directly.
                onBackPressed();
                return null;
            }
        });
        presenter.create();
        // restoreState runs after create(); savedInstanceState is null on a fresh start.
        presenter.restoreState(savedInstanceState);
        EventBusUtils.register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_study, menu);
        easyMenuItem = menu.findItem(R.id.easy);
        searchMenuItem = menu.findItem(R.id.search);
        // Replays the cached states now that the items exist, so changes made before inflation are
        // not lost.
        getTask(SetPositionTask.class).create(easyState);
        getTask(SelectItemTask.class).create(searchState);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                startActivity(SearchWordActivity.createIntent(this));
                return true;
            case R.id.easy:
                presenter.release();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onPause();
        // The widget listener is subscribed only while the screen is in the foreground, unlike the
        // activity itself, which stays registered from onCreate to onDestroy.
        EventBusUtils.register(eventListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onResume();
        presenter.onDestroy();
        EventBusUtils.unregister(eventListener);
    }

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player = null;
        }
        presenter.destroy();
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null)
            presenter.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // While not finishing, back never reaches super: a showing search widget is hidden,
        // otherwise presenter.loadNote() takes over; only a finishing activity gets the default
        // handling.
        if (!isFinishing()) {
            if (searchWidget.isShowing()) {
                searchWidget.hide();
            } else {
                presenter.loadNote();
            }
        } else {
            super.onBackPressed();
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, StudyActivity.class);
        return intent;
    }

    public void onEventMainThread(NoteAction action) {
        // A null action or a missing presenter makes this a no-op; otherwise the note id and
        // content go straight to the presenter.
        if (presenter != null && action != null) {
            presenter.saveNote(action.noteId, action.content);
        }
    }

    @Keep
    public class WordSearchingWidgetEventListener {
        public void onEventMainThread(SpellAudioAction action) {
            if (searchWidget != null && action != null) {
                searchWidget.show(action.getPath());
            }
        }

        public void onEventMainThread(RecognitionAction action) {
            if (searchWidget != null && searchWidget.isShowing()) {
                searchWidget.hide();
            }
        }
    }

}
