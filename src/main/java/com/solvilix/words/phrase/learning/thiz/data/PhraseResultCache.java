/*
 * Stores the phrase result map from PhraseResultHelper as JSON in one file named words_phrase
 * inside the phrase directory returned for type 5. A single shared instance serves all callers,
 * and save, load and clear are synchronized on it so they don't interleave. When the directory is
 * unavailable, save reports false, load returns null and clear does nothing.
 */
package com.solvilix.words.phrase.learning.thiz.data;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.utils.JsonParseUtils;
import com.solvilix.util.FileUtils;
import com.solvilix.words.phrase.common.util.PhraseFileUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

public class PhraseResultCache {

    private static PhraseResultCache instance = new PhraseResultCache();

    public static PhraseResultCache getInstance()
    {
        return instance;
    }

    private PhraseResultCache() {
    }

    /**
     * Returns false when there is no directory or the write helper reports failure.
     */
    public synchronized boolean save(Map<String, PhraseResultHelper.ResultItem> map) {
        String file = getCacheFile();
        String jsonStr = Model.toJson(map);
        if (file != null && FileUtils.writeStringToFile(file, jsonStr)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when there is no directory or the file yields empty text; otherwise the text is
     * parsed as a map from string keys to result items.
     */
    public synchronized Map<String, PhraseResultHelper.ResultItem> load() {
        String file = getCacheFile();
        if (file != null) {
            String jsonStr = FileUtils.readFileToString(file);
            if (!TextUtils.isEmpty(jsonStr)) {
                Type t = new TypeToken<Map<String, PhraseResultHelper.ResultItem>>() {}.getType();
                return JsonParseUtils.parseJsonMap(jsonStr, file, t);
            }
        }
        return null;
    }

    public synchronized void clear() {
        String file = getCacheFile();
        if (file != null) {
            FileUtils.deleteFile(file);
        }
    }

    /**
     * Resolves the cache path on every call, since the directory may be unavailable at some times
     * and not others.
     */
    private String getCacheFile() {
        File phraseDir = PhraseFileUtil.getPhraseDirByType(AppContextHolder.getContext(), 5);
        if (phraseDir != null) {
            return new File(phraseDir.getAbsolutePath(), "words_phrase").getAbsolutePath();
        } else {
            return null;
        }
    }

}
