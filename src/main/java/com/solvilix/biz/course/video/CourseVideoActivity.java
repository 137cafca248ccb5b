package com.solvilix.biz.course.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.course.R;

/**
 * The course video screen: a special course's section (its id and row), or videos with their
 * covers, title and intro. No video player is installed, so it shows the title only.
 */
public class CourseVideoActivity extends BizActivity {

    private static final String KEY_SECTION_ID = "key_section_id";
    private static final String KEY_POSITION = "key_position";
    private static final String KEY_VIDEO_URLS = "key_video_urls";
    private static final String KEY_COVER_URLS = "key_cover_urls";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_INTRO = "key_intro";
    private static final String KEY_INTRO_TITLE = "key_intro_title";

    public static Intent createIntent(Context context, String sectionId, int position) {
        return new Intent(context, CourseVideoActivity.class).putExtra(KEY_SECTION_ID, sectionId).putExtra(KEY_POSITION, position);
    }

    public static Intent createIntent(Context context, String[] videoUrls, String[] coverUrls, String title, String intro, String introTitle) {
        return new Intent(context, CourseVideoActivity.class).putExtra(KEY_VIDEO_URLS, videoUrls).putExtra(KEY_COVER_URLS, coverUrls)
                .putExtra(KEY_TITLE, title).putExtra(KEY_INTRO, intro).putExtra(KEY_INTRO_TITLE, introTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_exam_plan_activity_course_video);
        setTitle(getIntent().getStringExtra(KEY_TITLE));
    }
}
