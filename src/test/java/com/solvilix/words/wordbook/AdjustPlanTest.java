package com.solvilix.words.wordbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.mvp.PluginHost;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.AccountSettingService;
import com.solvilix.words.R;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.wordbook.mine.presenter.WordbookMinePresenterImpl;
import com.solvilix.words.wordbook.mine.presenter.WordbookMineView;
import com.solvilix.words.wordbook.mine.view.MineWordbookView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Adjusting the current book's daily plan, opened from "my word books": the plans the server
 * estimates are listed, and the chosen one's quota becomes the user's daily quota there.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class AdjustPlanTest {

    @Test
    public void chosenPlanBecomesTheDailyQuota() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        // A user of its own with the first book, so the quota it sets touches no seeded user.
        String name = "planner" + System.nanoTime() % 1000000;
        AccountService.getInstance(app).signup(name + "@mail.example", name + "-pass", name, null).toBlocking().single();
        UserStore.saveUser(app, UserConverter.fromUserV3(V3BayUserService.getInstance(app)
                .login(app, name, name + "-pass").toBlocking().single()));
        WordbookService.getInstance(app).subscribeWordbook(1).toBlocking().single();

        RecordingView view = new RecordingView();
        // The presenter opens the screen from its host, WordbookMineActivity in the app.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WordbookMinePresenterImpl presenter = new WordbookMinePresenterImpl(host);
        presenter.attachPlugin(view);
        presenter.start();
        presenter.loadWordbooks();
        waitFor(() -> view.current != null);
        view.component.onAdjustPlan();
        Intent intent = shadowOf(host).getNextStartedActivity();
        presenter.destroy();

        AdjustWordLearnPlanActivity activity = Robolectric.buildActivity(AdjustWordLearnPlanActivity.class, intent).setup().get();
        ListView plans = activity.findViewById(R.id.list_all_plan);
        waitFor(() -> plans.getAdapter().getCount() == 5);
        plans.getAdapter().getView(3, null, plans).performClick();
        activity.findViewById(R.id.btn_sure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AccountSettingService settings = AccountSettingService.getInstance(app);
        waitFor(() -> settings.getBdcSetting(UserStore.getUserId(app)).toBlocking().single().quota == 50);
        assertEquals(50, settings.getBdcSetting(UserStore.getUserId(app)).toBlocking().single().quota);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static class RecordingView implements MineWordbookView {
        UserWordbook current;
        WordbookMineView component;

        @Override public void showCurrentWordbook(UserWordbook wordbook) { current = wordbook; }
        @Override public void setComponent(WordbookMineView component) { this.component = component; }
        @Override public <V extends PluginHost> V getPlugin(Class<V> cls) { return null; }
        @Override public void openWordbookAll(UserWordbook wordbook) { }
        @Override public void openMineList(boolean finished) { }
        @Override public void openWordbookDetail(UserWordbook wordbook) { }
        @Override public void setEmptyVisible(boolean visible) { }
        @Override public void showMyWordbooks(List<UserWordbook> wordbooks) { }
        @Override public void showFinishedWordbooks(List<UserWordbook> wordbooks) { }
    }
}
