/*
 * Holds the current learning state and moves it forward. dispatch hands each signal to the current
 * state and keeps the state its transition returns. If the state is null, the first dispatch only
 * installs an idle state and drops that signal. reset always returns to idle, whatever initial
 * state was passed in.
 */
package com.solvilix.words.learning.main.fsm;

public class StateMachine {

    public enum Signal {

        SINGAL_CHOICE,
        SIGNAL_SPELL,
        SIGNAL_RECOGNITION,
        SIGNAL_WRONG,
        SIGNAL_RIGHT,
        SIGNAL_NEXT,
        SIGNAL_CHECKIN,
        SIGNAL_CHOICE_FINISH,
        /**
         * SummaryState handles this signal by moving to a result state.
         */
        SIGNAL_FROM_SUM_TO_EXP,
        SIGNAL_SUMMARY,
        SIGNAL_PREVIEW,
        SIGNAL_LISTEN

    }

    private StateMachine parent = null;

    private State state = null;

    public StateMachine(State init) {
        state = init;
    }

    public void reset() {
        state = new IdleState();
    }

    public State getState() {
        return state;
    }

    public void dispatch(Signal signal) {
        if (state != null) {
            state = state.transition(signal);
        } else {
            state = new IdleState();
        }
    }

}
