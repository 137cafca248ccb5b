package com.solvilix.biz.exam.plan;

import android.app.Application;

import com.google.gson.JsonObject;
import com.solvilix.biz.CommunityUser;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;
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

    private CampUser() {
    }

    static State server() throws Exception {
        return StubServer.start().state;
    }

    /** Signs a new user up and in; planId null leaves the user out of every camp. */
    static Application signIn(String planId) throws Exception {
        CommunityUser.signUp("camper");
        Application app = RuntimeEnvironment.getApplication();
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
        // the in-app web pages' listeners and the check-in share look these (and the sharing SDK) up, as RealWordsApplication registers them
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        return app;
    }

    /** The user's day on the server (the signed-up users' time zone). */
    static String today() {
        return LocalDate.now(ZoneId.of("Asia/Shanghai")).toString();
    }
}
