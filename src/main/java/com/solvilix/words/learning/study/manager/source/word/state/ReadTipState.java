/*
 * Tip state for reading that reveals up to four additions from the source one at a time: root,
 * English example, English explanation, then Chinese explanation. createTipList keeps only the
 * additions the source has, in mask order, and builds cumulative groups, so the view shows one
 * more each time moreTip advances AbsTipState's index.
 */
package com.solvilix.words.learning.study.manager.source.word.state;

import com.solvilix.words.learning.study.manager.AdditionUtil;
import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.data.ExampleEnAddition;
import com.solvilix.words.learning.study.manager.data.ExplanationCnAddition;
import com.solvilix.words.learning.study.manager.data.ExplanationEnAddition;
import com.solvilix.words.learning.study.manager.data.RootAddition;
import com.solvilix.words.learning.study.manager.tip.ITipable;

import java.util.ArrayList;
import java.util.List;

public final class ReadTipState extends AbsTipState {

    @Override
    public void checkSupport(UIAction action) {
        // Same actions as ListenTipState, including DETAIL.
        if(action == UIAction.KNOWN || action == UIAction.UN_KNOWN || action == UIAction.DETAIL || action == UIAction.DISCARD) {
            return;
        }
        throw new UnsupportedOperationException("uiAction : " + action);
    }

    @Override
    protected void createTipList() {
        mAllTipList = new ArrayList<>();
        // With root missing and the other three present, the groups are [ExEn], [ExEn, ExplEn] and
        // [ExEn, ExplEn, ExplCn]; tipFinish turns true at index 2.
        List<ITipable> arrays = createAndSet(createMask());
        for (int i = 0; i < arrays.size(); i++) {
            mAllTipList.add(createTipList(i, arrays));
        }
    }

    private List<Class<? extends ITipable>> createMask() {
        List<Class<? extends ITipable>> mask = new ArrayList<>();
        // The order of these adds is the reveal order.
        mask.add(RootAddition.class);
        mask.add(ExampleEnAddition.class);
        mask.add(ExplanationEnAddition.class);
        mask.add(ExplanationCnAddition.class);
        return mask;
    }

    private List<ITipable> createAndSet(List<Class<? extends ITipable>> mask) {
        List<ITipable> arrays = new ArrayList<>();
        for (int i = 0; i < mask.size(); i++) {
            // source comes from AbsTipState.setSource, which stores it before this runs.
            ITipable addition = AdditionUtil.findTipable(source.getAdditionList(), mask.get(i));
            if (addition != null) {
                arrays.add(addition);
            }
        }
        return arrays;
    }

    private ArrayList<ITipable> createTipList(int index, List<ITipable> arrays) {
        ArrayList<ITipable> tipList = new ArrayList<>();
        // Each group is a fresh list holding the first index+1 additions, so groups share element
        // objects but not lists.
        for (int j = 0; j <= index; j++) {
            tipList.add(arrays.get(j));
        }
        return tipList;
    }

    @Override
    public String toString() {
        return getClass() + ", " + super.toString();
    }
}
