package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Drives the view's own property animator; the animation starts on the next frame. */
public final class AnimationBuilder {
    private final View view;

    public AnimationBuilder(View view) {
        this.view = view;
    }

    public AnimationBuilder alpha(float value) {
        view.animate().alpha(value);
        return this;
    }

    public AnimationBuilder setDuration(long duration) {
        view.animate().setDuration(duration);
        return this;
    }

    public AnimationBuilder setListener(final VisibilityListener listener) {
        if (listener == null) {
            view.animate().setListener(null);
            return this;
        }
        view.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(view);
            }
        });
        return this;
    }

    public void cancel() {
        view.animate().cancel();
    }
}
