package com.solvilix.biz.specialized.training;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;

import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

/**
 * Test helper of the training parts: a new account, signed in, that the server's own records open
 * a training to (as one bought on the web would), and a tap on the text a screen shows.
 */
public final class TrainingUser {

    private TrainingUser() {
    }

    public static State server() throws Exception {
        return StubServer.start().state;
    }

    /** Signs a new user up and in; accessTable's row opens trainingId to them. Returns the user's id. */
    public static long signIn(String accessTable, String trainingId) throws Exception {
        CommunityUser.signUp("trainee");
        Application app = RuntimeEnvironment.getApplication();
        JsonObject row = new JsonObject();
        row.addProperty("user_id", UserStore.getUserId(app));
        row.addProperty("training_id", trainingId);
        server().insert(accessTable, row);
        return UserStore.getUserId(app);
    }

    /** Taps the text shown (the view that takes the tap: it or the row around it). */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
