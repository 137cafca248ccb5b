/*
 * Binds a NoteListState into a list row. The row shows either a header block or a block indexed by
 * question, plus a create-note button and up to two note widgets. The adapter calls
 * onCreateViewHolder for each new holder, which wires the create and more buttons once. It then
 * calls onBindViewHolder on every bind, and bindNotes switches section visibility and rebuilds the
 * note widgets. state.count is copied into the holder so its button callbacks report the question
 * the row currently shows. All user actions go to the NotesListener given at construction, and a
 * null listener turns every click into a no-op.
 */
package com.solvilix.biz.elevator.task.listen.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.task.listen.view.model.NoteListState;
import com.solvilix.biz.elevator.task.note.model.NoteModel;
import com.solvilix.biz.elevator.task.note.view.NoteItemWidget;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

import org.apache.commons.lang.StringUtils;

public class NotesViewBinder extends ItemViewBinder<NoteListState, NotesViewBinder.NotesViewHolder> {

    /**
     * Receives every click from holders and note widgets; may be null, in which case each callback
     * is skipped.
     */
    private NotesListener listener;
    /**
     * Used only to look up the current user id when deciding whether the create-note button is
     * shown.
     */
    private Context context;

    /**
     * Argument roles differ per method as called in this file: onCreateNoteClick gets the adapter
     * position first and the question index second, while the note callbacks get the question
     * index as position and the adapter position last.
     */
    public interface NotesListener {

        void onNoteClick(View view, String id, int position, int subPosition, int holderPosition);

        /**
         * Called from both the head and the question more labels with the holder's stored
         * state.count, not a number of notes.
         */
        void onMoreClick(int count);

        void onCreateNoteClick(int position, int subPosition);

        void onPraiseClick(View view, String noteId, boolean selected, int position, int notePosition, int holderPosition);

        void onNoteReply(int holderPosition, int position, String noteId, String noteContent);

        void onNoteMoreClick(View view, String id, int position, int subPosition, int holderPosition);
    }

    public NotesViewBinder(Context context, NotesListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    @NonNull
    protected NotesViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return inflateViewHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull NotesViewHolder holder, @NonNull NoteListState notes) {
        bindNotes(holder, notes);
    }

    /**
     * Caches the row's views. position holds the bound state.count and is refreshed on each bind,
     * so listeners set once in the constructor report the current question.
     */
    static class NotesViewHolder extends RecyclerView.ViewHolder {

        private TextView indexText;
        private TextView labelText;
        private RelativeLayout labelLayout;
        private View headMoreLabel;
        private View questionMoreLabel;
        private View createNoteView;
        private LinearLayout notesRoot;
        private LinearLayout notesContainer;
        private LinearLayout indexLayout;
        private int position;
        private View divider;

        public NotesViewHolder(View itemView, final NotesListener listener) {
            super(itemView);
            createNoteView = itemView.findViewById(R.id.training_create_note);
            headMoreLabel = itemView.findViewById(R.id.training_notes_head_more_label);
            questionMoreLabel = itemView.findViewById(R.id.training_notes_question_more_label);
            divider = itemView.findViewById(R.id.training_layout_note_divider);
            notesRoot = itemView.findViewById(R.id.training_layout_notes);
            notesContainer = itemView.findViewById(R.id.training_notes_layout);
            labelLayout = itemView.findViewById(R.id.training_notes_label_layout);
            indexText = itemView.findViewById(R.id.training_notes_index);
            // Bolds the text through its Paint instead of swapping the typeface.
            indexText.getPaint().setFakeBoldText(true);
            indexLayout = itemView.findViewById(R.id.training_notes_layout_index);
            labelText = itemView.findViewById(R.id.training_notes_label);
            labelText.getPaint().setFakeBoldText(true);

            createNoteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition is read at click time and is RecyclerView.NO_POSITION
                        // if the holder is no longer bound to an item.
                        listener.onCreateNoteClick(getAdapterPosition(), position);
                    }
                }
            });
            headMoreLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick(position);
                    }
                }
            });
            questionMoreLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick(position);
                    }
                }
            });
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    @NonNull
    protected NotesViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = inflater.inflate(R.layout.biz_elevator_layout_task_listen_notes_viewbinder, container, false);
        return new NotesViewHolder(itemView, listener);
    }

    /**
     * A null state hides the whole notes root and leaves the other views as they were. Otherwise
     * the row is styled in expanded mode (count >= 0) or header mode, then the note list is
     * rebuilt unless there are no notes.
     */
    protected void bindNotes(@NonNull final NotesViewHolder holder, @NonNull final NoteListState state) {
        if (state == null) {
            holder.notesRoot.setVisibility(View.GONE);
        }else {
            holder.notesRoot.setVisibility(View.VISIBLE);
            // Stored before any early return so the more and create buttons report this question
            // even when it has no notes.
            holder.setPosition(state.count);
            // Expanded mode shows the index as count+1, e.g. count 0 gives 第1题. The section label
            // and divider appear only above the question with count 0.
            if (state.expanded && state.count >= 0) {
                holder.indexLayout.setVisibility(View.VISIBLE);
                holder.headMoreLabel.setVisibility(View.GONE);
                holder.questionMoreLabel.setVisibility(View.VISIBLE);

                holder.indexText.setText(String.format(Locale.US, "第%d题", state.count + 1));
                if (state.count == 0){
                    holder.labelLayout.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.VISIBLE);
                }else {
                    holder.labelLayout.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                }
                // With no notes only the create button stays visible. Returning here skips the
                // list below, which reads notes.get(0).
                if (state.notes.isEmpty()) {
                    holder.questionMoreLabel.setVisibility(View.GONE);
                    holder.createNoteView.setVisibility(View.VISIBLE);
                    holder.notesContainer.setVisibility(View.GONE);
                    return;
                }
            } else {
                // Header mode, also taken when expanded is set but count is negative: label and
                // head more link shown, no index.
                holder.labelLayout.setVisibility(View.VISIBLE);
                holder.headMoreLabel.setVisibility(View.VISIBLE);
                holder.questionMoreLabel.setVisibility(View.GONE);
                holder.indexLayout.setVisibility(View.GONE);
                // Same early exit as the expanded branch, hiding the head more link instead.
                if (state.notes.isEmpty()) {
                    holder.headMoreLabel.setVisibility(View.GONE);
                    holder.createNoteView.setVisibility(View.VISIBLE);
                    holder.notesContainer.setVisibility(View.GONE);
                    return;
                }
            }
            // hide the create button when the first note belongs to the current user
            if (StringUtils.equals(state.notes.get(0).userId, UserStore.getUserIdOrEmpty(context))) {
                holder.createNoteView.setVisibility(View.GONE);
            } else {
                holder.createNoteView.setVisibility(View.VISIBLE);
            }
            holder.notesContainer.setVisibility(View.VISIBLE);
            // Cleared on each bind because a recycled holder still holds the widgets of its
            // previous state.
            holder.notesContainer.removeAllViews();
            // show at most two notes
            for (int i = 0; i < state.notes.size() && i < 2; i++) {
                // For example, five notes bind widgets for indexes 0 and 1 only.
                NoteModel note = state.notes.get(i);
                // Final so the anonymous listener can read id and content when a callback fires
                // after this bind.
                final NoteItemWidget.NoteInfo noteInfo = new NoteItemWidget.NoteInfo();
                noteInfo.id = note.id;
                noteInfo.userId = note.userId;
                noteInfo.userName = note.userName;
                noteInfo.avatar = note.avatar;
                noteInfo.content = note.content;
                noteInfo.isPraised = note.votedUp;
                noteInfo.praiseNum = note.voteUpCount;
                noteInfo.isVoteDown = note.votedDown;
                NoteItemWidget widget = new NoteItemWidget.Builder(holder.notesContainer)
                    .setListener(new NoteItemWidget.NoteItemListener() {
                        @Override
                        public void onPraise(TextView textView, int notePosition, boolean isToPraise) {
                            if (listener != null) {
                                listener.onPraiseClick(textView, noteInfo.id, isToPraise, state.count,
                                    notePosition, holder.getAdapterPosition());
                            }
                        }

                        @Override
                        public void onEdit(View view, int position) {
                            if (listener != null) {
                                listener.onNoteReply(holder.getAdapterPosition(), state.count, noteInfo.id, noteInfo.content);
                            }
                        }

                        @Override
                        public void onDislike(View view, int position) {
                            if (listener != null) {
                                // onDislike is forwarded to onNoteClick and onReport to
                                // onNoteMoreClick, each with the widget-supplied position as
                                // subPosition.
                                listener.onNoteClick(view, noteInfo.id, state.count, position, holder.getAdapterPosition());
                            }
                        }

                        @Override
                        public void onReport(View view, int position) {
                            if (listener != null) {
                                listener.onNoteMoreClick(view, noteInfo.id, state.count, position, holder.getAdapterPosition());
                            }
                        }
                    }).build();
                // i is the note's index within this row, 0 or 1.
                widget.bind(noteInfo, i);
                holder.notesContainer.addView(widget.getView());
            }
        }
    }
}
