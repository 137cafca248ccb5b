/*
 * Shows one row per exercise with its title, an approximate score that is visible only for correct
 * items, and a side strip tinted green when correct. onCreateViewHolder hands off to
 * createItemViewHolder, which inflates the row layout. onBindViewHolder casts the holder and hands
 * off to bindItem, which reads the item from the base adapter through getItem. Tapping a title
 * passes that row's position to the base adapter's listener, if one is set.
 */
package com.solvilix.biz.exam.assistant.main.common.selection.intro;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.exam.assistant.ExamResources;

import java.util.Locale;

public class ExerciseIntroAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ExerciseIntroViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ExerciseIntroAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * The second parameter actually receives the view type from onCreateViewHolder. Every row is
     * inflated from the same layout, whatever that value is.
     */
    public ExerciseIntroViewHolder createItemViewHolder(ViewGroup parent, int position) {
        return new ExerciseIntroViewHolder(inflater.inflate(ExamResources.layout.biz_exam_item_exercise_intro, parent, false));
    }

    public void bindItem(ExerciseIntroViewHolder holder, int position) {
        final ExerciseIntro intro = (ExerciseIntro) getItem(position);
        holder.titleView.setText(intro.title);

        // INVISIBLE keeps the score view's layout space for incorrect items, unlike GONE.
        int visibility = intro.correct ? View.VISIBLE: View.INVISIBLE;
        holder.scoreView.setVisibility(visibility);
        // A whole-number score drops the decimal, so 3.0 shows as "约3分" and 3.5 as "约3.5分".
        // Locale.US keeps '.' as the separator.
        String scorePattern = (intro.score == (int) intro.score) ? "约%.0f分" : "约%.1f分";
        holder.scoreView.setText(String.format(Locale.US, scorePattern, intro.score));

        // The strip is green for correct items and uses the base background colour otherwise.
        int colorId = intro.correct ? ExamResources.color.biz_exam_color_2ba_green : ExamResources.color.color_base_bg1;
        holder.decorView.setBackgroundColor(ContextCompat.getColor(context, colorId));
        // The click listener is rebuilt on each bind and captures that bind's position. The
        // listener is looked up at click time, so one set after binding still receives the click.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onItemClick(position);
                }
            }
        });
    }

    public class ExerciseIntroViewHolder extends BaseRecyclerAdapter.ViewHolder {

        public TextView titleView;

        public TextView scoreView;

        public View decorView;

        public ExerciseIntroViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ExamResources.id.exercise_intro_title);
            scoreView = (TextView) itemView.findViewById(ExamResources.id.exercise_intro_score);
            decorView = itemView.findViewById(ExamResources.id.exercise_intro_decor);
        }
    }

    /**
     * Plain row data. correct drives both the score's visibility and the strip colour.
     */
    public static class ExerciseIntro {

        public String title;

        public boolean correct;

        public float score;
    }
}
