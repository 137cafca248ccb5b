/*
 * Records which experiment group a user is in, as experiment and group names.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

/**
 * 用户实验model
 */
public class UserExperiment extends Model {
    public String experiment;
    public String group;
}
