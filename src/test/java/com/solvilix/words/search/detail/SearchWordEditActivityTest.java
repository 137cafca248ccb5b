/*
 * Checks the query editor: it opens with the query from its intent, and the submit button posts
 * the edited text as a sticky SearchWordEvent and closes the screen.
 */
package com.solvilix.words.search.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.words.R;
import com.solvilix.words.search.detail.event.SearchWordEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

/**
 * Editing the search query: the screen opens with the query, and submitting posts the edited
 * query (sticky SearchWordEvent) for the search screen and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class SearchWordEditActivityTest {

    @Test
    public void submitsTheEditedQuery() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // newIntent carries the starting query, so the field is already filled when the screen
        // opens.
        SearchWordEditActivity activity = Robolectric.buildActivity(SearchWordEditActivity.class,
                SearchWordEditActivity.newIntent(app, "umbrela")).setup().get();

        EditText edit = (EditText) activity.findViewById(R.id.search_word_edit);
        assertEquals("umbrela", edit.getText().toString());
        edit.setText("umbrella");
        activity.findViewById(R.id.search_word_submit).performClick();

        // Sticky events stay on the default bus after posting, so the query can be read even after
        // the screen has finished.
        assertEquals("umbrella", EventBus.getDefault().getStickyEvent(SearchWordEvent.class).content);
        assertTrue(activity.isFinishing());
    }
}
