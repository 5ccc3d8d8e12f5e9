/*
 * Serves the printer module and prepares the platform before it is used. Loading the class runs
 * the static block once, before any instance exists, so the Ddi layer and both initializers are
 * ready first. The constructor keeps the application context, starts the system service binding,
 * and records this package and the SDK version on a background thread. getModule then builds one
 * ThermalPrinter2 from the stored context and returns that same object on every later call.
 */
package device.sysbridge;

import android.content.Context;

import com.obmelio.ddiinterface.Ddi;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import bootstrap.ModuleInitializer;
import logger.Log2;
import preinit.ModuleInitializerTwo;
import printer.PrinterApi;
import printer.ThermalPrinter2;

public class ModuleProviderImpl implements ModuleProvider {

	public static PrinterApi m_Module = null;

	public static Map<Integer, Object> m_byID = new HashMap<>();

	public static Map<Object, Object> m_byKey = new HashMap<>();

	public static Map<Object, Object> m_byTag = new HashMap<>();

	public static Map<String, Object> m_byName = new HashMap<>();


	public static Context m_Context = null;

	public static Map<String, Object> m_byAlias = new HashMap<>();

	static {
		Ddi.ddi_ddi_sys_init();
        Ddi.ddi_sys_set_timeout(30 * 1000);
		ModuleInitializer.init();
		ModuleInitializerTwo.init();
	}

	public ModuleProviderImpl(Context context) {
		if (context != null) {
			m_Context = context.getApplicationContext();
		}
		SystemServiceConnector.getInstance().init(context);

		final String packageName = m_Context.getPackageName();
		Log2.d("Package name:{}", packageName);
		// The file write runs off the calling thread, so construction does not wait on disk I/O;
		// packageName is captured as a final local for the Runnable.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				SdkInfoHelper infoUtil = new SdkInfoHelper();
				SdkInfoHelper.SdkInfoEntry info = new SdkInfoHelper.SdkInfoEntry();
				info.setPackageName(packageName);
				info.setSdkVersion(infoUtil.getVersion());
				infoUtil.createStore().saveEntry(info);
			}
		});
		thread.start();

	}


	@Override
	public PrinterApi getModule() {
		synchronized (ModuleProviderImpl.class) {
			// The check runs under the class lock, so concurrent callers create at most one
			// printer. If createInstance returns null, the field stays null and the next call
			// tries again.
			if (m_Module == null) {
				m_Module = createInstance(ThermalPrinter2.class, new Class<?>[]{Context.class}, new Context[]{m_Context});
			}
		}

		return m_Module;
	}



	// 通过反射调用(可能非公开的)构造函数创建实例，失败返回null
	public final <T> T createInstance(Class<T> clazz, Class<?>[] paramTypes, Object[] params) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor(paramTypes);
			// Opening access allows a non-public constructor to be called. Any reflective failure,
			// including an exception thrown by the constructor itself, ends in a null return.
			constructor.setAccessible(true);
			T instance = clazz.cast(constructor.newInstance(params));
			constructor.setAccessible(false);
			return instance;
		} catch (IllegalAccessException |
				InstantiationException |
				NoSuchMethodException |
				InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
}
