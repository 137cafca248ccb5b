/*
 * Binds a ToggleState item to a single button that forwards clicks to an optional ActionListener;
 * the item's fields are not read. The listener is supplied after construction through
 * setActionListener rather than passed to the constructor.
 */
package com.solvilix.biz.elevator.task.listen.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.task.listen.view.model.ToggleState;

import me.drakeet.multitype.ItemViewBinder;

public class ListenActionViewBinder extends ItemViewBinder<ToggleState, ListenActionViewBinder.ActionViewHolder> {

    public interface ActionListener {
        void onActionClicked();
    }

    private Context context;
    private ActionListener listener;

    public ListenActionViewBinder(Activity activity) {
        this.context = activity;
    }

    @NonNull
    @Override
    protected ActionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createActionViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull ActionViewHolder holder, @NonNull ToggleState item) {
        bindActionViewHolder(holder, item);
    }

    @NonNull
    protected ActionViewHolder createActionViewHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.biz_elevator_layout_task_listen_action, parent, false);
        return new ActionViewHolder(view);
    }

    protected void bindActionViewHolder(@NonNull ActionViewHolder holder, @NonNull ToggleState item) {
        // A new click listener is set on each bind. It reads the listener field at click time, so
        // a listener set after binding still takes effect, and clicks do nothing while the field
        // is null.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClicked();
                }
            }
        });
    }

    /**
     * Can be called at any time, including after rows are bound; passing null turns clicks off.
     */
    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds only the commit button looked up from the inflated layout.
     */
    static class ActionViewHolder extends RecyclerView.ViewHolder {

        private Button button;

        public ActionViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.training_go_to_commit);
        }
    }
}
