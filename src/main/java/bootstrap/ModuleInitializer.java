package bootstrap;

import logger.Log2;

/**
 * First start-up step of the SDK, run once when ModuleProviderImpl is loaded.
 */
public class ModuleInitializer {
	public static boolean initialized;

	public static void init() {
		initialized = true;
		Log2.d("module initializer done");
	}
}
