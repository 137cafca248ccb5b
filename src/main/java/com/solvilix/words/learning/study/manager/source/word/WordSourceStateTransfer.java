/*
 * Decides a word's next learning state from its current state and the UI action taken on it. Each
 * current state has its own block of accepted actions. A state-action pair that no block handles,
 * such as UN_LEARN with TIP, falls through to the final UnsupportedOperationException. Two moves
 * also read the session's history: whether the state has already changed in it, and which state
 * was recorded first.
 */
package com.solvilix.words.learning.study.manager.source.word;

import com.solvilix.words.learning.study.manager.ILearnSession;
import com.solvilix.words.learning.study.manager.ISource;
import com.solvilix.words.learning.study.manager.ISourceState;
import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.StateResolver;

// 单词源状态转换器
public class WordSourceStateTransfer implements StateResolver {

    @Override
    public ISourceState resolve(ILearnSession simpleLearnSession, UIAction uiAction) {
        return resolveState(simpleLearnSession, uiAction);
    }

    public IWordSourceState resolveState(ILearnSession simpleLearnSession, UIAction uiAction) {
        ISource source = simpleLearnSession.getSource();
        if (source.getSourceState() == WordSourceState.UN_LEARN) {
            if (uiAction == UIAction.KNOWN) {
                return WordSourceState.SUCCESS;
            } else if (uiAction == UIAction.UN_KNOWN) {
                return WordSourceState.FAIL;
            } else if (uiAction == UIAction.DISCARD) {
                return WordSourceState.DISCARD;
            }
        }
        if (source.getSourceState() == WordSourceState.SUCCESS) {
            // UNDO_UN_SCHEDULE or TIP sends a known word back to FAIL.
            if (uiAction == UIAction.UNDO_UN_SCHEDULE) {
                return WordSourceState.FAIL;
            } else if (uiAction == UIAction.TIP) {
                return WordSourceState.FAIL;
            } else if (uiAction == UIAction.KNOWN) {
                return WordSourceState.SUCCESS;
            } else if (uiAction == UIAction.DISCARD) {
                return WordSourceState.DISCARD;
            }
        }
        if (source.getSourceState() == WordSourceState.FAIL) {
            if (uiAction == UIAction.UN_KNOWN || uiAction == UIAction.TIP) {
                return WordSourceState.FAIL;
            } else if (uiAction == UIAction.DISCARD) {
                return WordSourceState.DISCARD;
            } else if (uiAction == UIAction.KNOWN) {
                // FAIL followed by KNOWN becomes RE_LEARN only if the session reports no state
                // change yet; otherwise the word stays FAIL.
                if (simpleLearnSession.isSourceStateChanged()) {
                    return WordSourceState.FAIL;
                }
                return WordSourceState.RE_LEARN;
            }
        }
        if (source.getSourceState() == WordSourceState.RE_LEARN) {
            if (uiAction == UIAction.UN_KNOWN) {
                return WordSourceState.FAIL;
            } else if (uiAction == UIAction.KNOWN) {
                // Reads the first recorded state. A word that entered as RE_LEARN and is known
                // again becomes SUCCESS, while for example a footprint of [FAIL, RE_LEARN] plus
                // KNOWN stays RE_LEARN.
                ISourceState firstState = simpleLearnSession.getSourceStateFootprint().get(0);
                if (firstState == WordSourceState.RE_LEARN) {
                    return WordSourceState.SUCCESS;
                } else {
                    return WordSourceState.RE_LEARN;
                }
            } else if (uiAction == UIAction.DISCARD) {
                return WordSourceState.DISCARD;
            } else if (uiAction == UIAction.TIP) {
                return WordSourceState.FAIL;
            }
        }
        // A discarded word accepts only UNDO_DISCARD, which returns it to UN_LEARN.
        if (source.getSourceState() == WordSourceState.DISCARD) {
            if (uiAction == UIAction.UNDO_DISCARD) {
                return WordSourceState.UN_LEARN;
            }
        }
        throw new UnsupportedOperationException("SourceState : " + source.getSourceState() + " , uiAction : " + uiAction);
    }
}
