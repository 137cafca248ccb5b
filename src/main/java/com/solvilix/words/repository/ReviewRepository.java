package com.solvilix.words.repository;

import android.content.Context;

/**
 * The older note screens' review repository: NoteCreateActivity only holds one.
 */
public class ReviewRepository {

    public ReviewRepository(Context context) {
    }
}
