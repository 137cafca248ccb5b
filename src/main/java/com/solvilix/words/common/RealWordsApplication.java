/*
 * Application delegate behind the Tinker loader. The constructor forwards the launch parameters
 * unchanged, and initApp does the startup work. After the parent's setup, initApp starts push,
 * logging and the media compatibility check, then connects the word audio player to a downloader.
 * Next it registers every business module into the shared ServiceRegistry singleton, and it
 * finishes by initialising ARouter, turning on vector drawable compatibility and sending the
 * enter-app analytics event.
 */
package com.solvilix.words.common;

import android.app.Application;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v7.app.AppCompatDelegate;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solvilix.bay.biz.sharing.SharingRegistrar;
import com.solvilix.bay.biz.studyroom.StudyRoomModule;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.GroupServiceModule;
import com.solvilix.biz.account.user.AccountServiceModule;
import com.solvilix.biz.askanswer.AskAnswerRegistrar;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;
import com.solvilix.biz.common.BizApplication;
import com.solvilix.biz.exam.assistant.component.RouteRegistrar;
import com.solvilix.biz.exam.plan.service.ExamPlanServiceRegistrar;
import com.solvilix.biz.feedback.FeedbackModule;
import com.solvilix.biz.live.LiveModule;
import com.solvilix.biz.market.applet.AppletModule;
import com.solvilix.biz.message.MessageRouterRegistrar;
import com.solvilix.biz.quote.DailyQuoteRegistrar;
import com.solvilix.biz.video.VideoModule;
import com.solvilix.tools.logger.xlog.BayXLog;
import com.solvilix.tools.media.CompatCheckStarter;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.common.media.audio.AudioSource;
import com.solvilix.words.common.media.download.DownloadTask2;
import com.solvilix.words.push.MiPushHelper;
import com.solvilix.words.service.WordsServiceRegistrar;
import com.solvilix.words.track.analytics.AnalyticsTracker;

@Keep
public class RealWordsApplication extends BizApplication {

    /**
     * WordsApplication names this class as its Tinker delegate, and every argument is handed to
     * BizApplication untouched.
     */
    public RealWordsApplication(Application application, int tinkerFlags,
                                boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    protected void initApp() {
        // The parent's initialisation runs first, so everything below can rely on whatever
        // BizApplication sets up.
        super.initApp();
        MiPushHelper.register(getApplication());
        BayXLog.init(getApplication(), "bdc", isDebug());
        CompatCheckStarter.start(getApplication());
        //初始化音频播放器
        initWordsAudioPlayer();
        // The registry is fetched once and then shared by every registrar below; each module call
        // adds its own services or routes to this same instance.
        ServiceRegistry registry = ServiceRegistry.getInstance();
        new DailyQuoteRegistrar().register(registry);
        //注册视频模块业务
        new VideoModule().register(registry);
        //注册账号相关服务
        new AccountServiceModule().registerServices(registry);
        //问答模块
        new AskAnswerRegistrar().register(registry);
        //注册打卡模块
        new CheckinServiceRegistrar().registerServices(registry);
        //注册消息模块
        new MessageRouterRegistrar().registerRouter(registry);
        //直播模块
        new LiveModule().register(registry);
        new GroupServiceModule().registerServices(registry);
        //小程序模块
        new AppletModule().registerServices(registry);
        //注册问题反馈
        new FeedbackModule().register(registry);
        //注册背词相关模块
        new WordsServiceRegistrar().register(registry);
        //注册自习室
        new StudyRoomModule().register(registry);
        //计划模块
        new ExamPlanServiceRegistrar().register(registry);
        //备考助手
        new RouteRegistrar().register(registry);
        //课程模块
        new com.solvilix.biz.course.router.CourseRouterRegistrar().registerService(registry);
        //考试训练
        new com.solvilix.biz.exam.training.entry.ExamServiceRegistrar().register(registry);
        //elevator 模块
        new com.solvilix.biz.elevator.router.ElevatorRouterRegistrar().registerRouter(registry);
        //注册专项训练
        new com.solvilix.biz.specialized.training.component.TrainingServiceRegistrar().register(registry);
        //注册广播模块
        new com.solvilix.biz.broadcast.service.BroadcastServiceRegistrar().register(registry);
        //注册分享模块
        new SharingRegistrar().register(registry);
        //ARouter 的 @Route 服务（路由表由其注解处理器生成）
        ARouter.init(getApplication());
        //启用 app 中的 VectorDrawable 兼容性
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        //进入应用埋点
        new AnalyticsTracker(getApplication()).onEnterApp();
    }

    /**
     * Installs the fetcher the AudioPlayer singleton uses whenever it needs audio for a source.
     * The fetcher returns nothing: it only builds a DownloadTask2 from the source's URL list and
     * fallback path and starts it at once.
     */
    private void initWordsAudioPlayer() {
        AudioPlayer.getInstance(getApplication())
                .setFetcher(new AudioPlayer.AudioFetcher() {
                    @Override
                    public void request(AudioSource source) {
                        // The third constructor argument is passed as null.
                        DownloadTask2 task = new DownloadTask2(source.getUrls(), source.getFallbackPath(), null);
                        task.start();
                    }
                });
    }

    /**
     * This is hard-coded to false, so BayXLog.init in initApp, and any other caller, always
     * receives false whatever the build type.
     */
    @Override
    public boolean isDebug() {
        return false;
    }
}
