/*
 * Renders a WordTree as nested rows of inflated item_affix layouts and draws a colored connector
 * tree over them. setAffixesData stores the tree, and rebuild inflates one row per node, nesting
 * each node's children inside its row's container_child. On every layout pass onLayout walks the
 * inflated rows and records each row's anchor point in a parallel AffixNode tree rooted at
 * rootNode. dispatchDraw paints the rows first and then draws the connectors from that geometry,
 * so the lines sit on top. Clicks on a row's add-word control go to the registered
 * OnAffixClickListener with the node id.
 */
package com.solvilix.words.learning.main.cview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvilix.biz.common.utils.AndroidUtils;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.util.DensityUtil;
import com.solvilix.words.R;
import com.solvilix.words.common.model.WordTree;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AffixesView extends LinearLayout {

    /**
     * Reused for each connector's arc; drawNode resets it after every draw so arcs do not pile up
     * into one path.
     */
    private Path path;

    /**
     * Shared by every dot and line; drawNode sets color and style before each use because they
     * change between steps.
     */
    private Paint paint;

    private WordTree wordTree;

    /**
     * Geometry mirror of the inflated rows, cleared and refilled on each layout pass and read by
     * dispatchDraw.
     */
    private AffixNode rootNode;

    /**
     * One params instance that alignPron assigns to pron views that must wrap below their word;
     * alignPron compares against it by identity to tell that a pron was already moved.
     */
    private RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    private Typeface typeface;

    /**
     * Row of the tree's root node; addChildItems nests the first level of children in its
     * container_child.
     */
    private View rootView;

    private AffixesView.OnAffixClickListener listener;

    public AffixesView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.init(context);
    }

    public AffixesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        // A 2dp stroke converted to pixels, so lines keep the same visual thickness across screen
        // densities.
        int strokeWidth = DensityUtil.dpToPx(context, 2.0F);
        this.setWillNotDraw(false);
        this.rootNode = new AffixesView.AffixNode();
        this.path = new Path();
        this.typeface = TypefaceCache.getTypeface(this.getContext(), "segoeui.otf");
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStrokeWidth(strokeWidth);
        // Starting color only; drawNode overwrites it by depth from the words_affix_color array.
        int color = this.getContext().getResources().getColor(R.color.color_298_green_186_green);
        this.paint.setColor(color);
    }

    /**
     * Expects non-null data, since rebuild calls methods on wordTree directly; the rows are
     * rebuilt from scratch and invalidate asks for a redraw.
     */
    public void setAffixesData(WordTree data) {
        this.wordTree = data;
        this.rebuild();
        this.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int w, int h) {
        super.onLayout(changed, l, t, w, h);
        // Found only after rebuild has added a root row; without it rootNode is left as it is.
        ViewGroup root = (ViewGroup)this.findViewById(R.id.item_affix);
        if(root != null) {
            // Reset first, because measureNode only appends children and would otherwise keep the
            // previous pass's nodes.
            this.rootNode.reset();
            this.measureNode(root, 0, this.rootNode);
        }

    }

    /**
     * Fills node from one row and recurses into the row's child rows, appending one AffixNode per
     * child in container order so node.children lines up with the inflated rows. A row without a
     * content view leaves node untouched.
     */
    private void measureNode(final ViewGroup root, int level, final AffixesView.AffixNode node) {
        final TextView content = (TextView)root.findViewById(R.id.content);
        if(content != null) {
            final TextView pron = (TextView)root.findViewById(R.id.pron);
            // The pron width is known only after layout, so a one-shot listener defers alignPron;
            // it removes itself first so each registration runs once.
            pron.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    pron.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    AffixesView.this.alignPron(content, pron);
                }
            });
            int[] location = new int[2];
            content.getLocationInWindow(location);
            int height = content.getMeasuredHeight();
            // The anchor is 8dp left of the word's left edge at its vertical middle, in window
            // coordinates moved up by the action bar and status bar heights. Example: top 300,
            // height 40, action bar 56, status bar 24 give y = 300 + 20 - 56 - 24 = 240.
            int radius = DensityUtil.dpToPx(this.getContext(), 8.0F);
            int centerX = location[0] - radius;
            int centerY = location[1] + height / 2 - AndroidUtils.getActionBarSize(this.getContext()) - AndroidUtils.getStatusBarHeight(this.getContext());
            int scrollY = 0;
            // Inside a ScrollView the window position already moves with scrolling; adding scrollY
            // turns it back into a content position, so y 240 scrolled by 100 becomes 340.
            if(this.getParent() instanceof ScrollView) {
                scrollY = ((ScrollView)this.getParent()).getScrollY();
                centerY += scrollY;
            }

            node.x = centerX;
            node.y = centerY;
            ViewGroup container = (ViewGroup)root.findViewById(R.id.container_child);
            // hasChildren follows the child count, but children are measured only when the
            // container is not GONE. A collapsed node keeps its dot and draws no lines.
            node.hasChildren = container.getChildCount() > 0;
            if(container.getVisibility() != View.GONE) {
                for(int i = 0; i < container.getChildCount(); ++i) {
                    AffixesView.AffixNode child = new AffixesView.AffixNode();
                    node.children.add(child);
                    this.measureNode((ViewGroup)container.getChildAt(i), level + 1, child);
                }
            }
        }

    }

    /**
     * super draws the child rows first, so connectors drawn afterwards appear above them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        this.drawNode(this.rootNode, canvas, 0);
    }

    /**
     * Draws a dot for each node marked hasChildren and, for each measured child, an L-shaped
     * connector with a rounded corner, then recurses; a leaf draws nothing itself.
     */
    private void drawNode(AffixesView.AffixNode node, Canvas canvas, int level) {
        int[] colors = this.getContext().getResources().getIntArray(R.array.words_affix_color);
        if(node.hasChildren) {
            int color = 0;
            // Depth picks the color, clamped to the array's last entry: with three colors, level 5
            // uses index 2.
            if(colors.length <= level) {
                color = colors.length - 1;
            } else {
                color = level;
            }

            this.paint.setColor(colors[color]);
            int radius = DensityUtil.dpToPx(this.getContext(), 4.0F);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(node.x, node.y, radius, this.paint);

            for(int i = 0; i < node.children.size(); ++i) {
                // Set again for every child because the recursive drawNode call below changes the
                // paint's color and style.
                this.paint.setColor(colors[color]);
                this.paint.setStyle(Paint.Style.STROKE);
                int startX = node.x;
                int startY = node.y;
                int endX = node.children.get(i).x;
                int endY = node.children.get(i).y;
                // Half the horizontal gap to the child is the corner radius. Example: parent (100,
                // 200), child (140, 300): offset 20, a vertical line down to y 280, an arc from
                // (100, 280) to (120, 300), then a horizontal line from x 120 to 140.
                int offset = (node.children.get(i).x - node.x) / 2;
                canvas.drawLine(startX, startY, startX, endY - offset, this.paint);
                RectF oval = new RectF(startX, endY - offset * 2, startX + offset * 2, endY);
                // Starting at 180°, the oval's left middle, and sweeping -90° traces the quarter
                // that bends from the downward leg into the rightward leg.
                this.path.arcTo(oval, 180.0F, -90.0F);
                canvas.drawPath(this.path, this.paint);
                this.path.reset();
                canvas.drawLine(startX + offset, endY, endX, endY, this.paint);
                this.drawNode(node.children.get(i), canvas, level + 1);
            }
        }

    }

    /**
     * Replaces every row; the root row is added directly, and its children are nested under it
     * starting at depth 1.
     */
    private void rebuild() {
        this.removeAllViews();
        List items = this.wordTree.getChildList(this.wordTree.getRootNode());
        this.addRootItem(this.wordTree.getRootNode());
        if(items != null) {
            this.addChildItems(this.rootView, items, 1);
        }
    }

    /**
     * The root row hides its arrow and definition container, so it cannot be collapsed and shows
     * no affix text.
     */
    private void addRootItem(final WordTree.TreeNode node) {
        if(node != null) {
            this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_affix, this, false);
            TextView word = (TextView)this.rootView.findViewById(R.id.content);
            TextView pron = (TextView)this.rootView.findViewById(R.id.pron);
            TextView definition = (TextView)this.rootView.findViewById(R.id.word_definition);
            LinearLayout childLayout = (LinearLayout)this.rootView.findViewById(R.id.container_definition);
            View button = this.rootView.findViewById(R.id.arrow);
            View addWord = this.rootView.findViewById(R.id.add_word);
            button.setVisibility(View.GONE);
            childLayout.setVisibility(View.GONE);
            // Learned words show the add control as selected and get no click handler; for other
            // words a click is forwarded only while the control is unselected and a listener is
            // set.
            if(node.learned) {
                addWord.setSelected(true);
            } else {
                addWord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!v.isSelected() && AffixesView.this.listener != null) {
                            AffixesView.this.listener.onAffixClick(v, node.id);
                        }

                    }
                });
            }

            word.setText(node.word);
            definition.setText(node.definition);
            pron.setTypeface(this.typeface);
            // An empty or null audioText leaves the pron view's inflated text; otherwise the text
            // is wrapped in slashes and parsed as HTML.
            if(StringUtils.isNotEmpty(node.audioText)) {
                pron.setText(Html.fromHtml("/" + node.audioText + "/"));
            }

            this.addView(this.rootView);
        }

    }

    /**
     * Inflates one row per item into parent's container_child and recurses into each item's
     * children with level + 1; level drives the background color and the indentation.
     */
    private void addChildItems(View parent, List<WordTree.TreeNode> items, int level) {
        if(parent != null) {
            LinearLayout container = (LinearLayout)parent.findViewById(R.id.container_child);
            int[] bgColors = this.getContext().getResources().getIntArray(R.array.words_affix_bg);
            int bgIndex = 0;

            for (final WordTree.TreeNode node : items) {
                View view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_affix, container, false);
                View button = view.findViewById(R.id.arrow);

                // Background color by depth, clamped the same way as the connector colors: with
                // four colors, level 6 uses index 3.
                if(bgColors.length <= level) {
                    bgIndex = bgColors.length - 1;
                } else {
                    bgIndex = level;
                }

                view.setBackgroundColor(bgColors[bgIndex]);
                view.setTag(node);
                container.addView(view);
                LinearLayout affixContainer = (LinearLayout)view.findViewById(R.id.container_affix);
                // Left padding grows linearly with depth: at level 3 the affix block is indented
                // by three padding10 units.
                affixContainer.setPadding((int)this.getContext().getResources().getDimension(R.dimen.padding10) * level, affixContainer.getPaddingTop(), affixContainer.getPaddingRight(), affixContainer.getPaddingBottom());
                TextView word = (TextView)view.findViewById(R.id.content);
                TextView pron = (TextView)view.findViewById(R.id.pron);
                TextView worddefinition = (TextView)view.findViewById(R.id.word_definition);
                TextView affixDefinition = (TextView)view.findViewById(R.id.affix_definition);
                TextView description = (TextView)view.findViewById(R.id.affixes_description);
                word.setText(node.word);
                worddefinition.setText(node.definition);
                pron.setTypeface(this.typeface);
                if(StringUtils.isNotEmpty(node.audioText)) {
                    pron.setText(Html.fromHtml("/" + node.audioText + "/"));
                }

                final View childLayout = view.findViewById(R.id.container_child);
                View addWord = view.findViewById(R.id.add_word);
                View preAndSuffix = view.findViewById(R.id.container_prefix_and_suffix);
                if(node.learned) {
                    addWord.setSelected(true);
                } else {
                    addWord.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!v.isSelected() && AffixesView.this.listener != null) {
                                AffixesView.this.listener.onAffixClick(v, node.id);
                            }

                        }
                    });
                }

                // Nodes flagged root start expanded with the arrow selected, and all others start
                // collapsed; a selected arrow always means expanded.
                if(node.root) {
                    childLayout.setVisibility(View.VISIBLE);
                    button.setSelected(true);
                } else {
                    childLayout.setVisibility(View.GONE);
                }

                // Prefix and suffix text are joined and parsed as HTML; when both are empty, the
                // description and the prefix/suffix container are hidden.
                affixDefinition.setText(Html.fromHtml(node.prefixText + node.suffixText));
                if(StringUtils.isEmpty(node.prefixText) && StringUtils.isEmpty(node.suffixText)) {
                    description.setVisibility(View.GONE);
                    preAndSuffix.setVisibility(View.GONE);
                } else {
                    description.setVisibility(View.VISIBLE);
                    preAndSuffix.setVisibility(View.VISIBLE);
                }

                // Switching visibility to or from GONE starts a new layout pass, where onLayout
                // re-measures the rows, so the connectors follow the expanded state.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.isSelected()) {
                            childLayout.setVisibility(View.GONE);
                            v.setSelected(false);
                        } else {
                            childLayout.setVisibility(View.VISIBLE);
                            v.setSelected(true);
                        }

                    }
                });
                // A null child list hides the arrow and ends this branch; a non-null list shows
                // the arrow and nests the children even when the row starts collapsed.
                List childs = this.wordTree.getChildList(node);
                if(childs != null) {
                    button.setVisibility(View.VISIBLE);
                    this.addChildItems(childLayout, childs, level + 1);
                } else {
                    button.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * When pron, its left margin and content together are at least the container width, pron moves
     * below content, left-aligned (RelativeLayout BELOW and ALIGN_LEFT). Example: 120+8+200
     * = 328 ≥ 320 wraps. Skipped once pron already uses childParams.
     */
    private void alignPron(TextView content, TextView pron) {
        if(pron.getLayoutParams() != this.childParams) {
            RelativeLayout.LayoutParams parent = (RelativeLayout.LayoutParams)pron.getLayoutParams();
            this.childParams.addRule(RelativeLayout.BELOW, content.getId());
            this.childParams.addRule(RelativeLayout.ALIGN_LEFT, content.getId());
            int w = pron.getMeasuredWidth();
            w += parent.leftMargin;
            ViewGroup container = (ViewGroup)pron.getParent();
            w += content.getMeasuredWidth();
            parent = w >= container.getMeasuredWidth()?this.childParams:parent;
            // The layout params are replaced only when the choice differs, so a pron already in
            // the right place is not laid out again.
            if(parent != pron.getLayoutParams()) {
                pron.setLayoutParams(parent);
            }
        }

    }

    /**
     * Replaces any earlier listener; null stops add-word callbacks, because both click handlers
     * check for it.
     */
    public void setOnAffixClickListener(AffixesView.OnAffixClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the clicked add-word view and the node's id, only for unlearned nodes whose
     * control is not selected.
     */
    public interface OnAffixClickListener {
        void onAffixClick(View view, long id);
    }

    /**
     * Anchor point of one measured row in the view's drawing coordinates; hasChildren follows the
     * row's child count even when those children were not measured.
     */
    private class AffixNode {
        private int x;
        private int y;
        private boolean hasChildren;
        private List<AffixesView.AffixNode> children = new ArrayList();

        private AffixNode() {
        }

        public void reset() {
            this.x = 0;
            this.y = 0;
            this.hasChildren = false;
            this.children.clear();
        }
    }
}
