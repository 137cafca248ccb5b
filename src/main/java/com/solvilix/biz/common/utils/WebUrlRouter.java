/*
 * Routes a URL from inside the app to the first UrlHandler that claims it, falling back to an
 * in-app web page. The handler list is filled once in a static block. handleUrl asks each handler
 * in list order until one returns true, so an earlier handler wins any URL a later one would also
 * accept. URLs that no handler takes open through WebPageIntentBuilder with
 * DefaultWebViewListener, except when the call comes from a push-notification click.
 */
package com.solvilix.biz.common.utils;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.biz.web.handler2.AcademyCoursesHandler;
import com.solvilix.biz.web.handler2.AppsIntroHandler;
import com.solvilix.biz.web.handler2.CheckinDiaryHandler;
import com.solvilix.biz.web.handler2.ChargeHandler;
import com.solvilix.biz.web.handler2.ElevatorHandler;
import com.solvilix.biz.web.handler2.ExamTrainingHomeHandler;
import com.solvilix.biz.web.handler2.FeedbackUrlHandler;
import com.solvilix.biz.web.handler2.ForumUrlHandler;
import com.solvilix.biz.web.handler2.GuideByVersionHandler;
import com.solvilix.biz.web.handler2.HorizonTopicsUrlHandler;
import com.solvilix.biz.web.handler2.MarketHandler;
import com.solvilix.biz.web.handler2.MiniProgramUrlHandler;
import com.solvilix.biz.web.handler2.NativeAppHandler;
import com.solvilix.biz.web.handler2.NewsHomepageUrlHandler;
import com.solvilix.biz.web.handler2.NewsShareUrlHandler;
import com.solvilix.biz.web.handler2.PaymentInfoUrlHandler;
import com.solvilix.biz.web.handler2.PaymentUrlHandler;
import com.solvilix.biz.web.handler2.ReadUrlHandler;
import com.solvilix.biz.web.handler2.RedeemHandler;
import com.solvilix.biz.web.handler2.ReviewProgressUrlHandler;
import com.solvilix.biz.web.handler2.SentenceUrlHandler;
import com.solvilix.biz.web.handler2.SpecialCourseGuideHandler;
import com.solvilix.biz.web.handler2.SpeakStoryHandler;
import com.solvilix.biz.web.handler2.SpecializedTrainingHandler;
import com.solvilix.biz.web.handler2.StudyroomHandler;
import com.solvilix.biz.web.handler2.TeamUrlHandler;
import com.solvilix.biz.web.handler2.TodayQuoteUrlHandler;
import com.solvilix.biz.web.handler2.TrackHandler;
import com.solvilix.biz.web.handler2.UrlHandler;
import com.solvilix.biz.web.handler2.VideoHandler;
import com.solvilix.biz.web.handler2.WebviewQuitUrlHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 网页url路由
 */
public class WebUrlRouter {

    /**
     * A shared static list, built once at class load and only read afterwards; its order is the
     * priority order.
     */
    private static List<UrlHandler> handlers = new ArrayList<>();

    static {
        // Checked first, so any URL it accepts never reaches the other handlers.
        handlers.add(new WebviewQuitUrlHandler());
        handlers.add(new TeamUrlHandler());
        handlers.add(new NativeAppHandler());
        handlers.add(new PaymentUrlHandler());
        handlers.add(new VideoHandler());
        handlers.add(new TodayQuoteUrlHandler());
        handlers.add(new ChargeHandler());
        handlers.add(new ForumUrlHandler());
        handlers.add(new StudyroomHandler());
        handlers.add(new AppsIntroHandler());
        handlers.add(new RedeemHandler());
        handlers.add(new ExamTrainingHomeHandler());
        handlers.add(new MarketHandler());
        handlers.add(new com.solvilix.biz.web.handler2.LiveRoomUrlHandler());
        handlers.add(new TrackHandler());
        handlers.add(new ReadUrlHandler());
        handlers.add(new SentenceUrlHandler());
        handlers.add(new SpeakStoryHandler());
        handlers.add(new ReviewProgressUrlHandler());
        handlers.add(new ElevatorHandler());
        handlers.add(new SpecializedTrainingHandler());
        handlers.add(new AcademyCoursesHandler());
        handlers.add(new FeedbackUrlHandler());
        handlers.add(new NewsShareUrlHandler());
        handlers.add(new GuideByVersionHandler());
        handlers.add(new SpecialCourseGuideHandler());
        handlers.add(new HorizonTopicsUrlHandler());
        handlers.add(new CheckinDiaryHandler());
        handlers.add(new MiniProgramUrlHandler());
        handlers.add(new PaymentInfoUrlHandler());
        // Last in order; a handler added after it is tried only when all earlier ones decline.
        handlers.add(new NewsHomepageUrlHandler());
    }

    /**
     * 处理网址
     *
     * @param activity 上下文
     * @param url 网址
     * @return 是否被自己处理
     */
    public static boolean handleUrl(BizActivity activity, String url) {
        // For a non-push call every non-blank URL is consumed, either by a handler or by the
        // web-page fallback, so this returns false only for blank input.
        return handleUrl(activity, url, false);
    }

    /**
     * 处理网址
     *
     * @param activity 上下文
     * @param url 网址
     * @param isPushClick 是否是推送消息栏打开
     * @return 是否被自己处理
     */
    public static boolean handleUrl(BizActivity activity, String url, boolean isPushClick) {
        // Null, empty or whitespace-only URLs return false before any handler sees them.
        if (StringUtils.isBlank(url)) {
            return false;
        }

        for (UrlHandler handler : handlers) {
            // The loop stops at the first handler that returns true; later handlers are not asked.
            if (handler.handleUrl(activity, url)) {
                return true;
            }
        }

        // After a push click, a URL no handler took is not opened here, and false tells the caller
        // nothing was opened.
        if (!isPushClick) {
            // The fallback page receives the URL and DefaultWebViewListener as its handler class,
            // and is started from the given activity.
            WebPageIntentBuilder builder = new WebPageIntentBuilder(activity);
            activity.startActivity(builder.setUrl(url)
                    .setHandler(DefaultWebViewListener.class).build());
            // Returns true as soon as the activity is started, marking the URL as handled.
            return true;
        }

        return false;
    }
}
