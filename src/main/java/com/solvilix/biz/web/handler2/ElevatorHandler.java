/*
 * Maps elevator training URLs to intents from the elevator IntentFactory, trying three forms in
 * turn: a web trainings URL with an alphanumeric id, a web stages URL whose query carries
 * object_id and stage_type, and a native-app training home URL. The factory is looked up before
 * any matching. The method returns false when no form matches or when the stage type is not a
 * number.
 */
package com.solvilix.biz.web.handler2;

import android.net.Uri;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.elevator.sdk.IntentFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电梯相关处理
 */

public class ElevatorHandler extends UrlHandler {

    /**
     * The group is greedy, so ".../training/abc/home" gives "abc", and with two "/home" segments
     * the group runs to the last one.
     */
    private static final Pattern elevatorHomePattern = Pattern.compile("solvilix.native.app://elevator/training/(.*)/home");
    private final String trainingUrlRegex = "/web/elevator/user/trainings/([a-zA-Z0-9]+)$";
    private final Pattern trainingPattern = Pattern.compile(trainingUrlRegex);
    private final String stagesUrlRegex = "/web/elevator/user/stages/\\?";
    private final Pattern stagesPattern = Pattern.compile(stagesUrlRegex);

    @Override
    public boolean handleUrl(BizActivity activity, String url) {
        // Starts as true; cleared when the URL is not handled.
        boolean result = true;
        Matcher matcher = trainingPattern.matcher(url);
        IntentFactory intentFactory = ServiceRegistry.getInstance().get(IntentFactory.class);
        if (matcher.find()) {
            activity.startActivity(intentFactory.createIntent(activity, matcher.group(1)));
        } else if (stagesPattern.matcher(url).find()) {
            Uri uri = Uri.parse(url);
            try {
                // Integer.valueOf(null) also throws NumberFormatException, so a stages URL without
                // stage_type ends in the catch and returns false.
                activity.startActivity(intentFactory.createIntentWithIndex(
                        activity,
                        uri.getQueryParameter("object_id"),
                        Integer.valueOf(uri.getQueryParameter("stage_type"))
                ));
            } catch (NumberFormatException e) {
                result = false;
            }
        } else {
            Matcher elevatorHomeMatcher = elevatorHomePattern.matcher(url);
            if (elevatorHomeMatcher.find()) {
                activity.startActivity(intentFactory.createIntent(activity, elevatorHomeMatcher.group(1)));
            } else {
                result = false;
            }
        }
        return result;
    }
}
