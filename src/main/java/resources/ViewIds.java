/*
 * Gives ten view IDs of the app's R class as static constants. ActionDialogTest looks up the
 * dialog's message text, its confirm and cancel buttons and its version views through these
 * fields.
 */
package resources;

import ir.lormevel.kasbify.R;

public class ViewIds {
    public static final int relVersionContent = R.id.relVersionContent;
    public static final int textProgress = R.id.textProgress;
    public static final int btnCancel = R.id.btnCancel;
    public static final int btnConfirm = R.id.btnConfirm;
    public static final int tvVersionInfo = R.id.tvVersionInfo;
    public static final int headerLayout = R.id.headerLayout;
    public static final int headerText = R.id.headerText;
    public static final int footerLayout = R.id.footerLayout;
    public static final int footerText = R.id.footerText;
    public static final int pageImage = R.id.pageImage;
}
