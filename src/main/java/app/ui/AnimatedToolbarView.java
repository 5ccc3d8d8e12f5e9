/*
 * Base ViewGroup for a toolbar-style bar that resolves its own themed context, consumes touch and
 * hover streams, and fades itself in and out. animateVisibility builds an alpha animation and
 * binds it to the single VisibilityAnimationListener. That listener records the target visibility
 * and keeps the animator in visibilityAnimator. It makes the view visible when the fade starts and
 * applies the target when the fade ends uncancelled. Subclasses place children in a row that may
 * run right to left with the layout helpers.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import res.Attr;
import res.ToolbarStyleable;

public abstract class AnimatedToolbarView extends ViewGroup {
    public final Context themedContext;
    public ActionMenuView menuView;
    public androidx.appcompat.widget.ActionMenuPresenter actionMenuPresenter;
    public int contentHeight;
    public boolean touchUnhandled;
    public boolean hoverUnhandled;
    public ViewPropertyAnimatorCompat visibilityAnimator;
    public final VisibilityAnimationListener animationListener =
            new VisibilityAnimationListener();

    public AnimatedToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Wrap the context in the theme given by the attribute, if the theme defines one
        final TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(Attr.themeAttr, value, true)
                && value.resourceId != 0) {
            themedContext = new ContextThemeWrapper(context, value.resourceId);
        } else {
            themedContext = context;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // touchUnhandled records that the superclass ignored ACTION_DOWN, so the rest of that
        // gesture skips super. The flag is reset at the next down and at up or cancel.
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchUnhandled = false;
        }

        if (!touchUnhandled) {
            final boolean handled = super.onTouchEvent(ev);
            if (action == MotionEvent.ACTION_DOWN && !handled) {
                touchUnhandled = true;
            }
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchUnhandled = false;
        }
        // Returning true for every event consumes the whole stream, so touches do not reach views
        // behind the bar.
        return true;
    }

    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            hoverUnhandled = false;
        }

        // Hover follows the same rule: it is keyed on hover enter and reset on hover exit or
        // cancel.
        if (!hoverUnhandled) {
            final boolean handled = super.onHoverEvent(ev);
            if (action == MotionEvent.ACTION_HOVER_ENTER && !handled) {
                hoverUnhandled = true;
            }
        }

        if (action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_CANCEL) {
            hoverUnhandled = false;
        }
        return true;
    }

    /**
     * The child may be at most availableWidth wide, and the returned remaining width never drops
     * below 0. For example, 300 available, a 120-wide child and spacing 8 leave 172.
     */
    public int measureChildWidth(View child, int availableWidth, int availableHeight, int spacing) {
        child.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), availableHeight);
        return Math.max(0, availableWidth - child.getMeasuredWidth() - spacing);
    }

    /**
     * Centres the child in rowHeight below paddingTop and returns the signed x advance. For
     * example, paddingTop 4, rowHeight 56 and a 40-high child give top 12. In RTL the child ends
     * at newLeft and the advance is negative.
     */
    public int layoutChildVertically(View child, int newLeft, int paddingTop, int rowHeight,
                              boolean isRtl) {
        final int childTop = paddingTop + (rowHeight - child.getMeasuredHeight()) / 2;
        if (isRtl) {
            child.layout(newLeft - child.getMeasuredWidth(), childTop, newLeft,
                    childTop + child.getMeasuredHeight());
        } else {
            child.layout(newLeft, childTop, newLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
        }
        return isRtl ? -child.getMeasuredWidth() : child.getMeasuredWidth();
    }

    public ViewPropertyAnimatorCompat animateVisibility(int visibility, long duration) {
        // Cancelling the earlier fade marks the shared listener cancelled, so that fade's end does
        // not apply its old target.
        if (visibilityAnimator != null) {
            visibilityAnimator.cancel();
        }

        ViewPropertyAnimatorCompat animation;
        if (visibility == VISIBLE) {
            // Alpha resets to 0 only for a view that is not visible, so a hidden bar fades in from
            // nothing.
            if (getVisibility() != VISIBLE) {
                setAlpha(0.0f);
            }
            animation = ViewCompat.animate(this)
                    .alpha(1.0f);
        } else {
            animation = ViewCompat.animate(this)
                    .alpha(0.0f);
        }
        animation.setDuration(duration);
        // bindAnimator stores the animation in visibilityAnimator at once, so
        // getAnimatedVisibility reports the target from this point.
        animation.setListener(animationListener.bindAnimator(animation, visibility));
        return animation;
    }

    public int getAnimatedVisibility() {
        // While a fade is bound, its target is reported instead of the current visibility.
        return visibilityAnimator != null ? animationListener.visibilityTarget : getVisibility();
    }

    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Height is re-read from the default toolbar style on every configuration change, and
        // setContentHeight then requests a layout.
        TypedArray a = getContext().obtainStyledAttributes(null,
                ToolbarStyleable.ATTRS,
                Attr.defaultStyle, 0);
        setContentHeight(a.getLayoutDimension(ToolbarStyleable.HEIGHT, 0));
        a.recycle();

        if (actionMenuPresenter != null) {
            actionMenuPresenter.onConfigurationChanged(newConfig);
        }
    }

    public void setContentHeight(int height) {
        contentHeight = height;
        requestLayout();
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a real change cancels the running fade. The cancelled fade's end then leaves this
        // visibility in place.
        if (visibility != getVisibility()) {
            if (visibilityAnimator != null) {
                visibilityAnimator.cancel();
            }
            super.setVisibility(visibility);
        }
    }

    /**
     * Moves origin along the reading direction: origin 100 and delta 20 give 120 left to right and
     * 80 right to left.
     */
    public static int offsetByDirection(int origin, int delta, boolean isRTL) {
        return isRTL ? origin - delta : origin + delta;
    }

    public class VisibilityAnimationListener implements ViewPropertyAnimatorListener {
        public int visibilityTarget;
        public boolean cancelled = false;

        @Override
        public void onAnimationStart(View view) {
            // Calls the superclass setVisibility directly, because the override would cancel this
            // very animation.
            AnimatedToolbarView.super.setVisibility(VISIBLE);
            cancelled = false;
        }

        @Override
        public void onAnimationEnd(View view) {
            // Only an uncancelled animation clears visibilityAnimator and applies
            // visibilityTarget.
            if (!cancelled) {
                AnimatedToolbarView.this.visibilityAnimator = null;
                AnimatedToolbarView.super.setVisibility(visibilityTarget);
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            cancelled = true;
        }

        public VisibilityAnimationListener bindAnimator(ViewPropertyAnimatorCompat new_animator,
                                                 int new_visibilityTarget) {
            AnimatedToolbarView.this.visibilityAnimator = new_animator;
            this.visibilityTarget = new_visibilityTarget;
            return this;
        }
    }
}
