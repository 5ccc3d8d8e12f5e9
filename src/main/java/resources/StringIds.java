/*
 * Gives two string resource IDs from R as static constants.
 */
package resources;

import ir.lormevel.kasbify.R;

public class StringIds {
    public static final int englishText = R.string.englishText;
    public static final int defaultText = R.string.defaultText;
}
