/*
 * Exercises the forum screens under Robolectric, opened either through the GroupService that
 * GroupServiceModule registers or by direct intents. Thread pages render in a WebView that
 * Robolectric does not run. The tests therefore wait for the template asset to load, call the
 * WebViewClient's onPageFinished, and feed it the custom-scheme URLs that the page's script would
 * send. They then read the last loaded javascript: URL to see what the activity passed to the
 * page. Each test checks its result against the server through ForumRepository's blocking calls.
 * One test temporarily corrupts a StubServer table and restores it in a finally block.
 */
package com.solvilix.biz.forum;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.GroupServiceModule;
import com.solvilix.biz.R;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.forum.activity.EditReplyActivity;
import com.solvilix.biz.forum.activity.ForumActivity;
import com.solvilix.biz.forum.activity.ForumHomeActivity;
import com.solvilix.biz.forum.activity.TopicDetailActivity;
import com.solvilix.biz.forum.http.ForumRepository;
import com.solvilix.biz.group.activity.NewTopicActivity;
import com.solvilix.biz.group.sdk.GroupService;
import com.solvilix.biz.group.sdk.forum.TopicDetail;
import com.solvilix.biz.group.sdk.forum.TopicThread;
import com.solvilix.community.helper.ReplyManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The forum through GroupService (GroupServiceModule): browsing, a thread opened from its forum and its replies, a new thread. */
@RunWith(RobolectricTestRunner.class)
@Config
public class ForumTest {

    /**
     * Registers GroupServiceModule into the registry singleton and then looks up GroupService from
     * it; the registration is repeated on each call.
     */
    private GroupService service() {
        new GroupServiceModule().registerServices(ServiceRegistry.getInstance());
        return ServiceRegistry.getInstance().get(GroupService.class);
    }

    @Test
    public void theForumOpensOnTheRepliesToMeBesideATabPerForum() throws Exception {
        String writer = CommunityUser.signUp("writer");
        Application app = CommunityUser.logIn(writer);
        // The first reply to thread 3 is posted through the API while writer is logged in.
        ForumRepository.getInstance(app).replyTopic(3, "Try the slow news in English.").toBlocking().single();
        CommunityUser.signUp("answerer");
        // The second reply is sent after signUp("answerer") and before writer logs in again; the
        // forum is then opened as writer and waits for this reply's text.
        ForumRepository.getInstance(app).replyTopic(3, "Seconded, it is very clear.").toBlocking().single();
        CommunityUser.logIn(writer);

        // The forum is started with the intent the service builds, not with a hand-made intent as
        // in the other tests.
        ForumActivity forum = CommunityUser.start(ForumActivity.class, service().getForumIntent(app));
        await(() -> texts(forum).contains("Seconded, it is very clear."));
        List<String> shown = texts(forum);
        for (String tab : new String[]{"集思广益", "天南海北", "蓝鲸阅读", "回复我的"}) {
            // Each tab title is also the failure message, so a missing tab is named in the report.
            assertEquals(tab, true, shown.contains(tab));
        }
    }

    @Test
    public void aThreadOpenedFromItsForumShowsItsPostsAndTakesAReplyItsAuthorCanEdit() throws Exception {
        String replier = CommunityUser.signUp("replier");
        Application app = CommunityUser.logIn(replier);
        ForumActivity forum = CommunityUser.start(ForumActivity.class, new Intent(app, ForumActivity.class));
        await(() -> texts(forum).contains("Favourite English podcast?"));
        // The helper searches the whole window and taps the list row holding this title, which
        // starts the thread screen.
        click(forum.getWindow().getDecorView(), "Favourite English podcast?");
        TopicDetailActivity topic = CommunityUser.start(TopicDetailActivity.class, shadowOf(forum).getNextStartedActivity());
        WebView page = (WebView) topic.findViewById(R.id.html);
        // The thread page first loads a bundled HTML template; the posts are only handed to it
        // after the page has finished loading.
        await(() -> "file:///android_asset/community/thread.html".equals(shadowOf(page).getLastLoadedUrl()));
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Robolectric does not run the page, so the test reports the load itself. The client then
        // loads a javascript:convert(...) URL carrying the posts, as the next two assertions
        // check.
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(true, shadowOf(page).getLastLoadedUrl().startsWith("javascript:convert("));
        assertEquals(true, shadowOf(page).getLastLoadedUrl().contains("Looking for something slow and clear."));
        // This URL is the page's signal that rendering is done; only after it does the activity
        // show the WebView and the title.
        client.shouldOverrideUrlLoading(page, "examplecommunity://renderfinish");
        assertEquals(true, page.isShown() && texts(topic).contains("Favourite English podcast?"));

        ((EditText) topic.findViewById(R.id.reply_content)).setText("Slow news helps me most.");
        topic.findViewById(R.id.send_reply).performClick();
        // A sent reply reaches the page as a new javascript: URL that contains its text.
        await(() -> shadowOf(page).getLastLoadedUrl().contains("Slow news helps me most."));
        // This fetches page 1 of thread 3 from the server; the reply is the last post, and its
        // author must be the logged-in user.
        List<TopicDetail> onServer = ForumRepository.getInstance(app).fetchTopicDetail(3, 1, false).toBlocking().single().posts;
        TopicDetail reply = onServer.get(onServer.size() - 1);
        assertEquals("Slow news helps me most.", reply.body);
        assertEquals(replier, reply.author.username);

        // An edit link carrying the reply's id makes the client start EditReplyActivity, which is
        // taken from the topic's started intents.
        client.shouldOverrideUrlLoading(page, "examplecommunity://www.vendor.example/post/" + reply.id + "/edit/");
        EditReplyActivity editor = CommunityUser.start(EditReplyActivity.class, shadowOf(topic).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.content)).setText("Slow news helps me every morning.");
        // A RoboMenuItem with the publish id is passed to onOptionsItemSelected, as the toolbar's
        // publish tap would be.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.publish));
        await(editor::isFinishing);
        // This re-reads the thread to confirm that the last post's body was replaced on the
        // server, not only on the screen.
        onServer = ForumRepository.getInstance(app).fetchTopicDetail(3, 1, false).toBlocking().single().posts;
        assertEquals("Slow news helps me every morning.", onServer.get(onServer.size() - 1).body);
    }

    @Test
    public void aBlankReplyIsRefusedAndAQuotedOneAnswersThePostsAuthor() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("quoter"));
        // Opens thread 2 directly through the service's intent with an empty string as the third
        // argument.
        TopicDetailActivity topic = CommunityUser.start(TopicDetailActivity.class, service().getTopicDetailIntent(app, 2, ""));
        WebView page = (WebView) topic.findViewById(R.id.html);
        await(() -> "file:///android_asset/community/thread.html".equals(shadowOf(page).getLastLoadedUrl()));
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Both page signals are sent before the reply box is used, as in the test above.
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(page, "examplecommunity://renderfinish");

        // With the box empty, the click is refused with a toast.
        topic.findViewById(R.id.send_reply).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());

        // A reply link for post 4 targets that post: the hint names its author, and the sent
        // reply's post_to is that author.
        client.shouldOverrideUrlLoading(page, "examplecommunity://www.vendor.example/post/4/reply/");
        EditText box = (EditText) topic.findViewById(R.id.reply_content);
        assertEquals("回复 Carol:", box.getHint().toString());
        box.setText("A sentence each works for me.");
        topic.findViewById(R.id.send_reply).performClick();
        await(() -> shadowOf(page).getLastLoadedUrl().contains("A sentence each works for me."));
        List<TopicDetail> onServer = ForumRepository.getInstance(app).fetchTopicDetail(2, 1, false).toBlocking().single().posts;
        // post_to on the server's last post shows that the reply was addressed to the quoted
        // post's author, not only to the thread.
        assertEquals("Carol", onServer.get(onServer.size() - 1).post_to.nickname);
    }

    @Test
    public void aDraftToOnePostIsKeptForItAndNotShownForAnother() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("drafter"));
        TopicDetailActivity topic = CommunityUser.start(TopicDetailActivity.class, service().getTopicDetailIntent(app, 2, ""));
        WebView page = (WebView) topic.findViewById(R.id.html);
        await(() -> "file:///android_asset/community/thread.html".equals(shadowOf(page).getLastLoadedUrl()));
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(page, "examplecommunity://renderfinish");

        EditText box = (EditText) topic.findViewById(R.id.reply_content);
        // Selecting post 4's reply link before typing ties the text to post 4.
        client.shouldOverrideUrlLoading(page, "examplecommunity://www.vendor.example/post/4/reply/");
        box.setText("A sentence each works for me.");
        // Switching to post 3 empties the box, so post 4's text is not shown for another post.
        client.shouldOverrideUrlLoading(page, "examplecommunity://www.vendor.example/post/3/reply/");
        assertEquals("", box.getText().toString());
        // Returning to post 4 restores the text typed for it.
        client.shouldOverrideUrlLoading(page, "examplecommunity://www.vendor.example/post/4/reply/");
        assertEquals("A sentence each works for me.", box.getText().toString());
    }

    @Test
    public void aReplyWithAPickedPictureCarriesTheUrlOfThePictureTheServerHolds() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("illustrator"));
        TopicDetailActivity topic = CommunityUser.start(TopicDetailActivity.class, service().getTopicDetailIntent(app, 2, ""));
        WebView page = (WebView) topic.findViewById(R.id.html);
        await(() -> "file:///android_asset/community/thread.html".equals(shadowOf(page).getLastLoadedUrl()));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "examplecommunity://renderfinish");

        // A one-file PNG is written into the activity's cache directory from the inline Base64
        // bytes.
        File png = new File(topic.getCacheDir(), "notes.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        ReplyManager.tryAdd(Uri.fromFile(png), 3); // as PictureListActivity leaves the pick
        // The result call makes the screen pick up the picture held by ReplyManager, after which
        // one thumbnail sits in the image row.
        topic.onActivityResult(2, 34, null);
        assertEquals(1, ((ViewGroup) topic.findViewById(R.id.container_image)).getChildCount());
        ((EditText) topic.findViewById(R.id.reply_content)).setText("My notes on this.");
        topic.findViewById(R.id.send_reply).performClick();
        // The reply is sent with the picture attached; the wait ends when the page receives the
        // reply text.
        await(() -> shadowOf(page).getLastLoadedUrl().contains("My notes on this."));

        List<TopicDetail> onServer = ForumRepository.getInstance(app).fetchTopicDetail(2, 1, false).toBlocking().single().posts;
        // matches() requires the whole body to be the text, a blank line, then a Markdown image
        // with a numeric label and an https URL on the image host; group 1 captures that URL.
        Matcher picture = Pattern.compile("My notes on this\\.\\n\\n!\\[\\d+\\]\\((https://images\\.example/\\S+)\\)")
                .matcher(onServer.get(onServer.size() - 1).body);
        assertEquals(true, picture.matches());
        try (InputStream served = new URL(picture.group(1)).openStream()) {
            // The served bytes must equal MiscUtils.compressImageFile(path, 200) applied to the
            // file, so the reply uploads the compressed copy rather than the original file.
            assertArrayEquals(MiscUtils.compressImageFile(png.getPath(), 200), served.readAllBytes());
        }
    }

    /** Taps the list item that shows the text. */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // This walks up from the matching TextView until it reaches a child whose parent is an
            // AdapterView, and clicks that row at its own position with id 0.
            for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
                if (child.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) child.getParent();
                    // The result of performItemClick is returned; if no AdapterView is found above
                    // the text, the search goes on to the other children.
                    return list.performItemClick(child, list.getPositionForView(child), 0);
                }
            }
        }
        // The search is depth-first over children and stops at the first successful click; it
        // returns false when no row shows the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aThreadPostedFromAForumIsListedThere() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("poster"));
        Activity home = CommunityUser.start(ForumHomeActivity.class, service().getForumHomeIntent(app));
        // The home page is ready once a forum name and a hot thread title are both shown.
        await(() -> texts(home).contains("天南海北") && texts(home).contains("How do you remember long words?"));

        ForumActivity forum = CommunityUser.start(ForumActivity.class, new Intent(app, ForumActivity.class));
        await(() -> texts(forum).contains("Favourite English podcast?"));
        forum.findViewById(R.id.post).performClick();
        // The intent is kept because its forum_id extra names the forum whose topics are fetched
        // at the end.
        Intent next = shadowOf(forum).getNextStartedActivity();
        NewTopicActivity writer = CommunityUser.start(NewTopicActivity.class, next);
        ((EditText) writer.findViewById(R.id.title)).setText("Words of the week");
        ((EditText) writer.findViewById(R.id.content)).setText("ubiquitous, ephemeral, candid");
        writer.findViewById(R.id.publish).performClick();
        await(writer::isFinishing);
        // The forum screen that started the writer lists the new thread once the writer has
        // finished.
        await(() -> texts(forum).contains("Words of the week"));

        // The forum_id extra defaults to 0 when it is missing; the fetched page 1 of that forum
        // must contain the new title.
        List<TopicThread> listed = ForumRepository.getInstance(app).fetchForumTopics(next.getLongExtra("forum_id", 0), 1).toBlocking().single().threads;
        assertEquals(true, listed.stream().anyMatch(t -> t.title.equals("Words of the week")));
    }

    @Test
    public void aLaterHotPageThatFailsKeepsTheThreadsAndEndsItsLoadMore() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("pager"));
        Activity home = CommunityUser.start(ForumHomeActivity.class, service().getForumHomeIntent(app));
        await(() -> texts(home).contains("How do you remember long words?"));
        ListView list = home.findViewById(R.id.forum_home_hot_thread_list);
        // The rows of the forum_threads table are JsonObjects held by the StubServer state; the
        // added row carries only forum_id.
        List<JsonObject> threads = StubServer.start().state.table("forum_threads");
        JsonObject broken = new JsonObject();
        broken.addProperty("forum_id", 1);
        threads.add(broken); // the server fails the next hot page
        try {
            ShadowToast.reset();
            // The arguments (first 0, visible count, total count) put the last row on screen, and
            // the scroll-state change that follows asks for the next hot page; for example, with
            // 10 rows, 0 + 10 == 10.
            shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            // A toast shows that the failed page has been reported.
            await(() -> ShadowToast.getLatestToast() != null);
        } finally {
            // The row is removed in finally, so the table is back as it was even when the wait
            // fails.
            threads.remove(broken);
        }
        // With no footer left, load-more has ended, and the threads loaded before stay listed.
        assertEquals(0, list.getFooterViewsCount());
        assertEquals(true, texts(home).contains("How do you remember long words?"));
    }

    @Test
    public void aThreadPostedToAForumWithoutThreadsIsListedThere() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("opener"));
        // The extra opens the forum on forum 3, which has no threads yet.
        ForumActivity forum = CommunityUser.start(ForumActivity.class, new Intent(app, ForumActivity.class).putExtra("target_forum_id", 3L));
        await(() -> texts(forum).contains("Favourite English podcast?"));
        // The writer is built for forum 3, and the new thread must then appear in the open forum
        // screen.
        NewTopicActivity writer = CommunityUser.start(NewTopicActivity.class, NewTopicActivity.createIntent(forum, 3));
        ((EditText) writer.findViewById(R.id.title)).setText("Reading club");
        ((EditText) writer.findViewById(R.id.content)).setText("One chapter a week");
        writer.findViewById(R.id.publish).performClick();
        await(writer::isFinishing);
        await(() -> texts(forum).contains("Reading club"));
    }
}
