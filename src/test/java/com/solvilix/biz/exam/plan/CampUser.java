package com.solvilix.biz.exam.plan;

import android.app.Application;

import com.google.gson.JsonObject;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.base.http.SBClient;
import com.solvilix.bay.biz.sharing.SharingRegistrar;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.exam.plan.service.ExamPlanServiceRegistrar;

import java.time.LocalDate;
import java.time.ZoneId;

import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

/**
 * Test helper: a new account, signed in, that the server's own records put in a camp (as a camp
 * bought on the web would), with the exam plan's SDK registered as the words app registers it.
 */
final class CampUser {

    private static int count;

    private CampUser() {
    }

    static State server() throws Exception {
        return StubServer.start().state;
    }

    /** Signs a new user up and in; planId null leaves the user out of every camp. */
    static Application signIn(String planId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        PersistentCookieStore.getIntance(app).removeAll();
        String name = "camper" + (++count) + System.nanoTime() % 100000;
        AccountService.getInstance(app).signup(name + "@mail.example", name + "-words", name, null).toBlocking().single();
        UserStore.saveUser(app, UserConverter.fromUserV3(V3BayUserService.getInstance(app)
                .login(app, name, name + "-words").toBlocking().single()));
        if (planId != null) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", UserStore.getUserId(app));
            row.addProperty("plan_id", planId);
            row.addProperty("target_score", 520);
            row.addProperty("has_insurance", 0);
            row.addProperty("start_date", today());
            row.addProperty("status", 1);
            server().insert("camp_user_plans", row);
        }
        new ExamPlanServiceRegistrar().register(ServiceRegistry.getInstance());
        // the in-app web pages' listeners and the check-in share look these up, as RealWordsApplication registers them
        new SharingRegistrar().register(ServiceRegistry.getInstance());
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        return app;
    }

    /** The user's day on the server (the signed-up users' time zone). */
    static String today() {
        return LocalDate.now(ZoneId.of("Asia/Shanghai")).toString();
    }
}
