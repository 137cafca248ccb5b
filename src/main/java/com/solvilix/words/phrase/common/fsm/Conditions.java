/*
 * Holds a set of string flags that callers add and transitions test by exact string; adding the
 * same flag twice keeps one entry.
 */
package com.solvilix.words.phrase.common.fsm;

import java.util.HashSet;
import java.util.Set;

public class Conditions {

    private Set<String> conditions = new HashSet<>();

    public void addCondition(String condition) {
        conditions.add(condition);
    }

    public boolean hasCondition(String condition) {
        return conditions.contains(condition);
    }

}
