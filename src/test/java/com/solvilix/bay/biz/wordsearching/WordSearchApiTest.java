/*
 * Looks up a known word and an unknown one through WordSearchApi's callback interface, turning
 * each asynchronous answer into a plain return value. lookup clears the shared result field and
 * starts the request, and whichever callback fires writes into that field; lookup then polls until
 * it is set. The test reads the first sense of the known word and checks that the unknown word's
 * error carries HTTP code 404.
 */
package com.solvilix.bay.biz.wordsearching;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.exception.HttpRespException;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.words.model.Interpretation;
import com.solvilix.bay.biz.words.model.Vocabulary;
import com.solvilix.bay.biz.wordsearching.widget.api.WordSearchApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The word panel's look-up (WordSearchApi.loadVocabulary: VocabularyClient, VocabularyMapper)
 * against the server stand-in: a word gives its definitions; an unknown one the HTTP 404 the
 * panel shows as "not found".
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class WordSearchApiTest {

    /**
     * Shared by lookup and its callbacks: null means no answer yet, so it must be cleared before
     * each request.
     */
    private Object result;

    @Test
    public void looksUpAWordAndReportsAnUnknownOneAsNotFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The context holder, the stub server and the client's pinner setting are all set up
        // before WordSearchApi makes any request.
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        WordSearchApi api = new WordSearchApi();

        // The query "Umbrella" comes back with the content "umbrella", so the case of the returned
        // word does not follow the input.
        Vocabulary vocabulary = (Vocabulary) lookup(api, app, "Umbrella");
        assertEquals("umbrella", vocabulary.getContent());
        // Only the first interpretation is checked; its first content entry is the English
        // definition.
        Interpretation sense = vocabulary.getInterpretationList().get(0);
        assertEquals("n.", sense.getPartOfSpeech());
        assertEquals("an object with a handle and a folding frame covered in cloth, used for protection against rain",
                sense.getContentList().get(0).getText());
        // The second content entry of the same sense holds the Chinese gloss.
        assertEquals("雨伞", sense.getContentList().get(1).getText());

        // lookup returns Object, so this cast succeeds only if onError fired; a Vocabulary here
        // would fail the test with a ClassCastException.
        assertEquals(404, ((HttpRespException) lookup(api, app, "zzyzx")).getHttpCode());
    }

    private Object lookup(WordSearchApi api, Application app, String word) throws InterruptedException {
        result = null;
        api.loadVocabulary(app, word, new WordSearchApi.ResultCallback<Vocabulary>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Vocabulary vocabulary) {
                result = vocabulary;
            }

            @Override
            public void onError(RespException e) {
                result = e;
            }
        });
        // Polls at most 600 times at 50 ms, about 30 seconds. Idling the main looper lets
        // callbacks posted to the main thread run. On timeout result stays null, and the caller's
        // cast or dereference fails.
        for (int i = 0; i < 600 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }
}
