/*
 * Fragment that shows one icon, one title and one description, each given as a resource id.
 * newInstance stores the three ids in the arguments bundle, and the getters read them back.
 * onCreateView binds them to the views of the introduction layout.
 */
package com.solvilix.sentence.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.common.SentenceBase;

public class IntroductionFragment extends SentenceBase{
    /**
     * The ids live in the arguments rather than in fields because the platform keeps fragment
     * arguments when it recreates a fragment.
     */
    public static IntroductionFragment newInstance(int iconId, int titleId, int descriptionId){
        IntroductionFragment fragment = new IntroductionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("iconId", iconId);
        bundle.putInt("titleId", titleId);
        bundle.putInt("descriptionId", descriptionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns 0 when the key is missing, and getArguments() is null if the fragment was not built
     * through newInstance.
     */
    public int getIconId(){
        return getArguments().getInt("iconId", 0);
    }

    public int getTitleId(){
        return getArguments().getInt("titleId", 0);
    }

    public int getDescriptionId(){
        return getArguments().getInt("descriptionId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(SentenceResources.layout.biz_sentence_fragment_introduction, container, false);
        ImageView iconView = (ImageView) view.findViewById(SentenceResources.id.icon);
        TextView titleView = (TextView) view.findViewById(SentenceResources.id.title);
        TextView descriptionView = (TextView) view.findViewById(SentenceResources.id.description);
        iconView.setImageResource(getIconId());
        titleView.setText(getTitleId());
        descriptionView.setText(getDescriptionId());
        return view;
    }
}
