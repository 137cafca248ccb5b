package com.solvilix.biz.studyroom.sdk.deskmate;

import com.solvilix.base.http.Model;

/** A deskmate plan of the user; status 0 while it is still pending. */
public class UserDeskmatePlan extends Model {
    public String id;
    public int status;
}
