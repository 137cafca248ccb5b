package com.solvilix.words.wordbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.mvp.PluginHost;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.wordbook.mine.presenter.WordbookMinePresenterImpl;
import com.solvilix.words.wordbook.mine.presenter.WordbookMineView;
import com.solvilix.words.wordbook.mine.view.MineWordbookView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/**
 * The "my word books" presenter and model against the server stand-in: the user's books, and a
 * chosen book becoming the current one.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class WordbookServerTest {

    @Test
    public void myWordbooksShowTheCurrentBook() throws Exception {
        Application app = logIn("alice", "alice-words");
        assertEquals("四级核心词汇", loadCurrent(app).book.title);
    }

    @Test
    public void aChosenBookBecomesTheCurrentBook() throws Exception {
        Application app = logIn("bob", "bob-words");
        WordbookService.getInstance(app).subscribeWordbook(2).toBlocking().single();
        UserWordbook current = loadCurrent(app);
        assertEquals(2, current.book.id);
        assertEquals("日常生活词汇", current.book.title);
    }

    private static Application logIn(String name, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        AccountService.getInstance(app).login(name, password, "").toBlocking().single();
        return app;
    }

    /** Runs the presenter's load of the three sections and returns the book it shows as current. */
    private static UserWordbook loadCurrent(Application app) throws Exception {
        RecordingView view = new RecordingView();
        WordbookMinePresenterImpl presenter = new WordbookMinePresenterImpl(app);
        presenter.attachPlugin(view);
        presenter.start();
        presenter.loadWordbooks();
        for (int i = 0; i < 200 && view.current == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        presenter.destroy();
        return view.current;
    }

    private static class RecordingView implements MineWordbookView {
        UserWordbook current;

        @Override public void showCurrentWordbook(UserWordbook wordbook) { current = wordbook; }
        @Override public void setComponent(WordbookMineView component) { }
        @Override public <V extends PluginHost> V getPlugin(Class<V> cls) { return null; }
        @Override public void openWordbookAll(UserWordbook wordbook) { }
        @Override public void openMineList(boolean finished) { }
        @Override public void openWordbookDetail(UserWordbook wordbook) { }
        @Override public void setEmptyVisible(boolean visible) { }
        @Override public void showMyWordbooks(List<UserWordbook> wordbooks) { }
        @Override public void showFinishedWordbooks(List<UserWordbook> wordbooks) { }
    }
}
