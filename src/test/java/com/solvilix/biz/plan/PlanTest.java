/*
 * Drives the plan screens against the stub server, writing learning_user_plans and checkin_logs
 * rows directly so each screen has a known state to show. On the sentence home, the tab at index 2
 * holds either the plan choices or, once a plan is running, that plan's card; planCard waits until
 * the card has loaded. pastPlan writes a plan-1 row with a run of consecutive valid dates,
 * clickText finds a view by its exact text, and server() reaches the stub's state for both seeding
 * and assertions.
 */
package com.solvilix.biz.plan;

import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.plan.activity.HistoryPlanActivity;
import com.solvilix.biz.plan.activity.JoinPlanConfirmActivity;
import com.solvilix.biz.plan.activity.PlanDetailActivity;
import com.solvilix.biz.plan.activity.PlanNotificationActivity;
import com.solvilix.biz.plan.common.debug.PlanDebugActivity;
import com.solvilix.biz.plan.common.debug.PlanHostFragmentDebugActivity;
import com.solvilix.biz.plan.cview.calendar.CalendarCell;
import com.solvilix.sentence.SentenceUser;
import com.solvilix.sentence.activity.HomeActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;
import stubserver.StubServer;

/**
 * The learning plans (计划) against the server stand-in: the sentence home's plan tab joins a plan,
 * counts the user's check-in days on its card and quits it,
 * the older history and result-notice screens show the user's past plans, the debug screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class PlanTest {

    @Test
    public void theSentenceHomesPlanTabJoinsTheFreePlanButNotThePricedOne() throws Exception {
        Application app = SentenceUser.login("planner", true);
        long userId = UserStore.getUserId(app);
        // Tab index 2 is the plan tab; with no plan joined, it shows the 30-day and 60-day
        // choices.
        HomeActivity home = SentenceUser.enterHome(app);
        ((TabLayout) home.findViewById(com.solvilix.sentence.R.id.tab_home_tabs_container)).getTabAt(2).select();
        await(() -> home.findViewById(R.id.sentence_plan_60) != null && home.findViewById(R.id.sentence_plan_60).isShown());

        home.findViewById(R.id.sentence_plan_60).performClick();
        JoinPlanConfirmActivity priced = Robolectric.buildActivity(JoinPlanConfirmActivity.class, nextStarted(home)).setup().get();
        // The priced plan's confirm screen states its price and coin reward before any join is
        // tried.
        assertTrue(texts(priced).contains("60天计划，价格 6，奖励 300 贝壳"));
        clickText(priced, "加入计划");
        // Joining the priced plan is refused with a toast and writes no row to
        // learning_user_plans.
        await(() -> "这个计划需要购买后才能加入".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server().find("learning_user_plans", "user_id", userId));

        home.findViewById(R.id.sentence_plan_30).performClick();
        JoinPlanConfirmActivity free = Robolectric.buildActivity(JoinPlanConfirmActivity.class, nextStarted(home)).setup().get();
        // The free plan joins and its confirm screen closes. The new row holds plan_id 1 and
        // status 1, the running status that pastPlan also uses.
        clickText(free, "加入计划");
        await(free::isFinishing);
        JsonObject joined = server().find("learning_user_plans", "user_id", userId);
        assertEquals(1, joined.get("plan_id").getAsInt());
        assertEquals(1, joined.get("status").getAsInt());
        // the tab reloads and shows the joined plan instead of the choices
        await(() -> !home.findViewById(R.id.sentence_plan_30).isShown());
    }

    @Test
    public void aCheckinDayCountsOnThePlanCardAndQuittingShowsThePlansToJoinAgain() throws Exception {
        Application app = SentenceUser.login("quitter", true);
        long userId = UserStore.getUserId(app);
        // The date comes from the server's check-in log for today, and the plan is joined on it.
        // valid_dates is left empty, so the done day that planCard waits for must come from this
        // check-in.
        String today = ServiceRegistry.getInstance().get(CheckinSdk.class).getTodayCheckinLog(app).toBlocking().single().date;
        pastPlan(userId, 1, today, 0);
        HomeActivity home = planCard(app);

        // Quitting asks for confirmation. The positive button confirms it, the tab reloads to the
        // plan choices, and the row's status becomes 3.
        home.findViewById(R.id.plan_exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> home.findViewById(R.id.sentence_plan_30).isShown());
        assertEquals(3, server().find("learning_user_plans", "user_id", userId).get("status").getAsInt());
    }

    @Test
    public void thePlanCalendarMarksTheDayCheckedInNotThePlansFirstDay() throws Exception {
        Application app = SentenceUser.login("skipper", true);
        long userId = UserStore.getUserId(app);
        pastPlan(userId, 1, "2026-01-05", 0); // joined on the 5th, checked in on the 7th only
        // The check-in is two days after joining, and valid_dates stays empty, so the calendar can
        // only take its mark from checkin_logs.
        JsonObject checkin = new JsonObject();
        checkin.addProperty("user_id", userId);
        checkin.addProperty("date", "2026-01-07");
        server().insert("checkin_logs", checkin);
        HomeActivity home = planCard(app);
        List<Integer> checked = new ArrayList<>();
        // The calendar's cells field is read by reflection as rows of cells. Null entries are
        // empty slots, and a cell counts as checked only when its class is named CheckedCell.
        for (CalendarCell[] row : ReflectionHelpers.<CalendarCell[][]>getField(home.findViewById(R.id.calendar), "cells")) {
            for (CalendarCell cell : row) {
                if (cell != null && cell.getClass().getSimpleName().equals("CheckedCell")) {
                    checked.add(cell.getDay());
                }
            }
        }
        // Only day 7 is marked; the join day 5 has no check-in.
        assertEquals(Collections.singletonList(7), checked);
    }

    @Test
    public void theHistoryListsPastPlansByYearAndOpensAPlansDetail() throws Exception {
        Application app = SentenceUser.login("historian", true);
        long userId = UserStore.getUserId(app);
        // Two past plans, with statuses 2 and 4: the first has 30 consecutive valid dates from its
        // join day, the second has 12.
        pastPlan(userId, 2, "2026-01-05", 30);
        pastPlan(userId, 4, "2026-03-01", 12);
        HistoryPlanActivity history = Robolectric.buildActivity(HistoryPlanActivity.class, HistoryPlanActivity.createIntent(app)).setup().get();
        // The history groups the plans under a year heading and labels each one with its join day
        // as month.day.
        await(() -> texts(history).contains("2026年炼句计划"));
        assertTrue(texts(history).contains("01.05"));
        assertTrue(texts(history).contains("03.01"));

        ((android.view.ViewGroup) ((android.view.ViewGroup) history.findViewById(R.id.container_records_bar)).getChildAt(0))
                .getChildAt(2).performClick(); // the older plan, listed second
        // The clicked row is the plan with 30 valid dates, as its detail's 30 / 30 count confirms.
        Intent detail = nextStarted(history);
        assertEquals(PlanDetailActivity.class.getName(), detail.getComponent().getClassName());
        PlanDetailActivity screen = Robolectric.buildActivity(PlanDetailActivity.class, detail).setup().get();
        assertTrue(texts(screen).contains("打卡 30 / 30 天"));
    }

    @Test
    public void theResultNoticeCongratulatesAPassedPlanAndOffersTheFailedOnesDetail() throws Exception {
        Application app = SentenceUser.login("notified", true);
        long userId = UserStore.getUserId(app);
        pastPlan(userId, 2, "2026-01-05", 30);
        pastPlan(userId, 4, "2026-03-01", 12);
        // The passed notice carries a notify JSON extra; the failed one below carries only success
        // false.
        Intent passed = new Intent(app, PlanNotificationActivity.class).putExtra("success", true)
                .putExtra("notify", "{\"type\":\"plan_finished\"}");
        PlanNotificationActivity notice = Robolectric.buildActivity(PlanNotificationActivity.class, passed).setup().get();
        await(() -> texts(notice).contains("恭喜你通过了计划"));
        // The span runs from the first plan's join day to 29 days later, 30 days in all.
        assertTrue(texts(notice).contains("2026.01.05 - 2026.02.03"));
        clickText(notice, "炫耀一下");
        // The share button must leave a dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent failed = new Intent(app, PlanNotificationActivity.class).putExtra("success", false);
        PlanNotificationActivity sorry = Robolectric.buildActivity(PlanNotificationActivity.class, failed).setup().get();
        await(() -> texts(sorry).contains("抱歉，计划失败"));
        clickText(sorry, "查看详情");
        // The failed notice's details lead to the plan with 12 valid dates, shown as 12 of 30
        // days.
        PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class, nextStarted(sorry)).setup().get();
        assertTrue(texts(detail).contains("打卡 12 / 30 天"));
    }

    @Test
    public void theDebugScreenOpensThePlanTabOnItsOwn() throws Exception {
        SentenceUser.login("debugger", true);
        PlanDebugActivity debug = Robolectric.buildActivity(PlanDebugActivity.class).setup().get();
        // The switch's effect is checked through the status text before the host screen is opened.
        debug.findViewById(R.id.btn_plan_debug_switch_to_listen).performClick();
        assertTrue(texts(debug).contains("现在是 听力"));
        debug.findViewById(R.id.btn_plan_debug_open_plan_host_fragment).performClick();
        Intent intent = nextStarted(debug);
        assertEquals(PlanHostFragmentDebugActivity.class.getName(), intent.getComponent().getClassName());
        PlanHostFragmentDebugActivity host = Robolectric.buildActivity(PlanHostFragmentDebugActivity.class, intent).setup().get();
        // The debug host shows the plan tab's 30-day choice without the sentence home around it.
        await(() -> host.findViewById(R.id.sentence_plan_30) != null && host.findViewById(R.id.sentence_plan_30).isShown());
    }

    /** The sentence home on its plan tab, once the running plan's card shows its one done day. */
    private static HomeActivity planCard(Application app) throws Exception {
        // Opens the sentence home and selects the plan tab, at index 2.
        HomeActivity home = SentenceUser.enterHome(app);
        ((TabLayout) home.findViewById(com.solvilix.sentence.R.id.tab_home_tabs_container)).getTabAt(2).select();
        // the card's time line ends with its done days and the days left: 1 and 29
        await(() -> home.findViewById(R.id.tv_plan_time) != null
                && ((TextView) home.findViewById(R.id.tv_plan_time)).getText().toString().endsWith("129"));
        return home;
    }

    /**
     * Each call goes through StubServer.start() and returns its state, which serves both for
     * seeding and for lookups.
     */
    private static State server() throws Exception {
        return StubServer.start().state;
    }

    /** A plan of the user's (past, or running: status 1), as the server keeps it: joined on a day, checked in on days. */
    private static void pastPlan(long userId, int status, String joined, int days) throws Exception {
        // Every row is for plan_id 1 in the sentence category; only the status, the join day and
        // the number of dates vary.
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("plan_id", 1);
        row.addProperty("category", "sentence");
        row.addProperty("status", status);
        row.addProperty("date_joined", joined);
        JsonArray dates = new JsonArray();
        // valid_dates holds days consecutive ISO dates, starting at the join day: a plan joined on
        // day 5 with days 3 gets days 5, 6 and 7. With days 0 the loop never runs and joined is
        // never parsed, so it is stored exactly as given.
        for (int i = 0; i < days; i++) {
            dates.add(LocalDate.parse(joined).plusDays(i).toString());
        }
        row.add("valid_dates", dates);
        server().insert("learning_user_plans", row);
    }

    /**
     * Fails with the text as its message when no view shows it; otherwise clicks the first match.
     */
    private static void clickText(android.app.Activity activity, String text) {
        android.view.View view = find(activity.getWindow().getDecorView(), text);
        assertTrue(text, view != null);
        view.performClick();
    }

    /**
     * Searches depth-first from the given view. A TextView whose text equals the string exactly is
     * returned; otherwise children are searched in index order and the first hit wins. Returns
     * null when nothing matches.
     */
    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
