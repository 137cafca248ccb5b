package com.solvilix.biz.broadcast;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.broadcast.detail.BroadcastDetailActivity;
import com.solvilix.biz.broadcast.home.BroadcastHomeActivity;
import com.solvilix.biz.broadcast.sdk.IntentFactory;
import com.solvilix.biz.broadcast.service.BroadcastServiceRegistrar;
import com.solvilix.biz.common.BizActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A camp's live classes as the exam plan's mine view opens them: the IntentFactory that
 * BroadcastServiceRegistrar registers, the class list from the server stand-in, and a live class
 * with its announcement and its chat room: the user signs in to the IM stand-in with the signature
 * the server issued, enters the class's room, and sends a message of their own; a blank one is not
 * sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class BroadcastTest {

    @Test
    public void aCampsLiveClassesAreListedAndALiveClassOpensWithItsChat() throws Exception {
        logIn("alice");
        new BroadcastServiceRegistrar().register(ServiceRegistry.getInstance());
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        Intent intent = ServiceRegistry.getInstance().get(IntentFactory.class).createIntent(host, "cet4camp");
        assertEquals(BroadcastHomeActivity.class.getName(), intent.getComponent().getClassName());

        BroadcastHomeActivity home = Robolectric.buildActivity(BroadcastHomeActivity.class, intent).setup().get();
        await(() -> texts(home).contains("四级听力提分直播课"));
        assertTrue(texts(home).contains("四级写作模板精讲"));
        assertFalse(texts(home).contains("六级翻译直播课"));

        RecyclerView rows = home.findViewById(R.id.live_list_rv);
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.live_layout_item_view_root).performClick();
        Intent detailIntent = nextStarted(home);
        assertEquals(BroadcastDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        BroadcastDetailActivity detail = Robolectric.buildActivity(BroadcastDetailActivity.class, detailIntent).setup().get();
        assertEquals("四级听力提分直播课", detail.getTitle().toString());
        await(() -> texts(detail).contains("今晚讲听力长对话的解题方法，请提前准备好真题。"));

        // in the room, which counts alice on top of the class's base amount (1200)
        await(() -> texts(detail).contains("1201人"));
        EditText input = detail.findViewById(R.id.biz_comment_edit_text);
        View send = detail.findViewById(R.id.biz_comment_iv_send);
        input.setText("   ");
        send.performClick();
        input.setText("长对话先看选项还是先听？");
        send.performClick();
        // sent, it shows in the chat as alice's own ("我"), and the input is cleared; the blank one was not sent
        RecyclerView chat = detail.findViewById(R.id.chat_list_rv);
        await(() -> chat.getAdapter().getItemCount() > 0 && texts(detail).contains("我"));
        assertEquals("", input.getText().toString());
        assertTrue(texts(detail).contains("长对话先看选项还是先听？"));
        assertEquals(1, chat.getAdapter().getItemCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
