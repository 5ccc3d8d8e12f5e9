/*
 * Holds one process-wide ModuleProvider, created on the first getInstance call under a class lock;
 * contexts passed on later calls are ignored.
 */
package device.sysbridge;

import android.content.Context;

public class SdkProvider {

    public static ModuleProvider instance = null;


    public static  ModuleProvider getInstance(Context context) {
        synchronized (SdkProvider.class) {
            if (instance == null) {
                instance = new ModuleProviderImpl(context);
            }
        }
        return instance;
    }


}
