/*
 * Holds whether a word is translated, as a string, and its list of definitions, which Gson reads
 * from the JSON key defns.
 */
package com.solvilix.words.common.model;

import com.google.gson.annotations.SerializedName;
import com.solvilix.base.http.Model;

import java.util.List;

public class VocabularyDefinition extends Model {

    // 词汇是否翻译
    public String translated;
    // 如果翻译了是返回翻译的内容，如果没翻译是英文释义
    @SerializedName("defns")
    public List<com.solvilix.biz.common.model.Search> defines;
}
