/*
 * Lays out study nodes as a path of up to two rows, over a background view that draws the
 * connecting line and arc. setData rebuilds the children, the background first and then one
 * inflated PerusalNodeView per node, and marks the group dirty. The next onMeasure recomputes
 * NodeSizes from the width and node count. When sizes changed or the data is new, it binds every
 * node view and the background, then fixes the group's height. onLayout places up to four nodes
 * left to right along the top and the next four right to left along the bottom, and reports the
 * first node's center to a listener; node clicks go to another listener with that node's data.
 */
package com.obvalia.daltenix.perusal.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.ids.LayoutRes2;
import app.study.StudyNode;

import java.util.ArrayList;
import java.util.List;

public class PerusalNodeViewGroup extends ViewGroup {

    private List<PerusalNodeView> nodeViews;
    private PerusalNodesBgView bgView;
    private List<StudyNode> nodeData;

    /**
     * Line and title colors plus a score switch. The package-private constructor gives the
     * defaults used until setStyleConfig replaces the instance.
     */
    public static class StyleConfig {
        StyleConfig(){
            lineColor = Color.parseColor("#40ffffff");
            textColor = Color.WHITE;
        }
        public StyleConfig(int lineColor, int textColor) {
            this.lineColor = lineColor;
            this.textColor = textColor;
        }

        public int lineColor;
        public int textColor;
        /**
         * setData writes this flag on whichever instance is current, so a config set afterwards
         * brings its own value.
         */
        public boolean showScore = true;
    }

    /**
     * Pixel sizes, all derived from the measured width, shared by the group, its node views and
     * the background view.
     */
    public static class NodeSizes {
        /**
         * Both start at zero, so the first call from onMeasure, which always has at least one
         * node, computes sizes.
         */
        private int cachedWidth = 0;
        private int cachedNodeCount = 0;

        int strokeWidth;
        int startX;
        int nodeSize;
        int nodeGap;
        int arcRadius;
        int scoreWidth;
        int scoreHeight;
        int titleMarginTop;
        int titleTextSize;
        int scoreTextSize;
        int scoreViewSize;

        public boolean updateSizes(int measuredWidth, int nodeCount) {
            // Sizes are recomputed only when the width or the node count changes.
            if (cachedWidth == measuredWidth && cachedNodeCount == nodeCount) {
                return false;
            }

            cachedWidth = measuredWidth;
            cachedNodeCount = nodeCount;

            // 默认尺寸
            nodeSize = (int) (measuredWidth * 81 / 375 * 1.3f);
            nodeGap = measuredWidth * 11 / 375;
            startX = measuredWidth * 18 / 375;

            // One or two nodes keep the default sizes as well; only four or more switch to the
            // smaller set.
            if (nodeCount >= 4) {
                // 长条点的尺寸
                nodeSize = (int) (measuredWidth * 64 / 375 * 1.3f);
                nodeGap = measuredWidth * 3 / 375;
                startX = measuredWidth * 10 / 375;
            } else if (nodeCount == 3) {
                // 三个点的尺寸同默认尺寸
            }

            // At width 375 these come to title margin 3, title text 18, arc radius 106 / 2 = 53
            // and stroke 6.
            titleMarginTop = measuredWidth * 3 / 375;
            titleTextSize = measuredWidth * 18 / 375;
            arcRadius = measuredWidth * 106 / 375 / 2;
            strokeWidth = measuredWidth * 6 / 375;

            // Score sizes scale against 290 instead of 375. At width 375 they come to a 23 × 27
            // badge, text size 12 and a 23 px square text view.
            scoreWidth = measuredWidth * 18 / 290;
            scoreHeight = measuredWidth * 21 / 290;
            scoreTextSize = measuredWidth * 10 / 290;
            scoreViewSize = measuredWidth * 18 / 290;
            return true;
        }
    }

    /**
     * Set by setData so the next measure binds the new views even when the width and count match
     * the cached ones.
     */
    private boolean dirty;
    /**
     * Index whose node image gets the smaller padding when bound; highlightNode does not change
     * it.
     */
    private int highlightIndex = -1;
    private OnFirstNodeLeftListener firstNodeListener;
    private NodeSizes sizes;
    private StyleConfig styleConfig = new StyleConfig();
    private LayoutInflater inflater;
    private OnNodeClickListener clickListener;

    public interface OnNodeClickListener {
        void onNodeClick(StudyNode node);
    }

    public PerusalNodeViewGroup(Context context) {
        super(context);
        init();
    }

    public PerusalNodeViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PerusalNodeViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void addBgView() {
        bgView = new PerusalNodesBgView(getContext());
        final LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(bgView, params);
    }

    /**
     * The list is cleared rather than replaced. Each click handler captures the list passed in and
     * its own index, so it reports the node from the data of the setData call that built it.
     */
    private void addNodeViews(final List<StudyNode> nodes) {
        if (nodeViews != null) {
            nodeViews.clear();
        } else {
            nodeViews = new ArrayList<>();
        }
        for (int i = 0; i < nodes.size(); i++) {
            final int index = i;
            // Inflated without attaching, so the group can add it with its own wrap-content params
            // after the background.
            PerusalNodeView nodeView = (PerusalNodeView) inflater.inflate(
                    LayoutRes2.perusal_node_view, this, false);
            final LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nodeViews.add(nodeView);
            addView(nodeView, params);

            nodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    // The listener field is read at click time, so setOnNodeClickListener works
                    // whether it is called before or after setData.
                    if (clickListener != null) {
                        clickListener.onNodeClick(nodes.get(index));
                    }
                }
            });
        }

    }

    private void init() {
        sizes = new NodeSizes();
        inflater = LayoutInflater.from(getContext());
    }

    /**
     * 高亮一个点
     *
     * @param index
     * @param highlight
     */
    public void highlightNode(int index, boolean highlight) {
        // 清理所有高亮点
        for (int i = 0; nodeViews != null && i < nodeViews.size(); i++) {
            PerusalNodeView nodeView = nodeViews.get(i);
            // Every node loses its pulse and selected style, so at most one node is highlighted,
            // and highlight false clears all of them. Only the title style and pulse change here,
            // not the image padding chosen at bind time.
            nodeView.clearPulse();
            nodeView.setUnselectedStyle();
            if (highlight && index == i) {
                // 现在高亮
                nodeView.setSelectedStyle();
                nodeView.startPulse();
            }
        }
    }

    public void setData(List<StudyNode> nodes, int highlightedIndex, boolean showScore) {
        // Null or empty data is ignored, and the previous children stay as they were.
        if (nodes == null || nodes.size() == 0) {
            return;
        }

        styleConfig.showScore = showScore;
        highlightIndex = highlightedIndex;
        dirty = true;
        // Children are rebuilt from scratch. The background goes in at index 0 so nodes draw over
        // the line, then one node view per item, in the same order as nodes.
        removeAllViews();

        nodeData = nodes;
        // 添加背景
        addBgView();
        addNodeViews(nodeData);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Before setData there are no children to place.
        if (nodeData == null || nodeData.size() == 0) {
            return;
        }

        // 背景 layout 最顶
        int left = 0;
        int top = 0;
        int right = left + bgView.getMeasuredWidth();
        int bottom = top + bgView.getMeasuredHeight();
        bgView.layout(left, top, right, bottom);

        // 第一行的node布局
        top = 0;
        // First row, left to right at the top: at width 375 with six nodes the lefts are 10, 96,
        // 182 and 268 (step 83 + 3).
        for (int i = 0; i < 4 && i < nodeViews.size(); i++) {
            final PerusalNodeView node = nodeViews.get(i);
            left = sizes.startX + i * (sizes.nodeSize + sizes.nodeGap);
            right = left + node.getMeasuredWidth();
            bottom = top + node.getMeasuredHeight();
            node.layout(left, top, right, bottom);
            if (i == 0 && firstNodeListener != null) {
                // Reports the horizontal center of the first node on every layout pass, e.g. 10 +
                // w / 2 for a node measured w wide.
                firstNodeListener.onFirstNodeLeft(left + node.getMeasuredWidth() / 2);
            }
        }

        for (int i = 4; i < 8 && i < nodeViews.size(); i++) {
            final PerusalNodeView node = nodeViews.get(i);
            // Second row runs right to left along the bottom edge: index 4 sits under column 3 and
            // index 7 under column 0, so the path turns back under the arc. Only indexes up to 7
            // are positioned.
            left = sizes.startX + (7 - i) * (sizes.nodeSize + sizes.nodeGap);
            top = getMeasuredHeight() - node.getMeasuredHeight();
            right = left + node.getMeasuredWidth();
            bottom = top + node.getMeasuredHeight();
            node.layout(left, top, right, bottom);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without data the group measures like a plain ViewGroup.
        if (nodeData == null || nodeData.size() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Must run before binding, so the node views and background receive the sizes for this
        // width.
        boolean remeasureChildren = sizes.updateSizes(measuredWidth, nodeData.size());
        // 根据宽度设置节点的尺寸 如果尺寸变化或者第一次设置 都需要重新计算节点尺寸和内部布局宽度
        if (dirty || remeasureChildren) {
            bgView.setData(nodeData.size(), sizes, styleConfig);
            for (int i = 0; i < nodeData.size(); i++) {
                boolean highlight = i == highlightIndex;
                // bindNode edits each child's layout params, which the measureChild calls below
                // then pick up.
                nodeViews.get(i).bindNode(nodeData.get(i), sizes, styleConfig, highlight);
            }
            // Cleared only after a full bind, so new data is bound once per setData.
            dirty = false;
        }

        int bgHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, MeasureSpec.AT_MOST);
        for (int i = 0; i < nodeViews.size(); i++) {
            final PerusalNodeView node = nodeViews.get(i);
            // Children are measured against the group's own incoming specs; the first node's
            // height then stands for the row height.
            measureChild(node, widthMeasureSpec, heightMeasureSpec);
        }
        int measurdeHeight = nodeViews.get(0).getMeasuredHeight();
        // Above 4 nodes, the height adds the arc diameter so the second row sits below the curve.
        // The height is taken in every parent mode, an open one (a scroll view's) too.
        measurdeHeight += nodeViews.size() > 4 ? sizes.arcRadius * 2 : 0;
        // E.g. a 150 px node with six nodes at width 375 gives 150 + 106 = 256 px; with four or
        // fewer nodes the height is just the node's.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measurdeHeight, MeasureSpec.EXACTLY);
        bgView.measure(widthMeasureSpec, bgHeightSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnFirstNodeLeftListener {
        void onFirstNodeLeft(int centerX);
    }

    public void setOnFirstNodeLeftMeasured(OnFirstNodeLeftListener listener) {
        // Called synchronously from onLayout with the first node's center x.
        firstNodeListener = listener;
    }

    public void setOnNodeClickListener(OnNodeClickListener listener) {
        clickListener = listener;
    }

    public void setStyleConfig(final StyleConfig config) {
        // Takes effect only at the next bind, since no invalidation or relayout is requested.
        // setData then writes showScore into this instance.
        styleConfig = config;
    }
}
