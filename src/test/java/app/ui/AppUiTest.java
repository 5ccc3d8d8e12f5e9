/*
 * Tests AnimatedToolbarView and TextClassifierHolder under Robolectric. On the toolbar it covers
 * the fade behind animateVisibility, touch and hover consumption, and its child measure and layout
 * helpers. On the holder it covers which text classifier is chosen. Animations run only when
 * frames() advances the main looper clock. The tests read package-private state
 * (visibilityAnimator, animationListener, touchUnhandled, hoverUnhandled) directly, so they must
 * stay in app.ui.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUiTest {
    /**
     * Built through the two-argument constructor with null attributes. Its onLayout places
     * nothing, so the child positions checked below come only from the helper calls.
     */
    static class Bar extends AnimatedToolbarView {
        Bar(Context context) {
            super(context, null);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
        }
    }

    private Activity activity;
    private Bar bar;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new Bar(activity);
        activity.setContentView(bar);
    }

    /**
     * Moves the main looper clock forward and runs the animation frames and posted work due in
     * that time. The 500 ms used is well past the 100 ms durations.
     */
    private static void frames(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void animateVisibilityFadesAndEndsInTarget() {
        // The target is reported at once, while the real visibility stays VISIBLE until the fade
        // ends.
        bar.animateVisibility(View.GONE, 100);
        assertEquals(View.GONE, bar.getAnimatedVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        frames(500);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0f, bar.getAlpha(), 0f);
        // The animator reference is dropped once the fade completes.
        assertNull(bar.visibilityAnimator);

        // Fading back in starts from the alpha of 0 left by the previous fade.
        bar.animateVisibility(View.VISIBLE, 100);
        assertEquals(0f, bar.getAlpha(), 0f);
        frames(500);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(1f, bar.getAlpha(), 0f);
    }

    @Test
    public void setVisibilityCancelsRunningFade() {
        bar.animateVisibility(View.GONE, 100);
        // A direct setVisibility during a fade wins: the fade ending later does not apply GONE.
        bar.setVisibility(View.INVISIBLE);
        frames(500);
        assertEquals(View.INVISIBLE, bar.getVisibility());

        // Rebinding to GONE and then delivering cancel before end shows that a cancelled
        // animation's end leaves visibility as it is.
        bar.animationListener.bindAnimator(bar.visibilityAnimator, View.GONE);
        bar.animationListener.onAnimationCancel(bar);
        bar.animationListener.onAnimationEnd(bar);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void touchAndHoverAreAlwaysConsumed() {
        // Every event returns true. The unhandled flags are set by DOWN or HOVER_ENTER and cleared
        // by UP or HOVER_EXIT.
        assertTrue(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        assertTrue(bar.touchUnhandled);
        assertTrue(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)));
        assertFalse(bar.touchUnhandled);
        assertTrue(bar.onHoverEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_ENTER, 0, 0, 0)));
        assertTrue(bar.hoverUnhandled);
        assertTrue(bar.onHoverEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_EXIT, 0, 0, 0)));
        assertFalse(bar.hoverUnhandled);
    }

    @Test
    public void measureAndPlaceChildren() {
        // The child always measures 120 x 20 whatever the specs, so the results below are plain
        // arithmetic.
        View child = new View(activity) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                setMeasuredDimension(120, 20);
            }
        };
        // 300 - 120 - 8 = 172. With 100 the result would be negative, and 0 is returned instead.
        assertEquals(172, bar.measureChildWidth(child, 300, 0, 8));
        assertEquals(0, bar.measureChildWidth(child, 100, 0, 8));

        // The 20-pixel child is centred in 48 and offset by 4: (48 - 20) / 2 + 4 = 18. With false
        // the child starts at 50 and +120 is returned. With true, 200 is the right edge, so the
        // left is 80 and -120 is returned.
        assertEquals(120, bar.layoutChildVertically(child, 50, 4, 48, false));
        assertEquals(18, child.getTop());
        assertEquals(50, child.getLeft());
        assertEquals(-120, bar.layoutChildVertically(child, 200, 4, 48, true));
        assertEquals(80, child.getLeft());
        assertEquals(200, child.getRight());

        // 4 is added to 10 when the flag is false and subtracted when it is true.
        assertEquals(14, AnimatedToolbarView.offsetByDirection(10, 4, false));
        assertEquals(6, AnimatedToolbarView.offsetByDirection(10, 4, true));
    }

    @Test
    public void textClassifierPrefersSetOneThenSystemThenNoOp() {
        // With nothing set on the holder, the classifier comes from the system
        // TextClassificationManager; one set on the holder replaces it.
        TextClassifierHolder holder = new TextClassifierHolder(new TextView(activity));
        TextClassifier system = new TextClassifier() {};
        activity.getSystemService(TextClassificationManager.class).setTextClassifier(system);
        assertSame(system, holder.getTextClassifier());
        TextClassifier own = new TextClassifier() {};
        holder.setTextClassifier(own);
        assertSame(own, holder.getTextClassifier());

        // Returns null only for the text classification service, so the holder has to fall back to
        // TextClassifier.NO_OP.
        Context noService = new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return TEXT_CLASSIFICATION_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        assertSame(TextClassifier.NO_OP, new TextClassifierHolder(new TextView(noService)).getTextClassifier());
    }
}
