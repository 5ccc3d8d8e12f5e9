/*
 * Reads an Android system property by calling the non-public SystemProperties.get(key, def)
 * through reflection. def is returned when the property is unset, and null is returned if the
 * reflective lookup or call fails.
 */
package device.sysbridge;

import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 读取系统属性
 */
public class SystemPropertiesUtil {

	public static String getSystemProperty(String key, String def) {
		String result = null;
		try {
			Class<?> cls = Class.forName("android.os.SystemProperties");
			Class<?>[] parameterTypes = {String.class, String.class};
			Object[] parameters = {key, def};
			// Before Android P the call goes through an instance made with the public no-arg
			// constructor; from P on, the static method is invoked directly, with the receiver
			// ignored.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				Constructor<?> cons = cls.getConstructor();
				//操作方法
				Object obj = cons.newInstance();
				Method method = cls.getMethod("get", parameterTypes);
				result = (String) (method.invoke(obj, parameters));
			} else {
				Method method = cls.getMethod("get", parameterTypes);
				result = (String) (method.invoke(cls, parameters));
			}
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException | ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
}
