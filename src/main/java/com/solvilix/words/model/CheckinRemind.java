package com.solvilix.words.model;

import com.solvilix.model.Model;

/**
 * Checkin remind model.
 */
public class CheckinRemind extends Model {
    public long userId;
    /**
     * The hour is stored as given; no range check is applied here.
     */
    public int hour;
    public boolean disabled;
}
