/*
 * Event saying which kind of note change happened, as one of five ChangeType values.
 */
package com.solvilix.words.event;

import com.solvilix.model.Event;

public class ChangeNoteEvent extends Event {

    public ChangeType type;

    public enum ChangeType { ADD, COLLECT, DELETE_SHARED, DELETE_USERD, MODIFY }
}
