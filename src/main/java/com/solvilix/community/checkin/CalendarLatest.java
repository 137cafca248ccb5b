package com.solvilix.community.checkin;

import com.solvilix.model.Model;

/** The month of a user's latest check-in (month 1-based). */
public class CalendarLatest extends Model {
    public int year;
    public int month;
}
