/*
 * Robolectric tests for storage and conversion. They cover a file cache that only stores keys
 * accepted by its directory provider, and a learn record converter that maps review status and
 * example id lists. They also cover a vocabulary converter that merges senses across languages
 * into a search result, and a review sync cache that merges pending results by id and removes only
 * exact matches.
 */
package com.solvilix.words.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solvilix.bay.biz.words.model.ExampleSentence;
import com.solvilix.bay.biz.words.model.LearnRecord;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.V3LearnRecordApi;
import com.solvilix.biz.common.api.V3VocabularyApi;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.model.User;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.common.model.StatsProgress;
import com.solvilix.words.common.storage.FileCache;
import com.solvilix.words.common.storage2.FileDirProvider;
import com.solvilix.words.convert.LearnRecordConverter;
import com.solvilix.words.convert.VocabularyConverter;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.utils.StoragePaths;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config
public class WordsStorageConvertTest {

    /**
     * A per-test folder under the app's cache dir, used by the directory provider below.
     */
    private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stats");

    private final FileDirProvider progressDir = new FileDirProvider() {
        public File getDirectory() {
            return dir;
        }

        // The cache's gate: only keys that start with "progress" are stored. So "progress_cet4" is
        // written and "soup_image" is refused.
        public boolean isCacheKey(String key) {
            return key.startsWith("progress");
        }
    };

    @Test
    public void storedProgressReadsBackAndOtherKeysAreNotStored() {
        StatsProgress progress = new StatsProgress();
        progress.numTotal = 3500;
        progress.numFamiliar = 120;
        // A list of two-string pairs. The read-back checks the second string of the first pair.
        progress.numNew = Arrays.asList(Arrays.asList("2026-12-14", "20"));
        assertTrue(FileCache.writeObject(progressDir, "progress_cet4", progress));

        StatsProgress read = FileCache.readObject(progressDir, "progress_cet4", StatsProgress.class);
        assertEquals(3500, read.numTotal);
        assertEquals(120, read.numFamiliar);
        assertEquals("20", read.numNew.get(0).get(1));

        // A refused key makes the write return false and leaves nothing to read, so the read gives
        // null.
        assertTrue(!FileCache.writeObject(progressDir, "soup_image", progress));
        assertNull(FileCache.readObject(progressDir, "soup_image", StatsProgress.class));
    }

    @Test
    public void learnRecordTakesStatusAndOnlyPairedExampleIds() {
        Application app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.userId = 42;
        user.userIdStr = "u42";
        // The saved user is what the converter attaches as the example sentence's source; the cast
        // check below expects its numeric id 42.
        UserStore.saveUser(app, user);

        V3LearnRecordApi.LearnRecordData data = new V3LearnRecordApi.LearnRecordData();
        data.idInt = 7;
        data.reviewStatus = 2;
        data.retention = 3;
        data.vocabulary = new V3LearnRecordApi.VocData();
        data.vocabulary.idInt = 100;
        data.examples = new V3LearnRecordApi.ExamData();
        // Two string ids stand against one numeric id here, while the learning lists pair one to
        // one. The test expects a single sentence, the one with numeric id 3.
        data.examples.exampleIds = Arrays.asList("a", "b");
        data.examples.exampleIdsInt = Arrays.asList("1");
        data.examples.learningExampleIds = Arrays.asList("c");
        data.examples.learningExampleIdsInt = Arrays.asList("3");

        LearnRecord record = LearnRecordConverter.toLearnRecordV3(app, data);
        // Review status 2 is expected to map to RE_LEARN.
        assertEquals(LearnRecord.Status.RE_LEARN, record.getStatus());
        assertEquals(7, record.getLearningId());
        assertEquals(3, record.getRetention());
        List<ExampleSentence> sentences = record.getVocabulary().getExampleSentenceList();
        assertEquals(1, sentences.size());
        assertEquals(3, sentences.get(0).getNumberId());
        assertEquals(42, ((com.solvilix.bay.biz.words.model.User) sentences.get(0).getSource()).getNumberId());

        // A status outside the known ones, 9 here, is expected to fall back to UN_LEARN.
        data.reviewStatus = 9;
        assertSame(LearnRecord.Status.UN_LEARN, LearnRecordConverter.toLearnRecordV3(app, data).getStatus());
    }

    @Test
    public void wordSensesMergeAcrossLanguagesAndSearchTakesTheSetAccent() {
        V3VocabularyApi.VocData data = new V3VocabularyApi.VocData();
        data.id = "abandon";
        data.idInt = "11";
        data.content = "abandon";
        data.definitions = new V3VocabularyApi.Definition();
        // Two English senses, and only the second carries a dictId; the dictionary flag asserted
        // below is expected to come from it.
        data.definitions.en = Arrays.asList(def("s1", "to leave", null), def("s2", "freedom", "ncyli"));
        // Chinese has only sense s1. The merged result still holds two Chinese entries, with an
        // empty text for s2, so both languages line up sense by sense.
        data.definitions.cn = Arrays.asList(def("s1", "放弃", null));
        V3VocabularyApi.Audio audio = new V3VocabularyApi.Audio();
        // An empty senseId marks word-level audio rather than audio for one sense.
        audio.senseId = "";
        audio.uk = audio("uk_abandon", "əˈbændən");
        audio.us = audio("us_abandon", "əˈbændən-us");
        data.audios = Arrays.asList(audio);

        // The vocabulary is converted first and then turned into a search result. With no learning
        // record the search's learningId is expected to be -1.
        Search search = VocabularyConverter.toSearch(RuntimeEnvironment.getApplication(),
                VocabularyConverter.toVocabulary(data), null);
        assertEquals(11, search.id);
        // The audio name comes from the US entry, while the UK pronunciation is still kept
        // alongside it.
        assertEquals("us_abandon", search.audioName);
        assertEquals("əˈbændən", search.pronunciations.uk);
        assertEquals(Arrays.asList("http://audio.example/us_abandon"), search.audioAddresses.us);
        assertTrue(search.hasCollinsDefn);
        assertEquals(2, search.numSense);
        assertEquals("to leave", search.definitions.en.get(0).defn);
        assertEquals(2, search.definitions.cn.size());
        assertEquals("放弃", search.definitions.cn.get(0).defn);
        assertEquals("", search.definitions.cn.get(1).defn);
        assertEquals(-1L, search.learningId);
    }

    /**
     * Every sense gets the part of speech "v.", so only the sense id, text and dictId vary.
     */
    private static V3VocabularyApi.Def def(String senseId, String text, String dictId) {
        V3VocabularyApi.Def def = new V3VocabularyApi.Def();
        def.senseId = senseId;
        def.def = text;
        def.pos = "v.";
        def.dictId = dictId;
        return def;
    }

    private static V3VocabularyApi.AudioData audio(String name, String ipa) {
        V3VocabularyApi.AudioData audio = new V3VocabularyApi.AudioData();
        audio.name = name;
        audio.ipa = ipa;
        audio.urls = Arrays.asList("http://audio.example/" + name);
        return audio;
    }

    /**
     * Results for id 1 saved twice (20 s, then 15 s) merge into one entry, and id 2 adds 30 s,
     * giving 2 entries and 20+15+30 = 65. Removal passes id 1 as stored and id 2 with retention 1
     * against a stored 3, so only id 1 leaves.
     */
    @Test
    public void pendingReviewResultsAddUpTimeAndLeaveOnlyWhenSyncedAsStored() {
        // The sync data folder for user 5 is made first so the cache's files have a directory to
        // go into.
        new File(StoragePaths.syncDataPath(5)).mkdirs();
        ReviewSyncCache cache = ReviewSyncCache.getInstance();
        cache.save(5, syncData(1, 4, 2, 20));
        cache.save(5, syncData(1, 4, 2, 15));
        cache.save(5, syncData(2, 1, 3, 30));

        List<ReviewSyncData> pending = cache.getAll(5);
        assertEquals(2, pending.size());
        assertEquals("65", ReviewSyncCache.totalDeltaSeconds(pending));
        // Review statuses 4 and 1 are expected to become "0,1", joined with a comma in list order.
        assertEquals("0,1", ReviewSyncCache.statuses(Arrays.asList(syncData(1, 4, 2, 0), syncData(2, 1, 3, 0))));

        cache.remove(5, Arrays.asList(syncData(1, 4, 2, 0), syncData(2, 1, 1, 0)));
        pending = cache.getAll(5);
        assertEquals(1, pending.size());
        assertEquals(2, pending.get(0).getId());
    }

    /**
     * Builds one pending review result from its id, review status, retention and elapsed seconds.
     */
    private static ReviewSyncData syncData(long id, int status, int retention, long seconds) {
        ReviewSyncData data = new ReviewSyncData();
        data.setId(id);
        data.setReviewStatus(status);
        data.setRetention(retention);
        data.setDeltaSeconds(seconds);
        return data;
    }
}
