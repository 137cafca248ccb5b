/*
 * Loads the shared notes for the host NoteActivity's word once, when the view is made, and lists
 * their text. The request runs on an io thread, and its result is added to the adapter on the main
 * thread. Without a word no request is made and the list stays empty.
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

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.common.api.client.BdcNoteService;
import com.solvilix.biz.common.model.Note;
import com.solvilix.words.model.VocabularyData;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * NoteActivity's "shared notes" tab: the notes that the server holds for the screen's word.
 */
public class SharedNoteFragment extends Fragment {

    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        VocabularyData vocabulary = ((NoteActivity) getActivity()).getVocabularyData();
        // When the host has no word, subscription stays null, which onDestroyView checks for.
        if (vocabulary != null) {
            subscription = BdcNoteService.getInstance(getActivity()).getSharedNotes(vocabulary.getVocabularyId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<List<Note>>() {
                        @Override
                        public void onSuccess(List<Note> notes) {
                            // Each note adds one row in the order the server returned them.
                            for (Note note : notes) {
                                adapter.add(note.content);
                            }
                        }
                    });
        }
        return listView;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing here stops a late reply from filling the adapter of a view that is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
