/*
 * Calls a public method by name through reflection and returns its result. The call goes to a new
 * instance of a named class, built with its public no-argument constructor, or to a supplied
 * object. Load first asks getParamTypes for the parameter types. getParamTypes takes them from the
 * last public method, inherited ones included, that has the matching name. Load then looks up that
 * exact signature and invokes it with the given arguments. Failures print a stack trace, and
 * lookup and invocation errors are also logged under LogTag, leaving the result null.
 */
package com.zero.base;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射原理 获取某个的类的方法
 * 
 */
public class LoadMethodEx {
	private static final String LogTag = "LoadMethodEx ERROR";

	/**
	 * 给定一个类名,一个方法名,一组参数数组,也可以给定一个对象,返回最终调用方法后的结果
	 * 
	 * @param caller
	 *            为null时,要求,传递一个实例
	 * @param method
	 *            方法
	 * @param args
	 *            参数(参数若是基本类型，传递通用包装类类型)
	 * @param target
	 *            实例
	 * @return 方法的返回值,出错时为null
	 */
	public static Object Load(String caller, String method, Object[] args,
			Object target) {

		Class<?> generator = null;
		Object obj = null;

		// When a class name is given, target is ignored and a fresh instance is created; a missing
		// class or missing public no-argument constructor ends the call with null.
		if (caller != null) {

			try {
				// 得到类
				generator = Class.forName(caller);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return null;
			}

			// 得到构造函数
			Constructor<?> constructor = null;
			try {
				constructor = generator.getConstructor();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return null;
			}

			// 创建对象
			try {
				obj = constructor.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		} else {
			// With no class name, the method is searched on the runtime class of target.
			obj = target;
			generator = obj.getClass();
		}

		// 获取的方法参数
		Class<?>[] paramType = getParamTypes(generator,
				method);

		Object objResult = null;
		// 得到要调用的方法
		try {
			Method generate2D = generator.getMethod(method, paramType);
			generate2D.setAccessible(true);
			try {
				// 最终调用方法获取的返回值
				objResult = generate2D.invoke(obj, args);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Log.e(LogTag, "方法访问异常:" + method);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Log.e(LogTag, "方法参数异常:" + method);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				Log.e(LogTag, "调用目标异常:" + method);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e(LogTag, "调用了不存在的方法或者参数个数错误.:" + method);
		}
		// Null here can also mean the method returned void or null.
		return objResult;
	}

	/**
	 * 通过类,以及方法名获取方法参数类型;同名方法有多个时取最后一个
	 * 
	 * @param generator
	 *            类
	 * 
	 * @param methodName
	 *            方法名
	 * 
	 * @return 参数类型数组,找不到方法时为null
	 */
	public static Class<?>[] getParamTypes(Class<?> generator,
			String methodName) {
		Class<?>[] paramType = null;

		// 得到所有方法
		Method[] method = generator.getMethods();

		// The loop keeps going after a match, so among overloads the one listed last by getMethods
		// wins.
		for (int i = 0; i < method.length; i++) {

			if (method[i].getName().equals(methodName)) {

				// 获得方法参数,数组形式
				paramType = method[i].getParameterTypes();

			}

		}

		// Null when no public method has this name.
		return paramType;
	}
}
