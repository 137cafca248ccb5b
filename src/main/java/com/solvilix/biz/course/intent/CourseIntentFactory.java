/*
 * Builds Intents for course pages: one from a single course id, the other from lists of course ids
 * and inviters plus path, campaign and medium strings.
 */
package com.solvilix.biz.course.intent;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * desc: 构建进入课程页面的 Intent
 */
public interface CourseIntentFactory {

    Intent buildIntent(Context context, String courseId);

    Intent buildMultiIntent(Context context, List<String> courseIds, List<String> inviters,
                            String path, String campaign, String medium);
}
