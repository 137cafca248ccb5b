/*
 * Robolectric tests drive the exam-prep camp screens against the in-process stub server, entering
 * each screen the way the app does and asserting both on what the screens show and on the rows
 * they leave in the server's tables. Each test first calls CampUser.signIn, which signs up a fresh
 * user, optionally seeds a camp_user_plans row and registers the exam plan and check-in services
 * in the shared ServiceRegistry, so it must run before any screen is built. Robolectric does not
 * launch started activities, so each step reads the started Intent with nextStarted and builds the
 * next screen from it by hand. Server-driven text is polled with await, and server state is read
 * back through row.
 */
package com.solvilix.biz.exam.plan;

import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.exam.plan.checkin.checkin.CheckinActivity;
import com.solvilix.biz.exam.plan.checkin.share.CheckinShareActivity;
import com.solvilix.biz.exam.plan.course.CourseVideoActivity;
import com.solvilix.biz.exam.plan.download.DownloadFileHelper;
import com.solvilix.biz.exam.plan.download.DownloadVideoActivity;
import com.solvilix.biz.course.download.DownloadEncryptService;
import com.solvilix.biz.exam.plan.entrance.word.ExamPlanWordActivity;
import com.solvilix.biz.exam.plan.home.thiz.ExamPlanHomeActivity;
import com.solvilix.biz.exam.plan.lecture.LectureSheetActivity;
import com.solvilix.biz.exam.plan.live.ExamPlanLiveActivity;
import com.solvilix.biz.exam.plan.paper.home.CetPaperHomeActivity;
import com.solvilix.biz.exam.plan.paper.listen.detail.ListenDetailActivity;
import com.solvilix.biz.exam.plan.paper.listen.list.ListenPaperListActivity;
import com.solvilix.biz.exam.plan.paper.listen.section.ListenSectionActivity;
import com.solvilix.biz.exam.plan.paper.video.VideoAnalysisActivity;
import com.solvilix.biz.exam.plan.sdk.ExamPlanNavigator;
import com.solvilix.biz.launcher.GroupEntryProvider;
import com.solvilix.biz.specialized.training.TrainingUser;
import com.solvilix.biz.specialized.training.guide.TrainingGuideActivity;
import com.solvilix.biz.specialized.training.home.TrainingHomeActivity;
import com.solvilix.biz.specialized.training.task.TrainingTaskActivity;
import com.solvilix.biz.web.activity.SolvilixWebPageActivity;
import com.solvilix.bizframework.BizFactory;
import com.solvilix.bizframework.BizType;
import com.solvilix.bizframework.view.BizView;
import com.solvilix.router.examplan.ExamPlanLauncher;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The exam-prep camp (备考计划) against the server stand-in, entered as the app enters it: the
 * words home's entrance card (bizframework), the plan links through WebUrlRouter and the web
 * listener, the navigator that ExamPlanServiceRegistrar registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ExamPlanTest {

    /**
     * The entrance card is built through BizFactory, attached to a plain BizActivity's content
     * view so it lays out and loads, and then followed into the camp home and its "mine" tab.
     */
    @Test
    public void theEntranceCardOpensTheUsersCampWithTodaysTasks() throws Exception {
        // The seeded camp row carries target_score 520, which the home must later show as "目标分数
        // 520".
        Application app = CampUser.signIn("cet4camp");
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        // The card is looked up by business type plus the view key string; BizFactory returns a
        // BizView whose getView() is not yet in any window.
        BizView card = BizFactory.getView(host, BizType.TEST_PREPARE_EXAM_PLAN, "BIZ_VIEW_EXAM_PLAN_ENTRANCE");
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(card.getView());
        // A freshly signed-up user has finished none of the day's three tasks, so the card's
        // counter reads 0/3.
        await(() -> texts(host).contains("今日任务 0/3"));
        assertTrue(texts(host).contains("四级30天冲刺训练营"));

        // The click only starts an Intent; nextStarted reads it back from the host, and the test
        // builds the home from it itself.
        card.getView().findViewById(R2.Id.entrance_btn_to_prepare).performClick();
        Intent intent = nextStarted(host);
        assertEquals(ExamPlanHomeActivity.class.getName(), intent.getComponent().getClassName());
        ExamPlanHomeActivity home = Robolectric.buildActivity(ExamPlanHomeActivity.class, intent).setup().get();
        await(() -> texts(home).contains("目标分数 520"));
        // The one-time guide overlay must be up before it can be dismissed; its exit button is in
        // the decor view rather than the content view, hence getWindow().getDecorView().
        await(() -> texts(home).contains("每日任务在这里，完成后去打卡"));
        home.getWindow().getDecorView().findViewById(R2.Id.guide_home_iv_exit).performClick();
        // The texts are joined with "|" so that a failed assertion prints everything the home
        // showed.
        String shown = String.join("|", texts(home));
        assertTrue(shown, shown.contains("背单词") && shown.contains("今日训练 0/1") && shown.contains("听力长对话精讲"));
        assertEquals("训练营", home.getTitle().toString());

        // Switching to the user tab also switches the activity title, from 训练营 to 我的.
        home.findViewById(R.id.home_tab_user).performClick();
        await(() -> texts(home).contains("我坚持打卡0天"));
        assertEquals("我的", home.getTitle().toString());
    }

    /**
     * Drives all three of a day's tasks to done (words via the provider, the training, the course
     * video), then checks in and opens the share screen.
     */
    @Test
    public void aDayWithItsThreeTasksDoneChecksInFromTheCampAndTheCheckinIsShared() throws Exception {
        Application app = CampUser.signIn("cet4camp");
        // The user id is the key every later row lookup uses.
        long userId = UserStore.getUserId(app);
        // the words app's own counts: today's words all passed
        ServiceRegistry.getInstance().register(GroupEntryProvider.class, new GroupEntryProvider() {
            public Intent getEntryIntent(Context context) { return null; }
            public int getNumToday(Context context) { return 20; }
            public int getNumPassed(Context context) { return 20; }
        });
        // the camp's specialized training, opened to the user by the server's own records
        JsonObject training = new JsonObject();
        // Without this user_specialized_trainings row the camp's training would not be opened to
        // the user.
        training.addProperty("user_id", userId);
        training.addProperty("training_id", "st1");
        CampUser.server().insert("user_specialized_trainings", training);

        // The controller is kept, not just the activity, so the home can be paused, stopped and
        // later restarted around the video player.
        ActivityController<ExamPlanHomeActivity> homeScreen = Robolectric.buildActivity(ExamPlanHomeActivity.class,
                ExamPlanHomeActivity.newIntent(app, "cet4camp"));
        ExamPlanHomeActivity home = openHome(homeScreen);
        // row is called twice because the first call may return null before the home has reported
        // the words task.
        await(() -> row(CampUser.server(), "camp_learnings", userId) != null
                && row(CampUser.server(), "camp_learnings", userId).get("words_finished").getAsBoolean());
        // the day's training, from its task row (the second): a listening section answered to its end
        ViewGroup tasks = home.findViewById(R.id.home_layout_tasks);
        // Child 1 of the task list is the training task row.
        tasks.getChildAt(1).performClick();
        TrainingHomeActivity trainings = Robolectric.buildActivity(TrainingHomeActivity.class, nextStarted(home)).setup().get();
        await(() -> texts(trainings).contains("听力"));
        TrainingUser.tap(trainings, "听力");
        TrainingGuideActivity guide = Robolectric.buildActivity(TrainingGuideActivity.class, nextStarted(trainings)).setup().get();
        await(() -> texts(guide).contains("听力第1节：校园对话"));
        guide.findViewById(com.solvilix.biz.specialized.training.R.id.guide_bottom_btn_start_training).performClick();
        TrainingTaskActivity task = Robolectric.buildActivity(TrainingTaskActivity.class, nextStarted(guide)).setup().get();
        await(() -> texts(task).contains("In a library"));
        TrainingUser.tap(task, "In a library");
        // The next button's shadow view becoming visible is the sign that the first answer was
        // accepted.
        await(() -> task.findViewById(com.solvilix.biz.specialized.training.R.id.task_bottom_btn_next_shadow).isShown());
        task.findViewById(com.solvilix.biz.specialized.training.R.id.task_bottom_btn_next).performClick();
        await(() -> texts(task).contains("On Friday"));
        TrainingUser.tap(task, "On Friday");
        // Answering the second question ends the section, and the camp_trainings row appears once
        // the training result reaches the server.
        await(() -> row(CampUser.server(), "camp_trainings", userId) != null);
        // the day's course, from its task row (the last), watched to its end on the player
        tasks.getChildAt(tasks.getChildCount() - 1).performClick();
        Intent video = nextStarted(home);
        // Pausing and stopping the home mirrors leaving it for the player, so the later restart
        // takes it through the same stop and restart cycle that returning would.
        homeScreen.pause().stop();
        CourseVideoActivity course = Robolectric.buildActivity(CourseVideoActivity.class, video).setup().get();
        await(() -> texts(course).contains("长对话的出题点与答题顺序"));
        // The cellular-data prompt may or may not show depending on the network state the player
        // sees; play is pressed only when it does.
        if (course.findViewById(R.id.course_layout_cellular).isShown()) {
            course.findViewById(R.id.course_btn_cellular_play).performClick();
        }
        // Advancing the main looper clock ten seconds lets playback reach its end without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A camp_course_users row with status 1 is what the test takes as the course being
        // finished.
        await(() -> row(CampUser.server(), "camp_course_users", userId) != null
                && row(CampUser.server(), "camp_course_users", userId).get("status").getAsInt() == 1);
        // After the restart the home must show the course row's finished mark and count the
        // training as 1/1.
        homeScreen.restart().start().resume();
        await(() -> tasks.getChildAt(tasks.getChildCount() - 1).findViewById(R.id.home_item_iv_finished).isShown());
        assertTrue(texts(home).contains("今日训练 1/1"));
        // The check-in button shows a card dialog first; its button, not the home button, starts
        // CheckinActivity.
        home.findViewById(R.id.home_layout_btn_check_in).performClick();
        // ShadowDialog.getLatestDialog returns the last dialog created, which is the card the
        // click just opened.
        Dialog card = ShadowDialog.getLatestDialog();
        await(card::isShowing);
        card.findViewById(R.id.dialog_card_btn).performClick();
        Intent intent = nextStarted(home);
        assertEquals(CheckinActivity.class.getName(), intent.getComponent().getClassName());
        CheckinActivity checkin = Robolectric.buildActivity(CheckinActivity.class, intent).setup().get();
        await(() -> row(CampUser.server(), "camp_checkins", userId) != null);
        // The check-in date must equal CampUser.today(), the current date in the Asia/Shanghai
        // zone.
        assertEquals(CampUser.today(), row(CampUser.server(), "camp_checkins", userId).get("date").getAsString());
        // The layout holds an SDK WebView wrapper; getView() yields the android.webkit.WebView
        // that shadowOf can inspect.
        android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView)
                checkin.findViewById(R.id.check_in_web_view)).getView();
        // String.valueOf turns a not-yet-loaded null URL into text, so the poll keeps waiting
        // instead of throwing.
        await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("plan_id=cet4camp"));

        // the check-in page's share link opens the share screen with the captured page
        CheckinShareActivity share = Robolectric.buildActivity(CheckinShareActivity.class, CheckinShareActivity.IntentFactory.createIntent(
                app, "cet4camp", "", "%E5%A5%96%E5%8A%B1%E8%AF%A6%E6%83%85", "https://web.learning.example/tp-camp/award", "3")).setup().get();
        // The share screen is built directly from the Intent the page's share link would use, and
        // is ready once its channel labels show.
        await(() -> texts(share).contains("微信好友"));
        // the award shows only after the words app's own check-in of the day, which this user has not made
        assertFalse(texts(share).contains("奖励详情"));
        // Tapping a share channel should log a trace event; the await matches a camp_trace_logs
        // row by user id and by the click name anywhere in the row's JSON.
        share.findViewById(R2.id.share_channel_view_wechat).performClick();
        await(() -> CampUser.server().table("camp_trace_logs").stream().anyMatch(log ->
                log.get("user_id").getAsLong() == userId && log.toString().contains("wechat_friend_click")));
    }

    /**
     * A native-scheme word link on the course page must be intercepted and routed to the word
     * task.
     */
    @Test
    public void thePlanWordLinkOpensTheWordTaskAtThePlansLevel() throws Exception {
        Application app = CampUser.signIn("cet6camp");
        Activity page = coursePage(app);
        follow(page, "solvilix.native.app://exam/plan/word/?level=2");
        Intent intent = nextStarted(page);
        assertEquals(ExamPlanWordActivity.class.getName(), intent.getComponent().getClassName());
        // The level=2 query parameter must arrive as the EXTRA_KEY_LEVEL int; the default 0 makes
        // a missing extra fail.
        assertEquals(2, intent.getIntExtra("EXTRA_KEY_LEVEL", 0));
        ExamPlanWordActivity words = Robolectric.buildActivity(ExamPlanWordActivity.class, intent).setup().get();
        assertEquals("背单词", words.getTitle().toString());
    }

    /**
     * The book cover drawable appearing marks the active book as loaded; by then the loading image
     * must be hidden.
     */
    @Test
    public void theWordTaskStopsItsLoadingOnceTheActiveBookIsIn() throws Exception {
        Application app = CampUser.signIn("cet6camp");
        ExamPlanWordActivity words = Robolectric.buildActivity(ExamPlanWordActivity.class,
                ExamPlanWordActivity.Companion.createIntent(app, 2)).setup().get();
        await(() -> ((android.widget.ImageView) words.findViewById(R.id.word_iv_book_cover)).getDrawable() != null);
        assertFalse(words.findViewById(com.solvilix.ResourceIds.Id.loading_img).isShown());
    }

    /**
     * A task course link carrying the course id in its path opens the course player, whose
     * download menu leads to a download of its video.
     */
    @Test
    public void theTaskCourseLinkShowsTheCourseAndItsVideoDownloads() throws Exception {
        Application app = CampUser.signIn("cet4camp");
        Activity page = coursePage(app);
        // The path segment c401 is the course id, and the expected download URL ends in c401.mp4.
        follow(page, "solvilix.native.app://exam/plan/task/c401/course/?finished=0");
        Intent intent = nextStarted(page);
        assertEquals(CourseVideoActivity.class.getName(), intent.getComponent().getClassName());
        CourseVideoActivity course = Robolectric.buildActivity(CourseVideoActivity.class, intent).setup().get();
        await(() -> texts(course).contains("长对话的出题点与答题顺序"));
        assertTrue(texts(course).contains("听力长对话精讲"));

        // Menu selection is driven by calling onOptionsItemSelected with a RoboMenuItem, since no
        // menu is inflated on screen.
        course.onOptionsItemSelected(new RoboMenuItem(R.id.course_menu_download));
        Intent download = nextStarted(course);
        assertEquals(DownloadVideoActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("https://assets.example/media/courses/c401.mp4", download.getStringExtra("key_download_url"));
        DownloadVideoActivity downloads = Robolectric.buildActivity(DownloadVideoActivity.class, download).setup().get();
        await(() -> texts(downloads).contains("听力长对话精讲"));
        // Robolectric only records started services, so the test builds DownloadEncryptService
        // from the recorded Intent and calls create() to run it.
        Robolectric.buildService(DownloadEncryptService.class, shadowOf(app).getNextStartedService()).create();
        await(() -> DownloadFileHelper.INSTANCE.hasLocalFile(app, "听力长对话精讲"));
        // The saved file must be exactly 64 × 1024 = 65536 bytes long.
        assertEquals(64 * 1024, DownloadFileHelper.INSTANCE.getLocalFile(app, "听力长对话精讲").length());
    }

    /**
     * The "mine" tab's teaching-info entry must open the lecture sheet list showing the camp's
     * files.
     */
    @Test
    public void theMinePageListsTheCampsLectureSheets() throws Exception {
        Application app = CampUser.signIn("cet4camp");
        ExamPlanHomeActivity home = openHome(ExamPlanHomeActivity.newIntent(app, "cet4camp"));
        home.findViewById(R.id.home_tab_user).performClick();
        home.findViewById(R2.id.mine_view_teach_info).performClick();
        Intent intent = nextStarted(home);
        assertEquals(LectureSheetActivity.class.getName(), intent.getComponent().getClassName());
        LectureSheetActivity sheets = Robolectric.buildActivity(LectureSheetActivity.class, intent).setup().get();
        await(() -> texts(sheets).contains("四级听力真题音频.zip"));
        assertTrue(texts(sheets).contains("四级高频词汇讲义.pdf"));
    }

    @Test
    public void theLiveScreenListsTheCampsSessions() throws Exception {
        Application app = CampUser.signIn("cet4camp");
        ExamPlanLiveActivity lives = Robolectric.buildActivity(ExamPlanLiveActivity.class, new Intent(app, ExamPlanLiveActivity.class)).setup().get();
        // Joining the texts lets a phrase match inside a longer text, whereas contains on the list
        // needs an exact text.
        await(() -> String.join("|", texts(lives)).contains("开营直播：四级备考规划"));
        String shown = String.join("|", texts(lives));
        assertTrue(shown, shown.contains("直播中") && shown.contains("听力长对话技巧"));
    }

    /**
     * Walks the paper area: level home, its video analyses, the paper list, a paper's listening
     * sections and a section's detail.
     */
    @Test
    public void cetPapersGoFromTheLevelToAPaperToItsListeningSections() throws Exception {
        Application app = CampUser.signIn("cet4camp");
        ExamPlanHomeActivity home = openHome(ExamPlanHomeActivity.newIntent(app, "cet4camp"));
        home.findViewById(R.id.home_tab_user).performClick();
        home.findViewById(R2.id.extra_feature_tv_cet_paper).performClick();
        CetPaperHomeActivity papers = Robolectric.buildActivity(CetPaperHomeActivity.class, nextStarted(home)).setup().get();
        // 共 2 套 is the paper count, two papers for this level.
        await(() -> texts(papers).contains("共 2 套"));
        papers.findViewById(R.id.paper_home_tv_paper_video_analysis).performClick();
        VideoAnalysisActivity videos = Robolectric.buildActivity(VideoAnalysisActivity.class, nextStarted(papers)).setup().get();
        await(() -> texts(videos).contains("四级阅读真题解析"));

        papers.findViewById(R.id.paper_home_layout_level_intro).performClick();
        ListenPaperListActivity list = Robolectric.buildActivity(ListenPaperListActivity.class, nextStarted(papers)).setup().get();
        await(() -> texts(list).contains("2019年12月四级真题"));
        RecyclerView rv = list.findViewById(R.id.paper_list_rv);
        // Position 0 is the first paper in the list, whose title later becomes the section
        // screen's title.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ListenSectionActivity sections = Robolectric.buildActivity(ListenSectionActivity.class, nextStarted(list)).setup().get();
        await(() -> texts(sections).contains("Section B 长对话"));
        assertEquals("2019年12月四级真题", sections.getTitle().toString());

        ((ViewGroup) ((ViewGroup) sections.findViewById(R.id.listen_section_view_root)).getChildAt(0)).getChildAt(0).performClick();
        ListenDetailActivity detail = Robolectric.buildActivity(ListenDetailActivity.class, nextStarted(sections)).setup().get();
        await(() -> texts(detail).contains("点击播放音频"));
        assertTrue(texts(detail).contains("Section A 短篇新闻 原文"));
        // The next button moves the detail from section A to section B, and the title follows the
        // section.
        detail.findViewById(R.id.detail_btn_audio_next).performClick();
        await(() -> texts(detail).contains("Section B 长对话 原文"));
        assertEquals("Section B 长对话", detail.getTitle().toString());
    }

    /**
     * Checks the three ways into the plan home: the registered navigator, the ARouter launcher
     * path and the guide link on the plan's own web pages.
     */
    @Test
    public void theRegisteredNavigatorAndTheLauncherOpenThePlan() throws Exception {
        Application app = CampUser.signIn("cet4camp");
        // The navigator is the one ExamPlanServiceRegistrar registered during signIn.
        ExamPlanNavigator navigator = ServiceRegistry.getInstance().get(ExamPlanNavigator.class);
        Intent home = navigator.createHomeIntent(app, "cet4camp");
        assertEquals(ExamPlanHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("cet4camp", home.getStringExtra("key_plan_id"));

        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        ((ExamPlanLauncher) ARouter.getInstance().build("/exam/plan/launcher").navigation()).startExamPlanHomeActivity(host, "cet6camp");
        // The launcher must pass cet6camp through, not the signed-in user's cet4camp, showing the
        // plan id comes from the caller.
        assertEquals("cet6camp", nextStarted(host).getStringExtra("key_plan_id"));
        // the plan's guide link in its own pages leads back to the plan home
        Activity page = coursePage(app);
        // An https guide link is intercepted like the native-scheme ones, and its planId query
        // becomes key_plan_id.
        follow(page, "https://www.vocab-app.example/testprepare/mobile/guide-by-version?planId=cet4camp&version=1");
        Intent again = nextStarted(page);
        assertEquals(ExamPlanHomeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("cet4camp", again.getStringExtra("key_plan_id"));
        // An extra from=home parameter must still route to the same plan.
        follow(page, "https://www.vocab-app.example/testprepare/mobile/guide-by-version?planId=cet4camp&version=1&from=home");
        assertEquals("cet4camp", nextStarted(page).getStringExtra("key_plan_id"));
    }

    /**
     * Checks in with none of the day's tasks done, then signs up a second user with no camp and
     * builds the entrance card.
     */
    @Test
    public void withoutTheDaysTasksDoneNoCheckinIsRecordedAndWithoutACampNoEntrance() throws Exception {
        Application app = CampUser.signIn("cet4camp");
        long userId = UserStore.getUserId(app);
        // With nothing done, CheckinActivity starts a web page instead and finishes itself,
        // leaving no camp_checkins row.
        CheckinActivity checkin = Robolectric.buildActivity(CheckinActivity.class, CheckinActivity.createIntent(app, "biz_type_test_prepare")).setup().get();
        Intent oops = nextStarted(checkin);
        assertEquals(SolvilixWebPageActivity.class.getName(), oops.getComponent().getClassName());
        assertTrue(checkin.isFinishing());
        assertEquals(null, row(CampUser.server(), "camp_checkins", userId));

        // A null plan id signs up another user with no camp_user_plans row and re-registers the
        // services.
        CampUser.signIn(null);
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        BizView card = BizFactory.getView(host, BizType.TEST_PREPARE_EXAM_PLAN, "BIZ_VIEW_EXAM_PLAN_ENTRANCE");
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(card.getView());
        // The card's loading indicator hiding marks the end of loading; without a camp it must
        // show no task counter.
        await(() -> !card.getView().findViewById(R2.Id.entrance_indicator).isShown());
        assertFalse(String.join("|", texts(host)).contains("今日任务"));
    }

    /** The plan home with its data shown and the one-time guide dismissed. */
    private static ExamPlanHomeActivity openHome(Intent intent) throws Exception {
        // Wraps the Intent in a fresh controller; the controller overload serves tests that also
        // need the lifecycle.
        return openHome(Robolectric.buildActivity(ExamPlanHomeActivity.class, intent));
    }

    /**
     * Runs setup, waits until both the guide's exit button and the task heading are present, and
     * dismisses the guide so the home underneath can be clicked.
     */
    private static ExamPlanHomeActivity openHome(ActivityController<ExamPlanHomeActivity> screen) throws Exception {
        ExamPlanHomeActivity home = screen.setup().get();
        await(() -> home.getWindow().getDecorView().findViewById(R2.Id.guide_home_iv_exit) != null
                && texts(home).contains("今日任务"));
        home.getWindow().getDecorView().findViewById(R2.Id.guide_home_iv_exit).performClick();
        return home;
    }

    /** The camp's course page, the in-app web page that the navigator opens. */
    private static Activity coursePage(Application app) {
        // The course page is whatever Intent the registered navigator builds, run in
        // SolvilixWebPageActivity.
        Intent intent = ServiceRegistry.getInstance().get(ExamPlanNavigator.class).createCourseIntent(app);
        return Robolectric.buildActivity(SolvilixWebPageActivity.class, intent).setup().get();
    }

    /** A link tapped on an in-app web page. */
    private static void follow(Activity page, String url) {
        android.webkit.WebView view = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView)
                page.findViewById(com.solvilix.ResourceIds.Id.web_view)).getView();
        // The page's WebViewClient must return true, intercepting the link instead of loading it;
        // any screen it starts is then read by the caller through nextStarted.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
    }

    /**
     * Looks up a row of the table by user_id; the tests treat null as no row yet.
     */
    private static JsonObject row(State server, String table, long userId) {
        return server.find(table, "user_id", userId);
    }
}
