/*
 * Runs the footprint screens for users created by CommunityUser.signUp and switched with logIn.
 * The first test waits for the list's two article rows, not counting footers, and opens one. It
 * likes the article and writes a comment, then checks both the labels on the screen and what
 * ArticleApi reads back from the server. The second test has one user comment on article 2 through
 * the API and has a second user reply from the comment screen. It then logs in as the first user
 * again and finds the reply and the article title on the replied-comments screen.
 */
package com.solvilix.biz.footprint;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.R;
import com.solvilix.biz.common.api.service.ArticleApi;
import com.solvilix.biz.common.model.FootprintArticlePage;
import com.solvilix.biz.common.model.FootprintCommentPage;
import com.solvilix.biz.footprint.activity.FootprintActivity;
import com.solvilix.biz.footprint.activity.FootprintCommentActivity;
import com.solvilix.biz.footprint.activity.FootprintDetailsActivity;
import com.solvilix.biz.footprint.activity.FootprintNewCommentActivity;
import com.solvilix.biz.footprint.activity.FootprintReplyedCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Footprint articles: the list, an article liked and commented on, a reply that reaches the comment's author. */
@RunWith(RobolectricTestRunner.class)
@Config
public class FootprintTest {

    @Test
    public void anArticleFromTheListIsLikedAndCommentedOn() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("reader"));
        FootprintActivity list = CommunityUser.start(FootprintActivity.class, new Intent(app, FootprintActivity.class));
        ListView articles = list.findViewById(R.id.footprint_list);
        // The adapter counts footer views as rows, so they are subtracted; for example, two
        // articles and one footer give getCount() 3, and 3 - 1 == 2 passes.
        await(() -> articles.getAdapter().getCount() - articles.getFooterViewsCount() == 2);
        assertTrue(texts(list).get(0).startsWith("读英文原著的第一本书"));

        // This clicks position 1 with id 1, the article that fetchArticle(1) and
        // fetchFootprintComments(1, 1) read back below.
        articles.performItemClick(null, 1, 1);
        FootprintDetailsActivity article = CommunityUser.start(FootprintDetailsActivity.class,
                shadowOf(list).getNextStartedActivity());
        TextView like = article.findViewById(R.id.like);
        TextView comment = article.findViewById(R.id.comment);
        // Waiting for the loaded label "赞：0" before tapping means the like is applied to an
        // article whose state has already arrived.
        await(() -> like.getText().toString().equals("赞：0"));
        article.like(like);
        await(() -> like.getText().toString().equals("已赞：1"));
        // Reading the article back through the API checks that the like reached the server, not
        // only that the label changed.
        FootprintArticlePage.Article liked = ArticleApi.getInstance(app).fetchArticle(1).toBlocking().single();
        assertTrue(liked.favored);

        // comment() only starts the writer screen; the article's comment label changes after the
        // writer sends and finishes.
        article.comment(comment);
        Intent write = shadowOf(article).getNextStartedActivity();
        assertEquals(FootprintNewCommentActivity.class.getName(), write.getComponent().getClassName());
        FootprintNewCommentActivity writer = CommunityUser.start(FootprintNewCommentActivity.class, write);
        ((EditText) writer.findViewById(R.id.content)).setText("每天早上十个词");
        CommunityUser.tapBarItem(writer, R.id.send);
        await(writer::isFinishing);
        // The count on the article screen reads "评论：1" once the writer has finished, without the
        // article being reopened.
        assertEquals("评论：1", comment.getText().toString());
        // This reads page 1 of article 1's comments, where the only comment, the new one, is at
        // index 0.
        FootprintCommentPage onServer = ArticleApi.getInstance(app).fetchFootprintComments(1, 1).toBlocking().single();
        assertEquals("每天早上十个词", onServer.comments.get(0).content);
    }

    @Test
    public void aReplyToACommentIsListedForItsAuthor() throws Exception {
        String author = CommunityUser.signUp("author");
        Application app = CommunityUser.logIn(author);
        // The author's comment on article 2 is created through the API, so it exists before the
        // second user opens the comment screen.
        ArticleApi.getInstance(app).createComment(2, "Graded readers help.").toBlocking().single();
        // The reply below is written while "answerer" is logged in, so it comes from a user other
        // than the comment's author.
        CommunityUser.logIn(CommunityUser.signUp("answerer"));

        FootprintCommentActivity comments = CommunityUser.start(FootprintCommentActivity.class,
                FootprintCommentActivity.newIntent(app, 2));
        // Rows read "name: text", so the author's comment is found by its author's generated name
        // and content.
        await(() -> texts(comments).contains(author + ": Graded readers help."));
        // Reply position 1 is chosen before the text is typed, and the reply then appears as the
        // third text on the screen, ending with the typed words.
        comments.onReplyClick(1);
        ((EditText) comments.findViewById(R.id.input_box_content)).setText("Which ones?");
        comments.findViewById(R.id.input_box_send).performClick();
        await(() -> texts(comments).get(2).endsWith(": Which ones?"));

        // Logging back in as the author makes the replied-comments screen list replies to this
        // user's comments.
        CommunityUser.logIn(author);
        FootprintReplyedCommentActivity replies = CommunityUser.start(FootprintReplyedCommentActivity.class,
                new Intent(app, FootprintReplyedCommentActivity.class));
        await(() -> texts(replies).contains("Which ones?"));
        // The entry shows the title of the article the reply belongs to as well as the reply text.
        assertTrue(texts(replies).contains("读英文原著的第一本书"));
    }
}
