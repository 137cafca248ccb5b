package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

/**
 * A word's phonetic spelling, per accent.
 */
public class Pronunciations extends Model {
    public String uk;
    public String us;
}
