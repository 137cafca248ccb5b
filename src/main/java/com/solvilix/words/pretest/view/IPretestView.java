/*
 * Declares the screen contract for the placement test. A presenter moves the screen through the
 * Container states, shows questions from PretestData by index, marks choices and sends the user to
 * other screens, while the view itself stays passive.
 */
package com.solvilix.words.pretest.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.pretest.presenter.PretestViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 摸底测试页面.
 */
public interface IPretestView extends LoadingView2<PretestViewListener> {

    void stopAudio();

    enum Container {
        RETEST_START,
        START,
        IN_PROGRESS,
        END,
        RETEST_END;
    }

    void showState(Container container);

    void showQuestion(int index);

    /**
     * 标记选项的对错.
     */
    void markOption(int choiceIndex, boolean correct);

    void openWordbookCategory(long categoryId);

    void setRetryListener(PretestData data);

    void openWordbookMine();

    void showEndNumber(int number);

    /**
     * 显示锁屏
     */
    void showLocked(boolean unlocked);

    void focusPasswordInput();

    class PretestData {
        public List<Question2> questions = new ArrayList(); // 题目
        public int index;

        /**
         * Question2 is an inner, non-static class, so each instance has to be created through an
         * existing PretestData instance.
         */
        public class Question2 {
            public String word; // 单词
            public List<String> options = new ArrayList(); // 选项
        }
    }
}
