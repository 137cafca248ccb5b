/*
 * Adds filtering of page items to PagedLoadPresenter, dropping items the subclass rejects and
 * items whose key was already seen.
 */
package com.solvilix.biz.common.cview.loading;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public abstract class UniquePagedLoadPresenter<T, D> extends PagedLoadPresenter<T> {

    private Set<String> seenKeys = new HashSet<>();

    public abstract boolean shouldSkip(D item);

    public abstract String getKey(D item);

    /**
     * Removes items from the given list in place and returns the same list; passing clear as true
     * forgets keys from earlier calls, and a null list returns null after that clearing.
     */
    public List<D> filter(List<D> items, boolean clear) {
        if (clear) {
            seenKeys.clear();
        }
        if (items == null) {
            return null;
        }
        Iterator<D> iterator = items.iterator();
        while (iterator.hasNext()) {
            D item = iterator.next();
            if (shouldSkip(item)) {
                iterator.remove();
                continue;
            }
            String key = getKey(item);
            if (isDuplicate(key)) {
                iterator.remove();
            }
        }
        return items;
    }

    /**
     * Keys are compared after trimming, and blank keys are never stored, so items with them are
     * always kept.
     */
    private boolean isDuplicate(String key) {
        if (StringUtils.isNotBlank(key)) {
            String word = key.trim();
            if (seenKeys.contains(word)) {
                return true;
            }
            seenKeys.add(word);
        }
        return false;
    }
}
