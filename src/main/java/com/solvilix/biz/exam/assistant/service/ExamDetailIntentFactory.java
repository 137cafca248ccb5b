/*
 * Builds the Intent that opens exam detail for a given id.
 */
package com.solvilix.biz.exam.assistant.service;

import android.content.Context;
import android.content.Intent;

public interface ExamDetailIntentFactory {

    Intent createIntent(Context context, String id);

}
