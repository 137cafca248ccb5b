package com.solvilix.community.model;

import com.solvilix.model.Model;

/** A user's points and the suns, moons and stars they add up to (UserProfileActivity). */
public class Points extends Model {
    public int sun;
    public int moon;
    public int star;
    public long points;
}
