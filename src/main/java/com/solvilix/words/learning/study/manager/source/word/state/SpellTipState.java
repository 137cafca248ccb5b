/*
 * Tip state for spelling that builds up to three fixed tip groups, putting an audio tip in each
 * when the source has an audio addition. Unlike the reading and listening tip states, the groups
 * hold newly created hint objects rather than additions taken from the source.
 */
package com.solvilix.words.learning.study.manager.source.word.state;

import com.solvilix.words.learning.study.manager.AdditionUtil;
import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.data.AudioAddition;
import com.solvilix.words.learning.study.manager.source.word.WordSource;
import com.solvilix.words.learning.study.manager.tip.ITipable;
import com.solvilix.words.learning.study.manager.tip.WordWithoutVowel;

import java.util.ArrayList;

public class SpellTipState extends AbsTipState {
    @Override
    public void checkSupport(UIAction action) {
        // Accepts the same two actions as SpellState.
        if (action == UIAction.TIP || action == UIAction.KNOWN) {
            return;
        }
        throw new UnsupportedOperationException("uiAction : " + action);
    }

    @Override
    protected void createTipList() {
        mAllTipList = new ArrayList<>();
        ArrayList<ITipable> arrays = new ArrayList<>();
        // The audio-only group exists only with audio, so the list has three groups with audio and
        // two without.
        if (AdditionUtil.hasAddition(source, AudioAddition.class)) {
            arrays.add(new AudioAddition());
            mAllTipList.add(arrays);
        }
        ArrayList<ITipable> arrays2 = new ArrayList<>();
        if (AdditionUtil.hasAddition(source, AudioAddition.class)) {
            arrays2.add(new AudioAddition());
        }
        // The vowel-less word hint is present in every group from this one on, audio or not.
        arrays2.add(new WordWithoutVowel());
        mAllTipList.add(arrays2);
        ArrayList<ITipable> arrays3 = new ArrayList<>();
        if (AdditionUtil.hasAddition(source, AudioAddition.class)) {
            arrays3.add(new AudioAddition());
        }
        // The last group swaps the vowel-less hint for a new WordSource; tipFinish turns true once
        // this group is reached.
        arrays3.add(new WordSource());
        mAllTipList.add(arrays3);
    }

    @Override
    public String toString() {
        return getClass() + ", " + super.toString();
    }
}
