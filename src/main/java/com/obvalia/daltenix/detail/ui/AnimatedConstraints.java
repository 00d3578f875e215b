/*
 * Keeps a ConstraintLayout's constraints in a ConstraintSet copy, lets callers change that copy
 * through a chained inner editor, and writes the copy back to the layout on apply. getEditor
 * re-clones the layout's current constraints into the copy on every call, so each editing session
 * starts from what the layout holds now. beginEditor first starts a delayed transition on the
 * layout so that the following apply animates. One editor instance is created lazily and shared,
 * and every change it makes goes into the outer targetSet.
 */
package com.obvalia.daltenix.detail.ui;

import android.transition.TransitionManager;

import androidx.annotation.FloatRange;
import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * Edits the constraints of a {@link ConstraintLayout} through a chained editor.
 */
public class AnimatedConstraints {
    private ConstraintEditor editor;
    /**
     * Working copy that every editor method changes and that apply writes to the layout.
     */
    private ConstraintSet targetSet = new ConstraintSet();
    /**
     * Snapshot of the layout's constraints as they were when this object was built.
     */
    private ConstraintSet initialSet = new ConstraintSet();
    private ConstraintLayout layout;

    public AnimatedConstraints(ConstraintLayout layout) {
        this.layout = layout;
        initialSet.clone(this.layout);
    }

    public ConstraintEditor getEditor() {
        // Creates the shared editor only once, locking on the editor class so that concurrent
        // first calls don't each build one.
        synchronized (ConstraintEditor.class) {
            if (editor == null) {
                editor = new ConstraintEditor();
            }
        }
        // Re-cloning replaces the working copy, so any edits made but not applied before this call
        // are dropped.
        targetSet.clone(layout);
        return editor;
    }

    // Changes applied through the returned editor are animated.
    public ConstraintEditor beginEditor() {
        // Must run before apply: the transition records the layout's current state, then animates
        // to the state produced by the next change.
        TransitionManager.beginDelayedTransition(layout);
        return getEditor();
    }

    /**
     * Each builder method changes only targetSet and returns this so calls can chain; the layout
     * is untouched until apply.
     */
    public class ConstraintEditor {

        public ConstraintEditor connectLeftToLeft(@IdRes int viewId, @IdRes int referencedViewId) {
            targetSet.connect(viewId, ConstraintSet.LEFT, referencedViewId, ConstraintSet.LEFT);
            return this;
        }
        public ConstraintEditor connectLeftToRight(@IdRes int viewId, @IdRes int referencedViewId) {
            targetSet.connect(viewId, ConstraintSet.LEFT, referencedViewId, ConstraintSet.RIGHT);
            return this;
        }
        public ConstraintEditor connectRightToLeft(@IdRes int viewId, @IdRes int referencedViewId) {
            targetSet.connect(viewId, ConstraintSet.RIGHT, referencedViewId, ConstraintSet.LEFT);
            return this;
        }
        public ConstraintEditor connectRightToRight(@IdRes int viewId, @IdRes int referencedViewId) {
            targetSet.connect(viewId, ConstraintSet.RIGHT, referencedViewId, ConstraintSet.RIGHT);
            return this;
        }
        public ConstraintEditor connectTopToTop(@IdRes int viewId, @IdRes int referencedViewId) {
            targetSet.connect(viewId, ConstraintSet.TOP, referencedViewId, ConstraintSet.TOP);
            return this;
        }
        public ConstraintEditor connectTopToBottom(@IdRes int viewId, @IdRes int referencedViewId) {
            targetSet.connect(viewId, ConstraintSet.TOP, referencedViewId, ConstraintSet.BOTTOM);
            return this;
        }
        public ConstraintEditor connectBottomToTop(@IdRes int viewId, @IdRes int referencedViewId) {
            targetSet.connect(viewId, ConstraintSet.BOTTOM, referencedViewId, ConstraintSet.TOP);
            return this;
        }
        public ConstraintEditor connectBottomToBottom(@IdRes int viewId, @IdRes int referencedViewId) {
            targetSet.connect(viewId, ConstraintSet.BOTTOM, referencedViewId, ConstraintSet.BOTTOM);
            return this;
        }


        /**
         * 0 places the view at its top anchor, 1 at its bottom anchor and 0.5 halfway, so the view
         * needs both top and bottom connections for this to matter.
         */
        public ConstraintEditor setVerticalBias(@IdRes int viewId, @FloatRange(from = 0, to = 1) float bias) {
            targetSet.setVerticalBias(viewId, bias);
            return this;
        }



        /**
         * Takes a size in pixels, or one of ConstraintSet's MATCH_CONSTRAINT or WRAP_CONTENT
         * values.
         */
        public ConstraintEditor setWidth(@IdRes int viewId, int width){
            targetSet.constrainWidth(viewId, width);
            return this;
        }

        public ConstraintEditor setHeight(@IdRes int viewId, int height){
            targetSet.constrainHeight(viewId, height);
            return this;
        }

        /**
         * The value passed as width becomes the top margin in pixels.
         */
        public ConstraintEditor setTopMargin(@IdRes int viewId, int width){
            targetSet.setMargin(viewId,ConstraintSet.TOP,width);
            return this;
        }


        /**
         * Ends the chain by pushing the whole working copy onto the layout, which replaces the
         * constraints of every view in the set.
         */
        public void apply() {
            targetSet.applyTo(layout);
        }

        /**
         * Clearing removes every constraint stored for each id, including size, margins and bias
         * as well as connections; an empty argument list changes nothing.
         */
        public ConstraintEditor clearConnections(@IdRes int... viewIds) {
            for (int id : viewIds) {
                targetSet.clear(id);
            }
            return this;
        }
    }
}
