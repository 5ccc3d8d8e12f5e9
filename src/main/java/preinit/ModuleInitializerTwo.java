package preinit;

import logger.Log2;

/**
 * Second start-up step of the SDK, run after bootstrap.ModuleInitializer.
 */
public class ModuleInitializerTwo {
	public static boolean initialized;

	public static void init() {
		initialized = true;
		Log2.d("module initializer two done");
	}
}
