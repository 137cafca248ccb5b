package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

/**
 * Whether the user finished a task of the training today.
 */
public class CheckinStatus extends Model {

    public boolean checkedIn;
}
