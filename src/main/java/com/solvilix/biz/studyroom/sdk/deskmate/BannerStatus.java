package com.solvilix.biz.studyroom.sdk.deskmate;

import com.solvilix.base.http.Model;

/** Whether the user closed the study room home's deskmate banner. */
public class BannerStatus extends Model {
    public boolean closed;
}
