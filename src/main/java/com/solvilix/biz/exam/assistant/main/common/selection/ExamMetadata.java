package com.solvilix.biz.exam.assistant.main.common.selection;

import com.solvilix.base.http.Model;
import com.solvilix.biz.exam.assistant.common.api.exam.model.BookInfo;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Exam;
import com.solvilix.biz.exam.assistant.common.api.exam.model.ExamPart;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingBook;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingBookPage;

/**
 * One part of an exam as the listening and reading screens hand it on (as JSON): the exam, its
 * book, the part and the user's record of it, the book's listening and reading exercise books.
 */
public class ExamMetadata extends Model {

    public String examId;
    public String bookId;
    public String examPartId;
    public int examPartType;
    public String userExamPartId;
    public ExamPart examPart;
    public long exBookListen;
    public long exBookRead;

    public static class Builder {

        private final ExamMetadata metadata = new ExamMetadata();

        public Builder setExamPart(ExamPart examPart) {
            metadata.examPart = examPart;
            metadata.examPartId = examPart.id;
            metadata.examPartType = examPart.partType;
            if (examPart.userExampart != null) {
                metadata.userExamPartId = examPart.userExampart.id;
            }
            return this;
        }

        public Builder setExam(Exam exam) {
            metadata.examId = exam.id;
            metadata.bookId = exam.bookId;
            return this;
        }

        public Builder setUserExerciseBooks(BookInfo.UserExerciseBooks books) {
            if (books != null) {
                metadata.exBookListen = books.listen;
                metadata.exBookRead = books.read;
            }
            return this;
        }

        /** A listening or reading book of the page stands for the user's own when they have none. */
        public Builder setTrainingBookPage(TrainingBookPage page) {
            if (page != null && page.objects != null) {
                for (TrainingBook book : page.objects) {
                    if (book.isListenBook() && metadata.exBookListen == 0) {
                        metadata.exBookListen = book.exerciseBook;
                    } else if (book.isReadBook() && metadata.exBookRead == 0) {
                        metadata.exBookRead = book.exerciseBook;
                    }
                }
            }
            return this;
        }

        public ExamMetadata build() {
            return metadata;
        }
    }
}
