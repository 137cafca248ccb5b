/*
 * Builds and drives one note row. The Builder resolves the two praise icons, and the private
 * constructor inflates the row, looks up its child views, applies the praise-count visibility and
 * the line limit, and then wires click handling. bind stores the note and its list position and
 * fills the avatar, name, count, praise icon and content; the edit button is shown only when the
 * note's user id matches the current user. Taps on edit, on praise and on the popup menu's dislike
 * and report entries reach the NoteItemListener with the stored position, so bind must run before
 * a praise tap, because that tap reads the bound note.
 */
package com.solvilix.biz.elevator.task.note.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.elevator.R;

import org.apache.commons.lang.StringUtils;

public class NoteItemWidget implements View.OnClickListener {

    //------------------------------- data -------------------------------------
    private NoteInfo noteInfo;
    /**
     * Copied from the Builder and read by initViews to show or hide the praise count.
     */
    private boolean showPraiseCount = true;
    /**
     * When true the content shows every line; otherwise initViews caps it at two lines with an
     * ellipsis at the end.
     */
    private boolean expandContent = false;

    //---------------------------------- views --------------------------------------
    private View itemView;
    private ImageView avatarView;
    private TextView nameView;
    private View editView;
    private TextView praiseCountView;
    private ImageView praiseIcon;
    private View menuView;
    private TextView contentView;
    private View dividerView;
    private View userLayout;
    private View praiseLayout;

    /**
     * Both icons come from the Builder and are swapped into praiseIcon by bindInfo; either stays
     * null if the lookup in build threw before assigning it.
     */
    private Drawable praisedDrawable;
    private Drawable unpraisedDrawable;
    private Context context;
    /**
     * Optional; each callback site checks it for null before calling it.
     */
    private NoteItemListener listener;
    /**
     * List position from the latest bind, passed back with every listener callback.
     */
    private int position;
    /**
     * Glide request manager for the widget's context, used by bindInfo to load the avatar.
     */
    private RequestManager requestManager;

    /**
     * Settings are copied before inflation because initViews reads showPraiseCount and
     * expandContent, and initViews must run before bindListeners, which uses the views it finds.
     */
    private NoteItemWidget(Builder builder) {
        this.context = builder.parent.getContext();
        this.showPraiseCount = builder.showPraiseCount;
        this.expandContent = builder.expandContent;
        this.listener = builder.listener;
        this.praisedDrawable = builder.praisedIcon;
        this.unpraisedDrawable = builder.unpraisedIcon;

        // The row is inflated with attachToRoot false, so the parent only supplies layout params
        // and the view is not added to it here.
        itemView = LayoutInflater.from(context)
                .inflate(R.layout.biz_elevator_layout_note_item, builder.parent, false);
        initViews();
        bindListeners();

        requestManager = Glide.with(context);
    }

    /**
     * The edit button, the praise area and the menu button share this widget as their click
     * listener; onClick tells them apart by view id.
     */
    private void bindListeners() {
        editView.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        menuView.setOnClickListener(this);
    }

    /**
     * Root of the inflated row, for the caller to place in its container.
     */
    public View getView() {
        return itemView;
    }

    /**
     * Looks up every child view once, then applies the count visibility and the content line limit
     * from the copied settings.
     */
    private void initViews() {
        avatarView = (ImageView) itemView.findViewById(R.id.note_item_iv_icon);
        nameView = (TextView) itemView.findViewById(R.id.note_item_tv_name);
        editView = itemView.findViewById(R.id.note_item_iv_edit);
        praiseCountView = (TextView) itemView.findViewById(R.id.note_item_tv_praise);
        praiseIcon = (ImageView) itemView.findViewById(R.id.note_item_iv_praise);
        menuView = itemView.findViewById(R.id.note_item_iv_menu);
        contentView = (TextView) itemView.findViewById(R.id.note_item_tv_content);
        dividerView = itemView.findViewById(R.id.note_item_view_divider);
        userLayout = itemView.findViewById(R.id.note_item_layout_user);
        praiseLayout = itemView.findViewById(R.id.note_item_layout_praise);

        //init
        praiseCountView.setVisibility(showPraiseCount ? View.VISIBLE : View.GONE);
        // Expanded content has no line limit; otherwise a five-line note shows its first two lines
        // ending in an ellipsis.
        if (expandContent) {
            contentView.setMaxLines(Integer.MAX_VALUE);
        } else {
            contentView.setMaxLines(2);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    //----------------------------------- bind ----------------------------------

    public void bind(@NonNull NoteInfo noteInfo, int position) {
        // Position and note are stored because the click handlers read both later.
        this.position = position;
        this.noteInfo = noteInfo;
        bindInfo(noteInfo);
    }

    /**
     * Resets every view from the given note, so a rebound row keeps nothing from the previous
     * note.
     */
    private void bindInfo(@NonNull NoteInfo noteInfo) {
        // Edit is hidden first and shown only on a user id match, so a row rebound to another
        // user's note loses the button.
        editView.setVisibility(View.GONE);
        // StringUtils.equals accepts null on either side without throwing and returns true only
        // when both values are equal or both are null.
        if (StringUtils.equals(UserStore.getUserIdOrEmpty(context), noteInfo.userId)) {
            editView.setVisibility(View.VISIBLE);//只有myNote才允许编辑
        }
        // Loads the avatar through the widget's Glide manager, cropped to a circle.
        ImageLoader.from(requestManager)
                .into(avatarView)
                .load(noteInfo.avatar)
                .circle()
                .show();
        nameView.setText(noteInfo.userName);
        // The count is shown as plain digits, so 12 becomes "12"; it is set even when the count
        // view is hidden.
        praiseCountView.setText(String.valueOf(noteInfo.praiseNum));
        // The icon follows the bound praised state; a null drawable leaves the image empty.
        if (noteInfo.isPraised) {
            praiseIcon.setImageDrawable(praisedDrawable);
        } else {
            praiseIcon.setImageDrawable(unpraisedDrawable);
        }
        contentView.setText(noteInfo.content);
    }

    //---------------------------------- listeners --------------------------------------
    @Override
    public void onClick(View view) {
        // Dispatches by the id of the tapped view; any other id is ignored.
        int id = view.getId();
        if (id == R.id.note_item_iv_menu) {
            showMenu(view);
        } else if (id == R.id.note_item_layout_praise) {
            onPraiseClicked();
        } else if (id == R.id.note_item_iv_edit) {
            // The edit callback receives the edit button and the bound position.
            if (listener != null) {
                listener.onEdit(editView, position);
            }
        }
    }

    /**
     * Notifies the listener of a praise toggle and briefly disables the praise views.
     */
    private void onPraiseClicked() {
        if (praiseCountView != null) {
            // Both views are disabled before the listener is notified, so further taps on the
            // praise area fire no clicks during the call or for the next 500 ms.
            praiseCountView.setEnabled(false);
            praiseLayout.setEnabled(false);
            if (listener != null) {
                // The third argument is the opposite of the bound state: a note with isPraised
                // false requests a praise, and true requests removal; the bound note itself is not
                // changed here.
                listener.onPraise(praiseCountView, position, !noteInfo.isPraised);
            }

            // The count view and the praise layout are enabled again 500 ms later.
            praiseCountView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread through the count view's message queue; it
                    // re-enables both views together.
                    if (praiseCountView != null) {
                        praiseCountView.setEnabled(true);
                        praiseLayout.setEnabled(true);
                    }
                }
            }, 500);
        }
    }

    //----------------------------------- showMenu ----------------------------------
    private void showMenu(View anchorView) {
        // Builds a new popup on each menu tap; each entry forwards the bound position to the
        // listener, if one is set, and then dismisses the popup.
        final PopupWindow popupWindow = new PopupWindow(this.context);
        // Inflated without a parent because the popup window hosts it, so layout_ attributes on
        // the popup layout's root are not applied.
        View popupView = LayoutInflater.from(context)
                .inflate(R.layout.biz_elevator_layout_note_item_popup, null);
        View dislikeView = popupView.findViewById(R.id.popup_dislike);
        View reportView = popupView.findViewById(R.id.popup_report);

        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDislike(view, position);
                }
                // Dismissed whether or not a listener is set, so a tap on an entry always closes
                // the menu.
                popupWindow.dismiss();
            }
        });

        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReport(view, position);
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background is set so that outside touches can dismiss the popup on older
        // platform versions, which need a background for that.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Focusable lets the popup receive the back key; together with outside touch, either a
        // back press or a tap elsewhere closes it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // Drops the popup below the anchor with an x offset of 0 and a y offset of -15 pixels,
        // which pulls it up over the anchor's bottom edge.
        PopupWindowCompat.showAsDropDown(popupWindow, anchorView, 0, -15, 0);

    }

    //---------------------------------- classes --------------------------------------
    public interface NoteItemListener {
        /**
         * Receives the count view, the row position and the requested praised state, which is the
         * opposite of the bound one.
         */
        void onPraise(TextView praiseView, int position, boolean isPraised);

        /**
         * Fired only from the edit button, which bindInfo shows just for notes whose user id
         * matches the current user.
         */
        void onEdit(View editView, int position);

        /**
         * Report and dislike come from the popup menu; the view passed is the tapped menu entry,
         * not the row.
         */
        void onReport(View view, int position);

        void onDislike(View view, int position);
    }

    /**
     * Row data read by bindInfo; isPraised sets the icon and also decides which state a praise tap
     * requests.
     */
    public static class NoteInfo extends Model {
        public String id;
        public String userName;
        public String content;
        public String avatar;
        public boolean isPraised;
        public int praiseNum;
        public String userId;
        public boolean isVoteDown;
    }

    /**
     * Collects the parent view and the listener; build resolves the two praise icons and then
     * creates the widget.
     */
    public static class Builder {
        private ViewGroup parent;
        /**
         * Defaults match the widget: the praise count is shown and content is limited to two
         * lines.
         */
        private boolean showPraiseCount = true;
        private boolean expandContent = false;
        private NoteItemListener listener;
        private Drawable praisedIcon;
        private Drawable unpraisedIcon;
        /**
         * A value of -1 means no custom resource, and build then uses the bundled praise and
         * unpraise drawables.
         */
        private int praiseResId = -1;
        private int unpraiseResId = -1;

        /**
         * The parent supplies the context and the layout params used for inflation.
         */
        public Builder(@NonNull ViewGroup parentView) {
            this.parent = parentView;
        }

        public Builder setListener(NoteItemListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Icons load through the application context; any exception, such as a missing drawable,
         * is printed and the widget is still built with the unassigned icons left null.
         */
        public NoteItemWidget build() {
            try {
                // An unset id of -1 falls back to the bundled default, so an unchanged praiseResId
                // becomes the default praise icon.
                praiseResId = (praiseResId == -1) ? R.drawable.biz_elevator_icon_note_item_praise : praiseResId;
                unpraiseResId = (unpraiseResId == -1) ? R.drawable.biz_elevator_icon_note_item_unpraise : unpraiseResId;

                unpraisedIcon = ContextCompat
                        .getDrawable(AppContextHolder.getContext(), unpraiseResId);
                // Bounds are set to the intrinsic size, so a 48 by 48 drawable gets bounds 0, 0,
                // 48, 48.
                unpraisedIcon.setBounds(0, 0, unpraisedIcon.getIntrinsicWidth(),
                        unpraisedIcon.getIntrinsicHeight());

                praisedIcon = ContextCompat
                        .getDrawable(AppContextHolder.getContext(), praiseResId);
                praisedIcon.setBounds(0, 0, praisedIcon.getIntrinsicWidth(),
                        praisedIcon.getIntrinsicHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The widget is created even if loading the icons failed above.
            return new NoteItemWidget(this);
        }
    }
}
