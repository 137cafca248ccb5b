/*
 * Answers exact-class lookups over addition lists: whether a source carries an addition of a given
 * class, and which tip in a list matches one. Both compare getClass() with ==, so subclasses of
 * the requested class never match, and both stop at the first hit.
 */
package com.solvilix.words.learning.study.manager;

import android.support.annotation.Nullable;

import com.solvilix.words.learning.study.manager.data.IAddition;
import com.solvilix.words.learning.study.manager.tip.ITipable;

import java.util.List;

public final class AdditionUtil {

    public static boolean hasAddition(ISource source, Class<? extends IAddition> clazz) {
        List<IAddition> additions = source.getAdditionList();
        boolean result = false;
        for (int index = 0; index < additions.size(); index++) {
            if (additions.get(index).getClass() == clazz) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Nullable
    public static ITipable findTipable(List<IAddition> tips, Class<? extends ITipable> clazz) {
        // Returns null when no element has exactly the requested class, which includes an empty
        // list.
        ITipable target = null;
        for (int index = 0; index < tips.size(); index++) {
            if (tips.get(index).getClass() == clazz) {
                target = tips.get(index);
                break;
            }
        }

        return target;
    }

}
