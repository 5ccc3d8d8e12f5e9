package anim;

import android.view.View;

public final class AnimationCompat {
    public static AnimationBuilder animate(View view) {
        return new AnimationBuilder(view);
    }
}
