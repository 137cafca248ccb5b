/*
 * Binds a PlaybackState item to an analysis block with an optional question-number heading, a
 * label, markdown content whose words can be tapped, and a link to the listening script. Label
 * visibility and the block's top margin are reset on each bind before being changed, because
 * holders are recycled between items. Taps on words and on the script link go to the
 * AnalysisListener given at construction.
 */
package com.solvilix.biz.elevator.task.listen.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.task.listen.view.model.PlaybackState;
import com.solvilix.util.DensityUtil;
import com.solvilix.util.MarkdownUtils;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class ListenAnalysisViewBinder extends ItemViewBinder<PlaybackState, ListenAnalysisViewBinder.AnalysisViewHolder> {

    /**
     * Host callbacks for the script link and for word taps inside the analysis text.
     */
    public interface AnalysisListener {
        void onListenScriptClicked();

        void onWordClicked(View view, String word);
    }

    @NonNull
    private AnalysisListener listener;
    private Context context;

    public ListenAnalysisViewBinder(Activity activity, @NonNull AnalysisListener listener) {
        this.context = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected AnalysisViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createAnalysisViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull AnalysisViewHolder holder, @NonNull PlaybackState item) {
        bindAnalysisViewHolder(holder, item);
    }

    @NonNull
    protected AnalysisViewHolder createAnalysisViewHolder(@NonNull LayoutInflater inflater,
                                                          @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.biz_elevator_layout_task_listen_analysis_viewbinder, parent, false);
        return new AnalysisViewHolder(view, listener);
    }

    protected void bindAnalysisViewHolder(@NonNull AnalysisViewHolder holder, @NonNull PlaybackState item) {
        // A null item hides only the analysis block; the other views keep whatever the last bind
        // left.
        if (item == null) {
            holder.parseLayout.setVisibility(View.GONE);
        } else {
            holder.parseLabel.setVisibility(View.VISIBLE);
            holder.parseLayout.setVisibility(View.VISIBLE);
            // The visible label and the 28dp gap are the defaults restored on every bind; the
            // numbered case below may undo both.
            setTopMargin(holder.parseLayout, 28);

            // A number is shown only while playing is true and position is non-negative; position
            // 2 gives 第3题.
            boolean showQuestionIndex = item.playing && item.position >= 0;
            if (showQuestionIndex) {
                holder.questionIndex.setVisibility(View.VISIBLE);
                holder.questionIndex.setText(String.format(Locale.US, "第%d题", item.position + 1));

                // Only position 0 keeps the label and the 28dp gap. Later numbered blocks drop the
                // label and sit with no top margin beneath the previous one.
                if (item.position == 0) {
                    holder.parseLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.parseLabel.setVisibility(View.GONE);
                    setTopMargin(holder.parseLayout, 0);
                }
            } else {
                holder.questionIndex.setVisibility(View.GONE);
            }
            // The script link appears only when repeat is true.
            holder.listenScriptLayout.setVisibility(item.repeat ? View.VISIBLE : View.GONE);
            // The analysis text is built from item.url as markdown.
            holder.parseContent.setContent(MarkdownUtils.fromMarkdown(item.url));
        }
    }

    /**
     * Casts the current layout params to MarginLayoutParams, so the parent must supply
     * margin-capable params. setLayoutParams is called again so that the new margin is applied.
     */
    private void setTopMargin(LinearLayout layout, int topDp) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        params.topMargin = DensityUtil.dip2px(context, topDp);
        layout.setLayoutParams(params);
    }

    static class AnalysisViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout parseLayout;
        private LinearLayout listenScriptLayout;
        private TextView questionIndex;
        private TextView parseLabel;
        private WordSearchingView parseContent;

        /**
         * Bold is set once here through the paint's fake-bold flag, so binds do not repeat it.
         * Both listener calls are null-checked.
         */
        public AnalysisViewHolder(View itemView, final AnalysisListener listener) {
            super(itemView);
            parseLayout = (LinearLayout) itemView.findViewById(R.id.training_layout_parse);
            //解析 + 听力原文
            listenScriptLayout = (LinearLayout) itemView.findViewById(R.id.training_layout_listen_script);
            questionIndex = (TextView) itemView.findViewById(R.id.training_question_index);
            questionIndex.getPaint().setFakeBoldText(true);
            parseLabel = (TextView) itemView.findViewById(R.id.training_parse_label);
            parseLabel.getPaint().setFakeBoldText(true);
            //听力解析
            parseContent = (WordSearchingView) itemView.findViewById(R.id.training_parse_content);
            parseContent.setTypeface(TypefaceCache.getTypeface(itemView.getContext(), "NotoSans-Regular.otf"));
            parseContent.setWordClickable(true);
            parseContent.setOnWordClickListener(new WordSearchingView.OnWordClickListener() {
                @Override
                public void onWordClick(View view, String word) {
                    if (listener != null) {
                        listener.onWordClicked(view, word);
                    }
                }
            });
            // Tapping anywhere in the script row calls onListenScriptClicked.
            listenScriptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onListenScriptClicked();
                    }
                }
            });
        }
    }
}
