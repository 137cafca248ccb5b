/*
 * Lays out group tags as rows of four equal-width cells and lets the user select up to three of
 * them. setTags copies the tags, clears the selection and calls renderTags, which builds one
 * horizontal row container per four tags. Each cell is a StateTextView carrying its GroupTag, and
 * one shared click listener toggles a cell and keeps selectedViews in selection order, which
 * getSelectedTags reads back as names.
 */
package com.solvilix.biz.group.cview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvilix.biz.AppResources;
import com.solvilix.biz.group.sdk.group.GroupTag;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 小组的标签
 */
public class GroupTagsLayout extends LinearLayout {

    private Context context;

    private List<GroupTag> tags = new ArrayList<GroupTag>();
    /**
     * Selected cells in the order they were picked; it never holds more than three.
     */
    private LinkedList<View> selectedViews = new LinkedList<View>();

    public GroupTagsLayout(Context context) {
        super(context);
        init(context);
    }

    public GroupTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupTagsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * A null list throws at addAll; the old selection is dropped even if the same tags are passed
     * again.
     */
    public void setTags(List<GroupTag> tags) {
        this.tags.clear();
        // tag 被命中之后，进入编辑模式，用户对tag可以进行重选，我们维护一个引用，记录被选中的tag，表明当前Tag在selected状态之后的顺序
        this.selectedViews.clear();

        this.tags.addAll(tags);
        renderTags();
    }

    public List<String> getSelectedTags() {
        List<String> selectedNames = new ArrayList<String>();

        for (View v : selectedViews) {
            // Each name comes from the GroupTag stored on the view by createTagView, in selection
            // order.
            selectedNames.add(String.valueOf(((GroupTag) v.getTag()).name));
        }

        return selectedNames;
    }

    private OnClickListener tagClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.isSelected()) {
                v.setSelected(false);
                // LinkedList.remove uses StateTextView.equals, which compares view ids, so the
                // cell is matched by its id.
                selectedViews.remove(v);
            } else if (selectedViews.size() >= 3) {
                Toast.makeText(context, "最多选择三个标签", Toast.LENGTH_SHORT).show();
            } else {
                // The view is unselected in this branch, so this always selects it.
                v.setSelected(!v.isSelected());
                selectedViews.addLast(v);
            }

        }
    };

    /**
     * 渲染 Tag
     */
    public void renderTags() {

        // An empty list returns before removeAllViews, so any rows built earlier stay on screen.
        if (null == tags || tags.isEmpty()) {
            return;
        }

        int padding = (int) context.getResources().getDimension(AppResources.Dimen.padding3);
        int colNumPerRow = 4;
        int size = tags.size();
        // Counts the cells placed in the current row; it returns to 0 after four, which makes the
        // next tag start a new row container.
        int rowCount = 0;

        LinearLayout container = null;
        View view = null;
        removeAllViews();

        int tagViewWidth = 0;
        for (int i = 0; i < size; i++) {

            if (rowCount == 0) {
                container = new LinearLayout(context);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                container.setLayoutParams(p);
                container.setGravity(Gravity.LEFT);
                container.setOrientation(LinearLayout.HORIZONTAL);
                this.addView(container);

                // Subtracts a margin on both sides of each of the four cells, then splits the rest
                // evenly. Example: measured width 720 and padding3 of 6 give (720 - 48) / 4 = 168
                // per cell. The value depends on the width measured when renderTags runs.
                tagViewWidth = (getMeasuredWidth() - padding * 2 * 4) / colNumPerRow;
            }

            view = createTagView(tagViewWidth, i, tags.get(i));

            if (container != null && view != null) {
                container.addView(view);
            }

            rowCount++;
            if (rowCount == colNumPerRow) {
                rowCount = 0;
            }
        }
    }

    private View createTagView(int tagViewWidth, int i, GroupTag tag) {
        Resources resource = context.getResources();
        int margin = (int) resource.getDimension(AppResources.Dimen.padding3);
        int textSize = (int) resource.getDimension(AppResources.Dimen.textsize13);
        int height = (int) resource.getDimension(AppResources.Dimen.height20);

        // Fixed height from height20, with the same padding3 margin on every side that the width
        // calculation above reserves.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tagViewWidth, height);
        params.setMargins(margin, margin, margin, margin);
        params.gravity = Gravity.CENTER;

        StateTextView v = new StateTextView(context);
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        v.setLayoutParams(params);
        // Ids run from 1 to the tag count; StateTextView's equals and hashCode go by this id.
        v.setId(i + 1);
        v.setText(tag.name);
        // The GroupTag stored here is what getSelectedTags reads back.
        v.setTag(tag);
        v.setSelected(false);
        v.setSingleLine(true);
        // Horizontal padding is raw pixels; long names are cut to one line with an ellipsis at the
        // end.
        v.setPadding(5, 0, 5, 0);
        v.setEllipsize(TextUtils.TruncateAt.END);
        v.setOnClickListener(tagClickListener);

        return v;
    }

}
