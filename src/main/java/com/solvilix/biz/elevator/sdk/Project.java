package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

/**
 * A project of an exercise: the article or passage its sections belong to.
 */
public class Project extends Model {

    public String id;
    public String title;
}
