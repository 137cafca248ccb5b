/*
 * Chooses which screen a word shows and how that screen changes after each UI action. create picks
 * the first screen from the word's learning state, its retention, its audio addition and whether
 * listening is allowed. update walks an instanceof chain on the old view state and returns the
 * next one. KNOWN on the reading, listening and relearn screens and their tips passes through
 * chooseSpellOrExplore. View states come from ViewStateCache by class, and some are configured
 * before return, such as the source given to tip states or the undo flag on ExploreState. Any pair
 * for which no block returns ends in UnsupportedOperationException.
 */
package com.solvilix.words.learning.study.manager.source.word;

import android.os.Bundle;

import com.solvilix.words.learning.study.manager.ISource;
import com.solvilix.words.learning.study.manager.LearnMode;
import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.data.AudioAddition;
import com.solvilix.words.learning.study.manager.ViewStateFactory;
import com.solvilix.words.learning.study.manager.AdditionUtil;
import com.solvilix.words.learning.study.manager.ViewStateCache;
import com.solvilix.words.learning.study.manager.source.word.state.AbsTipState;
import com.solvilix.words.learning.study.manager.source.word.state.DiscardState;
import com.solvilix.words.learning.study.manager.source.word.state.ExploreState;
import com.solvilix.words.learning.study.manager.source.word.state.ListenState;
import com.solvilix.words.learning.study.manager.source.word.state.ListenTipState;
import com.solvilix.words.learning.study.manager.source.word.state.ReLearnState;
import com.solvilix.words.learning.study.manager.source.word.state.ReadCanListenState;
import com.solvilix.words.learning.study.manager.source.word.state.ReadState;
import com.solvilix.words.learning.study.manager.source.word.state.ReadTipState;
import com.solvilix.words.learning.study.manager.source.word.state.SpellState;
import com.solvilix.words.learning.study.manager.source.word.state.SpellTipState;

// 单词视图状态转换器
public class WordSourceViewStateTransfer implements ViewStateFactory<WordSource, IWordSourceViewState> {

    @Override
    public IWordSourceViewState update(Bundle params, WordSource source, IWordSourceViewState oldState, UIAction uiAction) {
        // Used only in the error message; params must be non-null here, unlike in create, and a
        // missing key yields null.
        LearnMode learnMode = (LearnMode) params.getSerializable("ExtraKeys.RuntimeParams.LEARN_MODE");
        // Undoing a discard starts over through create. create checks needLearn on the source's
        // current state and throws IllegalArgumentException if it is still DISCARD, so the source
        // must already be back in a learnable state such as UN_LEARN.
        if (oldState instanceof DiscardState && uiAction == UIAction.UNDO_DISCARD) {
            return create(params, source);
        }
        // Listening screen: KNOWN moves on, UN_KNOWN opens a listening tip for this word, and
        // CHANGE_TO_READ switches to the reading screen that can switch back.
        if (oldState instanceof ListenState) {
            if (uiAction == UIAction.CHANGE_TO_READ) {
                return ViewStateCache.getViewState(ReadCanListenState.class);
            } else if (uiAction == UIAction.KNOWN) {
                return chooseSpellOrExplore(params, source);
            } else if (uiAction == UIAction.UN_KNOWN) {
                ListenTipState result = ViewStateCache.getViewState(ListenTipState.class);
                result.setSource(source);
                return result;
            } else if (uiAction == UIAction.DISCARD) {
                return ViewStateCache.getViewState(DiscardState.class);
            }
        }
        if (oldState instanceof ReadState) {
            if (uiAction == UIAction.KNOWN) {
                return chooseSpellOrExplore(params, source);
            } else if (uiAction == UIAction.UN_KNOWN) {
                ReadTipState result = ViewStateCache.getViewState(ReadTipState.class);
                result.setSource(source);
                return result;
            } else if (uiAction == UIAction.DISCARD) {
                return ViewStateCache.getViewState(DiscardState.class);
            }

        }
        // Relearn screen: UN_KNOWN opens the reading tip and gives one extra tip at once when the
        // RELEARN_DRAW_EXAMPLE_EN flag in the ReLearnState extra is set; getExtra must return a
        // Bundle here.
        if (oldState instanceof ReLearnState) {
            if (uiAction == UIAction.KNOWN) {
                return chooseSpellOrExplore(params, source);
            } else if (uiAction == UIAction.UN_KNOWN) {
                AbsTipState result = ViewStateCache.getViewState(ReadTipState.class);
                result.setSource(source);
                if (((ReLearnState) oldState).getExtra().getBoolean("ExtraKeys.ViewStateExtra.RELEARN_DRAW_EXAMPLE_EN")) {
                    result.moreTip();
                }
                return result;
            } else if (uiAction == UIAction.DISCARD) {
                return ViewStateCache.getViewState(DiscardState.class);
            }
        }
        if (oldState instanceof ReadTipState) {
            if (uiAction == UIAction.KNOWN) {
                return chooseSpellOrExplore(params, source);
            } else if (uiAction == UIAction.DETAIL) {
                return createExploreState(source);
            } else if (uiAction == UIAction.UN_KNOWN) {
                // While tips remain, one more is revealed and the same, now changed instance is
                // returned. Once tipFinish is true nothing returns here, and the action falls
                // through to the later checks.
                if (!((AbsTipState) oldState).tipFinish()) {
                    ((AbsTipState) oldState).moreTip();
                    return oldState;
                }
            } else if (uiAction == UIAction.DISCARD) {
                return ViewStateCache.getViewState(DiscardState.class);
            }
        }
        if (oldState instanceof ListenTipState) {
            if (uiAction == UIAction.KNOWN) {
                return chooseSpellOrExplore(params, source);
            } else if (uiAction == UIAction.DETAIL) {
                return createExploreState(source);
            } else if (uiAction == UIAction.UN_KNOWN) {
                if (!((AbsTipState) oldState).tipFinish()) {
                    ((AbsTipState) oldState).moreTip();
                    return oldState;
                }
            } else if (uiAction == UIAction.DISCARD) {
                return ViewStateCache.getViewState(DiscardState.class);
            }
        }
        // CHANGE_TO_LISTEN is the way back from this screen to the listening screen.
        if (oldState instanceof ReadCanListenState) {
            if (uiAction == UIAction.KNOWN) {
                return chooseSpellOrExplore(params, source);
            } else if (uiAction == UIAction.UN_KNOWN) {
                ReadTipState result = ViewStateCache.getViewState(ReadTipState.class);
                result.setSource(source);
                return result;
            } else if (uiAction == UIAction.DISCARD) {
                return ViewStateCache.getViewState(DiscardState.class);
            } else if (uiAction == UIAction.CHANGE_TO_LISTEN) {
                return ViewStateCache.getViewState(ListenState.class);
            }

        }
        // Spelling screen: KNOWN goes to the explanation, and TIP opens a spelling tip for this
        // word.
        if (oldState instanceof SpellState) {
            if (uiAction == UIAction.KNOWN) {
                return createExploreState(source);
            } else if (uiAction == UIAction.TIP) {
                SpellTipState result = ViewStateCache.getViewState(SpellTipState.class);
                result.setSource(source);
                return result;
            }
        }
        if (oldState instanceof SpellTipState) {
            if (uiAction == UIAction.KNOWN) {
                return createExploreState(source);
            } else if (uiAction == UIAction.TIP) {
                // Unlike the reading and listening tips, TIP here returns the same state even
                // after all tips are shown, so it never falls through.
                if (!((AbsTipState) oldState).tipFinish()) {
                    ((AbsTipState) oldState).moreTip();
                }
                return oldState;
            }
        }
        if (oldState instanceof ExploreState) {
            ExploreState exploreState = (ExploreState) oldState;
            // Undo is allowed once. createExploreState sets canUndo only for a SUCCESS word, and
            // clearing it here makes a second UNDO_UN_SCHEDULE reach the throw; the state transfer
            // maps this same action from SUCCESS to FAIL.
            if (uiAction == UIAction.UNDO_UN_SCHEDULE && exploreState.isCanUndo()) {
                exploreState.setCanUndo(false);
                exploreState.setAlreadyUndo(true);
                return exploreState;
            }
        }
        throw new UnsupportedOperationException("can not transfer, learnMode : " + learnMode + ", oldViewState : " + oldState + ", uiAction : " + uiAction);
    }

    // 将要进入解析页时，选择适合的页面（拼写/解析）
    private IWordSourceViewState chooseSpellOrExplore(Bundle params, ISource source) {
        // Without a LEARN_MODE entry, learnMode is null and the explanation is chosen.
        LearnMode learnMode = (LearnMode) params.getSerializable("ExtraKeys.RuntimeParams.LEARN_MODE");
        // Spelling is offered only in SPELL mode, for a single word that is already SUCCESS or
        // RE_LEARN. For example, a single word in SPELL mode whose state is FAIL goes to the
        // explanation.
        if (learnMode == LearnMode.SPELL && source.isSingleWord() &&
                (source.getSourceState() == WordSourceState.SUCCESS || source.getSourceState() == WordSourceState.RE_LEARN)) {
            return ViewStateCache.getViewState(SpellState.class);
        } else {
            return createExploreState(source);
        }
    }

    private IWordSourceViewState createExploreState(ISource source) {
        ExploreState result = ViewStateCache.getViewState(ExploreState.class);
        // Only a SUCCESS word may undo from the explanation; any other state leaves canUndo false.
        result.setCanUndo(source.getSourceState() == WordSourceState.SUCCESS);
        return result;
    }

    @Override
    public IWordSourceViewState create(Bundle params, WordSource source) {
        // Precondition: the state must be UN_LEARN, FAIL or RE_LEARN.
        if (!source.needLearn()) {
            throw new IllegalArgumentException("source do not need learn");
        }
        // A failed word restarts on the relearn screen, which is given the source.
        if (source.getSourceState() == WordSourceState.FAIL) {
            ReLearnState reLearnViewState = ViewStateCache.getViewState(ReLearnState.class);
            reLearnViewState.setSource(source);
            return reLearnViewState;
        } else {
            // Null params means listening is off, and a missing key also reads as false.
            boolean canListen = params == null ? false : params.getBoolean("ExtraKeys.RuntimeParams.CAN_LISTEN");
            // Audio screens need a retention of at least 3 and an audio addition. For example,
            // retention 3 with audio and CAN_LISTEN false gives ReadCanListenState, while
            // retention 2 always gives ReadState.
            if (source.getRetention() >= 3 && AdditionUtil.hasAddition(source, AudioAddition.class)) {
                if (canListen) {
                    return ViewStateCache.getViewState(ListenState.class);
                } else {
                    return ViewStateCache.getViewState(ReadCanListenState.class);
                }
            } else {
                return ViewStateCache.getViewState(ReadState.class);
            }
        }
    }
}
