/*
 * Opens ExternalLinkHandleActivity with VIEW intents and checks which screen it starts next.
 * openSignedIn saves a User with id 1 in UserStore. It then resolves the link through the package
 * manager, so the manifest's intent filters pick the component, as they would for a link from
 * outside. The other two tests save no user: one passes no data and reads the latest dialog's
 * message, the other passes the charge link and expects LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TASK. Every test calls AppContextHolder.init first, either directly or
 * inside openSignedIn.
 */
package com.solvilix.words.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.account.login.LoginActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.live.LiveModule;
import com.solvilix.biz.live.activity.LiveRoomActivity;
import com.solvilix.biz.model.User;
import com.solvilix.biz.payment.ChargeActivity;
import com.solvilix.words.misc.activity.ExternalLinkHandleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A link of the app's web site opened from outside: a signed-in user gets the app's screen for it;
 * anyone else gets the login screen in a task of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ExternalLinkHandleActivityTest {

    /**
     * The coins charge link. The first test expects it to open ChargeActivity, and the login test
     * uses it as the link a user with no session follows.
     */
    private static final Uri CHARGE = Uri.parse("https://www.vocabapp.example/coins/charge/");

    @Test
    public void aSignedInUsersLinkOpensTheAppScreen() {
        ExternalLinkHandleActivity handler = openSignedIn(CHARGE);

        // The start is read from the application's shadow, and the handler must also be finishing
        // after it forwards the link.
        assertEquals(ChargeActivity.class.getName(), shadowOf(handler.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(handler.isFinishing());
    }

    /** A lecture's live-room link opens the live room on its room. */
    @Test
    public void aLiveRoomLinkOpensTheLiveRoom() {
        // LiveModule registers into the ServiceRegistry singleton before the link is opened. This
        // is the only test here that registers it.
        new LiveModule().register(ServiceRegistry.getInstance());
        ExternalLinkHandleActivity handler = openSignedIn(Uri.parse("https://www.vocabapp.example/live/rooms/lr101?token=t0k3n"));

        Intent room = shadowOf(handler.getApplication()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The path segment lr101 must arrive as the room_id extra, and the token query parameter
        // as the token extra.
        assertEquals("lr101", room.getStringExtra("room_id"));
        assertEquals("t0k3n", room.getStringExtra("token"));
    }

    /** The link as the system hands it to a signed-in user: the manifest's filters choose the screen. */
    private static ExternalLinkHandleActivity openSignedIn(Uri uri) {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        User user = new User();
        // A saved user with id 1 is what this test counts as signed in.
        user.userId = 1;
        UserStore.saveUser(app, user);
        // setPackage limits resolution to this app's own activities.
        Intent link = new Intent(Intent.ACTION_VIEW, uri).setPackage(app.getPackageName());
        // The resolved component is set on the intent, so the handler is built with the same
        // component the filters select.
        return Robolectric.buildActivity(ExternalLinkHandleActivity.class,
                link.setComponent(app.getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName())).setup().get();
    }

    /** Started without a link, the screen tells that it cannot handle it. */
    @Test
    public void withoutALinkTheUnsupportedNoticeShows() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // An ACTION_VIEW intent that carries no data.
        Robolectric.buildActivity(ExternalLinkHandleActivity.class, new Intent(Intent.ACTION_VIEW)).setup();

        Dialog notice = ShadowDialog.getLatestDialog();
        // The expected message ends with the colon and a space, with nothing after them.
        assertEquals("无法处理该外部链接： ", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withoutASessionTheLinkLeadsToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Unlike openSignedIn, no user is saved first, so this is the case with no session.
        Robolectric.buildActivity(ExternalLinkHandleActivity.class, new Intent(Intent.ACTION_VIEW, CHARGE)).setup();

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Only the presence of CLEAR_TASK is checked. Any other flags on the intent do not matter.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
