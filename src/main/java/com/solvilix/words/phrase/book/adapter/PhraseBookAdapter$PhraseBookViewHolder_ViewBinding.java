/*
 * Connects a phrase-book row holder to its child views: the constructor finds the cover image,
 * title, phrase count text and active marker in the row view by id and stores them in the holder's
 * fields, and unbind sets those fields back to null.
 */
package com.solvilix.words.phrase.book.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.words.R;

public class PhraseBookAdapter$PhraseBookViewHolder_ViewBinding implements Unbinder {
    private PhraseBookAdapter.PhraseBookViewHolder target;

    @UiThread
    public PhraseBookAdapter$PhraseBookViewHolder_ViewBinding(PhraseBookAdapter.PhraseBookViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type; the quoted field
        // name goes into that error message.
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.phrase_book_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.phrase_book_title, "field 'tvTitle'", TextView.class);
        target.tvPhraseNum = Utils.findRequiredViewAsType(source, R.id.phrase_book_phrase_num, "field 'tvPhraseNum'", TextView.class);
        target.activeMark = Utils.findRequiredView(source, R.id.phrase_active, "field 'activeMark'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PhraseBookAdapter.PhraseBookViewHolder target = this.target;
        // A second unbind fails here because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;
        target.tvTitle = null;
        target.tvPhraseNum = null;
        target.activeMark = null;
    }
}
