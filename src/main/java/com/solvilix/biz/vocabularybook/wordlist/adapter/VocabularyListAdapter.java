/*
 * Renders one vocabulary entry per row: the word, its US pronunciation, its joined definitions
 * from the definitions.cn list, the update date of the first source entry, and the first complete
 * source sentence with the word in bold. Each holder wires three click targets. The sound icon
 * plays its frame animation and reports to the ItemClickListener. The word area opens the detail
 * screen for the first source entry's content. The source area reports the entry that findSource
 * picks. The typeface and the listener are shared adapter fields that every holder reads.
 */
package com.solvilix.biz.vocabularybook.wordlist.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilix.ResourceIds;
import com.solvilix.api.vocabularybook.model.Source;
import com.solvilix.api.vocabularybook.model.Vocabulary;
import com.solvilix.api.vocabularybook.model.VocabularyInfo;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.vocabularybook.util.SpanUtils;
import com.solvilix.biz.vocabularybook.worddetail.activity.VocabularyDetailActivity;
import com.solvilix.util.DateUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class VocabularyListAdapter extends BaseRecyclerAdapter {
    /**
     * Loaded once per adapter and applied to every holder's pronunciation view.
     */
    private final Typeface typeface;
    /**
     * May stay null; the sound and source click handlers check it before calling.
     */
    private ItemClickListener listener;

    public VocabularyListAdapter(Context context) {
        super(context);
        typeface = TypefaceCache.getTypeface(context, "segoeui.otf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from inflateViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(ResourceIds.Layout2.biz_item_vocabulary_list, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // An out-of-range position returns before any view is touched, and so does a missing entry
        // or word below, so the row keeps whatever it last showed.
        if (position >= getItemCount() || position < 0) {
            return;
        }
        VocabularyInfo info = (VocabularyInfo) getItem(position);
        if (info == null || info.vocabulary == null) {
            return;
        }

        // Hidden when there is no audio name, so rows without audio show no sound button.
        holder.soundIcon.setVisibility(StringUtils.isBlank(info.vocabulary.audioName) ? View.GONE : View.VISIBLE);
        holder.wordView.setText(info.vocabulary.content);
        if (info.vocabulary.pronunciations != null && StringUtils.isNotBlank(info.vocabulary.pronunciations.us)) {
            holder.pronView.setVisibility(View.VISIBLE);
            // A pronunciation such as tɛst is shown as /tɛst/.
            holder.pronView.setText("/" + info.vocabulary.pronunciations.us + "/");
        } else {
            holder.pronView.setVisibility(View.GONE);
        }
        // The definitions are shown only when the joined text is non-blank, so an empty list hides
        // the view.
        if (info.vocabulary.definitions != null &&
                StringUtils.isNotBlank(joinDefinitions(info.vocabulary.definitions.cn))) {
            holder.definitionView.setVisibility(View.VISIBLE);
            holder.definitionView.setText(joinDefinitions(info.vocabulary.definitions.cn));
        } else {
            holder.definitionView.setVisibility(View.GONE);
        }

        Source source = null;
        List<Source> objects = info.objects;
        if (objects != null && !objects.isEmpty()) {
            holder.dateView.setVisibility(View.VISIBLE);
            // The date always comes from the first entry, even when findSource later picks a
            // different one for the sentence.
            holder.dateView.setText(DateUtils.formatRelativeDate(objects.get(0).updatedAt, DateUtils.microsFormat));
            source = findSource(objects);
        } else {
            holder.dateView.setVisibility(View.GONE);
        }

        // The sentence and source containers are shown or hidden together, and only when some
        // entry has both a name and content.
        if (source == null) {
            holder.sentenceContainer.setVisibility(View.GONE);
            holder.sourceContainer.setVisibility(View.GONE);
        } else {
            holder.sentenceContainer.setVisibility(View.VISIBLE);
            holder.sourceContainer.setVisibility(View.VISIBLE);
            // Every occurrence of the word inside the source sentence is made bold.
            holder.sentenceView.setText(SpanUtils.boldMatches(source.sourceContent, info.vocabulary.content));
            holder.sourceView.setText(SpanUtils.appendArrow(context, source.sourceName));
        }
    }

    /**
     * Returns the first entry that is non-null and has both a non-blank name and non-blank
     * content, or null if none qualifies. For example, given an entry with a blank name followed
     * by one with name X and content Y, it returns the second.
     */
    private Source findSource(List<Source> objects) {
        for (Source object : objects) {
            if (object != null && StringUtils.isNotBlank(object.sourceName) && StringUtils.isNotBlank(object.sourceContent)) {
                return object;
            }
        }
        return null;
    }

    /**
     * Appends pos and defn with no separator between them and puts a newline between definitions
     * but none after the last. For example, (n., apple) and (v., run) give "n.apple\nv.run", and
     * an empty list gives "".
     */
    private String joinDefinitions(List<Vocabulary.Definition> definitions) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < definitions.size(); i++) {
            Vocabulary.Definition definition = definitions.get(i);
            builder.append(definition.pos).append(definition.defn);
            if (i != definitions.size() - 1) {
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Views are looked up once per holder, and the click handlers resolve their item through
     * getBoundPosition() when the click happens.
     */
    public class ViewHolder extends BaseRecyclerAdapter.ViewHolder {
        ImageView soundIcon;
        TextView wordView;
        TextView pronView;
        TextView definitionView;
        TextView sentenceView;
        TextView sourceView;
        TextView dateView;
        LinearLayout sourceContainer;
        LinearLayout sentenceContainer;
        /**
         * Set on each sound click and read by getAnimationDuration for the delay before the icon
         * is reset.
         */
        private AnimationDrawable animation;

        public ViewHolder(View itemView) {
            super(itemView);
            soundIcon = (ImageView) itemView.findViewById(ResourceIds.Id.sound);
            wordView = (TextView) itemView.findViewById(ResourceIds.Id.word);
            pronView = (TextView) itemView.findViewById(ResourceIds.Id.pron);
            pronView.setTypeface(typeface);
            definitionView = (TextView) itemView.findViewById(ResourceIds.Id.definition);
            sentenceView = (TextView) itemView.findViewById(ResourceIds.Id.sentence);
            sourceView = (TextView) itemView.findViewById(ResourceIds.Id.source);
            dateView = (TextView) itemView.findViewById(ResourceIds.Id.date);
            sourceContainer = (LinearLayout) itemView.findViewById(ResourceIds.Id.source_container);
            sentenceContainer = (LinearLayout) itemView.findViewById(ResourceIds.Id.sentence_container);
            soundIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The icon's background must be an AnimationDrawable. It is stored in the
                    // field before getAnimationDuration runs, because that method reads the field.
                    animation = (AnimationDrawable) soundIcon.getBackground();
                    animation.start();
                    // Restore the idle sound icon once the animation has played through
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Swaps the finished drawable for a fresh one loaded from the same
                            // animation resource.
                            soundIcon.setBackground(null);
                            soundIcon.setBackgroundResource(ResourceIds.Drawable.biz_anim_word_sound);
                        }
                    }, getAnimationDuration());
                    if (listener != null) {
                        // The item is resolved by the holder's current bound position at click
                        // time, not at bind time.
                        listener.onSoundClick(view, (VocabularyInfo) getItem(getBoundPosition()));
                    }
                }
            });
            itemView.findViewById(ResourceIds.Id.word_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resolved when the click happens, so a recycled holder opens its current
                    // item.
                    VocabularyInfo info = (VocabularyInfo) getItem(getBoundPosition());
                    if (info == null || info.vocabulary == null) {
                        // A missing entry or word shows a short toast and opens nothing.
                        Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    long id = info.vocabulary.id;
                    // The detail screen opens only when at least one source entry exists. It uses
                    // the first entry's content id and type, not findSource's pick; with no
                    // entries the click does nothing.
                    if (info.objects != null && !info.objects.isEmpty()) {
                        String contentId = info.objects.get(0).contentId;
                        String contentType = info.objects.get(0).contentType;
                        context.startActivity(VocabularyDetailActivity.createIntentForContent(context, id, contentId, contentType));
                    }
                }
            });
            sourceContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Source clicks are handled only when a listener is set. The listener receives
                    // the entry chosen by findSource, which is the one shown in the row.
                    if (listener != null) {
                        VocabularyInfo info = (VocabularyInfo) getItem(getBoundPosition());
                        // Only a missing entry shows the toast. An entry with no usable source is
                        // ignored silently.
                        if (info == null) {
                            Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (info.objects != null && !info.objects.isEmpty()) {
                            Source source = findSource(info.objects);
                            if (source != null) {
                                listener.onSourceClick(view, source);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Adds up every frame duration of the current animation; three frames of 200 ms give 600
         * ms. It must run after animation is set in the click handler.
         */
        private int getAnimationDuration() {
            int total = 0;
            for (int i = 0; i < animation.getNumberOfFrames(); i++) {
                total += animation.getDuration(i);
            }
            return total;
        }
    }

    /**
     * Implemented by the screen that owns the list, which receives the tapped entry or the chosen
     * source.
     */
    public interface ItemClickListener {
        void onSoundClick(View view, VocabularyInfo vocabulary);
        void onSourceClick(View view, Source source);
    }
}
