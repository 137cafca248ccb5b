package com.solvilix.biz.account.user.badge;

import static com.solvilix.biz.account.user.AccountScreens.click;
import static com.solvilix.biz.account.user.AccountScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvilix.biz.exam.ExamScreens;
import com.solvilix.biz.account.user.AccountScreens;
import com.solvilix.biz.account.user.R;
import com.solvilix.biz.common.UserStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Badges as AccountSdk opens them: the badge awarded to the user is taken on its card and the
 * server keeps it; the user's wall then lists it, with the hidden ones behind "更多徽章".
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class BadgeTest {

    @Test
    public void anAwardedBadgeIsTakenAndShowsOnTheWall() throws Exception {
        Application app = AccountScreens.start();
        ExamScreens.logIn("alice");

        Activity receive = Robolectric.buildActivity(ReceiveBadgeActivity.class,
                AccountScreens.sdk().getLoginIntent(app)).setup().get();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return texts(receive).contains("早起鸟");
        });
        click(receive, R.id.achieve_badge);
        await(() -> "attained".equals(StubServer.start().state
                .find("user_badges", "id", 3).get("state").getAsString()));

        Activity wall = Robolectric.buildActivity(AttainedBadgeWallActivity.class, AccountScreens.sdk()
                .getRegisterIntent(app, UserStore.getUserIdString(app), "", "Alice")).setup().get();
        await(() -> texts(wall).contains("更多徽章"));
        assertTrue(texts(wall).contains("Alice"));
        ListView list = (ListView) wall.findViewById(R.id.listview);
        // the header, one row of the two badges shown (the early bird and the hundred days), the footer
        assertEquals(3, list.getCount());
        // each badge shows its picture, as the server's image host serves it
        await(() -> {
            texts(wall);
            ImageView first = (ImageView) list.getChildAt(1).findViewById(R.id.first_cell);
            ImageView second = (ImageView) list.getChildAt(1).findViewById(R.id.second_cell);
            return first.getDrawable() != null && second.getDrawable() != null;
        });
    }
}
