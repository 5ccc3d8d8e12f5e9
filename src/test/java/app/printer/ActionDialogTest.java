/*
 * Shows ActionDialog in a fresh activity each time, with a fixed message and listeners that log
 * which button ran and whether the dialog was still showing. Confirm and cancel must call their
 * listener while the dialog is up and then dismiss it, and back must leave it open. A per-mode
 * table checks which of the cancel button and the two version views are visible, and whether the
 * version text is red.
 */
package app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ActionDialogTest {

    private final List<String> events = new ArrayList<>();
    private ActionDialog dialog;

    private ActionDialog show(int mode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambdas read the dialog field when clicked, by which time it is set. So the logged
        // showing flag tells whether dismiss came before or after the listener.
        dialog = new ActionDialog(activity, "لطفا دوباره کارت بکشید.",
                v -> events.add("confirm showing=" + dialog.isShowing()), mode,
                v -> events.add("cancel showing=" + dialog.isShowing()));
        dialog.show();
        return dialog;
    }

    private int visibility(int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void showsMessageAndConfirmRunsListenerThenDismisses() {
        show(0);
        assertEquals("لطفا دوباره کارت بکشید.", ((TextView) dialog.findViewById(ViewIds.textProgress)).getText().toString());
        assertEquals(View.GONE, visibility(ViewIds.btnCancel));
        assertEquals(View.GONE, visibility(ViewIds.relVersionContent));
        assertEquals(View.GONE, visibility(ViewIds.tvVersionInfo));

        dialog.findViewById(ViewIds.btnConfirm).performClick();
        assertEquals(List.of("confirm showing=true"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelRunsListenerThenDismissesAndBackDoesNothing() {
        show(1);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(ViewIds.btnCancel).performClick();
        assertEquals(List.of("cancel showing=true"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void modesShowTheirOptionalViews() {
        // mode -> visible {cancel, relVersionContent, tvVersionInfo}, version text red
        int[][] expected = {{1, 1, 1, 0, 0}, {3, 0, 0, 1, 1}, {4, 1, 1, 1, 0}, {5, 1, 1, 1, 1}, {2, 0, 0, 0, 0}};
        for (int[] e : expected) {
            show(e[0]);
            assertEquals("mode " + e[0], e[1] == 1, visibility(ViewIds.btnCancel) == View.VISIBLE);
            assertEquals("mode " + e[0], e[2] == 1, visibility(ViewIds.relVersionContent) == View.VISIBLE);
            assertEquals("mode " + e[0], e[3] == 1, visibility(ViewIds.tvVersionInfo) == View.VISIBLE);
            assertEquals("mode " + e[0], e[4] == 1, ((TextView) dialog.findViewById(ViewIds.tvVersionInfo)).getCurrentTextColor() == Color.RED);
            // Each mode's dialog is dismissed before the next, and show builds a new activity, so
            // no view state carries over.
            dialog.dismiss();
        }
    }
}
