/*
 * Robolectric tests of offline course videos. The first test drives the whole path:
 * DownloadVideoActivity records a service start, and the test builds DownloadEncryptService from
 * that intent. It then polls until the list shows the title and LocalDownloadHelper reports the
 * file, and taps the row to open OfflineVideoActivity. The second test binds VModelDownload rows
 * straight into a DownloadListView, deletes the selected one and checks that a later progress
 * update lands on the remaining row.
 */
package com.solvilix.biz.course;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.solvilix.biz.base.download.components.download.DownloadListView;
import com.solvilix.biz.base.download.components.download.model.VModelDownload;
import com.solvilix.biz.base.download.components.download.view.item.DownloadItem;
import com.solvilix.biz.base.video.OfflineVideoActivity;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.course.download.DownloadEncryptService;
import com.solvilix.biz.course.download.DownloadVideoActivity;
import com.solvilix.biz.course.download.LocalDownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import me.drakeet.multitype.MultiTypeAdapter;

import java.io.File;
import java.util.Arrays;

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
        // Robolectric only records started services, so DownloadEncryptService is built here from
        // the recorded intent. The class-name check guards against some other service being first
        // in the queue.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadEncryptService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadEncryptService.class, service).create();

        // await polls until each condition holds, since the row and the finished file only show up
        // after the service has done its work.
        await(() -> texts(downloads).contains("Skimming"));
        await(() -> LocalDownloadHelper.INSTANCE.isDownloaded(app, "Skimming"));
        File video = LocalDownloadHelper.INSTANCE.getLocalFile(app, "Skimming");
        // The local file must be exactly 64 * 1024 = 65536 bytes long.
        assertEquals(64 * 1024, video.length());

        RecyclerView list = findList(downloads.findViewById(R.id.download_layout));
        // findList searches the download layout for its first RecyclerView; the video's row sits
        // at adapter position 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = nextStarted(downloads);
        assertEquals(OfflineVideoActivity.class.getName(), play.getComponent().getClassName());
        OfflineVideoActivity offline = Robolectric.buildActivity(OfflineVideoActivity.class, play).setup().get();
        assertEquals("Skimming", offline.getTitle().toString());
        assertTrue(texts(offline).contains("Skimming"));
    }

    @Test
    public void aDownloadLeftAfterADeleteShowsItsOwnProgress() throws Exception {
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        host.setContentView(parent);
        DownloadListView downloads = new DownloadListView(host, parent, "", null, null, null, null);
        VModelDownload skimming = download("a", "Skimming");
        // Only the first row is selected, so the confirmed delete acts on it alone.
        skimming.setSelected(true);
        downloads.setDownloadList(Arrays.asList(skimming, download("b", "Scanning")));
        parent.findViewById(R.id.widget_download_tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the confirmed delete queued there, so the list has
        // settled before the progress update arrives.
        shadowOf(Looper.getMainLooper()).idle();

        // The update is a new VModelDownload with the same id and title, not the object the list
        // holds, so the list has to find the row by its data.
        VModelDownload scanning = download("b", "Scanning");
        scanning.setLabelProgress("32.0 K/64.0 K");
        downloads.updateDownload(scanning);
        MultiTypeAdapter rows = (MultiTypeAdapter) ((RecyclerView) parent.findViewById(R.id.widget_download_layout_rv)).getAdapter();
        assertEquals(2, rows.getItemCount());
        // The adapter still holds two items, and the one at index 1 must carry the new 32.0 K/64.0
        // K label.
        assertEquals("32.0 K/64.0 K", ((DownloadItem) rows.getItems().get(1)).getProgressLabel());
    }

    /**
     * Every row built here starts at 0.0 K of a 64.0 K total.
     */
    private static VModelDownload download(String id, String title) {
        VModelDownload download = new VModelDownload();
        download.setDownloadId(id);
        download.setLabelTitle(title);
        download.setLabelProgress("0.0 K/64.0 K");
        return download;
    }

    /**
     * Searches depth-first. It returns the view itself if it is a RecyclerView, otherwise the
     * first one found among its descendants in child order, or null when there is none. Callers
     * use the result without a null check.
     */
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
