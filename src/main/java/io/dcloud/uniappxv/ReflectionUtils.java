package io.dcloud.uniappxv;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ReflectionUtils {

	// args alternate between a parameter type and its argument value
	public static final Object callMethod(Class clazz, Object target, String methodName, Object... args) {

		Object result;
		try {
			// For example, (String.class, "a", int.class, 3) looks up m(String, int). An
			// odd-length args array throws on its last pair and ends up returning null.
			List<Class> paramTypeList = new ArrayList<>(args.length / 2);
			List<Object> argList = new ArrayList<>(args.length / 2);
			for (int i = 0; i < args.length; i += 2) {
				paramTypeList.add((Class) args[i]);
				argList.add(args[i + 1]);
			}
			// getMethod finds public methods only, inherited ones included.
			Method method = clazz.getMethod(methodName, (Class[]) paramTypeList.toArray(new Class[0]));
			Object[] argArray = argList.toArray(new Object[0]);
			result = method.invoke(target, Arrays.copyOf(argArray, argArray.length));
		}
		catch (Throwable th) {
			result = new kotlin.Result.Failure(th);
		}
		// Any failure, whether in lookup, access or inside the method, returns null. The caller
		// cannot tell this apart from a method that returns null or is void.
		return result instanceof kotlin.Result.Failure ? null : result;
	}

	public static final Object callNoArgMethod(Method method, Object target) {

		Object result;
		try {
			result = method.invoke(target, null);
		}
		catch (Throwable th) {
			result = new kotlin.Result.Failure(th);
		}
		return !(result instanceof kotlin.Result.Failure) ? result : null;
	}

	/**
	 * Calls a static method by class and method name. A missing class or method, or a throw
	 * inside it, returns null.
	 */
	public static final Object invokeStaticMethod(String className, String methodName, Class[] parameterTypes, Object[] args) {
		try {
			Method method = Class.forName(className).getMethod(methodName, parameterTypes);
			return method.invoke(null, args);
		} catch (Throwable th) {
			return null;
		}
	}

	/**
	 * Creates an instance through the constructor with these parameter types. A missing class or
	 * constructor throws IllegalStateException, so callers can tell it from a created object.
	 */
	public static final Object newInstance(String className, Class[] parameterTypes, Object[] args) {
		try {
			return Class.forName(className).getConstructor(parameterTypes).newInstance(args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + className, e);
		}
	}

	public static final Float toFloat(Object value) {

		Number number = value instanceof Number ? (Number) value : null;
		if (number != null) {
			return Float.valueOf(number.floatValue());
		}
		return null;
	}
}
