/*
 * Connects a phrase-detail row holder to its child views: the constructor finds the audio button,
 * phrase, translation and example views by id and stores them in the holder's fields, and unbind
 * sets those fields back to null.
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

public class PhraseBookDetailAdapter$PhraseBookDetailViewHolder_ViewBinding implements Unbinder {
    private PhraseBookDetailAdapter.PhraseBookDetailViewHolder target;

    @UiThread
    public PhraseBookDetailAdapter$PhraseBookDetailViewHolder_ViewBinding(PhraseBookDetailAdapter.PhraseBookDetailViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type; the quoted field
        // name appears in that error.
        target.ivAudio = Utils.findRequiredViewAsType(source, R.id.phrase_book_detail_audio, "field 'ivAudio'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.phrase_book_detail_content, "field 'tvContent'", TextView.class);
        target.tvTranslation = Utils.findRequiredViewAsType(source, R.id.phrase_book_detail_translation, "field 'tvTranslation'", TextView.class);
        target.tvExample = Utils.findRequiredViewAsType(source, R.id.phrase_book_detail_example, "field 'tvExample'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhraseBookDetailAdapter.PhraseBookDetailViewHolder target = this.target;
        // Calling unbind twice fails here because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAudio = null;
        target.tvContent = null;
        target.tvTranslation = null;
        target.tvExample = null;
    }
}
