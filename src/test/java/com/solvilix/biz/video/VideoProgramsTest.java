/*
 * Checks, against the stub server, that VideoWordService lists programs and fetches one program
 * with its vocabulary. setUp readies the app context, starts the stub server and turns off the
 * pinner before VideoWordService.getInstance is called. The test then blocks on each RxJava call
 * and reads the page and the program it returns.
 */
package com.solvilix.biz.video;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.video.http.VideoWordService;
import com.solvilix.biz.video.sdk.Program;
import com.solvilix.biz.video.sdk.ProgramPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The video programs through VideoWordService, the service VideoSdkImpl (not yet in the build)
 * hands its programs from: the server's list, newest first, and one program with its words.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class VideoProgramsTest {

    private VideoWordService service;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        service = VideoWordService.getInstance(app);
    }

    @Test
    public void listsTheServersProgramsAndAProgramsInfo() {
        // Asks for seven programs from offset 0 ordered by "time". toBlocking().single() waits for
        // the one emitted page and fails if none or more than one arrives.
        ProgramPage page = service.fetchProgramList(7, 0, "time").toBlocking().single();
        assertEquals(7, page.objects.size());
        assertEquals("机场问路", page.objects.get(0).titleCn);
        // The second listed program's id is fed back to fetchProgram, so both calls are checked
        // against the same data. That program carries two vocabulary ids.
        Program program = service.fetchProgram(page.objects.get(1).id).toBlocking().single();
        assertEquals("English at the Cafe", program.titleEn);
        assertEquals(2, program.vocabIds.size());
    }
}
