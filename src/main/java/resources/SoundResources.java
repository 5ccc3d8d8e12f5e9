/*
 * Gives two raw resource IDs from R as static constants.
 */
package resources;

import ir.lormevel.kasbify.R;

public class SoundResources {
    public static final int successSound = R.raw.success_sound;
    public static final int errorSound = R.raw.error_sound;
}
