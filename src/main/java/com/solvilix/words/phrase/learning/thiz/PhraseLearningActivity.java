/*
 * Hosts the phrase learning session. It builds the learning presenter with the phrase ids from its
 * intent, wires it to the view, model and host, and then asks for the normal sync tag. Sync start,
 * success and failure callbacks are forwarded to the presenter's tag methods, which start learning
 * or close the page. onStop fans out to every StopEvent presenter, and a back press goes first to
 * a ReadyCheck, then to a QuitEvent, before default handling.
 */
package com.solvilix.words.phrase.learning.thiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.solvilix.words.R;
import com.solvilix.words.phrase.common.PhraseSyncActivity;
import com.solvilix.words.phrase.learning.detail.presenter.ReadyCheck;
import com.solvilix.words.phrase.learning.thiz.event.QuitEvent;
import com.solvilix.words.phrase.learning.thiz.event.StopEvent;
import com.solvilix.words.phrase.learning.thiz.model.LearningModelImpl;
import com.solvilix.words.phrase.learning.thiz.presenter2.LearningPresenter;
import com.solvilix.words.phrase.learning.thiz.presenter2.LearningPresenterImpl;
import com.solvilix.words.phrase.learning.thiz.view.LearningView;
import com.solvilix.words.phrase.learning.thiz.view.LearningViewImpl;

import java.util.ArrayList;
import java.util.List;

public class PhraseLearningActivity extends PhraseSyncActivity {

    private LearningPresenterImpl presenter;
    private LearningView view;

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_learning);

        // This may be null if the intent was not built by createIntent; it is passed on unchanged.
        ArrayList<String> phraseIds = getIntent().getStringArrayListExtra("key_phrase_ids");

        // Tag requests from the presenter become sync runs, whose outcomes come back through the
        // onSync callbacks below.
        presenter = new LearningPresenterImpl(new LearningPresenter.TagListener() {
            @Override
            public void onRequestTag(String tag) {
                syncIfNeeded(tag);
            }
        }, phraseIds);
        view = new LearningViewImpl(this);

        presenter.setView(view);
        presenter.setModel(new LearningModelImpl());
        presenter.setHost(getMvpHost());
        presenter.create();
        // Called right after create so the normal tag sync starts at once; learning begins only
        // when that sync succeeds.
        presenter.exitNormally();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Each StopEvent is invoked with null, which lets sub-presenters such as the self-test one
        // release their audio.
        List<StopEvent> events = getPresenters(StopEvent.class);
        if (events != null) {
            for (StopEvent event : events) {
                event.create(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        ReadyCheck check = findEvent(ReadyCheck.class);
        // A ReadyCheck that returns true consumes the back press. Otherwise a registered QuitEvent
        // saves results and quits, and the activity closes directly only when neither is present.
        if (check != null && check.create(null)) {
            // ignore
        } else {
            QuitEvent quitEvent = findEvent(QuitEvent.class);
            if (quitEvent != null) {
                quitEvent.create(null);
            } else {
                super.onBackPressed();
            }
        }
    }

    public static Intent createIntent(Context context, List<String> phraseIds) {
        Intent intent = new Intent(context, PhraseLearningActivity.class);
        // Copies the list because the extra requires an ArrayList; phraseIds must not be null, or
        // the copy throws.
        intent.putStringArrayListExtra("key_phrase_ids", new ArrayList<String>(phraseIds));
        return intent;
    }

    @Override
    protected void onSyncStart(String tag) {
        if (presenter != null) {
            presenter.onTagEnter(tag);
        }
    }

    @Override
    protected void onSyncSuccess(String tag) {
        if (presenter != null) {
            presenter.onTagLeave(tag);
        }
    }

    @Override
    protected void onSyncFailure(String tag) {
        if (presenter != null) {
            presenter.onTagResume(tag);
        }
    }
}
