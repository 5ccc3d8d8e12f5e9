package app.printer;

import android.content.Context;

public interface ScreenFactory {

    /**
     * index is not checked here, so each implementation decides what unknown values produce.
     */
    Page createScreen(Context context, int index);

}
