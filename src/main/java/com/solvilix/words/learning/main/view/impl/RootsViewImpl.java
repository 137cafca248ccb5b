/*
 * Shows the roots section of a review result: either a single due button or a list of root rows
 * built from parallel id and meaning lists. Each row is a RootViewImpl whose tag holds its index.
 * A row click reaches a CounterView, which forwards that index to this view's ProgressView
 * component as setProgress. The due button asks the component to resetProgress.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.RootsActivity;
import com.solvilix.words.learning.main.contract.CounterView;
import com.solvilix.words.learning.main.contract.ProgressView;
import com.solvilix.words.learning.main.view.ReviewResultView;

import java.util.List;

public class RootsViewImpl extends AbstractLoadingView<ProgressView> implements View.OnClickListener, ReviewResultView {
    private LinearLayout rootsContainer;
    private TextView dueButton;
    private View view;
    private Activity activity;

    public RootsViewImpl(Activity activity,View view){
        super(activity);
        this.activity=activity;
        this.view=view;
        dueButton= (TextView) view.findViewById(R.id.roots_due);
        rootsContainer= (LinearLayout) this.view.findViewById(R.id.container_inner_roots);
        dueButton.setOnClickListener(this);
    }
    @Override
    public void hideRoots(){
        view.setVisibility(View.GONE);
        dueButton.setVisibility(View.GONE);
    }
    @Override
    public void showRoots() {
        // Due-button state: the section and button are shown, but the row list stays hidden until
        // setRoots fills it.
        view.setVisibility(View.VISIBLE);
        dueButton.setVisibility(View.VISIBLE);
        rootsContainer.setVisibility(View.GONE);
    }
    @Override
    public void setRoots(List<String> id,List<String> meanings) {
        // Both lists must be non-null and non-empty, otherwise the whole section is hidden. The
        // loop runs over id and reads meanings at the same index, so meanings needs at least as
        // many entries as id.
        if(id!=null&&!id.isEmpty()&&meanings!=null&&!meanings.isEmpty()) {
            // Old rows are removed first, so repeated calls replace the rows instead of stacking
            // them.
            rootsContainer.removeAllViews();
            dueButton.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            rootsContainer.setVisibility(View.VISIBLE);
            for(int i=0;i<id.size();i++){
                String item=id.get(i);
                String meaning = meanings.get(i);
                // Inflated with attachToRoot false, so the row gets the container's layout params
                // but is added explicitly below.
                View rootsView=LayoutInflater.from(activity).inflate(R.layout.item_roots,rootsContainer,false);
                RootViewImpl rootUI = new RootViewImpl(activity, rootsView);
                // The tag is the row index; RootViewImpl.onClick unboxes it, so tapping the third
                // row calls setProgress(2).
                rootUI.setTag(i);
                rootUI.setComponent(new CounterView() {

                    @Override
                    public void setCount(int count) {
                        // getComponent() here is the outer view's ProgressView, read at click time
                        // rather than when the row is built.
                        if (getComponent() != null) {
                            getComponent().setProgress(count);
                        }
                    }
                });
                // List rows show no examples. bindRoots hides the more arrow, so it is shown again
                // only after binding.
                rootUI.bindRoots(item,meaning,null);
                rootUI.setMoreRootsVisibility(View.VISIBLE);
                rootsContainer.addView(rootsView);
            }
        }
        else{
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void openRootsMarket() {
        // Opens the roots market page in a web page activity handled by DefaultWebViewListener.
        Intent intent=new WebPageIntentBuilder(getActivity()).setHandler(DefaultWebViewListener.class).setUrl("https://www.vocab-app.example/bdc/mobile/market/applet/roots").build();
        getActivity().startActivity(intent);
    }

    @Override
    public void openRootDetail(int pos,long definitionId,String root) {
        Intent intent=RootsActivity.newIntent(this.activity,definitionId,pos,root);
        this.activity.startActivity(intent);
    }



    @Override
    public void onClick(View v) {
        // Only the due button is registered with this listener; its tap resets progress through
        // the component.
        if(v==dueButton){
            if (getComponent() != null){
                getComponent().resetProgress();
            }
        }
    }
}
