/*
 * Robolectric tests of single screens of the sentence module, each starting from a user made by
 * SentenceUser. A test works a screen through its views, options menu, a provider or a callback,
 * then checks what that produced. This can be the activity's finishing state and result code, the
 * next intent Robolectric recorded as started, an event on the bus, or what the server now stores,
 * read back through SentenceApiClient. Work that completes asynchronously is polled with
 * SentenceUser.await, which runs the main looper between checks.
 */
package com.solvilix.sentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.solvilix.biz.account.user.bayuser.login.BayLoginActivity;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.payment.PaymentStatus;
import com.solvilix.biz.settings.learning.view.LearningSettingsView;
import com.solvilix.sentence.settings.SentenceSettingsProvider;
import com.solvilix.sentence.activity.GuideActivity;
import com.solvilix.sentence.activity.InitActivity;
import com.solvilix.sentence.activity.LearningModeActivity;
import com.solvilix.sentence.activity.LearningQuotaActivity;
import com.solvilix.sentence.activity.NetworkFailureActivity;
import com.solvilix.sentence.activity.SentenceMakingActivity;
import com.solvilix.sentence.activity.ServerFailureActivity;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.external.SchemeFilterActivity;
import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.IdTextHolder;
import com.solvilix.sentence.model.UserSetting;
import com.solvilix.sentence.activity.BookDetailActivity;
import com.solvilix.sentence.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Making a sentence, the sentence settings, the guide, WeChat Pay's answer and the failure screen. */
@RunWith(RobolectricTestRunner.class)
@Config
public class SentenceScreensTest {

    @Test
    public void aSentenceMadeForAFeatureWordIsPublished() throws Exception {
        Application app = SentenceUser.login("maker", true);
        SentenceUser.start(InitActivity.class, new Intent(app, InitActivity.class));
        // The word handed to the make screen, built as the review's make page builds it: an id,
        // the word and its note.
        IdTextHolder word = new IdTextHolder();
        word.id = 1001;
        word.text = "chocolates";
        word.note = "n. 巧克力";
        // as the review's make page opens it (ReviewPanelPresenter.setSentences)
        SentenceMakingActivity make = SentenceUser.start(SentenceMakingActivity.class,
                SentenceMakingActivity.createIntent(app, Collections.singletonList(word)));
        // texts collects only shown, non-empty text views, so this proves the word is visible on
        // the screen.
        assertTrue(SentenceUser.texts(make).contains("chocolates"));
        ((EditText) make.findViewById(R.id.edit_sentence)).setText("I ate all the chocolates.");
        ((EditText) make.findViewById(R.id.edit_translate)).setText("我吃光了巧克力。");
        // Publishing goes through the options menu item, which the shadow clicks without a real
        // menu.
        shadowOf(make).clickMenuItem(R.id.publish);
        assertTrue(SentenceUser.await(make::isFinishing));
        // The screen finishes itself after the server accepts the sentence, and its result code is
        // read back from the shadow.
        assertEquals(33, shadowOf(make).getResultCode());

        // The published example is read back from the server, with its sentence and translation
        // checked separately.
        List<Example> mine = SentenceApiClient.getInstance(app).getUserExamples(Collections.singletonList(101L)).toBlocking().single();
        assertEquals(1, mine.size());
        assertEquals("I ate all the chocolates.", mine.get(0).original);
        assertEquals("我吃光了巧克力。", mine.get(0).translation);
    }

    @Test
    public void theSettingsProviderOpensTheDailyGoalAndModeWhichTheServerKeeps() throws Exception {
        Application app = SentenceUser.login("tuner", true);
        LearningQuotaActivity quota = SentenceUser.start(LearningQuotaActivity.class, new Intent(app, LearningQuotaActivity.class));
        // as the learning-settings screen asks its sentence module
        SentenceSettingsProvider provider = new SentenceSettingsProvider(quota);
        // loadItems emits one item per setting; toList and toBlocking().single() gather them into
        // a list in emission order.
        List<LearningSettingsView.SettingsGroup.SettingsItem> items = provider.loadItems().toList().toBlocking().single();
        assertEquals("学习量", items.get(0).label);
        // A new account starts at a quota of 3 and the simple mode.
        assertEquals("3", items.get(0).state);
        assertEquals("简单", items.get(1).state);
        // isEnabled with the quota key returns true and also starts LearningQuotaActivity, as the
        // next started intent shows.
        assertTrue(provider.isEnabled("sentence_quota"));
        assertEquals(LearningQuotaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        LinearLayout options = (LinearLayout) quota.findViewById(R.id.quota_list);
        // The quota options load asynchronously, and the test waits until all four are laid out.
        assertTrue(SentenceUser.await(() -> options.getChildCount() == 4));
        options.getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(SentenceUser.await(() -> SentenceApiClient.getInstance(app).getUserSetting().toBlocking().single().quota == 6));

        assertTrue(provider.isEnabled("sentence_mode"));
        // The intent started by isEnabled for the mode key opens the mode screen.
        LearningModeActivity mode = SentenceUser.start(LearningModeActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(SentenceUser.await(() -> ((RadioButton) mode.findViewById(R.id.learning_mode_simple)).isChecked()));
        mode.findViewById(R.id.learning_mode_complex).performClick();
        assertTrue(SentenceUser.await(() -> SentenceApiClient.getInstance(app).getUserSetting().toBlocking().single().mode == 2));
        // The provider reads the mode again on each loadItems call, so its second item now shows
        // the advanced state.
        assertEquals("进阶", provider.loadItems().toList().toBlocking().single().get(1).state);
    }

    @Test
    public void theGuideShowsItsPagesAndLeadsToLogin() throws Exception {
        Application app = SentenceUser.login("guest", true);
        GuideActivity guide = SentenceUser.start(GuideActivity.class, new Intent(app, GuideActivity.class));
        assertTrue(SentenceUser.texts(guide).contains(app.getString(R.string.text_guide1_title)));
        // The guide lays out three title views.
        assertEquals(3, ((LinearLayout) guide.findViewById(R.id.titles)).getChildCount());
        guide.findViewById(R.id.choice_book).performClick();
        // Choosing a book finishes the guide at once and starts the login screen.
        assertTrue(guide.isFinishing());
        assertEquals(BayLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatPaysAnswerIsHandedOnAndTheScreenCloses() throws Exception {
        Application app = SentenceUser.login("payer", true);
        PaymentListener listener = new PaymentListener();
        // Registering on the bus lets the listener collect each PaymentStatus; the finally block
        // unregisters it so later tests post into no stale list.
        EventBusUtils.register(listener);
        try {
            WXPayEntryActivity entry = SentenceUser.start(WXPayEntryActivity.class, new Intent(app, WXPayEntryActivity.class));
            PayResp cancelled = new PayResp();
            // A response with this error code is expected to reach the bus as a cancelled status.
            cancelled.errCode = -2;
            entry.onResp(cancelled);
            assertTrue(entry.isFinishing());
            // The status is already on the list when onResp returns, so exactly one event is seen
            // without waiting.
            assertEquals(1, listener.heard.size());
            assertTrue(listener.heard.get(0).isCancelled());
        } finally {
            EventBusUtils.unregister(listener);
        }
    }

    /**
     * Receives each PaymentStatus the bus delivers to onEvent and keeps them in arrival order.
     */
    public static class PaymentListener {
        final List<PaymentStatus> heard = new ArrayList<>();

        public void onEvent(PaymentStatus status) {
            heard.add(status);
        }
    }

    @Test
    public void aBookTheServerDoesNotKnowShowsTheServerFailureScreenAndBothFailureScreensGoHome() throws Exception {
        Application app = SentenceUser.login("lost", true);
        // A view intent with the module's scheme and book id 99 goes to the scheme filter, which
        // starts the book detail screen.
        SentenceUser.start(SchemeFilterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("lumosentence://www.vocab-app.example/sentence/books/99")));
        BookDetailActivity book = SentenceUser.start(BookDetailActivity.class, shadowOf(app).getNextStartedActivity());
        // The server does not know book 99, so the detail screen closes itself and starts the
        // server-failure screen.
        assertTrue(SentenceUser.await(book::isFinishing));
        Intent failure = shadowOf(app).getNextStartedActivity();
        assertEquals(ServerFailureActivity.class.getName(), failure.getComponent().getClassName());
        ServerFailureActivity screen = SentenceUser.start(ServerFailureActivity.class, failure);
        screen.findViewById(R.id.failure_home).performClick();
        assertTrue(screen.isFinishing());
        // The home button starts an intent with the back-home action rather than a named screen,
        // and the offline screen below does the same.
        assertEquals("com.solvilix.backhome", shadowOf(app).getNextStartedActivity().getAction());

        NetworkFailureActivity offline = SentenceUser.start(NetworkFailureActivity.class, new Intent(app, NetworkFailureActivity.class));
        offline.findViewById(R.id.failure_home).performClick();
        assertTrue(offline.isFinishing());
        assertEquals("com.solvilix.backhome", shadowOf(app).getNextStartedActivity().getAction());
    }
}
