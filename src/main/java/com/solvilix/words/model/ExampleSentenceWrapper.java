/*
 * Pairs a TestExampleSentence with one of four status codes; callers set both after construction.
 * Until the setters run, a wrapper reports STATUS_ERROR and a null sentence.
 */
package com.solvilix.words.model;

/**
 * 用来包装{@link TestExampleSentence}，把其状态也包装进来
 */
public class ExampleSentenceWrapper {

    public static final int STATUS_NORMAL = 1;    // 正常状态
    public static final int STATUS_FINISHED = 2;  // 答完所有题
    public static final int STATUS_BLOCKED = 3;   // 引导购买的状态
    public static final int STATUS_ERROR = -1;    // 错误的状态

    private int status;
    private TestExampleSentence sentence;

    /**
     * Starting at STATUS_ERROR rather than the default 0 means an unfilled wrapper reads as an
     * error and never looks like a normal, finished or blocked one.
     */
    public ExampleSentenceWrapper() {
        status = STATUS_ERROR;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public TestExampleSentence getSentence() {
        return sentence;
    }

    public void setSentence(TestExampleSentence sentence) {
        this.sentence = sentence;
    }
}
