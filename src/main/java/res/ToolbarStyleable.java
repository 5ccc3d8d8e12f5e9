/*
 * Aliases the ToolbarStyleable attribute array and its height index from R.
 */
package res;

import ir.lormevel.kasbify.R;

public final class ToolbarStyleable {
    public static final int[] ATTRS = R.styleable.ToolbarStyleable;
    public static final int HEIGHT = R.styleable.ToolbarStyleable_height;
}
