/*
 * Gives four layout resource IDs of the app's generated R class as static constants.
 */
package resources;

import ir.lormevel.kasbify.R;

public class LayoutIds {
    public static final int actionDialog = R.layout.action_dialog;
    public static final int reportFrame = R.layout.report_frame;
    public static final int imagePage = R.layout.image_page;
    public static final int magneticCardReader = R.layout.magnetic_card_reader;
}
