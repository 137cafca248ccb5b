/*
 * Shows a list of words as TextView tags in a SimpleFlowLayout. setTags replaces every tag. A tap
 * on a tag passes its current text and the tag itself to the one registered listener, which can
 * then call removeTag to drop that tag. With no listener set, taps do nothing.
 */
package com.solvilix.words.learning.exampletest.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solvilix.biz.misc.cview.SimpleFlowLayout;

import java.util.List;

/**
 * The words of a sentence as tags in a flow; a tapped tag is handed to the listener, which may
 * take it out of the group.
 */
public class TagGroupView extends SimpleFlowLayout {

    private OnTagClickListener listener;

    public TagGroupView(Context context) {
        super(context);
    }

    public TagGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Removes all views first, so after each call the group shows exactly the given list; a word
     * that appears twice becomes two separate tags.
     */
    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            addView(new TagView(getContext(), tag));
        }
    }

    public void removeTag(TagView view) {
        removeView(view);
    }

    public interface OnTagClickListener {
        void onTagClick(String word, TagView view);
    }

    /**
     * A non-static inner class, so each tag reads the group's listener at tap time; a listener set
     * after the tags were built still gets their clicks.
     */
    public class TagView extends TextView implements View.OnClickListener {

        public TagView(Context context, String word) {
            super(context);
            setText(word);
            // The padding values are raw pixels, not scaled for screen density.
            setPadding(16, 8, 16, 8);
            setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onTagClick(getText().toString(), this);
            }
        }
    }
}
