package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

/**
 * An elevator training: level 1 is CET-4, 2 CET-6.
 */
public class Training extends Model {

    public String id;
    public String title;
    public int level;
}
