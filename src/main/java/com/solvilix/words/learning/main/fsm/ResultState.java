/*
 * State that follows an answer: next returns to idle and summary moves to the summary state. It
 * also holds two flags, answered and marked, which callers set. A new object is built on every
 * entry, so both flags start false on each visit.
 */
package com.solvilix.words.learning.main.fsm;

public class ResultState extends State {

    private boolean answered;
    private boolean marked;

    @Override
    public State transition(StateMachine.Signal signal) {
        State newState = this;
        if (signal == StateMachine.Signal.SIGNAL_NEXT) {
            newState = new IdleState();
        } else if (signal == StateMachine.Signal.SIGNAL_SUMMARY) {
            newState = new SummaryState();
        }
        return newState;
    }

    public boolean getAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public boolean getMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

}
