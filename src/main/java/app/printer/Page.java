package app.printer;

import android.content.Context;
import android.view.View;

/**
 * One printable page: the view that is turned into the bitmap sent to the printer.
 */
public interface Page {

    View render(Context context);

}
