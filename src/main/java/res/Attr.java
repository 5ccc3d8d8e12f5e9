/*
 * Aliases the toolbarTheme and toolbarStyle attribute IDs of the app's R class.
 */
package res;

import ir.lormevel.kasbify.R;

public final class Attr {
    public static final int themeAttr = R.attr.toolbarTheme;
    public static final int defaultStyle = R.attr.toolbarStyle;
}
