// Stand-in for androidx.appcompat.widget.ActionMenuView (appcompat is not served): the menu view a bar holds.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class ActionMenuView extends LinearLayout {
    public ActionMenuView(Context context) {
        super(context);
    }
}
