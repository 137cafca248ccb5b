/*
 * Package-private implementation of ExamDetailIntentFactory that delegates to
 * ExamDetailActivity.createIntent. RouteRegistrar registers it under the interface type.
 */
package com.solvilix.biz.exam.assistant.component;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.exam.assistant.home.ExamDetailActivity;
import com.solvilix.biz.exam.assistant.service.ExamDetailIntentFactory;

class ExamDetailIntentFactoryImpl implements ExamDetailIntentFactory {

    @Override
    public Intent createIntent(Context context, String bookId) {
        // The interface's id argument is passed on as the book id.
        return ExamDetailActivity.createIntent(context, bookId);
    }

}
