/*
 * Describes one edge from a source State class to a target State class. It applies only when the
 * current state is exactly the source class and the subclass's isSatisfied check passes; priority
 * picks among transitions that apply together.
 */
package com.solvilix.words.phrase.common.fsm;

/**
 * 抽象的状态转移对象
 * 实例 A => B 的状态转移
 * 执行
 * {@link Transition#isSatisfied(State, Conditions)} 返回 true
 * 当前状态为 A
 * 两者条件都满足时，执行 A->B 的状态转移
 */
public abstract class Transition {
    protected Class<? extends State> fromState;
    protected Class<? extends State> toState;

    protected int priority = 0;

    public Transition(Class<? extends State> fromState, Class<? extends State> toState) {
        this.fromState = fromState;
        this.toState = toState;
    }

    public final Class<? extends State> getToState() {
        return toState;
    }

    public final boolean matches(State state, Conditions condition) {
        // Compares classes with equals, so a subclass of fromState does not match, and isSatisfied
        // is never called when the class differs.
        return state.getClass().equals(this.fromState) && isSatisfied(state, condition);
    }

    public final int getPriority() {
        return priority;
    }

    protected abstract boolean isSatisfied(State state, Conditions condition);

}
