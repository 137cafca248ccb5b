package com.solvilix.biz.message;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.solvilix.biz.message.http.MessageApi;
import com.solvilix.biz.message.sdk.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A short message written on the new-message screen shows, unread, in the recipient's list. */
@RunWith(RobolectricTestRunner.class)
@Config
public class ShortMessageServerTest {

    @Test
    public void aSentMessageShowsInTheRecipientsList() throws Exception {
        Application app = logIn("alice");
        ShortMessageNewActivity activity = Robolectric.buildActivity(ShortMessageNewActivity.class,
                ShortMessageNewActivity.createIntentForUser(app, "bob")).setup().get();
        ((EditText) activity.findViewById(R.id.subject)).setText("今晚一起复习");
        ((EditText) activity.findViewById(R.id.content)).setText("八点见");
        activity.onCheckinSuccess();
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        logIn("bob");
        Message first = MessageApi.getInstance(app).fetchShortMessages(1).toBlocking().single().messages.get(0);
        assertEquals("今晚一起复习", first.subject);
        assertEquals("alice", first.participant.username);
        assertTrue(first.isNew);
    }
}
