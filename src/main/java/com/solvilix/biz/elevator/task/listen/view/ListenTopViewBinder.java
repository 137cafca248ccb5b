/*
 * Binds a TaskRecord into a list row that shows a Markdown title, a media progress controller, a
 * looping Lottie wave animation and a three-way speed selector. A full bind resets the speed
 * option views and sets the controller, animation and speed label from the record. A bind with
 * payloads changes only the record fields and views that each payload covers. Each holder keeps
 * its own speedMode string, which picks the option left in the centre when the options fan out.
 * Controller and speed option clicks reach the shared SpeedListener together with the holder's
 * adapter position.
 */
package com.solvilix.biz.elevator.task.listen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.task.listen.view.model.TaskDetail2;
import com.solvilix.biz.elevator.task.listen.view.model.TaskRecord;
import com.solvilix.tools.lottie.BayLottie;
import com.solvilix.tools.lottie.config.LottieConfig;
import com.solvilix.ui.cview.MediaProgressView;
import com.solvilix.util.DensityUtil;
import com.solvilix.util.MarkdownUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ListenTopViewBinder extends ItemViewBinder<TaskRecord, ListenTopViewBinder.ListenTopViewHolder> {

    private Context context;
    /**
     * The one listener given to every holder this binder creates, so all rows report clicks to the
     * same receiver.
     */
    @NonNull private SpeedListener listener;

    public ListenTopViewBinder(Context context, @NonNull SpeedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ListenTopViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; passing
        // the parent still gives the root view correct layout params.
        View view =
                inflater.inflate(
                        R.layout.biz_elevator_layout_task_listen_top_viewbinder, parent, false);
        return new ListenTopViewHolder(view, listener);
    }

    /**
     * Full bind, used when no payload is given. It resets every view that the speed animations
     * change, because a holder can be reused from a row whose options were left fanned out.
     */
    @Override
    protected void onBindViewHolder(
            @NonNull ListenTopViewHolder holder, @NonNull TaskRecord taskRecord) {
        holder.label.setText(MarkdownUtils.fromMarkdown(taskRecord.name));
        holder.speedLabel.setVisibility(View.VISIBLE);
        holder.speedLabel.setAlpha(1.f);
        // The three options start hidden and back at their centred position, the state that
        // animateSpeedCollapse expects, since it animates alpha from 0 and translation from 0.
        holder.normalSpeedView.setAlpha(0.f);
        holder.fastSpeedView.setAlpha(0.f);
        holder.slowSpeedView.setAlpha(0.f);
        holder.normalSpeedView.setTranslationX(0.f);
        holder.slowSpeedView.setTranslationX(0.f);
        holder.fastSpeedView.setTranslationX(0.f);
        // An enabled record starts the controller and the wave animation. A paused wave resumes
        // from where it stopped. Any other status except PLAYING starts it with play(), so a wave
        // that is already playing is not restarted.
        if (taskRecord.enabled) {
            holder.controllerView.play();
            if (holder.lottie.getStatus() == BayLottie.Status.PAUSE) {
                holder.lottie.resume();
            } else if (holder.lottie.getStatus() != BayLottie.Status.PLAYING) {
                holder.lottie.play();
            }
        } else {
            // A disabled record stops the controller but only pauses the wave, so a later enable
            // can resume it through the PAUSE branch above.
            holder.controllerView.stop();
            if (holder.lottie.getStatus() == BayLottie.Status.PLAYING) {
                holder.lottie.pause();
            }
        }
        holder.speedLabel.setVisibility(View.VISIBLE);
        holder.speedLabel.setAlpha(1.f);
        // 1 = slow, 2 = normal, 3 = fast
        switch (taskRecord.count) {
            case 1:
                holder.speedLabel.setText("慢速");
                break;
            case 2:
                holder.speedLabel.setText("常速");
                break;
            case 3:
                holder.speedLabel.setText("快速");
                break;
        }
    }

    /**
     * Partial bind. An empty payload list falls back to the full bind. Otherwise each payload is
     * applied in list order, so a later payload of the same type overrides an earlier one.
     * Payloads of any other type are ignored.
     */
    @Override
    protected void onBindViewHolder(
            @NonNull ListenTopViewHolder holder,
            @NonNull TaskRecord taskRecord,
            @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, taskRecord);
        } else {
            for (Object payload : payloads) {
                // Only the record's progress and duration fields change here and no view is
                // touched. An end of zero or less keeps the old duration: start 1500 and end 0 set
                // progress to 1500 and leave duration as it was.
                if (payload instanceof TaskDetail2.TimeRange) {
                    taskRecord.progress = ((TaskDetail2.TimeRange) payload).start;
                    if (((TaskDetail2.TimeRange) payload).end > 0) {
                        taskRecord.duration = ((TaskDetail2.TimeRange) payload).end;
                    }
                } else if (payload instanceof TaskDetail2.AccessFlags) {
                    // Unlike the full bind, an enabled record starts the wave only from STOP. A
                    // wave that is already PLAYING, or has any status other than PAUSE and STOP,
                    // is left as it is.
                    taskRecord.enabled = ((TaskDetail2.AccessFlags) payload).granted;
                    if (taskRecord.enabled) {
                        holder.controllerView.play();
                        if (holder.lottie.getStatus() == BayLottie.Status.PAUSE) {
                            holder.lottie.resume();
                        } else {
                            if (holder.lottie.getStatus() == BayLottie.Status.STOP) {
                                holder.lottie.play();
                            }
                        }
                    } else {
                        holder.controllerView.stop();
                        if (holder.lottie.getStatus() == BayLottie.Status.PLAYING) {
                            holder.lottie.pause();
                        }
                    }
                } else if (payload instanceof TaskRecord.RecordId) {
                    // Stores the new count and updates only the label text. The option views and
                    // the holder's speedMode are left unchanged.
                    taskRecord.count = ((TaskRecord.RecordId) payload).id;
                    switch (taskRecord.count) {
                        case 1:
                            holder.speedLabel.setText("慢速");
                            break;
                        case 2:
                            holder.speedLabel.setText("常速");
                            break;
                        case 3:
                            holder.speedLabel.setText("快速");
                            break;
                    }
                }
            }
        }
    }

    /**
     * Forwards to the shared listener with a position the caller supplies. The holder's own
     * controller click handler calls the listener directly and does not go through here.
     */
    public void onControllerClick(int position) {
        listener.onControllerClick(position);
    }

    /**
     * Callbacks receive getAdapterPosition() from the holder, which is RecyclerView.NO_POSITION
     * when the row's data was removed before the next layout pass.
     */
    public interface SpeedListener {
        void onControllerClick(int position);

        void onNormalSpeedClick(int position);

        void onSlowSpeedClick(int position);

        void onFastSpeedClick(int position);
    }

    /**
     * Looks up its views and builds one looping Lottie player per holder, then wires the click
     * handlers. The handlers share speedMode and the option views, so the animations and the mode
     * stay in step within one row.
     */
    static class ListenTopViewHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private MediaProgressView controllerView;
        private TextView slowSpeedView;
        private TextView normalSpeedView;
        private TextView fastSpeedView;
        private TextView speedLabel;
        private SpeedListener listener;

        /**
         * Container that the Lottie wave animation is rendered into.
         */
        private View bowenLayout;
        private LottieConfig lottieConfig;
        private BayLottie.Builder lottieBuilder;
        private BayLottie lottie;
        /**
         * One of "normal", "slow" or "fast". It decides which option stays in the centre and which
         * two move aside. Binding never writes it, so it keeps its value when the holder is
         * rebound to another row.
         */
        private String speedMode = "normal";

        public ListenTopViewHolder(View itemView, SpeedListener listener) {
            super(itemView);
            this.listener = listener;
            this.bowenLayout = itemView.findViewById(R.id.training_listen_layout_bowen);
            label = itemView.findViewById(R.id.training_listen_label);
            controllerView = itemView.findViewById(R.id.training_listen_controller_view);
            slowSpeedView = itemView.findViewById(R.id.training_listen_tv_slow_speed);
            normalSpeedView = itemView.findViewById(R.id.training_listen_tv_normal_speed);
            fastSpeedView = itemView.findViewById(R.id.training_listen_tv_fast_speed);
            speedLabel = itemView.findViewById(R.id.training_listen_tv_speed_label);

            // Builds the player once with looping on, so binds only need to play, pause or resume
            // it rather than reload the asset.
            lottieConfig = new LottieConfig.ConfigBuilder().setLoop(true).build();
            lottieBuilder =
                    new BayLottie.Builder()
                            .setContext(itemView.getContext())
                            .setSource("biz_elevator/lottie/bowen/lottie_bowen.json")
                            .setConfig(lottieConfig)
                            .setAssetsFolder("biz_elevator/lottie/bowen")
                            .setView(bowenLayout);
            lottie = lottieBuilder.build();

            controllerView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click uses the holder's current adapter position, not the
                            // position at bind time, so moves and inserts done after the bind are
                            // taken into account.
                            if (listener != null) {
                                listener.onControllerClick(getAdapterPosition());
                            }
                        }
                    });
            // The view order passed in depends on speedMode so that the current speed's option is
            // the middle, untranslated view. In normal mode slow goes left and fast right. In fast
            // mode normal goes right. In slow mode normal goes left.
            speedLabel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (speedMode.equals("normal")) {
                                animateSpeedCollapse(
                                        itemView.getContext(),
                                        speedLabel,
                                        slowSpeedView,
                                        normalSpeedView,
                                        fastSpeedView);
                            } else if (speedMode.equals("fast")) {
                                animateSpeedCollapse(
                                        itemView.getContext(),
                                        speedLabel,
                                        slowSpeedView,
                                        fastSpeedView,
                                        normalSpeedView);
                            } else if (speedMode.equals("slow")) {
                                animateSpeedCollapse(
                                        itemView.getContext(),
                                        speedLabel,
                                        normalSpeedView,
                                        slowSpeedView,
                                        fastSpeedView);
                            }
                        }
                    });
            normalSpeedView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The label text changes before the animation so that the right text
                            // fades back in once the options close.
                            speedLabel.setText("常速");
                            // Turns all three options grey, which removes the green highlight that
                            // the fan-out animation gave the centre option.
                            resetSpeedButtons();
                            // Uses the old speedMode so that the views slide back from the places
                            // they were actually fanned out to, as in the speedLabel handler's
                            // view order.
                            if (speedMode.equals("normal")) {
                                animateSpeedExpand(
                                        itemView.getContext(),
                                        speedLabel,
                                        slowSpeedView,
                                        normalSpeedView,
                                        fastSpeedView);
                            } else if (speedMode.equals("fast")) {
                                animateSpeedExpand(
                                        itemView.getContext(),
                                        speedLabel,
                                        slowSpeedView,
                                        fastSpeedView,
                                        normalSpeedView);
                            } else if (speedMode.equals("slow")) {
                                animateSpeedExpand(
                                        itemView.getContext(),
                                        speedLabel,
                                        normalSpeedView,
                                        slowSpeedView,
                                        fastSpeedView);
                            }
                            if (listener != null) {
                                listener.onNormalSpeedClick(getAdapterPosition());
                            }
                            // The mode is updated only after the collapse-back animation and the
                            // listener call, because both need the previous mode. The next fan-out
                            // then centres this option.
                            speedMode = "normal";
                        }
                    });
            slowSpeedView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            speedLabel.setText("慢速");
                            // The same steps as the normal-speed handler: grey reset, animation
                            // chosen from the old mode, listener call, then the mode update.
                            resetSpeedButtons();
                            if (speedMode.equals("normal")) {
                                animateSpeedExpand(
                                        itemView.getContext(),
                                        speedLabel,
                                        slowSpeedView,
                                        normalSpeedView,
                                        fastSpeedView);
                            } else if (speedMode.equals("fast")) {
                                animateSpeedExpand(
                                        itemView.getContext(),
                                        speedLabel,
                                        slowSpeedView,
                                        fastSpeedView,
                                        normalSpeedView);
                            } else if (speedMode.equals("slow")) {
                                animateSpeedExpand(
                                        itemView.getContext(),
                                        speedLabel,
                                        normalSpeedView,
                                        slowSpeedView,
                                        fastSpeedView);
                            }
                            if (listener != null) {
                                listener.onSlowSpeedClick(getAdapterPosition());
                            }
                            // The next fan-out puts normal on the left and keeps slow in the
                            // centre.
                            speedMode = "slow";
                        }
                    });
            fastSpeedView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            speedLabel.setText("快速");
                            // The same steps as the other option handlers, with the fast callback.
                            resetSpeedButtons();
                            if (speedMode.equals("normal")) {
                                animateSpeedExpand(
                                        itemView.getContext(),
                                        speedLabel,
                                        slowSpeedView,
                                        normalSpeedView,
                                        fastSpeedView);
                            } else if (speedMode.equals("fast")) {
                                animateSpeedExpand(
                                        itemView.getContext(),
                                        speedLabel,
                                        slowSpeedView,
                                        fastSpeedView,
                                        normalSpeedView);
                            } else if (speedMode.equals("slow")) {
                                animateSpeedExpand(
                                        itemView.getContext(),
                                        speedLabel,
                                        normalSpeedView,
                                        slowSpeedView,
                                        fastSpeedView);
                            }
                            if (listener != null) {
                                listener.onFastSpeedClick(getAdapterPosition());
                            }
                            // The next fan-out keeps fast in the centre and moves normal to the
                            // right.
                            speedMode = "fast";
                        }
                    });
        }

        /**
         * Gives all three options the grey border background and the base text color. The three
         * option handlers call it before animating.
         */
        private void resetSpeedButtons() {
            normalSpeedView.setBackground(
                    ContextCompat.getDrawable(
                            itemView.getContext(),
                            R.drawable.biz_elevator_bg_border_btn_speed_grey));
            normalSpeedView.setTextColor(
                    ContextCompat.getColor(
                            itemView.getContext(), R.color.color_base_text5));
            slowSpeedView.setBackground(
                    ContextCompat.getDrawable(
                            itemView.getContext(),
                            R.drawable.biz_elevator_bg_border_btn_speed_grey));
            slowSpeedView.setTextColor(
                    ContextCompat.getColor(
                            itemView.getContext(), R.color.color_base_text5));
            fastSpeedView.setBackground(
                    ContextCompat.getDrawable(
                            itemView.getContext(),
                            R.drawable.biz_elevator_bg_border_btn_speed_grey));
            fastSpeedView.setTextColor(
                    ContextCompat.getColor(
                            itemView.getContext(), R.color.color_base_text5));
        }

        // Fades out the speed label, then fans the side options out and highlights the middle one.
        private void animateSpeedCollapse(
                Context context,
                final TextView label,
                TextView leftTextView,
                final TextView middleTextView,
                TextView rightTextView) {
            // Each animator starts from fixed values (translation 0, alpha 0) rather than from the
            // view's current state, so a second tap while an animation is running jumps back to
            // these starting values.
            ObjectAnimator tvSlowMove =
                    ObjectAnimator.ofFloat(
                            leftTextView,
                            "translationX",
                            0.f,
                            -DensityUtil.dpToPx(context, 80f));
            // The left and right views move 80 dp, converted to pixels by DensityUtil, in opposite
            // directions. The middle view only fades in and stays in place.
            ObjectAnimator tvSlowShow = ObjectAnimator.ofFloat(leftTextView, "alpha", 0f, 1f);
            ObjectAnimator tvFastMove =
                    ObjectAnimator.ofFloat(
                            rightTextView,
                            "translationX",
                            0.f,
                            DensityUtil.dpToPx(context, 80f));
            ObjectAnimator tvFastShow = ObjectAnimator.ofFloat(rightTextView, "alpha", 0f, 1f);
            final ObjectAnimator tvNormalShow = ObjectAnimator.ofFloat(middleTextView, "alpha", 0f, 1f);
            final AnimatorSet set = new AnimatorSet();
            // The set's 500 ms duration replaces the children's own durations, so all five
            // animations run together for exactly that long.
            set.setDuration(500);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.playTogether(tvSlowMove, tvSlowShow, tvFastMove, tvFastShow, tvNormalShow);
            // The highlight is applied at once, before the middle view has faded in, so it becomes
            // visible already green.
            middleTextView.setBackground(
                    ContextCompat.getDrawable(
                            context, R.drawable.biz_elevator_bg_border_btn_speed_green));
            middleTextView.setTextColor(
                    ContextCompat.getColor(
                            context, R.color.biz_elevator_color_2ba_green));

            final ObjectAnimator labelHide = ObjectAnimator.ofFloat(label, "alpha", 1f, 0f);
            labelHide.setDuration(300);
            labelHide.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The label is set to GONE only after its 300 ms fade ends, and only
                            // then does the 500 ms fan-out start, about 800 ms in all.
                            label.setVisibility(View.GONE);
                            set.start();
                        }
                    });
            labelHide.start();
        }

        // Slides the options back and fades them out, then fades the speed label back in.
        private void animateSpeedExpand(
                Context context,
                final TextView label,
                final TextView leftTextView,
                final TextView middleTextView,
                final TextView rightTextView) {
            // The label fade-in is created here but started only from the set's end listener,
            // after the options have closed.
            final ObjectAnimator labelShow = ObjectAnimator.ofFloat(label, "alpha", 0f, 1f);
            labelShow.setDuration(300);
            // These mirror the fan-out: each side view returns from 80 dp out to 0 while fading
            // from 1 to 0.
            ObjectAnimator tvSlowMove =
                    ObjectAnimator.ofFloat(
                            leftTextView,
                            "translationX",
                            -DensityUtil.dpToPx(context, 80f),
                            0.f);
            ObjectAnimator tvSlowHide = ObjectAnimator.ofFloat(leftTextView, "alpha", 1f, 0f);
            ObjectAnimator tvFastMove =
                    ObjectAnimator.ofFloat(
                            rightTextView,
                            "translationX",
                            DensityUtil.dpToPx(context, 80f),
                            0.f);
            ObjectAnimator tvFastHide = ObjectAnimator.ofFloat(rightTextView, "alpha", 1f, 0f);
            // The middle view only fades out, since the fan-out never moves it.
            ObjectAnimator tvNormalShow =
                    ObjectAnimator.ofFloat(middleTextView, "alpha", 1f, 0f);
            final AnimatorSet set = new AnimatorSet();
            set.setDuration(500);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.playTogether(tvSlowMove, tvSlowHide, tvFastMove, tvFastHide, tvNormalShow);
            // Making the label VISIBLE at the end undoes the GONE set by the fan-out. The label is
            // not tappable again until its fade-in starts.
            set.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            label.setVisibility(View.VISIBLE);
                            labelShow.start();
                        }
                    });
            set.start();
        }
    }
}
