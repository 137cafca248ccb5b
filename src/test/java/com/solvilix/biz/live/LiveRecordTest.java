/*
 * Opens LiveRecordActivity on a room under Robolectric with a logged-in fixture user and checks
 * the messages it renders. The shown helper trims every text on the screen, and LiveRoomTest
 * reuses it. One test checks a room's content and the list's place under the title bar. The other
 * builds the two image row types directly and compares where their avatars sit.
 */
package com.solvilix.biz.live;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.solvilix.R;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.live.activity.LiveRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A live room's record: LiveRecordActivity pages the room's messages from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRecordTest {

    /** The texts shown, as the messages' markdown renders them, without the spaces around. */
    static List<String> shown(android.app.Activity record) {
        List<String> shown = new ArrayList<>();
        // texts returns every text on the screen; trimming lets an exact contains match regardless
        // of padding around the rendered markdown.
        for (String text : texts(record)) {
            shown.add(text.trim());
        }
        return shown;
    }

    @Test
    public void aRoomsRecordShowsItsMessagesWithTheirSendersAndNoneOfAnotherRoom() throws Exception {
        Application app = logIn("alice");
        LiveRecordActivity record = Robolectric.buildActivity(LiveRecordActivity.class,
                LiveRecordActivity.newIntent(app, "lr101")).setup().get();
        // Senders' names and their messages in the room; the wait lasts until the page has loaded.
        await(() -> shown(record).containsAll(Arrays.asList("Bob", "老师好", "Carol", "今天讲哪几个词？")));
        // A message from another room must not appear.
        assertFalse(shown(record).contains("长难句什么时候开讲？"));
        // the messages start below the title bar, not under it
        assertTrue(record.findViewById(R.id.message_list).getTop() >= record.findViewById(R.id.toolbar_base).getBottom());
    }

    @Test
    public void theUsersOwnImageMessageSitsOnTheOtherSideFromOthers() throws Exception {
        Application app = logIn("alice");
        LiveRecordActivity record = Robolectric.buildActivity(LiveRecordActivity.class,
                LiveRecordActivity.newIntent(app, "lr101")).setup().get();
        // LoadingRecyclerView wraps the list; getView reaches the inner RecyclerView and its
        // adapter.
        RecyclerView list = ((LoadingRecyclerView) record.findViewById(R.id.message_list)).getView();
        // Row types 21 and 22 are passed straight to onCreateViewHolder, building an image row for
        // someone else and one for the user without binding any data.
        View others = list.getAdapter().onCreateViewHolder(list, 21).itemView;
        View own = list.getAdapter().onCreateViewHolder(list, 22).itemView;
        for (View row : Arrays.asList(others, own)) {
            // The list does not lay these rows out, so each is measured at the list's width with
            // free height and then laid out by hand before positions are read.
            row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        }
        // The user's own avatar sits further right than another sender's.
        assertTrue(own.findViewById(R.id.img_msg_avatar).getLeft() > others.findViewById(R.id.img_msg_avatar).getLeft());
    }
}
