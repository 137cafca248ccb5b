/*
 * Data operations the word screen needs, each returned as an Rx observable that the presenter
 * schedules and subscribes to: examples and two kinds of notes for a word, and adding the word to
 * or removing it from learning.
 */
package com.solvilix.biz.wordsearching.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.mvp3.UserMvpModel;

import java.util.List;

import rx.Observable;

public interface WordSearchingModel extends UserMvpModel {

    Observable<List<Example>> fetchExamples(long wordId);

    Observable<List<Note>> fetchNotesByWord(long wordId);

    Observable<List<Note>> fetchNotesByLearning(long wordId);

    Observable<JsonElement> addWordToLearning(long vocabularyId);

    Observable<JsonElement> removeWordFromLearning(long vocabularyId);
}
