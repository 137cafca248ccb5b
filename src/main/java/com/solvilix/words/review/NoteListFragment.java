/*
 * Lists the host NoteActivity's own notes as plain text rows and rebuilds them whenever an
 * UpdateNoteEvent arrives on the main thread. The notes are read from the activity on each
 * rebuild; the fragment keeps no copy of them.
 */
package com.solvilix.words.review;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.event.UpdateNoteEvent;
import com.solvilix.words.model.NoteContent;

/**
 * NoteActivity's "my notes" tab: the notes that the screen holds, listed again on each
 * UpdateNoteEvent.
 */
public class NoteListFragment extends Fragment {

    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        showNotes();
        // Registered only once the adapter exists and the first rows are shown, and unregistered
        // in onDestroyView, so events reach only a live adapter.
        EventBusUtils.register(this);
        return listView;
    }

    @Override
    public void onDestroyView() {
        EventBusUtils.unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(UpdateNoteEvent event) {
        showNotes();
    }

    private void showNotes() {
        // Clearing first makes each refresh a full rebuild, so repeated events never duplicate
        // rows.
        adapter.clear();
        for (NoteContent note : ((NoteActivity) getActivity()).getNoteContents()) {
            adapter.add(note.getContent());
        }
    }
}
