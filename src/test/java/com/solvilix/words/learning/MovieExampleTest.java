/*
 * Opens MovieExampleListActivity for "abandon", waits through ExampleTestTest.waitFor until the
 * recycler view has laid out three rows from the server, then checks the header word and the first
 * row's sentence and source line.
 */
package com.solvilix.words.learning;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.words.learning.ExampleTestTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.words.R;
import com.solvilix.words.learning.movie.list.MovieExampleListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A word's movie example sentences are listed from the server, with their film. */
@RunWith(RobolectricTestRunner.class)
@Config
public class MovieExampleTest {

    @Test
    public void theWordsMovieSentencesAreListedWithTheirFilm() throws Exception {
        Application app = logIn("bob");

        MovieExampleListActivity screen = Robolectric.buildActivity(MovieExampleListActivity.class,
                MovieExampleListActivity.createIntent(app, "1", "abandon")).setup().get();
        // LoadingRecyclerView wraps the list; getView() returns the RecyclerView whose laid-out
        // rows are counted.
        RecyclerView list = ((LoadingRecyclerView) screen.findViewById(R.id.example_list)).getView();
        // getChildCount counts attached rows, so the wait also covers layout having run after the
        // data arrived.
        waitFor(() -> list.getChildCount() == 3);

        assertEquals(3, list.getChildCount());
        assertEquals("abandon", ((TextView) screen.findViewById(R.id.example_tv_vocab)).getText().toString());
        assertEquals("Never abandon your friends.",
                ((TextView) list.getChildAt(0).findViewById(R.id.item_example_sentence)).getText().toString());
        // The source line prefixes the film title with a fixed label.
        assertEquals("来源：The Long Road",
                ((TextView) list.getChildAt(0).findViewById(R.id.item_example_source)).getText().toString());
    }
}
