/*
 * Stand-in for the LabelView library (com.lid.lib), which no registry serves: only the members
 * the app calls. A TextView that setTargetView pins to its target's top-right corner.
 */
package com.lid.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps the target in a FrameLayout when needed and adds itself at top-right. The gravity argument
 * is ignored, and distance 10 at density 2 gives 20 px margins.
 */
public class LabelView extends TextView {

    public enum Gravity {
        RIGHT_TOP
    }

    public LabelView(Context context) {
        super(context);
        setTextColor(0xffffffff);
        setPadding(8, 2, 8, 2);
    }

    /**
     * Places this label over the target, distance dp in from its corner. A target that is not
     * already in a FrameLayout is wrapped in one, in its own place in its parent.
     */
    public void setTargetView(View target, int distance, Gravity gravity) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame;
        if (parent instanceof FrameLayout) {
            frame = (FrameLayout) parent;
        } else {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            frame = new FrameLayout(getContext());
            frame.addView(target);
            parent.addView(frame, index, params);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.TOP | android.view.Gravity.RIGHT);
        int margin = Math.round(distance * getResources().getDisplayMetrics().density);
        params.setMargins(0, margin, margin, 0);
        frame.addView(this, params);
    }
}
