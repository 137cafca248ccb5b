package com.solvilix.model;

/**
 * Base of the older event-bus messages; they carry only their own fields.
 */
public class Event {
}
