/*
 * Holds a user's target level, target retention and auto-play mode.
 */
package com.solvilix.community.model;

import com.solvilix.model.Model;

public class UserSetting extends Model {
    public int targetLevel;
    public int targetRetention;
    public String autoPlayMode;
}
