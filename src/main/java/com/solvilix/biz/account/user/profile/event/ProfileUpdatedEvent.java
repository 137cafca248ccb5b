package com.solvilix.biz.account.user.profile.event;

import com.solvilix.biz.account.user.sdk.people.PeopleProfile;

/** Posted when the user's profile has been saved, with the profile the server returned. */
public class ProfileUpdatedEvent {

    private final PeopleProfile profile;

    public ProfileUpdatedEvent(PeopleProfile profile) {
        this.profile = profile;
    }

    public PeopleProfile getProfile() {
        return profile;
    }
}
