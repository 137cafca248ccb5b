/*
 * Opens study-room screens through the outside entry points. These are the StudyRoomService taken
 * from ServiceRegistry and the launcher and service reached by path through ARouter. A user who
 * has posted goes to the home on entering, while a fresh sign-up goes to the guide. Each screen
 * start is taken from the application's queue of started activities, so checks consume them in the
 * order they happen.
 */
package com.solvilix.bay.biz.studyroom;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solvilix.base.android.BaseActivity;
import com.solvilix.biz.studyroom.guide.activity.StudyRoomGuideActivity;
import com.solvilix.bay.biz.studyroom.home.activity.StudyRoomHomeActivity;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.userpost.activity.StudyRoomUserPostActivity;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;
import com.solvilix.router.studyroom.StudyRoomLauncher;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The StudyRoomService that RealWordsApplication registers, and the ARouter providers, open a user's posts and the study room. */
@RunWith(RobolectricTestRunner.class)
@Config
public class StudyRoomSdkTest {

    @Test
    public void theServiceOpensAUsersPostsThenTheHomeOrTheGuideOfANewUser() throws Exception {
        String writer = CommunityUser.signUp("sdkwriter");
        Application app = CommunityUser.logIn(writer);
        // Posting first gives the writer a study-room record, so entering is expected to lead to
        // the home and not the guide.
        StudyRoomApi.getInstance(app).createPost("Words through the SDK", "Posted before entering.", new ArrayList<>(), new ArrayList<String>()).toBlocking().single();
        StudyRoomService service = ServiceRegistry.getInstance().get(StudyRoomService.class);

        // userPostIntent takes the user id as a string together with the username.
        Intent intent = service.userPostIntent(app, String.valueOf(UserStore.getUserId(app)), writer);
        Activity posts = CommunityUser.start(StudyRoomUserPostActivity.class, intent);
        await(() -> texts(posts).contains("Words through the SDK"));

        // openStudyRoom can start its screen after a delay, which is why awaitNext polls for the
        // start.
        service.openStudyRoom(posts);
        assertEquals(StudyRoomHomeActivity.class.getName(), awaitNext(app));

        String newcomer = CommunityUser.signUp("sdknewcomer");
        CommunityUser.logIn(newcomer);
        // After logIn, UserStore reports the newcomer's id, so this list is the newcomer's own.
        Activity ownPosts = CommunityUser.start(StudyRoomUserPostActivity.class,
                service.userPostIntent(app, String.valueOf(UserStore.getUserId(app)), newcomer));
        service.openStudyRoom(ownPosts);
        assertEquals(StudyRoomGuideActivity.class.getName(), awaitNext(app));
    }

    @Test
    public void theRouterProvidersOpenTheStudyRoomAndAUsersPosts() throws Exception {
        String writer = CommunityUser.signUp("routewriter");
        Application app = CommunityUser.logIn(writer);
        String writerId = String.valueOf(UserStore.getUserId(app));
        StudyRoomApi.getInstance(app).createPost("Words through the router", "Posted before routing.", new ArrayList<>(), new ArrayList<String>()).toBlocking().single();
        Activity host = CommunityUser.start(StudyRoomUserPostActivity.class,
                ServiceRegistry.getInstance().get(StudyRoomService.class).userPostIntent(app, writerId, writer));

        ((StudyRoomLauncher) ARouter.getInstance().build("/studyroom/launcher").navigation()).startStudyRoomUserPostActivity(host, writerId, writer);
        Intent posts = CommunityUser.next(app);
        assertEquals(StudyRoomUserPostActivity.class.getName(), posts.getComponent().getClassName());
        Activity shown = CommunityUser.start(StudyRoomUserPostActivity.class, posts);
        await(() -> texts(shown).contains("Words through the router"));

        ((com.solvilix.router.studyroom.StudyRoomService) ARouter.getInstance().build("/studyroom/service").navigation()).route((BaseActivity) host);
        assertEquals(StudyRoomHomeActivity.class.getName(), awaitNext(app));
    }

    /**
     * Waits until a start is queued, then consumes it. Consecutive calls therefore return
     * successive starts.
     */
    private static String awaitNext(Application app) throws Exception {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return CommunityUser.next(app).getComponent().getClassName();
    }
}
