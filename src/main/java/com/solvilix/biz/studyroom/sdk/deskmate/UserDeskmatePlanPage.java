/*
 * Wraps the user's deskmate plans as the list of one response.
 */
package com.solvilix.biz.studyroom.sdk.deskmate;

import com.solvilix.base.http.Model;

import java.util.List;

/** The user's deskmate plans. */
public class UserDeskmatePlanPage extends Model {
    public List<UserDeskmatePlan> objects;
}
