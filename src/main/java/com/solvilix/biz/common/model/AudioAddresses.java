package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * The download addresses of a word's or sentence's audio, per accent.
 */
public class AudioAddresses extends Model {
    public List<String> uk;
    public List<String> us;
}
