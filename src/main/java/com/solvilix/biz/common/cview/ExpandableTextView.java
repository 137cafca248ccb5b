/*
 * Wraps a collapsible text block with a "read more" control in one frame, so long text can be
 * shown clipped or in full. The content view fills the frame, and the read-more view sits on top
 * of it at the bottom-right corner. The content view reports whether its text fits, and the
 * read-more view is shown only when it does not. Clicking the read-more view flips the expanded
 * flag and calls expand() or collapse(). These swap the prompt text and the arrow icon, then
 * notify the listener. During construction the content view is built first, then the read-more
 * view, then XML attributes are applied to both.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.R2;

/**
 * 可收起和展开的控件
 */
public class ExpandableTextView extends FrameLayout {
    /**
     * Holds the actual text; it decides whether the text overflows the collapsed line count and
     * reports this through the expand-state listener.
     */
    private CollapsibleTextView collapsibleTextView;
    /**
     * Inflated from a layout that must contain a TextView with id id_prompt and an ImageView with
     * id id_indicator; otherwise promptView or indicatorView ends up null.
     */
    private View readMoreView;

    private TextView promptView;
    private ImageView indicatorView;

    /**
     * Shown while collapsed, since clicking then expands; collapsePrompt is shown while expanded.
     */
    private String expandPrompt;
    private String collapsePrompt;
    /**
     * Flipped only by the read-more click handler; expand() and collapse() called directly do not
     * change it.
     */
    private boolean expanded = false;
    private OnExpandEventListener expandListener;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(attrs, defStyleAttr);
    }

    /**
     * The order matters: initReadMoreView copies the content view's text size, so the content view
     * must exist first, and applyAttributes writes into both views.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        initContentView();
        initReadMoreView();
        applyAttributes(attrs, defStyleAttr);
    }

    /**
     * Every attribute that is absent leaves the view's own default in place; -1 is the "not set"
     * marker for color, size and line count.
     */
    private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = null;

        // The finally block recycles the TypedArray even if reading an attribute throws.
        try {
            attributes = getContext().obtainStyledAttributes(attrs, R2.styleable.ExpandableTextView, defStyleAttr, 0);

            // 内容
            String content = attributes.getString(R2.styleable.ExpandableTextView_content);
            if (!TextUtils.isEmpty(content)) {
                collapsibleTextView.setText(content);
            }

            // 展开提示
            expandPrompt = attributes.getString(R2.styleable.ExpandableTextView_promptExpandText);
            if (TextUtils.isEmpty(expandPrompt)) {
                expandPrompt = getContext().getString(R2.string.biz_text_expand);
            }
            promptView.setText(expandPrompt);

            // 收起提示
            collapsePrompt = attributes.getString(R2.styleable.ExpandableTextView_promptCollapseText);
            if (TextUtils.isEmpty(collapsePrompt)) {
                collapsePrompt = getContext().getString(R2.string.biz_text_collapse);
            }

            // 内容字体颜色
            int color = attributes.getColor(R2.styleable.ExpandableTextView_contentTextColor, -1);
            if (color != -1) {
                collapsibleTextView.setTextColor(color);
            }

            // 提示文字颜色
            color = attributes.getColor(R2.styleable.ExpandableTextView_promptTextColor, -1);
            if (color != -1) {
                promptView.setTextColor(color);
            }

            // 字体大小
            float textSize = attributes.getDimension(R2.styleable.ExpandableTextView_contentTextSize, -1);
            if (textSize != -1) {
                collapsibleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            // 后缀
            String suffix = attributes.getString(R2.styleable.ExpandableTextView_suffix);
            if (!TextUtils.isEmpty(suffix)) {
                collapsibleTextView.setSuffix(suffix);
            }

            // 默认折叠略缩显示的内容行数
            int lines = attributes.getInt(R2.styleable.ExpandableTextView_collapseLineCount, -1);
            if (lines != -1) {
                collapsibleTextView.setCollapseLineCount(lines);
            }

            // 行间距
            float extraSpace = attributes.getDimension(R2.styleable.ExpandableTextView_lineSpacingExtra, 0);
            float multiplier = attributes.getFloat(R2.styleable.ExpandableTextView_lineSpacingMultiplier, 1);
            collapsibleTextView.setLineSpacing(extraSpace, multiplier);
            promptView.setLineSpacing(extraSpace, multiplier);

        } finally {
            if (attributes != null) {
                attributes.recycle();
            }
        }
    }

    private void initContentView() {
        collapsibleTextView = new CollapsibleTextView(getContext());
        // The content fills the whole frame.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(collapsibleTextView, params);
        // Visibility of the read-more view follows the content: hidden when the text fits in the
        // collapsed lines, shown when it overflows.
        collapsibleTextView.setOnExpandStateListener(new CollapsibleTextView.OnExpandStateListener() {
            @Override
            public void onContentFits() {
                readMoreView.setVisibility(GONE);
            }

            @Override
            public void onContentOverflows() {
                readMoreView.setVisibility(VISIBLE);
            }
        });
    }

    private void initReadMoreView() {
        readMoreView = LayoutInflater.from(getContext()).inflate(R2.layout.biz_item_read_more, this, false);
        // Bottom-right gravity inside a FrameLayout places the control over the corner of the
        // full-size content, on its last visible line.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.gravity |= Gravity.BOTTOM;
        addView(readMoreView, params);
        readMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                expanded = !expanded;

                if (expanded) {
                    expand();
                } else {
                    collapse();
                }
            }
        });

        promptView = (TextView) findViewById(R2.id.id_prompt);
        // Matches the prompt to the content's text size at this moment, which is before any
        // contentTextSize attribute is applied.
        promptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, collapsibleTextView.getTextSize());
        indicatorView = (ImageView) findViewById(R2.id.id_indicator);
    }

    /**
     * Refreshes after setting the text so the content view can report fit or overflow again for
     * the new text.
     */
    public void setContent(String content) {
        collapsibleTextView.setText(content);
        collapsibleTextView.refresh();
    }

    public void collapse() {
        collapsibleTextView.collapse();
        promptView.setText(expandPrompt);
        indicatorView.setImageResource(R2.drawable.biz_icon_expand_arrow_down);

        if (expandListener != null) {
            expandListener.onCollapse(this);
        }
    }

    public void expand() {
        collapsibleTextView.expand();
        promptView.setText(collapsePrompt);
        indicatorView.setImageResource(R2.drawable.biz_icon_expand_arrow_up);

        if (expandListener != null) {
            expandListener.onExpand(this);
        }
    }

    public void setSuffix(String suffix) {
        collapsibleTextView.setSuffix(suffix);
    }

    public void setDisplayLineCount(int lineCount) {
        collapsibleTextView.setCollapseLineCount(lineCount);
    }

    public void setTextColor(int color) {
        collapsibleTextView.setTextColor(color);
    }

    public void setPromptTextColor(int color) {
        promptView.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 为“展开”提示预留空间
        collapsibleTextView.setReservedWidth(readMoreView.getMeasuredWidth() * 2);
    }

    public void setOnExpandEventListener(OnExpandEventListener l) {
        expandListener = l;
    }

    public interface OnExpandEventListener {
        void onExpand(View view);

        void onCollapse(View view);
    }
}
