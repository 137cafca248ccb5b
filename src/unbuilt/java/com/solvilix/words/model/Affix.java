/*
 * Affix data model: Affix holds an id, a state and an InnerAffix, which holds a status, a list of
 * InnerWordTree nodes and a list of InnerWordBranch entries. Tree nodes hold a parent string with
 * a word, a prefix and a suffix, and each word carries a definition, pronunciations and a learned
 * flag. createMap uses the Gson instance from gson() to parse a whole JSON object into nested maps
 * of Affix.
 */
package com.solvilix.words.model;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.solvilix.model.Model;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Affix model
 */
public class Affix extends Model {

    public long id;
    public int state;
    public InnerAffix affix;

    public static Map<Long, Map<String, Affix>> createMap(JsonElement jsonElement) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime so Gson builds
        // Affix values. Outer keys become Long, so {"12": {"x": {...}}} gives key 12L mapping to a
        // map with key "x".
        Type type = new TypeToken<Map<Long, Map<String, Affix>>>() {
        }.getType();
        return gson().fromJson(jsonElement, type);
    }

    public class InnerAffix extends Model {
        public int status;
        public List<InnerWordTree> wordTree;
        public List<InnerWordBranch> wordBranch;
    }

    public class InnerWordBranch extends Model {
        public long id;
        public String word;
        public long parentId;
    }

    public class InnerWordTree extends Model {
        public String nodeParent;
        public InnerWord nodeWord;
        public InnerPrefix nodePrefix;
        public InnerSuffix nodeSuffix;
    }

    public class InnerWord extends Model {
        public long id;
        public String word;
        public String definition;
        public InnerPronunciation pronunciations;
        public boolean hasLearned;
    }

    public class InnerPrefix extends Model {
        public String content;
        public String meaningCn;
    }

    public class InnerSuffix extends Model {
        public String content;
        public String meaningCn;
    }

    /**
     * Unlike the other nested types, InnerPronunciation does not extend Model.
     */
    public class InnerPronunciation {
        public String us;
        public String uk;
    }

}
