/*
 * Creates study-room posts through a single shared instance, which is made on first use and holds
 * the application context. share builds the post from the user's words and the shared content,
 * sends it through StudyRoomService, and turns the returned post into a JSON tree using Model's
 * Gson.
 */
package com.solvilix.api.studyroom;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solvilix.base.http.Model;
import com.solvilix.api.studyroom.model.StudyRoomShareContent;
import com.solvilix.bay.biz.studyroom.http.StudyRoomService;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

/** Shares a text to the study room as a new post. */
public class StudyroomApi {

    private static StudyroomApi instance;

    private Context context;

    /**
     * Only the first caller's context is kept, as its application context; later calls get the
     * same instance whatever context they pass, and synchronized stops two threads from each
     * creating one.
     */
    public static synchronized StudyroomApi getInstance(Context context) {
        if (instance == null) {
            instance = new StudyroomApi(context.getApplicationContext());
        }
        return instance;
    }

    private StudyroomApi(Context context) {
        this.context = context;
    }

    /** Posts the user's words above the shared content, under the share's title. */
    public Observable<JsonElement> share(String content, StudyRoomShareContent share) {
        // The body is the user's words, a newline, then the shared text, so "Nice" and "Lesson 3"
        // become "Nice\nLesson 3"; both lists are passed empty.
        return StudyRoomService.getInstance(context)
                .createPost(share.title, content + "\n" + share.content,
                        new ArrayList<HashMap<String, Object>>(), new ArrayList<String>())
                .map(new Func1<StudyRoomPostContent, JsonElement>() {
                    @Override
                    public JsonElement call(StudyRoomPostContent post) {
                        // The post is written with Model's snake_case Gson and parsed back, so the
                        // element's keys are snake_case.
                        return new JsonParser().parse(Model.toJson(post));
                    }
                });
    }
}
