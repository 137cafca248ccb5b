package com.solvilix.words.phrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.R;
import com.solvilix.words.common.api.service.PhraseApiService;
import com.solvilix.words.common.model.PhraseUserState;
import com.solvilix.words.phrase.finish.PhraseFinishActivity;
import com.solvilix.words.phrase.learning.thiz.data.PhraseResultCache;
import com.solvilix.words.phrase.learning.thiz.data.PhraseResultHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.StubServer;

/**
 * A phrase learnt in a learning step is kept by PhraseResultHelper, and the finish screen sends it
 * to the server, which counts it as learnt and leaves it out of today's group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhraseFinishTest {

    @Test
    public void finishScreenUploadsTheLearntPhrase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        UserStore.saveUser(app, UserConverter.fromUserV3(
                V3BayUserService.getInstance(app).login(app, "alice", "alice-words").toBlocking().single()));
        PhraseApiService api = PhraseApiService.getInstance(app);
        api.activatePhraseBook("2").toBlocking().single();
        assertEquals(Arrays.asList("4", "5", "6"), api.getTodayPhrases().toBlocking().single().phraseIds);

        new PhraseResultHelper().recordResult("4", 2, false);
        for (int i = 0; i < 100 && PhraseResultCache.getInstance().load() == null; i++) {
            Thread.sleep(50);
        }

        PhraseFinishActivity activity = Robolectric.buildActivity(PhraseFinishActivity.class).setup().get();
        View root = activity.findViewById(R.id.phrase_finish_root);
        for (int i = 0; i < 100 && root.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, root.getVisibility());
        assertNull(PhraseResultCache.getInstance().load());
        PhraseUserState state = api.getPhraseUserState().toBlocking().single();
        assertEquals(1, state.numFinished);
        assertEquals(Arrays.asList("5", "6"), api.getTodayPhrases().toBlocking().single().phraseIds);
    }
}
