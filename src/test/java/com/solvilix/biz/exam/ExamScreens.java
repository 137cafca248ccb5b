/*
 * Static helpers shared by the Robolectric UI tests. logIn prepares the app and StubServer and
 * saves a logged-in user. texts lays a screen out and reads its visible text, answer drives an
 * answer sheet, and nextStarted waits for the next Intent a screen starts. Because texts lays the
 * window out before reading, answer calls it inside a poll to make a RecyclerView bind its rows.
 */
package com.solvilix.biz.exam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.common.UserStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Shared test helpers (from the exam parts): a seeded user logged in (password name-words), the texts a screen shows, the next screen. */
public final class ExamScreens {

    private ExamScreens() {
    }

    /**
     * Order matters: the context holder and StubServer come first, and the pinner is disabled
     * before the blocking login request is made.
     */
    public static Application logIn(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        // The login blocks until the server answers, and the converted user is saved in UserStore
        // for the clients that run later.
        UserStore.saveUser(app, UserConverter.fromUserV3(V3BayUserService.getInstance(app)
                .login(app, name, name + "-words").toBlocking().single()));
        return app;
    }

    /** Every text shown (visible views only) on the screen, laid out at 720x1280. */
    public static List<String> texts(Activity activity) {
        // The decor view is measured exactly 720 wide and at most 1280 tall, then laid out at its
        // measured height. Without a layout pass, RecyclerViews would have no child views to read.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view ends the walk for its whole subtree, so nothing inside a
        // hidden container is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // TextView subclasses such as Button and EditText count too.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Answers the question at index (of the first section) with the key's letter (0 is A) on an answer sheet. */
    public static void answer(Activity sheet, Class<?> cellType, int question, int key) throws Exception {
        // Cells are gathered across all sections in view order, so the question index counts from
        // the first laid-out cell.
        List<View> cells = new ArrayList<>();
        RecyclerView sections = sheet.findViewById(com.solvilix.biz.R.id.answer_sheet_container);
        CommunityUser.await(() -> sections.getChildCount() > 0);
        collectCells(sections, cellType, cells);
        cells.get(question).performClick();
        RecyclerView keys = sheet.findViewById(com.solvilix.biz.R.id.answer_sheet_key_board);
        // texts() lays the sheet out again on each poll so the key board binds its rows; four keys
        // are expected, A to D.
        CommunityUser.await(() -> {
            texts(sheet);
            return keys.getChildCount() == 4;
        });
        keys.findViewHolderForAdapterPosition(key).itemView.performClick();
    }

    /**
     * A view matching cellType is taken whole, and its children are not searched.
     */
    private static void collectCells(View view, Class<?> cellType, List<View> cells) {
        if (cellType.isInstance(view)) {
            cells.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCells(((ViewGroup) view).getChildAt(i), cellType, cells);
            }
        }
    }

    public static Intent nextStarted(Activity activity) throws Exception {
        // A one-element array carries the Intent out of the lambda. getNextStartedActivity removes
        // what it returns, so each call yields the next started Intent in order.
        Intent[] next = new Intent[1];
        CommunityUser.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
