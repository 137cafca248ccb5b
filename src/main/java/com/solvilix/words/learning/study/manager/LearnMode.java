/*
 * Lists the two learning modes, spell and normal.
 */
package com.solvilix.words.learning.study.manager;

public enum LearnMode {
    SPELL,
    NORMAL
}
