/*
 * Callbacks the view fires to the presenter for adding, removing, searching and picking a search
 * result.
 */
package com.solvilix.bay.biz.studyroom.tagcreate.c;

import com.solvilix.tools.mvp.Marker;

public interface StudyRoomTagCreateListener extends Marker {

    void onTagSubmitted(String tag);
    void onTagRemoved(String tag);
    void onItemSelected(int position);
    void onSearchQueryChanged(String query);
}
