/*
 * Signals that note lists changed. Presenters fill contents with the collected notes, while the
 * settings popup posts it empty.
 */
package com.solvilix.words.learning.note.event;

import com.solvilix.biz.common.BizCore;
import com.solvilix.biz.common.model.NoteContent;

import java.util.ArrayList;
import java.util.List;

public class NoteListEvent extends BizCore {
    public boolean collected = false;
    public List<NoteContent> contents = new ArrayList<NoteContent>();
}
