/*
 * Two plain strings, us and uk; each stays null when not set.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

/**
 * 包含所有英式美式的单词读音
 */
public class Pronunciations extends Model {

    public String us;
    public String uk;

}
