package anim;

import android.view.View;

public interface VisibilityListener {
    void onAnimationStart(View view);

    void onAnimationEnd(View view);

    void onAnimationCancel(View view);
}
