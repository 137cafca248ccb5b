package com.solvilix.biz.course;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.solvilix.biz.base.video.OfflineVideoActivity;
import com.solvilix.biz.course.download.DownloadEncryptService;
import com.solvilix.biz.course.download.DownloadVideoActivity;
import com.solvilix.biz.course.download.LocalDownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * A special course's video downloaded for offline: DownloadVideoActivity adds the download to the
 * app's downloader and starts DownloadEncryptService; the list shows it, the file comes from the
 * server stand-in, and a tap plays it in OfflineVideoActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseDownloadTest {

    @Test
    public void aCourseVideoIsDownloadedListedAndOpensOffline() throws Exception {
        Application app = logIn("bob");
        DownloadVideoActivity downloads = Robolectric.buildActivity(DownloadVideoActivity.class,
                DownloadVideoActivity.Companion.createIntent(app, "https://www.vocabapp.example/media/courses/s21.mp4",
                        "Skimming", "c2")).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadEncryptService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadEncryptService.class, service).create();

        await(() -> texts(downloads).contains("Skimming"));
        await(() -> LocalDownloadHelper.INSTANCE.isDownloaded(app, "Skimming"));
        File video = LocalDownloadHelper.INSTANCE.getLocalFile(app, "Skimming");
        assertEquals(64 * 1024, video.length());

        RecyclerView list = findList(downloads.findViewById(R.id.download_layout));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = nextStarted(downloads);
        assertEquals(OfflineVideoActivity.class.getName(), play.getComponent().getClassName());
        OfflineVideoActivity offline = Robolectric.buildActivity(OfflineVideoActivity.class, play).setup().get();
        assertEquals("Skimming", offline.getTitle().toString());
        assertTrue(texts(offline).contains("Skimming"));
    }

    private static RecyclerView findList(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
