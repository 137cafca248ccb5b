/*
 * Runs a phrase-learning screen as a state machine that moves through self-test, listening and
 * choice stages, with hint and detail screens between them. Each state is an inner class that
 * calls the matching LearningView method when it is entered or stayed in. Each transition is an
 * inner class keyed by source and destination state class, and its isSatisfied checks the "known"
 * or "unknown" flag sent by answerKnown or answerUnknown. Several transitions store in the single
 * DetailState which state the flow returns to, and the three transitions leaving DetailState read
 * it back, which is also how getStage reports a stage during hint and detail screens.
 */
package com.solvilix.words.phrase.learning.thiz.presenter;

import android.support.annotation.NonNull;

import com.solvilix.words.phrase.common.fsm.Conditions;
import com.solvilix.words.phrase.common.fsm.State;
import com.solvilix.words.phrase.common.fsm.StateMachine2;
import com.solvilix.words.phrase.common.fsm.Transition;

public class LearningPresenter {
    private LearningView view;
    /**
     * Holds one instance per state class; getState(DetailState.class) returns that shared
     * instance, whose target field acts as the presenter's memory of where to resume.
     */
    private StateMachine2 machine = new StateMachine2();

    public LearningPresenter(@NonNull LearningView view) {
        this.view = view;

        // Exactly one DetailState is registered, so setDetailTarget and the transitions out of
        // DetailState all read and write the same target.
        machine.addStates(new InitState(), new SelftestState(), new ListeningState(), new ChoiceState(),
                new FailureHintState(), new FailureDetailState(), new HintState(),
                new DetailState(), new DoneState());

        // ToSelftest, ToChoice and ToListening all leave DetailState, and only DetailState's
        // target decides which of them is satisfied.
        machine.addTransitions(
                new InitToSelftestTransition(),
                new SelftestToFailureHintTransition(), new SelftestToDetailTransition(),
                new ListeningToFailureHintTransition(), new ListeningToDetailTransition(),
                new ChoiceToFailureHintTransition(), new ChoiceToDetailTransition(),
                new FailureHintToFailureDetailTransition(),
                new FailureDetailToHintTransition(), new HintToFailureDetailTransition(),
                new HintToDetailTransition(),
                new ToSelftestTransition(), new ToChoiceTransition(), new ToListeningTransition()
        );

        // Starts in InitState, whose only outgoing transition is always satisfied.
        machine.setCurrentState(InitState.class);
    }

    /**
     * Maps a stage number straight to a state: any value up to 1 (including 0 and negatives) gives
     * Selftest, 2 Listening, 3 Choice, 4 Done; for 5 or more the current state is left unchanged.
     */
    public void setStage(int stage) {
        if (stage <= 1) {
            machine.setCurrentState(SelftestState.class);
        } else if (stage == 2) {
            machine.setCurrentState(ListeningState.class);
        } else if (stage == 3) {
            machine.setCurrentState(ChoiceState.class);
        } else if (stage == 4) {
            machine.setCurrentState(DoneState.class);
        }
    }

    /**
     * Maps the current state back to the numbers setStage uses, with Init counted as stage 1.
     */
    public int getStage() {
        State s = machine.getCurrentState();
        if (s instanceof SelftestState || s instanceof InitState) {
            return 1;
        } else if (s instanceof ListeningState) {
            return 2;
        } else if (s instanceof ChoiceState) {
            return 3;
        } else if (s instanceof DetailState || s instanceof FailureHintState
                || s instanceof HintState || s instanceof FailureDetailState) {
            // while showing details, the stage is the one the detail state returns to
            DetailState ds = (DetailState) machine.getState(DetailState.class);

            if (ds.getTarget() == SelftestState.class) {
                return 1;
            } else if (ds.getTarget() == ListeningState.class) {
                return 2;
            } else if (ds.getTarget() == ChoiceState.class) {
                return 3;
            } else if (ds.getTarget() == DoneState.class) {
                return 4;
            }
        } else if (s instanceof DoneState) {
            return 4;
        }
        return 1;
    }

    /**
     * Delegates to the machine's reset(); the presenter's own reset() below calls update()
     * instead.
     */
    public void proceed() {
        machine.reset();
    }

    public void answerKnown() {
        // Carries only the "known" flag, which the SelftestToDetail, ListeningToDetail,
        // ChoiceToDetail and HintToDetail transitions check.
        Conditions c = new Conditions();
        c.addCondition("known");
        machine.update(c);
    }

    public void answerUnknown() {
        // Carries only the "unknown" flag, which the three ToFailureHint transitions and
        // HintToFailureDetail check.
        Conditions c = new Conditions();
        c.addCondition("unknown");
        machine.update(c);
    }

    /**
     * Updates with no answer; the transitions whose isSatisfied ignores conditions are
     * InitToSelftest, FailureHintToFailureDetail, FailureDetailToHint and the three leaving
     * DetailState.
     */
    public void reset() {
        machine.update();
    }

    public boolean isFinished() {
        DetailState ds = (DetailState) machine.getState(DetailState.class);
        // True once DetailState has been entered from ChoiceState, because choiceMade is only ever
        // set to true, or while the current state is DoneState.
        return ds.isChoiceMade() ? true : machine.getCurrentState() instanceof DoneState;
    }

    /**
     * Called from inside isSatisfied, so the target is written only when the answer matches that
     * transition; the null check covers a missing DetailState.
     */
    private void setDetailTarget(Class<? extends State> target) {
        DetailState ds = (DetailState) machine.getState(DetailState.class);
        if (ds != null) {
            ds.setTarget(target);
        }
    }

    /**
     * Like Selftest, Choice, Hint and the two detail states, it shows its screen again in onStay
     * as well as in onEnter.
     */
    private class ListeningState extends State {
        @Override
        public String toString() {
            return "Listening";
        }

        @Override
        public void onEnter(State from, Transition transition, Conditions conditions) {
            if (view != null) {
                view.showListening();
            }
        }

        @Override
        public void onStay() {
            if (view != null) {
                view.showListening();
            }
        }
    }

    private class InitState extends State {
        @Override
        public String toString() {
            return "Init";
        }
    }

    private class SelftestState extends State {
        @Override
        public String toString() {
            return "Selftest";
        }

        @Override
        public void onEnter(State from, Transition transition, Conditions conditions) {
            if (view != null) {
                view.showSelftest();
            }
        }

        @Override
        public void onStay() {
            if (view != null) {
                view.showSelftest();
            }
        }
    }

    private class FailureHintState extends State {
        @Override
        public String toString() {
            return "Failure Hint";
        }

        @Override
        public void onEnter(State from, Transition transition, Conditions conditions) {
            if (view != null) {
                view.showHint(true);
            }
        }

        @Override
        public void onStay() {
            if (view != null) {
                view.showHint(true);
            }
        }
    }

    private class ChoiceState extends State {
        @Override
        public String toString() {
            return "Choice";
        }

        @Override
        public void onEnter(State from, Transition transition, Conditions conditions) {
            if (view != null) {
                view.showChoice();
            }
        }

        @Override
        public void onStay() {
            if (view != null) {
                view.showChoice();
            }
        }

        /**
         * Signals the answered choice only on the "known" path into DetailState, not when leaving
         * for FailureHintState.
         */
        @Override
        public void onExit(State to, Transition transition, Conditions conditions) {
            if (view != null && to instanceof DetailState) {
                view.showChoiceAnswered();
            }
        }
    }

    private class HintState extends State {
        @Override
        public String toString() {
            return "Hint";
        }

        @Override
        public void onEnter(State from, Transition transition, Conditions conditions) {
            if (view != null) {
                view.showHint(false);
            }
        }

        @Override
        public void onStay() {
            if (view != null) {
                view.showHint(false);
            }
        }
    }

    /**
     * Stores the state to continue with after details, plus whether details were reached straight
     * from a choice.
     */
    private class DetailState extends State {
        /**
         * Null until one of the ToDetail or ToFailureHint transitions from Selftest, Listening or
         * Choice is satisfied; getDetailName returns "" while it is null.
         */
        private Class<? extends State> target = null;
        private boolean choiceMade = false;

        @Override
        public String toString() {
            return "Detail";
        }

        @Override
        public void onEnter(State from, Transition transition, Conditions conditions) {
            // Only the ChoiceState → DetailState entry sets the flag that isFinished reads.
            if (from instanceof ChoiceState) {
                choiceMade = true;
            }
            if (view != null) {
                view.showDetail(false);
            }
        }

        @Override
        public void onStay() {
            if (view != null) {
                view.showDetail(false);
            }
        }

        public Class<? extends State> getTarget() {
            return target;
        }

        public void setTarget(Class<? extends State> target) {
            this.target = target;
        }

        public boolean isChoiceMade() {
            return choiceMade;
        }
    }

    private class FailureDetailState extends State {
        @Override
        public String toString() {
            return "Failure Detail";
        }

        @Override
        public void onEnter(State from, Transition transition, Conditions conditions) {
            if (view != null) {
                view.showDetail(true);
            }
        }

        @Override
        public void onStay() {
            if (view != null) {
                view.showDetail(true);
            }
        }
    }

    /**
     * No view callbacks; reaching it is what getStage reports as stage 4.
     */
    private class DoneState extends State {
        @Override
        public String toString() {
            return "done";
        }
    }

    /**
     * Always satisfied, so the first update moves Init straight to Selftest.
     */
    private class InitToSelftestTransition extends Transition {
        public InitToSelftestTransition() {
            super(InitState.class, SelftestState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            return true;
        }
    }

    /**
     * A known answer while listening opens the detail screen and queues Choice as the next stage.
     */
    private class ListeningToDetailTransition extends Transition {
        public ListeningToDetailTransition() {
            super(ListeningState.class, DetailState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            boolean isSatisfied = conditions.hasCondition("known");
            if (isSatisfied) {
                setDetailTarget(ChoiceState.class);
            }
            return isSatisfied;
        }
    }

    /**
     * An unknown answer while listening sends the learner into the hint/detail loop with Listening
     * kept as the state to return to.
     */
    private class ListeningToFailureHintTransition extends Transition {
        public ListeningToFailureHintTransition() {
            super(ListeningState.class, FailureHintState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            boolean isSatisfied = conditions.hasCondition("unknown");
            if (isSatisfied) {
                setDetailTarget(ListeningState.class);
            }
            return isSatisfied;
        }
    }

    /**
     * A known answer in the choice stage queues DoneState as the detail target, so getStage
     * reports 4 on the detail screen.
     */
    private class ChoiceToDetailTransition extends Transition {
        public ChoiceToDetailTransition() {
            super(ChoiceState.class, DetailState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            boolean isSatisfied = conditions.hasCondition("known");
            if (isSatisfied) {
                setDetailTarget(DoneState.class);
            }
            return isSatisfied;
        }
    }

    /**
     * An unknown choice keeps Choice as the return target, so the choice is repeated after the
     * hints.
     */
    private class ChoiceToFailureHintTransition extends Transition {
        public ChoiceToFailureHintTransition() {
            super(ChoiceState.class, FailureHintState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            boolean isSatisfied = conditions.hasCondition("unknown");
            if (isSatisfied) {
                setDetailTarget(ChoiceState.class);
            }
            return isSatisfied;
        }
    }

    /**
     * Unconditional: the failure hint always leads on to the failure detail.
     */
    private class FailureHintToFailureDetailTransition extends Transition {
        public FailureHintToFailureDetailTransition() {
            super(FailureHintState.class, FailureDetailState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            return true;
        }
    }

    /**
     * Unconditional: after the failure detail the plain hint is shown.
     */
    private class FailureDetailToHintTransition extends Transition {
        public FailureDetailToHintTransition() {
            super(FailureDetailState.class, HintState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            return true;
        }
    }

    /**
     * Another unknown answer on the hint loops back to the failure detail; the target stays
     * unchanged.
     */
    private class HintToFailureDetailTransition extends Transition {
        public HintToFailureDetailTransition() {
            super(HintState.class, FailureDetailState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            return conditions.hasCondition("unknown");
        }
    }

    /**
     * Leaves the target as the failure transition set it. Example: Selftest "unknown" sets target
     * Selftest, then FailureHint, FailureDetail, Hint, "known" reaches Detail, and ToSelftest
     * returns to Selftest.
     */
    private class HintToDetailTransition extends Transition {
        public HintToDetailTransition() {
            super(HintState.class, DetailState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            return conditions.hasCondition("known");
        }
    }

    /**
     * An unknown self-test answer records Selftest as the state to come back to after the hints.
     */
    private class SelftestToFailureHintTransition extends Transition {
        public SelftestToFailureHintTransition() {
            super(SelftestState.class, FailureHintState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            boolean isSatisfied = conditions.hasCondition("unknown");
            if (isSatisfied) {
                setDetailTarget(SelftestState.class);
            }
            return isSatisfied;
        }
    }

    /**
     * A known self-test answer moves on to details with Listening queued as the next stage.
     */
    private class SelftestToDetailTransition extends Transition {
        public SelftestToDetailTransition() {
            super(SelftestState.class, DetailState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            boolean isSatisfied = conditions.hasCondition("known");
            if (isSatisfied) {
                setDetailTarget(ListeningState.class);
            }
            return isSatisfied;
        }
    }

    /**
     * The fromState cast holds because this transition is registered with DetailState as its
     * source.
     */
    private class ToSelftestTransition extends Transition {
        public ToSelftestTransition() {
            super(DetailState.class, SelftestState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            return ((DetailState) fromState).getTarget() == SelftestState.class;
        }
    }

    private class ToListeningTransition extends Transition {

        public ToListeningTransition() {
            super(DetailState.class, ListeningState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            return ((DetailState) fromState).getTarget() == ListeningState.class;
        }
    }

    private class ToChoiceTransition extends Transition {

        public ToChoiceTransition() {
            super(DetailState.class, ChoiceState.class);
        }

        @Override
        protected boolean isSatisfied(State fromState, Conditions conditions) {
            return ((DetailState) fromState).getTarget() == ChoiceState.class;
        }
    }

    /**
     * Returns the state's toString label, such as "Failure Hint" or "done".
     */
    public String getCurrentStateName() {
        return machine.getCurrentState().toString();
    }

    /**
     * Gives the label of the queued target only while the current state is exactly DetailState,
     * for example "Choice" after a known answer in Listening; any other state or a null target
     * gives "".
     */
    public String getDetailName() {
        if (machine.getCurrentState().getClass() == DetailState.class) {
            DetailState ds = (DetailState) machine.getCurrentState();
            if (ds.getTarget() != null) {
                return machine.getState(ds.getTarget()).toString();
            }
        }
        return "";
    }

    public interface LearningView {
        /**
         * Called when the self-test state is entered or stayed in.
         */
        void showSelftest();

        /**
         * Called when the listening state is entered or stayed in.
         */
        void showListening();

        /**
         * Called when the choice state is entered or stayed in.
         */
        void showChoice();

        /**
         * @param all true for the failure hint, false for the plain hint.
         */
        void showHint(boolean all);

        /**
         * Called with true from FailureDetailState and false from DetailState, on both entering
         * and staying.
         */
        void showDetail(boolean failure);

        /**
         * Called when the choice state is left for the detail state.
         */
        void showChoiceAnswered();
    }

}
