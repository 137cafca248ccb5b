/*
 * Book details returned by fetchBookInfo, including the audio zip references, exercise texts and a
 * UserExerciseBooks block.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class BookInfo extends Model {
    public List<String> zipAudioUrls;
    public String zipAudioKey;
    public String id;
    public String name;
    public String exerciseUrl;
    public String exerciseIntro;
    public UserExerciseBooks userExerciseBooks;

    /**
     * Holds one long per exercise type, the same type that the v1 listen, sentence and read book
     * endpoints take.
     */
    public static class UserExerciseBooks extends Model {
        public long listen;
        public long sentence;
        public long read;
    }
}
