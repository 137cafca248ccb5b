package com.solvilix.biz.exam.assistant.main.common.writing;

import com.solvilix.base.http.Model;

/**
 * A writing part (composition or translation) as its screens hand it on (as JSON): its one
 * section, the time it allows in seconds, the exam's title, the book whose audio holds its tip.
 */
public class WritingExamMetadata extends Model {

    public String sectionId;
    public int countdown;
    public String title;
    public String tipAudioKey;
    public String bookId;
}
