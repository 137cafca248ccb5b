/*
 * Category helpers: a check for whether a guide category sits in the first six positions, and the
 * fixed set of six ids treated as pretest categories.
 */
package com.solvilix.words.wordbook.category;

import com.solvilix.words.common.model.GuideCategory;
import com.solvilix.words.common.model.WordbookGroup;

import java.util.List;

/**
 * 各种和类别处理相关的辅助方法
 */

public class WordbookCategoryHelper {
    /** 类别是否位于列表的前六位 */
    public static boolean isInGuideTop(List<GuideCategory> categories, GuideCategory category) {
        // indexOf matches by equals and returns -1 when the category is absent, which yields
        // false. For example, index 5 gives true and index 6 gives false.
        int index = categories.indexOf(category);
        return index >= 0 && index < 6;
    }

    public static final long CATEGORY_ID_DAILY = 51;
    public static final long CATEGORY_ID_TOEFL = 52;
    public static final long CATEGORY_ID_IELTS = 20;
    public static final long CATEGORY_ID_CET4 = 30;
    public static final long CATEGORY_ID_GENERAL = 10;
    public static final long CATEGORY_ID_GRE = 101;

    /** 是否是热门类别 */
    public static boolean isPretestCategory(WordbookGroup.Category category) {
        // Only the id is compared, against the six constants above; name and other fields play no
        // part.
        return category.id == CATEGORY_ID_DAILY
                || category.id == CATEGORY_ID_TOEFL
                || category.id == CATEGORY_ID_IELTS
                || category.id == CATEGORY_ID_CET4
                || category.id == CATEGORY_ID_GENERAL
                || category.id == CATEGORY_ID_GRE;
    }
}
