/*
 * Feeds a RecyclerView with a word's definitions, each row showing an English line and an optional
 * Chinese line, both prefixed by an italic part of speech. setData copies three parallel lists
 * from a StudyPlanConfig, lets the English list set the row count, and builds orderedIndexes, a
 * display order with one chosen index placed first. Rows bind through that order, moveToTop
 * promotes a row to the front, and getItemCount caps the visible rows at maxVisibleCount, which
 * setVisibleCount changes with matching insert or remove notifications.
 */
package com.solvilix.words.learning.study.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.common.model.StudyPlanConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class WordDefinitionAdapter extends RecyclerView.Adapter<WordDefinitionAdapter.DefinitionViewHolder> {

    private Context context;
    private List<String> enDefinitions;
    private List<String> cnDefinitions;
    private List<String> partOfSpeech;
    /**
     * Maps each adapter position to an index into the three parallel lists.
     */
    private List<Integer> orderedIndexes;
    private boolean showCnDefn;
    /**
     * Starts at 1, so only the front row shows until setVisibleCount raises it.
     */
    private int maxVisibleCount = 1;
    private final Typeface regularTypeface;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;

    public WordDefinitionAdapter(Context context) {
        this.context = context;
        enDefinitions = new ArrayList<>();
        cnDefinitions = new ArrayList<>();
        partOfSpeech = new ArrayList<>();
        orderedIndexes = new ArrayList<>();
        regularTypeface = TypefaceCache.getTypeface(context, "Roboto-Regular.otf");
    }

    public void setData(StudyPlanConfig config, boolean showCnDefn) {
        this.showCnDefn = showCnDefn;

        // Everything is cleared even when config is null, so a null config leaves an empty
        // adapter.
        orderedIndexes.clear();
        enDefinitions.clear();
        cnDefinitions.clear();
        partOfSpeech.clear();

        if (config != null) {
            // The value of getUpdatedAt, cast to int, picks the index placed first; if no index
            // equals it, the order stays natural.
            int topItem = (int) config.getUpdatedAt();

            List<String> cnList = config.getWordIds();
            List<String> posList = config.getPronunciationIds();
            List<String> enList = config.getExampleIds();
            // The English list sets the count: shorter Chinese or part-of-speech lists are padded
            // with "", and extra entries in them are ignored, e.g. three English and two Chinese
            // entries give a third Chinese entry of "".
            int enSize = enList.size();
            int cnSize = cnList.size();
            int posSize = posList.size();
            for (int i = 0; i < enSize; i++) {
                String en = enList.get(i);
                String cn = cnSize > i ? cnList.get(i) : "";
                String pos = "";
                if (posSize > i) {
                    pos = posList.get(i);
                }
                enDefinitions.add(en);
                cnDefinitions.add(cn);
                partOfSpeech.add(pos);
                // Example with topItem 2 and four entries: the order grows [0], [0,1], [2,0,1],
                // then [2,0,1,3].
                if (i == topItem) {
                    orderedIndexes.add(0, i);
                } else {
                    orderedIndexes.add(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void moveToTop(int index) {
        // index is an adapter position; an out-of-range position yields null, contains(null) is
        // false, and nothing changes.
        Integer oid = getOrderedIndex(index);
        if (orderedIndexes.contains(oid)) {
            // oid is an Integer, so this removes by value rather than by position, e.g. order
            // [2,0,1] with index 2 gives oid 1 and then [1,2,0].
            orderedIndexes.remove(oid);
            orderedIndexes.add(0, oid);
            // The moved row and the row it pushed from the front to position 1 are both rebound so
            // their content matches the new order.
            notifyItemMoved(index, 0);
            notifyItemChanged(0);
            notifyItemChanged(1);
        }
    }

    @Override
    public DefinitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DefinitionViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public DefinitionViewHolder createItemView(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(context).inflate(R.layout.item_word_widget_collins_defn,
                parent, false);
        return new DefinitionViewHolder(v);
    }

    public void bindItem(final DefinitionViewHolder holder, int position) {
        if (holder != null) {
            int adapterPosition = position;
            // The adapter position is mapped through orderedIndexes before reading the three
            // lists.
            int index = orderedIndexes.get(adapterPosition);
            String en = enDefinitions.get(index);
            String cn = cnDefinitions.get(index);
            // The part of speech is wrapped even when empty, giving "<I></I>", so every line
            // starts with the italic prefix and a non-breaking space, e.g. "n." and "a
            // <vocab>big</vocab> cat" give "<I>n.</I>&nbsp;a <strong>big</strong> cat".
            String pos = wrapItalic(partOfSpeech.get(index));
            holder.enText.setVisibility(StringUtils.isNotBlank(en) ? View.VISIBLE : View.GONE);
            holder.enText.setText(Html.fromHtml(pos + "&nbsp;" + highlightVocab(en)));
            // The Chinese line shows only when showCnDefn is on and its text is not blank; its
            // text is set either way.
            holder.cnText.setVisibility(showCnDefn && StringUtils.isNotBlank(cn) ?
                    View.VISIBLE : View.GONE);
            holder.cnText.setText(Html.fromHtml(pos + "&nbsp;" + cn));
            holder.arrowView.setVisibility(View.GONE);
            holder.arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null) {
                        // getAdapterPosition is read at click time, so the position follows any
                        // moves made after binding.
                        itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    private String wrapItalic(String word) {
        return "<I>" + word + "</I>";
    }

    /**
     * Replaces each vocab tag pair with strong tags around the same content; null or empty input
     * gives "".
     */
    private String highlightVocab(String text) {
        if(StringUtils.isEmpty(text)) {
            return "";
        }
        Pattern pattern = Pattern.compile("<vocab>(.*?)</vocab>");
        return pattern.matcher(text).replaceAll("<strong>$1</strong>");
    }

    @Override
    public int getItemCount() {
        // Returns the smaller of the list size and maxVisibleCount, e.g. five rows with a limit of
        // 1 give 1.
        return orderedIndexes == null ? 0 : clampCount(orderedIndexes.size(), maxVisibleCount);
    }

    private int clampCount(int count, int limit) {
        return count <= limit ? count : limit;
    }

    /**
     * Compares the counts before and after the change, e.g. four rows going from a limit of 1 to 3
     * insert two rows at position 1, and going back removes them; when neither count exceeds 1, no
     * notification is sent.
     */
    public void setVisibleCount(int visibleCount) {
        int oldCount = getItemCount();
        maxVisibleCount = visibleCount;
        int currentCount = getItemCount();
        if (oldCount > 1 || currentCount > 1) {
            if (oldCount > currentCount) {
                notifyItemRangeRemoved(currentCount, oldCount - currentCount);
            } else {
                notifyItemRangeInserted(oldCount, currentCount - oldCount);
            }
        }
    }

    /**
     * Inner, not static, because it uses the adapter's regularTypeface.
     */
    class DefinitionViewHolder extends RecyclerView.ViewHolder {
        TextView enText;
        TextView cnText;
        private final View arrowView;

        public DefinitionViewHolder(View itemView) {
            super(itemView);
            enText = (TextView) itemView.findViewById(R.id.tv_en_defn);
            enText.setTypeface(regularTypeface);
            cnText = (TextView) itemView.findViewById(R.id.tv_cn_defn);
            arrowView = itemView.findViewById(R.id.iv_arrow);
        }
    }

    public Integer getOrderedIndex(int position) {
        // Returns null for a negative position or one past the full list; the check uses the whole
        // order, not the capped item count.
        return orderedIndexes == null || orderedIndexes.size() <= position || position <= -1 ? null
                : orderedIndexes.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
