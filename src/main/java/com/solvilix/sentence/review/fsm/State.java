/*
 * Base state of a small finite state machine: each instance has a name and an ordered list of
 * successors, and StateMachine2 calls its hooks and asks canEnter when advancing.
 */
package com.solvilix.sentence.review.fsm;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用有限状态机的框架代码
 * 定义State的基类
 */
public class State {

    private String name = null;

    /**
     * Successors are tried in insertion order, and the first whose canEnter returns true wins.
     */
    private List<State> nextStates = new ArrayList<>();

    //构造器
    public State(String name) {
        this.name = name;
    }

    //当进入当前状态的时候，触发回调
    public void onEnter(StateMachine2 stateMachine) {
    }

    //状态机前进时，在寻找下一个状态之前对当前状态触发的回调
    public void onExit(StateMachine2 stateMachine) {
    }

    //当准备从当前状态离开的时候，触发的回调。必须保证自己是记录的当前状态
    public void onLeave(StateMachine2 stateMachine) {
    }

    //每个子类在对stateMachine记录的当前状态进行advance的时候，需要被询问是否能进入下一个状态
    public boolean canEnter(StateMachine2 stateMachine) {
        // By default nothing can be entered by advancing, so a state that keeps this is reached
        // only through setState.
        return false;
    }

    public List<State> getNextStates() {
        return nextStates;
    }

    public void addNextState(State state) {
        nextStates.add(state);
    }

    public String getName() {
        return name;
    }

    //打印日志
    protected void log(String msg) {
        Log.d("FSM", getName() + " - " + msg);
    }
}
