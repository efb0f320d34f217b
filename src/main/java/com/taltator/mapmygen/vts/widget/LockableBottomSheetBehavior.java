/*
 * Wraps the design library's bottom sheet so that every touch and nested-scroll hook first checks
 * locked. When locked is false, each override returns exactly what the superclass returns. When it
 * is true, each override returns false without calling the superclass, so the sheet never starts a
 * drag or fling.
 */
package com.taltator.mapmygen.vts.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bottom sheet that, once locked, ignores the user's drags and flings, so only code moves it.
 * Layouts name it as the sheet's layout_behavior.
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Starts false, so the sheet behaves normally until setLocked(true) is called.
     */
    private boolean locked;

    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Because of the short-circuit, a locked sheet's superclass never sees the event. It
        // cannot begin tracking a drag halfway through a gesture.
        return !locked && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return !locked && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTargetChild, View target, int axes, int type) {
        // Refusing the nested scroll stops a scrolling child inside the sheet from dragging the
        // sheet along with it.
        return !locked && super.onStartNestedScroll(parent, child, directTargetChild, target, axes, type);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout parent, V child, View target, float velocityX, float velocityY) {
        // Also blocks flings that start in a scrolling child.
        return !locked && super.onNestedPreFling(parent, child, target, velocityX, velocityY);
    }
}
