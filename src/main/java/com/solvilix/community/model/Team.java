package com.solvilix.community.model;

import com.solvilix.model.Model;

/** The group (team) a user belongs to (UserProfileActivity). */
public class Team extends Model {
    public long id;
    public String name;
    public String emblemUrl;
}
