/*
 * Base for launchers that hand work to an installed POS app: findPosApp fills posIntent with that
 * app's launch intent, which subclasses add extras to and start. It must run before posIntent is
 * used, and each call with an activity replaces the field.
 */
package pos.bridge;

import android.app.Activity;
import android.content.Intent;

public abstract class PosAppLauncher {

    public Activity activity;
    public Intent posIntent;

    public PosAppLauncher(Activity activity) {
        this.activity=activity;
    }

    // Looks up the launch intent of the installed POS app, trying the known packages in order
    public boolean findPosApp(){
        // Without an activity nothing is looked up and posIntent keeps its old value.
        if(activity!=null){
            posIntent = activity.getPackageManager().getLaunchIntentForPackage("ir.kiccc.printerservice");
            if (posIntent == null) {
                posIntent = activity.getPackageManager().getLaunchIntentForPackage("ir.ikccc.posterminal");
            }
            if (posIntent == null) {
                posIntent = activity.getPackageManager().getLaunchIntentForPackage("com.spectratech.controllerstest");
            }
            if (posIntent != null) {
                return true;
            }
        }
        return false;
    }
}
