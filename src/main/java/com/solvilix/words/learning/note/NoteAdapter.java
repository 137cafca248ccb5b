/*
 * Binds a list of notes to rows that show the author, the note text, and either a collect toggle
 * or an edit button, depending on whether the current user wrote the note. Long notes from other
 * users that are not yet collected get a fold button. The ids of expanded notes are remembered so
 * recycled rows keep their fold state. Tapping an already collected toggle, or choosing delete in
 * the long-press operation dialog, shrinks the row to zero height, drops the note from the list
 * and reports it to the listener. The long press, the collect tap and the dialog callbacks share
 * the selected note and holder fields.
 */
package com.solvilix.words.learning.note;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilix.util.DensityUtil;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.words.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class NoteAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Adapter-owned list. setNotes copies into it and removeWithAnimation deletes from it, so the
     * list passed to setNotes is not itself changed.
     */
    private List<NoteContent> notes = new ArrayList<>();
    /**
     * Loaded on first use in playCollectAnimation and then reused for every collect tap.
     */
    private Animation collectAnimation;
    /**
     * Keyed by note id rather than position, so a recycled row restores the right fold state.
     * Cleared whenever setNotes loads a new list.
     */
    private Set<Long> expandedIds = new HashSet<>();
    private NoteAdapterListener listener;
    /**
     * Default row layout, replaceable via setLayout. Any replacement must contain note_content,
     * note_collect, note_author_name, note_edit, container and fold_button, because getView casts
     * and uses all of them.
     */
    private int layoutRes = R.layout.item_note;
    /**
     * Normal and long-press highlight backgrounds for the note text, both read once from resources
     * in the constructor.
     */
    private int bgColor;
    private int highlightColor;

    private NoteOperationDialog operationDialog;

    /**
     * Set on a long press or a collect tap, and read later by the dialog callbacks and by
     * removeWithAnimation.
     */
    private NoteContent selectedNote;
    private ViewHolder selectedHolder;
    /**
     * Applied only when a row is inflated, so it must be set before rows are created; rows that
     * already exist keep their font.
     */
    private Typeface typeface;

    public NoteAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        bgColor = this.context.getResources().getColor(R.color.color_base_bg2);
        highlightColor = this.context.getResources().getColor(R.color.color_base_bg3);
        operationDialog = new NoteOperationDialog(this.context);
        // operationListener is a field initializer, so it already exists when the constructor body
        // runs.
        operationDialog.setListener(operationListener);
    }


    public void setLayout(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setListener(NoteAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing; getView and the click handlers
        // rely on this.
        return position >= 0 && position < notes.size() ? notes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not note ids, so they shift when a note is removed.
        return position;
    }


    /**
     * A null list is ignored and the current rows stay. Otherwise the fold state is reset together
     * with the contents.
     */
    public void setNotes(List<NoteContent> notes) {
        if (notes != null) {
            this.notes.clear();
            this.expandedIds.clear();
            this.notes.addAll(notes);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(layoutRes, null);
            holder.contentView = (TextView) convertView.findViewById(R.id.note_content);
            holder.collectView = (ImageView) convertView.findViewById(R.id.note_collect);
            holder.authorView = (TextView) convertView.findViewById(R.id.note_author_name);
            holder.editView = (ImageView) convertView.findViewById(R.id.note_edit);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.foldButton = (TextView) convertView.findViewById(R.id.fold_button);
            if (null != typeface) {
                holder.contentView.setTypeface(typeface);
                holder.authorView.setTypeface(typeface);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If the position yields no note, the row is returned still showing whatever it was last
        // bound to.
        final NoteContent content = (NoteContent) getItem(position);
        if (content == null) {
            return convertView;
        }
        String author = "作者: " + StringUtils.trim(content.getNickName());
        holder.authorView.setText(author);
        // Owner rows show edit instead of collect and never get a fold button, because the fold
        // check below requires a non-owner.
        boolean isOwner = content.getUserId() == UserStore.getUserId(context);
        if (isOwner) {
            holder.collectView.setVisibility(View.GONE);
            holder.editView.setVisibility(View.VISIBLE);
        } else {
            holder.collectView.setSelected(content.isCollected());
            holder.collectView.setVisibility(View.VISIBLE);
            holder.editView.setVisibility(View.GONE);
        }
        // Reset before setting the text, so the measurement below runs under the 100-line limit
        // and not under a 3-line limit left over from a recycled, collapsed row.
        holder.contentView.setMaxLines(100);
        holder.contentView.setText(StringUtils.trimToEmpty(content.getContent()));
        // Example: another user's uncollected 7-line note gets the fold button and shows 3 lines
        // unless its id is in expandedIds. A 5-line note is shown whole, because the test is
        // strictly more than 5.
        if (!isOwner && !content.isCollected()) {
            if (measureLines(holder.contentView, parent) > 5) {
                holder.foldButton.setVisibility(View.VISIBLE);
                if (!expandedIds.contains(content.getId())) {
                    collapse(holder, content.getId());
                } else {
                    expand(holder, content.getId());
                }
            } else {
                showFullContent(holder);
            }
        } else {
            showFullContent(holder);
        }
        // Listeners are reassigned on every bind so they capture this row's holder, note and
        // position. The button's selected state means expanded.
        holder.foldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    collapse(holder, content.getId());
                } else {
                    expand(holder, content.getId());
                }
            }
        });
        // A selected toggle means the note is already collected, and the tap removes the row with
        // animation. An unselected toggle is marked selected and reported as added, with a clone
        // of the note. Both paths then play the scale animation.
        holder.collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; getItem returns null if the list has
                // since shrunk below it.
                NoteContent item = (NoteContent) getItem(position);
                if (v.isSelected()) {
                    selectedNote = item;
                    selectedHolder = holder;
                    removeWithAnimation(selectedHolder.container, selectedNote);
                } else {
                    v.setSelected(true);
                    if (listener != null && item != null) {
                        listener.onNoteCollectChanged(true, item.cloneSelf());
                    }
                }
                playCollectAnimation(v);
            }
        });
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list's own note object, not a clone, and it is null if the position
                // no longer exists.
                NoteContent item = (NoteContent) getItem(position);
                if (listener != null) {
                    listener.onNoteCollect(item);
                }
            }
        });
        // Keeps the text highlighted until a dialog callback restores bgColor. Returning false
        // leaves the long click unconsumed.
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedNote = (NoteContent) getItem(position);
                selectedHolder = holder;
                holder.contentView.setBackgroundColor(highlightColor);
                operationDialog.show();
                return false;
            }
        });
        return convertView;
    }

    /**
     * Predicts the wrapped line count before layout by measuring at the width the text will get.
     * Example: a 1080 px screen, text margins 24+24, text padding 8+8, parent margins 0 and parent
     * padding 16+16 give 1080 - 48 - 16 - 0 - 32 = 984 px. Both the text view's and the parent's
     * layout params must be MarginLayoutParams, or the casts fail.
     */
    private int measureLines(TextView contentView, View parent) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        wm.getDefaultDisplay().getSize(p);
        int screenWidth = p.x;
        ViewGroup.MarginLayoutParams vg = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        int margins = vg.leftMargin + vg.rightMargin;
        int padding = contentView.getPaddingLeft() + contentView.getPaddingRight();
        // measure view
        int desiredWidth = screenWidth - margins - padding;
        ViewGroup.MarginLayoutParams vg2 = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
        desiredWidth = desiredWidth - (vg2.leftMargin + vg2.rightMargin);
        desiredWidth = desiredWidth - (parent.getPaddingLeft() + parent.getPaddingRight());
        contentView.measure(View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(context, 1000.0F),
                        View.MeasureSpec.AT_MOST));
        return contentView.getLineCount();
    }

    /**
     * The unselected button marks the note as folded. Removing the id makes later binds fold it
     * too.
     */
    private void collapse(ViewHolder holder, long id) {
        holder.contentView.setMaxLines(3);
        holder.foldButton.setText("展开");
        holder.foldButton.setSelected(false);
        expandedIds.remove(id);
    }

    /**
     * Records the id so the note stays open after recycling.
     */
    private void expand(ViewHolder holder, long id) {
        if (!expandedIds.contains(id)) {
            expandedIds.add(id);
        }
        holder.foldButton.setSelected(true);
        holder.contentView.setMaxLines(100);
        holder.foldButton.setText("收起");
    }

    /**
     * Used when no folding applies. It hides the button and leaves it selected, so its state still
     * reads as expanded.
     */
    private void showFullContent(ViewHolder holder) {
        holder.contentView.setMaxLines(100);
        holder.foldButton.setVisibility(View.GONE);
        holder.foldButton.setSelected(true);
    }

    private void playCollectAnimation(View v) {
        if (collectAnimation == null) {
            collectAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_collect);
        }
        // On versions newer than Ice Cream Sandwich, every row is rebound and the tapped view is
        // redrawn before the animation starts.
        if (Build.VERSION_CODES.ICE_CREAM_SANDWICH < Build.VERSION.SDK_INT) {
            notifyDataSetChanged();
            v.invalidate();
        }
        v.startAnimation(collectAnimation);
    }

    /**
     * Shrinks a row to zero height over 400 ms, then removes the note and notifies the listener.
     * The same layout params object is changed on every frame.
     */
    private void removeWithAnimation(final View view, final NoteContent note) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // Kept so the row's height can be restored after removal, because the view will be reused
        // for another note.
        final int originalHeight = params.height;
        // Animates from the view's current pixel height down to 0; the update listener writes each
        // value into the layout params.
        ValueAnimator alphaAnim = ObjectAnimator.ofInt(view.getHeight(), 0);
        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                params.height = 0;
                view.setLayoutParams(params);
                // Matches by note id, not by reference, so a clone or a deserialized copy still
                // finds its entry. The loop stops right after the first removal.
                for (NoteContent n : notes) {
                    if (note != null && n.getId() == note.getId()) {
                        notes.remove(n);
                        params.height = originalHeight;
                        view.setLayoutParams(params);
                        notifyDataSetChanged();
                        break;
                    }
                }
                // Called whether or not the note was found in the list, and always with a clone.
                if (listener != null && note != null) {
                    listener.onNoteClick(note.cloneSelf());
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.height = ((int) valueAnimator.getAnimatedValue());
                view.setLayoutParams(params);
                view.requestFocus();
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(alphaAnim);
        // The duration set on the set applies to its single height animator.
        set.setDuration(400).start();
    }


    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Stored as the row's tag so rebinding skips findViewById.
     */
    private class ViewHolder {
        TextView contentView;
        ImageView collectView;
        TextView authorView;
        ImageView editView;
        RelativeLayout container;
        TextView foldButton;
    }


    /**
     * The removal and collect callbacks receive clones; the edit callback receives the adapter's
     * own object.
     */
    public interface NoteAdapterListener {

        /**
         * 笔记从列表移除后回调
         */
        public void onNoteClick(NoteContent note);

        /**
         * 编辑按钮点击回调
         */
        public void onNoteCollect(NoteContent note);

        /**
         * 收藏/取消收藏 回调
         */
        public void onNoteCollectChanged(boolean add, NoteContent note);
    }

    /**
     * Each callback first restores the normal background of the highlighted text. Copy puts the
     * note's full text on the clipboard only when it is not blank.
     */
    private NoteOperationDialog.OperationListener operationListener = new NoteOperationDialog.OperationListener() {
        @Override
        public void onCopy() {
            operationDialog.dismiss();
            if (selectedHolder != null && selectedHolder.contentView != null) {
                selectedHolder.contentView.setBackgroundColor(bgColor);
            }
            if (selectedNote != null && StringUtils.isNotBlank(selectedNote.getContent())) {
                ClipboardManager m = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", selectedNote.getContent());
                m.setPrimaryClip(clip);
                Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onDelete() {
            operationDialog.dismiss();
            if (selectedHolder != null && selectedHolder.contentView != null) {
                selectedHolder.contentView.setBackgroundColor(bgColor);
            }
            // Acts on the note and row recorded by the last long press.
            removeWithAnimation(selectedHolder.container, selectedNote);
        }

        @Override
        public void onDismissed() {
            if (selectedHolder != null && selectedHolder.contentView != null) {
                selectedHolder.contentView.setBackgroundColor(bgColor);
            }
        }
    };
}
