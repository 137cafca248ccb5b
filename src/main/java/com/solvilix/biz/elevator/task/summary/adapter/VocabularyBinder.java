/*
 * MultiType binder for vocabulary rows in the summary list. Each holder finds its views once, sets
 * their typeface, and forwards taps on the row, the play icon and the add button to the
 * VocabularyCallback with the adapter position at tap time. Each bind fills in the pronunciation
 * for the chosen UK or US audio, the word, and the first Chinese or English definition with its
 * <vocab> spans made bold. It also sets the add button's label from the entry's learning id.
 */
package com.solvilix.biz.elevator.task.summary.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.sdk.VocabularyInfo;
import com.solvilix.biz.market.applet.sdk.AppletService;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.ItemViewBinder;

import org.apache.commons.lang.StringUtils;

public class VocabularyBinder extends ItemViewBinder<VocabularyItem, VocabularyBinder.VocabularyViewHolder> {

    /**
     * Callbacks get the position read at tap time, which is RecyclerView.NO_POSITION (-1) if the
     * row has been removed from the adapter.
     */
    public interface VocabularyCallback {
        void onItemClick(int position);
        void onPlayClick(int position, ImageView imageView);
        void onAddClick(int position, TextView addView);

    }

    /**
     * Passed to every holder this binder creates.
     */
    @NonNull
    private VocabularyCallback callback;

    public VocabularyBinder(@NonNull VocabularyCallback cb){
        this.callback = cb;
    }

    @Override
    @NonNull
    protected VocabularyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container){
        // The holder receives the callback so its click listeners can forward taps.
        View rootV = inflater.inflate(R.layout.biz_elevator_layout_summary_vocabulary_item, container, false);
        return new VocabularyViewHolder(rootV, callback);
    }

    @Override
    protected void onBindViewHolder(@NonNull VocabularyViewHolder holder, @NonNull VocabularyItem item){
        // Rows without vocabulary data return early and keep whatever the reused holder showed
        // before.
        if(item.vocabulary == null || item.vocabulary.vocabularyInfo == null){
            return;
        }
        VocabularyInfo vocabularyInfo = item.vocabulary.vocabularyInfo;
        Context context = holder.itemView.getContext();
        // The audio setting picks the accent: UK uses the uk pronunciation and any other value
        // uses the us one, wrapped in slashes so "abc" shows as "/abc/"; Locale.US keeps the
        // formatting fixed.
        if(BdcSettingStore.getAudioType(context) == AudioType.UK){
            holder.pronounceView.setText(String.format(Locale.US, "/%s/",vocabularyInfo.pronunciations.uk));
        }else {
            holder.pronounceView.setText(String.format(Locale.US, "/%s/", vocabularyInfo.pronunciations.us));
        }
        holder.vocabularyView.setText(vocabularyInfo.content);


        // Dictionary choice: 1 if Collins is enabled, else 2 if Oxford is, else 0; Collins wins
        // when both are enabled.
        AppletService service = ServiceRegistry.getInstance().get(AppletService.class);
        int language = service.isCollinsEnabled(context) ? 1 : service.isOxfordEnabled(context) ? 2 : 0;
        // Cleared first so a word without a definition does not keep an earlier word's text.
        holder.translationView.setText("");
        // Code 0 (neither dictionary enabled) shows the first Chinese definition; 1 or 2 shows the
        // first English one.
        if(language != 2 && language != 1){
            // Only the first entry is shown, as part of speech and definition joined by a space,
            // so pos "n." and defn "a word" give "n. a word".
            if(vocabularyInfo.definitions != null && !vocabularyInfo.definitions.cn.isEmpty()){
                String text = String.format("%s %s", vocabularyInfo.definitions.cn.get(0).pos, vocabularyInfo.definitions.cn.get(0).defn);
                // Html.fromHtml renders the <strong> tags made by highlightVocab as bold text.
                holder.translationView.setText(Html.fromHtml(highlightVocab(text)));
            }
        }else{
            if(vocabularyInfo.definitions != null && !vocabularyInfo.definitions.en.isEmpty()){
                String text = String.format("%s %s", vocabularyInfo.definitions.en.get(0).pos, vocabularyInfo.definitions.en.get(0).defn);
                holder.translationView.setText(Html.fromHtml(highlightVocab(text)));
            }
        }

        // A visible button is made clickable and green again on every bind, so a reused holder
        // does not keep an earlier row's state.
        if(item.showAddButton){
            holder.addView.setVisibility(View.VISIBLE);
            holder.addView.setClickable(true);
            holder.addView.setTextColor(context.getResources().getColor(R.color.biz_elevator_color_2ba_green));

            // A learningId of -1 shows the add label; any other value shows the forget label.
            if(item.vocabulary.learningId != -1){
                holder.addView.setText(R.string.biz_elevator_btn_forget);

            }else{
                holder.addView.setText(R.string.biz_elevator_btn_add_lexicon);
            }
        }else{
            // GONE rather than INVISIBLE, so the hidden button takes no space.
            holder.addView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns each <vocab>…</vocab> span into <strong>…</strong>; the reluctant .*? stops at the
     * first closing tag, so "<vocab>a</vocab> and <vocab>b</vocab>" gives two bold spans, not one,
     * and a span that crosses a line break is left as it is. Null or empty input returns an empty
     * string.
     */
    private String highlightVocab(String sense){
        if (StringUtils.isEmpty(sense)){
            return "";
        }

        Pattern pattern = Pattern.compile("<vocab>(.*?)</vocab>");
        Matcher matcher = pattern.matcher(sense);
        return matcher.replaceAll("<strong>$1</strong>");
    }

    /**
     * Views are found and listeners attached once per holder rather than on every bind.
     */
    static class VocabularyViewHolder extends RecyclerView.ViewHolder {

        public TextView vocabularyView;
        public TextView translationView;
        public ImageView playView;
        public TextView pronounceView;
        public TextView addView;

        public VocabularyViewHolder(View rootV, final VocabularyCallback callback) {
            super(rootV);
            vocabularyView = (TextView)rootV.findViewById(R.id.vocabulary);
            // The word is drawn with fake bold over the regular Noto Sans face from TypefaceCache.
            vocabularyView.getPaint().setFakeBoldText(true);
            vocabularyView.setTypeface(TypefaceCache.getTypeface(rootV.getContext(), "NotoSans-Regular.otf"));
            translationView = (TextView)rootV.findViewById(R.id.translation);
            pronounceView = (TextView)rootV.findViewById(R.id.pronounce);
            pronounceView.setTypeface(TypefaceCache.getTypeface(rootV.getContext(), "NotoSans-Regular.otf"));

            addView = (TextView)rootV.findViewById(R.id.tv_add);
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when tapped, so the position stays correct after
                    // items above this row move.
                    callback.onAddClick(getAdapterPosition(), addView);
                }
            });

            playView = (ImageView)rootV.findViewById(R.id.play);
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onPlayClick(getAdapterPosition(), playView);
                }
            });

            // A tap anywhere else on the row reports an item click; the add and play views have
            // their own listeners.
            rootV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(getAdapterPosition());
                }
            });
        }
    }

}
