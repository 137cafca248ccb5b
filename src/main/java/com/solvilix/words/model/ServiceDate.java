/*
 * Carries server time, timezone and session date as plain strings.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

public class ServiceDate extends Model {
    public String local_time;
    public String timezone;
    public String session_date;
}
