package com.solvilix.biz.group.event;

/** Posted when the user has left their group. */
public class GroupQuitEvent {
}
