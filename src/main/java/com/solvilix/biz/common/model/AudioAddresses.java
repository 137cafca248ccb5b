package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/** Audio urls of a word or sentence, per accent. */
public class AudioAddresses extends Model {
    public List<String> uk;
    public List<String> us;
}
